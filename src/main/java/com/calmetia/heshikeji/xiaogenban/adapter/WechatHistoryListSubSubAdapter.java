/*
 * Shows one row per recipient of a sent group: the nickname, the formatted send time, and a marker
 * when isSkipedLast is true.
 */
package com.calmetia.heshikeji.xiaogenban.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmetia.heshikeji.xiaogenban.R;
import com.calmetia.heshikeji.xiaogenban.model.WechatHistoryClassItemModel;
import com.calmetia.heshikeji.xiaogenban.utils.DateUtils;

import java.util.List;

/**
 * 一个分组的发送对象列表: 昵称, 发送时间, 是否跳过
 */
public class WechatHistoryListSubSubAdapter extends MyListAdapter<WechatHistoryClassItemModel> {

    public WechatHistoryListSubSubAdapter(Context context, List<WechatHistoryClassItemModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_wechat_history_sub_sub, null);
        }
        WechatHistoryClassItemModel model = list.get(position);
        // A null send time leaves only the skip marker, or nothing at all. The marker is prefixed
        // with two spaces so it stands apart from a time when one exists.
        String time = model.getSendTime() == null ? "" : DateUtils.formatDate(model.getSendTime(), "yyyy-MM-dd HH:mm");
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(model.getNickName());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(time + (model.isSkipedLast() ? "  已跳过" : ""));
        return convertView;
    }
}
