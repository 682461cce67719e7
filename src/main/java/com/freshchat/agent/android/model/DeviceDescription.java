/*
 * Collects device and app details through setters; toString is the only reader of the fields and
 * renders them all on one line.
 */
package com.freshchat.agent.android.model;

public class DeviceDescription {

    private String deviceModel;
    private String os;
    private String osVersion;
    private String deviceManufacturer;
    private String appVersionCode;

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    /**
     * Renders every field in single quotes, for example deviceModel='X'. String concatenation
     * prints an unset field as 'null', so the output never fails on missing values.
     */
    @Override
    public String toString() {
        return "DeviceDescription{" +
                "deviceModel='" + deviceModel + '\'' +
                ", os='" + os + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", deviceManufacturer='" + deviceManufacturer + '\'' +
                ", appVersaionCode='" + appVersionCode + '\'' +
                '}';
    }
}
