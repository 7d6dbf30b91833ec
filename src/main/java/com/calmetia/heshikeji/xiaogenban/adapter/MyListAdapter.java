package com.calmetia.heshikeji.xiaogenban.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The list part shared by the app's adapters: rows are a copy of the given list (null is empty),
 * changed through clearAll, addToList and setData.
 */
public abstract class MyListAdapter<T> extends BaseAdapter {
    protected Context context;
    /**
     * The adapter owns this list. The caller's list is only copied in, so later changes to the
     * caller's list show only through setData or addToList.
     */
    protected List<T> list = new ArrayList<T>();

    public MyListAdapter(Context context, List<T> list) {
        this.context = context;
        if (list != null) {
            this.list.addAll(list);
        }
    }

    public void clearAll() {
        list.clear();
        notifyDataSetChanged();
    }

    public void addToList(List<T> data) {
        if (data != null) {
            list.addAll(data);
        }
        // Notifies even when data is null, so setData(null) still redraws the emptied list.
        notifyDataSetChanged();
    }

    public void setData(List<T> data) {
        list.clear();
        addToList(data);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when rows are added or cleared.
        return position;
    }
}
