/*
 * No-op bitmap listener; a subclass overrides only the success or failure callback it needs.
 */
package com.zalverio.listener;

import android.graphics.Bitmap;

import com.zalverio.common.FrescoUtil;

public class SimpleBitmapListener implements FrescoUtil.BitmapListener {

  @Override
  public void onSuccess(Bitmap bitmap) {

  }

  @Override
  public void onFail() {

  }
}
