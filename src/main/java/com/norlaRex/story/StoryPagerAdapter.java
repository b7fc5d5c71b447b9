package com.norlaRex.story;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.b.v;

// viewpager adapter for displaying stories
public class StoryPagerAdapter extends v {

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
	public Fragment a(int position) {

		Fragment fragment = new StoryFragment();
		Bundle data = new Bundle();
		data.putInt("Position", position); // position is the story number in
											// story_content table starting from
											// 0
		fragment.g(data);

		return fragment;
	}

	@Override
	public int b() {

		return count;
	}
}
