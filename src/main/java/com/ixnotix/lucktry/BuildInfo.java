/*
 * Compile-time constants describing this build: version code and name, application id, build type
 * and flavor, with debugging switched off.
 */
package com.ixnotix.lucktry;

final public class BuildInfo {
    public static final int VERSION_CODE = 320;
    public static final String VERSION_NAME = "3.2";
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.ixnotix.lucktry";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "lucktry";
}
