// Stands in for the Lebo (Hpplay) screen-casting SDK (not served by Maven Central). Plain stand-in: a found TV.
package com.hpplay.bean;

public class CastDeviceInfo {

    private String hpplayLinkName;
    private String deviceIp;
    private String tvMac;

    public CastDeviceInfo(String hpplayLinkName, String deviceIp, String tvMac) {
        this.hpplayLinkName = hpplayLinkName;
        this.deviceIp = deviceIp;
        this.tvMac = tvMac;
    }

    public String getHpplayLinkName() {
        return hpplayLinkName;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public String getTvMac() {
        return tvMac;
    }
}
