/*
 * Builds a two-level city picker in which each outer list row holds an optional section title and
 * an inner grid of city buttons. setAdapter creates the outer adapter and then fires the
 * province/city request, and onResponseSuccess fills that adapter from the parsed reply. Tapping a
 * city stores its id in clickCityId, re-renders so only that city is highlighted, notifies the
 * optional listener and replaces the container with a TCHMainFragment for that id. clickCityId is
 * the one piece of state shared by construction, rendering and clicks.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.adapter.BaseAdapterHelper;
import com.norrovan.ma.yxy.qiater.adapter.QuickAdapter;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.SubjectDataCenter;
import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.models.TCHAllCity;
import com.norrovan.ma.yxy.qiater.models.TCHCity;
import com.norrovan.ma.yxy.qiater.models.TCHProvinceAndCityDataDto;
import com.norrovan.ma.yxy.qiater.models.TCHProvinceAndCityDto;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * 话题城市选择fragment
 */
@SuppressLint("ValidFragment")
public class TCHCategoryFragment extends NewBaseFragment implements AdapterView.OnItemClickListener {

	private LinearLayout ll_create_voucher_back;
	private TextView title_text;
	private ListView customListView;
	protected QuickAdapter<TCHAllCity> adapter;
	private TCHProvinceAndCityDto dtos;
	/**
	 * Id of the highlighted city; it starts empty, so no city is highlighted until an id is passed
	 * in or a city is tapped.
	 */
	private String clickCityId="";
	/**
	 * Optional; when null, a tap still highlights the city and navigates.
	 */
	private OnCitySelectedListener listener;

	public TCHCategoryFragment(String cityId) {
		super();
		clickCityId=cityId;
	}

	public TCHCategoryFragment(String cityId, OnCitySelectedListener listener) {
		super();
		clickCityId=cityId;
		this.listener = listener;
	}
	
	/**
	 * Leaves clickCityId empty and listener null; setListener can supply the listener afterwards.
	 */
	public TCHCategoryFragment(){
		super();
	};
	
	public void setListener(OnCitySelectedListener listener){
		this.listener = listener;
	}

	/**
	 * Intentionally empty: selection is handled by the click listeners set on each city inside the
	 * inner grids.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public int getRootViewId() {
		return R.layout.fragment_tch_category;
	}

	/**@see NewBaseFragment#initOtherView(LayoutInflater, android.view.View)	*/
	@Override
	public void initOtherView(LayoutInflater inflater, View rootView) {
	}
	
	/**@see NewBaseFragment#init()	*/
	@Override
	void init() {
	}
	
	public interface OnCitySelectedListener{
		void citySelected(String cityId, String cityName);
	}

	/**
	 * 获取城市频道
	 */
	private void getCategory() {
		SubjectDataCenter dataCenter = new SubjectDataCenter();
		RequestParams params = new RequestParams();
		// The reply is delivered to onResponseSuccess on this fragment.
		dataCenter.getRequest(API.getProvinceAndCity, params, 1111, this);
	}

	/**@see NewBaseFragment#onResponseSuccess(int, int, ResultDto, String)	*/
	@Override
	public void onResponseSuccess(int statusCode, int taskId, ResultDto dto, String content) {
		try {
			// Any parse failure, or a null parsed object, throws into the empty catch and leaves
			// the list as it was.
			TCHProvinceAndCityDataDto allcitys = TCHProvinceAndCityDataDto.get(TCHProvinceAndCityDataDto.class, content);
			dtos = allcitys.data;
			if(dtos!=null){
				// The synthetic first row has an empty name, so convert hides its title and
				// dtos.quanguo shows as an untitled group above the named groups.
				TCHAllCity tchAllCity=new TCHAllCity();
				tchAllCity.name="";
				tchAllCity.citys=dtos.quanguo;
				adapter.add(tchAllCity);
				adapter.addAll(dtos.all_citys);
			}
			// statusCode and taskId are concatenated with no separator, so 200 and 1111 print as
			// "2001111".
			Utils.print(getClass().getSimpleName()+"--onResponseSuccess:---statusCode:"+statusCode+taskId+"---content:"+content);
		} catch (Exception e) {
		
		}
		
	}
	
	@Override
	ListAdapter setAdapter(final Context context, ListView v) {
		customListView = v;
		adapter = new QuickAdapter<TCHAllCity>(context, R.layout.fragment_tch_category_item) {
			@SuppressWarnings("deprecation")
			@Override
			protected void convert(BaseAdapterHelper helper, TCHAllCity item) {
				helper.setText(R.id.title, item.name);
				// An empty or null name hides the title view; set both ways because row views are
				// recycled.
				if(TextUtils.isEmpty(item.name))
				helper.setVisible(R.id.title, false);
				else helper.setVisible(R.id.title, true);
				final ArrayList<TCHCity> citys = item.citys;
				// A fresh inner adapter is built on every bind, so each redraw of an outer row
				// rebuilds its grid from item.citys.
				QuickAdapter<TCHCity> subAdapter=new QuickAdapter<TCHCity>(context, R.layout.fragment_tch_category_gridview_item) {
					@SuppressWarnings("deprecation")
					@Override
					protected void convert(BaseAdapterHelper helper, final TCHCity item) {
						
						helper.setText(R.id.city, item.title);
						
						try {
							// If the constructor received a null id, equals throws and the catch
							// falls back to the white background.
							if(clickCityId.equals(item._id)){
								helper.setBackgroundRes(R.id.city, R.drawable.tch_category_btn_red);
								helper.setTextColorRes(R.id.city, R.color.white);
							}else {
								helper.setBackgroundRes(R.id.city, R.drawable.tch_category_btn_white);
								helper.setTextColorRes(R.id.city, R.color.tch_category_normal);
							}
						} catch (Exception e) {
							helper.setBackgroundRes(R.id.city, R.drawable.tch_category_btn_white);
						}
						
						helper.setOnClickListener(R.id.city, new View.OnClickListener() {
							public void onClick(View v) {
								// The id is stored before notifyDataSetChanged so the redraw of
								// every grid moves the red highlight to this city.
								clickCityId=item._id;
								adapter.notifyDataSetChanged();
								if(listener!=null)
									listener.citySelected(item._id, item.title);
								TCHMainFragment tchMainFragment=new TCHMainFragment(item._id);
								// commitAllowingStateLoss lets the replace proceed even after the
								// activity has saved its state.
								getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.ll_tch_fg_container, tchMainFragment).commitAllowingStateLoss();
							}
						});
						
					}
		
				};
				
				helper.setAdapter(R.id.grid, subAdapter);
				subAdapter.addAll(citys);
			}
		};
		// Requested only after adapter exists, because onResponseSuccess adds rows to it.
		getCategory();
		return adapter;
	}
}
