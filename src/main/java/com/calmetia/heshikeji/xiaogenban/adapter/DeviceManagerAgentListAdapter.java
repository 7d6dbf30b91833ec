/*
 * Renders each device row for the agent screen, showing address, type and current user. Row views
 * are reused through a holder kept in the view's tag, and the rows come from the list held by the
 * base adapter.
 */
package com.calmetia.heshikeji.xiaogenban.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmetia.heshikeji.xiaogenban.R;
import com.calmetia.heshikeji.xiaogenban.http.response.user.DeviceModelResponseData;
import com.calmetia.heshikeji.xiaogenban.utils.UserInfoUtils;

import java.util.List;

/**
 * 代理商设备列表
 */
public class DeviceManagerAgentListAdapter extends MyListAdapter<DeviceModelResponseData> {

    public DeviceManagerAgentListAdapter(Context context, List<DeviceModelResponseData> list) {

        super(context, list);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its holder in the tag, so the three findViewById lookups
        // run only when a new row is inflated.
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_device_manager_agent, null);
            holder = new ViewHolder();
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
            holder.tvType = (TextView) convertView.findViewById(R.id.tvType);
            holder.tvUser = (TextView) convertView.findViewById(R.id.tvUser);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DeviceModelResponseData model = list.get(position);
        holder.tvAddress.setText(model.getDeviceAddress());
        holder.tvType.setText(model.getDeviceType());
        // A device with no current authorization shows the fixed none text instead of a name, so
        // this line never passes null to UserInfoUtils.getUserName.
        holder.tvUser.setText("使用人：" + (model.getDeviceCurrentAuth() == null ? "无" : UserInfoUtils.getUserName(model.getDeviceCurrentAuth())));
        return convertView;
    }

    private static class ViewHolder {
        TextView tvAddress;
        TextView tvType;
        TextView tvUser;
    }
}
