/*
 * Callbacks for a finish click on a row and for a countdown ending.
 */
package com.zalverio.mine.order.helper;

import android.view.View;

public interface OrderTimeAdapterListener {

    void onFinishClick(View view, int position);


    /*
     * 计数器结束
     * */
    void onCountFinish(int mDatasPosition);
}
