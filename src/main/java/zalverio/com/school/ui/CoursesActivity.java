/*
 * Shows a list of courses that arrives in the intent extra "item_courses" and opens
 * CourseContentActivity for the tapped one. initView copies that list into mListData before
 * setting the adapter, so the adapter and the click handler both read the same list by position.
 * The screen has no presenter and does no loading of its own; each row shows a cover image, name
 * and introduction through a recycled ViewHolder.
 */
package zalverio.com.school.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.asdf.app_school.R;
import com.zalverio.widget.NavigationBarView;

import zalverio.com.api.data.response.bookShelfResponse.BookShelfCourses;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.hbase.utils.OptionsUtil;
import zalverio.com.school.ui.contract.CourseContract;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/school/CoursesActivity")
public class CoursesActivity extends HBaseActivity<CourseContract.Presenter> implements CourseContract.View {

    NavigationBarView nbv;
    ListView lv;

    /**
     * Adapter data, filled only by getData; a position in the list is also a row index.
     */
    private List<BookShelfCourses> mListData = new ArrayList<>();

    @Override
    public int onSetLayoutId() {
        return R.layout.act_courses;
    }

    @Override
    public CourseContract.Presenter onSetPresent() {
        // No presenter is created; everything shown comes from the intent.
        return null;
    }

    @Override
    public void initView() {
        super.initView();
        nbv = (NavigationBarView) findViewById(R.id.nbv_act_courses);
        lv = (ListView) findViewById(R.id.lv_act_courses);
        // Data must be copied before initViews sets the adapter, so the first layout already has
        // rows.
        getData();
        initViews();
    }

    @Override
    protected String setReportPagerName() {
        return TAG;
    }

    @Override
    public void initData() {

    }

    @Override
    public void bindEvent() {

    }

    public void getData() {
        // The extra has to be an ArrayList for this cast; if it is missing, the list stays empty
        // and no rows appear.
        ArrayList<BookShelfCourses> datas = (ArrayList<BookShelfCourses>) getIntent().getSerializableExtra("item_courses");
        if (datas != null) {
            mListData.addAll(datas);
        }
    }

    private void initViews() {
        nbv.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        CoursesAdapter coursesAdapter = new CoursesAdapter();
        lv.setAdapter(coursesAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no headers, so the click position maps directly onto mListData.
                BookShelfCourses course = mListData.get(position);
                Intent intent = new Intent(CoursesActivity.this, CourseContentActivity.class);
                // The target screen receives the course id and "bookshelf" as the source.
                intent.putExtra("it_course_id", course.course_id);
                intent.putExtra("it_from_where", "bookshelf");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    private class CoursesAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public Object getItem(int position) {
            return mListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id, because rows carry no separate id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the holder kept in their tag, so view lookups only happen when a
            // row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(CoursesActivity.this).inflate(R.layout.item_act_courses, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BookShelfCourses course = mListData.get(position);
            // Shows the white placeholder option for the cover while loading or when it fails.
            ImageLoadUtils.loadImage(course.course_cover_thumb, holder.iv_icon, OptionsUtil.ic_unloaded_white);
            holder.tv_name.setText(course.course_name);
            holder.tv_introduce.setText(course.introduce);
            return convertView;
        }

        class ViewHolder {
            public ImageView iv_icon;
            public TextView tv_name;
            TextView tv_introduce;

            public ViewHolder(View view) {
                iv_icon = (ImageView) view.findViewById(R.id.iv_item_act_courses);
                tv_name = (TextView) view.findViewById(R.id.tv_item_act_courses_name);
                tv_introduce = (TextView) view.findViewById(R.id.tv_item_act_courses_introduce);
            }
        }

    }

}
