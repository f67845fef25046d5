/*
 * Shows a wheel with two fixed taxpayer-type labels and reports the choice through
 * PickSelectedListener. Each constructor fills the list and inflates the layout at once, with no
 * loading step.
 */
package com.norrovan.ma.yxy.qiater.widget.selector;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.models.category.SummaryDto;

import java.util.ArrayList;

public class TaxTypePicker extends LinearLayout
{

	private ScrollerNumberPicker serviceModePicker;
	private TextView cancel, ok;
	private PickSelectedListener onPickSelectedListener;
	private int tempProductIndex = -1;
	private String product_string;
	private Context context;
	
	/**
	 * Filled only by getTaxType, which clears it first, so repeated calls never duplicate the two
	 * labels.
	 */
	private ArrayList<String> taxTypeList = new ArrayList<String>();
	private ArrayList<SummaryDto> summaryDtos = new ArrayList<SummaryDto>();
	
	private boolean isRunned = false;

	public TaxTypePicker(Context context)
	{
		super(context);
		this.context = context;
		getTaxType();
		inflateView();
	}

	public TaxTypePicker(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		getTaxType();
		inflateView();
	}
	
	public TaxTypePicker(Context context, PickSelectedListener onPickSelectedListener)
	{
		super(context);
		this.context = context;
		this.onPickSelectedListener = onPickSelectedListener;
		getTaxType();
		inflateView();
	}
	
	private void inflateView()
	{
		LayoutInflater.from(getContext()).inflate(R.layout.custom_tax_type_picker, this);
		serviceModePicker = (ScrollerNumberPicker) findViewById(R.id.mode);
		cancel = (TextView) findViewById(R.id.cancel);
		ok = (TextView) findViewById(R.id.ok);

		cancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (onPickSelectedListener != null)
				{
					onPickSelectedListener.cancel(1);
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
					// Reports tag 1 together with the selected index and label.
					onPickSelectedListener.ok(1, serviceModePicker.getSelected(), serviceModePicker.getSelectedText(), "");
				}
			}
		});

		// getTaxType runs again here, which has no extra effect because it clears the list before
		// adding. setDefault(1) starts the wheel on the second label.
		serviceModePicker.setData(getTaxType());
		serviceModePicker.setDefault(1);
	}
	
	private ArrayList<String> getTaxType()
	{
		taxTypeList.clear();
		taxTypeList.add("小规模纳税人");
		taxTypeList.add("一般纳税人");
		return taxTypeList;
	}
	
	
	public void setOnSelectingListener(OnSelectingListener onSelectingListener)
	{
		this.onSelectingListener = onSelectingListener;
	}

	public String getServerMode()
	{
		// Returns the 1-based position: "1" for the first label and "2" for the second.
		product_string = (serviceModePicker.getSelected() + 1) + "";
		return product_string;
	}

	private static final int REFRESH_VIEW = 0x001;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{

		// Turns a REFRESH_VIEW message into onSelectingListener.selected(true) when a listener is
		// set.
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
	
	public String getSelectedValue(int index)
	{
		String value = "";
		// Returns the value of the SummaryDto at index, or "" when index is not below the list
		// size.
		int length = summaryDtos.size();
		if(summaryDtos != null && length > index)
		{
			SummaryDto summaryDto = summaryDtos.get(index);
			value = summaryDto.value;
		}
		
		return value;
	}
	
}
