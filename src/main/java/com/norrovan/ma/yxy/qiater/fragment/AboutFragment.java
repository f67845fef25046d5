/*
 * Shows an about screen with a version label and two tappable rows, one that asks for an update
 * check and one that opens a feature-introduction web page. onCreate caches a PackageManager that
 * initOtherView and the update-check tap both reuse; when it is null they ask the activity for one
 * instead. Both read a channel name from the application's manifest meta-data, with a string
 * resource and then the literal "common" as fallbacks. The update-check tap resolves the channel
 * on a background thread and starts AboutUpdateServices with an appId extra. The response
 * callbacks and the adapter hook add no behaviour of their own.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.activity.WebActivity;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.service.AboutUpdateServices;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.CustomListView;

@SuppressLint("ValidFragment") public class AboutFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout rl_check_update, rl_feature_info;
    private TextView tv_about_version;
    private SharedPreferences sp;


    public AboutFragment(){

    }

    /**
     * The activity argument is not stored; the fragment reaches its activity only through
     * getActivity().
     */
    public AboutFragment(Activity c){

    }
    PackageManager packageManager;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If this throws, packageManager stays null and the later lookups fetch a PackageManager
        // from the activity instead.
        try {
            packageManager=getActivity().getPackageManager();
        } catch (Exception e) {
        }

    }

    @Override
    void init() {
        setCenterTitle("销售家园");
        setLeftTitle(R.drawable.common_btn_back);
        getLeftTitleContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button finishes the whole host activity rather than popping this
                // fragment.
                getActivity().finish();
            }
        });
    }

    @Override public void initOtherView(LayoutInflater inflater, View view) {

        tv_about_version=(TextView)view.findViewById(R.id.tv_about_version);

        rl_check_update=(RelativeLayout)view.findViewById(R.id.rl_check_update);
        rl_feature_info=(RelativeLayout)view.findViewById(R.id.rl_feature_info);
        // If anything while building the label throws, app_version stays empty and the label is
        // shown blank.
        String app_version="";
        try {
            String channel="";
            try {
                ApplicationInfo appInfo=null;
                if(packageManager!=null){
                    appInfo = packageManager.getApplicationInfo(getActivity().getPackageName(),PackageManager.GET_META_DATA);
                }else{
                    appInfo = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(),
                            PackageManager.GET_META_DATA);
                }
                // A null meta-data bundle throws here, and a missing key leaves channel null so
                // that the equals call below throws; either way the catch falls back to the string
                // resource.
                channel = appInfo.metaData.getString("BaiduMobAd_CHANNEL");
                // A value of "common" gives no suffix, and any other value such as "store1"
                // becomes " - store1", so the label reads "Android - 2.1 - store1" when
                // Utils.getAppVersion returns 2.1.
                if(!channel.equals("common")){
                    channel=" - "+channel;
                }else{
                    channel="";
                }
            } catch (Exception e) {
                try{
                    // Fallback values skip the formatting above and are appended directly after
                    // the version.
                    channel=getResources().getString(R.string.regsource_value);
                }catch(Exception e2){
                    channel="common";
                }
            }
            app_version="Android - "+Utils.getAppVersion(getActivity())+channel;
        } catch (Exception e) {
        }
        tv_about_version.setText(app_version);
        rl_check_update.setOnClickListener(this);
        rl_feature_info.setOnClickListener(this);
    }

    @Override public int getRootViewId() {
        return R.layout.fragment_about;
    }

    @Override public void onClick(View v) {
        if(v.equals(rl_check_update)){
            // The lookup and the service start run on a new thread, and any exception inside it is
            // swallowed, so the tap then has no visible effect, including when getActivity() has
            // become null.
            Thread serviceThread=new Thread(new Runnable(){
                public void run(){
                    try {
                        Intent checkservice=null;
                        checkservice = new Intent(getActivity(), AboutUpdateServices.class);
                        String regsource="";
                        try {
                            ApplicationInfo appInfo=null;
                            if(packageManager!=null){
                                appInfo = packageManager.getApplicationInfo(getActivity().getPackageName(),PackageManager.GET_META_DATA);
                            }else{
                                appInfo = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(),
                                        PackageManager.GET_META_DATA);
                            }
                            // Unlike the label, the raw channel is used here, so "common" yields
                            // an appId of "mobile_common".
                            regsource = appInfo.metaData.getString("BaiduMobAd_CHANNEL");
                        } catch (Exception e) {
                            try{
                                regsource=getResources().getString(R.string.regsource_value);
                            }catch(Exception e2){
                                regsource="common";
                            }
                        }
                        checkservice.putExtra("appId", "mobile_"+regsource);
                        System.out.println("---------------QuDaoName:" + regsource);
                        getActivity().startService(checkservice);
                    } catch (Exception e) {
                    }
                };
            });
            serviceThread.start();
        }else if(v.equals(rl_feature_info)){
            // The feature row opens WebActivity, passing a title under "name" and the
            // API.featuerInfo address under "url".
            Intent feature = new Intent(getActivity(), WebActivity.class);
            feature.putExtra("name", "功能介绍");
            feature.putExtra("url", API.featuerInfo);
            startActivity(feature);
        }
    }

    private void requestCheckUpdate(){
    }

    @Override public void onResume() {
        super.onResume();
    }

    @Override public void onPause() {
        super.onPause();
    }

    /**
     * No list adapter is supplied for this screen.
     */
    @Override ListAdapter setAdapter(Context context, CustomListView listView) {
        return null;
    }

    @Override public void onResponseStart(int taskID) {
        super.onResponseStart(taskID);
        //加载中
    }

    @Override public void onResponseSuccess(int statusCode,int result, ResultDto dto, String message) {
    }

    @Override public void onResponseFailure(int taskID, String message) {
        //加载失败
    }

    @Override public void onResponseFinish(int taskID) {
        //加载结束
    }

}
