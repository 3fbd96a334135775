/*
 * Eight row kinds in received/sent pairs. Ordinal order gives them ids 0 to 7, so reordering the
 * constants changes every view type id.
 */
package com.cn.telrevio.tyfh.chat;

/**
 * 聊天列表的行类型：消息类型 × 收/发
 */
public enum ChattingRowType {
	DESCRIPTION_ROW_RECEIVED, DESCRIPTION_ROW_TRANSMIT,
	VOICE_ROW_RECEIVED, VOICE_ROW_TRANSMIT,
	FILE_ROW_RECEIVED, FILE_ROW_TRANSMIT,
	IMAGE_ROW_RECEIVED, IMAGE_ROW_TRANSMIT;

	/** 行类型号，从 0 起，可作列表的 view type */
	public Integer getId() {
		return ordinal();
	}
}
