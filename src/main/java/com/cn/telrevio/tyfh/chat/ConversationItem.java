/*
 * Holds one conversation list entry's account name and its activity-time text.
 */
package com.cn.telrevio.tyfh.chat;

public class ConversationItem {
    /**
     * 用户账号.
     */
    public CharSequence mUsername;
    /**
     * 消息活动时间描述.
     */
    public CharSequence mTimeDescribe;
}
