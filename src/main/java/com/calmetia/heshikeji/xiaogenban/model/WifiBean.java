/*
 * Wi-Fi entry holding a name, a signal level stored as text, a connection state and a capabilities
 * string. It gives a readable toString and a natural ordering by level for sorting.
 */
package com.calmetia.heshikeji.xiaogenban.model;

import android.net.NetworkInfo;

/**
 * @Description: wifi信息实体类
 */
public class WifiBean  implements Comparable<WifiBean> {

    private String wifiName;
    /**
     * Must hold a decimal integer for compareTo; a null or non-numeric level makes any sort throw
     * NumberFormatException.
     */
    private String level;
    private NetworkInfo.State state;
    private String capabilities;  ///密码加密类型?

    @Override
    public String toString() {
        // Each field is wrapped in quotes, so a null field prints as 'null'.
        return "WifiBean{" +
                "wifiName='" + wifiName + '\'' +
                ", level='" + level + '\'' +
                ", state='" + state + '\'' +
                ", capabilities='" + capabilities + '\'' +
                '}';
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public NetworkInfo.State getState() {
        return state;
    }

    public void setState(NetworkInfo.State state) {
        this.state = state;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    /**
     * 供排序使用的comparable接口方法
     */
    @Override
    public int compareTo(WifiBean other) {

        // Ascending order: levels "3" and "5" give 3 - 5 = -2, so the lower level sorts first.
        // Both strings are parsed again on every comparison.
        return Integer.parseInt(getLevel())-Integer.parseInt(other.getLevel());
    }
}
