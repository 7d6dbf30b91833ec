/*
 * Input checks for passwords and names.
 */
package com.calmetia.heshikeji.xiaogenban.utils;

public class ValidationUtils {

    /**
     * Accepts 6 to 20 characters inclusive; a null password throws NullPointerException.
     */
    public static boolean isValidPassword(String password) {
        return password.length() >=6 && password.length() <=20;
    }

    /**
     * Accepts every name, including null and empty.
     */
    public static boolean isValidName(String name) {
        return true;
    }
}
