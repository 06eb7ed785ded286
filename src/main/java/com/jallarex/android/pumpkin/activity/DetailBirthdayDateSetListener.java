/*
 * Builds a year-month-day string from the picked date and hands it to the enclosing
 * InformationSelectListener as a field. The field is labelled by the activity's emailLabelArray
 * entry at index.
 */
package com.jallarex.android.pumpkin.activity;

import android.widget.DatePicker;

/**
 * 生日设置日期
 * 
 */
final class DetailBirthdayDateSetListener implements android.app.DatePickerDialog.OnDateSetListener {

    DetailBirthdayDateSetListener(final InformationSelectListener listener, final int index) {
        outer = listener;
        this.index = index;
    }

    /**
     * The month arrives zero-based and is shifted by one, so month index 0 becomes "01". The
     * picked values are kept on the activity as the next defaults.
     */
    public final void onDateSet(final DatePicker datePicker, final int year, final int monthOfYear, final int dayOfMonth) {
        final String date = new StringBuilder(String.valueOf(year)).append("-").append(ContactDetialActivity.padTwoDigits(monthOfYear + 1)).append("-").append(ContactDetialActivity.padTwoDigits(dayOfMonth)).toString();
        outer.outer.activity.defaultYear = year;
        // defaultMonth is stored counting from 1, unlike the picker's monthOfYear, so code that
        // reopens a picker from it must subtract one.
        outer.outer.activity.defaultMonth = 1 + monthOfYear;
        outer.outer.activity.defaultDay = dayOfMonth;
        // index must lie within emailLabelArray, or this throws ArrayIndexOutOfBoundsException.
        outer.addField(outer.outer.activity.emailLabelArray[index], date);
    }

    final InformationSelectListener outer;
	private final int index;

}
