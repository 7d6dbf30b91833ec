/*
 * Stand-in for JPush's cn.jpush.android.api.JPushMessage (the push SDK can't be had here): the
 * result of an alias or tag operation, handed to JPushMessageReceiver.
 */
package cn.jpush.android.api;

import java.io.Serializable;

/**
 * Unlike the SDK's JPushMessage, this has no getAlias or getTags.
 */
public class JPushMessage implements Serializable {

    private String alias;
    private int errorCode;
    private int sequence;

    public JPushMessage(int sequence, int errorCode, String alias) {
        this.sequence = sequence;
        this.errorCode = errorCode;
        this.alias = alias;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getSequence() {
        return sequence;
    }

    @Override
    public String toString() {
        return "JPushMessage{alias='" + alias + "', errorCode=" + errorCode + ", sequence=" + sequence + "}";
    }
}
