/*
 * Declares two click callbacks, each given the clicked view and its position.
 */
package zalverio.com.hbase.listener;

import android.view.View;

public interface OnBabyItemClickListener {
    void onBabyItemClick(View view, int position);
    /**
     * add 按钮点击事件
     */
    void onAddItemClick(View view, int position);
}
