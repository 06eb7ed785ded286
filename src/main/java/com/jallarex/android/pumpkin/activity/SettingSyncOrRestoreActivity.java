/*
 * Shows a settings page titled for sync, with a visible back control and two single-row groups for
 * sync and restore, both with view type 2. The activity is registered as each group's click
 * listener, but onSettingClick has no statements, so row taps change nothing here.
 * SettingSyncCloseClickListener receives the activity for the back control.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.view.OnSettingClickListener;
import com.jallarex.android.pumpkin.view.SettingGroupView;

public class SettingSyncOrRestoreActivity extends BaseActivity implements
		OnSettingClickListener {
	private LinearLayout settingLayout;
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		context = this;
		((TextView) findViewById(R.id.setting_title_id)).setText(R.string.setting_sync_title);
		TextView backView = (TextView)findViewById(R.id.common_title_back);
		backView.setText(R.string.back);
		backView.setVisibility(View.VISIBLE);
		// The back text is hidden by default in the shared settings layout, so it is made visible
		// here before its listener is attached.
		backView.setOnClickListener(new SettingSyncCloseClickListener(this));
		
		settingLayout = (LinearLayout)findViewById(R.id.setting_layout);
		
		
		int[] leftIcon2 = {R.drawable.setting_sync_};
		int[] rightText2 = {R.string.setting_sync_};
		int[] rightValue2 = new int[1];
		int[] settingViewType2 = new int[]{2};
		boolean[] toggleList = new boolean[1];
		SettingGroupView settingGroupView = createSettingGroup(leftIcon2, rightText2, rightValue2, settingViewType2, toggleList);
		
		settingLayout.addView(settingGroupView);
		
		int[] leftIcon3 = {R.drawable.setting_restore_};
		int[] rightText3 = {R.string.setting_restore_};
		int[] rightValue3 = new int[1];
		int[] settingViewType3 = new int[]{2};
		boolean[] toggleList3 = new boolean[1];
		SettingGroupView settingGroupView3 = createSettingGroup(leftIcon3, rightText3, rightValue3, settingViewType3, toggleList3);
		
		settingLayout.addView(settingGroupView3);
		
		
	}
	
	/**
	 * Unlike the SettingActivity version, this always passes false for the shadow flag.
	 */
	private SettingGroupView createSettingGroup(int[] leftIcon ,int[] rightText, int[] rightValue,int[] settingViewType, boolean[] toggleValueList){
		
		SettingGroupView settingView = new SettingGroupView(context, leftIcon, rightText,rightValue,settingViewType,toggleValueList, false);
		settingView.setOnSettingClickListener(this);
		
		return settingView;
	}
	


	@Override
	public final void onSettingClick(int settingType, boolean checked, View v) {
	}
	
}
