/*
 * Date picker that opens on the current year, month and day and writes the chosen date into the
 * given button.
 */
package com.example.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.Button;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择，选好的日期以 yyyy-MM-dd 写入按钮
 */
public class GzwTimeDialog extends DatePickerDialog {

	public GzwTimeDialog(Context context, int theme, final Button button) {
		super(context, theme, new OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				// DatePicker months start at 0, hence the +1: month 0 is written as 01. %02d pads
				// single-digit months and days with a leading zero.
				button.setText(String.format(Locale.CHINA, "%d-%02d-%02d", year, month + 1, dayOfMonth));
			}
		}, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH),
				Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
	}
}
