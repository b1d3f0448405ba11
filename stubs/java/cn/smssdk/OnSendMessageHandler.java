// Stand-in for Mob SMSSDK's OnSendMessageHandler (cn.smssdk, not served by Maven Central): asked before a
// code is sent; returning true stops the sending.
package cn.smssdk;

public interface OnSendMessageHandler {

    boolean onSendMessage(String country, String phone);
}
