package com.dorravik.libs.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages are the given fragments in order. Each fragment instance gets its own item id, so a new
 * adapter with new fragments on the same ViewPager shows the new ones, not the old ones by tag.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter
{
	private final List<Fragment> fragments;

	public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments)
	{
		super(fm);
		// The caller's list is kept, not copied, so call notifyDataSetChanged after changing it.
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position)
	{
		return fragments.get(position);
	}

	@Override
	public int getCount()
	{
		return fragments.size();
	}

	@Override
	public long getItemId(int position)
	{
		// FragmentPagerAdapter tags fragments by item id. An id per instance stops an old fragment
		// being reused in place of a new one.
		return System.identityHashCode(fragments.get(position));
	}

	@Override
	public int getItemPosition(Object object)
	{
		int index = fragments.indexOf(object);
		// POSITION_NONE makes the pager remove a fragment that is no longer in the list.
		return index >= 0 ? index : POSITION_NONE;
	}
}
