/*
 * Inflates a horizontal row with an icon and a title, then fills them from a record: setTemplate
 * uses the record's flags as an image resource id and its data3 string as the title.
 */
package com.jallarex.android.pumpkin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.model.DataRecord;

/**
 * Row view showing a template's icon and title.
 */
public final class TemplateDetailView extends LinearLayout  {

	 
	private Context context;
	private ImageView icon;
	private TextView title;
	 
	private DataRecord template;

	public TemplateDetailView(Context context) {
		super(context);
		this.context = context;
		setOrientation(LinearLayout.HORIZONTAL);
		// Inflated without a parent, so the layout root's own parameters are ignored; the
		// match-parent parameters passed to addView below size it instead.
		LinearLayout v = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.template_detial_item, null);
		icon = (ImageView) v.findViewById(R.id.template_detial_id);
		title = ((TextView) v.findViewById(R.id.template_detial_title));
		
		addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	public final void setTemplate(final DataRecord template) {
		this.template = template;
		// A null record leaves both views showing whatever they held before.
		if (template != null) {
			// Integer.MAX_VALUE means no icon resource is set
			if (template.getFlags() != Integer.MAX_VALUE) {
				this.icon.setImageResource(template.getFlags());
			} 
			// A null or empty data3 clears the title rather than keeping the previous text.
			if ((template.getData3() != null) && (template.getData3().length() != 0)) {
				this.title.setText(template.getData3());
			} else {
				this.title.setText(null);
			}
		}
	}

}
