/*
 * A contact field row with two modes. The six-argument constructor builds a read-only detail row
 * with an icon, label and value; a click dials, mails, opens or chats through FieldClickListener,
 * and the sms icon goes to PhoneClickListener. The other two constructors build an editable row
 * through initEditView. There, birthday text is driven by the two birth-date listeners, and the
 * delete icon hands the row to DeleteFieldListener, which uses container, id and itemView to
 * remove it. Those listeners read the package-private fields directly, so renaming them breaks the
 * listeners.
 */
package com.jallarex.android.pumpkin.view;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.util.StringUtil;

public final class ContactFieldView extends LinearLayout {
	/**
	 * Shared by all instances: each detail row built while it is above zero gets a 1-pixel divider
	 * above it, so only the first row in the sequence has none.
	 */
	public static int instanceCount = 0 ;
	// Birth date shown when the birthday field loses focus
	int birthYear = 1980;
	/**
	 * Set to 1–12 by BirthDateSetListener; until a date is picked this initial 0 is what
	 * BirthDateFocusListener formats, as "00".
	 */
	int birthMonth = 0;
	int birthDay = 1;
	String label;
	String value;
	private boolean focusOnLoad;
	private View.OnClickListener itemClickListener = new FieldClickListener(this);
	private View.OnClickListener smsClickListener = new PhoneClickListener(this);
	Context context;
	LinearLayout container;
	LinearLayout itemView;
	/**
	 * Used as this view's id and as the key DeleteFieldListener removes from the activity's item
	 * map.
	 */
	int id;
	int type;
	private String zipCodeValue;
	private View.OnClickListener deleteListener = new DeleteFieldListener(this);

	public ContactFieldView(Context context, String typeDisplayLabel,
			final String label, String value, final int type, int imageRid) {
		super(context);
		this.context = context ;
		this.value = value ;
		this.label = label;
		this.type = type;
		this.setOnClickListener(itemClickListener);
		
		setOrientation(VERTICAL);

		LayoutInflater inflater = LayoutInflater.from(this.context);
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.contact_detail_item_view, null);
		ImageView icon = (ImageView) view.findViewById(R.id.detial_icon_id);
		icon.setImageResource(imageRid);
		TextView labelText = (TextView) view.findViewById(R.id.detial_label_id);
		if (StringUtil.isEmpty(label)) {
			labelText.setVisibility(View.GONE);
		} else {
			// The label gets the type label prepended, so type label "Phone" with label "Home"
			// shows "Phone(Home)".
			if (typeDisplayLabel == null || typeDisplayLabel.length() == 0 ) {
				labelText.setText(label);
			} else {
				labelText.setText(typeDisplayLabel + "(" + label + ")");
			} 
			labelText.setVisibility(View.VISIBLE);
		}
		// Type 15 swaps the content layout for the group layout and shows the value after the
		// group title from resources plus ": ".
		if (type == 15) {
			LinearLayout layout = (LinearLayout) view.findViewById(R.id.contact_view_contextlayout);
			layout.setVisibility(GONE);
			LinearLayout groupLayout = (LinearLayout) view.findViewById(R.id.contact_view_grouplayout);
			groupLayout.setVisibility(VISIBLE);
			TextView title = (TextView) groupLayout.findViewById(R.id.detial_group_title_id);
			title.setText(getResources().getString(R.string.group)+": ");
			TextView groupName = (TextView) groupLayout.findViewById(R.id.contact_detial_groupName);
			groupName.setText(this.value);
			groupName.setTextColor(Color.BLACK);
		} else {
			TextView phone = (TextView) view.findViewById(R.id.detial_phone_id);
			ImageView smsImage = (ImageView) view.findViewById(R.id.detial_sms_id);
			smsImage.setOnClickListener(smsClickListener);
			phone.setTextColor(Color.BLACK);
			if (type == 1) {
				smsImage.setVisibility(View.VISIBLE);
				// The value holds the number, optionally followed by ",location"
				String[] phoneAndLocation = value.split(",");
				// String.split drops trailing empty strings, so a value of "," yields an empty
				// array; the value is then left unchanged and no location is shown.
				if (phoneAndLocation.length > 0) {
					this.value = phoneAndLocation[0];
				}
				TextView phoneLocation = (TextView) view.findViewById(R.id.detial_location_id);
				if (phoneAndLocation.length > 1 && StringUtil.isNotEmpty(phoneAndLocation[1].trim())) {
					phoneLocation.setText("("+phoneAndLocation[1]+")");
					phoneLocation.setVisibility(View.VISIBLE);
				}
			}
			phone.setText(this.value);
		}
		// The divider is added first so it sits above the row content.
		if (instanceCount > 0) {
			TextView divider = new TextView(context);
			divider.setBackgroundResource(R.color.setting_divider);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,1);
			addView(divider, lp);
			
		}
		addView(view);
		instanceCount ++;
	}

	public ContactFieldView(LinearLayout container, int id, Context context, String typeLabel, String value, int type) {
		super(context);
		this.context = context ;
		this.value = value ;
		this.label = typeLabel;
		this.type = type;
		this.id = id ;
		this.focusOnLoad = true ;
		this.container = container ;
		this.itemView = this;
		initEditView();
	}

	/**
	 * Editable row that keeps zipCodeValue as the zip code text and does not request focus.
	 */
	public ContactFieldView(LinearLayout container, int id,	Context context, String formatedLabel, String value, String zipCodeValue, int type) {
		super(context);
		this.context = context ;
		this.value = value ;
		this.label = formatedLabel;
		this.type = type;
		this.id = id ;
		this.container = container ;
		this.itemView = this;
		this.zipCodeValue = zipCodeValue;
		initEditView();
	}

	private void initEditView() {
		this.setOrientation(VERTICAL);
		this.setId(id);
		LayoutInflater inflater = LayoutInflater.from(this.context);
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.contact_edit_item_view, null);
		TextView labelView = (TextView) view.findViewById(R.id.card_edit_title_id);
		labelView.setText(this.label);

		LinearLayout zipCodeLayout = (LinearLayout) view.findViewById(R.id.card_edit_code_layout_id);
		EditText zipCode = (EditText) view.findViewById(R.id.card_edit_code_id);
		// The zip code box appears only for type 11 rows whose label is one of the two literal
		// address labels; in all other rows it stays hidden.
		if (type == 11 && (this.label.equals("工作地址") || this.label.equals("家庭地址"))) {
			zipCodeLayout.setVisibility(View.VISIBLE);
			zipCode.setHint(R.string.card_zipcode);
			if (this.zipCodeValue != null) {
				zipCode.setText(this.zipCodeValue);
			}
		}

		EditText editText = (EditText) view.findViewById(R.id.card_edit_id);
		editText.setHint(this.label);
		// Birthday rows take no typed input and cannot focus. A stored "0" counts as no date, and
		// any text is set only here because the plain setText below skips this label.
		if (this.label.equals(this.context.getString(R.string.contact_birthday))) {
			editText.setInputType(InputType.TYPE_NULL);
			editText.setFocusable(false);
			editText.setFocusableInTouchMode(false);
			if (StringUtil.isNotEmpty(this.value) && this.value.equals("0") == false) {
				editText.setText(value);
			}
			editText.setOnClickListener(new BirthDateClickListener(this, editText));
			editText.setOnFocusChangeListener(new BirthDateFocusListener(this, editText));
			
		}
		if (this.type == 13 || this.label.equals("QQ")) {
			// QQ rows get a numeric keyboard; other type 13 rows get a phone keyboard; both are
			// capped at 20 characters.
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
			editText.setInputType(this.label.equals("QQ") ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_PHONE);
			
		}
		if (!this.label.equals(this.context.getString(R.string.contact_birthday))) {
			editText.setText(this.value);
		}
		// Only the five-argument constructor sets focusOnLoad, so only rows made by it take focus
		// on creation.
		if(focusOnLoad) {editText.requestFocus();}
		
		ImageView del = (ImageView)view.findViewById(R.id.card_edit_del) ;
		del.setOnClickListener(deleteListener);
		
		addView(view);
	}

}
