/*
 * Builds a user's profile screen: a header with cover, avatar, name, signature, area, follower
 * counts, follow button, babies and up to three missions, above a paged list of that user's
 * contents. bindMoreEvent starts three presenter requests (profile, missions, first contents
 * page), and the matching _Success/_Fail callbacks fill the header, the mission list and the
 * shared mDataList. A scroll listener fades the title bar and blur overlay, shrinks the avatar and
 * slides the title name. A header-drag listener stretches the cover, and resetHeaderBgView shrinks
 * it back, starting a full refresh when it was pulled far enough. Event-bus events and
 * pull-to-refresh all reload data through userRefresh or getUserData.
 */
package com.zalverio.circle.read_circle;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.zalverio.circle.R;
import com.zalverio.circle.read_circle.adapter.BabyHorizontalAdapter;
import com.zalverio.circle.read_circle.adapter.PersonMissionsAdapter;
import com.zalverio.circle.read_circle.adapter.ReadCircleAdapter2;
import com.zalverio.circle.read_circle.contract.PersonHomeContract;
import com.zalverio.circle.read_circle.presenter.PersonHomePresenter;
import com.zalverio.widget.CircleImageView;
import com.zalverio.widget.NavigationBarView;
import com.socks.library.KLog;

import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.api.data.response.content.GetUsersUserIdContentsResponse;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.api.data.response.global.ImagesBean;
import zalverio.com.api.data.response.global.PlaySet;
import zalverio.com.api.data.response.mission.GetUsersUserIdMissionsResponse;
import zalverio.com.api.data.response.mission.UserMissions;
import zalverio.com.api.data.response.user.GetUsersUserIdResponse;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.BasePtrStyleOffsetLoadActivity;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.cons.Constants;
import zalverio.com.hbase.eventbusbean.AccountEvent;
import zalverio.com.hbase.eventbusbean.WriteDiaryLocalRefreshEvent;
import zalverio.com.hbase.eventbusbean.WriteDiaryRefreshEvent;
import zalverio.com.hbase.eventbusbean.WriteMissionRefreshEvent;
import zalverio.com.hbase.listener.OnBabyItemClickListener;
import zalverio.com.hbase.listener.SimpleOnItemClickListener;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.op.BlurUtil;
import zalverio.com.utilscollection.op.DimenUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description : 个人首页
 */
@Route(path = "/circle/PersonHomeActivity")
public class PersonHomeActivity extends BasePtrStyleOffsetLoadActivity<Content, PersonHomeContract.Presenter, GetUsersUserIdContentsResponse> implements PersonHomeContract.View {

    private NavigationBarView mNbv;
    private CircleImageView mRoundImageView;//  头像
    private RelativeLayout mRl_user_icon;
    private TextView mTvName, mTvSignature, mTvArea, mTvFans, mTvAttention, mTv_diary_number; //名字，个性签名，地址，粉丝，关注
    private ImageView mIvAttentionStatus, backgroundImg, backgroundImg1;//关注状态
    private ImageView iv_title_img;
    private RelativeLayout Rl_to_edit, rl_no_data, mRl_circle_baby;//跳转到编辑界面,diary列表是否有数据，如果没有数据就显示占位图
    private RecyclerView mRv, mRecyclerview_top_mission;//宝贝列表
    private TextView mTv_missions_more;
    private List<Baby> mBabyData = new ArrayList<>();//宝贝的数据源
    private BabyHorizontalAdapter mBabyAdapter;
    private int baby_id;
    private Bitmap sBlurBg;//模糊图片
    private View headerView, markPoint, showNameMark, line;
    /**
     * Screen y positions measured once after layout; markPointY is the line the avatar and name
     * are compared against while scrolling.
     */
    private int markPointY, tv_nameY;//markPointY：mark点的位置，tv_nameY名字的位置
    private TextView tv_name, show_name;//显示的名字
    /**
     * Largest distance show_name may be translated, set to the vertical gap between showNameMark
     * and show_name.
     */
    private int distance;
    private HBMediaManager mHbMediaManager;
    private int mUserId;
    /**
     * Passed unchanged to the contents adapter, so the adapter starts with no current content.
     */
    private int mCurrentContentId = Common.INVALID_INT_VALUE;
    private ArrayList<PlaySet> mVideoData = new ArrayList<>();
    private List<Content> mListData = new ArrayList<>();
    private List<Integer> mSelectedUserIds = new ArrayList<>();
    private List<String> mPraisedContentIds = new ArrayList<>();
    /**
     * Whose profile is shown; read from the "userId_key" extra, -1 when absent, and sent as a
     * string in every request.
     */
    private Integer mIntentUserId;
    private GetUsersUserIdContentsResponse contentsResponse;
    private GetUsersUserIdResponse getUsersUserIdResponse;
    /**
     * backgroundHeight holds the last stretched cover height computed while the header is dragged.
     */
    private double measuredValue, backgroundHeight;
    /**
     * Resting cover height; the scroll math, the stretch floor and the refresh threshold are all
     * based on it.
     */
    private int backgroundImgMeasuredHeight = DimenUtils.dp2px(151);//背景高度
    /**
     * Upper limit for the damped height tracked while dragging the header.
     */
    private int maxBackgroundImgMeasuredHeight = DimenUtils.dp2px(302);//拉伸背景所能达到的最大高度
    private List<UserMissions> mMissionsData = new ArrayList<>();
    private PersonMissionsAdapter mMissionsAdapter;

    @Override
    public int onSetLayoutId() {
        return R.layout.act_person_home;
    }

    @Override
    public PersonHomeContract.Presenter onSetPresent() {
        return new PersonHomePresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        mNbv = (NavigationBarView) findViewById(R.id.nbv);
        markPoint = findViewById(R.id.mark_point);
        showNameMark = findViewById(R.id.show_name_mark);
        show_name = (TextView) findViewById(R.id.show_name);
        iv_title_img = (ImageView) findViewById(R.id.iv_title_img);
    }

    @Override
    public void initMoreData() {
        // Both extras default to -1 when the launching intent does not carry them.
        mIntentUserId = getIntent().getIntExtra("userId_key", -1);
        baby_id = getIntent().getIntExtra("it_baby_id", -1);
        // The header must be built here, because bindMoreEvent sets listeners on its views and the
        // baby adapter below is attached to its RecyclerView.
        setHeadView();
        mRecyclerview.setEnableReboundDown(true);
        // Measuring is deferred with post so the views are laid out and getLocationOnScreen gives
        // real positions. Until this runs, markPointY and distance stay 0.
        markPoint.post(new Runnable() {
            @Override
            public void run() {
                //获取markPoint距离屏幕y坐标
                int[] i = new int[2];
                markPoint.getLocationOnScreen(i);
                markPointY = i[1];
                //名字距离屏幕的y坐标
                int[] j = new int[2];
                mTvName.getLocationOnScreen(j);
                tv_nameY = j[1];
                //获取show_name_mark距离屏幕y坐标
                int[] k = new int[2];
                showNameMark.getLocationOnScreen(k);
                int mShowNameMarkY = k[1];
                //获取show_name距离屏幕y坐标
                int[] l = new int[2];
                show_name.getLocationOnScreen(l);
                int mShowNameY = l[1];
                //发生滑动的时候：根据mark和show_name2者之间的远近进程设置show_name的滚动距离
                distance = Math.abs(mShowNameMarkY - mShowNameY);
            }
        });
        //宝贝itemd
        mBabyAdapter = new BabyHorizontalAdapter(this, new OnBabyItemClickListener() {
            @Override
            public void onBabyItemClick(View view, int position) {
            }

            @Override
            public void onAddItemClick(View view, int position) {

            }
        }, mBabyData);
        mRv.setAdapter(mBabyAdapter);
    }

    /**
     * Inflates the list header, which holds every profile view, and registers it as the outer
     * adapter's header. It stays hidden until initUserData makes it visible.
     */
    private void setHeadView() {
        headerView = LayoutInflater.from(mContext).inflate(R.layout.act_person_home_top, null);
        mRoundImageView = (CircleImageView) headerView.findViewById(R.id.riv_user_icon);
        mRl_user_icon = (RelativeLayout) headerView.findViewById(R.id.rl_user_icon);
        mTvName = (TextView) headerView.findViewById(R.id.tv_name);
        mTvSignature = (TextView) headerView.findViewById(R.id.tv_signature);
        mTv_diary_number = (TextView) headerView.findViewById(R.id.tv_diary_number);
        mTvArea = (TextView) headerView.findViewById(R.id.tv_area);
        mTvFans = (TextView) headerView.findViewById(R.id.tv_fans);
        mTvAttention = (TextView) headerView.findViewById(R.id.tv_attention);
        mIvAttentionStatus = (ImageView) headerView.findViewById(R.id.iv_attention_status);
        Rl_to_edit = (RelativeLayout) headerView.findViewById(R.id.rl_to_edit);
        backgroundImg = (ImageView) headerView.findViewById(R.id.background_img);
        backgroundImg1 = (ImageView) headerView.findViewById(R.id.background_img1);
        line = headerView.findViewById(R.id.line);
        rl_no_data = (RelativeLayout) headerView.findViewById(R.id.rl_no_data);

        mRl_circle_baby = (RelativeLayout) headerView.findViewById(R.id.rl_circle_baby);
        mRv = (RecyclerView) headerView.findViewById(R.id.rv_circle_baby);
        // Horizontal strip for babies; GetUsersUserId_Success fills it.
        mRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRv.setItemAnimator(new DefaultItemAnimator());

        mTv_missions_more = (TextView) headerView.findViewById(R.id.tv_missions_more);
        mTv_missions_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("it_from_where", "from_personhomeactivity");
                // mIntentUserId is read when the link is clicked, so the mission list opens for
                // the profile's user.
                bundle.putInt("it_user_id", mIntentUserId);
                ARouter.getInstance().build("/mine/MyMissionsActivity").with(bundle).navigation();
            }
        });
        mRecyclerview_top_mission = (RecyclerView) headerView.findViewById(R.id.recyclerview);
        // The missions adapter must exist before setRecycleview, because that method attaches the
        // mMissionsAdapter field and not a parameter.
        mMissionsAdapter = new PersonMissionsAdapter(mContext, mMissionsData, mIntentUserId);
        setRecycleview(mRecyclerview_top_mission, mMissionsData);
        mRecyclerViewAdapter.addHeaderView(headerView);
        // Kept hidden so a half-empty header is not shown before the profile loads or after it
        // fails.
        headerView.setVisibility(View.GONE);
    }

    @Override
    public void showOverLay(String contentType) {
        // An "empty" state never uses the overlay; an empty contents list shows the rl_no_data
        // placeholder inside the header instead.
        if ("empty".equals(contentType)) {
            return;
        }
        if (overLay != null) {
            overLay.show(contentType);
        }
    }

    /**
     * Sets up the nested mission list inside the header; the parameter names shadow the fields of
     * the same names.
     */
    private void setRecycleview(RecyclerView mRecyclerview, List<UserMissions> mMissionsData) {
        // Vertical scrolling is turned off so this list never scrolls on its own inside the outer
        // list; it holds at most three rows.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;//禁止滑动
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(layoutManager);
        mRecyclerview.setAdapter(mMissionsAdapter);
        mMissionsAdapter.setOnItemClickListener(new SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // The tapped row is looked up in the field list that
                // GetUsersUserIdMissions_Success fills.
                UserMissions userMissions = PersonHomeActivity.this.mMissionsData.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("usermissions_data", userMissions);
                // The preview screen is reached by action string and default category, so it is
                // resolved through intent filters, not by class.
                Intent intent = new Intent();
                intent.setAction("com.zalverio.mine.mission.MissionsPreviewActivity");//动作
                intent.putExtras(bundle);
                intent.addCategory(Intent.CATEGORY_DEFAULT);//类别
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Fills the header from getUsersUserIdResponse, so it must run after that field is set. It
     * reads location.province and location.city directly, which needs a non-null location.
     */
    private void initUserData() {
        String avatar = getUsersUserIdResponse.avatar;
        String signature = getUsersUserIdResponse.signature;

        Integer user_id = getUsersUserIdResponse.user_id;
        String user_name = getUsersUserIdResponse.user_name;
        String province = getUsersUserIdResponse.location.province;
        String city = getUsersUserIdResponse.location.city;
        ImageLoadUtils.loadImage(avatar, mRoundImageView, R.mipmap.default_avatar);
        ImageLoadUtils.loadImage(backgroundImg, R.mipmap.person_background_img, getUsersUserIdResponse.cover);
        //用户名
        if (!TextUtils.isEmpty(user_name)) {
            mTvName.setText(user_name);
            show_name.setText(user_name);
        }

        //个性签名
        if (TextUtils.isEmpty(signature)) {
            mTvSignature.setVisibility(View.GONE);
        } else {
            mTvSignature.setVisibility(View.VISIBLE);
            mTvSignature.setText(signature);
        }

        // The area is hidden only when both parts are empty; otherwise they are joined with a
        // full-width comma.
        if (TextUtils.isEmpty(city) && TextUtils.isEmpty(province)) {
            mTvArea.setVisibility(View.GONE);
        } else {
            mTvArea.setText(province + "，" + city);
            mTvArea.setVisibility(View.VISIBLE);
        }

        Integer followers_count = getUsersUserIdResponse.followers_count;
        Integer following_count = getUsersUserIdResponse.following_count;
        Integer friend_status = getUsersUserIdResponse.friend_status;
        Integer contents_count = getUsersUserIdResponse.contents_count;

        // A null count leaves whatever text the layout already shows.
        if (followers_count != null) {
            mTvFans.setText("  " + "粉丝" + followers_count);
        }
        if (following_count != null) {
            mTvAttention.setText("，" + "关注" + following_count);
        }

        //login user
        if (user_id == BaseApplication.getUserId()) {
            mIvAttentionStatus.setVisibility(View.GONE);
            Rl_to_edit.setVisibility(View.VISIBLE);
        } else {
            mIvAttentionStatus.setVisibility(View.VISIBLE);
            Rl_to_edit.setVisibility(View.GONE);
            // The icon follows friend_status: following shows "followed", followed-by or stranger
            // shows "follow", and mutual shows "mutual". Any other value keeps the previous icon.
            if (friend_status == Constants.FRIEND_STATUS.FOLLOWING_SIDE) {//关注
                mIvAttentionStatus.setImageResource(R.mipmap.attentioned);
            } else if (friend_status == Constants.FRIEND_STATUS.FOLLOWED_SIDE || friend_status == Constants.FRIEND_STATUS.STRANGER) {//未关注
                mIvAttentionStatus.setImageResource(R.mipmap.to_attention);
            } else if (friend_status == Constants.FRIEND_STATUS.FRIEND) {//互相关注
                mIvAttentionStatus.setImageResource(R.mipmap.mutual_attention);
            }
        }
        mTv_diary_number.setText("(" + contents_count + ")");

        headerView.setVisibility(View.VISIBLE);
        // After 1000 ms, a blurred copy of backgroundImg's current content is put into
        // backgroundImg1. The overlay and the white title bar both start at alpha 0, and the
        // scroll listener raises them.
        iv_title_img.postDelayed(new Runnable() {
            @Override
            public void run() {
                sBlurBg = BlurUtil.getBlurImgFromView(backgroundImg);
                iv_title_img.setBackgroundColor(getResources().getColor(R.color.bg_white));
                iv_title_img.setAlpha(0f);
                backgroundImg1.setImageBitmap(sBlurBg);
                backgroundImg1.setAlpha(0f);
            }
        }, 1000);

    }

    /**
     * Wires clicks and scrolling, then sends the first profile, missions and contents requests
     * (offset mNextOffset, page size 10).
     */
    @Override
    public void bindMoreEvent() {
        mNbv.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mNbv.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initShareUrlData();
            }
        });
        //设置关注点击监听
        mIvAttentionStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Strangers and users who only follow you get a follow request; following and
                // mutual get an unfollow. This reads the loaded profile, so it depends on
                // GetUsersUserId_Success having run.
                if (getUsersUserIdResponse.friend_status == Constants.FRIEND_STATUS.STRANGER || getUsersUserIdResponse.friend_status == Constants.FRIEND_STATUS.FOLLOWED_SIDE) {
                    presenter.PutFollowingUserId(getUsersUserIdResponse.user_id + "");
                } else {
                    presenter.DeleteFollowingUserId(getUsersUserIdResponse.user_id + "");
                }
            }
        });
        //设置编辑点击的监听
        Rl_to_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/mine/UserInfoActivity").navigation();
            }
        });
        //设置recyclerview的滚动监听
        setScrollListener();

        // The list's own pull-to-refresh is off; stretching the header past the threshold in
        // resetHeaderBgView refreshes instead.
        mRecyclerview.setPullRefreshEnabled(false);

        getUserData();

        presenter.GetUsersUserIdMissions(mIntentUserId + "", 1);

        presenter.GetUsersUserIdContents(mIntentUserId + "", null, mNextOffset, 10);
        // Only the owner can open the cover in the viewer. Its screen position and size are passed
        // so the viewer can animate from the tapped image.
        if (mIntentUserId == BaseApplication.getUserId()) {
            backgroundImg1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int[] location = new int[2];
                    //获取在整个屏幕内的绝对坐标值
                    view.getLocationOnScreen(location);
                    int x = location[0];
                    int y = location[1];
                    //获得控件的宽和高
                    int width = backgroundImg1.getWidth();
                    int height = backgroundImg1.getHeight();
                    ArrayList<ImagesBean> imagesBeanList = new ArrayList<>();
                    ImagesBean imagesBean = new ImagesBean();
                    imagesBean.url = getUsersUserIdResponse.cover;
                    imagesBeanList.add(imagesBean);
                    Bundle bundle = new Bundle();
                    bundle.putInt("left", x);
                    bundle.putInt("top", y);
                    bundle.putInt("it_img_width", width);
                    bundle.putInt("it_img_height", height);
                    bundle.putBoolean("it_should_animation", true);
                    bundle.putSerializable("it_images", imagesBeanList);//images
                    bundle.putInt("it_position", 0);//position
                    bundle.putBoolean("it_show_close_icon", true);
                    ARouter.getInstance().build("/pic/PicViewerActivity").with(bundle).navigation();
                }
            });
        }
        // The avatar opens in the same viewer for any profile, using the avatar container's bounds
        // as the animation start.
        mRl_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int[] location = new int[2];
                //获取在整个屏幕内的绝对坐标值
                view.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                //获得控件的宽和高
                int width = mRl_user_icon.getWidth();
                int height = mRl_user_icon.getHeight();
                ArrayList<ImagesBean> imagesBeanList = new ArrayList<>();
                ImagesBean imagesBean = new ImagesBean();
                imagesBean.url = getUsersUserIdResponse.avatar;
                imagesBeanList.add(imagesBean);
                Bundle bundle = new Bundle();
                bundle.putInt("left", x);
                bundle.putInt("top", y);
                bundle.putInt("it_img_width", width);
                bundle.putInt("it_img_height", height);
                bundle.putBoolean("it_should_animation", true);
                bundle.putSerializable("it_images", imagesBeanList);//images
                bundle.putInt("it_position", 0);//position
                bundle.putBoolean("it_show_close_icon", true);
                ARouter.getInstance().build("/pic/PicViewerActivity").with(bundle).navigation();
            }
        });
    }

    /**
     * Reloads only the profile header; many paths call it to refresh counts or follow status.
     */
    private void getUserData() {
        presenter.GetUsersUserId(mIntentUserId + "");

    }

    private void setScrollListener() {
        mRecyclerview.setLScrollListener(new LRecyclerView.LScrollListener() {
            private int twentyOneDp = DimenUtils.dp2px(21);
            private int fiftyDp = DimenUtils.dp2px(50);


            // distanceY is treated as the list's scroll offset and compared against fixed dp
            // limits, so each effect below is set again from scratch on every call.
            @Override
            public void onScrolled(int distanceX, int distanceY) {


                KLog.d("distanceY=" + distanceY);
                //最多滑动
                int scrollDimen = DimenUtils.dp2px(50);
                //获取头像一个控件4个点的位置
                int[] round_user_icon = new int[2];
                mRoundImageView.getLocationOnScreen(round_user_icon);
                int mHeadSleLocationY = round_user_icon[1];//获取控件的左上角y

                //根据头像位置显示标题背景
                if (mHeadSleLocationY - DimenUtils.dp2px(21 + 2) <= scrollDimen) {
                    iv_title_img.setAlpha(1f);
                } else {
                    iv_title_img.setAlpha(0f);
                }
                //头像缩放
                float scale = 0.5f;
                float newScale = 0.77f;
                // Scale is 1 - 0.77·distanceY/151dp. For example, at 3x density (151dp = 453 px),
                // distanceY 100 gives about 0.83. Below 0.5 (about 98dp of scroll) the avatar
                // keeps its last scale.
                float userIconSacle = (newScale * distanceY * 1f) / (backgroundImgMeasuredHeight * 1f);
                KLog.e("scale", userIconSacle);
                //缩小的数值
                float newValue = 1.0f - userIconSacle;
                if (newValue >= scale) {
                    mRl_user_icon.setScaleX(newValue * 1f);
                    mRl_user_icon.setScaleY(newValue * 1f);
                    // Pivoting at bottom-centre keeps the avatar's bottom edge in place while it
                    // shrinks.
                    mRl_user_icon.setPivotX(mRoundImageView.getWidth() / 2);
                    mRl_user_icon.setPivotY(mRoundImageView.getHeight());
                    mNbv.setmRightIconResId(R.mipmap.share_white);
                    mNbv.setmLeftIconResId(R.mipmap.back);
                    mNbv.shouldShowLine(false);
                } else {
                    // Past the shrink limit the nav bar switches to green icons with a divider,
                    // for the now-opaque title bar.
                    mNbv.setmRightIconResId(R.mipmap.hb_icon_share_green);
                    mNbv.setmLeftIconResId(R.mipmap.hb_icon_back_green);
                    mNbv.shouldShowLine(true);

                }
                //头像还未越过mark点时
                if (mHeadSleLocationY >= markPointY) {
                    //这里计算名字的值
                    float newScale2 = 0.70f;
                    // Alpha is 1 - (0.70·distanceY/33.5dp)/4. For example, at distanceY = 33.5dp
                    // it is 1 - 0.175 = 0.825. It only updates while the avatar is still below the
                    // mark.
                    float tvNameScale = (newScale2 * distanceY * 1f) / (DimenUtils.dp2px(33.5f) * 1f);
                    mTvName.setAlpha(1f - tvNameScale / 4f);
                }

                //背景模糊图透明度
                if (mHeadSleLocationY <= backgroundImgMeasuredHeight) {
                    // The blur overlay reaches full opacity after 50dp of scroll and is clamped to
                    // [0, 1]. It resets to 0 whenever the avatar sits lower than the cover height.
                    float alphaScale = distanceY * 1f / (scrollDimen * 1f);
                    float alpha = alphaScale;
                    if (alphaScale > 1) {
                        alpha = 1;
                    } else if (alphaScale < 0) {
                        alpha = 0;
                    }
                    KLog.d("alpha=" + alpha);
                    //头部高斯模糊处理
                    backgroundImg1.setAlpha(alpha);
                } else {
                    //重置
                    backgroundImg1.setAlpha(0f);
                }

                int[] location2 = new int[2];
                mTvName.getLocationOnScreen(location2);
                int tv_name = location2[1];
                int distanceYCompare = DimenUtils.dp2px(151);
                // Once the header name reaches the mark, show_name moves by 151dp - distanceY. Any
                // value whose size reaches distance becomes -distance. For example, with distance
                // 60 and 151dp = 453 px, distanceY 420 gives +33 and 520 gives -60.
                if (tv_name <= markPointY) {
                    float vId_name = 1f*distanceYCompare - distanceY;
                    if(Math.abs(vId_name)>=distance){
                        vId_name=-distance;
                    }
                    show_name.setTranslationY(vId_name);
                }else if (distanceY <= distanceYCompare) {
                    show_name.setTranslationY(0f);
                }
            }

            @Override
            public void onScrollStateChanged(int state) {
                KLog.d("onScrollStateChanged=" + state);
            }

            @Override
            public void onScrollDown() {
            }

            @Override
            public void onScrollUp() {
            }

        });
        mRecyclerview.setOnScrollHeaderListener(new LRecyclerView.OnScrollHeaderListener(){
            //头部移动
            int temp = 1;

            @Override
            public boolean onScrollHeaderMove(boolean mIsOnTouch, ArrayList<View> childs, float distanceY) {
                ViewGroup.LayoutParams params = backgroundImg.getLayoutParams();
                if (temp == 1) {
                    temp = backgroundImgMeasuredHeight;
                }
                //新的高度
                float finalHeight = temp + distanceY / 2.2f;
                temp = (int) finalHeight;
                temp = Math.min(maxBackgroundImgMeasuredHeight, temp);
                double bai_fen_bi = (maxBackgroundImgMeasuredHeight - temp) * 1f / backgroundImgMeasuredHeight;
                // rate = 1 - sin((max - temp)/base). At the resting height the ratio is 1, giving
                // a rate of about 0.16; at the cap it is 0, giving a rate of 1. So an early 22 px
                // drag adds about 1.6 px, and a drag at the cap adds 10 px.
                double rate = 1 - Math.sin(bai_fen_bi);
                //最终获得的高度
                backgroundHeight = params.height + distanceY / 2.2f * rate;
                // Heights below the resting height are never applied, so dragging never shrinks
                // the cover.
                if (backgroundHeight >= backgroundImgMeasuredHeight) {
                    params.height = (int) backgroundHeight;
                }
                // Both images get the same LayoutParams object, so the blur overlay always matches
                // the cover's height.
                backgroundImg.setLayoutParams(params);
                backgroundImg1.setLayoutParams(params);
                return true;
            }

            @Override
            public void onScrollHeaderReset(boolean mIsOnTouch, ArrayList<View> childs) {
                resetHeaderBgView();
            }
        });
    }
    /**
     * Does nothing until a profile with share data has loaded.
     */
    private void initShareUrlData() {
        if (getUsersUserIdResponse != null && getUsersUserIdResponse.share != null) {
            UtilsCollection.sThirdShareService.createActivityShareWindow(this, getUsersUserIdResponse.share.url, getUsersUserIdResponse.share.title, getUsersUserIdResponse.share.content, getUsersUserIdResponse.share.image);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //分享完回调
        UtilsCollection.sThirdShareService.init().onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Creates the media manager that the lifecycle methods below forward to; until this runs,
     * those forwards are skipped.
     */
    @Override
    public MultiItemTypeAdapter<Content> setUpDataAdapter() {
        mHbMediaManager = new HBMediaManager();
        mUserId = BaseApplication.getUserId();
        mAdapter = new ReadCircleAdapter2(mContext, mDataList, mCurrentContentId, mUserId, mHbMediaManager, ReadCircleAdapter2.PERSON_TYPE_ADAPTER);
        return mAdapter;
    }

    /**
     * Full reload from the first page: profile, missions and contents.
     */
    @Override
    public void userRefresh() {
        mNextOffset = 0;
        getUserData();
        presenter.GetUsersUserIdMissions(mIntentUserId + "", 1);
        presenter.GetUsersUserIdContents(mIntentUserId + "", null, mNextOffset, 10);
    }

    /**
     * The profile is fetched again with each page so header counts stay current; contents continue
     * from mNextOffset.
     */
    @Override
    public void onLoadMore() {
        getUserData();
        presenter.GetUsersUserIdContents(mIntentUserId + "", null, mNextOffset, 10);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onDoPraiseSuccess(int position, int user_id) {

    }

    @Override
    public void onDoPraiseFailed(int position) {

    }

    @Override
    public void onCancelPraiseSuccess(int position, int user_id) {

    }

    @Override
    public void onCancelPraiseFailed(int position) {

    }

    /**
     * The shrink animator is cancelled first so its listener stops changing the header views once
     * the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
            mValueAnimator = null;
        }
        super.onDestroy();
    }

    @Override
    public void GetUsersUserId_Success(GetUsersUserIdResponse getUsersUserIdResponse) {
        // The field is stored before initUserData, which reads it.
        showOverLay("content");
        this.getUsersUserIdResponse = getUsersUserIdResponse;
        //宝贝列表
        if (this.getUsersUserIdResponse.babies != null && this.getUsersUserIdResponse.babies.size() != 0) {
            mRl_circle_baby.setVisibility(View.VISIBLE);
            mBabyData.clear();
            mBabyData.addAll(this.getUsersUserIdResponse.babies);
            mBabyAdapter.notifyDataSetChanged();
        } else {
            mRl_circle_baby.setVisibility(View.GONE);
        }
        initUserData();
    }

    @Override
    public void GetUsersUserId_Fail(Exception e) {
        // On failure the header is collapsed and hidden, and the error overlay shown.
        resetHeaderBgView();
        headerView.setVisibility(View.GONE);
        showOverLay("error");
    }


    /**
     * At most one shrink animation runs; each caller cancels the previous one before starting
     * another.
     */
    private ValueAnimator mValueAnimator;

    /**
     * 头部View重置
     */
    private void resetHeaderBgView() {
        // Nothing happens while the cover is at or below its resting height.
        int measuredHeight = backgroundImg.getMeasuredHeight();
        if (measuredHeight < backgroundImgMeasuredHeight) {
            return;
        }
        // For example, with a 302 px base, releasing above 453 px (1.5x) starts a refresh and
        // holds the cover at 362 px (1.2x). The contents callbacks call this method again, and
        // since 1.2x is under the threshold, that call shrinks it back to 302 px.
        if (measuredHeight > backgroundImgMeasuredHeight * 1.5 && !isRefresh) {
            if (mValueAnimator != null) {
                mValueAnimator.cancel();
            }
            isRefresh = true;
            startShrinkAnim((int) (backgroundImgMeasuredHeight * 1.2));
            userRefresh();
        } else {
            if (mValueAnimator != null) {
                mValueAnimator.cancel();
            }
            startShrinkAnim(backgroundImgMeasuredHeight);
        }
    }


    /**
     * 头部View恢复动画
     *
     * @param originHeight 目标高度
     */
    private void startShrinkAnim(int originHeight) {
        // Animates from the current layout height to the target over 200 ms, resizing cover and
        // blur overlay together.
        mValueAnimator = ValueAnimator.ofInt(backgroundImg.getLayoutParams().height, originHeight);
        mValueAnimator.setDuration(200).addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = backgroundImg.getLayoutParams();
            layoutParams.height = value;
            backgroundImg.setLayoutParams(layoutParams);
            backgroundImg1.setLayoutParams(layoutParams);
        });
        mValueAnimator.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountEvent event) {
        if (event != null) {
            // An account change only needs the header reloaded.
            getUserData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WriteDiaryLocalRefreshEvent event) {
        // Writing a diary changes the contents list, so everything is reloaded from the first
        // page.
        if (event != null) {
            mNextOffset = 0;
            userRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WriteDiaryRefreshEvent event) {
        if (event != null) {
            mNextOffset = 0;
            userRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WriteMissionRefreshEvent event) {
        // Unlike the handlers above, this one runs even when the event is null.
        mNextOffset = 0;
        userRefresh();
    }

    @Override
    public void GetUsersUserIdContents_Success(GetUsersUserIdContentsResponse response) {
        showOverLay("content");
        // Collapses a cover left stretched by a refresh, once the data arrives.
        resetHeaderBgView();
        contentsResponse = response;
        onGetDataSuccess(response);
        // With no contents, the loading footer is removed and the in-header placeholder is shown
        // instead.
        if(mDataList.isEmpty()){
            mRecyclerViewAdapter.removeFooterView(mCustomLoadingFooter);
            line.setVisibility(View.GONE);
            rl_no_data.setVisibility(View.VISIBLE);
        }else {
            mRecyclerViewAdapter.addFooterView(mCustomLoadingFooter);
            line.setVisibility(View.VISIBLE);
            rl_no_data.setVisibility(View.GONE);
        }
    }

    @Override
    public void GetUsersUserIdContents_Fail(Exception e) {
        // The header is collapsed on failure too, so a stretched cover never stays stuck.
        resetHeaderBgView();
        onGetDataError();
        showOverLay("error");
    }

    @Override
    public void PutFollowingUserId_Success() {
        // Reloads the profile so the follow icon and follower count reflect the change.
        getUserData();
        ToastUtils.showShort(R.string.following);
    }

    @Override
    public void PutFollowingUserId_Fail(Exception e) {
        ToastUtils.showShort(R.string.default_not_service);

    }

    @Override
    public void DeleteFollowingUserId_Success() {
        getUserData();
        ToastUtils.showShort(R.string.following_cancel);
    }

    @Override
    public void DeleteFollowingUserId_Fail(Exception e) {
        ToastUtils.showShort(R.string.default_not_service);

    }

    @Override
    public void GetUsersUserIdMissions_Success(GetUsersUserIdMissionsResponse response) {
        mMissionsData.clear();
        // At most three missions are shown. For example, 5 items keep the first 3 and show the
        // "more" link; null items leave the list empty.
        if (response.getItems() != null && response.getItems().size() <= 3) {
            mMissionsData.addAll(response.getItems());
            mTv_missions_more.setVisibility(View.GONE);
        } else if(response.getItems() != null){
            mMissionsData.addAll(response.getItems().subList(0, 3));
            mTv_missions_more.setVisibility(View.VISIBLE);
        }
        mMissionsAdapter.notifyDataSetChanged();
    }

    @Override
    public void GetUsersUserIdMissions_Fail() {

    }

    @Override
    public void onItemClick(View view, int position) {
        Bundle bundle = new Bundle();
        // Opens the tapped content's detail screen using its content_id from mDataList.
        bundle.putInt("Content_id", mDataList.get(position).content_id);
        Intent intent = new Intent(mContext, ReadCircleDetailActivity.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // These forwards are skipped until setUpDataAdapter has created the media manager.
        if (mHbMediaManager != null) {
            mHbMediaManager.onStart(mContext);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mHbMediaManager != null) {
            mHbMediaManager.onStop(mContext);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHbMediaManager != null) {
            mHbMediaManager.onPause();
        }
    }

    @Override
    protected String setReportPagerName() {
        return null;
    }
}
