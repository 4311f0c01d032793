/*
 * Reports a failed upload with a type code, NET_BROKEN or TIME_OUT, and an upload_id, and can also
 * carry the full UploadDiaryParam.
 */
package zalverio.com.hbase.eventbusbean;

import zalverio.com.api.data.param.content.UploadDiaryParam;

public class WriteDiaryErrorEvent {

    public static final int NET_BROKEN = 0;
    public static final int TIME_OUT = 1;

    public UploadDiaryParam uploadDiaryParam;

    public int type;
    public int upload_id;


    /**
     * Copies upload_id from the param, so a null param throws NullPointerException here.
     */
    public WriteDiaryErrorEvent(int type, UploadDiaryParam uploadDiaryParam) {
        this.type = type;
        this.uploadDiaryParam = uploadDiaryParam;
        this.upload_id = uploadDiaryParam.upload_id;
    }

    /**
     * Leaves uploadDiaryParam null, so consumers of this form can rely only on type and upload_id.
     */
    public WriteDiaryErrorEvent(int type, int upload_id) {
        this.type = type;
        this.upload_id = upload_id;
    }

    public WriteDiaryErrorEvent() {
    }
}
