/*
 * Serves a fixed list of ExamineListFragment pages with matching titles. The page count comes from
 * titles, so fragments needs at least as many entries. The empty destroyItem skips
 * FragmentPagerAdapter's detaching, so pages stay attached. POSITION_NONE makes
 * notifyDataSetChanged query every page again. The one-argument constructor leaves both lists
 * null, which gives zero pages.
 */
package me.ele.qichat.app.contacts;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

import me.ele.qichat.ui.examine.ExamineListFragment;

public class TabPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<ExamineListFragment> fragments;
	private Context context;
	private ArrayList<String> titles;

	public TabPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public TabPagerAdapter(FragmentManager fm, ArrayList<ExamineListFragment> fragments, Context context,ArrayList<String> titles) {
		super(fm);
		this.fragments = fragments;
		this.context = context;
		this.titles = titles;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return titles == null ? 0 : titles.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles == null ? "" : titles.get(position);
	}
	
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
