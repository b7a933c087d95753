/*
 * Supplies one PicturesFragment per row of pages, built from that row's file and category array
 * ids. getCount is the row count, so adding a row adds a page.
 */
package com.rennetor.morningwishes;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The pages behind MainActivity's tabs, in the order of its tabTitles: page i for tab i. Each
 * page is its pictures' file names and, at the same index, their categories.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {
	private final int[][] pages = {
			{ R.array.latest_files, R.array.latest_categories },
			{ R.array.favorite_files, R.array.favorite_categories } };

	public TabsPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {
		// An index outside 0 to getCount() - 1 throws ArrayIndexOutOfBoundsException.
		return PicturesFragment.newInstance(pages[index][0], pages[index][1]);
	}

	@Override
	public int getCount() {
		return pages.length;
	}
}
