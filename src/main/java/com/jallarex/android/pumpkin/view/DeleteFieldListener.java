/*
 * Removes an editable ContactFieldView row when its delete icon is clicked. The row's label is
 * returned to the matching label pool on ContactDetialActivity, its entry is dropped from the
 * activity's item map, the view is detached, and the container's backgrounds are re-applied.
 */
package com.jallarex.android.pumpkin.view;

import android.view.View;

import com.jallarex.android.pumpkin.activity.ContactDetialActivity;
import com.jallarex.android.pumpkin.util.StringUtil;

final class DeleteFieldListener implements View.OnClickListener {
	final ContactFieldView owner;

	DeleteFieldListener(ContactFieldView contactFieldView) {
		owner = contactFieldView;
	}

	@Override
	public final void onClick(View v) {
		// 删除标签
		if (owner.type == 3 && StringUtil.isNotEmpty(owner.label)) {
			ContactDetialActivity.emailLabels.add(owner.label);
		}
		if (owner.type == 11 && StringUtil.isNotEmpty(owner.label)) {
			ContactDetialActivity.personalLabels.add(owner.label);
		}
		if (owner.type == 6 && StringUtil.isNotEmpty(owner.label)) {
			ContactDetialActivity.imLabels.add(owner.label);
		}
		if (owner.type == 14 && StringUtil.isNotEmpty(owner.label)) {
			ContactDetialActivity.websiteLabels.add(owner.label);
		}
		
		// 修改内存Map
		ContactDetialActivity.itemMap.remove(Integer.valueOf(owner.id));
		// 修改LinearLayout
		owner.container.removeView(owner.itemView);
		// Backgrounds are recomputed after the removal so that they cover only the rows that
		// remain.
		ContactDetialActivity.setLayoutBackgrounds(owner.container);
		
	}

}
