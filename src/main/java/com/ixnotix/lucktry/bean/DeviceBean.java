/*
 * Device and registration data layered on UserInfoBean: SIM, hardware and OS identifiers, channel
 * and version strings, plus phone, code and an id. Every field is a String stored and returned
 * unchanged, setters return this for chaining, and two methods render subsets of the fields as
 * text.
 */
package com.ixnotix.lucktry.bean;

/**
 * Extends UserInfoBean, so instances also carry whatever that class defines and can be passed
 * where a UserInfoBean is expected.
 */
public class DeviceBean extends UserInfoBean {

    /**
     * imsi : 65
     * androidid : 654
     * model : 65
     * serialno : 4
     * imei : 54
     * system : 654
     * mac : 654
     * channel : 6545
     * versioncode : 5
     * unicode : 654
     * id : 654
     */

    private String imsi;
    private String androidid;
    private String model;
    private String serialno;
    private String imei;
    private String system;
    /**
     * The field is named macaddr but its accessors are getMac and setMac, so search for both names
     * when changing it.
     */
    private String macaddr;
    private String channel;
    private String versioncode;
    private String unicode;
    /**
     * Id is a String here rather than a number.
     */
    private String id;
    private String phone;
    private String code;

    public String getPhone() {
        return phone;
    }

    /**
     * Returns DeviceBean, so chained calls keep the device type, e.g. new
     * DeviceBean().setPhone(p).setCode(c).
     */
    public DeviceBean setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getCode() {
        return code;
    }

    public DeviceBean setCode(String code) {
        this.code = code;
        return this;
    }

    public String getId() {
        return id;
    }

    public DeviceBean setId(String id) {
        this.id = id;
        return this;
    }

    public String getUnicode() {
        return unicode;
    }

    public DeviceBean setUnicode(String unicode) {
        this.unicode = unicode;
        return this;
    }

    public String getVersioncode() {
        return versioncode;
    }

    public DeviceBean setVersioncode(String versioncode) {
        this.versioncode = versioncode;
        return this;
    }


    public String getChannel() {
        return channel;
    }

    public DeviceBean setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public String getAndroidid() {
        return androidid;
    }

    public DeviceBean setAndroidid(String androidid) {
        this.androidid = androidid;
        return this;
    }


    public String getImei() {
        return imei;
    }

    public DeviceBean setImei(String imei) {
        this.imei = imei;
        return this;
    }


    public String getImsi() {
        return imsi;
    }

    public DeviceBean setImsi(String imsi) {
        this.imsi = imsi;
        return this;
    }


    public String getModel() {
        return model;
    }

    public DeviceBean setModel(String model) {
        this.model = model;
        return this;
    }

    public String getSerialno() {
        return serialno;
    }

    public DeviceBean setSerialno(String serialno) {
        this.serialno = serialno;
        return this;
    }

    public String getSystem() {
        return system;
    }

    public DeviceBean setSystem(String system) {
        this.system = system;
        return this;
    }

    public String getMac() {
        return macaddr;
    }

    /**
     * Writes the macaddr field; the parameter has the same name.
     */
    public DeviceBean setMac(String macaddr) {
        this.macaddr = macaddr;
        return this;
    }

    @Override
    public String toString() {
        // Lists the ten device fields only; phone, code, id and anything inherited from
        // UserInfoBean are not printed.
        return "DeviceBean{" +
                "imsi='" + imsi + '\'' +
                ", androidid='" + androidid + '\'' +
                ", model='" + model + '\'' +
                ", serialno='" + serialno + '\'' +
                ", imei='" + imei + '\'' +
                ", system='" + system + '\'' +
                ", macaddr='" + macaddr + '\'' +
                ", channel='" + channel + '\'' +
                ", versioncode='" + versioncode + '\'' +
                ", unicode='" + unicode + '\'' +
                '}';
    }

    /**
     * Despite the name, no hashing happens here: it returns a plain string with just androidid,
     * serialno and imei, using the same DeviceBean{...} prefix as toString.
     */
    public String printfMD5EncryptInfo() {
        return "DeviceBean{" +
                "androidid='" + androidid + '\'' +
                ", serialno='" + serialno + '\'' +
                ", imei='" + imei + '\'' +
                '}';
    }
}
