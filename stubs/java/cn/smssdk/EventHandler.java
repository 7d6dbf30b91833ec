/*
 * Stand-in for Mob's SMSSDK cn.smssdk.EventHandler (the SDK and its SMS service can't be had here).
 */
package cn.smssdk;

public class EventHandler {

    /** Called after each SMSSDK operation: the event, SMSSDK.RESULT_COMPLETE or an error, and data. */
    public void afterEvent(int event, int result, Object data) {
    }
}
