/*
 * Subclasses the Caldroid calendar fragment to filter date taps and to send month changes to extra
 * listeners. The host registers listeners through the setters. setCaldroidListener wraps the given
 * listener, so each select or month-change event first updates this fragment's selection, time
 * view and side listeners, then reaches that listener. getDateItemClickListener sits in front of
 * Caldroid's own tap handling and passes only enabled days through to it.
 */
package com.solrania.servicehelper.reserve.calendar;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.Date;
import java.util.Locale;

import hirondelle.date4j.DateTime;

/**
 * The booking calendar: Caldroid's calendar that also reports taps on disabled days, marks the
 * chosen day, and tells its month listener, and the invalid-date listener as "yyyy-MM-dd" of the
 * month's first day, when the month changes. The time view it is given is cleared and hidden on a
 * month change.
 */
public class CaldroidFragment extends com.roomorama.caldroid.CaldroidFragment {

	private InvalidDateClickListener mInvalidDateClickListener;
	private OnMonthChangeListener mOnMonthChangeListener;
	private TextView mTextView;
	private AdapterView.OnItemClickListener mDateItemClickListener;

	public void setTextView(TextView textView) {
		mTextView = textView;
	}

	public void setInvalidDateClickListener(InvalidDateClickListener listener) {
		mInvalidDateClickListener = listener;
	}

	public void setOnMonthChangeListener(OnMonthChangeListener listener) {
		mOnMonthChangeListener = listener;
	}

	/**
	 * The listener must not be null, because both callbacks forward to it unconditionally after
	 * their own steps.
	 */
	public void setCaldroidListener(final com.roomorama.caldroid.CaldroidListener listener) {
		super.setCaldroidListener(new com.roomorama.caldroid.CaldroidListener() {
			@Override
			public void onSelectDate(Date date, View view) {
				// Clearing first keeps at most one day selected. refreshView redraws the grid so
				// the mark has moved before the caller hears of it.
				clearSelectedDates();
				setSelectedDate(date);
				refreshView();
				listener.onSelectDate(date, view);
			}

			@Override
			public void onChangeMonth(int month, int year) {
				if (mTextView != null) {
					mTextView.setText("");
					mTextView.setVisibility(View.GONE);
				}
				if (mOnMonthChangeListener != null) {
					mOnMonthChangeListener.onMonthChanged(DateTime.forDateOnly(year, month, 1));
				}
				if (mInvalidDateClickListener != null) {
					// Example: year 2024, month 3 gives "2024-03-01". Locale.US keeps the digits
					// ASCII whatever the device locale.
					mInvalidDateClickListener.onChangeMonth(String.format(Locale.US, "%04d-%02d-01", year, month));
				}
				listener.onChangeMonth(month, year);
			}
		});
	}

	@Override
	public AdapterView.OnItemClickListener getDateItemClickListener() {
		// Built once and cached, so Caldroid gets the same wrapper on every call and super's
		// listener is captured only once.
		if (mDateItemClickListener == null) {
			final AdapterView.OnItemClickListener select = super.getDateItemClickListener();
			mDateItemClickListener = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					DateTime date = (DateTime) parent.getAdapter().getItem(position);
					// lt and gt are strict, so the minimum and maximum days themselves stay
					// tappable. A null bound or a null list disables nothing.
					boolean disabled = (minDateTime != null && date.lt(minDateTime))
							|| (maxDateTime != null && date.gt(maxDateTime))
							|| (disableDates != null && disableDates.contains(date));
					if (disabled) {
						if (mInvalidDateClickListener != null) {
							mInvalidDateClickListener.onInvalidDateClicked();
						}
					} else {
						select.onItemClick(parent, view, position, id);
					}
				}
			};
		}
		return mDateItemClickListener;
	}
}
