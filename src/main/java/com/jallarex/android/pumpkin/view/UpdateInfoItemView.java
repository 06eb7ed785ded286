/*
 * A list row showing a FavoriteContact's full name and display name, with an always-visible
 * checkbox. CheckBoxClickListener reads the package-private contact and checkBox fields to add or
 * remove the contact in SelectedContacts. setContact must run before the box is clicked, otherwise
 * a null contact is passed to the collection.
 */
package com.jallarex.android.pumpkin.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.model.FavoriteContact;

public final class UpdateInfoItemView extends LinearLayout {
	private Context context;
	private TextView nameView;
	private TextView mobileView;
	FavoriteContact contact;
	CheckBox checkBox;

	public UpdateInfoItemView(Context context) {
		super(context);
		this.context = context ;
		View view = LinearLayout.inflate(this.context, R.layout.update_info_list_item, null);
		nameView = (TextView) view.findViewById(R.id.update_name);
		mobileView = (TextView) view.findViewById(R.id.update_mobile);
		checkBox = (CheckBox) view.findViewById(R.id.update_checkbox);
		checkBox.setVisibility(View.VISIBLE);
		checkBox.setOnClickListener(new CheckBoxClickListener(this));
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// The margins are in pixels, not dp.
		layoutParams.topMargin = 5; layoutParams.bottomMargin = 5;
		addView(view, layoutParams);
	}

	public final FavoriteContact getContact() {
		return contact;
	}

	public final void setContact(FavoriteContact contact) {
		// A null contact is ignored and the previous one stays. A null full name or display name
		// leaves that text view unchanged.
		if (contact != null) {
			this.contact = contact;
			if (this.contact.getFullName() != null) {
				nameView.setText(this.contact.getFullName());
			}
			if(this.contact.getDisplayName() != null) {
				// The display name goes into the view named for the mobile number.
				mobileView.setText(contact.getDisplayName());
			}
			// The checkbox caption depends on the contact: favourites get add_sys_contact, all
			// others get update_contact.
			if (contact.isFavorite()) {
				checkBox.setText(R.string.add_sys_contact);
			} else {
				checkBox.setText(R.string.update_contact);
			}
		}
	}

}
