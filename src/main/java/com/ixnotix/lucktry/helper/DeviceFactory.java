package com.ixnotix.lucktry.helper;

import com.ixnotix.lucktry.bean.DeviceBean;

import java.io.File;

/**
 * Reads a DeviceBean back from one of the device info files that StorageFileManager keeps. The
 * file holds "_"-separated fields: android id, serial number, IMSI and IMEI first, and, once a
 * user exists, the token and the user id as fields 7 and 8 (see StorageFileManager.readUserId).
 */
public class DeviceFactory {

    public static DeviceBean fromFile(File file) {
        DeviceBean deviceBean = new DeviceBean();
        String text = StorageFileManager.getInstance().readFileText(file);
        String[] arr = text.split("_");
        deviceBean.setAndroidid(arr.length > 0 ? arr[0] : "")
                .setSerialno(arr.length > 1 ? arr[1] : "")
                .setImsi(arr.length > 2 ? arr[2] : "")
                .setImei(arr.length > 3 ? arr[3] : "");
        if (arr.length > 8) {
            try {
                deviceBean.setUserid(Long.parseLong(arr[8]));
            } catch (NumberFormatException e) {
                Logger.e("testLucktry", "DeviceFactory: no user id in " + file.getName());
            }
        }
        return deviceBean;
    }
}
