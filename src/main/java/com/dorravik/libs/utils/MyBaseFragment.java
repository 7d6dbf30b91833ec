package com.dorravik.libs.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The fragment twin of MyBaseActivity: the subclass adds its view to the container in initView,
 * then initValues and initListeners run, in the order MyBaseActivity keeps.
 */
public abstract class MyBaseFragment extends Fragment
{
	protected MyBaseActivity context;

	private LinearLayout containerBaseLayout;

	protected abstract void initView(LayoutInflater inflater, Bundle savedInstanceState);

	public abstract void initValues();

	protected abstract void initListeners();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Throws ClassCastException unless the host activity is a MyBaseActivity, which the
		// progress methods call through.
		context = (MyBaseActivity) getActivity();
		containerBaseLayout = new LinearLayout(context);
		containerBaseLayout.setOrientation(LinearLayout.VERTICAL);
		// initView must run first because it adds the subclass view, so getView finds nothing
		// before it.
		initView(inflater, savedInstanceState);
		initValues();
		initListeners();
		return containerBaseLayout;
	}

	/** Looks in the fragment's own root, which exists before onCreateView returns. */
	protected <T> T getView(int id)
	{
		// The cast is unchecked, so a wrong T fails with ClassCastException at the caller, not
		// here.
		return (T) containerBaseLayout.findViewById(id);
	}

	protected void addViewToContainer(View childView)
	{
		// Index 0 puts each added view before the ones already there, and it fills the container.
		containerBaseLayout.addView(childView, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void showProgressBar(int strId)
	{
		// This works only after onCreateView; before that, context is null.
		context.showProgressBar(strId);
	}

	public void cancelProgressBar()
	{
		context.cancelProgressBar();
	}

	public void closeOtherLoadingDialog()
	{

	}
}
