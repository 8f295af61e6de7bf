/*
 * Describes the client app and device: app name and version, device model, system type and
 * version, carrier, an identifier, and screen width and height. Fields are public, so they can be
 * set one by one or together through the ten-argument constructor.
 */
package com.weldara.o2o.domain.logo;

import java.io.Serializable;

public class DeviceInfoDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Leaves every field at its default: strings null and os_type, screenwidth and screenheight
     * zero.
     */
    public DeviceInfoDomain() {

    }

    /**
     * Copies the arguments into the matching public fields, so a caller must pass them in the
     * declared order; the int arguments have no null and use zero when unknown.
     */
    public DeviceInfoDomain(String app_name, String app_version, String device_modle, int os_type, String os_version, String carrier, String uuid,
            String access_model, int screenwidth, int screenheight) {
        this.app_name = app_name;
        this.app_version = app_version;
        this.device_modle = device_modle;
        this.os_type = os_type;
        this.os_version = os_version;
        this.carrier = carrier;
        this.uuid = uuid;

        this.screenwidth = screenwidth;
        this.screenheight = screenheight;
    }

    /**
     * App名
     */
    public String app_name;

    /**
     * App版本号
     */
    public String app_version;

    /**
     * 设备型号
     */
    public String device_modle;

    /**
     * 系统类型
     */
    public int os_type;
    /**
     * 系统版本号
     */
    public String os_version;
    /**
     * 运营商
     */
    public String carrier;

    /**
     * 设备标识符
     */
    public String uuid;


    /**
     * 屏幕宽度
     */
    public int screenwidth;

    /**
     * 屏幕高度
     */
    public int screenheight;

    /**
     * Joins the fields into one bracketed line in the form name=value.
     */
    @Override
    public String toString() {
        return "DeviceInfoDomain [app_name=" + app_name + ", device_modle=" + device_modle + ", os_type=" + os_type + ", os_version=" + os_version + ", carrier=" + carrier + ", uuid=" + uuid + ", screenwidth=" + screenwidth + ", screenheight=" + screenheight + "]";
    }

}
