/*
 * Shows one club's profile page: reads a club id from the launching intent, asks the presenter for
 * the club profile and a page of members, and fills the header, address, member grid and join or
 * exit controls from the result callbacks. initView binds views and, after the first layout,
 * records screen positions that the scroll listener later compares against. bindEvent uses the
 * clubId that initData reads, so initData has to run before it; bindEvent wires the clicks, sends
 * the requests and reads the last known device location. initCircleData combines the profile with
 * that location to show the club's distance in metres.
 */
package com.zalverio.circle.read_circle;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.zalverio.circle.R;
import com.zalverio.circle.read_circle.adapter.ReadCircleHomePageAdapter;
import com.zalverio.circle.read_circle.contract.CircleHomeContract;
import com.zalverio.circle.read_circle.presenter.CircleHomePresenter;
import com.zalverio.circle.widget.Utils;
import com.zalverio.widget.ExpandGridView;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.PullZoomView;
import com.zalverio.widget.RoundRectImageView;
import com.zalverio.widget.dialog.PermissionsDialog;
import com.socks.library.KLog;

import zalverio.com.api.data.response.account.User;
import zalverio.com.api.data.response.club.GetClubsClubIdProfileResponse;
import zalverio.com.api.data.response.club.GetClubsClubIdUsersResponse;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.op.DimenUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 圈子主页
 */
public class CircleHomeActivity extends HBaseActivity<CircleHomeContract.Presenter> implements CircleHomeContract.View {


    private static final String TAG = "MineFragment";
    private NavigationBarView mNbv;
    /**
     * Club id from the intent extra, -1 when the extra is missing; requests are only sent when it
     * is positive.
     */
    private Integer clubId;
    /**
     * Stays null until GetClubsClubId_Success stores it, so the share and address clicks do
     * nothing before the profile arrives.
     */
    private GetClubsClubIdProfileResponse getClubsClubIdResponse;
    private GetClubsClubIdUsersResponse getClubsClubIdUsersResponse;
    private RoundRectImageView mRiv_photo;
    private TextView mTv_name;
    private TextView mTv_Address;
    private RelativeLayout mRl_join;
    private TextView mTv_introduction;
    private TextView mT_family;
    private ExpandGridView mGrid_circle_family;
    private TextView mTv_scan;
    private View headerView;
    private TextView mTv_ExitClub;
    private TextView show_name;
    private TextView tv_name;
    private View markPoint;
    /**
     * Screen Y of the mark view, measured once after layout; the scroll listener compares the
     * avatar and name positions against it to decide which effects apply.
     */
    private int markPointY;
    /**
     * Backing list shared with the grid adapter; member results are appended here, and grid clicks
     * index into it by position.
     */
    private List<User> mListData = new ArrayList<>();
    private ReadCircleHomePageAdapter circleHomePageAdapter;
    private ImageView mBackground_img;
    private View showNameMark;

    @Override
    public int onSetLayoutId() {
        return R.layout.act_read_circle_home;
    }

    @Override
    public CircleHomeContract.Presenter onSetPresent() {
        return new CircleHomePresenter(this);
    }

    private PullZoomView pzv;

    @Override
    public void initView() {
        super.initView();
        mNbv = (NavigationBarView) findViewById(R.id.nbv);
        mBackground_img = (ImageView) findViewById(R.id.background_img);
        mRiv_photo = (RoundRectImageView) findViewById(R.id.rriv_user_icon);
        mTv_name = (TextView) findViewById(R.id.tv_name);
        mTv_Address = (TextView) findViewById(R.id.tv_address);
        mRl_join = (RelativeLayout) findViewById(R.id.rl_join_circle);
        mTv_introduction = (TextView) findViewById(R.id.tv_introduction);
        mT_family = (TextView) findViewById(R.id.tv_family);
        mGrid_circle_family = (ExpandGridView) findViewById(R.id.gridview_circle_family);
        mTv_scan = (TextView) findViewById(R.id.tv_scan);
        mTv_ExitClub = (TextView) findViewById(R.id.tv_exit_club);
        markPoint = findViewById(R.id.mark_point);
        showNameMark = findViewById(R.id.show_name_mark);
        show_name = (TextView) findViewById(R.id.show_name);
        locationClient = new AMapLocationClient(getApplicationContext());
        // Posting defers the measurement until after the views are laid out; measured any earlier,
        // getLocationOnScreen would not give their final positions.
        markPoint.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                markPoint.getLocationOnScreen(location);
                markPointY = location[1];

                int[] location1 = new int[2];
                mTv_name.getLocationOnScreen(location1);
                tv_nameY = location1[1];

                int[] location2 = new int[2];
                showNameMark.getLocationOnScreen(location2);
                int showNameMarkY = location2[1];

                int[] location3 = new int[2];
                show_name.getLocationOnScreen(location3);
                int showNameY = location3[1];

                // Vertical gap between the show_name_mark view and the second name label, which
                // caps how far that label may slide; for example a mark at 300 px and a label at
                // 220 px give 80.
                distance = Math.abs(showNameMarkY - showNameY);
            }
        });
    }

    private int distance;

    @Override
    public void initData() {
        // Falls back to -1 when no id was passed, which keeps bindEvent from sending any request.
        clubId = getIntent().getIntExtra("club_id", -1);//接收id，请求俱乐部信息
        circleHomePageAdapter = new ReadCircleHomePageAdapter(this, mListData);
        mGrid_circle_family.setAdapter(circleHomePageAdapter);
        // A transparent selector removes the grid's default pressed highlight.
        mGrid_circle_family.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mGrid_circle_family.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, PersonHomeActivity.class);
                // position indexes mListData directly, which works because the adapter was built
                // on this same list.
                intent.putExtra("userId_key", mListData.get(position).user_id);
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public void bindEvent() {
        mNbv.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //分享
        NavigationBarView.OptionsButton optionsButton = new NavigationBarView.OptionsButton(R.mipmap.circle_share_top, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initShareUrlData();
            }
        });
        ArrayList<NavigationBarView.OptionsButton> optionsButtons = new ArrayList<>();
        optionsButtons.add(optionsButton);
        mNbv.addRightCustomViewOnActionBar(optionsButtons);
        mTv_scan.setOnClickListener(this);
        mRl_join.setOnClickListener(this);
        mTv_ExitClub.setOnClickListener(this);
        // Both requests answer through separate callbacks, so the header and the member grid fill
        // in independently of each other.
        if (clubId > 0) {
            presenter.GetClubsClubIdProfile(clubId + "");
            presenter.GetClubsClubIdUsers(clubId + "", null, null, null, 0, 10);
        }

        pzv = ((PullZoomView) findViewById(R.id.pzv));
        pzv.setIsParallax(true);
        pzv.setIsZoomEnable(true);
        pzv.setSensitive(1.5f);
        pzv.setZoomTime(500);
        pzv.setIsMove(false);
        setScrollListener();
        // The location is read once here as a snapshot and may be null; initCircleData uses
        // whatever this call returned.
        location = locationClient.getLastKnownLocation();//获取位置信息
        mTv_Address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map page is opened only with fine-location permission; otherwise the shared
                // permissions dialog is shown instead.
                if (PermissionChecker.checkSelfPermission(CircleHomeActivity.this, "android.permission.ACCESS_FINE_LOCATION") != PermissionChecker.PERMISSION_GRANTED) {
                    DialogManager.getInstance().showPermissionsDialog(CircleHomeActivity.this, PermissionsDialog.AccessFineLocationPermissions);
                } else {
                    if (getClubsClubIdResponse == null) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("it_location", getClubsClubIdResponse.location);
                    bundle.putString("it_circle_avatar", getClubsClubIdResponse.club_avatar);
                    turnToActHasAnim(CircleMarkerActivity.class, bundle);
                }
            }
        });
    }

    private double latMyLocation;
    private double lngMyLocation;
    private String city;
    private String district;
    private AMapLocation location;
    private AMapLocationClient locationClient = null;

    /**
     * Called only from the profile success callback, so getClubsClubIdResponse is set whenever
     * this runs.
     */
    private void initCircleData() {
        int distance1 = 0;
        // The device location and the club location are both needed for a distance; when either is
        // absent, distance1 stays 0 and the address reads 0 metres.
        if (location != null && getClubsClubIdResponse.location != null) {
            latMyLocation = location.getLatitude();//获取纬度
            lngMyLocation = location.getLongitude();//获取经度
            // The club's coordinates arrive as strings and are parsed here; the cast drops the
            // fraction, so 1234.7 m is shown as 1234.
            distance1 = (int) Utils.getDistance(latMyLocation, lngMyLocation, Double.parseDouble(getClubsClubIdResponse.location.latitude), Double.parseDouble(getClubsClubIdResponse.location.longitude));
        }
        ImageLoadUtils.loadImage(getClubsClubIdResponse.club_avatar, mRiv_photo);
        if (!TextUtils.isEmpty(getClubsClubIdResponse.club_name)) {
            mTv_name.setText(getClubsClubIdResponse.club_name);
            show_name.setText(getClubsClubIdResponse.club_name);
        }
        // When the profile has no location, city and district keep whatever an earlier load stored
        // in these fields.
        if (getClubsClubIdResponse.location != null) {
            city = getClubsClubIdResponse.location.city;
            district = getClubsClubIdResponse.location.district;
        }
        // Builds the address line as city and district, then a slash, then the distance in metres,
        // for example the city, the district, " / " and 1234.
        mTv_Address.setText(city + district + " / " + "距离" + distance1 + "米");
        if (!TextUtils.isEmpty(getClubsClubIdResponse.club_desc)) {
            mTv_introduction.setText(getClubsClubIdResponse.club_desc);
        }
        mT_family.setText("阅读家庭 (" + getClubsClubIdResponse.members_count + ")");
        // A null or zero is_joined counts as not a member, so the join button shows and the exit
        // button hides.
        if (getClubsClubIdResponse.is_joined != null && getClubsClubIdResponse.is_joined > 0) {//已经是成员了
            mRl_join.setVisibility(View.GONE);
            mTv_ExitClub.setVisibility(View.VISIBLE);
        } else {
            mRl_join.setVisibility(View.VISIBLE);
            mTv_ExitClub.setVisibility(View.GONE);
        }
        // Checked last so that it overrides the membership branch: the club owner sees neither the
        // join nor the exit control.
        if (getClubsClubIdResponse.user_id == BaseApplication.getUser().user_id) {//群主
            mRl_join.setVisibility(View.GONE);
            mTv_ExitClub.setVisibility(View.GONE);
        }

    }

    private void setScrollListener() {
        pzv.setOnScrollListener(new PullZoomView.OnScrollListener() {
            @Override
            public void onHeaderScroll(int currentY, int maxY) {

            }

            /**
             * 内部控件滚动时调用，主要作用于 top bar
             * @param x             内部控件 X 坐标
             * @param y             内部控件 Y 坐标
             * @param oldX          内部控件原先 X 坐标
             * @param oldY          内部控件原先 Y 坐标
             */
            @Override
            public void onContentScroll(int x, int y, int oldX, int oldY) {
                // The navigation bar fades in over the first 100 dp of content scroll.
                int scrollT = DimenUtils.dp2px(100f);
                if (y <= scrollT) {
                    // Alpha grows linearly with y; at y equal to half of scrollT it is 255 × 0.5 =
                    // 127.5, truncated to 127, and from scrollT onward the else branch keeps it
                    // fully opaque.
                    mNbv.setBackgroundColor(Color.argb(
                            (int) (0 + 255 * 1f * y / (scrollT * 1.0f)),
                            176,
                            228,
                            219));//透明变化
                } else {
                    mNbv.setBackgroundColor(Color.argb(255, 176, 228, 219));
                }
                int[] location = new int[2];
                mRiv_photo.getLocationOnScreen(location);
                int pty = location[1];
                // The avatar shrinks only while its top stays at least 15 dp below the mark; the
                // scale 1 − 0.7·y/200dp gives 0.65 at y = 100 dp.
                if (pty >= markPointY + DimenUtils.dp2px(15)) {
                    float vS = 1.0f - y * 1.0f * 0.7f / (DimenUtils.dp2px(200) * 1.0f);
                    mRiv_photo.setScaleX(vS * 1.0f);
                    mRiv_photo.setScaleY(vS * 1.0f);
                    // A bottom-centre pivot makes the avatar shrink toward its base instead of
                    // toward its middle.
                    mRiv_photo.setPivotX(mRiv_photo.getWidth() / 2);
                    mRiv_photo.setPivotY(mRiv_photo.getHeight());
                }
                if (pty >= markPointY) {
                    // Alpha is 1 − (0.7·y/33.5dp)/4, so at y = 33.5 dp it is 0.825 and it reaches
                    // 0 near y ≈ 191 dp.
                    float vA = y * 1.0f * 0.7f / (DimenUtils.dp2px(33.5f) * 1.0f);
                    mTv_name.setAlpha(1.0f - vA / 4.0f);//透明变化
                }
                int[] location1 = new int[2];
                mTv_name.getLocationOnScreen(location1);
                int tv_y = location1[1];
                int distance = DimenUtils.dp2px(230);
                // Once the first name has scrolled up to the mark, the second label moves by 230
                // dp minus y; a move whose size reaches the measured distance is pinned at
                // −distance. With 690 px for 230 dp and a distance of 80, y = 650 gives 40 and y =
                // 800 gives −110, pinned to −80.
                if (tv_y <= markPointY) {

                    float vA = distance * 1.0f - y * 1.0f;
                    KLog.e("move", vA);
                    if (Math.abs(vA) >= CircleHomeActivity.this.distance) {
                        vA = -CircleHomeActivity.this.distance;
                    }
                    show_name.setTranslationY(vA);
                } else {
                    // The label returns to its resting place only while y is within 230 dp; beyond
                    // that it keeps its last translation.
                    if (y <= distance) {
                        show_name.setTranslationY(0);
                    }
                }
            }

            /**
             * 滚动时调用
             * @param x 内部控件 X 坐标
             * @param y 内部控件 Y 坐标
             * @param oldX 内部控件原先 X 坐标
             * @param oldY 内部控件原先 Y 坐标
             */
            public void onScroll(int x, int y, int oldX, int oldY) {

            }
        });
    }

    private int tv_nameY;

    @Override
    public void onClick(View v) {
        // One click handler serves the three views that bindEvent registers with this activity,
        // chosen by view id.
        int id = v.getId();
        if (id == R.id.tv_scan) {
            toReadFamilyClick();
        } else if (id == R.id.rl_join_circle) {
            onJoinClubClick();
        } else if (id == R.id.tv_exit_club) {
            onExitClubClick();
        }
    }

    /**
     * 阅读家庭
     */
    private void toReadFamilyClick() {
        Intent intent = new Intent(this, ReadFamilyActivity.class);
        // Passes the club id along with a flag telling ReadFamilyActivity where it was opened
        // from.
        intent.putExtra("club_id", clubId);
        intent.putExtra("it_from_where", true);
        startActivity(intent);
    }

    /**
     * 点击加入圈子按钮
     */
    private void onJoinClubClick() {
        if (checkHttp()) {
        }
    }

    /**
     * 点击退出
     */
    private void onExitClubClick() {
    }

    private ActionSheetDialog mActionSheetDialog;

    /**
     * 点击分享按钮
     */
    private void initShareUrlData() {
        // Sharing needs both the loaded profile and its share block; without either, the click is
        // ignored.
        if (getClubsClubIdResponse == null || getClubsClubIdResponse.share == null) {
            return;
        }
        //分享
        UtilsCollection.sThirdShareService.createActivityShareWindow(this, getClubsClubIdResponse.share.url,
                getClubsClubIdResponse.share.title,
                getClubsClubIdResponse.share.content,
                getClubsClubIdResponse.share.image);

    }

    private void showActionSheet(int chooseMemCon, boolean isManager) {
        mActionSheetDialog.innerAnimDuration(250L);
        mActionSheetDialog.layoutAnimation(null);
        mActionSheetDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        mActionSheetDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //销毁定位客户端
        if (locationClient != null) {
            // The location client is released and the field cleared so the reference is not kept
            // after the activity is destroyed.
            locationClient.onDestroy();
            locationClient = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void GetClubsClubId_Success(GetClubsClubIdProfileResponse getClubsClubIdResponse) {
        // The field must be set before initCircleData, which reads everything from it.
        this.getClubsClubIdResponse = getClubsClubIdResponse;
        initCircleData();
    }

    @Override
    public void GetClubsClubId_Fail(Exception e) {
    }

    @Override
    public void GetClubsClubIdUsers_Success(GetClubsClubIdUsersResponse getClubsClubIdUsersResponse) {
        this.getClubsClubIdUsersResponse = getClubsClubIdUsersResponse;
        // New members are appended to what the list already holds, and notifyDataSetChanged makes
        // the grid redraw with them.
        mListData.addAll(this.getClubsClubIdUsersResponse.items);
        circleHomePageAdapter.notifyDataSetChanged();
    }

    @Override
    public void GetClubsClubIdUsers_Fail(Exception e) {

    }

    @Override
    public void PutClubsClubIdApplications_Success() {
        ToastUtils.showShort("加入圈子成功");
        // After a successful join the page closes instead of refreshing itself.
        finish();
    }

    @Override
    public void PutClubsClubIdApplications_Fail() {

    }

    @Override
    public void DeleteClubsClubIdUsersUserId_Success() {
        // Reloads the profile with the id from the loaded response, which refreshes the member
        // count and the join and exit controls.
        presenter.GetClubsClubIdProfile(getClubsClubIdResponse.club_id + "");
    }

    @Override
    public void DeleteClubsClubIdUsersUserId_Fail() {

    }

    @Override
    protected String setReportPagerName() {
        return null;
    }
}
