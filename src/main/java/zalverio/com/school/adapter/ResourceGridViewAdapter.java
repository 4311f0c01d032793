/*
 * Shows section resource entries through the list-view CommonAdapter. It maps each type string
 * "audio", "video" or "practice" to a top icon and a label, and reports taps by position to a
 * single listener set with setOnClickTextView.
 */
package zalverio.com.school.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.asdf.app_school.R;

import zalverio.com.baseui.adapter.listview.CommonAdapter;
import zalverio.com.baseui.adapter.listview.ViewHolder;

import java.util.List;

public class ResourceGridViewAdapter extends CommonAdapter<String> {


    private OnClickTextView mOnClickTextView;

    public ResourceGridViewAdapter(Context context, List<String> data) {
        super(context, data, R.layout.item_frg_section_resource);
    }

    @Override
    public void convert(ViewHolder holder, String item, final int position) {
        TextView tv = holder.getView(R.id.resource_tv);
        // The listener is read at click time, so it may be set after binding; the position comes
        // from this bind.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickTextView != null) {
                    mOnClickTextView.onClickTextView(position);
                }
            }
        });

        // A null item makes this switch throw NullPointerException. Any other unmatched string
        // leaves the text and icon unchanged, so a reused view keeps what an earlier item set.
        switch (item) {
            case "audio":
                tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_section_audio2, 0, 0);
                tv.setText("听音频");
                break;
            case "video":
                tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_section_video2, 0, 0);
                tv.setText("看视频");
                break;
            case "practice":
                tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_section_exercise2, 0, 0);
                tv.setText("做练习");
                break;
        }
    }

    /**
     * Callback that receives the position of the tapped resource entry.
     */
    public interface OnClickTextView {
        void onClickTextView(int position);
    }

    public void setOnClickTextView(OnClickTextView mOnClickTextView) {
        this.mOnClickTextView = mOnClickTextView;
    }
}
