/*
 * Wraps an UploadDiaryParam; the no-argument constructor leaves it null for a caller to assign.
 */
package zalverio.com.hbase.eventbusbean;

import zalverio.com.api.data.param.content.UploadDiaryParam;

public class WriteDiaryUploadStartEvent {

    public WriteDiaryUploadStartEvent() {
    }

    public WriteDiaryUploadStartEvent(UploadDiaryParam param) {
        this.uploadDiaryParam = param;
    }

    public UploadDiaryParam uploadDiaryParam;
}
