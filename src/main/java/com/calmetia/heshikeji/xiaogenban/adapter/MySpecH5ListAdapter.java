package com.calmetia.heshikeji.xiaogenban.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmetia.heshikeji.xiaogenban.R;
import com.calmetia.heshikeji.xiaogenban.model.MySpecH5InfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the extra H5 pages on the home page: one name per row.
 */
public class MySpecH5ListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<MySpecH5InfoModel> mList = new ArrayList<MySpecH5InfoModel>();

	public MySpecH5ListAdapter(Context context, ArrayList<MySpecH5InfoModel> list) {
		mContext = context;
		if (list != null) {
			mList.addAll(list);
		}
	}

	public void clearAll() {
		mList.clear();
		notifyDataSetChanged();
	}

	public void addToList(List<MySpecH5InfoModel> list) {
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_my_spec_h5, null);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
		tvName.setText(mList.get(position).getName());
		return convertView;
	}
}
