/*
 * Renders device rows for two hosting screens and sends each row's transfer and recharge taps back
 * to that screen. An instanceof check on the context decides two things: which deadline the row
 * shows, and which screen's changDevice or chargeDevice runs. Views are recycled through a holder
 * kept in the row's tag. Because of that, the listeners are set again on every call so they act on
 * the current row's model.
 */
package com.calmetia.heshikeji.xiaogenban.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmetia.heshikeji.xiaogenban.DeviceManagerListActivity;
import com.calmetia.heshikeji.xiaogenban.GroupDeviceManagerListActivity;
import com.calmetia.heshikeji.xiaogenban.R;
import com.calmetia.heshikeji.xiaogenban.http.response.user.DeviceModelResponseData;
import com.calmetia.heshikeji.xiaogenban.model.HttpAuthTimeModel;
import com.calmetia.heshikeji.xiaogenban.utils.DateUtils;
import com.calmetia.heshikeji.xiaogenban.utils.UserInfoUtils;

import java.util.List;

/**
 * 集团（及主管）设备列表，每行可转让设备、充值
 */
public class DeviceManagerGroupListAdapter extends MyListAdapter<DeviceModelResponseData> {

    public DeviceManagerGroupListAdapter(Context context, List<DeviceModelResponseData> list) {

        super(context, list);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_device_manager_group, null);
            holder = new ViewHolder();
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
            holder.tvType = (TextView) convertView.findViewById(R.id.tvType);
            holder.tvUser = (TextView) convertView.findViewById(R.id.tvUser);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvChange = (TextView) convertView.findViewById(R.id.tvChange);
            holder.tvCharge = (TextView) convertView.findViewById(R.id.tvCharge);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Declared final so the click listeners below capture this row's model. A recycled view
        // gets fresh listeners on each bind, replacing the ones that pointed at the earlier row.
        final DeviceModelResponseData model = list.get(position);
        // 主管看主管期限（zgtime），集团看集团期限（jttime）
        boolean isManager = context instanceof DeviceManagerListActivity;
        HttpAuthTimeModel authTime = isManager ? model.getZgtime() : model.getJttime();

        holder.tvAddress.setText(model.getDeviceAddress());
        holder.tvType.setText(model.getDeviceType());
        holder.tvUser.setText("使用人：" + (model.getDeviceCurrentAuth() == null ? "无" : UserInfoUtils.getUserName(model.getDeviceCurrentAuth())));
        // A timestamp above zero is formatted as a yyyy-MM-dd date. A missing time model, or a
        // value of zero or less, falls back to the plain string field for the same role, with null
        // shown as empty text.
        if (authTime != null && authTime.getAuthLocationTim() > 0) {
            holder.tvTime.setText("定位期限：" + DateUtils.formatDate(DateUtils.toDate(authTime.getAuthLocationTim()), "yyyy-MM-dd"));
        } else {
            holder.tvTime.setText("定位期限：" + (isManager ? nonNull(model.getDeviceManagerAuthTim()) : nonNull(model.getDeviceGroupAuthTim())));
        }

        holder.tvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any context that is not DeviceManagerListActivity is treated as
                // GroupDeviceManagerListActivity; the same choice is made in the recharge
                // listener.
                if (context instanceof DeviceManagerListActivity) {
                    ((DeviceManagerListActivity) context).changDevice(model);
                } else {
                    ((GroupDeviceManagerListActivity) context).changDevice(model);
                }
            }
        });
        holder.tvCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof DeviceManagerListActivity) {
                    ((DeviceManagerListActivity) context).chargeDevice(model);
                } else {
                    ((GroupDeviceManagerListActivity) context).chargeDevice(model);
                }
            }
        });
        return convertView;
    }

    /**
     * Turns null into an empty string, because string concatenation would otherwise print the word
     * null after the deadline prefix.
     */
    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * Holds the six row views, found once per inflated row; tvChange and tvCharge are the tap
     * targets.
     */
    private static class ViewHolder {
        TextView tvAddress;
        TextView tvType;
        TextView tvUser;
        TextView tvTime;
        TextView tvChange;
        TextView tvCharge;
    }
}
