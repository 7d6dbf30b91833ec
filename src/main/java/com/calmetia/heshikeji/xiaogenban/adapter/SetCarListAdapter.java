package com.calmetia.heshikeji.xiaogenban.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmetia.heshikeji.xiaogenban.R;
import com.calmetia.heshikeji.xiaogenban.model.HttpCarInfoModel;
import com.calmetia.heshikeji.xiaogenban.utils.UserInfoUtils;

import java.util.List;

/**
 * Rows of SetCarListActivity: one plate each, the user's default car marked.
 */
public class SetCarListAdapter extends MyListAdapter<HttpCarInfoModel> {

    public SetCarListAdapter(Context context, List<HttpCarInfoModel> list) {
        super(context, list);
    }

    /**
     * Each call rewrites both the plate and the default mark, so a recycled row never keeps a
     * stale mark from another car.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_set_car_list, null);
        }
        HttpCarInfoModel model = list.get(position);
        ((TextView) convertView.findViewById(R.id.tvCarNumber)).setText(model.getCarNumber());
        // The default id is read on every draw, so a notify after a default change moves the mark.
        boolean isDefault = model.getId() == UserInfoUtils.getDefaultCarId(context);
        convertView.findViewById(R.id.tvDefault).setVisibility(isDefault ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
