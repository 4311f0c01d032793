/*
 * Separates a click on a positioned list item from a click on the add item, which carries no
 * position.
 */
package com.zalverio.listener;

import android.view.View;

/**
 * 宝宝列表项点击监听
 */
public interface OnBabyItemClickListener {

  void onBabyItemClick(View view, int position);

  void onAddItemClick(View view);
}
