/*
 * Base fragment for screens that list posts and banners. It keeps the state that subclasses share:
 * the context, the group id and name, the post and banner lists, and the notification preferences.
 * It wires an add button that sends a user who must log in to the login screen, and otherwise
 * opens PublishedActivity. A picker popup sends the camera or album choice to PublishedActivity
 * with different extras. Page start and end are reported to Umeng analytics in onResume and
 * onPause, and most listener and loading hooks are empty defaults.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.adapter.NewHomeAdapter;
import com.norrovan.ma.yxy.qiater.business.LoginModel;
import com.norrovan.ma.yxy.qiater.dialog.HomePopupWindow;
import com.norrovan.ma.yxy.qiater.models.BannerDto;
import com.norrovan.ma.yxy.qiater.models.DynamicDto;
import com.norrovan.ma.yxy.qiater.sharepic.PublishedActivity;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.CustomListView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 基类
 */
@SuppressLint("ValidFragment") 
public class DynamicBaseFragment extends BaseFragment  implements AdapterView.OnItemClickListener, CustomListView.OnRefreshListener,
        RadioGroup.OnCheckedChangeListener, View.OnClickListener
{
    /**
     * Page name given to both MobclickAgent.onPageStart and onPageEnd; the same string must be
     * used in both so the start and end of the page pair up.
     */
    private String mobPageName = "Dynamic";
    protected Context context;
    protected CustomListView customListView;
    protected NewHomeAdapter mGoogleCardsAdapter;
    /**
     * Sent as the "groupName" extra by the add button and by both picker methods.
     */
    protected String name = "";
    protected String flag;
    
    protected List<DynamicDto> dynamicDtos = new ArrayList<DynamicDto>();// 动态
    protected List<BannerDto> bannerDtos = new ArrayList<BannerDto>();// 广告
    /**
     * Sent as the "groupId" extra by both picker methods; empty until something assigns it.
     */
    protected String groupId = "";
    /**
     * Static, so one flag is shared by every instance and can be read from other classes.
     */
    public static boolean refresh = false;
    protected TextView centerTitleView;
    protected boolean more_click_able = true;
    protected Button mAddAnswer;
    protected String titleName = "我关注的";
    protected SharedPreferences spNotify;
    public boolean isBannerZero;
    
    boolean canable = true;
    
    /**
     * The no-argument constructor below leaves context null; init() then fills it from
     * getActivity().
     */
    public DynamicBaseFragment(Context context)
    {
        this.context = context;
    }
    
    public DynamicBaseFragment()
    {
    }
    
    /**
     * Opens the notification preferences file in private mode (0); context must not be null, so
     * call it only after init() has run.
     */
    public SharedPreferences getSp()
    {
        return context.getSharedPreferences(Constants.NOTIFY_FILE, 0);
    }
    
    @Override
    public int getRootViewId()
    {
        return R.layout.dynamic_list_fragment;
    }
    
    @Override
    void init()
    {
        setCenterTitle(titleName);
        
        // Fallback for the no-argument constructor, so getSp() and the intents below have a
        // context.
        if (context == null)
        {
            context = getActivity();
        }
        
        try
        {
            // If the string cannot be read, the stack trace is printed and flag stays null.
            flag = getResources().getString(R.string.app_flag);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        // Must run after context has been set above, because getSp() dereferences it.
        spNotify = getSp();
    }
    
    private View headerView;
    
    @Override
    void initHeadView()
    {
        super.initHeadView();
        
    }
    
    @Override
    public void initOtherView(LayoutInflater inflater, View view)
    {
    	// The layout must contain add_answer, or setOnClickListener throws a NullPointerException.
    	mAddAnswer = (Button) view.findViewById(R.id.add_answer);
		mAddAnswer.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Login state is judged from an auth.property file in the app's private files
				// directory. If login is needed, the user goes to the login screen. Otherwise
				// PublishedActivity opens with the group name and getIndex() as the "from" extra.
				if(LoginModel.needLogin(getActivity().getFilesDir()+"/auth.property"))
        		{
        			if(getActivity()!=null){
						Utils.goToLogin(getActivity(), false);
					}
        		}
        		else
        		{			
        			Intent intent = new Intent();
        			intent.setClass(context, PublishedActivity.class);
					intent.putExtra("groupName", name);
					intent.putExtra("from", getIndex());
                    context.startActivity(intent);
        		}
				
			}
		});
        
    }
    
    /**
     * Returns the value sent as the "from" extra; it is 0 here, and overriding it changes what the
     * add button sends.
     */
    public int getIndex()
    {
        return 0;
    };
    
    @Override
    public void onClick(View arg0)
    {
        // No id is handled, so every click falls through to default.
        switch (arg0.getId())
        {
            default:
                break;
        }
        
    }
    
    @Override
    public void onRefresh(CustomListView view)
    {
    }
    
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
    {
    }

    @Override
    ListAdapter setAdapter(Context context, CustomListView customListView)
    {
        // Returns no adapter in this class.
        return null;
    }
    
    @Override
    public void onCheckedChanged(RadioGroup arg0, int arg1)
    {
    }
   
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }
    
    /**
     * 以下是选择器处理
     */
    HomePopupWindow menuWindow;
    
    // 为弹出窗口实现监听类
    protected View.OnClickListener itemsOnClick = new View.OnClickListener()
    {
        
        // The camera item goes to gotoPhoto and the album item goes to gotoPhotoFiles. The popup
        // is dismissed after any click, so menuWindow must already have been created by
        // showPopupWindow().
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.item_popupwindows_camera:
                    gotoPhoto();
                    break;
                case R.id.item_popupwindows_Photo:
                    gotoPhotoFiles();
                    break;
                default:
                    break;
            }
            menuWindow.dismiss();
        }
    };
    
    protected void showPopupWindow()
    {
        // Each call creates a new window anchored on the activity's rlt_fragment view and replaces
        // menuWindow.
        menuWindow = new HomePopupWindow(getActivity(), getActivity().findViewById(R.id.rlt_fragment), itemsOnClick);
    }
    
    protected void gotoPhoto()
    {
        Intent intent = new Intent();
        intent.setClass(context, PublishedActivity.class);
        // The "type" flag marks the camera path; gotoPhotoFiles sends "type_files" instead, with
        // the same group and photo extras.
        intent.putExtra("type", true);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupName", name);
        intent.putExtra("photo", "photo");
        context.startActivity(intent);
    }
    
    protected void gotoPhotoFiles()
    {
        Intent intent = new Intent();
        intent.setClass(context, PublishedActivity.class);
        intent.putExtra("type_files", true);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupName", name);
        intent.putExtra("photo", "photo");
        context.startActivity(intent);
    }
    
    @Override
    void addHeaderView(ListView listView)
    {
        
    }
    
    public void putProfile(RequestParams requestParams)
    {
        // Adds profile=favor to the caller's request parameters.
        requestParams.put("profile", "favor");
    }
    
    protected void request(String groupId, int refrushormore, String lastID)
    {
        
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart(mobPageName); // 统计页面
        MobclickAgent.onResume(getActivity());
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd(mobPageName);
        MobclickAgent.onPause(getActivity());
    }
    
    /**
     * Returns no cached data in this class.
     */
    public String getCatchData()
    {
        return null;
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
    
}
