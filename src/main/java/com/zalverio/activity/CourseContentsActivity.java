/*
 * Shows one course as a swipeable pager with one page per section, over a blurred copy of the
 * course image. On create it takes the course from the intent, or, given only an id, fetches the
 * course first, and then requests its sections. Each answer refills the shared sections list,
 * grows the fragments array to match, and refreshes the adapter and the dot indicator.
 * currentIndex, kept up to date by the page listener, picks the section that the more sheet, the
 * completion callbacks and the offline download act on. A shared-preference flag decides whether
 * finishing every section opens the course report, and leaving hands back to the caller whether
 * data changed.
 */
package com.zalverio.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.zalverio.R;
import com.zalverio.download.AbstractDownloadCallback;
import com.zalverio.download.DownloadState;
import com.zalverio.fragment.CourseSectionFragment;
import com.zalverio.util.MessageHandler;
import com.zalverio.callback.DrawableCallback;
import com.zalverio.callback.ResponseCallback;
import com.zalverio.api.ApiClient;
import com.zalverio.listener.OnMoreWindowClickListener;
import com.zalverio.view.MarqueeTextView;
import com.zalverio.view.popup.MoreWindow;
import com.zalverio.widget.CircleIndicator;
import com.zalverio.widget.popup.ShareAppWindow;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import zalverio.com.api.data.response.global.Course;
import zalverio.com.api.data.response.global.Resource;
import zalverio.com.api.data.response.school.SECTIONS;
import zalverio.com.api.data.response.school.Section;
import zalverio.com.download.okodownload.DownloadInfo;
import zalverio.com.download.okodownload.DownloadManager;
import zalverio.com.record.ui.NewRecordVideoActivity;
import zalverio.com.record.ui.RecordAudioActivity;
import zalverio.com.record.ui.WriteDiaryActivity;
import zalverio.com.resource.pic.selector.PicSelectorActivity;
import zalverio.com.school.ui.CourseReportActivity;
import zalverio.com.school.widget.dialog.CourseBottomEnterDialog;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.info.OSUtil;
import zalverio.com.utilscollection.op.BlurUtil;

@ContentView(R.layout.act_course_contents)
public class CourseContentsActivity extends BaseActivity {

    @ViewInject(R.id.fl_act_course_contents_root)
    private FrameLayout rootLayout;

    @ViewInject(R.id.mtv_act_course_contents_title)
    private MarqueeTextView titleView;

    @ViewInject(R.id.vp_act_course_contents)
    private ViewPager viewPager;
    @ViewInject(R.id.ci_act_course_contents)
    private CircleIndicator indicator;

    /**
     * Set either from the intent or from getCourseDetail; setupViews does nothing while it is
     * still null.
     */
    private Course course;
    /**
     * Used only to fetch the course when the intent carries none; it is -100 when the extra is
     * absent.
     */
    private int courseId;
    private int userId;
    private String token;

    private SectionPagerAdapter pagerAdapter;
    private ImageOptions imageOptions;
    /**
     * One slot per section, index for index with sections; createFragments only ever grows it, and
     * the adapter counts pages by its length rather than by sections.
     */
    private CourseSectionFragment[] fragments;
    /**
     * The same list instance for the whole activity: loadSections clears and refills it in place,
     * so the adapter and handlers always read the latest answer.
     */
    private List<Section> sections = new ArrayList<>();
    private FragmentManager fragmentManager;
    private DownloadManager downloadManager;

    private MoreWindow moreWindow;
    private ShareAppWindow shareWindow;

    private ProgressDialog progressDialog;
    private String shareUrl;
    /**
     * The page on screen, set by onPageSelected and starting at 0; it chooses the section for the
     * more sheet, onSectionCompleted and downloadOffline.
     */
    private int currentIndex;

    /**
     * Written from outside through setDataChanged and returned to the caller under
     * it_has_changed_data when the activity is left.
     */
    private boolean dataChanged;

    /**
     * Remember the states of reporting
     */
    private SparseBooleanArray completedSections = new SparseBooleanArray();

    private final MessageHandler messageHandler = new MessageHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initData must run first, because setupViews needs fragmentManager and, when it came by
        // intent, the course.
        initData();
        setupViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng page timing: onPageEnd here pairs with onPageStart in onResume under the same page
        // name.
        MobclickAgent.onPageEnd("course.content");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("course.content");
        MobclickAgent.onResume(this);
    }

    /**
     * Build data
     */
    private void initData() {
        fragmentManager = getSupportFragmentManager();
        downloadManager = DownloadManager.getInstance();

        // The user id and token come from app storage and go with every course and section
        // request.
        userId = getZalveRioApp().getIntData("sp_user_id");
        token = getZalveRioApp().getStringData("sp_token");
        course = (Course) getIntent().getSerializableExtra("it_course_item");
        courseId = getIntent().getIntExtra("it_course_id", -100);

        // Fade-in only; these options load the course image that becomes the blurred background.
        imageOptions = new ImageOptions.Builder().setFadeIn(true).build();

        // The dialog is dismissed only by message 0: once the sections are answered, on no course,
        // a load error, no network, or when the section on screen reports completion through
        // onSectionCompleted.
        progressDialog = ProgressDialog.show(this, null, getString(R.string.is_loading));
        // Without a course in the intent, loadCourse fetches it by courseId and then loads the
        // sections itself.
        if (course == null) {
            loadCourse();
        } else {
            try {
                // shareUrl is built only on this branch. With a course_id of 42 the appended part
                // is "&appurl=ayb%3A%2F%2Fhb%2Fcourse%3Fcourse_id%3D42", because URLEncoder
                // escapes the colon, slashes, question mark and equals sign.
                shareUrl = course.getShare_url() + "&appurl="
                        + URLEncoder.encode("ayb://hb/course?course_id=" + course.getCourse_id(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            loadSections();
        }
    }

    /**
     * Load sections
     */
    public void loadSections() {
        // Called on create, after loadCourse succeeds and from markSectionCompleted. Without a
        // network it only shows a toast and closes the loading dialog.
        if (NetWorkUtils.isNetworkAvailable()) {
            ApiClient.getCourseSections(course.getCourse_id(), userId, token, new ResponseCallback<SECTIONS>() {

                @Override
                public void onSuccess(SECTIONS result) {
                    // A null result or item list leaves the previous sections in place, but the
                    // steps below still run and redraw from them.
                    if (result != null && result.getItems() != null) {
                        sections.clear();
                        sections.addAll(result.getItems());
                    }

                    // The dialog closes before the views update. handleMessage nulls it, so any
                    // later message 0 has no effect.
                    messageHandler.sendEmptyMessage(0);

                    // Recomputes the report flag from the server's completion values each time
                    // sections arrive.
                    saveReportState();
                    indicator.setItemCount(sections.size());
                    // Keeps the indicator on the page that was selected before the reload.
                    indicator.setSelection(currentIndex);

                    createFragments();
                    // The adapter is null until setupViews has run with a course.
                    if (pagerAdapter != null) {
                        pagerAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    // Closes the loading dialog on failure as well, so it is not left on screen.
                    messageHandler.sendEmptyMessage(0);
                }
            }, null);
        } else {
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
            messageHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Load course if need be
     */
    private void loadCourse() {
        if (NetWorkUtils.isNetworkAvailable()) {
            ApiClient.getCourseDetail(userId, token, courseId, new ResponseCallback<Course>() {

                @Override
                public void onSuccess(Course course) {
                    if (course != null) {
                        CourseContentsActivity.this.course = course;
                        loadSections();
                        setupViews();
                    } else {
                        messageHandler.sendEmptyMessage(0);
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    super.onError(throwable, b);
                    messageHandler.sendEmptyMessage(0);
                }
            }, null);
        } else {
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
            messageHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Save states
     */
    private void saveReportState() {
        // Records each section's completion by id and sets sp_should_show_course_report when any
        // section has is_completed other than 1. For values 1, 0, 1 the flag is true; for 1, 1 it
        // is false; with no sections the loop never runs and the flag is false.
        boolean shouldShowPopup = false;
        for (int i = 0; i < sections.size(); i++) {
            Section s = sections.get(i);
            completedSections.put(s.getSection_id(), s.getIs_completed() == 1);
            if (!shouldShowPopup && s.getIs_completed() != 1) {
                shouldShowPopup = true;
            }
        }

        getZalveRioApp().setBooleanData("sp_should_show_course_report", shouldShowPopup);
    }

    /**
     * Sets the title, starts the background image load and attaches a fresh adapter and page
     * listener. It is a no-op until course is set, which is why loadCourse calls it once more.
     */
    private void setupViews() {
        if (course != null) {
            titleView.setText(course.getCourse_name());
            x.image().loadDrawable(course.getCourse_img_middle(), imageOptions,
                    new DrawableCallback<Drawable>() {
                        @Override
                        public void onSuccess(Drawable result) {
                            if (result != null) {
                                // Assumes the loaded drawable is a BitmapDrawable; its bitmap is
                                // blurred with radius 3.
                                Bitmap bitmap = ((BitmapDrawable) result).getBitmap();
                                blurBackground(bitmap, 3);
                            }
                        }
                    });

            pagerAdapter = new SectionPagerAdapter(fragmentManager);
            viewPager.setAdapter(pagerAdapter);
            // Only onPageSelected matters: it moves the indicator dot and stores the page in
            // currentIndex for the handlers that act on the current section.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    indicator.setSelection(position);
                    currentIndex = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // On the first call the sections are usually still empty, so the jump happens only
            // when a page for currentIndex already exists.
            if (currentIndex < sections.size()) {
                viewPager.setCurrentItem(currentIndex, true);
            }
        }
    }

    /**
     * Draws the source into a bitmap 8 times smaller before blurring, which is cheaper and softens
     * the image further. An 800x600 image becomes 100x75, and stretching it as the background
     * enlarges it again.
     */
    private void blurBackground(final Bitmap src, float radius) {
        final float down = 8.0F;
        Bitmap scaledBitmap = Bitmap.createBitmap((int) (src.getWidth() / down), (int) (src.getHeight() / down), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaledBitmap);

        // The root's left and top offsets are divided by the same factor so they line up after the
        // scale. FILTER_BITMAP_FLAG smooths the downscale.
        canvas.translate(-rootLayout.getLeft() / down, -rootLayout.getTop() / down);
        canvas.scale(1 / down, 1 / down);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(src, 0, 0, paint);
        // The radius is cast to int, so 3.0 becomes 3.
        Bitmap bitmap = BlurUtil.blur(scaledBitmap, (int) radius, true);
        rootLayout.setBackground(new BitmapDrawable(getResources(), bitmap));
    }

    /**
     * Prepare fragments
     */
    private void createFragments() {
        // The array only grows: existing fragments are copied across and new ones are added for
        // the extra sections. With 2 old slots and 5 sections, slots 0 and 1 are kept and slots 2
        // to 4 are created; if sections shrink, the array keeps its length.
        int oldCount = fragments == null ? 0 : fragments.length;
        if (oldCount < sections.size()) {
            CourseSectionFragment[] newFragments = new CourseSectionFragment[sections.size()];
            if (fragments != null) {
                System.arraycopy(fragments, 0, newFragments, 0, oldCount);
            }
            fragments = newFragments;
            for (int i = oldCount; i < sections.size(); i++) {
                CourseSectionFragment fragment = new CourseSectionFragment();
                fragments[i] = fragment;
            }
        }
    }

    /**
     * Leaves the same way onBackPressed does, minus the fragment removal: it returns dataChanged
     * and sets the report flag for the next visit.
     */
    @Event(R.id.tv_nb_left)
    private void onNBLeftClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("it_has_changed_data", dataChanged);
        setResult(RESULT_OK, intent);

        getZalveRioApp().setBooleanData("sp_should_show_course_report", true);
        finish();
    }

    @Event(R.id.tv_nb_right)
    private void onMoreClick(View view) {
        // The report is checked only when the page index is inside sections and the course's
        // completed count equals its section count, for example 4 of 4. 3 of 4 gives false.
        boolean shouldCheckReportState = currentIndex >= 0 && currentIndex < sections.size()
                && course.getCompleted_section_count() == course.getSection_count();

        // The current course sheet offers the report, a diary, offline and sharing for the section on screen
        new CourseBottomEnterDialog(CourseContentsActivity.this, course, shouldCheckReportState,
                currentIndex < sections.size() ? sections.get(currentIndex) : null).show();
    }

    /**
     * Removes every section fragment from the manager in one transaction before finishing.
     * super.onBackPressed is not called; finish ends the activity instead.
     */
    @Override
    public void onBackPressed() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragments != null) {
            for (CourseSectionFragment fragment : fragments) {
                if (fragment != null) {
                    transaction.remove(fragment);
                }
            }
        }
        transaction.commit();

        Intent intent = new Intent();
        intent.putExtra("it_has_changed_data", dataChanged);
        setResult(RESULT_OK, intent);

        // The report flag is set again so that a later visit can show the report once all sections
        // are done.
        getZalveRioApp().setBooleanData("sp_should_show_course_report", true);
        finish();
    }

    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    /**
     * Only completion of the section on screen closes the loading dialog; ids of other sections
     * are ignored.
     */
    public void onSectionCompleted(int sectionId) {
        if (sectionId == sections.get(currentIndex).getSection_id()) {
            messageHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Message 0 dismisses the loading dialog and clears the field so that repeats are harmless.
     * Every message is reported as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                break;
        }
        return true;
    }

    /**
     * Without a thumbnail there is no image to share, so it shows a toast and opens no window.
     * Otherwise it shows a full-screen share window whose platform buttons all share the same
     * text, title, link and thumbnail, with one result listener for toasts.
     */
    private void share2() {
        if (TextUtils.isEmpty(course.getCourse_img_thumb())) {
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
        } else {
            final UMShareListener umShareListener = new UMShareListener() {
                @Override
                public void onResult(SHARE_MEDIA platform) {
                    Toast.makeText(CourseContentsActivity.this, R.string.share_success, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(SHARE_MEDIA platform, Throwable t) {
                    Toast.makeText(CourseContentsActivity.this, R.string.share_fail, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel(SHARE_MEDIA platform) {
                    Toast.makeText(CourseContentsActivity.this, R.string.share_cancel, Toast.LENGTH_SHORT).show();
                }
            };

            shareWindow = new ShareAppWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new ShareAppWindow.OnShareAppWindowClickListener() {
                @Override
                public void onCircleClick() {
                    new ShareAction(CourseContentsActivity.this)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(umShareListener)
                            .withText(course.getIntroduce())
                            .withTitle(course.getCourse_name())
                            .withTargetUrl(shareUrl)
                            .withMedia(new UMImage(CourseContentsActivity.this, course.getCourse_img_thumb()))
                            .share();
                }

                @Override
                public void onWechatClick() {
                    new ShareAction(CourseContentsActivity.this)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(umShareListener)
                            .withText(course.getIntroduce())
                            .withTitle(course.getCourse_name())
                            .withTargetUrl(shareUrl)
                            .withMedia(new UMImage(CourseContentsActivity.this, course.getCourse_img_thumb()))
                            .share();
                }

                @Override
                public void onQQClick() {
                    new ShareAction(CourseContentsActivity.this)
                            .setPlatform(SHARE_MEDIA.QQ)
                            .setCallback(umShareListener)
                            .withText(course.getIntroduce())
                            .withTitle(course.getCourse_name())
                            .withTargetUrl(shareUrl)
                            .withMedia(new UMImage(CourseContentsActivity.this, course.getCourse_img_thumb()))
                            .share();
                }

                @Override
                public void onWeiboClick() {
                    // Weibo is the one platform whose share carries no title.
                    new ShareAction(CourseContentsActivity.this)
                            .setPlatform(SHARE_MEDIA.SINA)
                            .setCallback(umShareListener)
                            .withText(course.getIntroduce())
                            .withTargetUrl(shareUrl)
                            .withMedia(new UMImage(CourseContentsActivity.this, course.getCourse_img_thumb()))
                            .share();
                }

                @Override
                public void onQzoneClick() {
                    new ShareAction(CourseContentsActivity.this)
                            .setPlatform(SHARE_MEDIA.QZONE)
                            .setCallback(umShareListener)
                            .withText(course.getIntroduce())
                            .withTitle(course.getCourse_name())
                            .withTargetUrl(shareUrl)
                            .withMedia(new UMImage(CourseContentsActivity.this, course.getCourse_img_thumb()))
                            .share();
                }

                @Override
                public void onUrlClick() {
                    // Copies the share link, trimmed, and closes the window; cancel only closes
                    // it.
                    copyToClipboard(shareUrl);
                    Toast.makeText(CourseContentsActivity.this, R.string.has_copied_to_clipboard, Toast.LENGTH_SHORT).show();
                    if (shareWindow != null) {
                        shareWindow.dismiss();
                    }
                }

                @Override
                public void onCancelClick() {
                    if (shareWindow != null) {
                        shareWindow.dismiss();
                    }
                }
            });
            shareWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    public String getShopUrl() {
        return course.getShop_url();
    }

    /**
     * Marks the section done locally, then keeps the stored report flag only if every loaded
     * section is marked completed. The report opens when the flag was already set and all sections
     * are done; with no sections the loop never runs and the stored flag decides alone.
     */
    public void markSectionCompleted(int sectionId) {
        if (!completedSections.get(sectionId)) {
            completedSections.put(sectionId, true);
        }

        // SparseBooleanArray.get returns false for ids never put, so a section that was never
        // recorded counts as not done.
        boolean shouldShowPopup = getZalveRioApp().getBooleanData("sp_should_show_course_report");
        for (int i = 0; i < sections.size(); i++) {
            Section s = sections.get(i);
            if (!completedSections.get(s.getSection_id())) {
                shouldShowPopup = false;
                break;
            }
        }

        // The reload is asynchronous, and its saveReportState later rewrites the flag from the
        // server's completion values.
        loadSections();
        if (shouldShowPopup) {
            Intent intent = new Intent(this, CourseReportActivity.class);
            intent.putExtra("it_course_item", course);
            startActivity(intent);
            // Cleared right after the report opens, so this call does not open it a second time.
            getZalveRioApp().setBooleanData("sp_should_show_course_report", false);
        }
    }

    /**
     * Builds each page from fragments and sections by position; FragmentStatePagerAdapter saves
     * the state of pages that leave the screen.
     */
    private class SectionPagerAdapter extends FragmentStatePagerAdapter {

        SectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Arguments are rebuilt on every call from the section at the same index plus the
            // course id and book name, so the array and the list must stay the same length.
            CourseSectionFragment fragment = fragments[position];
            Bundle args = new Bundle();
            args.putSerializable("it_section_item",
                    sections.get(position));
            args.putInt("it_course_id", course.getCourse_id());
            args.putString("it_book_name", course.getBookname());
            if (fragment == null) {
                fragment = new CourseSectionFragment();
                fragment.setArguments(args);
                fragments[position] = fragment;
            } else {
                fragment.setArguments(args);
                fragments[position] = fragment;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Counts pages by the array length, which createFragments keeps at least as large as
            // sections.
            return fragments != null ? fragments.length : 0;
        }
    }

    /************************************************************************************************************
     * more
     ************************************************************************************************************/
    private void showMoreWindow(View view) {
        // The window is built lazily. Each item dismisses it and nulls the field, so the next call
        // builds a new one. Every item starts its screen with request code 1033 and marks it as
        // coming from user.diary.
        if (moreWindow == null) {
            moreWindow = new MoreWindow(this, new OnMoreWindowClickListener() {

                @Override
                public void onFirstItemClick() {
                    Intent intent = new Intent(CourseContentsActivity.this, WriteDiaryActivity.class);
                    intent.putExtra("it_diary_type", 5);
                    intent.putExtra("it_from_where", "user.diary");
                    startActivityForResult(intent, 1033);

                    moreWindow.dismiss();
                    moreWindow = null;
                }

                @Override
                public void onSecondItemClick() {
                    Intent intent = new Intent(CourseContentsActivity.this, PicSelectorActivity.class);
                    intent.putExtra("it_diary_type", 1);
                    intent.putExtra("it_can_select_multi", true);
                    intent.putExtra("it_from_where", "user.diary");
                    startActivityForResult(intent, 1033);

                    moreWindow.dismiss();
                    moreWindow = null;
                }

                @Override
                public void onThirdItemClick() {
                    // sp_request_permission_count counts camera prompts across sessions. At 0 or 1
                    // the app always asks and the count goes up. Above 1 it asks again only when
                    // the system would show a rationale; otherwise, as after the user has chosen
                    // not to be asked again, it shows a toast telling them to check the
                    // permission.
                    int times = getZalveRioApp().getIntData("sp_request_permission_count");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            if (times > 1) {
                                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 1003);
                                    getZalveRioApp().setIntData("sp_request_permission_count", ++times);
                                } else {
                                    Toast.makeText(CourseContentsActivity.this, R.string.please_check_your_camera_permission, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1003);
                                getZalveRioApp().setIntData("sp_request_permission_count", ++times);
                            }
                        } else {
                            // Only once the camera is granted does it refresh the media store and
                            // open the video recorder. Just requesting the permission starts no
                            // screen.
                            OSUtil.refreshMediaStore(CourseContentsActivity.this);
                            Intent intent = new Intent(CourseContentsActivity.this, NewRecordVideoActivity.class);
                            intent.putExtra("it_from_where", "user.diary");
                            startActivityForResult(intent, 1033);
                        }
                    } else {
                        // Below Android M, permissions are granted at install, so a missing camera
                        // permission only produces the toast.
                        if (ContextCompat.checkSelfPermission(CourseContentsActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(CourseContentsActivity.this, R.string.please_check_your_camera_permission, Toast.LENGTH_LONG).show();
                        } else {
                            OSUtil.refreshMediaStore(CourseContentsActivity.this);
                            Intent intent = new Intent(CourseContentsActivity.this, NewRecordVideoActivity.class);
                            intent.putExtra("it_from_where", "user.diary");
                            startActivityForResult(intent, 1033);
                        }
                    }

                    // Runs on every path, even when only a permission request or a toast happened.
                    moreWindow.dismiss();
                    moreWindow = null;
                }

                @Override
                public void onFourthItemClick() {
                    Intent intent = new Intent(CourseContentsActivity.this, RecordAudioActivity.class);
                    intent.putExtra("it_from_where", "user.diary");
                    startActivityForResult(intent, 1033);
                    moreWindow.dismiss();
                    moreWindow = null;
                }
            });
            moreWindow.init();
        }

        moreWindow.showMoreWindow(view);
    }

    private void copyToClipboard(String copy) {
        android.content.ClipboardManager clipboardManager =
                (android.content.ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
        // The text is trimmed first, so leading and trailing spaces are not copied.
        clipboardManager.setText(copy.trim());
    }

    /************************************************************************************************************
     * offline
     ************************************************************************************************************/
    private void downloadOffline() {
        // The section on screen must have a video info, a play URL and a non-empty F30 address;
        // otherwise it shows offline_fail and stops.
        if (sections.get(currentIndex).getMvs_video_info() == null ||
                sections.get(currentIndex).getMvs_video_info().getVideo_play_url() == null ||
                TextUtils.isEmpty(sections.get(currentIndex).getMvs_video_info().getVideo_play_url().getF30())) {
            Toast.makeText(this, R.string.offline_fail, Toast.LENGTH_SHORT).show();
            return;
        }

        final OfflineDownloadCallback callback = new OfflineDownloadCallback(null, null);
        String offlineUrl = sections.get(currentIndex).getMvs_video_info().getVideo_play_url().getF30();
        // If the download manager already knows this URL, it only reports the state: finished,
        // waiting and started each get a toast, and any other state shows nothing.
        if (TextUtils.isEmpty(offlineUrl) || downloadManager.getDownloadInfo(offlineUrl) != null) {
            DownloadInfo downloadInfo = downloadManager.getDownloadInfo(offlineUrl);
            if (downloadInfo != null) {
                if (downloadInfo.getState() == DownloadState.FINISHED) {
                    Toast.makeText(CourseContentsActivity.this, R.string.offline_finished, Toast.LENGTH_SHORT).show();
                } else if (downloadInfo.getState() == DownloadState.WAITING) {
                    Toast.makeText(CourseContentsActivity.this, R.string.offline_waiting, Toast.LENGTH_SHORT).show();
                } else if (downloadInfo.getState() == DownloadState.STARTED) {
                    Toast.makeText(CourseContentsActivity.this, R.string.offline_started, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(CourseContentsActivity.this, R.string.offline_fail, Toast.LENGTH_SHORT).show();
            }
        } else if ("".equals(offlineUrl.substring(offlineUrl.lastIndexOf("/") + 1))) {
            Toast.makeText(CourseContentsActivity.this, R.string.offline_fail, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.offline_start, Toast.LENGTH_SHORT).show();
            Resource resource = new Resource();
            resource.setResource_type(2);
            resource.setResource_cover(sections.get(currentIndex).getCover());
            resource.setMvs_video_info(sections.get(currentIndex).getMvs_video_info());
            resource.setResource_name(sections.get(currentIndex).getSection_name());
            // Wraps the section as a Resource of type 2 with its cover, video info and name, then
            // hands it to the app's download with this callback.
            getZalveRioApp().startDownload(resource, null, false, false, null, callback);
        }
    }

    /**
     * Built with no view and no download info, so refresh and onStarted have nothing to update;
     * the only feedback is a toast at the end.
     */
    private class OfflineDownloadCallback extends AbstractDownloadCallback {

        OfflineDownloadCallback(View action, DownloadInfo downloadInfo) {
            super(action, null, downloadInfo);
        }

        @Override
        protected void refresh() {

        }

        @Override
        public void onSuccess(File result) {
            super.onSuccess(result);
            // Shown through x.app() rather than the activity, so the toast still appears after
            // this screen has closed.
            Toast.makeText(x.app(), R.string.offline_finished, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            super.onError(ex, isOnCallback);
            Toast.makeText(x.app(), R.string.offline_fail, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStarted() {

        }
    }
}
