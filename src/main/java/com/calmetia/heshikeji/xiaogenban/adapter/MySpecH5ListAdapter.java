/*
 * Binds each MySpecH5InfoModel's name into a recycled or newly inflated row.
 */
package com.calmetia.heshikeji.xiaogenban.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmetia.heshikeji.xiaogenban.R;
import com.calmetia.heshikeji.xiaogenban.model.MySpecH5InfoModel;

import java.util.List;

/**
 * Rows of the extra H5 pages on the home page: one name per row.
 */
public class MySpecH5ListAdapter extends MyListAdapter<MySpecH5InfoModel> {

	public MySpecH5ListAdapter(Context context, List<MySpecH5InfoModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_my_spec_h5, null);
		}
		// No holder is kept, so this lookup runs on every bind. A recycled view already has the
		// same layout, so tvName is found again inside it.
		TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
		tvName.setText(list.get(position).getName());
		return convertView;
	}
}
