/*
 * Shows a user's profile page: a header with avatar and name above a list of that user's posts,
 * fetched page by page from a list endpoint. setAdapter builds the header and the HomeAdapter,
 * wires the list callbacks and issues the first refresh. onRefresh, onItemClick and automLoadData
 * all funnel into request, and onResponseSuccess replaces or appends to dynamicDtos depending on
 * the task id. The more_click_able flag is shared by the load paths: it is cleared when a tap or
 * scroll starts a load and set again on success, failure or finish. isSelf, computed from the
 * USERID extra, decides whether the publish and notice buttons show, whether the avatar is
 * clickable and where header data comes from.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.ChangeHeadPicActivity;
import com.norrovan.ma.yxy.qiater.DetailActivity;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.activity.NoticeActivity;
import com.norrovan.ma.yxy.qiater.adapter.HomeAdapter;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.ListDataCenter;
import com.norrovan.ma.yxy.qiater.business.LoginModel;
import com.norrovan.ma.yxy.qiater.dialog.PersonHomePagePopupWindow;
import com.norrovan.ma.yxy.qiater.models.DynamicDto;
import com.norrovan.ma.yxy.qiater.models.DynamicListDto;
import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.sharepic.PublishedActivity;
import com.norrovan.ma.yxy.qiater.utils.CircularImage;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.CustomListView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint suppression is needed because the class has a constructor that takes arguments,
 * alongside the no-argument one.
 */
@SuppressLint("ValidFragment")
public class PersonalHomepageFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, CustomListView.OnRefreshListener, CustomListView.LoadData,
        CustomListView.CustomListViewListener {

    CustomListView customListView;
    /**
     * Static, so any code can set it to true to make the next onResume rerun a refresh; onResume
     * resets it to false after doing so.
     */
    public static boolean refresh = false;
    HomeAdapter mGoogleCardsAdapter;
    /**
     * Holds the most recent reply, cast from ResultDto in onResponseSuccess.
     */
    DynamicListDto personMainMessageDto;
    /**
     * Backing list for the adapter: a refresh reply replaces this reference with the reply's own
     * list, a load-more reply appends to it, and setInfos hands it to the adapter after each
     * reply.
     */
    List<DynamicDto> dynamicDtos = new ArrayList<DynamicDto>();
    /**
     * Gate for tap and scroll loads: false while one is pending, so further taps, including taps
     * that would open a post, are ignored until a response callback sets it back.
     */
    private boolean more_click_able = true;
    private TextView author_name;
    private CircularImage author_head;
    private View inflate;
    boolean isSelf;
    private RelativeLayout iv_back;
    private RelativeLayout iv_notice_menu;
    private ImageView iv_control;
    private String userID = "";
    private boolean isFirst = true;// 是否是第一次加载
    private String avatar_author = "";
    private String name_author = "";
    private String resume_author = "";
    private boolean firstRefreshHead;
    private int refrushormore;// 0刷新 1更多
    /**
     * Comes from the argument constructor, or from getActivity() in init when the no-argument
     * constructor was used.
     */
    private Context context;

    public PersonalHomepageFragment() {

    }

    public PersonalHomepageFragment(Context context) {
        this.context = context;
    }

    @Override
    void init() {
        if (context == null) {
            context = getActivity();
        }
        // These extras seed the header before the first reply arrives; they are null when the
        // starting intent lacks them.
        avatar_author = getActivity().getIntent().getStringExtra("USERAVATAR");
        name_author = getActivity().getIntent().getStringExtra("USERNAME");
    }

    private void initHead() {
        LayoutInflater inflaterHead = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent; setAdapter later adds it to the list as a header view.
        inflate = inflaterHead.inflate(R.layout.header_newpersonalhomepage,
                null);
        // 背景图片
        ImageView bg_header = (ImageView) inflate.findViewById(R.id.bg_header);
        // author_name
        author_name = (TextView) inflate.findViewById(R.id.author_name);

        // author_head
        author_head = (CircularImage) inflate.findViewById(R.id.author_head);
        author_head.setType(1);
    }

    /**
     * Must run after initHead, since it uses author_head and author_name. It runs again whenever a
     * reply changes the author fields, and each call replaces the avatar's click listener.
     */
    private void initHeadData() {
        // author_head
        imageLoader.displayImage(avatar_author, author_head,
                Utils.default_person_icon_options, new SimpleImageLoadingListener());
        // author_name
        author_name.setText(name_author);
        author_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the user's own profile opens the avatar editor; the result comes back to
                // onActivityResult, which checks resultCode 1 and ignores the request code 0.
                if(isSelf){
                    Intent it = new Intent(getActivity(),
                            ChangeHeadPicActivity.class);
                    it.putExtra("name", name_author);
                    it.putExtra("url", avatar_author);
                    it.putExtra("activity", 2);
                    PersonalHomepageFragment.this.startActivityForResult(it, 0);
                }
            }
        });
    }

    @Override
    public void initOtherView(LayoutInflater inflater, View view) {
        super.initOtherView(inflater, view);
        // request sends this userID; until this line runs it is the empty string.
        userID = getActivity().getIntent().getStringExtra("USERID");
        isSelf = LoginModel.accountIsSelf(getActivity(), userID);
        iv_control = (ImageView) view.findViewById(R.id.iv_control);
        iv_notice_menu = (RelativeLayout) view.findViewById(R.id.iv_notice_menu);

        if (isSelf) {
            iv_control.setVisibility(View.VISIBLE);
            iv_notice_menu.setVisibility(View.VISIBLE);
            iv_control.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent();
                    intent.setClass(context, PublishedActivity.class);
                    intent.putExtra("from", 5);
                    context.startActivity(intent);
                }
            });
        } else {
            iv_control.setVisibility(View.GONE);
            iv_notice_menu.setVisibility(View.GONE);
        }

        iv_back = (RelativeLayout) view.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                getActivity().finish();

            }
        });

        // The listener is set even when the menu is hidden for another user's profile.
        iv_notice_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();
            }


        });

    }
    PersonHomePagePopupWindow menuWindow;
    //菜单按钮回调
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            if(v.getId() == R.id.btn_notice) {
                Intent intent = new Intent(getActivity(), NoticeActivity.class);
                intent.putExtra("fromActivity", 2);
                startActivity(intent);
            } else{
                if (menuWindow != null && menuWindow.isShowing()) {
                    menuWindow.dismiss();
                }
            }
            if (menuWindow != null && menuWindow.isShowing()) {
                menuWindow.dismiss();
            }
        }

    };

    @Override
    ListAdapter setAdapter(Context context, CustomListView custom) {

        customListView = custom;

        mGoogleCardsAdapter = new HomeAdapter(getActivity(), dynamicDtos,
                imageLoader, 1);
        customListView.setOnRefreshListener(this);
        customListView.setOnItemClickListener(this);

        // setRefresh gets the same mode value that is passed to request, here 0 for a refresh.
        customListView.setRefresh(0);
        customListView.getMore(this);
        // The header is inflated and filled before addHeaderView, because initHeadData needs the
        // views that initHead finds.
        initHead();
        initHeadData();
        customListView.addHeaderView(inflate);
        // Initial load: mode 0 with no rank, so no last_id is sent.
        request(0, "");

        customListView.setCustomListViewListener(this);
        return mGoogleCardsAdapter;
    }

    /**
     * 刷新和更多
     *
     * @param refrushormore
     */
    protected void request(int refrushormore, String rank) {

        // The mode goes out in the task id (111 + mode), so onResponseSuccess chooses between
        // replacing the list (0) and appending (1) for each reply.
        this.refrushormore = refrushormore;
        ListDataCenter dataCenter = new ListDataCenter();

        RequestParams requestParams = new RequestParams();
        requestParams.put("client_id", Constants.client_id);
        requestParams.put("client_secret", Constants.client_secret);
        requestParams.put("client_type", "mobile");
        requestParams.put("profile", "user_message");
        requestParams.put("client_app_id", "1,7");
        requestParams.put("user_id", userID);
        // A load-more pages from the last post: rank "57" goes out as last_id "-57"; an empty rank
        // goes out as "-".
        if (refrushormore == 1) {
            requestParams.put("last_id", "-" + rank);
        }
        // Task id 111 marks a refresh and 112 a load-more, so each reply knows its own mode.
        dataCenter.getRequest(API.getMyFollow, requestParams,
                111 + refrushormore, this);
    }

    @Override
    public int getRootViewId() {
        return R.layout.fragmeng_personalhomepage;
    }

    @Override
    public void onRefresh(CustomListView listView) {
        // Pull-to-refresh ignores more_click_able and always starts a mode 0 request.
        customListView.setRefresh(0);
        request(0, "");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // Rows 0 and 1 are not posts, so a post at list index n sits at position n+2. With 10
        // posts, tapping position 12 gives last = 10, the row just past the posts, which loads
        // more after the rank of index 9.
        int last = position - 2;
        if (more_click_able) {
            if (dynamicDtos.size() == last && last != 0) {
                more_click_able = false;
                customListView.setRefresh(1);
                request(1,
                        dynamicDtos.get(dynamicDtos.size() - 1).rank);

            } else {
                // With an empty list, tapping position 2 gives last = 0, which starts a refresh
                // instead of a load-more. The size check below is then false, so no detail screen
                // opens.
                if (dynamicDtos.size() == last && last == 0) {
                    more_click_able = false;
                    customListView.setRefresh(0);
                    request(0, "");
                }

                // Any other tap on a post row opens DetailActivity with the post at index position
                // - 2.
                if (dynamicDtos.size() > 0 && position > 1) {
                    Intent intent = new Intent();
                    intent.setClass(context, DetailActivity.class);
                    DynamicDto dynamic = dynamicDtos.get(position - 2);
                    intent.putExtra("appId", dynamic.app_id);
                    intent.putExtra("fromActivity", 0);
                    intent.putExtra("message", dynamic);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void automLoadData() {
        // Called by the list to load more automatically; with no posts yet it sends an empty rank.
        if (more_click_able) {
            more_click_able = false;
            customListView.setRefresh(1);
            if (dynamicDtos != null && dynamicDtos.size() > 0) {
                request(1, dynamicDtos.get(dynamicDtos.size() - 1).rank);
            } else {
                request(1, "");
            }
        }
    }

    @Override
    public void onResponseStart(int taskId) {

    }

    @Override
    public void onResponseSuccess(int taskId, ResultDto result, String tag) {
        // Task id 111 gives mode 0 (refresh) and 112 gives mode 1 (load-more).
        int refrushormore = taskId - 111;
        // Runs before parsing, so the refresh indicator stops even if the cast below throws.
        customListView.onRefreshComplete();
        try {
            // A reply of another type throws ClassCastException, which is caught below;
            // more_click_able is still reset after the catch.
            personMainMessageDto = (DynamicListDto) result;
            if (personMainMessageDto.success) {
                if (personMainMessageDto != null
                        && personMainMessageDto.data != null
                        && personMainMessageDto.data.size() > 0) {
                    if (refrushormore == 0) {
                        dynamicDtos = personMainMessageDto.data;
                    } else if (refrushormore == 1) {
                        dynamicDtos.addAll(personMainMessageDto.data);
                    }

                    // The header takes the first post's author on the first non-empty reply, and
                    // on every non-empty reply for the user's own profile.
                    if (isFirst || isSelf) {
                        // 用户名头像
                        avatar_author = dynamicDtos.get(0).author_avatar;
                        name_author = dynamicDtos.get(0).author_name;
                        resume_author = dynamicDtos.get(0).author_resume;
                        // A resume with more than 12 trimmed characters is cut to its first 12
                        // characters plus "..."; anything shorter becomes "". For example, a
                        // 20-character resume keeps 12 characters, while an 8-character one is
                        // cleared.
                        if (!Utils.isEmpty(resume_author)
                                && TextUtils
                                .getTrimmedLength(resume_author) > 12) {
                            resume_author = resume_author.substring(0, 12) + "...";
                        } else {
                            resume_author = "";
                        }
                        initHeadData();
                        isFirst = false;
                    }
                } else {

                    // On an empty reply, the header for the user's own profile falls back to the
                    // account's stored avatar, name and resume.
                    if (isSelf) {
                        // 用户名头像
                        avatar_author = LoginModel.accountSharedPreferences(
                                getActivity()).getString(Constants.PERSON_AVATAR,
                                "");
                        name_author = LoginModel.accountSharedPreferences(
                                getActivity()).getString(Constants.PERSON_NAME,
                                "");
                        resume_author = LoginModel.accountSharedPreferences(
                                getActivity()).getString(Constants.PERSON_RESUME,
                                "");
                        if (!Utils.isEmpty(resume_author)
                                && TextUtils
                                .getTrimmedLength(resume_author) > 12) {
                            resume_author = resume_author.substring(0, 12) + "...";
                        } else {
                            resume_author = "";
                        }
                        initHeadData();
                        isFirst = false;
                    }
                    // An empty refresh reply clears the list in place; the footer shows the
                    // end-of-list text in either case.
                    if (refrushormore == 0 && dynamicDtos != null) {
                        dynamicDtos.removeAll(dynamicDtos);
                        customListView.getFooterView().setText("信息加载完毕");
                    } else {
                        customListView.getFooterView().setText("信息加载完毕");
                    }
                }
            }
            // Runs whenever the cast succeeds, including replies whose success flag is false, so
            // the adapter always gets the current list.
            mGoogleCardsAdapter.setInfos(dynamicDtos);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Re-enables tap and scroll loads after every reply, whether or not it held data.
        more_click_able = true;

    }

    @Override
    public void onResponseFailure(int taskId, String error) {
        // Failure also re-enables loads, so a failed load-more does not block later taps.
        more_click_able = true;
    }

    @Override
    public void onResponseFinish(int taskId) {
        // Finish resets the gate as well, whichever of success or failure ran before it.
        more_click_able = true;
    }

    /**
     * 弹出窗口
     */
    private void showPopupWindow() {
        // A new window is built on every tap, anchored to the fl_ph view, and kept in menuWindow
        // so itemsOnClick can dismiss it.
        menuWindow = new PersonHomePagePopupWindow(getActivity(), getActivity()
                .findViewById(R.id.fl_ph), itemsOnClick);
    }

    /**
     * Opens the publish screen with the "type" flag and the "photo" extra set.
     */
    protected void gotoPhoto() {
        Intent intent = new Intent();
        intent.setClass(context, PublishedActivity.class);
        intent.putExtra("type", true);
        intent.putExtra("photo", "photo");
        context.startActivity(intent);
    }

    /**
     * Opens the same screen with the "type_files" flag instead of "type".
     */
    protected void gotoPhotoFiles() {
        Intent intent = new Intent();
        intent.setClass(context, PublishedActivity.class);
        intent.putExtra("type_files", true);
        intent.putExtra("photo", "photo");
        context.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // For the user's own profile, the avatar is reloaded from account preferences on every
        // resume, so a change made on another screen shows up here.
        if (isSelf) {
            SharedPreferences sp = LoginModel
                    .accountSharedPreferences(getActivity());// 取出用户信息。

            String avatar = sp.getString(Constants.PERSON_AVATAR, "");
            imageLoader.displayImage(avatar, author_head,
                    Utils.default_person_icon_options);
        }

        // A pending refresh requested through the static flag runs here, and the flag is then
        // cleared.
        if (refresh) {
            onRefresh(customListView);
            refresh = false;
        }

        mGoogleCardsAdapter.notifyDataSetChanged();
        // Constants.updateItem is not cleared here, so the same item is passed to UpdateItemView
        // again on every resume while it stays set.
        if (Constants.updateItem && Constants.dataItem != null) {

            mGoogleCardsAdapter.UpdateItemView(true,
                    Constants.dataItem);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked: 1 reloads the stored avatar for the user's own profile,
        // and any other code does nothing.
        switch (resultCode) {
            case 1:
                if (isSelf) {
                    SharedPreferences sp = LoginModel
                            .accountSharedPreferences(getActivity());// 取出用户信息。

                    String avatar = sp.getString(Constants.PERSON_AVATAR, "");
                    imageLoader.displayImage(avatar, author_head,
                            Utils.default_person_icon_options);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // With at least two items, the back button, and for the user's own profile the notice
        // menu, show only while row 0 or 1 is first visible; deeper scrolls hide both. With fewer
        // than two items the buttons are left as they are.
        if (totalItemCount >= 2) {
            if (firstVisibleItem == 0 || firstVisibleItem == 1) {
                if (iv_back != null) {
                    iv_back.setVisibility(View.VISIBLE);
                }
                if (iv_notice_menu != null) {
                    if(isSelf){
                        iv_notice_menu.setVisibility(View.VISIBLE);
                    }else{
                        iv_notice_menu.setVisibility(View.GONE);
                    }
                }
            } else {
                if (iv_back != null) {
                    iv_back.setVisibility(View.GONE);
                }
                if (iv_notice_menu != null) {
                    iv_notice_menu.setVisibility(View.GONE);
                }
            }
        }
    }

}
