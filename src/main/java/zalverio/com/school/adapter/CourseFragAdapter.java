/*
 * Renders a course home page as a vertical list of section rows, where each row's Integer item is
 * a section index from 0 to 4 that picks the row's nested RecyclerView adapter, title and "more"
 * action. updateRecommendDate stores five response objects in fields and rebuilds the index list,
 * and convert reads those fields whenever a row is bound, so rows only show content after that
 * call. Each set...Adapter method gives the row's inner RecyclerView a layout manager that cannot
 * scroll vertically, builds a child adapter from its section's data, and hides the row's header
 * and list when that data is missing. Taps on inner items or on the more button open screens
 * through Intents or ARouter paths.
 */
package zalverio.com.school.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.asdf.app_school.R;

import zalverio.com.api.data.response.course.AdsBean;
import zalverio.com.api.data.response.course.BaseCourseHomeRecommendResponse;
import zalverio.com.api.data.response.course.IntensiveCourseSection;
import zalverio.com.api.data.response.course.LeadReadResponse;
import zalverio.com.api.data.response.course.LiveCourse;
import zalverio.com.api.data.response.global.AdLinkBean;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.hbase.listener.SimpleOnItemClickListener;
import zalverio.com.hybrid.WebViewActivity;
import zalverio.com.school.intensive.IntensiveCourseDetailActivity;
import zalverio.com.school.ui.LeadReadCourseSectionDetailActivity;
import zalverio.com.school.ui.LeadReadListActivity;
import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.op.DimenUtils;
import zalverio.com.utilscollection.op.NumberFormatterUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Items are section indices rather than content; the content lives in the fields below, so the
 * item list alone does not describe what is shown.
 */
public class CourseFragAdapter extends CommonAdapter<Integer> {

    /**
     * Latest results passed to updateRecommendDate. Any may be null: sections 0, 1 and 3 check
     * their own result for null before building an inner adapter.
     */
    BaseCourseHomeRecommendResponse<LeadReadResponse> leadReadResult;
    BaseCourseHomeRecommendResponse<IntensiveCourseSection> intensiveResult;
    BaseCourseHomeRecommendResponse<LiveCourse> liveResult;
    List<AdsBean> adsResult;
    List<AdLinkBean> storeAdsResult;


    public CourseFragAdapter(Context context, List<Integer> datas) {
        super(context, R.layout.item_frag_lead_course, datas);
    }

    @Override
    public void convert(ViewHolder holder, Integer data, int position) {
        TextView titleTV = holder.getView(R.id.title_tv);
        TextView moreTv = holder.getView(R.id.more_bt);
        // Reset to visible on every bind because rows are reused and sections 1 and 4 may hide it;
        // without this, a reused row could keep a hidden button.
        moreTv.setVisibility(View.VISIBLE);

        RecyclerView recyclerView = holder.getView(R.id.recyclerview);
        //设置recyclerview margin
        LinearLayout.LayoutParams recyclerlp = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        recyclerlp.leftMargin = 0;
        recyclerlp.rightMargin = 0;


        // Each branch fills the row for one index; the order 0 to 4 matches the order in which
        // updateRecommendDate adds them.
        if (data == 0) {

            //绘本领读
            setCoureseLeadReadAdapter(holder, recyclerView, leadReadResult);
            recyclerlp.leftMargin = DimenUtils.dp2px(4.5f);
            recyclerlp.rightMargin = DimenUtils.dp2px(4.5f);
            titleTV.setText("绘本领读");
            moreTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //绘本领读列表
                    Intent intent = new Intent(mContext, LeadReadListActivity.class);
                    mContext.startActivity(intent);
                }
            });
        } else if (data == 1) {

            // 绘本精读
            setIntensiveReadingAdapter(holder, moreTv, recyclerView, intensiveResult);
            titleTV.setText("绘本精读");
            moreTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ARouter.getInstance().build("/school/IntensiveWholeListActivity").navigation();
                }
            });
        } else if (data == 2) {

            //名师开课啦
            setCourseAdsAdapter(holder, recyclerView, adsResult);
            titleTV.setText("名师开课啦");
            moreTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ARouter.getInstance().build("/course/open_course").navigation();
                }
            });
        } else if (data == 3) {

            // Section 3 sets no title, and setFamousTeacherAdapter hides the header layout, so
            // this row shows only its list.
            setFamousTeacherAdapter(holder, recyclerView, liveResult);
        } else if (data == 4) {

            //童书馆
            setStoreAdsAdapter(holder, recyclerView, storeAdsResult);
            titleTV.setText("童书馆");
            // Section 4 has no list screen behind a more button, so the button is hidden for this
            // row.
            moreTv.setVisibility(View.GONE);
        }
        // Passing the params back to the view makes it lay out again with the margins changed
        // above; editing the params object by itself does not request a layout.
        recyclerView.setLayoutParams(recyclerlp);
    }


    //名师开课啦
    private void setCourseAdsAdapter(ViewHolder holder, RecyclerView recyclerView, List<AdsBean> adsBeanList) {
        // The header and list are shown first so that a reused row hidden by an earlier bind
        // becomes visible again when data exists.
        holder.setViewVisible(R.id.layout_text, R.id.recyclerview);

        if ((liveResult != null && liveResult.items != null && liveResult.items.size() != 0) || (adsBeanList != null && adsBeanList.size() != 0)) {
            CourseAdsAdapter adapter = new CourseAdsAdapter(mContext, adsBeanList);

            // Vertical scrolling is disabled so the inner list does not take vertical drags meant
            // for the outer list.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapter);
        } else {
            holder.setViewGone(R.id.layout_text, R.id.recyclerview);
        }
    }

    //名师开课
    private void setFamousTeacherAdapter(ViewHolder holder, RecyclerView recyclerView, BaseCourseHomeRecommendResponse<LiveCourse> liveResult) {
        holder.setViewGone(R.id.layout_text);
        holder.setViewVisible(R.id.recyclerview);

        // Only null is checked here, so an empty item list still leaves the list view visible with
        // no entries.
        if (liveResult != null && liveResult.items != null) {
            FamousTeacherAdapter adapter = new FamousTeacherAdapter(mContext, liveResult.items);

            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new SimpleOnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    Bundle bundle = new Bundle();
                    // The course id goes as a String under it_course_id, while section 1 puts an
                    // int under the same key, so the receiving screen must read it as a String.
                    // The lookup uses the result captured when the row was bound.
                    bundle.putString("it_course_id", "" + liveResult.items.get(position).course_id);
                    ARouter.getInstance().build("/course/info").with(bundle).navigation();
                }
            });
        } else {
            holder.setViewGone(R.id.recyclerview);
        }
    }

    //精读
    private void setIntensiveReadingAdapter(ViewHolder holder, TextView moreTv, RecyclerView recyclerView, BaseCourseHomeRecommendResponse<IntensiveCourseSection> intensiveResult) {
        holder.setViewVisible(R.id.layout_text, R.id.recyclerview);

        if (intensiveResult != null && intensiveResult.items != null && intensiveResult.items.size() > 0) {
            // With two or fewer courses in total the more button is hidden. For example,
            // course_count 2 gives GONE, while 3 keeps it visible from the reset in convert.
            if (intensiveResult.course_count <= 2) {
                moreTv.setVisibility(View.GONE);
            }
            final IntensiveReadingAdapter adapter = new IntensiveReadingAdapter(mContext, intensiveResult.items);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new SimpleOnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                    // Looks up by position in the same list that was passed to the adapter, so
                    // positions line up with what is on screen.
                    IntensiveCourseSection intensiveResponse = intensiveResult.items.get(position);
                    Integer courseId = intensiveResponse.course_id;
                    Bundle bundle = new Bundle();
                    bundle.putInt("it_course_id", courseId);
                    bundle.putString("it_course_title", intensiveResponse.title);
                    Intent intent = new Intent(mContext, IntensiveCourseDetailActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        } else {
            holder.setViewGone(R.id.layout_text, R.id.recyclerview);
        }
    }

    // 绘本领读
    private void setCoureseLeadReadAdapter(ViewHolder holder, RecyclerView recyclerView, final BaseCourseHomeRecommendResponse<LeadReadResponse> leadReadResult) {

        // Any exception while setting up this section is printed and swallowed, so the row keeps
        // whatever state it had reached.
        try {
            holder.setViewVisible(R.id.layout_text, R.id.recyclerview);
            if (leadReadResult == null || leadReadResult.items == null) {
                holder.setViewGone(R.id.layout_text, R.id.recyclerview);
                return;
            }

            CoureseLeadReadAdapter adapter = new CoureseLeadReadAdapter(
                    mContext, leadReadResult.items, false);

            // Two-column grid with vertical scrolling disabled, the only section laid out as a
            // grid.
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new SimpleOnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    Intent intent = new Intent(mContext, LeadReadCourseSectionDetailActivity.class);
                    // course_id goes through NumberFormatterUtils.parseInt so that the extra is an
                    // int.
                    intent.putExtra("it_lead_read_course_id", NumberFormatterUtils.parseInt(leadReadResult.items.get(position).course_id));
                    mContext.startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 童书馆
    private void setStoreAdsAdapter(ViewHolder holder, RecyclerView recyclerView, List<AdLinkBean> storeAdsResult) {
        holder.setViewVisible(R.id.layout_text, R.id.recyclerview);
        if ((adsResult != null && adsResult.size() != 0) || (storeAdsResult != null && storeAdsResult.size() != 0)) {
            final StoreAdsAdapter adapter = new StoreAdsAdapter(mContext, storeAdsResult);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapter);

            // The link is read from the first store ad only, so every item tap opens that same
            // page. When the list is null or empty, or the first link is empty, a fixed default
            // shop address is used.
            String adLinkTemp = "";
            if (storeAdsResult != null && storeAdsResult.size() > 0) {
                adLinkTemp = storeAdsResult.get(0).getLink();
            }
            final String finalLink = TextUtils.isEmpty(adLinkTemp)
                    ? "https://open.shop.example" : adLinkTemp;

            adapter.setOnItemClickListener(new SimpleOnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    Map<String, String> data = new HashMap<>();
                    data.put("message", "用户点击了童书馆");
                    // Casts the context to Activity for event reporting, so this adapter must be
                    // created with an Activity context or the tap throws ClassCastException.
                    UtilsCollection.sReporter.onEvent((Activity) mContext, "hb_index_store_click", data);

                    Bundle bundle = new Bundle();
                    bundle.putString("it_url", finalLink);
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        } else {
            holder.setViewGone(R.id.layout_text, R.id.recyclerview);
        }
    }


    /**
     * Replaces all five results at once, nulls included, and rebuilds the rows as indices 0 to 4.
     * Every section row exists even when its data is missing, and the section methods decide
     * whether to hide its contents. notifyDataSetChanged then binds every row again.
     */
    public void updateRecommendDate(BaseCourseHomeRecommendResponse<LeadReadResponse> leadReadResult,
                                    BaseCourseHomeRecommendResponse<IntensiveCourseSection> intensiveResult,
                                    BaseCourseHomeRecommendResponse<LiveCourse> liveResult,
                                    List<AdsBean> adsResult, List<AdLinkBean> storeAdsResult) {
        this.leadReadResult = leadReadResult;
        this.intensiveResult = intensiveResult;
        this.liveResult = liveResult;
        this.adsResult = adsResult;
        this.storeAdsResult = storeAdsResult;
        // Clearing first keeps exactly five rows on repeated calls instead of adding more each
        // time.
        mDatas.clear();
        //绘本
        mDatas.add(0);
        //精读
        mDatas.add(1);
        //名师开课
        mDatas.add(2);
        //直播课程
        mDatas.add(3);
        //童书馆
        mDatas.add(4);
        notifyDataSetChanged();
    }

}
