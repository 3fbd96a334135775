/*
 * Maps SDK message data to values the chat list uses. One method gives a number for each message
 * type; the other chooses a row-type id from the message's type and direction.
 */
package com.cn.telrevio.tyfh.chat;

import android.util.Log;

import com.yuntongxun.ecsdk.ECMessage;

public class ChattingsRowUtils {

    /**
     * 获取消息类型
     */
    public static int getChattingMessageType(ECMessage.Type type) {

    	// Types other than text, voice, file and image keep 0; for example, VOICE returns 60 and
    	// TXT returns 2000.
    	int value = 0;
        if (type == ECMessage.Type.TXT) {
            value = 2000;
            Log.e("Hing", "文字");
        } else if (type == ECMessage.Type.VOICE) {
            value = 60;
        } else if (type == ECMessage.Type.FILE) {
            value = 1024;
        } else if (type == ECMessage.Type.IMAGE) {
            value = 200;
        }
        return value;
    }

    /**
     * 获取消息行类型
     */
    public static Integer getMessageRowType(ECMessage chatMsg) {
        ECMessage.Type msgType = chatMsg.getType();
        ECMessage.Direction msgDirection = chatMsg.getDirection();

        // Any direction other than RECEIVE is treated as outgoing and gets the TRANSMIT row; for
        // example, an incoming IMAGE yields the id of IMAGE_ROW_RECEIVED.
        if (msgType == ECMessage.Type.TXT) {
            return msgDirection == ECMessage.Direction.RECEIVE ? ChattingRowType.DESCRIPTION_ROW_RECEIVED
                    .getId()
                    : ChattingRowType.DESCRIPTION_ROW_TRANSMIT.getId();
        } else if (msgType == ECMessage.Type.VOICE) {
            return msgDirection == ECMessage.Direction.RECEIVE ? ChattingRowType.VOICE_ROW_RECEIVED
                    .getId()
                    : ChattingRowType.VOICE_ROW_TRANSMIT.getId();
        } else if (msgType == ECMessage.Type.FILE) {
            return msgDirection == ECMessage.Direction.RECEIVE ? ChattingRowType.FILE_ROW_RECEIVED
                    .getId()
                    : ChattingRowType.FILE_ROW_TRANSMIT.getId();
        } else if (msgType == ECMessage.Type.IMAGE) {
            return msgDirection == ECMessage.Direction.RECEIVE ? ChattingRowType.IMAGE_ROW_RECEIVED
                    .getId()
                    : ChattingRowType.IMAGE_ROW_TRANSMIT.getId();
        }
        // -1 signals a message type that has no row mapping.
        return -1;
    }
}
