/*
 * The fields of a new mission. It is Serializable so the whole object can travel in an Intent
 * extra.
 */
package zalverio.com.api.data.param.mission;

import java.io.Serializable;

/**
 * 创建任务; passed to the preview screen in the intent extras.
 */
public class CreateMissionsParam implements Serializable {
    public String title;
    public String cover;
    public String notice;
    public int type;
    public int cycle;
    /**
     * begin_at and end_at are strings, passed as the caller formats them.
     */
    public String begin_at;
    public String end_at;
}
