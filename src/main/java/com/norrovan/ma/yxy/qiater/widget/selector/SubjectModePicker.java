/*
 * Builds a two-column picker: the first column holds five fixed top-level subject labels, and the
 * second column shows the subject texts of the group chosen in the first. Every constructor fills
 * the first column and then loads the second-level subject list once. It reads that list from a
 * short-lived cache if one is present, or else sends a network request whose callbacks come back
 * to this object. The view is inflated only after the list arrives, from the response, the short
 * cache or a longer-lived cache on failure, and a non-null container marks that inflation has
 * happened. Selections are reported through the listener fields set by constructors or setters.
 */
package com.norrovan.ma.yxy.qiater.widget.selector;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.ResponseListener;
import com.norrovan.ma.yxy.qiater.business.SubjectDataCenter;
import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.models.StaticInfo;
import com.norrovan.ma.yxy.qiater.models.category.SubjectDto;
import com.norrovan.ma.yxy.qiater.utils.CategoryCacheUtils;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectModePicker extends LinearLayout implements
ResponseListener<ResultDto>{

	private Context context;
	private ScrollerNumberPicker oneSubjectModePicker;
	private ScrollerNumberPicker twoSubjectModePicker;
	/**
	 * Index of the first column at its last finished scroll; starting at -1 means the first
	 * endSelect always reloads the second column.
	 */
	private int tempProductIndex = -1;
	private RelativeLayout container;
	private OnSelectingListener onSelectingListener;
	private PickSelectedListener onPickSelectedListener;
	private onEndSelectedListener endSelectedListener;
	private TextView cancel;
	private TextView ok;
	/**
	 * Five fixed first-level labels; getSubjectMode clears the list before refilling it, so
	 * repeated calls keep exactly five entries.
	 */
	private ArrayList<String> one_subject_list = new ArrayList<String>();
	/**
	 * Second-level texts grouped by leading digit: list_1 holds texts starting with "1", list_2
	 * those starting with "2", and so on to list_5. They are only ever appended to, by
	 * setSecondSubjectData.
	 */
	private ArrayList<String> two_subject_list_1 = new ArrayList<String>();
	private ArrayList<String> two_subject_list_2 = new ArrayList<String>();
	private ArrayList<String> two_subject_list_3 = new ArrayList<String>();
	private ArrayList<String> two_subject_list_4 = new ArrayList<String>();
	private ArrayList<String> two_subject_list_5 = new ArrayList<String>();
	/**
	 * Full second-level records as parsed from cache or response JSON; getSelectedText maps a
	 * displayed text back to its record here.
	 */
	private ArrayList<SubjectDto> two_subject = new ArrayList<SubjectDto>();

	/**
	 * Preselection text from the third constructor; its first character picks the first-column
	 * row, and the whole string is looked up within that group.
	 */
	private String foresubText;
	private String product_string;
	/**
	 * Set on the first getSecondSubject call so the load runs once; inflateView calls
	 * getSubjectMode again, which would otherwise start the load a second time.
	 */
	private boolean isRunned = false;

	class TestGson{
		private String field;
		public TestGson(String field)
		{
			this.field = field;
		}
	}

	private static final int REFRESH_VIEW = 0x001;
	/**
	 * A Handler built with the no-argument constructor binds to the looper of the creating thread,
	 * so REFRESH_VIEW reaches onSelectingListener there, after the scroll callback that posted it
	 * has returned.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case REFRESH_VIEW:
				if(onSelectingListener != null){
					onSelectingListener.selected(true);
				}
				break;
			}
		}

	};

	public SubjectModePicker(Context context) {
		super(context);
		this.context = context;
		getSubjectMode();
	}

	public SubjectModePicker(Context context, AttributeSet attrs){
		super(context,attrs);
		this.context = context;
		getSubjectMode();
	}

	public SubjectModePicker(Context context,PickSelectedListener onPickSelectedListener){
		super(context);
		this.context = context;
		this.onPickSelectedListener = onPickSelectedListener;
		getSubjectMode();
	}

	public SubjectModePicker(Context context,String foresubText,PickSelectedListener onPickSelectedListener){
		super(context);
		this.context = context;
		this.onPickSelectedListener = onPickSelectedListener;
		this.foresubText = foresubText;
		getSubjectMode();
	}

	public void setOnEndSelectedListener(onEndSelectedListener endSelectedListener){
		this.endSelectedListener = endSelectedListener;
	}

	/**
	 * 初始化视图
	 */
	private void inflateView(){
		// Inflating into this layout adds the picker's children to this view; every findViewById
		// below depends on it.
		LayoutInflater.from(getContext()).inflate(R.layout.subject_mode_picker,this);
		oneSubjectModePicker = (ScrollerNumberPicker) findViewById(R.id.one_mode);
		twoSubjectModePicker = (ScrollerNumberPicker) findViewById(R.id.second_mode);
		container = (RelativeLayout) findViewById(R.id.subject_container);
		// An OnClickListener makes the container clickable, so taps on empty parts of the picker
		// are consumed here even though the handler does nothing.
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		oneSubjectModePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			@Override
			public void selecting(int id, String text) {
			}

			@Override
			public void endSelect(int id, String text) {
				// Empty text from the first column ends the callback before any index tracking or
				// notification.
				if (text == null || text.equals(""))
					return;
				// When the first column moves to a new index, the second column is reloaded with
				// that group and reset to its first row. The reload is skipped if the first column
				// currently has no selected text.
				if (tempProductIndex != id) {
					String selectDay = oneSubjectModePicker.getSelectedText();
					if (selectDay == null || selectDay.equals(""))
						return;
					twoSubjectModePicker.setData(getSecondSubjectData(id));
					twoSubjectModePicker.setDefault(0);
				}
				// Recorded even when unchanged, so the next scroll compares against the latest
				// index; the message then lets the selecting listener react after this callback.
				tempProductIndex = id;
				Message message = new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);
			}
		});

		// The second column only relays its final row and text to endSelectedListener and changes
		// no other state.
		twoSubjectModePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			@Override
			public void selecting(int id, String text) {

			}

			@Override
			public void endSelect(int id, String text) {
				if(endSelectedListener != null){
					endSelectedListener.endSelect(id, text);
				}
			}
		});

		cancel = (TextView) findViewById(R.id.cancel);
		ok = (TextView) findViewById(R.id.ok);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onPickSelectedListener != null){
					onPickSelectedListener.cancel(0);
				}
			}
		});
		// Reports the first column's index and text, with a fixed 0 and "0" as the other
		// arguments; the second column's choice is read separately through getSelectedText.
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onPickSelectedListener != null){
					onPickSelectedListener.ok(0, oneSubjectModePicker.getSelected(),
							oneSubjectModePicker.getSelectedText(),"0");
				}
			}
		});

		// Refills the first column; the nested getSecondSubject call returns at once because
		// isRunned is already true.
		oneSubjectModePicker.setData(getSubjectMode());
		// Example: foresubText "2203" starts with "2", so the first column goes to row 1, the
		// second column shows two_subject_list_2, and its default row is the position of "2203" in
		// that list, or 0. A non-empty text whose first character is not 1 to 5 sets no defaults
		// here.
		if (!TextUtils.isEmpty(foresubText)) {
			if (foresubText.startsWith("1")) {
				oneSubjectModePicker.setDefault(0);
				twoSubjectModePicker.setData(two_subject_list_1);
				int i = 0;
				try {
					i = getDefault(two_subject_list_1);
				} catch (Exception e) {
				}

				twoSubjectModePicker.setDefault(i);
			} else if (foresubText.startsWith("2")) {
				oneSubjectModePicker.setDefault(1);
				twoSubjectModePicker.setData(two_subject_list_2);
				int i = 0;
				try {
					i = getDefault(two_subject_list_2);
				} catch (Exception e) {
				}

				twoSubjectModePicker.setDefault(i);
			} else if (foresubText.startsWith("3")) {
				oneSubjectModePicker.setDefault(2);
				twoSubjectModePicker.setData(two_subject_list_3);
				int i = 0;
				try {
					i = getDefault(two_subject_list_3);
				} catch (Exception e) {
				}

				twoSubjectModePicker.setDefault(i);

			} else if (foresubText.startsWith("4")) {
				oneSubjectModePicker.setDefault(3);
				twoSubjectModePicker.setData(two_subject_list_4);
				int i = 0;
				try {
					i = getDefault(two_subject_list_4);
				} catch (Exception e) {
				}

				twoSubjectModePicker.setDefault(i);
			} else if (foresubText.startsWith("5")) {
				oneSubjectModePicker.setDefault(4);
				twoSubjectModePicker.setData(two_subject_list_5);
				int i = 0;
				try {
					i = getDefault(two_subject_list_5);
				} catch (Exception e) {
				}

				twoSubjectModePicker.setDefault(i);
			}
		} else {
			// With no preselection the picker opens on the first group and its first row.
			oneSubjectModePicker.setDefault(0);
			twoSubjectModePicker.setData(two_subject_list_1);
			twoSubjectModePicker.setDefault(0);
		}

	}

	/**
	 * 获取 foresubText 在二级科目列表中的位置，未找到时返回 0
	 * @param string
	 * @return
	 */
	private int getDefault(List<String> string) {
		// Linear search for an exact string match; returning 0 when nothing matches, or for an
		// empty list, makes the first row the fallback.
		for (int i = 0; i < string.size(); i++) {
			if (string.get(i).equals(foresubText)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * 得到一级科目（默认5个）
	 */
	private ArrayList<String> getSubjectMode() {
		one_subject_list.clear();
		one_subject_list.add("资产");
		one_subject_list.add("负债");
		one_subject_list.add("权益");
		one_subject_list.add("成本");
		one_subject_list.add("损益");
		//开始获取二级数据
		getSecondSubject();
		return one_subject_list;
	}

	public View getContainerView() {
		return container;
	}


	/**
	 * 二级科目数据
	 */
	@SuppressWarnings("rawtypes")
	private void getSecondSubject(){
		// Two paths lead to inflation: a non-empty short-model cache inflates synchronously inside
		// the constructor, and otherwise the network request, its one-second timer or the failure
		// callback inflate later.
		if(!isRunned){
			isRunned = true;
			String str = CategoryCacheUtils
					.getUrlCache(
							API.getSubject,
							CategoryCacheUtils.CategoryCacheModel.CATEGORY_CACHE_MODEL_SHORTEST);
			if (TextUtils.isEmpty(str)) { // 缓存为空
				requestSecondSubject();
			} else {// 缓存不为空
				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<SubjectDto>>() {
				}.getType();
				two_subject = gson.fromJson(str, type);
				setSecondSubjectData();
				inflateView();
			}
		}
	}

	private void requestSecondSubject() {
		try{
			// After one second, if the list is still non-null and empty because no response has
			// been parsed, the long-model cache is tried. The container checks in
			// readCacheWhenFail and onResponseSuccess let whichever of this timer or the response
			// comes first inflate the view, and the later one returns early.
			handler.postDelayed(new Runnable() {

				public void run() {
					if (two_subject != null && two_subject.size() == 0) {
						readCacheWhenFail();
					}

				}
			}, 1000);
		}catch(Exception ex){}

		SubjectDataCenter dataCenter = new SubjectDataCenter();
		RequestParams params = new RequestParams();
		JSONObject jParam = new JSONObject();
		try {
			jParam.put("text", "");
		}catch (JSONException e) {
		}
		// Slot 0 is reserved for the Token header, which is filled in below; the other headers are
		// fixed values.
		Header[] headers = {null,new BasicHeader("Device-Searal", "7"),
				new BasicHeader("Device-Type", "Android"),
				new BasicHeader("Device-Name", "7-433d06bb"),
				new BasicHeader("Content-Type", "application/json")};
		// The token is empty when there is no logged-in access token outside third-platform mode.
		// Otherwise the CSP token from Utils is used, falling back to the login user's csp_token,
		// or to an empty string when there is no login user.
		if ((StaticInfo.loginUser == null || StaticInfo.loginUser.access_token == null)&&!Constants.isThirdPlatform)
			headers[0] = new BasicHeader("Token", "");
		else
		{
			String csp_token = Utils.getCspToken(context);
			if(!TextUtils.isEmpty(csp_token))
				headers[0] = new BasicHeader("Token", csp_token);
			else
				headers[0] = new BasicHeader("Token", StaticInfo.loginUser == null ? "" : StaticInfo.loginUser.csp_token);
		}

		String YDZ_VMURL = Utils.getVmUrl(context);

		StringEntity se = null;
		try {
			se = new StringEntity(jParam.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		se.setContentEncoding("UTF-8");
		se.setContentType("application/json");
		try{
			Utils.print("REQUEST:" + YDZ_VMURL + API.getSubject + "?" + params);}catch(Exception e){}
		// Callbacks come back to this object under task id 1111; params is left empty, so the JSON
		// body carries the only request data.
		dataCenter.postRequestWithHeaderAndEntity(context,YDZ_VMURL + API.getSubject,headers,params,se,"",1111,this);
	}

	@Override
	public void onResponseFailure(int statusCode, int taskId, String content) {
		// Only this three-argument failure callback falls back to the long-model cache; the
		// two-argument overload does nothing.
		readCacheWhenFail();
	}

	private void setSecondSubjectData(){
		String text = "";
		SubjectDto dto = null;
		int size = two_subject.size();
		// Each text goes to the list for its first character, e.g. "1001" to list_1 and "5601" to
		// list_5, and texts starting with anything else appear in no column. The lists are
		// appended to without being cleared, so callers run this only before the single inflation.
		for(int i = 0; i < size ; i++){
			dto = two_subject.get(i);
			text = dto.text;
			if(text.startsWith("1")){
				two_subject_list_1.add(text);
			}else if(text.startsWith("2")){
				two_subject_list_2.add(text);
			}else if(text.startsWith("3")){
				two_subject_list_3.add(text);
			}else if(text.startsWith("4")){
				two_subject_list_4.add(text);
			}else if(text.startsWith("5")){
				two_subject_list_5.add(text);
			}
		}
	}

	private ArrayList<String> getSecondSubjectData(int index){
		// Indexes 0 to 3 pick lists 1 to 4; every other value, including 4 and anything out of
		// range, gets list_5.
		return index == 0 ? two_subject_list_1
				:(index == 1 ? two_subject_list_2
						:(index == 2? two_subject_list_3 :(index == 3 ? two_subject_list_4 :two_subject_list_5 )));
	}

	public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}

	public interface OnSelectingListener {
		public void selected(boolean selected);
	}

	public String getServerMode() {
		// Server mode is the first column's index plus one as text, e.g. row 2 gives "3", the same
		// leading digit used to group that row's second-level texts.
		product_string = (oneSubjectModePicker.getSelected() + 1) + "";
		return product_string;
	}

	@Override
	public void onResponseStart(int taskId) {

	}

	@Override
	public void onResponseSuccess(int taskId, ResultDto t, String content) {
	}

	@Override
	public void onResponseSuccess(int statusCode, int taskId, ResultDto t,
			String content) {
		// If the view was already inflated, for example from the cache by the timer, this response
		// is ignored and the lists are not filled twice.
		if (container != null) {
			return;
		}
		Gson gson = new Gson();
		Type type = new TypeToken<ArrayList<SubjectDto>>() {
		}.getType();
		try {
			// A parse error sets the list to null, and Gson also returns null for empty content,
			// so both cases fall back to the long-model cache.
			two_subject = gson.fromJson(content, type);
		} catch (JsonParseException e) {
			two_subject = null;
		}
		if (two_subject != null) {
			setSecondSubjectData();
			inflateView();
		} else {
			readCacheWhenFail();
		}
	}

	private void readCacheWhenFail() {
		// Same guard as in onResponseSuccess: whichever path inflates first wins, and later calls
		// return here.
		if (container != null) {
			return;
		}
		// Any exception while reading or parsing the cache is swallowed, which leaves the picker
		// uninflated.
		try {
			String str = CategoryCacheUtils
					.getUrlCache(
							API.getSubject,
							CategoryCacheUtils.CategoryCacheModel.CATEGORY_CACHE_MODEL_LONGEST);
			if (!TextUtils.isEmpty(str)) {
				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<SubjectDto>>() {
				}.getType();
				two_subject = gson.fromJson(str, type);
				setSecondSubjectData();
				inflateView();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onResponseFinish(int taskId) {

	}

	@Override
	public void onResponseFailure(int taskId, String content) {
	}

	/**
	 * Maps the second column's displayed text back to its record by exact match on text. When
	 * nothing matches, the loop ends on the last record, and an empty list gives null.
	 */
	public SubjectDto getSelectedText() {
		String text = twoSubjectModePicker.getSelectedText();
		SubjectDto dto = null;
		int size = two_subject.size();
		for(int i = 0; i < size ; i++){
			dto = two_subject.get(i);
			if(text.equals(dto.text)){
				break;
			}
		}
		return dto;
	}
}
