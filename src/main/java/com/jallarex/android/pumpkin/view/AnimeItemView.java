/*
 * Shows one ContactInfo as a list row: the constructor inflates anime_list_item once and caches
 * its photo, name and type views, and setAnime later fills them from the contact.
 */
package com.jallarex.android.pumpkin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.model.ContactInfo;

public final class AnimeItemView extends LinearLayout {
	private Context context;
	private TextView nameView;
	private TextView typeView;
	private ImageView photoView;
	private ContactInfo anime;

	public AnimeItemView(Context context) {
		super(context);
		this.context = context ;
		// The layout is inflated with a null parent, so the full-width params with 5-pixel top and
		// bottom margins passed to addView decide its size.
		View view = LinearLayout.inflate(this.context, R.layout.anime_list_item, null);
		photoView = (ImageView) view.findViewById(R.id.anime_photo);
		nameView = (TextView) view.findViewById(R.id.anime_name);
		typeView = (TextView) view.findViewById(R.id.anime_type);
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = 5; layoutParams.bottomMargin = 5;
		addView(view, layoutParams);
	}

	public final ContactInfo getAnime() {
		return anime;
	}

	/**
	 * A null argument is ignored and the previous contact stays. A null name, lookup key or photo
	 * leaves that view as it was, so a reused row can still show the earlier contact's value
	 * there.
	 */
	public final void setAnime(ContactInfo contactInfo) {
		if (contactInfo != null) {
			anime = contactInfo;
			if (anime.getDisplayName() != null) {
				nameView.setText(anime.getDisplayName());
			}
			if (anime.getLookupKey() != null) {
				typeView.setText(anime.getLookupKey());
			}
			byte[] photo = anime.getPhoto();
			if (photo != null) {
				// decodeByteArray returns null for bytes it cannot decode, and passing that null
				// to the image view clears it.
				Bitmap bitmap = BitmapFactory.decodeByteArray(photo, 0, photo.length);
				photoView.setImageBitmap(bitmap);
			}
		}
	}

}
