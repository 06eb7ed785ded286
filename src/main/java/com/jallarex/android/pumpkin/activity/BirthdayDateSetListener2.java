package com.jallarex.android.pumpkin.activity;

import android.widget.DatePicker;

/**
 * 生日设置日期
 * 
 */
final class BirthdayDateSetListener2 implements android.app.DatePickerDialog.OnDateSetListener {

    BirthdayDateSetListener2(final InformationSelectListener internalchoiceselectlistener, final int i) {
        outer = internalchoiceselectlistener;
        index = i;
    }

    /**
     * The month arrives zero-based and is shifted by one, so month index 0 becomes "01". The
     * picked values are kept on the activity as the next defaults.
     */
    public final void onDateSet(final DatePicker datePicker, final int i, final int j, final int k) {
        final String date = new StringBuilder(String.valueOf(String.valueOf(i))).append("-").append(ContactDetialActivity.padTwoDigits(j + 1)).append("-").append(ContactDetialActivity.padTwoDigits(k)).toString();
        outer.outer.activity.defaultYear = i;
        outer.outer.activity.defaultMonth = 1 + j;
        outer.outer.activity.defaultDay = k;
        outer.addField(outer.outer.activity.emailLabelArray[index], date);
    }

    final InformationSelectListener outer;
	private final int index;

}
