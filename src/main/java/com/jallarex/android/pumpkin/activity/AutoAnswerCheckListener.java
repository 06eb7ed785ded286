/*
 * Copies each check-state change of the attached button into the activity's showDialog field,
 * logging the new value under an empty tag.
 */
package com.jallarex.android.pumpkin.activity;

import android.util.Log;
import android.widget.CompoundButton;

/**
 * CallNumberInfoActivity中CheckBox的监听器，
 * 记录CheckBox的勾选状态
 */
final class AutoAnswerCheckListener implements
		CompoundButton.OnCheckedChangeListener {
	private final CallNumberInfoActivity activity;

	AutoAnswerCheckListener(CallNumberInfoActivity callNumberInfoActivity) {
		this.activity = callNumberInfoActivity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Log.i("", isChecked + "");
		// The field simply mirrors the latest toggle; nothing here reads it.
		activity.showDialog = isChecked;
	}

}
