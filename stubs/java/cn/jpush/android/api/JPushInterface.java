/*
 * Stand-in for JPush's cn.jpush.android.api.JPushInterface (the push SDK and its service can't be
 * had here). It keeps the alias set for this phone and reports each alias operation to the app's
 * JPushMessageReceiver as the SDK does, by a broadcast within the app.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

public class JPushInterface {

    /** The SDK's broadcast that carries operation results to JPushMessageReceiver. */
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    /** Extra of the operation-result broadcast (stand-in's own name). */
    public static final String EXTRA_OPERATION_RESULT = "cn.jpush.android.OPERATION_RESULT";

    /** The SDK's error codes for alias operations. */
    static final int ERROR_NOT_INIT = 6001;
    static final int ERROR_INVALID_ALIAS = 6003;

    private static boolean sInitialized;
    private static String sAlias;

    private JPushInterface() {
    }

    /**
     * This only sets a flag. The SDK's init also starts its push service.
     */
    public static void init(Context context) {
        sInitialized = true;
    }

    /** Sets this phone's alias; the result reaches JPushMessageReceiver.onAliasOperatorResult. */
    public static void setAlias(Context context, int sequence, String alias) {
        int errorCode = 0;
        if (!sInitialized) {
            errorCode = ERROR_NOT_INIT;
        } else if (!isValidAlias(alias)) {
            errorCode = ERROR_INVALID_ALIAS;
        } else {
            synchronized (JPushInterface.class) {
                sAlias = alias;
            }
        }
        report(context, sequence, errorCode, errorCode == 0 ? alias : null);
    }

    /** Clears this phone's alias; the result reaches JPushMessageReceiver.onAliasOperatorResult. */
    public static void deleteAlias(Context context, int sequence) {
        int errorCode = sInitialized ? 0 : ERROR_NOT_INIT;
        if (errorCode == 0) {
            synchronized (JPushInterface.class) {
                sAlias = null;
            }
        }
        report(context, sequence, errorCode, null);
    }

    /** The alias the push service now holds for this phone, or null (for tests). */
    public static synchronized String getKeptAlias() {
        return sAlias;
    }

    /** Letters, digits, "_", Chinese characters and @!#$&*+=.| ; at most 40 bytes. */
    private static boolean isValidAlias(String alias) {
        if (alias == null || alias.isEmpty()) {
            return false;
        }
        try {
            if (alias.getBytes("UTF-8").length > 40) {
                return false;
            }
        } catch (java.io.UnsupportedEncodingException e) {
            return false;
        }
        return alias.matches("[A-Za-z0-9_@!#$&*+=.|\\u4e00-\\u9fa5]+");
    }

    private static void report(Context context, int sequence, int errorCode, String alias) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        intent.putExtra(EXTRA_OPERATION_RESULT, new JPushMessage(sequence, errorCode, alias));
        context.sendBroadcast(intent);
    }
}
