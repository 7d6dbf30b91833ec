/*
 * Lists stored bulk-send messages, one text per row, and routes each row's edit tap to
 * WechatSpecialMsgListActivity.modifyData with that row's model.
 */
package com.calmetia.heshikeji.xiaogenban.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmetia.heshikeji.xiaogenban.R;
import com.calmetia.heshikeji.xiaogenban.WechatSpecialMsgListActivity;
import com.calmetia.heshikeji.xiaogenban.model.HttpWechatMsgModel;

import java.util.List;

/**
 * 群发消息列表, 每行的编辑按钮打开编辑页面
 */
public class WechatMsgListAdapter extends MyListAdapter<HttpWechatMsgModel> {

    public WechatMsgListAdapter(Context context, List<HttpWechatMsgModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_wechat_msg, null);
        }
        final HttpWechatMsgModel model = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_msg)).setText(model.getMsg());
        // The listener is set again on each bind, so a recycled row edits its current message. The
        // cast requires the adapter's context to be that activity.
        convertView.findViewById(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((WechatSpecialMsgListActivity) context).modifyData(model);
            }
        });
        return convertView;
    }
}
