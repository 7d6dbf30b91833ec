/*
 * Serializable holder pairing a list of WechatHistoryClassItemModel entries with one
 * WechatSpecialServiceModel, read and written through plain getters and setters.
 */
package com.calmetia.heshikeji.xiaogenban.model;

import java.io.Serializable;
import java.util.ArrayList;

public class WechatHistoryManagerSubItemModel implements Serializable {

    /**
     * Held by reference: getList returns this same list, so a caller that changes it changes this
     * model's contents.
     */
    private ArrayList<WechatHistoryClassItemModel> list;

    private WechatSpecialServiceModel serviceModel;

    public ArrayList<WechatHistoryClassItemModel> getList() {
        return list;
    }

    public WechatSpecialServiceModel getServiceModel() {
        return serviceModel;
    }

    public void setList(ArrayList<WechatHistoryClassItemModel> list) {
        this.list = list;
    }

    public void setServiceModel(WechatSpecialServiceModel serviceModel) {
        this.serviceModel = serviceModel;
    }
}
