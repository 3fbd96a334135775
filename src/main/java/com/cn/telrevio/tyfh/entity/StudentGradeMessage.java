package com.cn.telrevio.tyfh.entity;

/**
 * A value of the grade map on the other users screen; nothing fills it yet.
 */
public class StudentGradeMessage {
}
