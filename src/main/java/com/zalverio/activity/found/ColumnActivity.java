/*
 * Shows a two-page pager of column articles and column authors, plus a record tab that opens a
 * popup offering four ways to create content. currentSource tracks the visible page as a string
 * tag and is passed as it_from_where to every activity started from the popup, and all of those
 * use request code 1034. onActivityResult forwards those results to the OnResultListener
 * registered through setResultListener, if one is set. Video recording needs the camera
 * permission, which is requested with code 1003 and handled in onRequestPermissionsResult before
 * the recorder starts.
 */
package com.zalverio.activity.found;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.z;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.am;
import android.support.v4.content.t;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.zalverio.activity.school.RecordAudioActivity;
import com.zalverio.activity.school.RecordVideoActivity;
import com.zalverio.entity.UserEntity;
import com.zalverio.fragment.BaseFragment;
import com.zalverio.fragment.ColumnArticlesFragment;
import com.zalverio.fragment.ColumnAuthorsFragment;
import com.zalverio.listener.OnMoreWindowClickListener;
import com.zalverio.util.CameraHelper;
import com.zalverio.view.popup.MoreWindow;
import com.umeng.analytics.MobclickAgent;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_column)
public class ColumnActivity extends BaseActivity {
    private static final int TAB_ARTICLES = 0;
    private static final int TAB_AUTHORS = 1;
    private Fragment[] fragments = new Fragment[2];
    private MoreWindow moreWindow;
    /**
     * Set from outside through setResultListener; while it is null, results of request 1034 are
     * dropped.
     */
    private OnResultListener resultListener;
    /**
     * Either column.articles or column.authors; set to the articles tag at the end of initData and
     * switched by the pager listener.
     */
    private String currentSource;

    @ViewInject(R.id.ll_act_column)
    private LinearLayout tabContainer;

    @ViewInject(R.id.tv_act_column_article)
    private TextView articleTab;

    @ViewInject(R.id.tv_act_column_author)
    private TextView authorTab;

    @ViewInject(R.id.tv_act_column_record)
    private TextView recordTab;

    @ViewInject(R.id.vp_act_column)
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initData() {
        try {
            // Only the first stored user is consulted; if there is none or the query throws, the
            // record tab keeps the visibility set in the layout.
            UserEntity userEntity = getZalveRioApp().getDB().findFirst(UserEntity.class);
            if (userEntity != null) {
                // Is_columnist must equal exactly 1 to show the record tab; INVISIBLE rather than
                // GONE keeps its space, so the other tabs do not shift.
                if (userEntity.getIs_columnist() == 1) {
                    recordTab.setVisibility(View.VISIBLE);
                } else {
                    recordTab.setVisibility(View.INVISIBLE);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        ColumnPagerAdapter adapter = new ColumnPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.e() {
            @Override
            public void a(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Switching on the received position restyles the two page tabs and updates
            // currentSource; positions other than 0 and 1 change nothing.
            @Override
            public void a(int position) {
                switch (position) {
                    case TAB_ARTICLES:
                        articleTab.setTextColor(getResources().getColor(R.color.txt_white));
                        authorTab.setTextColor(Color.parseColor("#333333"));
                        tabContainer.setBackgroundResource(R.drawable.bg_top_left);
                        currentSource = "column.articles";
                        break;
                    case TAB_AUTHORS:
                        authorTab.setTextColor(getResources().getColor(R.color.txt_white));
                        articleTab.setTextColor(Color.parseColor("#333333"));
                        tabContainer.setBackgroundResource(R.drawable.bg_top_right);
                        currentSource = "column.authors";
                        break;
                }
            }

            @Override
            public void b(int state) {

            }
        });
        // Starts on the articles tag because the pager opens on page 0.
        currentSource = "column.articles";
    }

    @Event(R.id.tv_act_column_article)
    private void onArtClick(View view) {
        // Only moves the pager; tab styling and currentSource are left to the listener registered
        // in initData.
        viewPager.setCurrentItem(TAB_ARTICLES, true);
    }

    @Event(R.id.tv_act_column_author)
    private void onAuthorClick(View view) {
        viewPager.setCurrentItem(TAB_AUTHORS, true);
    }

    @Event(R.id.tv_act_column_record)
    private void onRecordClick(View view) {
        showMoreWindow(view);
    }

    @Event(R.id.nbv_left)
    private void onNBLeftClick(View view) {
        finish();
    }

    public void setResultListener(OnResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * The popup is built lazily and reused while it exists. Every item handler dismisses it and
     * clears the field, so the next tap builds a fresh one, and init must run once on each new
     * instance before it is shown.
     */
    private void showMoreWindow(View view) {
        if (moreWindow == null) {
            moreWindow = new MoreWindow(this, new OnMoreWindowClickListener() {
                @Override
                public void onFirstItemClick() {
                    Intent writeDiary = new Intent(ColumnActivity.this, WriteDiaryActivity.class);
                    // Content type 5 for the written entry, against 1 for the picture selector
                    // below; both results come back under request code 1034.
                    writeDiary.putExtra("it_content_type", 5);
                    writeDiary.putExtra("it_from_where", currentSource);
                    startActivityForResult(writeDiary, 1034);
                    moreWindow.dismiss();
                    moreWindow = null;
                }

                @Override
                public void onSecondItemClick() {
                    Intent intent = new Intent(ColumnActivity.this, PicSelectorActivity.class);
                    intent.putExtra("it_content_type", 1);
                    intent.putExtra("it_can_select_multi", true);
                    intent.putExtra("it_from_where", currentSource);
                    startActivityForResult(intent, 1034);
                    moreWindow.dismiss();
                    moreWindow = null;
                }

                @Override
                public void onThirdItemClick() {
                    // Number of camera permission requests made so far, kept in app data under
                    // sp_request_permission_count and used to decide whether to ask again.
                    int permissionCounts = getZalveRioApp().getIntData("sp_request_permission_count");
                    // On API 23 and above the permission is checked at runtime. Example: a count
                    // of 0 or 1 requests directly and stores count+1; from a count of 2 on, it
                    // requests again only when shouldShowRequestPermissionRationale is true, and
                    // otherwise it just shows the toast.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (ColumnActivity.this.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            if (permissionCounts > 1) {
                                if (ColumnActivity.this.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                                    ColumnActivity.this.requestPermissions(new String[]{Manifest.permission.CAMERA}, 1003);
                                    getZalveRioApp().setIntData("sp_request_permission_count", permissionCounts + 1);
                                } else {
                                    // The literal 1 is the Toast.LENGTH_LONG duration.
                                    Toast.makeText(ColumnActivity.this, R.string.please_check_your_camera_permission, 1).show();
                                }
                            } else {
                                ColumnActivity.this.requestPermissions(new String[]{Manifest.permission.CAMERA}, 1003);
                                getZalveRioApp().setIntData("sp_request_permission_count", permissionCounts + 1);
                            }
                        } else {
                            // Permission is already granted, so CameraHelper is prepared before
                            // the video recorder starts.
                            CameraHelper.prepare(ColumnActivity.this);
                            Intent i = new Intent(ColumnActivity.this, RecordVideoActivity.class);
                            i.putExtra("it_from_where", currentSource);
                            startActivityForResult(i, 1034);
                        }

                    } else {
                        // Below API 23 no request is made; a missing permission only shows the
                        // toast.
                        if (t.a(ColumnActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(ColumnActivity.this, R.string.please_check_your_camera_permission, 1).show();
                        } else {
                            CameraHelper.prepare(ColumnActivity.this);
                            Intent i = new Intent(ColumnActivity.this, RecordVideoActivity.class);
                            i.putExtra("it_from_where", currentSource);
                            startActivityForResult(i, 1034);
                        }
                    }
                    // Runs whichever branch was taken, including while a permission request is
                    // pending; in that case onRequestPermissionsResult starts the recorder itself.
                    moreWindow.dismiss();
                    moreWindow = null;
                }

                @Override
                public void onFourthItemClick() {
                    Intent i = new Intent(ColumnActivity.this, RecordAudioActivity.class);
                    i.putExtra("it_from_where", currentSource);
                    startActivityForResult(i, 1034);
                    moreWindow.dismiss();
                    moreWindow = null;
                }
            });
            moreWindow.init();
        }
        moreWindow.showMoreWindow(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1034 is forwarded; results of other requests reach only the superclass
        // call.
        if (requestCode == 1034 && resultListener != null) {
            resultListener.onResult(resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @z String[] permissions, @z int[] grantResults) {
        // Results are read only for request 1003, and only when the two arrays line up index for
        // index.
        if (requestCode == 1003 && permissions.length == grantResults.length) {
            for (int i = 0; i < permissions.length; i++) {
                if (Manifest.permission.CAMERA.equals(permissions[i])) {
                    // Any state other than PERMISSION_DENIED counts as granted. The method returns
                    // right after starting the recorder, so the toast appears only for a denied
                    // camera entry.
                    if (grantResults[i] != PackageManager.PERMISSION_DENIED) {
                        CameraHelper.prepare(this);
                        Intent intent = new Intent(this, RecordVideoActivity.class);
                        intent.putExtra("it_from_where", currentSource);
                        startActivityForResult(intent, 1034);
                        return;
                    }
                    Toast.makeText(this, R.string.please_check_your_camera_permission, 1).show();
                }
            }
        }
    }

    public interface OnResultListener {
        void onResult(int resultCode, Intent data);
    }

    private class ColumnPagerAdapter extends am {

        ColumnPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Creates a fresh fragment on every call and stores it in its slot; position 1 gives
         * ColumnAuthorsFragment and any other position ColumnArticlesFragment.
         */
        @Override
        public Fragment a(int position) {
            BaseFragment fragment;
            switch (position) {
                case TAB_AUTHORS:
                    fragment = new ColumnAuthorsFragment();
                    fragments[1] = fragment;
                    break;
                default:
                    fragment = new ColumnArticlesFragment();
                    fragments[0] = fragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int b() {
            // The page count comes from the fixed two-slot array.
            return fragments.length;
        }
    }
}
