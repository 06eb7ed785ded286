/*
 * Renders one Contact as a list row: the constructors store the flags and call initViews, which
 * inflates the layout and caches its views, and setContact fills the name, subtitle and photo.
 * When showCheckBox is false the checkbox is never looked up, so getCheckBox returns null. Each
 * row creates its own PinyinConverter for the location lookup in setContact.
 */
package com.jallarex.android.pumpkin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.lookup.PinyinConverter;
import com.jallarex.android.pumpkin.util.CollectionUtils;
import com.jallarex.android.pumpkin.util.StringUtil;
import com.jallarex.android.pumpkin.model.Contact;

import java.io.IOException;

public final class ContactItemView extends FrameLayout {
	private TextView nameView;
	private TextView subtitleView;
	private ImageView photoView;
	private Contact contact;
	private PinyinConverter pinyinConverter;
	private boolean showCheckBox = false;
	private CheckBox checkBox;
	private Context context;
	private boolean useDisplayName;

	public ContactItemView(Context context, boolean showCheckBox) {
		super(context);
		this.showCheckBox = showCheckBox;
		initViews(context);
	}

	public ContactItemView(Context context, boolean showCheckBox, boolean useDisplayName) {
		super(context);
		this.showCheckBox = showCheckBox;
		this.useDisplayName = useDisplayName;
		initViews(context);
	}

	private void initViews(Context context) {
		this.context = context;
		View view = LayoutInflater.from(this.context).inflate(R.layout.contact_list_item_view, null);
		if (showCheckBox) {
			checkBox = (CheckBox) view.findViewById(R.id.contact_checkBox);
			checkBox.setVisibility(View.VISIBLE);
		}
		nameView = (TextView) view.findViewById(R.id.contact_item_name);
		subtitleView = (TextView) view.findViewById(R.id.contact_item_dsp);
		photoView = (ImageView) view.findViewById(R.id.contact_item_photo);
		pinyinConverter = new PinyinConverter(context);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		addView(view, layoutParams);
	}

	public final Contact getContact() {
		return contact;
	}
	/**
	 * contact must be non-null. The name is the full name, or the display name when the full name
	 * is null or empty.
	 */
	public final void setContact(Contact contact) {
		this.contact = contact;
		String name = this.contact.getFullName();
		if (name == null || name.length() == 0) {
			name = contact.getDisplayName();
		}
		nameView.setText(name);
		
		String subtitle = "";
		String phoneticFamilyName = contact.getPhoneticFamilyName();
		String sortNameValue = contact.getSortNameValue();
		// The subtitle joins phonetic family name and sort name with a space when either is
		// non-empty. With family name "" and sort name "ZS", the empty string is appended first,
		// so the length check skips the space and the result is "ZS".
		if (!(StringUtil.isEmpty(phoneticFamilyName) && StringUtil.isEmpty(sortNameValue))) {
			if (phoneticFamilyName != null) {
								subtitle += phoneticFamilyName;
			}
			if (sortNameValue != null) {
				if (subtitle.length() != 0) {
										subtitle += " ";
				}
				subtitle += sortNameValue;
			}
		} else {
			subtitle = contact.getDisplayName();
		}
		
		subtitle = StringUtil.toStringOrDefault(subtitle, "");
		// useDisplayName overrides everything built above, including the nickname and location
		// suffixes below.
		if (useDisplayName) {
			subtitle = contact.getDisplayName();
		} else {
			if (contact.getNickname() != null) {
				if (subtitle != null) {
					// The nickname is appended in parentheses, e.g. "Li LL(Lee)"; the location
					// lookup runs only when there is no nickname.
					subtitle += ("(" + contact.getNickname() + ")");
				} else {
					subtitle = contact.getNickname();
				}
			} else {
				try {
					// The location phonelocation.dat gives for the subtitle's leading digits is
					// appended as " (location) "; with none found or on IOException it stays unchanged.
					String location = pinyinConverter.findLocation(subtitle);
					if(StringUtil.isNotEmpty(location)){
						subtitle += " ("+location+")";
						subtitle += " ";
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		subtitleView.setText(subtitle);

		byte[] photo = contact.getPhoto();
		// An empty or missing photo shows default_avatar. Bytes that fail to decode leave the
		// image view as it was.
		if (CollectionUtils.isNotEmpty(photo)) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(photo, 0, photo.length);
			if (bitmap != null) {
				photoView.setImageBitmap(bitmap);
				photoView.setSelected(true);
			}
		} else {
			photoView.setImageResource(R.drawable.default_avatar);
		}
	}

	public final CheckBox getCheckBox() {
		return checkBox;
	}

}
