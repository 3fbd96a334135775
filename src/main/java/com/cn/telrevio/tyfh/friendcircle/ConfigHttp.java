package com.cn.telrevio.tyfh.friendcircle;

public class ConfigHttp {
    public static String HTTP = "http://192.168.0.107:8080/ldf/app/service";

    public static String PICHTTP = "http://192.168.0.107:8080/ldf/img?imgPath=";

    public static String SECURITY = HTTP + "/telrevio/sendregsms.action";
    public static String VERIFY = HTTP + "/telrevio/checksms.action";
    public static String REGISTER = HTTP + "/telrevio/register.action";
    public static String EXCHPASS = HTTP + "/updatepwd.action";

    public static String BloodSend = HTTP + "/telrevio/addmeasure.action";
}
