/*
 * Serializable settings with two flags, autoSync and showNotification, both true by default.
 * SettingsManager stores it serialized and uses a new instance when nothing is stored.
 */
package com.jallarex.android.pumpkin.model;

import java.io.Serializable;

public final class AppSettings implements Serializable {
	
	private boolean autoSync=true;
	
	private boolean showNotification=true;

	public final void setAutoSync(boolean autoSync) {
		this.autoSync = autoSync;
	}

	public final boolean isAutoSync() {
		return autoSync;
	}

	public final void setShowNotification(boolean showNotification) {
		this.showNotification = showNotification;
	}

	public final boolean isShowNotification() {
		return showNotification;
	}

}
