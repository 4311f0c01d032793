/*
 * Binds live-course rows: a cover image plus a status badge whose text, background and flashing
 * marker are chosen from live_type and course_status.
 */
package zalverio.com.school.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.asdf.app_school.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalverio.widget.FlashingView;

import zalverio.com.api.data.response.course.LiveCourse;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class FamousTeacherAdapter extends CommonAdapter<LiveCourse> {
    public FamousTeacherAdapter(Context context, List<LiveCourse> datas) {
        super(context, R.layout.item_famous_teacher, datas);
    }


    @Override
    protected void convert(ViewHolder holder, LiveCourse liveResponse, int position) {
        SimpleDraweeView famours_img = (SimpleDraweeView) holder.getView(R.id.famours_img);
        famours_img.setImageURI(liveResponse.cover);

        setTimeStatus(holder, liveResponse, position);
    }


    /**
     * Updates the badge text, its background and the flashing view for one course. Views are
     * reused, so each branch sets the visibility of both the text and the flashing view.
     */
    private void setTimeStatus(ViewHolder holder, LiveCourse resp, int position) {

        TextView live_tv = (TextView) holder.getView(R.id.live_tv);
        LinearLayout layout_liveing = (LinearLayout) holder.getView(R.id.layout_liveing);
        FlashingView flashView = (FlashingView) holder.getView(R.id.flashview);
        int status = resp.course_status;

        // This check runs before the status checks, so a course with live_type 2 that is not in
        // status 4 always shows its updated-section count. For example, live_type 2 with status 1
        // shows the count in green, not "Live".
        if (resp.live_type != null && resp.live_type.intValue() == 2 && status != 4) {
            live_tv.setVisibility(View.VISIBLE);
            flashView.setVisibility(View.GONE);
            flashView.stopFlick();
            live_tv.setText("已更新" + resp.completed_section_count + "节");
            layout_liveing.setBackgroundResource(R.drawable.shape_course_text_green);
        } else if (status == 1) {
            live_tv.setText("Live");
            live_tv.setVisibility(View.VISIBLE);
            flashView.setVisibility(View.VISIBLE);
            // Resource 0 removes any background from the text itself; the colored shape is set on
            // the surrounding layout instead.
            live_tv.setBackgroundResource(0);
            flashView.startFlick();
            layout_liveing.setBackgroundResource(R.drawable.shape_course_text_black);
        } else if (status == 2) {
            live_tv.setVisibility(View.VISIBLE);
            flashView.setVisibility(View.GONE);
            flashView.stopFlick();
            live_tv.setText("即将开课");
            layout_liveing.setBackgroundResource(R.drawable.shape_course_text_green);
        } else if (status == 3) {
            live_tv.setVisibility(View.VISIBLE);
            flashView.setVisibility(View.GONE);
            flashView.stopFlick();
            live_tv.setText("未完结");
            layout_liveing.setBackgroundResource(R.drawable.shape_course_text_blue);
        } else if (status == 4) {
            live_tv.setVisibility(View.VISIBLE);
            flashView.setVisibility(View.GONE);
            flashView.stopFlick();
            live_tv.setText("已完结");
            layout_liveing.setBackgroundResource(R.drawable.shape_course_text_black);
        }
    }
}
