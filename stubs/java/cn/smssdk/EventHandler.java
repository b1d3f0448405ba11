// Stand-in for Mob SMSSDK's EventHandler (cn.smssdk, not served by Maven Central): receives the outcome
// of every SMSSDK request through afterEvent.
package cn.smssdk;

public abstract class EventHandler {

    /**
     * @param event  the request answered, one of SMSSDK.EVENT_*
     * @param result SMSSDK.RESULT_COMPLETE or SMSSDK.RESULT_ERROR
     * @param data   on error a Throwable whose message is {"status":code,"detail":text}
     */
    public void afterEvent(int event, int result, Object data) {
    }
}
