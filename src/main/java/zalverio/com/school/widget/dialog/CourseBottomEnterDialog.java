/*
 * Builds a bottom sheet of course actions: viewing a report, writing a diary record, downloading
 * the section for offline use and sharing the course. Both constructors cast the context to
 * Activity, store the course and section, and build the views at once, so the sheet is ready
 * before show. onClick dispatches on the tapped view id. Most branches check the network first and
 * dismiss the sheet themselves.
 */
package zalverio.com.school.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.asdf.app_school.R;

import zalverio.com.api.data.response.global.Course;
import zalverio.com.api.data.response.global.Resource;
import zalverio.com.api.data.response.school.Section;
import zalverio.com.baseui.base.BaseActivity;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.download.helper.DownloadHelper;
import zalverio.com.download.helper.OfflineHelper;
import zalverio.com.download.okodownload.DownloadInfo;
import zalverio.com.download.okodownload.DownloadService;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.record.ui.WriteDiaryActivity;
import zalverio.com.school.ui.CourseReportActivity;
import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.op.DimenUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 课程更多操作，底部弹窗
 */

public class CourseBottomEnterDialog extends Dialog implements View.OnClickListener {

    TextView tv_1;
    TextView tv_2;
    TextView tv_3;
    TextView tv_4;
    private Activity            mContext;
    private Course               mData;
    private Section              mSection;


    /**
     * The context must be an Activity: it is cast here and later used to start screens and to show
     * dialogs.
     */
    public CourseBottomEnterDialog(Context context, int themeResId, Course course, boolean showReport, Section section) {
        super(context, themeResId);
        this.mContext = (Activity) context;
        this.mData = course;
        this.mSection = section;
        initViews(showReport);
    }

    public CourseBottomEnterDialog(Context context, Course course, boolean showReport, Section section) {
        super(context);
        this.mContext = (Activity) context;
        this.mData = course;
        this.mSection = section;
        initViews(showReport);
    }


    protected void initViews(boolean showReport) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_course_more, null);

        tv_1 = (TextView) view.findViewById(R.id.tv_dialog_course_more_report);
        tv_2 = (TextView) view.findViewById(R.id.tv_dialog_course_more_record);
        tv_3 = (TextView) view.findViewById(R.id.tv_dialog_course_more_offline);
        tv_4 = (TextView) view.findViewById(R.id.tv_dialog_course_more_share);

        // When showReport is false, the report row is GONE, so the remaining rows close up instead
        // of leaving a blank slot.
        if (showReport) {
            tv_1.setVisibility(View.VISIBLE);
        } else {
            tv_1.setVisibility(View.GONE);
        }

        tv_1.setOnClickListener(this);
        tv_2.setOnClickListener(this);
        tv_3.setOnClickListener(this);
        tv_4.setOnClickListener(this);

        setContentView(view);

        Window window = this.getWindow();
        window.setWindowAnimations(R.style.anim_popup_dir);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        // The sheet is anchored to the bottom edge at full screen width with a fixed height of
        // 136dp.
        params.gravity = Gravity.BOTTOM;
        params.width = DimenUtils.getScreenWidth();
        params.height = DimenUtils.dp2px(136);
        window.setAttributes(params);

        //触屏outof为true;
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
    }

    /**
     * Starting an activity with an options Bundle needs API 16, which is why JELLY_BEAN is
     * required.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_dialog_course_more_report) {
            // The sheet closes before the network check, so a tap while offline still closes it
            // and shows the failure toast.
            CourseBottomEnterDialog.this.dismiss();
            if (NetWorkUtils.isNetConnected()) {
                Intent it = new Intent(mContext, CourseReportActivity.class);
                it.putExtra("it_course_item", mData);
                ActivityOptionsCompat compat = ActivityOptionsCompat.makeCustomAnimation(mContext, R.anim.anim_pop_to_top, R.anim.anim_fade_out);
                mContext.startActivity(it, compat.toBundle());
                // Clears a flag whose key is the course id joined as text to the current baby id;
                // for example, course 12 and baby 7 give the key "127".
                SharedPreferencesUtils.setBoolean("" + mData.getCourse_id() + BaseApplication.getCurrentBabyId(), false);
            } else {
                ToastUtils.shortToast(R.string.check_http_failure);
            }

        } else if (id == R.id.tv_dialog_course_more_record) {
            if (NetWorkUtils.isNetConnected()) {
                // When no baby is on record, an alert offers to open the add-baby screen. The
                // early return leaves this sheet open and skips the diary screen.
                if (BaseApplication.getCurrentBabyList() == null
                    || BaseApplication.getCurrentBabyList().size() == 0) {
                    DialogManager.getInstance().createAlertDialog(mContext, "完善宝宝信息，有利于孩宝给您提供更好的阅读服务", "去完善", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ARouter.getInstance().build("/mine/AddModifyBabyActivity").navigation();
                        }
                    });
                    return;
                }
                ((BaseActivity) mContext).turnToActHasAnim(WriteDiaryActivity.class);
                // On this path the sheet is dismissed only after the diary screen has been
                // started.
                CourseBottomEnterDialog.this.dismiss();
            } else {
                ToastUtils.shortToast(R.string.check_http_failure);
            }

        } else if (id == R.id.tv_dialog_course_more_offline) {
            // Wraps the section as a Resource of type 2. mSection is dereferenced here, so this
            // row needs a non-null section.
            final Resource item = new Resource();
            item.setResource_type(2);
            item.setResource_cover(mSection.getCover());
            item.setMvs_video_info(mSection.getMvs_video_info());
            item.setResource_name(mSection.getSection_name());
            item.setResource_id(mSection.getResource_id());
            OfflineHelper helper = new OfflineHelper();
            // The task is added inside the listener given to checkNetToDownload, so nothing is
            // enqueued unless that listener is invoked. The sheet is dismissed right afterwards
            // either way.
            helper.checkNetToDownload(mContext, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloadInfo downloadInfo = DownloadHelper.formResourceToDownloadInfo(item, 2, mSection.getSection_id(), item.getResource_id());
                    DownloadService.getDownloadManager().addTask(downloadInfo, null, false);
                }
            });

            CourseBottomEnterDialog.this.dismiss();
        } else if (id == R.id.tv_dialog_course_more_share) {
            String shareUrl = null;
            try {
                if (!TextUtils.isEmpty(mData.getShare_url())) {
                    // Appends a URL-encoded app link to the course share URL; for course id 12 the
                    // suffix is &appurl=ayb%3A%2F%2Fhb%2Fcourse%3Fcourse_id%3D12.
                    shareUrl = mData.getShare_url() + "&appurl=" + URLEncoder.encode("ayb://hb/course?course_id=" + mData.getCourse_id(), "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // shareUrl stays null when the course has no share URL or encoding throws.
            if(TextUtils.isEmpty(shareUrl)){
                // An empty link ends with a toast and closes the sheet without opening the share
                // window.
                ToastUtils.showShort("分享链接为空！");
                dismiss();
                return;
            }
            // The share window receives the link together with the course name, its introduction
            // and its thumbnail.
            UtilsCollection.sThirdShareService.createActivityShareWindow(mContext, shareUrl, mData.getCourse_name(), mData.getIntroduce(), mData.getCourse_img_thumb());
            CourseBottomEnterDialog.this.dismiss();
        }
    }
}
