/*
 * Shows a full-screen popup that lists city groups, each row holding a grid of city buttons.
 * Tapping a city stores its id, redraws, reports id and title to the listener and closes the
 * popup. The constructor builds the adapter through getAdapter, which then loads data: a non-empty
 * cached response string is used directly, otherwise a network request is sent and its
 * four-argument success callback passes the body to the same setData. setData adds a leading
 * unnamed group plus all other groups, caches the raw string and shows the popup under parent. A
 * city is highlighted when it matches clickCityId, and its joined tip shows when it matches
 * cur_city_id.
 */
package com.norrovan.ma.yxy.qiater.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.adapter.BaseAdapterHelper;
import com.norrovan.ma.yxy.qiater.adapter.QuickAdapter;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.ResponseListener;
import com.norrovan.ma.yxy.qiater.business.SubjectDataCenter;
import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.models.TCHAllCity;
import com.norrovan.ma.yxy.qiater.models.TCHCity;
import com.norrovan.ma.yxy.qiater.models.TCHProvinceAndCityDataDto;
import com.norrovan.ma.yxy.qiater.models.TCHProvinceAndCityDto;
import com.norrovan.ma.yxy.qiater.utils.CategoryCacheUtils;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class TCHCategoryPopUpWindow extends PopupWindow implements
        ResponseListener<ResultDto> {

    /**
     * 分类缓存超时时间（86400000毫秒，即24小时）
     */
    public static final int CATEGORY_CACHE_TIMEOUT = (int) DateUtils.DAY_IN_MILLIS;

    /**
     * Outer list adapter with one row per city group; it must exist before getCategory runs,
     * because setData adds to it.
     */
    protected QuickAdapter<TCHAllCity> adapter;

    /**
     * Id of the highlighted city. It starts as the constructor's defaultCityId and is overwritten
     * on every tap; if it is null, the equals call in the grid binding throws and the catch paints
     * the normal background.
     */
    String clickCityId = "";

    /**
     * Id of the city the user is in, read once in getAdapter; a null result becomes "" and a
     * thrown exception leaves the previous value.
     */
    String cur_city_id = "";

    private View parent;

    private Context context;

    private ListView customListView;

    OnCitySelectedListener listener;

    /**
     * Payload of the last parsed response; setData assigns it before adding rows.
     */
    private TCHProvinceAndCityDto dtos;

    /**
     * Receives the tapped city's _id and title just before the popup dismisses itself.
     */
    public static interface OnCitySelectedListener {
        public void citySelected(String id, String name);
    }

    /**
     * The click handler reads this field at tap time, so a listener set after construction still
     * gets the callback.
     */
    public void setListener(OnCitySelectedListener listener) {
        this.listener = listener;
    }

    public TCHCategoryPopUpWindow(final Context mContext, final View parent,
            String defaultCityId, OnCitySelectedListener listener) {
        // The fields are assigned before getAdapter runs, because on a cache hit setData runs
        // inside this constructor and already needs parent and adapter.
        super(mContext);
        this.context = mContext;
        this.parent = parent;
        this.clickCityId = defaultCityId;
        this.listener = listener;
        View view = View.inflate(mContext, R.layout.fragment_tch_category,
                null);
        view.startAnimation(AnimationUtils
                .loadAnimation(mContext, R.anim.fade_ins));

        customListView = (ListView) view.findViewById(android.R.id.list);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Together with focusable and outside-touchable, a non-null background lets taps outside
        // the popup close it on older platform versions.
        this.setBackgroundDrawable(new BitmapDrawable());

        this.setFocusable(true);

        this.setOutsideTouchable(true);

        this.setContentView(view);

        // getAdapter also starts loading, so on a cache hit rows are already added and the popup
        // already shown before the list gets its adapter.
        customListView.setAdapter(getAdapter(mContext));
    }

    /**
     * 获取分类数据
     */
    private void getCategory() {
        String cache = null;
        // Any exception from the cache lookup is swallowed and treated as a miss.
        try {
            cache = CategoryCacheUtils.getUrlCache(
                    API.getProvinceAndCity,
                    CategoryCacheUtils.CategoryCacheModel.CATEGORY_CACHE_MODEL_LONGEST);
        } catch (Exception e) {
        }
        // A null or empty cache string falls through to a network request.
        if (!TextUtils.isEmpty(cache)) {
            setData(cache);
        } else {
            requestCategory();
        }
    }

    private void requestCategory() {
        SubjectDataCenter dataCenter = new SubjectDataCenter();
        RequestParams params = new RequestParams();
        Utils.getRequestParams(params);
        // Logging is wrapped so a failure while printing the URL never stops the request.
        try {
            Utils.print("REQUEST:" + API.getProvinceAndCity + "?" + params);
        } catch (Exception e) {
        }
        // This popup is the listener; only the four-argument onResponseSuccess does any work,
        // passing the body to setData.
        dataCenter.getRequest(API.getProvinceAndCity, params,
                146, this);
    }

    private ListAdapter getAdapter(final Context context) {
        try {
            // The current city id is read before the adapter is built, so every grid item compares
            // against the same value.
            cur_city_id = Utils.getCurrentCityId(context);
            if (cur_city_id == null) {
                cur_city_id = "";
            }
        } catch (Exception e) {
        }
        adapter = new QuickAdapter<TCHAllCity>(context,
                R.layout.fragment_tch_category_item) {

            @Override
            protected void convert(BaseAdapterHelper helper,
                    final TCHAllCity item) {
                helper.setText(R.id.title, item.name);
                // The synthetic first group from setData has an empty name, so it renders as a
                // grid with no header.
                if(TextUtils.isEmpty(item.name)){
                	helper.setVisible(R.id.title, false);
                }
                else
                {
                	helper.setVisible(R.id.title, true);
                }
                final ArrayList<TCHCity> citys = item.citys;
                // A fresh inner adapter is created on every bind, so notifyDataSetChanged on the
                // outer adapter rebuilds every grid and re-evaluates the highlight.
                final QuickAdapter<TCHCity> gridAdapter = new QuickAdapter<TCHCity>(
                        context, R.layout.fragment_tch_category_gridview_item) {

                    @Override
                    protected void convert(BaseAdapterHelper helper,
                            final TCHCity item) {// 绑定项的值
                        helper.setText(R.id.city, item.title);

                        try {
                            // With clickCityId "a1", the item whose _id is "a1" gets the selected
                            // drawable and white text, and all others get the normal drawable and
                            // color.
                            if (clickCityId.equals(item._id)) {
                                helper.setBackgroundRes(R.id.city,
                                        R.drawable.btn_category_city_selected);
                                helper.setTextColorRes(R.id.city, R.color.white);
                            } else {
                                helper.setBackgroundRes(R.id.city,
                                        R.drawable.btn_category_city_normal);
                                helper.setTextColorRes(R.id.city,
                                        R.color.tch_category_normal);
                            }
                        } catch (Exception e) {
                            helper.setBackgroundRes(R.id.city,
                                    R.drawable.btn_category_city_normal);
                        }
                        try {
                            // Only the city whose id equals the current city id shows the joined
                            // tip; a comparison that throws hides it.
                            if (cur_city_id.equals(item._id)) {
                                helper.setVisible(R.id.tv_joined_tip, true);
                            } else {
                                helper.setVisible(R.id.tv_joined_tip, false);
                            }
                        } catch (Exception e) {
                            helper.setVisible(R.id.tv_joined_tip, false);
                        }

                        helper.setOnClickListener(R.id.city,
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Text turns white at once, before the rebind triggered
                                        // below restyles the grid.
                                        if (v instanceof TextView) {
                                            ((TextView) v).setTextColor(context
                                                    .getResources().getColor(
                                                            R.color.white));

                                        }
                                        // The id is stored before notifying, so the rebind
                                        // highlights the new city and clears the old one.
                                        clickCityId = item._id;
                                        adapter.notifyDataSetChanged();
                                        if (listener != null) {
                                            listener.citySelected(item._id,
                                                    item.title);

                                        }
                                        // The popup closes after every tap, including a tap on the
                                        // city that is already selected.
                                        TCHCategoryPopUpWindow.this.dismiss();
                                    }
                                });
                    }
                };

                // 设置适配器
                helper.setAdapter(R.id.grid, gridAdapter);// 列表嵌套处理
                // Cities are added after the grid receives its adapter, so the grid fills from the
                // adapter's change notification.
                gridAdapter.addAll(citys);// gridview添加数据

            }

        };

        getCategory();

        return adapter;
    }

    @Override
    public void onResponseStart(int taskId) {

    }

    @Override
    public void onResponseSuccess(int taskId, ResultDto dto, String content) {

    }

    @Override
    public void onResponseFailure(int taskId, String content) {

    }

    @Override
    public void onResponseFailure(int statusCode, int taskId, String content) {

    }

    @Override
    public void onResponseFinish(int taskId) {

    }

    @Override
    public void onResponseSuccess(int statusCode, int taskId, ResultDto dto,
            String content) {
        // Any exception while parsing or filling aborts setData before it can show the popup.
        try {
            setData(content);
        } catch (Exception e) {
        }

    }

    /**
     * Rows are appended without clearing, so each call adds another full set of groups.
     */
    private void setData(String content) {
        TCHProvinceAndCityDataDto dtos = TCHProvinceAndCityDataDto.get(
                TCHProvinceAndCityDataDto.class, content);
        this.dtos = dtos.data;
        // Only a response that carries data is added and cached; the cache-hit path writes back
        // the same string it read.
        if (this.dtos != null) {
            // The nationwide list becomes the first row, with an empty name so the title view is
            // hidden.
            TCHAllCity quanguo = new TCHAllCity();
            quanguo.name = "";
            quanguo.citys = this.dtos.quanguo;
            adapter.add(quanguo);
            adapter.addAll(this.dtos.all_citys);
            CategoryCacheUtils.setUrlCache(content, API.getProvinceAndCity);
        }
        // The popup is shown on every call, including when the response had no data.
        showAsDropDown(parent);
    }
}
