package com.cn.telrevio.tyfh.entity;

/**
 * Other users' base data; the screen only declares a list of it.
 */
public class OtherBaseEntity {
}
