package com.zalverio.activity.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.zalverio.activity.bookshelf.BookDetailActivity;
import com.zalverio.activity.bookshelf.BooksActivity;
import com.zalverio.activity.found.ImgTxtDetailActivity;
import com.zalverio.activity.mine.OtherUserInfoActivity;
import com.zalverio.activity.school.ArticlesActivity;
import com.zalverio.activity.school.AudioDetailActivity;
import com.zalverio.activity.school.CourseContentsActivity2;
import com.zalverio.activity.school.VideoDetailActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_tip)
public class TipActivity extends BaseActivity {

    private static final String TAG = "TipActivity";
    @ViewInject(R.id.vp_act_tip)
    private ViewPager viewPager;
    @ViewInject(R.id.iv_act_tip)
    private ImageView startView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the new-intent handling so a cold launch from a link is routed the same way as a
        // link delivered to a running instance.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Read only so it can be reported as opened_user_id in the share event.
        int userId = getZalveRioApp().getIntData("sp_user_id");
        String action = intent.getAction();
        String data = intent.getDataString();
        // Links need both the VIEW action and a non-empty data string; anything else, such as a
        // normal launcher start, goes to the intro pager.
        if (Intent.ACTION_VIEW.equals(action) && !TextUtils.isEmpty(data)) {
            Uri uri = intent.getData();
            if (uri != null) {
                String scheme = uri.getScheme();
                String host = uri.getHost();
                String path = uri.getPath();
                // Only scheme "ayb" with host "hb" is routed; the path then selects the target
                // screen.
                if ("ayb".equals(scheme) && "hb".equals(host)) {
                    Map<String, String> map = new HashMap<>();
                    String shared_platform = uri.getQueryParameter("shared_platform");
                    String source_platform = uri.getQueryParameter("source_platform");
                    String shared_user_id = uri.getQueryParameter("shared_user_id");
                    map.put("shared_platform", shared_platform);
                    map.put("source_platform", source_platform);
                    map.put("shared_user_id", shared_user_id);
                    map.put("opened_user_id", String.valueOf(userId));
                    MobclickAgent.onEvent(TipActivity.this, "event_social_share", map);

                    Intent intent_s = new Intent();
                    if ("/content/detail".equals(path)) {
                        String id = uri.getQueryParameter("id");
                        String type = uri.getQueryParameter("type");
                        int viewType;
                        try {
                            // The type is parsed before the id. For example, type=2&id=15 gives
                            // it_view_type 2 and it_content_id 15 and opens video detail, while
                            // type=2&id=abc throws on the id and resets viewType to 0.
                            viewType = Integer.parseInt(type);
                            intent_s.putExtra("it_content_id", Integer.valueOf(id));
                            intent_s.putExtra("it_view_type", viewType);
                        } catch (NumberFormatException e) {
                            // A missing or non-numeric type or id goes to the selection page.
                            viewType = 0;
                        }
                        // Types 1, 4 and 5 open image-text detail, 2 opens video and 3 opens
                        // audio; any other value, including 0 after a parse failure, opens the
                        // selection page.
                        switch (viewType) {
                            case 1:
                            case 4:
                            case 5:
                                intent_s.setClass(TipActivity.this, ImgTxtDetailActivity.class);
                                break;
                            case 2:
                                intent_s.setClass(TipActivity.this, VideoDetailActivity.class);
                                break;
                            case 3:
                                intent_s.setClass(TipActivity.this, AudioDetailActivity.class);
                                break;
                            default:
                                intent_s.setClass(this, SelectionActivity.class);
                                break;
                        }
                    } else if ("/qrcode/contents".equals(path)) {
                        // The isbn is passed on as a string; if the parameter is absent, the extra
                        // is null.
                        String isbnId = uri.getQueryParameter("isbn");
                        intent_s.setClass(TipActivity.this, ArticlesActivity.class);
                        intent_s.putExtra("it_isbn_id", isbnId);
                    } else if ("/qrcode/books".equals(path)) {
                        String getChannelId = uri.getQueryParameter("channel_id");
                        intent_s.setClass(TipActivity.this, BooksActivity.class);
                        intent_s.putExtra("it_channel_id", getChannelId);
                    } else if ("/user/profile".equals(path)) {
                        String getUserId = uri.getQueryParameter("user_id");
                        String getBabyId = uri.getQueryParameter("baby_id");
                        intent_s.setClass(TipActivity.this, OtherUserInfoActivity.class);
                        intent_s.putExtra("it_user_id", getUserId);
                        intent_s.putExtra("it_baby_id", getBabyId);
                    } else if ("/bookshelf/book".equals(path)) {
                        String getIsbnId = uri.getQueryParameter("isbn_id");
                        intent_s.setClass(TipActivity.this, BookDetailActivity.class);
                        intent_s.putExtra("it_isbn_id", getIsbnId);
                    } else if ("/course/preview".equals(path) || "/course".equals(path)) {
                        // Both course paths open the same contents screen; here it_from_where is
                        // the string "course", not an int code.
                        String getCourseId = uri.getQueryParameter("course_id");
                        intent_s.setClass(TipActivity.this, CourseContentsActivity2.class);
                        intent_s.putExtra("it_course_id", getCourseId);
                        intent_s.putExtra("it_from_where", "course");
                    } else {      // 跳到精选页面
                        intent_s.setClass(this, SelectionActivity.class);
                    }

                    // Finishing removes this screen from the back stack, so Back from the target
                    // does not return here.
                    startActivity(intent_s);
                    finish();
                }
            }
        } else {
            initViewPager();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TipActivity");
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TipActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Sets up the intro pager and shows the start button only on its last page.
     */
    private void initViewPager() {
        TipPagerAdapter adapter = new TipPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // 最后一页显示开始按钮
                if (arg0 == 3)
                    startView.setVisibility(View.VISIBLE);
                else
                    startView.setVisibility(View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Event(R.id.iv_act_tip)
    private void onStartClick(View v) {
        // Persists that the intro has been completed, then replaces this screen with the selection
        // page.
        getZalveRioApp().setBooleanData("sp_has_first_load_finished", true);
        startActivity(new Intent(TipActivity.this, SelectionActivity.class));
        finish();
    }

    /**
     * Fixed four-page adapter; each page is a new FrameLayout holding one full-fit image.
     */
    private class TipPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The object returned by instantiateItem is the page view itself, so identity
            // comparison is enough to match them.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are built fresh on each call and not cached; destroyItem removes the same
            // layout from the container.
            FrameLayout layout = new FrameLayout(TipActivity.this);
            ImageView imageView = new ImageView(TipActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Position 0 to 3 picks tip image 1 to 4; no other position occurs while getCount is
            // 4.
            switch (position) {
                case 0:
                    imageView.setImageResource(R.drawable.bg_tip_1);
                    break;
                case 1:
                    imageView.setImageResource(R.drawable.bg_tip_2);
                    break;
                case 2:
                    imageView.setImageResource(R.drawable.bg_tip_3);
                    break;
                case 3:
                    imageView.setImageResource(R.drawable.bg_tip_4);
                    break;
            }
            layout.addView(imageView);
            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
