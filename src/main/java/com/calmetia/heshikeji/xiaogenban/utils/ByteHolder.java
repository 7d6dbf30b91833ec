/*
 * Wraps a byte array and can copy it both when wrapping and when reading it back out.
 */
package com.calmetia.heshikeji.xiaogenban.utils;

public class ByteHolder {
    public byte[] bytes;

    /**
     * Keeps the given array itself, so later changes to it show through bytes.
     */
    public ByteHolder(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }

    /**
     * Copies before wrapping, so the caller's array stays separate; null input throws
     * NullPointerException.
     */
    public static ByteHolder copyOf(byte[] bytes){
        byte[] data = new byte[bytes.length];
        System.arraycopy(bytes,0,data,0,bytes.length);
        return new ByteHolder(data);
    }

    public byte[] copyBytes(){
        byte[] data = new byte[bytes.length];
        System.arraycopy(bytes,0,data,0,bytes.length);
        return data;
    }
}
