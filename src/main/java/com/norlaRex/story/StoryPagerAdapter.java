package com.norlaRex.story;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

// viewpager adapter for displaying stories
public class StoryPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Number of pages, taken from the story list's row count. Each page gets its zero-based
	 * position in its arguments.
	 */
	int count;

	public StoryPagerAdapter(FragmentManager fm, int count) {
		super(fm);
		this.count = count;
	}

	@Override
	public Fragment getItem(int position) {

		Fragment fragment = new StoryFragment();
		Bundle data = new Bundle();
		data.putInt("Position", position); // position is the story number in
											// story_content table starting from
											// 0
		fragment.setArguments(data);

		return fragment;
	}

	@Override
	public int getCount() {

		return count;
	}
}
