/*
 * Device and permission details for the configuration log.
 */
package zalverio.com.api.data.param.school;

import zalverio.com.api.data.response.global.LocationBean;

/**
 * 设备配置日志
 */
public class ConfigurationLogParams {
    public String model;
    public String system;
    public String screen;
    public String app_version;
    public String gsm;
    /**
     * The is_ fields are ints rather than booleans, and default to 0 when not assigned.
     */
    public int is_gps;
    public String coordinate;
    public int is_microphone;
    public int is_camera;
    public int is_album;
    public int is_notify;
    public int is_jpush;
    public LocationBean location;
    public String registration_id;
}
