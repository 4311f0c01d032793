/*
 * Lists the courses passed in through the intent and, when one is tapped, opens its contents
 * screen. In onCreate the list is copied once from the item_courses extra into courses. The
 * adapter then reads that same list for its count, its rows and click lookups, so list positions
 * and course indexes match. Each row shows the course's thumbnail, name and introduction through a
 * recycled view holder.
 */
package com.zalverio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalverio.R;
import com.zalverio.reponse.Course;
import com.zalverio.view.NavigationBarView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.act_courses)
public class CoursesActivity extends BaseActivity {
    @ViewInject(R.id.nbv_act_courses)
    private NavigationBarView   navigationBar;      //导航栏
    @ViewInject(R.id.lv_act_courses)
    private ListView            listView;           //列表
    /**
     * Filled once in initData and never changed afterwards, so the adapter needs no change
     * notification.
     */
    private List<Course>        courses;            //课程列表
    /**
     * Shows the same placeholder while a thumbnail loads and when it fails, and fades the image
     * in.
     */
    private ImageOptions        imageOptions;       //图片显示设置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        setupListeners();
    }

    private void initData() {
        courses = new ArrayList<>();
        imageOptions = new ImageOptions.Builder()
                .setFadeIn(true)
                .setLoadingDrawableId(R.drawable.ic_unloaded)
                .setFailureDrawableId(R.drawable.ic_unloaded)
                .build();
        ArrayList<Course> tmps = (ArrayList<Course>) getIntent().getSerializableExtra("item_courses");
        // With no extra the list stays empty and the ListView shows no rows.
        if (tmps != null) {
            courses.addAll(tmps);
        }
    }

    private void setupListeners() {
        navigationBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        CourseAdapter adapter = new CourseAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes courses directly, since no header is added to this list.
                Course tmp = courses.get(position);
                Intent intent = new Intent(CoursesActivity.this, CourseContentsActivity.class);
                // Passes only the course id, under it_course_id, to the contents screen.
                intent.putExtra("it_course_id", tmp.getCourse_id());
                startActivity(intent);
            }
        });
    }

    //适配器
    private class CourseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return courses.size();
        }

        @Override
        public Object getItem(int position) {
            return courses.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are list positions, not course ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Inflates a row and attaches a holder with setTag only when no recycled view is
            // offered; a recycled row reuses its holder and skips the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(CoursesActivity.this).inflate(R.layout.item_act_courses, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Course tmp = courses.get(position);
            // Binding runs on every getView call, so a recycled row is refilled with the current
            // course's image and texts.
            x.image().bind(viewHolder.coverImage, tmp.getCourse_img_thumb(), imageOptions);
            viewHolder.nameText.setText(tmp.getCourse_name());
            viewHolder.introduceText.setText(tmp.getIntroduce());
            return convertView;
        }

        /**
         * Holds the three row views, looked up once for each inflated row.
         */
        class ViewHolder {
            public ImageView coverImage;
            public TextView nameText;
            TextView introduceText;

            public ViewHolder(View root) {
                coverImage = (ImageView) root.findViewById(R.id.iv_item_act_courses);
                nameText = (TextView) root.findViewById(R.id.tv_item_act_courses_name);
                introduceText = (TextView) root.findViewById(R.id.tv_item_act_courses_introduce);
            }
        }
    }
}
