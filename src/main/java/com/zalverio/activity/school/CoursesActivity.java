/*
 * Shows a read-only list of courses received in the intent as a serializable list under
 * "item_courses". Each row shows the course thumbnail (loaded with xUtils), its name and its
 * introduction. Tapping a row opens CourseContentsActivity2 with that course's id and the source
 * marker "bookshelf". The nav bar's left button closes the screen, and the list never changes
 * after onCreate.
 */
package com.zalverio.activity.school;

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
import com.zalverio.activity.BaseActivity;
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
    private NavigationBarView navBar;

    @ViewInject(R.id.lv_act_courses)
    private ListView listView;

    /**
     * Shows the same placeholder drawable while loading and on failure, and fades the image in
     * once loaded.
     */
    private ImageOptions imageOptions;

    /**
     * Starts empty, so a missing intent extra gives an empty list instead of a null one.
     */
    private List<Course> courses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        // initData must run first, because the adapter reads courses and imageOptions.
        setupListeners();
    }

    private void initData() {
        imageOptions = new ImageOptions.Builder()
                .setFadeIn(true)
                .setLoadingDrawableId(R.drawable.ic_unloaded)
                .setFailureDrawableId(R.drawable.ic_unloaded)
                .build();

        // Unchecked cast, null when the extra is absent. The items are copied into this activity's
        // own list.
        ArrayList<Course> serializableCourses = (ArrayList<Course>) getIntent().getSerializableExtra("item_courses");
        if (serializableCourses != null) {
            courses.addAll(serializableCourses);
        }
    }

    private void setupListeners() {
        navBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        CourseListAdapter adapter = new CourseListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header views, so the click position indexes courses directly.
                Course course = courses.get(position);
                Intent intent = new Intent(CoursesActivity.this, CourseContentsActivity2.class);
                intent.putExtra("it_course_id", course.getCourse_id());
                intent.putExtra("it_from_where", "bookshelf");
                startActivity(intent);
            }
        });
    }

    private class CourseListAdapter extends BaseAdapter {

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
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CourseItemHolder holder;
            // A new row gets its views looked up once and stored in a holder in its tag. Recycled
            // rows reuse that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(CoursesActivity.this).inflate(R.layout.item_act_courses, parent, false);
                holder = new CourseItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CourseItemHolder) convertView.getTag();
            }

            Course course = courses.get(position);
            // Rebinds the image on every call, so a recycled row replaces the previous course's
            // thumbnail.
            x.image().bind(holder.coverImage, course.getCourse_img_thumb(), imageOptions);
            holder.nameText.setText(course.getCourse_name());
            holder.introText.setText(course.getIntroduce());

            return convertView;
        }

        class CourseItemHolder {
            public ImageView coverImage;
            public TextView nameText;
            TextView introText;

            public CourseItemHolder(View view) {
                coverImage = (ImageView) view.findViewById(R.id.iv_item_act_courses);
                nameText = (TextView) view.findViewById(R.id.tv_item_act_courses_name);
                introText = (TextView) view.findViewById(R.id.tv_item_act_courses_introduce);
            }
        }
    }
}
