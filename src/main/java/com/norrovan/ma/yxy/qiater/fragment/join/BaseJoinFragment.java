/*
 * Base fragment for the join screens. onCreateView inflates the layout a subclass names through
 * getRootViewId and hands the root view to initJoinView; these are the two hooks subclasses
 * override. onAttach captures the host activity as an OnSwitchViewListener so subclasses can ask
 * it to swap screens. showProgress opens an indeterminate dialog kept in progressDialog, and
 * onResume/onPause report the screen to the analytics agent.
 */
package com.norrovan.ma.yxy.qiater.fragment.join;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norrovan.ma.yxy.qiater.log.Logger;
import com.umeng.analytics.MobclickAgent;

public class BaseJoinFragment extends Fragment {
protected  Logger logger = Logger.getLogger(BaseJoinFragment.class);

    private View view;
    private LayoutInflater inflater;
    protected MaterialDialog progressDialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.getLogger(getClass()).error(getClass().getName() + "<------当前界面");
        this.inflater = inflater;
        // Subclasses must override getRootViewId, because the base value 0 is not a layout
        // resource and inflation would fail. The null parent means the container's layout params
        // are not applied to the inflated root.
        view = inflater.inflate(getRootViewId(), null);
        initJoinView(view);
        return view;
    }

    public void initJoinView(View view) {
    }

    public int getRootViewId() {
        return 0;
    }

    // Container Activity must implement this interface
    public interface OnSwitchViewListener {
        public void onSwitchListener(int type);
    }

    // Use this instance of the interface to deliver action events
    public OnSwitchViewListener mCallback;

    /**
     * If the host does not implement OnSwitchViewListener, the cast throws, the exception is
     * dropped and mCallback stays null. Subclass click handlers that call mCallback therefore
     * depend on the host being a listener, as JoinActivity is.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Hosts that don't implement the callback are ignored
        try {
            // Instantiate the OnSwitchViewListener so we can send events to the
            // host
            mCallback = (OnSwitchViewListener) activity;
        } catch (ClassCastException e) {
        }
    }

    public void showProgress(int resID) {
        // Each call builds and shows a new dialog and overwrites progressDialog. Callers must
        // dismiss the earlier dialog before calling again, or the earlier one can no longer be
        // reached through this field.
        progressDialog =new MaterialDialog.Builder(getActivity()).content(resID).progress(true, 0).show();
    }

    public void showProgress(String strMessage) {
        progressDialog =new MaterialDialog.Builder(getActivity()).content(strMessage).progress(true, 0).show();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics resume and pause calls are tied to this fragment's lifecycle but report
        // the host activity.
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }
}
