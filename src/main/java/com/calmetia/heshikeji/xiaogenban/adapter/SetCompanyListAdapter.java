package com.calmetia.heshikeji.xiaogenban.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmetia.heshikeji.xiaogenban.R;
import com.calmetia.heshikeji.xiaogenban.model.HttpCompanyInfoModel;
import com.calmetia.heshikeji.xiaogenban.utils.UserInfoUtils;

import java.util.List;

/**
 * Rows of SetCompanyListActivity: one invoice company each, the user's default company marked.
 */
public class SetCompanyListAdapter extends MyListAdapter<HttpCompanyInfoModel> {

    public SetCompanyListAdapter(Context context, List<HttpCompanyInfoModel> list) {
        super(context, list);
    }

    /**
     * Each call rewrites the name, the tax number and the default mark, so a recycled row shows
     * none of the previous company's values.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_set_company_list, null);
        }
        HttpCompanyInfoModel model = list.get(position);
        ((TextView) convertView.findViewById(R.id.tvCompanyName)).setText(model.getCompanyName());
        ((TextView) convertView.findViewById(R.id.tvTaxNum)).setText(model.getTaxNum());
        // The default id is read on every draw, so a notify after a default change moves the mark.
        boolean isDefault = model.getId() == UserInfoUtils.getCompanyId(context);
        convertView.findViewById(R.id.tvDefault).setVisibility(isDefault ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
