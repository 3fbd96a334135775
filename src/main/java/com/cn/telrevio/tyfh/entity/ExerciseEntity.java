/*
 * Three exercises flattened into numbered fields, each with an image, a name and a min/max pair;
 * only the names have getters.
 */
package com.cn.telrevio.tyfh.entity;

public class ExerciseEntity {
	public String img1;
	public String max1;
	public String min1;
	public String name1;
	public String img2;
	public String max2;
	public String min2;
	public String name2;
	public String img3;
	public String max3;
	public String min3;
	public String name3;

	public String getName1() {
		return name1;
	}

	public String getName2() {
		return name2;
	}

	public String getName3() {
		return name3;
	}
}
