/*
 * Hashes the string's default-charset bytes with MD5 and returns 32 lowercase hex characters.
 */
package com.dorravik.libs.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    // 失败时返回原字符串
    public static String md5(String string) {
  
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(
                    string.getBytes());
  
            StringBuilder hex = new StringBuilder();
       
            for (int i = 0; i < hash.length; i++) {
            
        	    int h = hash[i];
        	
        	    // Java bytes are signed, so 256 is added to map them to 0 to 255. Example: -1
        	    // becomes 255, printed as "ff".
        	    if( h < 0 ){
        		
        		    h = 256 + h;
        	    }
 
                // Values below 16 get a leading zero so every byte takes two characters. Example:
                // 10 becomes "0a".
                if (h < 16) {

                    hex.append("0");
                }

                hex.append(Integer.toHexString(h));
            }
            string = hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return string;
    }
}
