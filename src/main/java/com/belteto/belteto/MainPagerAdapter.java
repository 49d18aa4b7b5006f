/*
 * Supplies the main activity's swipe pages: the pager reads getCount for how many pages exist and
 * calls getItem to build the fragment for each index.
 */
package com.belteto.belteto;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Adapter to switch pages from main activity via swipe gesture.
 * 
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

/**
 * Must stay equal to the number of cases in getItem.
 */
final int pageCount = 3;
    
	public MainPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	@Override
	public Fragment getItem(int position) {
		
		// Stays null for any position outside 0 to 2.
		Fragment frag=null;

		switch (position) {

		  case 0: frag = new AccountFragment();
		  		  break;

		  case 1: frag = new BookmarkListFragment();
		  		  break;

		  case 2: frag = new AboutFragment();
		  		  break;		  		  
		}
		return frag;
	}

	@Override
	public int getCount() {
		return pageCount;
	}
}
