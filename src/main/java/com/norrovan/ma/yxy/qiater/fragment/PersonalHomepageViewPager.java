/*
 * Shows a user's homepage: a header with avatar, name, back and share buttons above a ViewPager of
 * tab fragments. onCreate reads the user ID, avatar and name from the hosting activity's intent,
 * resets the shared static titles list to one tab and starts a profile request. onCreateView
 * builds the pager from titles and then wires the header. When the reply marks the user as an
 * expert, onResponseSuccess appends a second title, rebuilds the pages and adapter, and shows the
 * tab indicator. The reply also fills the avatar and name, but only where the intent left them
 * empty. The share button builds its content from the same fields.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norrovan.ma.yxy.qiater.BaseApplication;
import com.norrovan.ma.yxy.qiater.ChangeHeadPicActivity;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.ListDataCenter;
import com.norrovan.ma.yxy.qiater.business.LoginModel;
import com.norrovan.ma.yxy.qiater.models.HomepagePersonInfoDto;
import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.models.hall.HallData;
import com.norrovan.ma.yxy.qiater.models.hall.teacher.HallTeacherDto;
import com.norrovan.ma.yxy.qiater.share.ShareModle;
import com.norrovan.ma.yxy.qiater.utils.CircularImage;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.CustomListView;
import com.norrovan.ma.yxy.qiater.widget.ShareGridView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页或是专家个人主页的fragment实现
 *
 */
public class PersonalHomepageViewPager extends BaseFragment implements View.OnClickListener {
    private ViewPager viewPager;
    private TabPageIndicator indicator;

    /**
     * Pages handed to the adapter; addFragmentForViewPager rebuilds it from titles, so its size
     * follows titles.size().
     */
    private List<Fragment> fragmentList;
    /**
     * Both bmpW and offset start at 0 and are never assigned in this class; MyOnPageChangeListener
     * only reads them to get its per-tab step.
     */
    private int bmpW;
    private int offset = 0;
    /**
     * Last selected page; onPageSelected reads it as the animation's start and then overwrites it.
     */
    private int currIndex = 0;
    /**
     * The "" default is replaced by the intent extra, which is null when the extra is absent. This
     * value feeds the request URL, both tab fragments and the share link.
     */
    private String userID="";
    private String avatar_author="";
    private String name_author="";
    private String resume_author="";
    /**
     * Copied from the profile reply; the value 1 switches the pager to two tabs.
     */
    private int isExpert;

    /**
     * Position most recently made the adapter's primary item.
     */
    private int curFgIndex;

    private BaseApplication application;

    private View view;
    public static List<HallData> hallDatas = new ArrayList<HallData>();
    public static List<HallTeacherDto> teacherDtos = new ArrayList<HallTeacherDto>();

    ImageView bg_header;
    TextView author_name;
    CircularImage author_head;

    private RelativeLayout iv_back;
    private RelativeLayout rl_right_container;
    private ImageView iv_right_icon;


    public static int teacher_course_count;
    /**
     * Set in initHeadData; gates the avatar click.
     */
    boolean isSelf;



    /**
     * One entry per tab. addFragmentForViewPager reads its size to pick the pages, and the
     * adapters read it for page titles. Because it is static, every instance's onCreate replaces
     * the list that all instances see.
     */
    public static ArrayList<String> titles;//tab标题的集合

    public PersonalHomepageViewPager() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Missing extras set these fields to null. The empty catch swallows any failure, such
            // as getActivity() returning null, so the fields keep whatever values they already
            // hold.
            userID = getActivity().getIntent().getStringExtra("USERID");
            avatar_author = getActivity().getIntent().getStringExtra("USERAVATAR");
            name_author = getActivity().getIntent().getStringExtra("USERNAME");
        } catch (Exception e) {

        }
        // Each creation starts with a single tab; only an expert reply appends a second.
        titles = new ArrayList<String>();
        titles.add("会计圈");

        // The request starts in onCreate, before the view exists. onResponseSuccess uses
        // viewPager, view and the header widgets, so it skips a reply that finds no view.
        requestPersonInfo();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.person_homepage_viewpager, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.vp_my_favorate);
        // titles has one entry here because a reply that arrives before the view exists is
        // skipped, so the pager starts with only the dynamic tab.
        fragmentList = new ArrayList<Fragment>();
        addFragmentForViewPager(fragmentList);
        viewPager.setAdapter(new PersonalHomepageViewPager.MyPagerAdapter(getChildFragmentManager(), fragmentList));
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // Must run before any reply is handled, since onResponseSuccess writes to author_head and
        // author_name.
        initHead(view);
        return view;
    }

    private void initHead(View view) {

        bg_header = (ImageView) view.findViewById(R.id.bg_header);
        author_name = (TextView) view.findViewById(R.id.author_name);
        author_head = (CircularImage) view.findViewById(R.id.author_head);
        author_head.setType(1);

        iv_back = (RelativeLayout) view.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back closes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }
        });

        rl_right_container = (RelativeLayout) view.findViewById(R.id.rl_right_container);
        rl_right_container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                share();
            }
        });

        iv_right_icon = (ImageView) view.findViewById(R.id.iv_right_icon);


        initHeadData();

    }

    private void initHeadData() {

        // Compares the logged-in account with userID; it is evaluated once each time the view is
        // created.
        isSelf = LoginModel.accountIsSelf(getActivity(), userID);

        //显示头像
        imageLoader.displayImage(avatar_author,
                author_head,
                Utils.default_person_icon_options,
                new SimpleImageLoadingListener());
        author_name.setText(name_author);


        author_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //自己点自己的头像
                if(isSelf){
                    Intent intent = new Intent(getActivity(), ChangeHeadPicActivity.class);
                    intent.putExtra("name", name_author);
                    intent.putExtra("url",avatar_author);
                    intent.putExtra("activity", 2);
                    startActivityForResult(intent, 0);
                }
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy(){
        super.onDestroy();

    }


    private void addFragmentForViewPager(List<Fragment> fragmentList) {
        // Clearing first lets the same list be refilled. A size of 1 gives the dynamic page, a
        // size of 2 gives the dynamic and video pages, and any other size leaves the list empty,
        // so the adapter reports zero pages.
        fragmentList.clear();

        if(titles!=null&&titles.size()==1){
            fragmentList.add(new PersonHomepageDynamicFragment(userID));
        }else if(titles!=null&&titles.size()==2){
            fragmentList.add(new PersonHomepageDynamicFragment(userID));
            fragmentList.add(new PersonHomepageVideoFragment(userID));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreate, so application is set before the request starts.
        application = (BaseApplication) getActivity().getApplication();

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    void init() {

    }

    @Override
    ListAdapter setAdapter(Context context, CustomListView listView) {
        return null;
    }

    protected void requestPersonInfo(){
        ListDataCenter listDataCenter = new ListDataCenter(false);
        RequestParams params = new RequestParams();
        try {
            Utils.print("REQUEST:"
                    + API.getMainPersonInfo
                    + userID
                    + "?" + params);
        } catch (Exception e) {
        }
        // The URL is the base path joined with userID; a null userID is concatenated as the text
        // "null". Request code 6005 tags the reply, and this fragment receives the callbacks.
        // params is empty, so the log line above ends with a bare "?".
        listDataCenter.getRequest(API.getMainPersonInfo +userID, params, 6005, this);
    }

    @Override
    public void onResponseStart(int requestCode) {

    }

    @Override
    public void onResponseSuccess(int statusCode, int requestCode, ResultDto result, String returnDataFull) {
        HomepagePersonInfoDto resultDto = null;

        try {
            // A parse failure is swallowed and leaves resultDto null, which skips all the handling
            // below.
            resultDto = HomepagePersonInfoDto.get(HomepagePersonInfoDto.class, returnDataFull);

        } catch (Exception e) {


        }

        // All three checks are needed: a parsed reply, a data body, and a live view, because
        // viewPager, view and the header widgets are used below.
        if (resultDto != null && resultDto.data!=null && getView() != null) {
            isExpert = resultDto.data.isExpert;

            if(isExpert == 1){
                // Appending makes titles two entries long, so addFragmentForViewPager builds both
                // the dynamic and video pages.
                titles.add("讲堂");


                // A new list and adapter are installed rather than the old adapter being notified;
                // the old adapter keeps its own reference to the previous list.
                fragmentList = new ArrayList<Fragment>();
                addFragmentForViewPager(fragmentList);
                viewPager.setAdapter(new PersonalHomepageViewPager.MyPagerAdapter(getChildFragmentManager(), fragmentList));
                viewPager.setOnPageChangeListener(new PersonalHomepageViewPager.MyOnPageChangeListener());

                // The indicator is looked up and made visible only on this expert path.
                indicator = (TabPageIndicator) view.findViewById(R.id.tp_my_favorate);
                indicator.setViewPager(viewPager);
                indicator.setOverScrollMode(View.OVER_SCROLL_NEVER);
                indicator.setVisibility(View.VISIBLE);

            }
            if(resultDto.data.user!=null){
                // Intent values win. For example, if the intent gave a name but no avatar, only
                // the avatar is taken from the reply and displayed.
                if(TextUtils.isEmpty(avatar_author)&&!TextUtils.isEmpty(resultDto.data.user.avatar)){
                    avatar_author = resultDto.data.user.avatar;
                    //显示头像
                    imageLoader.displayImage(avatar_author,
                            author_head,
                            Utils.default_person_icon_options,
                            new SimpleImageLoadingListener());
                }
                if(TextUtils.isEmpty(name_author)&&!TextUtils.isEmpty(resultDto.data.user.name)){
                    name_author = resultDto.data.user.name;
                    author_name.setText(name_author);
                }
                if(!TextUtils.isEmpty(resultDto.data.user.resume)){
                    // Stored only when the reply holds one, so an empty resume keeps the earlier
                    // value.
                    resume_author = resultDto.data.user.resume;
                }
            }
        }
    }

    @Override
    public void onResponseFailure(int requestCode, String returnDataFull) {

    }


    @Override
    public void onResponseFinish(int requestCode) {
        super.onResponseFinish(requestCode);
    }

    /**
     * Kept in a field so the share listener can dismiss it once sharing completes.
     */
    private MaterialDialog mShareDialog;

    /**
     * 分享
     */
    private void share() {
        try {
            ShareModle sm = new ShareModle();


            /** 分享内容*/
            sm.title = getActivity().getResources().getString(R.string.share_expression_user, name_author);

            sm.description = getActivity().getResources().getString(R.string.share_expression_user, name_author);
            sm.dataUrl = avatar_author;
            /** 设置分享跳转的地址*/
            sm.setActionDataUrl(getActivity().getResources().getString(R.string.share_url),
                    userID,
                    1212,
                    getActivity().getResources().getString(R.string.app_flag));

            ShareGridView sgv = new ShareGridView(getActivity(), sm);
            sgv.setShareListener(new ShareGridView.OnShareSelectListener() {

                @Override
                public void onShareStart() {

                }

                @Override
                public void onShareError() {

                }

                @Override
                public void onShareComplete() {
                    // Only completion closes the dialog; error and cancel leave it open for
                    // another choice or its cancel button.
                    if (mShareDialog != null
                            && mShareDialog.isShowing()) {
                        mShareDialog.dismiss();
                    }

                }

                @Override
                public void onShareCancel() {

                }
            });
            mShareDialog = new MaterialDialog.Builder(getActivity()).title("分享")
                    .negativeText("取消")
                    .customView(sgv, false).build();

            mShareDialog.show();

        } catch (Exception e) {
            // Any exception, such as getActivity() returning null after detach, is printed and no
            // dialog appears.
            e.printStackTrace();
        }
    }




    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Computed once, when the listener is constructed. For example, offset 10 and bmpW 100
         * give a 120 px step per tab; with both fields at 0 the step is 0.
         */
        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
        @Override
        public void onPageScrolled(int arg0, float v, int i2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            Log.e("info", "arg0 is:" + arg0 + "  currIndex is:" + currIndex);        //arg0为当前页面
            // The translation runs from currIndex*one to arg0*one. For example, with a 120 px
            // step, moving from page 0 to page 1 gives 0 to 120. currIndex is updated afterwards
            // so the next selection starts from this page.
            Animation animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0);
            currIndex = arg0;
            animation.setFillAfter(true);
            animation.setDuration(300);
        }
    }


    /**
     * Being state-based, it may destroy off-screen page fragments and keep only their saved state.
     * It holds its own reference to the list it was given.
     */
    class MyPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragmentList;

        public MyPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            Log.e("info", "MyPagerAdapter");
            this.fragmentList = fragmentList;

        }

        @Override
        public Fragment getItem(int arg0) {
            Log.i("info", "getItem()被执行");
            // Returns null for an empty list; otherwise arg0 must be below the list's size.
            return fragmentList==null||fragmentList.size()==0?null:fragmentList.get(arg0);
        }

        @Override
        public int getCount() {
            return fragmentList == null ? 0 : fragmentList.size();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // Positions past the end of titles, or null entries, fall back to "test".
            return position < titles.size() && titles.get(position) != null ? titles.get(position) : "test";
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            super.destroyItem(container, position, object);

        }

        @Override
        public void setPrimaryItem(View container, int position, Object object) {
            // Both setPrimaryItem overloads, the older View one and the ViewGroup one, record the
            // position before the default handling runs.
            curFgIndex = position;

            super.setPrimaryItem(container, position, object);

        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            curFgIndex = position;

            super.setPrimaryItem(container, position, object);

        }
    }

    /**
     * Keeps every page fragment in memory. getPageTitle has no bounds check, so each position must
     * be below titles.size().
     */
    class GoogleMusicAdapter extends FragmentPagerAdapter {
        List<Fragment> fragmentList = new ArrayList<Fragment>();

        public GoogleMusicAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            Log.i("info", "getItem()被执行");
            return fragmentList==null||fragmentList.size()==0?null:fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList == null ? 0 : fragmentList.size();
        }


        @Override
        public CharSequence getPageTitle(int position) {

            return titles.get(position);
        }
    }
}
