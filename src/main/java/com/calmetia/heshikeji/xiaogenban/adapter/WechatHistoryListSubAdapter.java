/*
 * Shows one row per group of a bulk-send record: the group's filter name from its service model
 * and the number of recipients.
 */
package com.calmetia.heshikeji.xiaogenban.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmetia.heshikeji.xiaogenban.R;
import com.calmetia.heshikeji.xiaogenban.model.WechatHistoryManagerSubItemModel;

import java.util.List;

/**
 * 一条群发记录的分组列表: 分组过滤规则和发送人数
 */
public class WechatHistoryListSubAdapter extends MyListAdapter<WechatHistoryManagerSubItemModel> {

    public WechatHistoryListSubAdapter(Context context, List<WechatHistoryManagerSubItemModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_wechat_history_sub, null);
        }
        WechatHistoryManagerSubItemModel model = list.get(position);
        // A null recipient list counts as zero, so the label reads 0 followed by the person suffix
        // instead of failing.
        int count = model.getList() == null ? 0 : model.getList().size();
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(model.getServiceModel().getClassFilterName());
        ((TextView) convertView.findViewById(R.id.tv_count)).setText(count + "人");
        return convertView;
    }
}
