/*
 * Builds every server URL by concatenation from SERVER when the class first loads; the fields are
 * public and not final, so reassigning SERVER later leaves HTTP, PICHTTP, WEBHTTP and the action
 * URLs unchanged.
 */
package com.cn.telrevio.tyfh.tools.http;

public class ConfigHttp {
    // The server's base address: the system property "tyfh.server", else the LAN server.
    public static String SERVER = System.getProperty("tyfh.server", "http://192.168.0.107:8080");

    public static String HTTP = SERVER + "/ldf/app/service";

    /**
     * Callers append a relative image path directly as the imgPath value.
     */
    public static String PICHTTP = SERVER + "/ldf/img?imgPath=";

    // The base of the server's web pages; page paths start with a slash.
    public static String WEBHTTP = SERVER + "/ldf";

    public static String SECURITY = HTTP + "/telrevio/sendregsms.action";
    public static String VERIFY = HTTP + "/telrevio/checksms.action";
    public static String REGISTER = HTTP + "/telrevio/register.action";
    public static String EXCHPASS = HTTP + "/updatepwd.action";

    public static String BloodSend = HTTP + "/telrevio/addmeasure.action";
}
