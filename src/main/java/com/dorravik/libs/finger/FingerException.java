package com.dorravik.libs.finger;

/**
 * Fingerprint check that cannot go on (no sensor, no fingers enrolled, locked out, ...), with a
 * message to show the user.
 */
public class FingerException extends Exception {
    public static final int CODE_SYSTEM_API_ERROR = -1;
    public static final int CODE_HARDWARE_NOT_SUPPORTED = -2;
    public static final int CODE_PERMISSION_DENIED = -3;
    public static final int CODE_NO_ENROLLED_FINGERPRINTS = -4;

    private final int code;

    public FingerException(int code, String errorMessage) {
        super(errorMessage);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
