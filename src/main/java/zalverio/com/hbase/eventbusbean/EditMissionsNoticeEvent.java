/*
 * Wraps one UserMissions object, passed in at construction and exposed as a public field.
 */
package zalverio.com.hbase.eventbusbean;

import zalverio.com.api.data.response.mission.UserMissions;

/**
 *编辑完成以后，通知pager更新
 */
public class EditMissionsNoticeEvent {
    public UserMissions mUserMissions;

    public EditMissionsNoticeEvent(UserMissions userMissions) {
        this.mUserMissions = userMissions;
    }
}
