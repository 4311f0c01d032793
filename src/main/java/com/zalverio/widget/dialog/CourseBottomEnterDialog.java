/*
 * A bottom sheet of course actions: growth report, record, offline download of the section, and
 * share. Views and window settings are built in the constructor, and shouldShowReport decides
 * whether the report slot appears. onClick handles each action itself. Report and record first
 * pass a network check. Offline builds a Resource from the Section and hands it to the download
 * manager. Share builds a link from the course's share URL. The context must be an Activity: both
 * constructors cast it, and it is used to start activities and reach the fragment manager.
 */
package com.zalverio.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.base.basesdk.data.response.Course;
import com.base.basesdk.data.response.Resource;
import com.base.basesdk.data.response.Section;
import com.base.basesdk.utils.CheckUtil;
import com.base.basesdk.utils.SharedPreferencesUtils;
import com.base.basesdk.utils.ToastUtils;
import com.zalverio.ZalveRioApplication;
import com.zalverio.R;
import com.zalverio.common.helper.ShareHelper;
import com.zalverio.download.DownloadService;
import com.zalverio.ui.record.MoreWindow.MoreWindowFragmentDialog;
import com.zalverio.ui.school.mvp.view.CourseReportActivity;
import com.zalverio.utils.DimenUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CourseBottomEnterDialog extends Dialog implements View.OnClickListener {
    TextView tv_1;
    TextView tv_2;
    TextView tv_3;
    TextView tv_4;
    /**
     * The passed context cast to Activity; a context that is not an Activity throws in the
     * constructor.
     */
    private Activity mContext;
    private Course mData;
    /**
     * Read only by the offline action, so it must be non-null before that item is tapped.
     */
    private Section mSection;

    public CourseBottomEnterDialog(Context context, int themeResId, Course data, boolean shouldShowReport, Section section) {
        super(context, themeResId);
        this.mContext = (Activity) context;
        mData = data;
        mSection = section;
        initViews(shouldShowReport);
    }

    public CourseBottomEnterDialog(Context context, Course data, boolean shouldShowReport, Section mSection) {
        super(context);
        this.mContext = (Activity) context;
        mData = data;
        this.mSection = mSection;
        initViews(shouldShowReport);
    }

    protected void initViews(boolean shouldShowReport) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_course_more, null);
        tv_1 = (TextView) v.findViewById(R.id.tv_dialog_course_more_report);
        tv_2 = (TextView) v.findViewById(R.id.tv_dialog_course_more_record);

        tv_3 = (TextView) v.findViewById(R.id.tv_dialog_course_more_offline);

        tv_4 = (TextView) v.findViewById(R.id.tv_dialog_course_more_share);

        // 显示成长报告
        if (shouldShowReport) {
            tv_1.setVisibility(View.VISIBLE);
        } else {
            tv_1.setVisibility(View.GONE);
        }

        tv_1.setOnClickListener(this);
        tv_2.setOnClickListener(this);
        tv_3.setOnClickListener(this);
        tv_4.setOnClickListener(this);
        setContentView(v);

        // Bottom-aligned, full screen width, 136 dp tall. Unlike the other bottom dialogs here, no
        // alpha is set.
        Window mWindow = getWindow();
        mWindow.setWindowAnimations(R.style.anim_popup_dir);
        mWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wl = mWindow.getAttributes();
        wl.gravity = Gravity.BOTTOM; // 设置重力
        wl.width = DimenUtils.getScreenWidth();
        wl.height = DimenUtils.dp2px(136);
        mWindow.setAttributes(wl);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    @Override
    public void onClick(View view) {
        String mRealShareUrl;
        switch (view.getId()) {
            case R.id.tv_dialog_course_more_report:
                // Dismissed before the network check, so the sheet closes even when the check
                // fails and only a toast appears.
                dismiss();
                if (CheckUtil.checkHttp()) {
                    Intent intent = new Intent(mContext, CourseReportActivity.class);
                    intent.putExtra("it_course_item", mData);
                    ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeCustomAnimation(mContext, R.anim.anim_pop_to_top, R.anim.anim_fade_out);
                    // The report activity gets the course as an extra. A preference keyed by the
                    // course id joined directly with the current baby id is then set to false; for
                    // example, course 42 and baby 7 give the key "427".
                    mContext.startActivity(intent, optionsCompat.toBundle());
                    // 更新缓存数据
                    SharedPreferencesUtils.setBoolean(mData.getCourse_id() + "" + ZalveRioApplication.getCurrentBabyId(), false);
                } else {
                    ToastUtils.shortToast(R.string.check_http_failure);
                }
                break;
            case R.id.tv_dialog_course_more_record:
                if (CheckUtil.checkHttp()) {
                    MoreWindowFragmentDialog dialog = new MoreWindowFragmentDialog();
                    // Dismissed only after the record dialog is shown. The sheet stays open when
                    // the network check fails.
                    dialog.show(mContext.getFragmentManager(), MoreWindowFragmentDialog.TAG);
                    dismiss();
                } else {
                    ToastUtils.shortToast(R.string.check_http_failure);
                }
                break;
            case R.id.tv_dialog_course_more_offline:
                // Builds a resource of type 2 from the section's cover, video info and name, with
                // no network check before the download starts.
                Resource item = new Resource();
                item.setResource_type(2);
                item.setResource_cover(mSection.getCover());
                item.setMvs_video_info(mSection.getMvs_video_info());
                item.setResource_name(mSection.getSection_name());
                DownloadService.getDownloadManager().startDownload(item);
                dismiss();
                break;
            case R.id.tv_dialog_course_more_share:
                mRealShareUrl = null;
                try {
                    // The deep link carrying the course id is URL-encoded with UTF-8 and appended
                    // after an ampersand as the appurl parameter.
                    if (!TextUtils.isEmpty(mData.getShare_url())) {
                        mRealShareUrl = mData.getShare_url() + "&appurl=" + URLEncoder.encode("ayb://hb/course?course_id=" + mData.getCourse_id(), "UTF-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // If the share URL is empty or missing, or encoding fails, mRealShareUrl stays
                // null, so a toast appears and the dialog closes without sharing.
                if (TextUtils.isEmpty(mRealShareUrl)) {
                    ToastUtils.showShort("分享链接为空！");
                    dismiss();
                    break;
                }
                // The share window is filled with the course name, introduction and thumbnail
                // along with the built link.
                ShareHelper mShareHelper = ShareHelper.create(mContext).createActivityShareWindow(mRealShareUrl, mData.getCourse_name(), mData.getIntroduce(), mData.getCourse_img_thumb());
                mShareHelper.showShare();
                dismiss();
                break;
        }
    }
}
