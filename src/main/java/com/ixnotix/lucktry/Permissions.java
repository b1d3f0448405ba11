/*
 * Holds, as a constant, the name of the app's custom permission for JPush messages.
 */
package com.ixnotix.lucktry;

final public class Permissions {
    public static final class JPushPermission {
        public static final String messagePermission = "com.ixnotix.lucktry.permission.JPUSH_MESSAGE";
    }
}
