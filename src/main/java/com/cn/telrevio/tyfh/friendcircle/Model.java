/*
 * Declares an empty class: no fields or methods, only the default constructor.
 */
package com.cn.telrevio.tyfh.friendcircle;

public class Model {
}
