/*
 * Binds chat-room queue users into rows with an avatar, a round progress ring and a sequence
 * number. A user whose mic state is CONNECTED gets the ring in place of the number. isOnMic shifts
 * numbering to start at 0 instead of 1, and setShowPosition can hide numbers entirely. An Integer
 * payload updates only the ring's progress.
 */
package zalverio.com.course.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalverio.widget.progressbar.RoundProgressBar;
import com.netease.nim.demo.session.extension.ChatRoomQueueCmd;
import com.netease.nim.demo.session.extension.MicStateEnum;
import com.socks.library.KLog;

import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.course.R;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.utilscollection.op.DimenUtils;

import java.util.List;

public class MemberAdapter extends CommonAdapter<ChatRoomQueueCmd.User> {

    private boolean isOnMic;
    private boolean isShowPosition = true;

    public MemberAdapter(Context context,
                         List<ChatRoomQueueCmd.User> datas) {
        super(context, R.layout.item_act_live_member, datas);
    }

    @Override
    protected void convert(ViewHolder holder, ChatRoomQueueCmd.User item, int position) {
        ImageView userHead = holder.getView(R.id.img_icon_mid_member);
        RoundProgressBar progressBar = holder.getView(R.id.progress_mid_member);
        TextView memberNo = holder.getView(R.id.tv_member_num_mid_member);

        ImageLoadUtils.loadImage(item.avatar, R.mipmap.default_avatar, R.mipmap.default_avatar, userHead);
        boolean isSpeak = item.state == MicStateEnum.CONNECTED;//能否说话
        // Reset to hidden first so a recycled row starts without a ring. showProgess then decides.
        progressBar.setVisibility(View.INVISIBLE);
        showProgess(progressBar, isSpeak);
        memberNo.setVisibility(isSpeak ? View.GONE : View.VISIBLE);

        if (isShowPosition) {// 成员序号
            // For example, position 2 shows "3" normally and "2" when isOnMic is true.
            memberNo.setText(String.valueOf((isOnMic ? position : position + 1)));
        } else {
            // Overrides the visibility set above, so numbers stay hidden even for users who are
            // not speaking.
            memberNo.setVisibility(View.GONE);
        }
    }

    @Override
    protected void convert(ViewHolder holder, ChatRoomQueueCmd.User user, int position, List<Object> payloads) {
        // The base payload handling runs first, then only the first payload is examined here.
        super.convert(holder, user, position, payloads);
        RoundProgressBar progessBar = holder.getView(R.id.progress_mid_member);
        // An Integer payload shows the ring and sets its progress to that value, whatever the
        // user's mic state.
        if (payloads.get(0) instanceof Integer) {
            int curPosition = (int) payloads.get(0);
            progessBar.setVisibility(View.VISIBLE);
            progessBar.setProgress(curPosition);
            KLog.d("User progress=" + progessBar.getProgress());
        } else if (payloads.get(0) instanceof Boolean) {

        }
    }

    private void showProgess(RoundProgressBar progress, boolean isSpeak) {
        if (isSpeak) {
            progress.setVisibility(View.VISIBLE);
            // Sizes are converted from dp to px on each bind: a 15 dp inner radius and a 3 dp
            // border.
            progress.setInnerRadius(DimenUtils.dp2px(15));
            progress.setProgressBorderWidth(DimenUtils.dp2px(3));
        } else {
            progress.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isOnMic() {
        return isOnMic;
    }

    /**
     * Only stores the flag. Numbers change on the next bind.
     */
    public void setOnMic(boolean onMic) {
        isOnMic = onMic;
    }

    public MemberAdapter setShowPosition(boolean showPosition) {
        isShowPosition = showPosition;
        return this;
    }
}
