/*
 * Adds a mission rule to ReadCircleAdapter2's delete action. If the adapter holds a mission with a
 * positive mission_id and status 3, deletion is refused with a toast until seven days after the
 * mission's end date. In every other case a confirmation dialog asks first, and confirming calls
 * the inherited presenter's deleteContent. Only the third constructor stores a UserMissions.
 * Adapters built with the other two keep it null, so they always go straight to the dialog.
 */
package com.zalverio.circle.missions.adapter;

import android.content.Context;
import android.view.View;

import com.zalverio.circle.read_circle.HBMediaManager;
import com.zalverio.circle.read_circle.adapter.ReadCircleAdapter2;

import zalverio.com.api.data.response.global.Content;
import zalverio.com.api.data.response.mission.UserMissions;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class MissionsReadCircleAdapter2 extends ReadCircleAdapter2 {

    /**
     * This field stays null unless the constructor that takes a UserMissions was used.
     */
    private UserMissions mUserMissions;

    public MissionsReadCircleAdapter2(Context context, List<Content> contentArray, int source_id, int currentDynamic, HBMediaManager hbMediaManager) {
        super(context, contentArray, source_id, currentDynamic, hbMediaManager);
    }

    public MissionsReadCircleAdapter2(Context context, List<Content> contentArray, int source_id, int currentDynamic, HBMediaManager hbMediaManager, int flag) {
        super(context, contentArray, source_id, currentDynamic, hbMediaManager,flag);
    }

    public MissionsReadCircleAdapter2(Context context, List<Content> contentArray, int source_id, int currentDynamic, int flag, UserMissions userMissions) {
        super(context, contentArray, source_id, currentDynamic, flag);
        mUserMissions = userMissions;
    }

    /**
     * Asks for confirmation and deletes the content.
     *
     * @param item
     * @param content_id
     */
    @Override
    public void clickOnClickDeleteContent(Content item, final int content_id) {

        // A null mission, a null mission_id, or a mission_id of 0 or less skips the time check
        // entirely.
        if (mUserMissions != null && mUserMissions.mission_id != null && mUserMissions.mission_id > 0) {
            // content of a completed mission is kept for 7 days after its end date
            try {
                if (mUserMissions.status == 3) {

                    // end_at is read as a plain date, so it resolves to midnight of that day in
                    // the device's default time zone.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    long endTimeLong = sdf.parse(mUserMissions.end_at).getTime();
                    // This is 604,800,000 ms. It fits in an int, so the int multiplication does
                    // not overflow before it widens to long. Deletion opens at midnight of the end
                    // day plus this amount.
                    long weekLong = 60 * 60 * 24 * 7 * 1000;
                    if (System.currentTimeMillis() < (endTimeLong + weekLong)) {
                        ToastUtils.longToast("\u6682\u65f6\u4e0d\u80fd\u5220\u9664\uff0c\u7ed3\u679c\u5ba1\u6838\u4e2d\uff0c\u9700\u4fdd\u75597\u5929");
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        DialogManager.getInstance()
                .createAlertDialog(mContext,
                        "\u5220\u9664\u65e5\u8bb0\u540e\u6253\u5361\u8bb0\u5f55\u5c31\u6d88\u5931\u4e86\u54e6!", "\u786e\u5b9a", "\u53d6\u6d88", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The delete request is sent only when the inherited checkHttp passes. If
                        // it fails, the dialog's confirm does nothing here.
                        if (checkHttp()) {
                            presenter.deleteContent(content_id);
                        }
                    }
                });

    }

}
