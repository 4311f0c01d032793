/*
 * Single callback reporting the clicked view and its list position.
 */
package com.zalverio.listener;

import android.view.View;

/**
 * 列表项点击监听
 */
public interface OnItemClickListener {

  void onItemClick(View view, int position);
}
