/*
 * Extends BaseHttpResponseData with four parallel groups of five values each: yanshi_id, appid,
 * type, url and name, suffixed one to four. The groups are flat fields, not an array or list, so
 * reading one by index needs a switch over the four suffixes, and adding a fifth group means five
 * new fields plus ten accessors. Each type value is an int reading 0 when unset; every other value
 * is a String reading null.
 */
package com.calmetia.heshikeji.xiaogenban.http.response.user;

import com.calmetia.heshikeji.xiaogenban.http.base.BaseHttpResponseData;

public class MainBottomResponseData extends BaseHttpResponseData {
    /**
     * First group; its five fields belong together and are only meaningful when read with the same
     * suffix.
     */
    private String yanshi_id_one;
    private String appid_one;
    private int type_one;
    private String url_one;
    private String name_one;
    /**
     * Second group, laid out the same way as the first.
     */
    private String yanshi_id_two;
    private String appid_two;
    private int type_two;
    private String url_two;
    private String name_two;
    /**
     * Third group, same five fields again.
     */
    private String yanshi_id_three;
    private String appid_three;
    private int type_three;
    private String url_three;
    private String name_three;
    /**
     * Fourth and last group; nothing here enforces that all four groups are filled.
     */
    private String yanshi_id_four;
    private String appid_four;
    private int type_four;
    private String url_four;
    private String name_four;

    /**
     * Getters are ordered alphabetically by field name rather than by group, so the four values of
     * one group are spread apart in this list.
     */
    public String getAppid_four() {
        return appid_four;
    }

    public String getAppid_one() {
        return appid_one;
    }

    public String getAppid_three() {
        return appid_three;
    }

    public String getAppid_two() {
        return appid_two;
    }

    public String getName_four() {
        return name_four;
    }

    public String getName_one() {
        return name_one;
    }

    public String getName_three() {
        return name_three;
    }

    public String getName_two() {
        return name_two;
    }

    public int getType_four() {
        return type_four;
    }

    public int getType_one() {
        return type_one;
    }

    public int getType_three() {
        return type_three;
    }

    public int getType_two() {
        return type_two;
    }

    public String getUrl_four() {
        return url_four;
    }

    public String getUrl_one() {
        return url_one;
    }

    public String getUrl_three() {
        return url_three;
    }

    public String getUrl_two() {
        return url_two;
    }

    public String getYanshi_id_four() {
        return yanshi_id_four;
    }

    public String getYanshi_id_one() {
        return yanshi_id_one;
    }

    public String getYanshi_id_three() {
        return yanshi_id_three;
    }

    public String getYanshi_id_two() {
        return yanshi_id_two;
    }

    /**
     * Setters follow the same alphabetical order; each stores one value with no check that its
     * group's other fields are set.
     */
    public void setAppid_four(String appid_four) {
        this.appid_four = appid_four;
    }

    public void setAppid_one(String appid_one) {
        this.appid_one = appid_one;
    }

    public void setAppid_three(String appid_three) {
        this.appid_three = appid_three;
    }

    public void setAppid_two(String appid_two) {
        this.appid_two = appid_two;
    }

    public void setName_four(String name_four) {
        this.name_four = name_four;
    }

    public void setName_one(String name_one) {
        this.name_one = name_one;
    }

    public void setName_three(String name_three) {
        this.name_three = name_three;
    }

    public void setName_two(String name_two) {
        this.name_two = name_two;
    }

    public void setType_four(int type_four) {
        this.type_four = type_four;
    }

    public void setType_one(int type_one) {
        this.type_one = type_one;
    }

    public void setType_three(int type_three) {
        this.type_three = type_three;
    }

    public void setType_two(int type_two) {
        this.type_two = type_two;
    }

    public void setUrl_four(String url_four) {
        this.url_four = url_four;
    }

    public void setUrl_one(String url_one) {
        this.url_one = url_one;
    }

    public void setUrl_three(String url_three) {
        this.url_three = url_three;
    }

    public void setUrl_two(String url_two) {
        this.url_two = url_two;
    }

    public void setYanshi_id_four(String yanshi_id_four) {
        this.yanshi_id_four = yanshi_id_four;
    }

    public void setYanshi_id_one(String yanshi_id_one) {
        this.yanshi_id_one = yanshi_id_one;
    }

    public void setYanshi_id_three(String yanshi_id_three) {
        this.yanshi_id_three = yanshi_id_three;
    }

    public void setYanshi_id_two(String yanshi_id_two) {
        this.yanshi_id_two = yanshi_id_two;
    }
}
