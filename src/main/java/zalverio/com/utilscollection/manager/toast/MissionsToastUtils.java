/*
 * Builds a reward toast from the toast_zalverio_coins layout using the shared UtilsCollection.core
 * context. The heading fills the title field, and the message with a fixed suffix fills the count
 * field. The finished view is shown through ToastUtils.showShort.
 */
package zalverio.com.utilscollection.manager.toast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import zalverio.com.utilscollection.R;
import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.manager.ToastUtils;

public class MissionsToastUtils {

    /**显示短时间的Toast, 用于签到/任务奖励
     */
    public static void showShort(String heading, String message) {
        LayoutInflater inflater = (LayoutInflater) UtilsCollection.core
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View myToastView = inflater.inflate(R.layout.toast_zalverio_coins, null);

        TextView tv_coin_title = (TextView) myToastView.findViewById(R.id.tv_coin_title);
        TextView tv_coin_count = (TextView) myToastView.findViewById(R.id.tv_coin_count);
        // The message is used as plain text, so a count such as "50" shows as 50 followed by the
        // suffix.
        String temp = message + " 孩宝币";
        tv_coin_count.setText(temp);
        tv_coin_title.setText(heading);
        ToastUtils.showShort(myToastView);

    }
}
