package com.jallarex.android.pumpkin.view;

public interface PageChangeListener {
	
	public void onPageSelected(int currentPage);
	
	public void onPageReset();
		
}
