/*
 * One callback per option, named by its position from first to fourth.
 */
package com.zalverio.listener;

/**
 * 更多弹框中四个选项的点击
 */
public interface OnMoreWindowClickListener {

    void onFirstItemClick();

    void onSecondItemClick();

    void onThirdItemClick();

    void onFourthItemClick();
}
