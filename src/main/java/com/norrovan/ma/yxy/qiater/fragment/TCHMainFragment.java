/*
 * Shows a city-group feed whose city comes from the server or from the device's location. init()
 * asks the server for city details, and a city reply loads that city's topic feed page by page
 * into a CustomListView. A reply with is_quanguo set to 1 means no city is chosen yet: the located
 * city name (baiduLocCity) is matched against a province/city catalogue, read from cache or
 * fetched, and the user is joined to the first matching city. Every server reply returns through
 * onResponseSuccess/onResponseFailure keyed by task id, and the fields relocationFlag,
 * baiduLocCity, cid and topicTitle carry state between the AMap location callback, timers posted
 * on handler and those replies. Relocation from the header reruns the location and match steps
 * with TYPE_RELOC, and failures either toast or show the rl_no_gps panel, whose click retries the
 * failed step.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.activity.NewMainActivity;
import com.norrovan.ma.yxy.qiater.adapter.HomeAdapter;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.ListDataCenter;
import com.norrovan.ma.yxy.qiater.business.LoginModel;
import com.norrovan.ma.yxy.qiater.business.MessageModelCenter;
import com.norrovan.ma.yxy.qiater.interfaces.StickToTopOrRefreshInteface;
import com.norrovan.ma.yxy.qiater.log.Logger;
import com.norrovan.ma.yxy.qiater.models.DynamicDto;
import com.norrovan.ma.yxy.qiater.models.DynamicListDto;
import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.models.TCHAllCity;
import com.norrovan.ma.yxy.qiater.models.TCHCity;
import com.norrovan.ma.yxy.qiater.models.TCHInitDto;
import com.norrovan.ma.yxy.qiater.models.TCHProvinceAndCityDataDto;
import com.norrovan.ma.yxy.qiater.models.TCHProvinceAndCityDto;
import com.norrovan.ma.yxy.qiater.sharepic.PublishedActivity;
import com.norrovan.ma.yxy.qiater.utils.CategoryCacheUtils;
import com.norrovan.ma.yxy.qiater.utils.DialogUtils;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.utils.otto.BusProvider;
import com.norrovan.ma.yxy.qiater.utils.otto.NewMainActivityEvent;
import com.norrovan.ma.yxy.qiater.viewItem.TCHHeaderView;
import com.norrovan.ma.yxy.qiater.widget.CustomListView;
import com.norrovan.ma.yxy.qiater.widget.TCHCategoryPopUpWindow;
import com.loopj.android.http.RequestParams;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Location drives which city list is shown. Results come back through
 * onResponseSuccess/onResponseFailure keyed by task id: 142/147 city init, 143/148 list page
 * (refresh/load-more), 144 join
 * city, 146 city catalogue. The AMap callback feeds the located city name into baiduLocCity.
 */
@SuppressLint("ValidFragment")
public class TCHMainFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, CustomListView.OnRefreshListener, StickToTopOrRefreshInteface,
        TCHCategoryPopUpWindow.OnCitySelectedListener, TCHHeaderView.RelocationListener, AMapLocationListener {

    public static final int CATEGORY_CACHE_TIMEOUT = -1702967296;
    public static boolean gpsSettingFlag;
    TextView centerTitleView;

    HomeAdapter mGoogleCardsAdapter;
    CustomListView customListView;
    /**
     * Backing list for the adapter. A refresh replaces it with the reply's list and a load-more
     * appends to it. The rank of its last item is the paging cursor for the next page.
     */
    List<DynamicDto> dynamicDtos = new ArrayList<>();
    /**
     * Blocks overlapping page requests. It is cleared when a page request goes out and set again
     * when any page reply arrives, or when any request fails.
     */
    private boolean more_click_able = true;// 判断是否可以上拉加载
    /**
     * Only records the mode of the last requestDataList call; the reply handler works out the mode
     * from the task id instead.
     */
    private int refrushormore = 0;// 0,刷新数据，1加载代码
    /**
     * Sent as the "profile" parameter of every feed request.
     */
    private String mProfile = "city_topic_message";
    /**
     * First topic id from the latest city init reply, sent as "topics[]". It stays empty until
     * such a reply arrives.
     */
    private String topic_id = "";
    /**
     * City title taken from the init reply, the city picker or a located match. It builds the
     * publish topic name, and relocation compares it with the located name to detect the same
     * city.
     */
    private String topicTitle = "";

    private TCHHeaderView headerview;
    protected Button mAddAnswer;
    /**
     * Static, so one value is shared by all instances. It is sent as "cid" only with task 147 and
     * as "city_id" with the join request, and is set by the constructor, the picker and a
     * successful location match.
     */
    public static String cid;

    private boolean isHeaderAdded;
    /**
     * Last parsed init reply. The first TYPE_LOC location fix reads its is_quanguo to decide
     * whether to start the catalogue match.
     */
    private TCHInitDto initDto;
    private int is_member;
    /**
     * When 1, a relocation fix in a different city only shows a toast and does not join that city.
     */
    private int is_chairman;
    /**
     * Empty until a location fix reports a city name, and onRelocation clears it again. The
     * 30-second checks treat an empty value as a failed location, and matching tests whether it
     * contains a catalogue city title.
     */
    public String baiduLocCity = "";
    /**
     * While true, failures are reported by toast and through the relocation button state instead
     * of the full-screen tip panel.
     */
    private boolean relocationFlag;//是否在点击重新定位标志
    /**
     * Lets only the first TYPE_LOC fix after init() start a catalogue match; later fixes are
     * ignored until init() resets it.
     */
    private boolean firstLotionCityReceived = true;
    /**
     * Lets only the first TYPE_RELOC fix after onRelocation decide what happens; later fixes only
     * overwrite baiduLocCity.
     */
    private boolean firstRelotionCityReceived = true;
    /**
     * Counts catalogue fetches. Once it reaches 2, a failed match or a failed fetch stops retrying
     * automatically and the failure is reported.
     */
    private int requestCategoryCount;
    private MaterialDialog dialog;
    /**
     * handleMessage is empty; the handler is used only to post delayed Runnables on the thread
     * that created the fragment.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {


        }
    };

    /**
     * Tip panel shown when location or an init step fails outside relocation. Each failure path
     * replaces its click listener so that a tap retries the step that failed.
     */
    private RelativeLayout rl_no_gps;
    private TextView tv_tch_tips;
    private boolean firstRun = true;
    /**
     * Static flag that code outside this class can set. onResume then clears it and reloads the
     * first page of the feed.
     */
    public static boolean refresh;
    /**
     * Time each toast text was last shown, read by showToast to suppress repeats.
     */
    private HashMap<String, Long> toastMap = new HashMap<>();

    /* 定位类型标识 */
    private int locType = TYPE_LOC;
    private static final int TYPE_LOC = 101;// 开机后第一次定位和手动刷新页面定位

    private static final int TYPE_RELOC = 102;// 重新定位

    /**
     * The system recreates fragments through this no-argument constructor.
     */
    public TCHMainFragment() {
    }

    /**
     * A fragment restored by the system uses the no-argument constructor, so this id is kept only
     * in the static field and not in fragment arguments.
     */
    public TCHMainFragment(String c_id) {
        cid = c_id;

    }

    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        Logger.getLogger(getClass()).error(
                getClass().getName() + "<------当前界面");
        // Location starts before the view exists and before any init reply. If a fix arrives
        // before the reply, initDto is still null and no match starts; the nationwide branch of
        // the reply then starts location again.
        initAmap(TYPE_LOC);
        this.inflater = inflater;
        // Inflated with no parent, so the root element's layout parameters from the XML are not
        // applied.
        view = inflater.inflate(getRootViewId(), null);
        initOtherView(inflater, view);
        return view;

    }


    @Override
    public int getRootViewId() {
        return R.layout.activity_tch_main;
    }

    @Override
    public void initOtherView(LayoutInflater inflater, View group) {


        rl_no_gps = (RelativeLayout) group.findViewById(R.id.rl_no_gps);
        // Retries the default init when online, or offers network settings when offline. Failure
        // paths later replace this listener.
        rl_no_gps.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!Utils.isNetwokConn(getActivity())){

                    showNetworkDialog();
                }else{
                    requestInitCityDetail(false);
                }
            }
        });
        tv_tch_tips = (TextView) group.findViewById(R.id.tv_tch_tips);
        mAddAnswer = (Button) group.findViewById(R.id.add_answer);
        mAddAnswer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    // Posting needs a login, decided from the auth.property file in the app's
                    // files directory; without it the user is sent to the login screen.
                    if (LoginModel.needLogin(getActivity().getFilesDir() + "/auth.property")) {
                        // 帐号未登录 去登录
                        if (getActivity() != null) {
                            Utils.goToLogin(getActivity(), true);
                        }
                        return;
                    }
                    try {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), PublishedActivity.class);
                        intent.putExtra("groupName", "");
                        intent.putExtra("from", 15);
                        // The publish topic name appends a suffix to the current city title,
                        // unless the title is empty or equals the nationwide label; in those cases
                        // only the suffix is sent.
                        if (!TextUtils.isEmpty(topicTitle) && !topicTitle.equals("全国")) {
                            intent.putExtra("topicName", topicTitle + "同城会");
                        } else {
                            intent.putExtra("topicName", "同城会");
                        }
                        getActivity().startActivity(intent);
                    } catch (Exception e) {
                    }


                }
            }
        });
    }

    /**
     * The city branch of an init reply calls headerview.setData without a null check, so this must
     * run before such a reply arrives.
     */
    void addHeaderView(ListView listView) {
        headerview = new TCHHeaderView(getActivity(), imageLoader, this);
        listView.addHeaderView(headerview);
    }

    /**
     * Wires the list to this fragment for pull-to-refresh, item clicks and automatic load-more.
     * setRefresh(1) is set before each load-more and setRefresh(0) before a refresh.
     */
    ListAdapter setAdapter(Context context, final CustomListView customListView) {
        this.customListView = customListView;
        mGoogleCardsAdapter = new HomeAdapter(getActivity(), dynamicDtos, imageLoader, 1);
        this.customListView.setAdapter(mGoogleCardsAdapter);
        this.customListView.setOnRefreshListener(this);
        this.customListView.setOnItemClickListener(this);
        this.customListView.getMore(new CustomListView.LoadData() {

            @Override
            public void automLoadData() {
                // Skipped while a page request is still pending, so reaching the end repeatedly
                // sends one request.
                if (more_click_able) {
                    more_click_able = false;
                    customListView.setRefresh(1);
                    if (dynamicDtos != null && dynamicDtos.size() > 0) {
                        // The rank of the last loaded item is the cursor. With no items an empty
                        // cursor is sent, which requestDataList turns into last_id "-".
                        requestDataList(1, dynamicDtos.get(dynamicDtos.size() - 1).rank);
                    } else {
                        requestDataList(1, "");
                    }

                }
            }
        });
        this.customListView.setRefresh(0);
        return mGoogleCardsAdapter;

    }

    @Override
    void init() {
        // Resets the relocation and first-fix flags before the default init, so the next fixes are
        // handled as a fresh start.
        relocationFlag = false;
        firstRelotionCityReceived = true;
        firstLotionCityReceived = true;
        requestInitCityDetail(false);

    }

    @Override
    public void onRefresh(CustomListView listView) {
        customListView.setRefresh(0);
        requestInitCityDetail(false);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position 0 is the header, so item i sits at position i+1. The row just past the last
        // item, such as a footer, gives last equal to the list size. With 10 items, position 11
        // loads more after item index 9; with none, position 1 reloads the first page.
        int last = position - 1;
        if (more_click_able) {
            if (dynamicDtos.size() == last && last != 0) {
                more_click_able = false;
                customListView.setRefresh(1);
                requestDataList(1, dynamicDtos.get(last - 1).rank);
            } else if (dynamicDtos.size() == last && last == 0) {
                more_click_able = false;
                requestDataList(0, "");
            }
        }
        if (dynamicDtos.size() > 0 && dynamicDtos.size() != last) {
        }

    }

    /**
     * 设置重新定位按钮Enable Or Disable
     *
     * @param enable
     */
    private void setRelocationButtonEnable(boolean enable) {
        try {
            Utils.print("setRelocationButtonEnable:" + enable);
        } catch (Exception e1) {
        }
        try {
            if (relocationFlag && headerview != null) {
                if (headerview.btn_relocation != null) {
                    headerview.btn_relocation.setClickable(enable);
                }
                if (enable) {
                    try {
                        headerview.btn_relocation.setBackgroundResource(R.drawable.btn_gray_topic);
                    } catch (Exception e) {
                        Utils.print(e);
                    }

                } else {
                    try {
                        headerview.btn_relocation.setBackgroundResource(R.drawable.bg_gray_stroke_relocation_disabled);
                    } catch (Exception e) {
                        Utils.print(e);
                    }
                }
            }
        } catch (Exception e) {
            Utils.print(e);
        }

    }

    /**
     * refrushormore: 0 replaces the list, 1 appends. A refresh goes out as task 143 and a
     * load-more as 148, so each response knows which to do.
     */
    protected void requestDataList(int refrushormore, String lastID) {
        try {
            Utils.print("requestDataList---");
        } catch (Exception e1) {
        }
        try {
            this.refrushormore = refrushormore;
            ListDataCenter dataCenter = new ListDataCenter();
            RequestParams requestParams = new RequestParams();
            requestParams.put("profile", mProfile);
            // Before any city init reply this is the empty string.
            requestParams.put("topics[]", topic_id);
            // 获取请求体
            requestParams.put("client_type", "mobile");
            Utils.getRequestParams(requestParams);

            if (refrushormore == 1) {
                // The cursor is sent with a leading minus sign: a rank of "123" goes out as
                // last_id "-123", and an empty rank as "-".
                requestParams.put("last_id", "-" + lastID);
            }

            try {
                Utils.print("REQUEST:" + API.getMyFollow + "?" + requestParams);
            } catch (Exception e) {
            }
            // 143: 列表数据，148: 更多列表数据
            dataCenter.getRequest(API.getMyFollow, requestParams,
                    refrushormore == 1 ? 148 : 143, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * true sends task 147 with the current cid when it is not empty; false sends task 142 with no
     * cid. Both replies are handled by the same branch.
     */
    protected void requestInitCityDetail(boolean initFlag) {


        try {
            Utils.print("requestInitCityDetail---");
        } catch (Exception e1) {
        }
        try {
            ListDataCenter dataCenter = new ListDataCenter();
            RequestParams requestParams = new RequestParams();
            if (initFlag && !TextUtils.isEmpty(cid)) {
                requestParams.put("cid", cid);
            }

            // 获取请求体
            Utils.getRequestParams(requestParams);

            try {
                Utils.print("REQUEST:" + API.getCityDetail + "?" + requestParams);
            } catch (Exception e) {
            }
            // 147: 指定城市初始化，142: 默认初始化
            if (initFlag) {
                dataCenter.getRequest(API.getCityDetail, requestParams,
                        147, this);
            } else {
                dataCenter.getRequest(API.getCityDetail, requestParams,
                        142, this);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResponseStart(int taskId) {
    }

    @Override
    public void onResponseSuccess(int statusCode, int taskId, ResultDto dto,
                                  String content) {

        // Lets BaseFragment see every reply before it is dispatched by task id.
        super.onResponseSuccess(statusCode, taskId, dto, content);
        switch (taskId) {
            case 143:
            case 148:
                // Derived from the task id rather than the field, so each reply is applied in the
                // mode of the request that produced it even if another request changed the field.
                int refrushormore = taskId == 148 ? 1 : 0;
                if (rl_no_gps != null) {
                    rl_no_gps.setVisibility(View.GONE);
                }
                // Every feed reply ends the pull or load-more indicator and re-enables the
                // relocation button, which is shown again if a relocation was running.
                customListView.onRefreshComplete();
                setRelocationButtonEnable(true);
                DynamicListDto dynamicListDto = DynamicListDto.get(
                        DynamicListDto.class, content);
                firstRun = false;
                // The list is cleared before the data is checked, so a refresh with no items
                // leaves the feed empty and calls setHas(0).
                if (refrushormore == 0) {
                    dynamicDtos.clear();
                }
                if (dynamicListDto != null && dynamicListDto.data != null
                        && dynamicListDto.data.size() > 0) {

                    if (refrushormore == 0) {
                        // On refresh the list reference becomes the reply's list, which setInfos
                        // hands to the adapter and which later load-mores append to.
                        dynamicDtos = dynamicListDto.data;
                    } else if (refrushormore == 1) {
                        dynamicDtos.addAll(dynamicListDto.data);
                    }
                } else {
                    customListView.setHas(0);
                }
                mGoogleCardsAdapter.setInfos(dynamicDtos, false);
                // Allows the next page request, whether this page had items or not.
                more_click_able = true;
                break;
            case 142:
            case 147:
                try {
                    hideProgress();
                } catch (Exception e1) {
                }

                initDto = TCHInitDto.get(TCHInitDto.class,
                        content);

                if (initDto != null && initDto.data != null) {
                    // A nationwide reply means no city is chosen: the city must come from location
                    // and the catalogue match.
                    if (initDto.data.is_quanguo ==1) {
                        if (Utils.isNetwokConn(getActivity())) {
                            if (rl_no_gps != null) {
                                rl_no_gps.setVisibility(View.GONE);
                            }
                            try {
                                // Restarts location with the current locType. Each call also posts
                                // its own two-minute stop timer.
                                initAmap();
                            } catch (Exception e) {
                            }
                            if (TextUtils.isEmpty(baiduLocCity)) {
                                // Waits 30 seconds for a fix. If the name is still empty, a
                                // relocation shows a location tip by toast; otherwise the panel
                                // shows the tip and a tap refreshes, re-requests the default init
                                // and restarts location.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (TextUtils.isEmpty(baiduLocCity) && customListView != null) {
                                                if (relocationFlag) {
                                                    if (rl_no_gps != null) {
                                                        rl_no_gps.setVisibility(View.GONE);
                                                    }
                                                    String gpsTip = getGpsTip();
                                                    if (!TextUtils.isEmpty(gpsTip)) {
                                                        showToast(gpsTip);
                                                    } else {
                                                        showToast("定位失败，请重试");
                                                    }
                                                    setRelocationButtonEnable(true);
                                                    customListView.onRefreshComplete();
                                                } else {
                                                    if (rl_no_gps != null) {
                                                        rl_no_gps.setVisibility(View.VISIBLE);
                                                        String gpsTip = getGpsTip();
                                                        if (!TextUtils.isEmpty(gpsTip)) {
                                                            tv_tch_tips.setText(gpsTip);
                                                        } else {
                                                            tv_tch_tips.setText("定位失败，请重试");
                                                        }
                                                        customListView.onRefreshComplete();
                                                        rl_no_gps.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                if (customListView != null) {
                                                                    customListView.setRefresh(0);
                                                                }
                                                                requestInitCityDetail(false);
                                                                initAmap();
                                                            }
                                                        });
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                }, 30 * 1000);
                            } else {
                                // A city name is already known, so matching starts at once, using
                                // the cached catalogue when one is present.
                                getCategory(true);
                            }


                        } else {
                            // When offline, the panel appears only outside relocation, and the
                            // network settings dialog is offered in both cases.
                            if (relocationFlag) {
                                if (rl_no_gps != null) {
                                    rl_no_gps.setVisibility(View.GONE);
                                }
                            } else {
                                if (rl_no_gps != null) {
                                    rl_no_gps.setVisibility(View.VISIBLE);
                                }
                            }
                            showNetworkDialog();
                        }

                    } else {
                        // 请求列表数据
                        if (rl_no_gps != null) {
                            rl_no_gps.setVisibility(View.GONE);
                        }
                        // The title goes into the activity's static subtitle in parentheses: a
                        // title T is shown as "(T)". Without a title the subtitle is hidden.
                        if (!TextUtils.isEmpty(initDto.data.title)) {
                            topicTitle = initDto.data.title;
                            NewMainActivity.subtitleView.setVisibility(View.VISIBLE);
                            NewMainActivity.subtitleView.setText("(" + initDto.data.title + ")");

                        } else {
                            NewMainActivity.subtitleView.setVisibility(View.GONE);
                        }

                        is_member = initDto.data.is_member;
                        is_chairman = initDto.data.is_one_chairman;
                        headerview.setData(initDto.data);
                        // Only the first topic id is used for the feed.
                        if (initDto.data.topics != null && initDto.data.topics.size() > 0) {
                            if (initDto.data.topics.get(0) != null) {
                                topic_id = initDto.data.topics.get(0);
                            }
                        }

                        // For a member with a non-empty current city id, that id is saved on the
                        // device.
                        if (initDto.data.is_member == 1) {
                            if (!TextUtils.isEmpty(initDto.data.cur_city_id)) {

                                try {
                                    if (getActivity() != null) {
                                        Utils.saveCurrentCityId(getActivity(), initDto.data.cur_city_id);
                                    }
                                } catch (Exception e1) {
                                }

                            }
                        }
                        // The first page is loaded only in this city branch; the nationwide branch
                        // ends in a join, which triggers a new default init.
                        requestDataList(0, "");
                    }
                } else {
                    // An unparsable reply, or one without data, is handled like a network failure,
                    // and a retry repeats the same task.
                    initOnFail(taskId);
                }

                break;

            case 144:
                // A successful join reruns the default init so the joined city is shown. A refused
                // join shows the server message and re-enables the relocation button. A null dto
                // does nothing.
                if (dto != null) {
                    if (dto.success) {
                        requestInitCityDetail(false);
                        try {
                            Utils.showToastCenterLong(getActivity(), "亲，加入成功");
                        } catch (Exception e) {
                        }
                    } else {
                        try {
                            if (!TextUtils.isEmpty(dto.message)) {
                                Utils.showToastCenterLong(getActivity(), dto.message);
                            }
                            setRelocationButtonEnable(true);
                        } catch (Exception e) {
                        }
                    }
                }
                break;

            case 146:
                try {
                    Utils.print("Task.FLAG_TCH_CITYCATEGORY----");
                } catch (Exception e1) {
                }
                // The catalogue content is matched against the located name as it is now.
                initAfterLocRequest(content, baiduLocCity);
                break;
            default:
                break;
        }
    }

    /**
     * 获取GPS无法定位时提示信息
     *
     * @return
     */
    private String getGpsTip() {
        // Checks whether the network location provider is enabled and chooses a tip for each case.
        // It returns null when the tip view is missing, and callers then show a generic failure
        // text.
        boolean locByNetwork = (((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE))).isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (locByNetwork) {
            if (tv_tch_tips != null) {
                return "定位失败，请重试\n或检查系统设置/安全软件中\n销售家园定位权限设置";
            }
        } else {
            if (tv_tch_tips != null) {
                return "定位失败，请尝试打开WIFI或者3G后重试";
            }
        }
        return null;
    }

    @Override
    public void onResponseSuccess(int taskId, ResultDto dto, String time) {
    }

    /**
     * Every failure first ends the refresh indicator and re-enables paging, whatever the task.
     */
    @Override
    public void onResponseFailure(final int taskId, String content) {

        super.onResponseFailure(taskId, content);
        customListView.onRefreshComplete();
        more_click_able = true;
        switch (taskId) {
            case 143:
            case 148:
                // A failed page request keeps the loaded items; paging or refreshing tries again.
                showToast("网络请求失败，请重试");
                setRelocationButtonEnable(true);
                break;
            // Init failures go to initOnFail, which toasts during relocation or offers a panel
            // retry of the same init task.
            case 142:
            case 147:
                initOnFail(taskId);
                break;
            case 144:
                initOnFail(taskId);
                break;
            case 146:
                // A failed catalogue request retries under the same count limit as a failed match.
                if (requestCategoryCount < 2) {
                    requestCategory();
                } else {
                    initOnFail(taskId);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 初始化时，网络请求错误处理
     *
     * @param taskId
     */
    private void initOnFail(final int taskId) {
        try {
            hideProgress();
        } catch (Exception e1) {
        }
        if (relocationFlag) {
            try {
                if (rl_no_gps != null) {
                    rl_no_gps.setVisibility(View.GONE);
                }
                Utils.showToastCenterLong(getActivity(), "网络请求失败，请重试");
                customListView.onRefreshComplete();
                setRelocationButtonEnable(true);
            } catch (Exception e) {
            }
        } else {
            if (rl_no_gps != null) {
                rl_no_gps.setVisibility(View.VISIBLE);
                tv_tch_tips.setText("网络请求失败，点击重新加载");
                rl_no_gps.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The progress shown here is hidden again by the next init reply or the
                        // next initOnFail.
                        showDialog();
                        switch (taskId) {

                            case 142:
                                requestInitCityDetail(false);
                                break;
                            case 144:
                                requestJoinOrLeaveCity(true, cid);
                                break;
                            case 146:
                                requestCategory();
                                break;
                            case 147:
                                requestInitCityDetail(true);
                            default:
                                break;
                        }
                    }
                });
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Registration here is paired with the unregister in onPause, so bus events arrive
            // only while resumed.
            BusProvider.getInstance().register(this);
        } catch (Exception e) {
        }
        try {
            Utils.print(getClass().getSimpleName() + ": onResume");
        } catch (Exception e1) {
        }

        // Makes the activity's static title bar visible each time this fragment resumes.
        NewMainActivity.lly_title.setVisibility(View.VISIBLE);
        // Returning from network settings during a relocation: if the dialog was shown and not
        // cancelled, relocate again after 5 seconds, but only while the main activity is on the
        // city tab (index 2). The shown flag is cleared so this fires once per dialog.
        if (relocationFlag && networkDialogShowed && !networkDialogCanceled) {
            // Clears the shown flag so this delayed relocation happens once per dialog.
            networkDialogShowed = !networkDialogShowed;
            // Tab index 2 is checked so the delayed relocation runs only while the main activity
            // shows that tab.
            if (NewMainActivity.curretTabIndex == 2) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            onRelocation();
                        } catch (Exception e) {
                        }
                    }
                }, 5 * 1000);

            }
        }
        // Reloads the first page without rerunning the city init.
        if (refresh) {
            refresh = false;
            requestDataList(0, "");
        }
    }

    /**
     * 在v处弹出城市选择，选中的城市交给城市标签
     */
    public static void showCategory(Context context, View v) {
        for (Fragment fragment : ((FragmentActivity) context).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TCHMainFragment) {
                new TCHCategoryPopUpWindow(context, v, cid, (TCHMainFragment) fragment);
            }
        }
    }


    @Override
    public void stickToTopOrRefresh() {
    }

    @Override
    public void citySelected(String cityId, String cityName) {
        cid = cityId;
        topicTitle = cityName;
        requestInitCityDetail(true);
    }


    /**
     * 防止重复弹出toast
     *
     * @param text
     */
    private void showToast(String text) {
        // Suppresses repeats of the same text within 2048 ms of its last showing. Only shown times
        // are stored, so with showings at 0 and a request at 1500 nothing is shown, while a
        // request at 2100 shows the text and records 2100.
        if (toastMap.containsKey(text)) {
            long historyTime = toastMap.get(text);
            long currentTime = System.currentTimeMillis();
            //超过两秒间隔才再显示提示
            if (currentTime - historyTime > 2048) {
                if (getActivity() != null) {
                    Utils.showToastCenterLong(getActivity(), text);
                }
                toastMap.put(text, currentTime);
            }
        } else {
            if (getActivity() != null) {
                Utils.showToastCenterLong(getActivity(), text);
            }
            toastMap.put(text, System.currentTimeMillis());
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            BusProvider.getInstance().unregister(this);
        } catch (Exception e) {
        }
        hideDialog();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops location while the fragment is not visible; a later initAmap creates a new proxy.
        hideDialog();
        stopAmap();
    }

    //停止定位
    public void stopAmap() {
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destroy();
        }
        mLocationManagerProxy = null;
    }

    private void showDialog(final String baiduLocCity,final String title,final String _id){
        dialog = DialogUtils.getCancelOrOkDialog(getActivity(),"系统定位您在"+baiduLocCity+"，是否切换？","取消","确定", new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                try {
                    if(dialog!=null){
                        if(dialog.isShowing()){
                            dialog.cancel();
                            topicTitle=title;
                            cid=_id;
                            requestInitCityDetail(true);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
            }
        });
    }


    private MaterialDialog networkDialog;
    /**
     * Set when the network dialog is shown during relocation. onResume reads it and clears it
     * after scheduling a relocation.
     */
    private boolean networkDialogShowed;
    /**
     * true after the user declines the dialog during relocation and false after accepting, so
     * onResume relocates only after a visit to the settings screen.
     */
    private boolean networkDialogCanceled;

    /**
     * 提示连接网络dialog
     */
    private void showNetworkDialog(){
        if(relocationFlag){
            networkDialogShowed = true;
        }
        networkDialog = DialogUtils.getCancelOrOkDialog(getActivity(),"您没有打开网络，"
                + " 是否前往系统设置开启？","取消","确定", new MaterialDialog.ButtonCallback() {
            @SuppressLint("NewApi")
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                try {
                    if(networkDialog!=null){
                        if(networkDialog.isShowing()){
                            networkDialog.cancel();
                            Intent intent = null;
                            if (Build.VERSION.SDK_INT > 10) {
                                intent = new Intent(
                                        "android.settings.SETTINGS");
                            } else {
                                intent = new Intent();
                                ComponentName comp = new ComponentName(
                                        "com.android.settings",
                                        "com.android.settings.WirelessSettings");
                                intent.setComponent(comp);
                                intent.setAction("android.intent.action.VIEW");
                            }
                            startActivity(intent);
                        }
                    }
                    // Accepting during relocation marks the dialog as not cancelled, so returning
                    // to onResume triggers a new relocation.
                    if(relocationFlag){
                        networkDialogCanceled = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
                try {
                    if(networkDialog!=null){
                        if(networkDialog.isShowing()){
                            networkDialog.cancel();
                        }
                    }
                    // Declining during relocation ends it on screen by restoring the button and
                    // stopping the refresh indicator.
                    if(relocationFlag){
                        setRelocationButtonEnable(true);
                        customListView.onRefreshComplete();
                        networkDialogCanceled = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dismisses both dialogs if showing; exceptions from dismissing are ignored.
     */
    private void hideDialog(){
        try{
            if(dialog!=null&&dialog.isShowing()) {
                dialog.dismiss();
            }
            if(networkDialog!=null&&networkDialog.isShowing()) {
                networkDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 获取全国城市地区数据
     */
    private void getCategory(boolean readCacheFlag){
        try {
            Utils.print("getCategory---");
        } catch (Exception e1) {
        }
        if(readCacheFlag){
            try {
                Utils.print("getCategory");
            } catch (Exception e1) {
            }
            //先读本地缓存配置文件，信息不存在或者过期，重新网络加载
            String cache = null;
            try{
                cache = CategoryCacheUtils.getUrlCache(API.getProvinceAndCity, CategoryCacheUtils.CategoryCacheModel.CATEGORY_CACHE_MODEL_ML);
            } catch (Exception e) {
            }
            if(!TextUtils.isEmpty(cache)){
                try {
                    Utils.print("getCategoryCache");
                } catch (Exception e1) {
                }
                //存在有效缓存文件，直接加载
                initAfterLocRequest(cache, baiduLocCity);
            }else{
                //不存在有效缓存文件，重新网络加载
                requestCategory();
            }
        }else{
            requestCategory();
        }
    }

    private void requestCategory(){
        try {
            Utils.print("requestCategory---");
        } catch (Exception e1) {
        }
        // Counted on every fetch, including retries started from the panel.
        requestCategoryCount++;
        ListDataCenter dataCenter = new ListDataCenter();
        RequestParams params = new RequestParams();
        try {
            Utils.print("REQUEST:" + API.getProvinceAndCity);
        } catch (Exception e) {
        }
        // 146: 城市分类数据
        dataCenter.getRequest(API.getProvinceAndCity, params,
                146, this);
    }

    /**
     * 匹配定位城市数据
     *
     * @param content
     * @param baiduLocCity
     */
    private TCHCity compareBaiduLocCityWithCityCategory(String content, String baiduLocCity) {
        try {
            Utils.print("compareBaiduLocCityWithCityCategory---baiduLocCity:" + baiduLocCity);
        } catch (Exception e1) {
        }
        try {
            TCHProvinceAndCityDataDto provinceAndCity = TCHProvinceAndCityDataDto
                    .get(TCHProvinceAndCityDataDto.class,
                            content);
            TCHProvinceAndCityDto dataDto = provinceAndCity.data;
            if (dataDto != null) {
                //请求数据缓存
                CategoryCacheUtils.setUrlCache(content, API.getProvinceAndCity);
                List<TCHCity> cities = new ArrayList<TCHCity>();
                for (TCHAllCity all_city : dataDto.all_citys) {
                    // A fresh list is made for each province, so matching checks one province's
                    // cities at a time.
                    cities = new ArrayList<TCHCity>();
                    cities.addAll(all_city.citys);
                    for (TCHCity city : cities) {
                        if (baiduLocCity.contains(city.title)) {
                            return city;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * A match stores the title and id and sends a join (task 144). Without a match it fetches the
     * catalogue again while fewer than 2 fetches were made; otherwise it reports the unmatched
     * city name to the server and shows a message by toast or panel.
     */
    private void initAfterLocRequest(String content, String baiduLocCity) {
        try {
            Utils.print("initAfterLocRequest---baiduLocCity:" + baiduLocCity);
        } catch (Exception e1) {
        }
        TCHCity city = null;
        try {
            city = compareBaiduLocCityWithCityCategory(content, baiduLocCity);
        } catch (Exception e1) {
        }

        if(city!=null){
            topicTitle = city.title;
            cid = city._id;
            requestJoinOrLeaveCity(true, cid);
        }else {
            if(requestCategoryCount<2){
                // This retry fetches from the network and bypasses the cache.
                requestCategory();

            } else {
                if(relocationFlag){
                    try {
                        if (!TextUtils.isEmpty(baiduLocCity)) {
                            requestSaveUnlocateCity(baiduLocCity);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        showToast("没有找到您所在城市的群英会");
                        customListView.onRefreshComplete();
                        setRelocationButtonEnable(true);
                    } catch (Exception e) {
                    }
                }else{
                    if (rl_no_gps != null) {
                        try {
                            if (!TextUtils.isEmpty(baiduLocCity)) {
                                requestSaveUnlocateCity(baiduLocCity);
                            }
                        } catch (Exception e) {
                        }
                        rl_no_gps.setVisibility(View.VISIBLE);
                        tv_tch_tips.setText("没有找到您所在城市的群英会");
                        // A tap fetches again. With the count already at 2 or more, a second miss
                        // goes straight back to this report.
                        rl_no_gps.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestCategory();
                            }
                        });
                    }
                }
            }
        }

    }

    /**
     * 请求加入或者离开城市
     *
     * @param isJoin
     * @param city_id
     */
    private void requestJoinOrLeaveCity(boolean isJoin, final String city_id) {
        try {
            Utils.print("requestJoinOrLeaveCity---");
        } catch (Exception e1) {
        }
        try {
            RequestParams requestParams = new RequestParams();
            if (!TextUtils.isEmpty(city_id)) {
                requestParams.put("city_id", city_id);
            }

            // 获取请求体
            Utils.getRequestParams(requestParams);

            // 144: 加入城市，145: 离开城市
            if (isJoin) {
                try {
                    Utils.print("REQUEST:" + API.postJoinCity + "?" + requestParams);
                } catch (Exception e) {
                }
                ListDataCenter dataCenter = new ListDataCenter();
                dataCenter.postRequest(API.postJoinCity, requestParams, 144, this);
            } else {
                Utils.print("REQUEST:" + API.postLeaveCity + "?" + requestParams);
                MessageModelCenter dataCenter = new MessageModelCenter();
                dataCenter.postRequest(API.postLeaveCity, requestParams, 145, this);
            }

        } catch (Exception e) {
        }
    }

    /**
     * 请求保存定位城市
     *
     * @param city
     */
    private void requestSaveUnlocateCity(String city) {
        try {
            Utils.print("requestSaveUnlocateCity---" + city);
        } catch (Exception e1) {
        }
        try {
            RequestParams requestParams = new RequestParams();
            requestParams.put("client_agent", "Android");
            if (!TextUtils.isEmpty(city)) {
                requestParams.put("city", city);
            }
            // 获取请求体
            Utils.getRequestParams(requestParams);
            try {
                Utils.print("REQUEST:" + API.postSaveUnlocateCity + "?" + requestParams);
            } catch (Exception e) {
            }
            ListDataCenter dataCenter = new ListDataCenter();
            dataCenter.postRequest(API.postSaveUnlocateCity, requestParams, 152, this);
        } catch (Exception e) {
        }
    }

    /**
     * Shows the loading progress indicator; any exception while showing it is ignored.
     */
    public void showDialog() {
        try {
            showProgress(R.string.loading_progress);
        } catch (Exception e) {
        }
    }

    @Override
    public void onRelocation() {
        try {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setRelocationButtonEnable(false);
                }
            }, 1*100);
            customListView.setRefresh(0);
            relocationFlag = true;
            baiduLocCity = "";
            firstRelotionCityReceived = true;
            if(!Utils.isNetwokConn(getActivity())){
                if(!(networkDialog!=null&&networkDialog.isShowing())){
                    showNetworkDialog();
                }
            }
            initAmap(TYPE_RELOC);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (TextUtils.isEmpty(baiduLocCity)) {
                            if (rl_no_gps != null) {
                                rl_no_gps.setVisibility(View.GONE);
                            }

                            String gpsTip = getGpsTip();
                            if (!TextUtils.isEmpty(gpsTip)) {
                                showToast(gpsTip);
                            } else {
                                showToast("定位失败，请重试");
                            }

                            setRelocationButtonEnable(true);
                            customListView.onRefreshComplete();
                        }
                    } catch (Exception e) {
                    }
                }
            }, 30 * 1000);
        } catch (Exception e) {
        }

    }

    @Subscribe
    public void onNewMainActivityEventChanged(NewMainActivityEvent event) {
        if (event != null) {
            try {
                if (event.stopLocationClientFlag) {
                    stopAmap();
                }
            } catch (Exception ex) {
            }
        }
    }


    /**
     * 初始化定位 *
     */
    LocationManagerProxy mLocationManagerProxy;

    private void initAmap(int type) {
        locType = type;
        initAmap();
    }

    /**
     * Requests network-based fixes only (GPS disabled) from the "lbs" provider, at most every 5000
     * ms or 15 m, with this fragment as listener.
     */
    private void initAmap() {
        mLocationManagerProxy = LocationManagerProxy.getInstance(getActivity());
        //高德定位
        mLocationManagerProxy.setGpsEnable(false);
        mLocationManagerProxy.requestLocationData(
                "lbs", 5000, 15, this);


        // After two minutes it toasts if no city name arrived and stops whichever proxy is current
        // then. A timer from an earlier call therefore also stops a request started later: calls
        // at 0 s and 60 s both stop at 120 s.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //取消定位
                if (TextUtils.isEmpty(baiduLocCity) ) {
                    showToast("定位失败");
                }
                stopAmap();
            }
        }, 2 * 60 * 1000);

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Fixes without a city name are ignored in both branches.
        if (aMapLocation != null) {
            switch (locType) {
                case TYPE_LOC:
                    if (!TextUtils.isEmpty(aMapLocation.getCity())) {
                        try {
                            Utils.print(getClass().getSimpleName() + "---MyLocationListener---baiduLocCity:" + baiduLocCity);
                        } catch (Exception e1) {
                        }
                        if (rl_no_gps != null) {
                            rl_no_gps.setVisibility(View.GONE);
                        }
                        // Only the first named fix after init() is stored. A match starts from
                        // here only if the init reply already said nationwide; otherwise that
                        // reply's own branch matches using the stored name.
                        if (firstLotionCityReceived) {
                            baiduLocCity = aMapLocation.getCity();
                            try {
                                if (initDto != null && initDto.data != null && initDto.data.is_quanguo ==1) {
                                    getCategory(true);
                                }
                            } catch (Exception e) {
                                Utils.print(e);
                            }
                            // Always flips the flag to false here, so later fixes of this request
                            // are ignored.
                            firstLotionCityReceived=firstLotionCityReceived?false:true;
                        }
                    }
                    break;
                case TYPE_RELOC:
                    if (!TextUtils.isEmpty(aMapLocation.getCity())) {
                        try {
                            Utils.print(getClass().getSimpleName() + "---RelocationListener---baiduLocCity:" + baiduLocCity);
                        } catch (Exception e1) {
                        }
                        if (rl_no_gps != null) {
                            rl_no_gps.setVisibility(View.GONE);
                        }
                        // Every named relocation fix overwrites the located name, but only the
                        // first one decides the outcome below.
                        baiduLocCity = aMapLocation.getCity();
                        try {
                            Utils.print("!TextUtils.isEmpty(topicTitle)&&baiduLocCity.contains(topicTitle)&&firstCompateCityTitle---" + (!TextUtils.isEmpty(topicTitle) && baiduLocCity.contains(topicTitle) && firstRelotionCityReceived));
                        }catch (Exception ex){

                        }
                        if (firstRelotionCityReceived) {
                            // The same city is detected when the located name contains the current
                            // title. The button then stays disabled, because the relocation flag
                            // is still set.
                            if(!TextUtils.isEmpty(topicTitle)&&baiduLocCity.contains(topicTitle)){
                                showToast("亲，当前定位城市与您已加入群英会\n城市相同，暂时禁用重新定位");
                                customListView.onRefreshComplete();
                                setRelocationButtonEnable(false);
                            }else if (is_chairman == 1) {
                                showToast("亲，您是会长不能加入其他群英会");
                            }else{
                                getCategory(true);
                            }
                            firstRelotionCityReceived=firstRelotionCityReceived?false:true;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Required by the listener interface; only the AMapLocation callback above is handled.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
}
