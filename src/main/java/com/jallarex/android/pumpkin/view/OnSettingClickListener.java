/*
 * Callback for a setting row click with its title id, new state and indicator view.
 */
package com.jallarex.android.pumpkin.view;

import android.view.View;

public interface OnSettingClickListener {

	public void onSettingClick(int id, boolean state, View view);

}
