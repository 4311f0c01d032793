/*
 * Shows a check-in mission card in one of two modes: a preview of a mission about to be created,
 * built from a CreateMissionsParam in the intent, or a description of an existing mission, taken
 * from a passed UserMissions and/or fetched by id through MissionsPreviewContract.Presenter.
 * initData chooses the mode. On the description path, setMissionsDesData binds the views and runs
 * one of the status methods, which set createTv's action plus a label text and color; it then uses
 * that label to build the title span. Creation goes through a confirmation dialog and the second
 * presenter. Its success callback posts an EventBus event, opens MissionsDetailsActivity and
 * finishes this screen.
 */
package com.zalverio.mine.mission;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.iwgang.simplifyspan.SimplifySpanBuild;
import cn.iwgang.simplifyspan.unit.SpecialLabelUnit;
import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalverio.mine.R;
import com.zalverio.mine.mission.contract.CreateMissionsContract;
import com.zalverio.mine.mission.contract.MissionsPreviewContract;
import com.zalverio.mine.mission.presenter.CreateMissionsPresenterImpl;
import com.zalverio.mine.mission.presenter.MissionsPreviewPresenterImpl;
import com.zalverio.widget.CircleImageView;
import com.zalverio.widget.NavigationBarView;
import com.socks.library.KLog;

import zalverio.com.api.data.param.mission.CreateMissionsParam;
import zalverio.com.api.data.response.global.ShareBean;
import zalverio.com.api.data.response.mission.UserMissions;
import zalverio.com.api.exception.HttpExceptionBean;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.eventbusbean.CreateMissionEvent;
import zalverio.com.hbase.eventbusbean.JoinMissionsSuccessEvent;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.hbase.utils.OptionsUtil;
import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.op.DimenUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/mine/MissionsPreviewActivity")
public class MissionsPreviewActivity extends HBaseActivity<MissionsPreviewContract.Presenter> implements MissionsPreviewContract.View, CreateMissionsContract.View2 {
    private TextView themeTitle,missionAnnouncementTv,missionsCycle,editTv,joinNumTv,createTv,userNameTv;
    private CircleImageView userImg,missisonsImg;
    private NavigationBarView nbv;
    /**
     * Assigned inside onSetPresent rather than at declaration, so it exists only after the base
     * class has run that hook; it handles creation and calls back into the
     * CreateMissionsContract.View2 methods below.
     */
    CreateMissionsPresenterImpl presenter2;
    CreateMissionsParam mCreateMissionsParam=null;
    boolean isCanCreate=false;
    /**
     * Holds the latest mission shown; the click listeners read this field rather than their
     * captured argument, so after a fetch they act on the refreshed data.
     */
    UserMissions mUserMissions=null;
    /**
     * colorInt and statusString feed the title label; these initial values stay in use when no
     * status branch in setMissionsDesData matches.
     */
    int colorInt=0xFF38A7D8;
    String statusString="已报名";
    /**
     * -1 marks "no id passed" and matches the default given to getIntExtra.
     */
    int mission_id=-1;

    @Override
    public void bindEvent() {

    }

    @Override
    public int onSetLayoutId() {
        return R.layout.act_missionspreview;
    }

    @Override
    public String setReportPagerName() {
        return null;
    }

    @Override
    public void initView() {
        super.initView();
        nbv=(NavigationBarView)findViewById(R.id.nbv);
        themeTitle=(TextView) findViewById(R.id.theme_title);
        userImg=(CircleImageView) findViewById(R.id.user_img);
        userNameTv=(TextView) findViewById(R.id.user_name_tv);
        missionAnnouncementTv=(TextView) findViewById(R.id.mission_announcement_tv);
        missionsCycle=(TextView) findViewById(R.id.missions_cycle);
        createTv=(TextView) findViewById(R.id.create_tv);
        joinNumTv=(TextView) findViewById(R.id.join_num_tv);
        missisonsImg=(CircleImageView)findViewById(R.id.missisons_img);
        editTv=(TextView)findViewById(R.id.edit_tv);
    }

    @Override
    public MissionsPreviewContract.Presenter onSetPresent() {
        presenter2=new CreateMissionsPresenterImpl(this);

        return new MissionsPreviewPresenterImpl(this);
    }

    @Override
    public void initData() {
        // The current user's avatar and name are shown first; on the description path
        // setMissionsDesData overwrites them with the mission creator's.
        ImageLoadUtils.loadImage("" + BaseApplication.getUser().getAvatar(), userImg, OptionsUtil.ic_user_info_icon);
        userNameTv.setText("" + BaseApplication.getUser().getUser_name());

        mCreateMissionsParam=(CreateMissionsParam)getIntent().getSerializableExtra("missions_createmissionsparam");
        isCanCreate=getIntent().getBooleanExtra("missions_is_can_create",false);
        mUserMissions=(UserMissions)getIntent().getSerializableExtra("usermissions_data");
        mission_id=getIntent().getIntExtra("mission_id",-1);
        // The branches are checked in priority order, so a create param wins over passed mission
        // data, and an id is used only when neither object is present. With no extra at all, the
        // views keep only the user header.
        if(mCreateMissionsParam!=null){
            setPreviewData();
        }else if(mUserMissions!=null){
            nbv.setmCenterText("打卡任务简介");
            nbv.getIv_right().setVisibility(View.VISIBLE);
            joinNumTv.setVisibility(View.VISIBLE);
            setMissionsDesData(mUserMissions);
            // The passed object is rendered at once, then refreshed from the server;
            // getMissionsDesDataSuccess renders the result again.
            presenter.getMissionsDesData(mUserMissions.mission_id);
        }else if(mission_id!=-1){
            nbv.setmCenterText("打卡任务简介");
            nbv.getIv_right().setVisibility(View.VISIBLE);
            joinNumTv.setVisibility(View.VISIBLE);
            presenter.getMissionsDesData(mission_id);
        }
    }

    public void setPreviewData(){
        nbv.setmCenterText("预览打卡任务");
        nbv.getIv_right().setVisibility(View.GONE);
        joinNumTv.setVisibility(View.GONE);
        // In preview mode the cover is a local path, hence the file scheme; the description path
        // loads result.cover as given.
        ImageLoadUtils.loadImage("file://" + mCreateMissionsParam.cover, missisonsImg, R.mipmap.dk_4);
        if(TextUtils.isEmpty(mCreateMissionsParam.title)){
            themeTitle.setText("未添加打卡主题");
        }else{
            themeTitle.setText(""+mCreateMissionsParam.title);

        }
        if(TextUtils.isEmpty(mCreateMissionsParam.notice)){
            missionAnnouncementTv.setText("无");
            missionAnnouncementTv.setMinHeight(DimenUtils.dp2px(90));
        }else{
            missionAnnouncementTv.setText(""+mCreateMissionsParam.notice);
            missionAnnouncementTv.setMinHeight(DimenUtils.dp2px(90));
        }
        setMIssionsCycle(mCreateMissionsParam.type,mCreateMissionsParam.cycle,mCreateMissionsParam.begin_at,mCreateMissionsParam.end_at);

        createTv.setText("创建");
        // The button is enabled only when the caller passed missions_is_can_create as true; the
        // default is false.
        createTv.setEnabled(isCanCreate);
        createTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });

    }

    public void toPersonHome(int uid){
        Bundle bundle=new Bundle();
        bundle.putInt("userId_key",uid);
        ARouter.getInstance().build("/circle/PersonHomeActivity").with(bundle).navigation();
    }

    public void share(ShareBean result){
        if(result==null){
            return;
        }
        // A null share bean is ignored above, so the share window only opens with server-provided
        // share data.
        UtilsCollection.sThirdShareService.createActivityShareWindow(this,result.url,result.title,result.content,result.image);
    }

    public void setMissionsDesData(UserMissions result){
        // The share button is visible only on the description paths, as set in initData.
        nbv.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(result.share);
            }
        });
        ImageLoadUtils.loadImage(result.cover, missisonsImg, R.mipmap.growing_punchcard);
        ImageLoadUtils.loadImage("" + result.user_avatar, userImg, OptionsUtil.ic_user_info_icon);
        userNameTv.setText(result.user_name);
        userImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the field rather than result, so the tapped creator is whoever the most
                // recent render stored.
                toPersonHome(mUserMissions.user_id);
            }
        });
        userNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPersonHome(mUserMissions.user_id);

            }
        });
        if(TextUtils.isEmpty(result.notice)){
            missionAnnouncementTv.setText("无");
            missionAnnouncementTv.setMinHeight(DimenUtils.dp2px(90));
        }else{
            missionAnnouncementTv.setText(result.notice);
            missionAnnouncementTv.setMinHeight(DimenUtils.dp2px(90));
        }
        setMIssionsCycle(result.type,result.cycle,result.begin_at,result.end_at);

        if (!TextUtils.isEmpty(result.addition)) {
            joinNumTv.setText(result.addition + "人已加入");
        }
        // The member list opens only when is_joined is 1; taps from non-members do nothing.
        joinNumTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (result!=null&&result.is_joined == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("usermissions_data", result);
                    turnToAct(MissionsUserListActivity.class,bundle);

                }
            }
        });

        // Only the mission's creator sees the edit action. If the id comparison throws, the error
        // is logged and editTv keeps whatever visibility it had.
        try {
            if(BaseApplication.getUserId()==result.user_id){
                editTv.setVisibility(View.VISIBLE);
                editTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(mContext, CreateMissionsActivity.class);
                        intent.putExtra("usermissions_data",mUserMissions);
                        mContext.startActivity(intent);
                    }
                });
            }else{
                editTv.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
            KLog.e(e);
        }

        // Each branch below calls one status method. Those methods must run before the title span
        // at the end, because they set colorInt and statusString. A combination that matches no
        // branch, such as type 2 with is_joined outside 0 and 1, leaves the previous label and
        // button action in place.
        if (result.type == 2) {
            switch (result.is_joined) {
                case 0: //未参加
                    joiningStatus();
                    break;
                case 1://已参加
                    joinedStatus();
                    break;
            }
        } else if (result.is_joined == 1) {
            if(result.status==2){
                joinedStatusButNoStart();
            }else {
                joinedStatus();
            }
        } else if (result.is_joined == 0) {
            // true while the end date is today or later
            boolean isOver=false;
            // Both values are midnight timestamps in the default time zone, so days is a
            // millisecond difference, not a day count. An end date equal to today gives 0, which
            // sets isOver. If parsing fails, isOver stays false, and status 1 then falls through
            // to joinEndStatus.
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                long d1 = sdf.parse(result.end_at).getTime();
                long d2 = sdf.parse(sdf.format(new Date(System.currentTimeMillis()))).getTime();
                long days = (d1 - d2) ;
                if(days>=0){
                    isOver=true;
                }else {
                    isOver=false;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (result.status == 1) {
                if (isOver) {
                    joiningStatus();
                } else {
                    joinEndStatus();
                }
            } else if (result.status == 3) {
                joinEndStatus();
            }else if(result.status==2){
                joiningStatus();
            }
        }
        // The title is followed by a space and then a rounded label. The label shows statusString
        // in white on a colorInt background, which is why this span is built after the status
        // branch.
        SimplifySpanBuild build = new SimplifySpanBuild(result.title+" ", new SpecialTextUnit(result.title+" ").setTextSize(17).setGravity(themeTitle,2).setTextColor(0xff666666));
        build.append(new SpecialLabelUnit(statusString, Color.WHITE, DimenUtils.sp2px(12) * 1f,colorInt).setLabelBgRadius(5).setPaddingLeft(15).setPaddingRight(15).setPadding(15).setGravity(2));
        themeTitle.setText(build.build());
    }

    @Override
    public void getMissionsDesDataSuccess(UserMissions result) {
        if (result == null) {
            return;
        }
        // Stored before rendering so that the listeners set up in setMissionsDesData see the new
        // data.
        mUserMissions=result;
        setMissionsDesData(result);

    }

    @Override
    public void joinMissionsSuccess() {
        // Other screens are told about the join through EventBus before this one opens the details
        // page and closes.
        EventBus.getDefault().post(new JoinMissionsSuccessEvent());
        ToastUtils.showShort("参与成功");
        toMissionsDetailsActivity(mUserMissions);
        finish();
    }

    @Override
    public void joinMissionsFail() {

    }

    @Override
    public void createMissionsSuccess(UserMissions result) {
        ToastUtils.showShort("创建成功");

        EventBus.getDefault().post(new CreateMissionEvent());

        toMissionsDetailsActivity(result);

        finish();
    }
    public void toMissionsDetailsActivity(UserMissions result){
        Intent it=new Intent(mContext, MissionsDetailsActivity.class);
        Bundle bundle=new Bundle();
        bundle.putSerializable("usermissions_data",result);
        // With CLEAR_TOP, an instance of the details activity already in the task is brought
        // forward and the activities above it are cleared, instead of a second copy stacking up.
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.putExtras(bundle);
        mContext.startActivity(it);
    }

    @Override
    public void createMissionsFail(Exception e) {
        // A non-empty server message from an HttpExceptionBean is shown in place of the generic
        // failure toast; any other exception, null included, gets the generic text.
        if(e!=null&&e instanceof HttpExceptionBean){
            HttpExceptionBean httpExceptionBean=(HttpExceptionBean)e;
            if(!TextUtils.isEmpty(httpExceptionBean.getMessage())){
                ToastUtils.showShort(httpExceptionBean.getMessage());
                return;
            }
        }
        ToastUtils.showShort("创建失败");
    }

    /**
     * Sets the label to the green variant and turns createTv into a join action. The join request
     * uses mUserMissions.mission_id, and success lands in joinMissionsSuccess.
     */
    public void joiningStatus() {
        colorInt=0xff49AD66;
        statusString="报名中";
        createTv.setText("参加打卡");
        createTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.joinMissions(mUserMissions.mission_id);

            }
        });
    }

    /**
     * joinedStatus and joinedStatusButNoStart differ only in button text; both keep the blue label
     * and open the details page.
     */
    public void joinedStatus() {
        colorInt=0xff38A7D8;
        statusString="已报名";
        createTv.setText("去打卡");

        createTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                toMissionsDetailsActivity(mUserMissions);
            }
        });
    }

    public void joinedStatusButNoStart() {
        colorInt=0xff38A7D8;
        statusString="已报名";
        createTv.setText("提前围观");

        createTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                toMissionsDetailsActivity(mUserMissions);
            }
        });
    }
    
    /**
     * The button leads to the mission list route instead of acting on this mission.
     */
    public void joinEndStatus() {
        colorInt=0xff38A7D8;
        statusString="报名结束";

        createTv.setText("查看其他打卡");
        createTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/mine/MissionsActivity").navigation();
            }
        });
    }

    /**
     * 将 yyyy-MM-dd 格式的日期转为 yyyy.MM.dd
     * @param timestamp    yyyy-MM-dd 格式的日期
     * @return 转换后的日期，为空或解析失败时返回空字符串
     */
    private String getTimeString(String timestamp){
        // Local formatters keep each call independent of any shared formatter state.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy.MM.dd");
        String date="";
        try {
            if(TextUtils.isEmpty(timestamp)){
                return "";
            }
            Date d1 =sdf.parse(timestamp);

            date=sdf1.format(d1);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }
    /**
     * Builds the cycle line as a cycle name followed by a dot-separated date range. For example,
     * cycle 21 with valid dates gives "21天打卡" plus two spaces, then both dates as yyyy.MM.dd
     * joined by " - ".
     */
    public void setMIssionsCycle(int type,int cycle,String begin_at,String end_at){
        String cycleText="每日打卡";
        String timeText="  "+getTimeString(begin_at)+" - "+getTimeString(end_at);
        // When type is 2 or cycle is 0, the line reads just "每日打卡" with no range. Any cycle value
        // other than 7, 21 or 30 clears the line completely through the default case.
        if (type == 2 || cycle == 0) {
            timeText="";
        } else{
            switch (cycle) {
                case 7:
                    cycleText="7天打卡";
                    break;
                case 21:
                    cycleText="21天打卡";
                    break;
                case 30:
                    cycleText="30天打卡";
                    break;
                default:
                    timeText="";
                    cycleText="";
                    break;
            }
        }
        missionsCycle.setText(cycleText+timeText);
    }

    @Override
    public void getMissionsDesDataFail() {

    }

    /**
     * The confirmation step gates creation; only the positive button's listener sends the request.
     */
    public void showDialog() {
        DialogManager.getInstance().createAlertDialog(this, "创建完成后只有打卡公告可修改，其他均不可更改。", "确认创建", "确认", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCreateMissionsParam!=null){
                    // The param's title, cover, notice, type, cycle and begin_at are passed in
                    // that order. Success arrives in createMissionsSuccess and failure in
                    // createMissionsFail.
                    presenter2.createMissions(mCreateMissionsParam.title,mCreateMissionsParam.cover,mCreateMissionsParam.notice,mCreateMissionsParam.type,mCreateMissionsParam.cycle,mCreateMissionsParam.begin_at);
                }
            }
        });
    }

}
