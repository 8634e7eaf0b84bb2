/*
 * Pages through a list of fragments supplied by the caller; the list is held by reference, so
 * getCount and getItem reflect its contents at each call.
 */
package com.aldero.myfragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
	
	private ArrayList fragments;

	public MyFragmentPagerAdapter(FragmentManager fm,ArrayList fragments) {
        super(fm);
        this.fragments = fragments;
    }
	
	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		// An element that is not a Fragment throws ClassCastException here.
		return (Fragment) fragments.get(position);
	}
	
	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

}
