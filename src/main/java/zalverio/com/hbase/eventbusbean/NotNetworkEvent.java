/*
 * Carries an optional UploadDiaryParam and a network flag. No constructor sets mIsHaveNet, so it
 * stays false until assigned.
 */
package zalverio.com.hbase.eventbusbean;

import zalverio.com.api.data.param.content.UploadDiaryParam;

/**
 * 网络状态的变化
 */

public class NotNetworkEvent {

    public UploadDiaryParam uploadDiaryParam;
    public boolean mIsHaveNet;

    public NotNetworkEvent(UploadDiaryParam uploadDiaryParam) {
        this.uploadDiaryParam = uploadDiaryParam;
    }

    public NotNetworkEvent() {
    }
}
