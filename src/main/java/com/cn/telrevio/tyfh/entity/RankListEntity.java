/*
 * Holds one ranked row as four public strings (face image, user name, flower text and rank), each
 * with a getter and setter.
 */
package com.cn.telrevio.tyfh.entity;

public class RankListEntity {
	public String face_img;
	public String username;
	public String flower_tex;
	/**
	 * The rank is kept as text, so ordering by it needs parsing first: as strings, "10" sorts
	 * before "9".
	 */
	public String rank_int;
	public String getFace_img() {
		return face_img;
	}
	public void setFace_img(String face_img) {
		this.face_img = face_img;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getFlower_tex() {
		return flower_tex;
	}
	public void setFlower_tex(String flower_tex) {
		this.flower_tex = flower_tex;
	}
	public String getRank_int() {
		return rank_int;
	}
	public void setRank_int(String rank_int) {
		this.rank_int = rank_int;
	}
	
	
}
