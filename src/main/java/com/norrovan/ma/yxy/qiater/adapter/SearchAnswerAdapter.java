/*
 * Lists search results whose rows show an answer body cut to a preview with the keyword
 * highlighted and the creation time appended in smaller gray text. setInfos swaps both the list
 * and the keyword and redraws.
 */
package com.norrovan.ma.yxy.qiater.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.models.DynamicDto;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchAnswerAdapter extends BaseAdapter {
	
	private Context context;					
	private List<DynamicDto> data;				
	private ImageLoader imageLoader;			
	private SharedPreferences sp;
	/**
	 * Passed to Utils.highlightContent on every row; replaced together with the list in setInfos.
	 */
	private String keywords;
	public SearchAnswerAdapter(Context context, List<DynamicDto> data, ImageLoader imageLoader, String keywords) {
		this.context = context;
		this.data = data;					
		this.imageLoader = imageLoader;
		this.keywords = keywords;
		sp = context.getSharedPreferences(Constants.PERSON_FILE, Context.MODE_PRIVATE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position<getCount()?data.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.search_answer_item, null);
			holder.subject = (TextView)convertView.findViewById(R.id.subject);
			holder.body = (TextView)convertView.findViewById(R.id.body);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		SpannableString ss;
		DynamicDto answer = data.get(position);
		String body = answer.body;
		ss = new SpannableString(answer.body + " " + answer.created_at);
		// Bodies under 16 chars keep a space before the time, 16 to 29 chars join the time
		// directly, and longer ones keep the first 30 chars plus "... ". Example: a 45-char body
		// becomes 30 chars, "... " and the time.
		if(body.length() < 16){
			ss = new SpannableString(answer.body + " " + answer.created_at);
		}else if(body.length()>=16 && body.length()<30){
			ss = new SpannableString(answer.body.subSequence(0,body.length()) + answer.created_at);
		}else{
			ss = new SpannableString(answer.body.subSequence(0,30) + "... " + answer.created_at);
		}
		Utils.highlightContent(context, ss, keywords);
		// The last created_at.length() chars are the time in every branch, so these two spans
		// color it gray and set it to 14dp without touching the body.
		ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_gray)), ss.length()-answer.created_at.length(),ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(14, true), ss.length()-answer.created_at.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.subject.setText(ss);
		return convertView;
	}

	/*更新数据源*/
	public void setInfos(List<DynamicDto> data, String keywords){
		this.data = data;
		this.keywords = keywords;
		notifyDataSetChanged();
	}
	
	class ViewHolder{
		
		TextView subject;
		
		TextView body;				
		
	}
	
}
