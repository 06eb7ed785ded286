package com.jallarex.android.pumpkin.model;

import java.io.Serializable;

public final class FavoriteContact extends Contact implements Serializable {
	
	/**
	 * Defaults to false and is separate from Contact's favorite flag (getDataVersion).
	 */
	private boolean favorite=false;
	
	public final void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}
	
	public final boolean isFavorite() {
		return favorite;
	}

}
