/*
 * Shows five introduction pages side by side in a paging horizontal scroll view, with a row of
 * dots that follows the current page. Tapping the button on the last page finishes with result -5
 * and passes back the register extra it received. A login extra of 1 sets the same result code
 * without that extra and finishes at once.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.view.NavigationView;
import com.jallarex.android.pumpkin.view.OnIndexChangeListener;
import com.jallarex.android.pumpkin.view.PumpkinHorizontalScrollView;

public class IntroductionActivity extends BaseActivity implements
		View.OnClickListener, OnIndexChangeListener {
	private LinearLayout pageContainer;
	private PumpkinHorizontalScrollView scrollView;
	private NavigationView navigationView;
	private Context context;
	private int registerFlag = 0;
	private int loginFlag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introduction_layout);
		context = this;
		registerFlag = getIntent().getIntExtra("register", 0);
		loginFlag = getIntent().getIntExtra("login", 0);
		// finish() only schedules the close, so the rest of onCreate still runs and builds the
		// pages.
		if (loginFlag == 1) {
			Intent i = new Intent();
			setResult(-5, i);
			IntroductionActivity.this.finish();
		}
		pageContainer = (LinearLayout) findViewById(R.id.introduction_layout);
		scrollView = (PumpkinHorizontalScrollView) findViewById(R.id.introduction_scrollview);
		navigationView = (NavigationView) findViewById(R.id.introduction_nav);
		scrollView.enablePaging();
		scrollView.setScrollContainer(true);
		scrollView.setPageListener(this);
		int[] pages = { R.layout.introduction_page_01,
				R.layout.introduction_page_02, R.layout.introduction_page_03,
				R.layout.introduction_page_04, R.layout.introduction_page_05 };
		LayoutInflater inflater = LayoutInflater.from(context);
		// The last page is inflated on its own so its button can get the click listener. It is
		// added in the last slot, keeping the page order of the array.
		View lastPage = inflater.inflate(pages[pages.length - 1], null);
		lastPage.findViewById(R.id.introduction_button).setOnClickListener(this);
		for (int i = 0; i < pages.length; i++) {
			if (i == pages.length - 1) {
				pageContainer.addView(lastPage);
			} else {
				pageContainer.addView(inflater.inflate(pages[i], null));
			}
		}
		// One dot per page; onIndexChanged then highlights the dot whose index the scroll view
		// reports.
		navigationView.addDots(pages.length);
	}

	@Override
	public final void onIndexChanged(int index) {
		navigationView.selectPage(index);
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		i.putExtra("register", registerFlag);
		setResult(-5, i);
		IntroductionActivity.this.finish();
	}

}
