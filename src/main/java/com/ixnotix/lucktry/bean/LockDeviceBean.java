/*
 * Extends DeviceBean with a required number, a remark and a type, each set through chained setters
 * that return this. getRemark maps null to an empty string.
 */
package com.ixnotix.lucktry.bean;

public class LockDeviceBean extends DeviceBean {
    private Integer required;
    private String remark;
    private Integer type;

    public Integer getRequired() {
        return required;
    }

    public LockDeviceBean setRequired(Integer required) {
        this.required = required;
        return this;
    }

    public String getRemark() {
        return remark == null ? "" : remark;
    }

    public LockDeviceBean setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public Integer getType() {
        return type;
    }

    public LockDeviceBean setType(Integer type) {
        this.type = type;
        return this;
    }

    @Override
    public String toString() {
        // Does not call super.toString(), so fields inherited from DeviceBean are left out of the
        // text.
        return "LockDeviceBean{" +
                "required=" + required +
                ", remark='" + remark + '\'' +
                ", type=" + type +
                '}';
    }
}
