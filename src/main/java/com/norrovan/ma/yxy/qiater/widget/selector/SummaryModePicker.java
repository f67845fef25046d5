/*
 * Shows one wheel of summary options loaded from a server and reports the user's choice. Three
 * constructors start a load. If the short-lived cache is non-empty and the static isSummaryUpdated
 * flag is clear, the cache is used. Otherwise a POST request is sent, and a response that parses
 * as a JSON list of SummaryDto is cached and shown. A failed or unparsable load, or one still
 * empty after one second, falls back to the long-lived cache. Every path ends in setSummaryDtoData
 * and then inflateView, so the wheel's labels stay in the same order as summaryDtos. The fourth
 * constructor skips loading and shows the list it is given.
 */
package com.norrovan.ma.yxy.qiater.widget.selector;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.ResponseListener;
import com.norrovan.ma.yxy.qiater.business.SubjectDataCenter;
import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.models.StaticInfo;
import com.norrovan.ma.yxy.qiater.models.category.SummaryDto;
import com.norrovan.ma.yxy.qiater.utils.CategoryCacheUtils;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class SummaryModePicker extends LinearLayout implements ResponseListener<ResultDto>
{

	private ScrollerNumberPicker serviceModePicker;
	private TextView cancel, ok;
	private PickSelectedListener onPickSelectedListener;
	/**
	 * Static, so it is shared by every instance. While it is true, the next load skips the short
	 * cache, goes to the network and sets the flag back to false. Later pickers may then use the
	 * cache until something sets it true again.
	 */
	public static boolean isSummaryUpdated = true;
	private int tempProductIndex = -1;
	private String product_string;
	private Context context;
	private onEndSelectedListener endSelectedListener;
	
	/**
	 * Labels shown by the wheel: index i holds summaryDtos.get(i).text, which lets
	 * getSelectedValue map a wheel index back to its SummaryDto.
	 */
	private ArrayList<String> solution_list = new ArrayList<String>();
	private ArrayList<SummaryDto> summaryDtos = new ArrayList<SummaryDto>();
	
	/**
	 * Set by the first getSummary call, so each instance loads at most once.
	 */
	private boolean isRunned = false;

	/**
	 * The view is not inflated here; it is built only when data arrives from the cache or the
	 * server, so the layout has no children until then.
	 */
	public SummaryModePicker(Context context)
	{
		super(context);
		this.context = context;
		getServiceMode();
	}

	public SummaryModePicker(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		getServiceMode();
	}
	
	public SummaryModePicker(Context context, onEndSelectedListener onEndSelectedListener)
	{
		super(context);
		this.context = context;
		getServiceMode();
		// Setting this after loading starts still works, because the wheel's end-select callback
		// reads the field when it fires, not when it is created.
		this.endSelectedListener = onEndSelectedListener;
	}
	
	public void setOnEndSelectedListener(onEndSelectedListener onEndSelectedListener)
	{
		this.endSelectedListener = onEndSelectedListener;
	}
	
	public SummaryModePicker(Context context, List<SummaryDto> summaryDtos, PickSelectedListener onPickSelectedListener)
	{
		super(context);
		this.context = context;
		this.onPickSelectedListener = onPickSelectedListener;
		// The cast requires the caller to pass an ArrayList; any other List type throws
		// ClassCastException here.
		this.summaryDtos = (ArrayList<SummaryDto>) summaryDtos;
		setSummaryDtoData();
		inflateView();
	}
	
	/**
	 * Inflating adds children to this layout, so it happens only once; a later load only
	 * refreshes the wheel's data.
	 */
	private void inflateView()
	{
		if (serviceModePicker != null)
		{
			serviceModePicker.setData(solution_list);
			serviceModePicker.setDefault(0);
			return;
		}
		LayoutInflater.from(getContext()).inflate(R.layout.service_mode_picker, this);
		serviceModePicker = (ScrollerNumberPicker) findViewById(R.id.mode);
		serviceModePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener()
		{
			
			@Override
			public void selecting(int id, String text)
			{
				
			}
			
			@Override
			public void endSelect(int id, String text)
			{
				if(endSelectedListener != null)
				{
					endSelectedListener.endSelect(id, text);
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
					// Reports tag 1, the wheel's selected index and label, and an empty extra
					// string.
					onPickSelectedListener.ok(1, serviceModePicker.getSelected(), serviceModePicker.getSelectedText(), "");
				}
			}
		});

		serviceModePicker.setData(solution_list);
		serviceModePicker.setDefault(0);
	}
	
	private void getServiceMode()
	{
		getSummary();
	}
	
	private void getSummary()
	{
		if(!isRunned)
		{
			isRunned = true;
			String cache = CategoryCacheUtils.getUrlCache(API.getSummary, CategoryCacheUtils.CategoryCacheModel.CATEGORY_CACHE_MODEL_SHORTEST);
			// The cache is used only when it is non-empty and no refresh is pending; otherwise the
			// flag is cleared and the server is asked.
			if(!TextUtils.isEmpty(cache) && !isSummaryUpdated)
			{
				Gson gson = new Gson();
				summaryDtos = gson.fromJson(cache, new TypeToken<ArrayList<SummaryDto>>() {}.getType());
				setSummaryDtoData();
				inflateView();
			}
			else
			{
				if(isSummaryUpdated)
				{
					isSummaryUpdated = false;
				}
				requestSummary();
			}
		}
	}
	
	private void requestSummary()
	{
		// Fall back to the long-lived cache if no data has arrived after a second
		try
		{
			// handler is already set here, because instance field initializers run before the
			// constructor body that calls this method.
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run() 
				{
					// This checks for an empty list, not null; a null list from a failed parse is
					// handled inside onResponseSuccess.
					if(summaryDtos != null && summaryDtos.size() == 0)
					{
						readCacheWhenFail();
					}	
				}
			}, 1000);
		}
		catch(Exception e)
		{
			
		}
		
		final String YDZ_VMURL = Utils.getVmUrl(context);
		SubjectDataCenter dataCenter = new SubjectDataCenter();
		RequestParams params = new RequestParams();
		JSONObject jParam = new JSONObject();
        try {
            // The request body is the JSON object {"text":""}.
            jParam.put("text", "");
        }
        catch (JSONException e)
        {} 
    	
		// The first entry is a placeholder; both branches below replace index 0 with the Token
		// header.
		Header headers[] = new BasicHeader[]
				{
	    				new BasicHeader("","")
	    				, new BasicHeader("Device-Searal", "7")
	    				, new BasicHeader("Device-Type", "Android")
	    				, new BasicHeader("Device-Name", "7-433d06bb")
	    				, new BasicHeader("Content-Type", "application/json")
	    		};
		// A token is sent when a logged-in user has an access token or the third-party platform
		// flag is set; the value from Utils.getCspToken is preferred over the user's csp_token.
		if((StaticInfo.loginUser != null && StaticInfo.loginUser.access_token != null) || Constants.isThirdPlatform) {
			String csp_token = Utils.getCspToken(context);
			if (!TextUtils.isEmpty(csp_token)) {
                headers[0] = new BasicHeader("Token", csp_token);
            } else {
				// Reached under isThirdPlatform even when loginUser is null, in which case the
				// token is sent empty.
				headers[0] = new BasicHeader("Token", StaticInfo.loginUser != null ? StaticInfo.loginUser.csp_token : "");
			}
        }
		else
		{
			headers[0] = new BasicHeader("Token", "");
    	}
    	StringEntity se = null;
    	
    	try 
    	{
    		se = new StringEntity(jParam.toString());
    	} catch (UnsupportedEncodingException e)
    	{
    		e.printStackTrace();
    	}
    	
    	se.setContentEncoding("UTF-8");
    	se.setContentType("application/json");
    	
    	try
    	{
    		Utils.print("REQUEST:" + YDZ_VMURL + API.getSummary + "?" + params);
    	}
    	catch(Exception e)
    	{
    		
    	}
		// Request id 1111 is passed along, and results come back through the ResponseListener
		// methods below on this object.
		dataCenter.postRequestWithHeaderAndEntity(context, YDZ_VMURL + API.getSummary, headers, params, se, "", 1111, this);
	
	}
	
	public void setOnSelectingListener(OnSelectingListener onSelectingListener)
	{
		this.onSelectingListener = onSelectingListener;
	}

	public String getServerMode()
	{
		// Returns the 1-based position of the selected entry, e.g. index 2 gives "3".
		// serviceModePicker is set only by inflateView, so this needs data to have loaded first.
		product_string = (serviceModePicker.getSelected() + 1) + "";
		return product_string;
	}

	private static final int REFRESH_VIEW = 0x001;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{

		// Turns a REFRESH_VIEW message into onSelectingListener.selected(true) when a listener is
		// set; other codes are ignored.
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

	@Override
	public void onResponseStart(int taskId)
	{
		
	}

	@Override
	public void onResponseSuccess(int taskId, ResultDto resultDto, String content)
	{
		
	}

	@Override
	public void onResponseSuccess(int statusCode, int requestId, ResultDto resultDto, String content)
	{
		Gson gson = new Gson();
		try {
			// A malformed body gives null through the catch, and Gson also returns null for an
			// empty body; both lead to the cache fallback.
			summaryDtos = gson.fromJson(content, new TypeToken<ArrayList<SummaryDto>>() {}.getType());
		} catch (JsonParseException e) {
			summaryDtos = null;
		}
		
		if(summaryDtos != null)
		{
			// Only content that parsed is cached under the API.getSummary key, so both cache
			// readers get a list Gson can read back.
			CategoryCacheUtils.setUrlCache(content, API.getSummary);
			setSummaryDtoData();
			inflateView();
		}
		else
		{
			readCacheWhenFail();
		}
		
		
	}

	private void setSummaryDtoData()
	{
		solution_list.clear();
		// A null list gives an empty label list, so the wheel shows no entries.
		int length = summaryDtos == null ? 0 : summaryDtos.size();
		if(summaryDtos != null && length > 0)
		{
			for(int i =0 ; i<length; i++)
			{
				SummaryDto summaryDto = summaryDtos.get(i);
				solution_list.add(summaryDto.text);
			}
		}
	}
	
	public String getSelectedValue(int index)
	{
		String value = "";
		int length = summaryDtos == null ? 0 : summaryDtos.size();
		// Returns "" when the list is null or index is at or past its end, e.g. index 3 of a
		// 3-item list.
		if(summaryDtos != null && length > index)
		{
			SummaryDto summaryDto = summaryDtos.get(index);
			value = summaryDto.value;
		}
		
		return value;
	}
	
	@Override
	public void onResponseFailure(int taskId, String content)
	{
	}

	@Override
	public void onResponseFailure(int statusCode, int requestId, String content)
	{
    	// Only this overload reacts; the two-argument failure callback does nothing.
    	readCacheWhenFail();
	}
	
	@Override
	public void onResponseFinish(int taskId)
	{
		
	}

	private void readCacheWhenFail()
	{

		// A parse failure is swallowed before summaryDtos is replaced, so the picker keeps its
		// earlier state, which on a first load means no view. The longest cache model is read
		// here, while getSummary reads the shortest.
		try
		{
	    	String cache = CategoryCacheUtils.getUrlCache(API.getSummary, CategoryCacheUtils.CategoryCacheModel.CATEGORY_CACHE_MODEL_LONGEST);
	    	if(!TextUtils.isEmpty(cache))
	    	{
	    			Gson gson = new Gson();
					summaryDtos = gson.fromJson(cache, new TypeToken<ArrayList<SummaryDto>>() {}.getType());
					setSummaryDtoData();
					inflateView();
	    	}
		}
		catch(Exception e)
		{
			
		}
	
	}
	
}
