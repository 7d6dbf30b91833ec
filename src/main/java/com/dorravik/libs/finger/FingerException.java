package com.dorravik.libs.finger;

/**
 * Fingerprint check that cannot go on (no sensor, no fingers enrolled, locked out, ...), with a
 * message to show the user.
 */
public class FingerException extends Exception {

    public FingerException(String errorMessage) {
        super(errorMessage);
    }

    /**
     * The same text as getMessage(), meant to be shown to the user.
     */
    public String getErrorMessage() {
        return getMessage();
    }
}
