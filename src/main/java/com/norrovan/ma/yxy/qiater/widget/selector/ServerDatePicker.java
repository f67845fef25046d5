/*
 * Shows year, month and day wheels for picking a date, preset from a yyyyMMdd voucher date or from
 * today, and reports the choice to a PickSelectedListener with type 0. Each constructor sets its
 * fields. Then getaddressinfo builds the year, month and day label lists and fills any unset
 * current year, month or day, and inflateView hands those lists to the wheels and wires their
 * listeners. A new year choice resets the month to 01月 and rebuilds the day list; a new month
 * choice rebuilds the day list. Each finished selection posts REFRESH_VIEW to the handler, which
 * calls the OnSelectingListener.
 */
package com.norrovan.ma.yxy.qiater.widget.selector;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;

import java.util.ArrayList;
import java.util.Calendar;

public class ServerDatePicker extends LinearLayout {

	private ScrollerNumberPicker yearPicker;
	private ScrollerNumberPicker monthPicker;
	private ScrollerNumberPicker dayPicker;
	private TextView cancel, ok;
	private ArrayList<String> year_list = new ArrayList<String>();
	private ArrayList<String> month_list = new ArrayList<String>();
	private ArrayList<String> day_list = new ArrayList<String>();
	private ArrayList<String> date_list_with_year = new ArrayList<String>();
	private PickSelectedListener onPickSelectedListener;
	/**
	 * Last index handled by the year, month and day listeners; an endSelect repeating that index
	 * skips the rebuild step.
	 */
	private int tempProductIndex = -1;
	private int tempVersionIndex = -1;
	private int tempModuleIndex = -1;
	private OnSelectingListener onSelectingListener;
	private static final int REFRESH_VIEW = 1;
	private Context context;
	private String product_string;
	/**
	 * Cleared through setEnabled; when false, touches are held back from the wheels and
	 * getCity_string returns an empty string.
	 */
	private boolean isEnabled = true;
	/**
	 * Zero in currentYear, currentMonth or currentDay means unset; getaddressinfo then fills it
	 * from today's date.
	 */
	private int currentYear;
	private int currentMonth = 0;
	private int currentDay = 0;
	/**
	 * Year range for the year wheel; both zero means only this year and the next are listed.
	 */
	private int startYear;
	private int endYear;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_VIEW:
				if (onSelectingListener != null)
					onSelectingListener.selected(true);
				break;
			default:
				break;
			}
		}
	};

	public ServerDatePicker(Context context) {
		super(context);
		this.context = context;
		getaddressinfo();
		inflateView();
	}

	public ServerDatePicker(Context context, PickSelectedListener onPickSelectedListener) {
		super(context);
		this.context = context;
		this.onPickSelectedListener = onPickSelectedListener;
		getaddressinfo();
		inflateView();
	}
	public ServerDatePicker(Context context, String startPeriod, String voucherDate, PickSelectedListener onPickSelectedListener) {
		super(context);
		this.context = context;
		// startPeriod needs at least four digits and voucherDate at least eight, read as yyyy and
		// yyyyMMdd; shorter or non-numeric strings throw here.
		int startPeriodYear = Integer.valueOf(startPeriod.substring(0,4));

		currentYear = Integer.valueOf(voucherDate.substring(0,4));
		currentMonth = Integer.valueOf(voucherDate.substring(4, 6));
		currentDay = Integer.valueOf(voucherDate.substring(6, 8));
		this.startYear = startPeriodYear;
		Calendar c = Calendar.getInstance();
		// The year range runs from the start period's year through the clock's year plus one, e.g.
		// start 2021 with a clock year of 2024 lists 2021年 to 2025年.
		this.endYear = c.get(Calendar.YEAR) + 1;
		this.onPickSelectedListener = onPickSelectedListener;
		getaddressinfo();
		inflateView();
	}

	public ServerDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		getaddressinfo();
		inflateView();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

	}

	private void inflateView() {
		LayoutInflater.from(getContext()).inflate(R.layout.custom_date_picker,
				this);
		yearPicker = (ScrollerNumberPicker) findViewById(R.id.year);
		monthPicker = (ScrollerNumberPicker) findViewById(R.id.month);
		dayPicker = (ScrollerNumberPicker) findViewById(R.id.day);
		yearPicker.setData(year_list);
		// Picks the last year label starting with currentYear; if none matches, index 0 is used.
		int yearDefualt = 0;
		for (int i = 0; i < year_list.size(); i++) {
			String year = year_list.get(i);
			if (year.startsWith("" + currentYear)) {
				yearDefualt = i;
			}
		}
		// Any exception from setDefault is swallowed here and in the next two presets, so a bad
		// preset index does not stop the view from building.
		try {
			yearPicker.setDefault(yearDefualt);
		}catch (Exception e){}

		monthPicker.setData(month_list);
		try {
			// Month and day labels count from 1, so month 3 maps to index 2.
			monthPicker.setDefault(currentMonth-1);
		}catch (Exception e){}
		dayPicker.setData(day_list);
		try {
			dayPicker.setDefault(currentDay -1);
		}catch (Exception e){}

		yearPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			@Override
			public void selecting(int id, String text) {
			}

			@Override
			public void endSelect(int id, String text) {
				if (text.equals("") || text == null)
					return;
				if (tempProductIndex != id) {
					String selectDay = yearPicker.getSelectedText();
					if (selectDay == null || selectDay.equals(""))
						return;
					String selectMonth = monthPicker.getSelectedText();
					if (selectMonth == null || selectMonth.equals(""))
						return;

					// A new year resets the month wheel to 01月 and, below, the day wheel to 01日.
					monthPicker.setData(month_list);
					monthPicker.setDefault(0);
					String year = yearPicker.getSelectedText();
					int currentYears = currentYear;
					try {
						// Strips 年 from the label, e.g. 2024年 gives 2024; if parsing fails,
						// currentYear is kept.
						currentYears = Integer.parseInt(year.replace("年", ""));
					}catch (Exception e){

					}
					dayPicker.setData(getMaxDays(currentYears, monthPicker.getSelected()));
					dayPicker.setDefault(0);
				}
				tempProductIndex = id;
				// Clearing tempVersionIndex makes the next month selection rebuild the day list
				// even if its index is unchanged.
				tempVersionIndex = -1;
				Message message = new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);
			}
		});

		monthPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			@Override
			public void selecting(int id, String text) {

			}

			@Override
			public void endSelect(int id, String text) {
				if (text.equals("") || text == null)
					return;
				if (tempVersionIndex != id) {
					String selectDay = yearPicker.getSelectedText();
					if (selectDay == null || selectDay.equals(""))
						return;
					String selectMonth = monthPicker.getSelectedText();
					if (selectMonth == null || selectMonth.equals(""))
						return;
					String year = yearPicker.getSelectedText();
					int currentYears = currentYear;
					try {
						currentYears = Integer.parseInt(year.replace("年", ""));
					}catch (Exception e){

					}
					Log.d("sssss","monthPicker id = " + id);
					// id goes to getMaxDays as the Calendar month, which counts from 0, so id 1
					// builds February's days for the selected year.
					dayPicker.setData(getMaxDays(currentYears, id));
					int size = Integer
							.valueOf(monthPicker.getListSize());
					dayPicker.setDefault(0);
				}
				tempVersionIndex = id;
				Message message = new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);
			}
		});
		dayPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			@Override
			public void selecting(int id, String text) {

			}

			@Override
			public void endSelect(int id, String text) {
				if (text.equals("") || text == null)
					return;
				if (tempModuleIndex != id) {
					String selectDay = yearPicker.getSelectedText();
					if (selectDay == null || selectDay.equals(""))
						return;
					String selectMonth = monthPicker.getSelectedText();
					if (selectMonth == null || selectMonth.equals(""))
						return;
					int lastDay = Integer.valueOf(dayPicker.getListSize());
					// If the reported index exceeds the day count, the wheel moves to the last
					// day.
					if (id > lastDay) dayPicker.setDefault(lastDay -1);
				}
				tempModuleIndex = id;
				Message message = new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);
			}
		});
		cancel = (TextView) findViewById(R.id.cancel);
		ok = (TextView) findViewById(R.id.ok);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onPickSelectedListener!=null){
					onPickSelectedListener.cancel(0);
				}
			}
		});
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onPickSelectedListener!=null){
					// Joins the three labels, e.g. 2024年02月15日, with type 0, position 0 and code
					// "0".
					onPickSelectedListener.ok(0,0, yearPicker.getSelectedText()+monthPicker.getSelectedText()+dayPicker.getSelectedText(),"0");
				}
			}
		});
	}
	/**
	 * 返回指定年月的日期列表
	 * @param year
	 * @param month
	 */
	private ArrayList<String> getMaxDays(int year, int month) {
		ArrayList<String> day_list = new ArrayList<String>();
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month);
		// Setting the day to 1 after the month stops Calendar from rolling over when today's day
		// is past that month's end, e.g. the 31st with February would otherwise resolve to March
		// and report 31 days.
		c.set(Calendar.DATE, 1);
		// For year 2024 and month 1 this gives 29, so the labels run 01日 to 29日.
		int days = c.getActualMaximum(Calendar.DATE) ;

		day_list.clear();
		for (int i = 1; i < days + 1; i++) {
			if (i < 10) {
				day_list.add("0" + i + "日");
			} else {
				day_list.add(i + "日");
			}
		}
		Log.d("sssss","year = "+year+" month = "+month+ "day_list size = " + day_list.size());
		return day_list;
	}
	/**
	 * Must run before inflateView, which passes these lists to the wheels.
	 */
	private void getaddressinfo() {
		year_list.clear();
		Calendar c = Calendar.getInstance();
		try {
			// Other constructors leave the fields at 0, so the set is skipped and c keeps today's
			// date; the fields are replaced with today's values afterwards.
			if (currentYear != 0) c.set(currentYear, currentMonth -1, currentDay);
		}catch (Exception e){

		}
		if (startYear == 0 && endYear == 0) {
			// With no range set, c's year and the year after it are listed.
			year_list.add(c.get(Calendar.YEAR) + "年");
			year_list.add(c.get(Calendar.YEAR) + 1 + "年");
		}else{
			for(int i = startYear; i <= endYear; i++){
				year_list.add(i + "年");
			}
		}
		if(currentYear == 0){
			currentYear = c.get(Calendar.YEAR);
		}
		if(currentMonth == 0){
			currentMonth = c.get(Calendar.MONTH) + 1;
		}
		if(currentDay == 0){
			currentDay = c.get(Calendar.DATE);
		}
		month_list.clear();
		for (int i = 1; i < 13; i++) {
			if (i < 10) {
				month_list.add("0" + i + "月");
			} else {
				month_list.add(i + "月");
			}
		}
		// The day count comes from c's month, either the voucher date's or today's, e.g. voucher
		// 20240215 gives 29 days.
		int days = c.getActualMaximum(Calendar.DATE) ;
		day_list.clear();
		for (int i = 1; i < days + 1; i++) {
			if (i < 10) {
				day_list.add("0" + i + "日");
			} else {
				day_list.add(i + "日");
			}
		}
	}
	public interface OnSelectingListener {
		public void selected(boolean selected);
	}

	public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}

	public String getCity_string() {
		int index = yearPicker.getSelected();
		// Reads the selected year label from year_list, the same list the year wheel shows.
		String date = year_list.get(index);

		// The year label 2024年 becomes 2024-; the month and day labels are then appended unchanged
		// after a space and a colon.
		date = date.replace("年", "-").replace("月", "-").replace("日", "");
		if (isEnabled) {
			product_string = date + " " + monthPicker.getSelectedText()
					+ ":" + dayPicker.getSelectedText();
		} else {
			product_string = "";
		}
		return product_string;
	}
	@Override
	public void setEnabled(boolean enabled) {
		// Only records the flag that getCity_string and onInterceptTouchEvent read.
		isEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// Returning true while disabled keeps touches at this layout, so the wheels and buttons
		// stop receiving them.
		if (isEnabled) {
			return super.onInterceptTouchEvent(ev);
		} else {
			return true;
		}
	}

}
