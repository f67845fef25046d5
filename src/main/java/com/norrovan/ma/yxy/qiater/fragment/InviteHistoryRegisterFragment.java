/*
 * Shows the register invite page: a layout holding a LeftRightScrollView, wrapped by
 * ProgressFragment's progress/content switch. The content stays behind the progress indicator
 * until a FragmentLoadEvent of type 0 arrives over the Otto bus. That event reveals the content
 * once and toasts any text it carries. Bus registration runs in onResume and unregistration in
 * onDestroy, while onResume and onStop tell the application whether the host activity is visible.
 * InviteHistoryViewPager reads getTotalSize for the count in tab 0's title.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norrovan.ma.yxy.qiater.BaseApplication;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.business.ResponseListener;
import com.norrovan.ma.yxy.qiater.log.Logger;
import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.utils.otto.BusProvider;
import com.norrovan.ma.yxy.qiater.utils.otto.FragmentLoadEvent;
import com.norrovan.ma.yxy.qiater.widget.custom.LeftRightScrollView;
import com.norrovan.ma.yxy.qiater.widget.progressfragment.ProgressFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.otto.Subscribe;

public class InviteHistoryRegisterFragment extends ProgressFragment implements ResponseListener<ResultDto>{

    /**
     * Becomes true when the first type-0 event shows the content. It is set back to false in
     * onActivityCreated, so a rebuilt view is hidden again.
     */
    private boolean firstRun;
    protected BaseApplication application;

    protected MaterialDialog progressDialog;

    protected LayoutInflater inflater;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    protected View view;

    /**
     * Null until initOtherView, in which case getTotalSize gives 0.
     */
    private LeftRightScrollView scrollView;

    public InviteHistoryRegisterFragment() {
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Requires the application object to be a BaseApplication, otherwise the cast throws.
        application = (BaseApplication)getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.getLogger(getClass()).error(getClass().getName()+"<------当前界面");
        this.inflater = inflater;
        // Inflated without a parent and held until onActivityCreated hands it to setContentView.
        // The base class builds the view actually returned here.
        view = inflater.inflate(getRootViewId(), null);
        initOtherView(inflater,view);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void initOtherView(LayoutInflater inflater,View view){
        // The result is null when the layout has no such id; a different widget type under this id
        // makes the cast throw.
        scrollView = (LeftRightScrollView) view.findViewById(R.id.scrollview_register);
    }

    public int getRootViewId(){
        return R.layout.layout_left_right_fragment_register ;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        // The content has to be attached before setContentShown toggles visibility.
        setContentView(view);
        setEmptyText(R.string.load_faild);
        firstRun = false;
        // The progress indicator stays up until the matching load event arrives.
        setContentShown(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Exceptions are dropped silently; a failed registration means load events never reach
            // this page.
            BusProvider.getInstance().register(this);
        } catch (Exception e) {
        }
        try {
            // Marked true on resume and false in onStop; errors are printed and otherwise ignored.
            application.addActivityStatus(getActivity(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            application.addActivityStatus(getActivity(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponseStart(int taskId) {

    }

    @Override
    public void onResponseSuccess(int taskId, ResultDto resultDto, String serviceDate) {
        try{
            // Prints the response string received as serviceDate, ignoring any printing error.
            Utils.print(getClass().getSimpleName() + "--onResponseSuccess:" + "---taskId:" + taskId + "---content:" + serviceDate);
        }catch (Exception e){}
    }

    @Override
    public void onResponseFailure(int taskId, String message) {
        try{
            Utils.print(getClass().getSimpleName() + "--onResponseFailure:" + "---taskId:" + taskId + "---content:" + message);
        }catch (Exception e){}
    }

    @Override
    public void onResponseFinish(int taskId) {

    }

    @Override
    public void showProgress(int resID) {
        // A new dialog is created per call and replaces the stored reference. Only the newest one
        // can be dismissed by hideProgress.
        progressDialog = new MaterialDialog.Builder(getActivity())
                .content(resID)
                .progress(true, 0)
                .show();
    }

    @Override
    public void showProgress(String strMessage) {
        progressDialog = new MaterialDialog.Builder(getActivity())
                .content(strMessage)
                .progress(true, 0)
                .show();
    }

    @Override
    public void hideProgress() {
        try {
            // Safe to call when no dialog was ever shown, or when it was already dismissed.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }
    @Override
    public void onResponseSuccess(int statusCode, int taskId, ResultDto result, String serviceDate) {

    }
    @Override
    public void onResponseFailure(int statusCode, int taskId, String message) {

    }

    /**
     * activity界面初始化完成
     *
     * @param event 界面初始化完成
     * @see FragmentLoadEvent
     */
    @Subscribe
    public void onFragmentLoadEventChanged(FragmentLoadEvent event) {
        try {
            // Type 0 belongs to this page; type 1 is handled by InviteHistoryJiayuanFragment.
            if (event != null && event.type ==  0) {
                // The content is revealed on the first matching event only.
                if (!firstRun) {
                    firstRun = true;
                    setContentShown(true);
                }
                // Any matching event with non-empty desc shows a short toast, whether or not it
                // was the first.
                if (!TextUtils.isEmpty(event.desc)) {
                    Toast.makeText(getActivity(), event.desc, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Registration happens in onResume, so the fragment keeps receiving events between
            // onStop and onDestroy.
            BusProvider.getInstance().unregister(this);
        } catch (Exception e) {
        }
    }


    @Override
    public int getTotalSize(){

        // Returns 0 when called before the view exists, since scrollView is still null.
        return scrollView != null ? scrollView.getTotalCount() : 0;
    }

}
