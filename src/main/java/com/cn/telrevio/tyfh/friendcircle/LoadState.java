/*
 * Two int load flags: loading is 1, and idle works out to 1 - 1 = 0.
 */
package com.cn.telrevio.tyfh.friendcircle;

public interface LoadState {
    int LOADSTATE_LOADING = 1; // 装载数据
    int LOADSTATE_IDLE = LOADSTATE_LOADING - 1; // 已经装载
}
