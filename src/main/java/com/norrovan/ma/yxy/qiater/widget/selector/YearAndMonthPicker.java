/*
 * Shows two wheels, year and month, limited to the last six years and to months no later than the
 * current one, and reports the chosen pair. getaddressinfo reads the calendar and fills the label
 * lists, and inflateView then binds them, so constructors must call them in that order. Changing
 * the year rebuilds the month wheel. Any finished scroll on either wheel posts REFRESH_VIEW, and
 * the handler then notifies onSelectingListener. setEnabled only stores a flag, which blocks
 * touches and blanks getCity_string.
 */
package com.norrovan.ma.yxy.qiater.widget.selector;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;

import java.util.ArrayList;
import java.util.Calendar;

public class YearAndMonthPicker extends LinearLayout
{

	private ScrollerNumberPicker yearPicker,monthPicker;
	private TextView cancel, ok;
	private PickSelectedListener onPickSelectedListener;
	private int tempProductIndex = -1, tempVersionIndex = -1, tempModuleIndex = -1;
	private String product_string;
	private Context context;
	private ArrayList<String> date_list = new ArrayList<String>();
	private ArrayList<String> month_list = new ArrayList<String>();
	private ArrayList<String> date_list_with_year = new ArrayList<String>();
	/**
	 * Read by onInterceptTouchEvent and getCity_string; the overridden setEnabled only writes this
	 * flag.
	 */
	private boolean isEnabled = true;
	
	private int currentYear = 0;
	/**
	 * Zero-based month from Calendar, so it is also the index of the current month in a list that
	 * starts at 01.
	 */
	private int currentMonth = 0;
	private int currentDay = 0;


	public YearAndMonthPicker(Context context)
	{
		super(context);
		this.context = context;
		getaddressinfo();
		inflateView();
	}

	public YearAndMonthPicker(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		getaddressinfo();
		inflateView();
	}
	
	public YearAndMonthPicker(Context context, PickSelectedListener onPickSelectedListener)
	{
		super(context);
		this.context = context;
		this.onPickSelectedListener = onPickSelectedListener;
		getaddressinfo();
		inflateView();
	}
	
	private void inflateView()
	{
		LayoutInflater.from(getContext()).inflate(R.layout.custom_year_month_picker, this);
		yearPicker = (ScrollerNumberPicker) findViewById(R.id.year);
		monthPicker = (ScrollerNumberPicker) findViewById(R.id.month);
		
		yearPicker.setData(date_list);
		// Index 5 is the last of the six year labels, the current year.
		yearPicker.setDefault(5);
		monthPicker.setData(month_list);
		// With a list ending at the current month, e.g. currentMonth 4 and labels 01 to 05, index
		// 4 selects the current month.
		monthPicker.setDefault(currentMonth);
		
		yearPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener()
		{

			@Override
			public void selecting(int id, String text)
			{
				
			}
			
			@Override
			public void endSelect(int id, String text)
			{
				if (text == null || text.equals(""))
					return;
				else
				{
					// tempProductIndex starts at -1, so the first finished scroll always rebuilds
					// the month wheel; later scrolls rebuild it only when the year index changed.
					if (tempProductIndex != id)
					{
						String selectDay = yearPicker.getSelectedText();
						if (selectDay == null || selectDay.equals(""))
							return;
						String selectMonth = monthPicker.getSelectedText();
						if (selectMonth == null || selectMonth.equals(""))
							return;
						// Year labels are a four-digit year plus a suffix, so the first four
						// characters parse back to the year.
						int year_month_day = Integer.valueOf(selectDay.substring(0, 4));
						
						// Months after the current one are not offered for the current year
						monthPicker.setData(getMonthList(year_month_day));
						if(year_month_day == currentYear)
						{
							monthPicker.setDefault(currentMonth);
						}
						else
						{
							monthPicker.setDefault(0);
						}
					}

					tempProductIndex = id;
					Message message = new Message();
					message.what = REFRESH_VIEW;
					handler.sendMessage(message);
				}
			}
		});
		
		monthPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener()
		{
			@Override
			public void selecting(int id, String text)
			{
				
			}
			
			@Override
			public void endSelect(int id, String text)
			{
				if (text == null || text.equals(""))
					return;
				else
				{
					if (tempVersionIndex != id)
					{
						String selectDay = yearPicker.getSelectedText();
						if (selectDay == null || selectDay.equals(""))
							return;
						String selectMonth = monthPicker.getSelectedText();
						if (selectMonth == null || selectMonth.equals(""))
							return;
						monthPicker.getListSize();
					}
					tempVersionIndex = id;
					Message message = new Message();
					message.what = REFRESH_VIEW;
					handler.sendMessage(message);
				}
			}
		});
		cancel = (TextView) findViewById(R.id.cancel);
		ok = (TextView) findViewById(R.id.ok);

		cancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (onPickSelectedListener != null)
				{
					onPickSelectedListener.cancel(0);
				}
			}
		});

		ok.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (onPickSelectedListener != null)
				{
					// Sends tag 0, index 0 and the year and month labels joined with no separator,
					// with "0" as the extra string.
					onPickSelectedListener.ok(0, 0, yearPicker.getSelectedText()+monthPicker.getSelectedText(), "0");
				}
			}
		});
	}

	private void getaddressinfo()
	{
		date_list.clear();
		Calendar c = Calendar.getInstance();
		currentYear = c.get(Calendar.YEAR);
		// Six labels from five years back up to the current year, each the year followed by a year
		// suffix.
		for(int i = currentYear-5; i<=currentYear; i++)
		{
			date_list.add(i + "年");
		}
		
		currentMonth = c.get(Calendar.MONTH);
		month_list.clear();
		for (int i = 1; i <= (currentMonth+1); i++)
		{
			// Months below 10 get a leading zero, e.g. 3 becomes "03", so every label has two
			// digits before the suffix.
			if(i<10)
			{
				month_list.add("0"+i + "月");
			}
			else
			{
				month_list.add(i + "月");
			}
		}
		
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
	}
	
	
	public void setOnSelectingListener(OnSelectingListener onSelectingListener)
	{
		this.onSelectingListener = onSelectingListener;
	}

	/**
	 * Reads the selected year label from date_list, the same list the year wheel shows.
	 */
	public String getCity_string()
	{
		int index = yearPicker.getSelected();
		// The year suffix becomes "-", and the month label follows after a space; a disabled
		// picker returns "" instead.
		String temp = date_list.get(index).replace("年", "-").replace("月", "-");
		if(isEnabled)
			product_string = temp+ " " + monthPicker.getSelectedText();
		else
			product_string = "";
		return product_string;
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		// super.setEnabled is not called, so the view's own enabled state is unchanged; the flag
		// works only through this class's own checks.
		isEnabled = enabled;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// When disabled, returning true takes every touch away from the child wheels, so they
		// cannot be scrolled.
		if(isEnabled)
		{
			return super.onInterceptTouchEvent(ev);
		}
		else
		{
			return true;
		}
	}
	
	private ArrayList<String> getMonthList(int year_month_day)
	{
		// A fresh list on each call, so the month_list field built at start is not changed when
		// the year changes.
		ArrayList<String> month_list = new ArrayList<String>();
		month_list.clear();
		// For the current year the list stops at the current month; any other year gets all
		// twelve, e.g. currentMonth 4 gives 01 to 05 against 01 to 12.
		if(year_month_day == currentYear)
		{
			for (int i = 1; i <= (currentMonth+1); i++)
			{
				if(i<10)
				{
					month_list.add("0"+i + "月");
				}
				else
				{
					month_list.add(i + "月");
				}
			}
		}
		else
		{
			for(int i = 1; i<=12; i++)
			{
				if(i<10)
				{
					month_list.add("0"+i + "月");
				}
				else
				{
					month_list.add(i + "月");
				}
				
			}
		}
		
		return month_list;
	}
	
	private static final int REFRESH_VIEW = 0x001;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{

		// Both wheels send REFRESH_VIEW after a finished scroll, and this turns it into
		// onSelectingListener.selected(true).
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case REFRESH_VIEW:
				if (onSelectingListener != null)
				{
					onSelectingListener.selected(true);
				}
				break;
			default:
				break;
			}
		};
	};

	private OnSelectingListener onSelectingListener;

	public interface OnSelectingListener
	{
		public void selected(boolean selected);
	}

}
