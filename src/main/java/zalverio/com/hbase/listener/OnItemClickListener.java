/*
 * Declares one click callback that receives the clicked view and its position.
 */
package zalverio.com.hbase.listener;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View v, int position);

}
