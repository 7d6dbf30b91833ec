/*
 * Lists contact groups with a checkbox each, where the checked state lives in the stored system
 * setting rather than in the adapter. selectionItem toggles a group id there and saves the
 * setting. getView reads the setting again on each bind to tick the box.
 */
package com.calmetia.heshikeji.xiaogenban.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calmetia.heshikeji.xiaogenban.R;
import com.calmetia.heshikeji.xiaogenban.model.HttpWechatGroupModel;
import com.calmetia.heshikeji.xiaogenban.model.SystemSettingModel;
import com.calmetia.heshikeji.xiaogenban.utils.SystemSettingStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人分组列表, 选中的分组id保存在 SystemSettingModel.wechatSelectContactList
 */
public class WechatContactListAdapter extends MyListAdapter<HttpWechatGroupModel> {

    public WechatContactListAdapter(Context context, List<HttpWechatGroupModel> list) {
        super(context, list);
    }

    /** 切换一个分组的选中状态并保存 */
    public void selectionItem(int position) {
        // Reads, changes and writes back the whole setting, so the next getView sees the change.
        SystemSettingModel setting = SystemSettingStore.getSystemSetting(context);
        ArrayList<Integer> selected = setting.getWechatSelectContactList();
        if (selected == null) {
            selected = new ArrayList<Integer>();
        }
        Integer id = list.get(position).getId();
        // ArrayList.remove(Object) with an Integer removes by value, not by index. If the id was
        // absent, it is added instead, so tapping the same row twice restores the first state.
        if (!selected.remove(id)) {
            selected.add(id);
        }
        setting.setWechatSelectContactList(selected);
        SystemSettingStore.saveSystemSetting(context, setting);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_wechat_contact, null);
        }
        HttpWechatGroupModel model = list.get(position);
        // A null list means nothing is selected, so every box is left unchecked.
        ArrayList<Integer> selected = SystemSettingStore.getSystemSetting(context).getWechatSelectContactList();
        ((TextView) convertView.findViewById(R.id.tv_group)).setText(model.getGroup());
        ((TextView) convertView.findViewById(R.id.tv_contact)).setText("过滤规则: " + model.getContact());
        ((CheckBox) convertView.findViewById(R.id.cb_select)).setChecked(selected != null && selected.contains(model.getId()));
        return convertView;
    }
}
