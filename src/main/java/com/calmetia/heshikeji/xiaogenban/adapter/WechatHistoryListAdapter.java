/*
 * Lists bulk-send records with their message, time span and completion state, and wires two resend
 * buttons per row to the hosting WechatSpecialHistoryListActivity. The skip button calls
 * resendFinal with true and the other button with false. Both listeners cast the adapter's context
 * to that activity, so it must be the host.
 */
package com.calmetia.heshikeji.xiaogenban.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmetia.heshikeji.xiaogenban.R;
import com.calmetia.heshikeji.xiaogenban.WechatSpecialHistoryListActivity;
import com.calmetia.heshikeji.xiaogenban.model.WechatHistoryManagerItemModel;
import com.calmetia.heshikeji.xiaogenban.utils.DateUtils;

import java.util.List;

/**
 * 群发记录列表, 每行可重发: 跳过已发送的对象, 或全部重发
 */
public class WechatHistoryListAdapter extends MyListAdapter<WechatHistoryManagerItemModel> {
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm";

    public WechatHistoryListAdapter(Context context, List<WechatHistoryManagerItemModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_wechat_history, null);
        }
        final WechatHistoryManagerItemModel model = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_info)).setText(model.getSendInfo());
        // A missing start time gives an empty string, and the end part is appended only when an
        // end time exists. For example, when both are set the text reads start - end, each in
        // yyyy-MM-dd HH:mm.
        String time = model.getStartTime() == null ? "" : DateUtils.formatDate(model.getStartTime(), TIME_FORMAT);
        if (model.getEndTime() != null) {
            time += " - " + DateUtils.formatDate(model.getEndTime(), TIME_FORMAT);
        }
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(time + (model.isEndSuccess() ? "  已完成" : "  未完成"));
        // Listeners are replaced on each bind, so a recycled row acts on its current model.
        convertView.findViewById(R.id.tv_resend_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((WechatSpecialHistoryListActivity) context).resendFinal(model, true);
            }
        });
        convertView.findViewById(R.id.tv_resend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((WechatSpecialHistoryListActivity) context).resendFinal(model, false);
            }
        });
        return convertView;
    }
}
