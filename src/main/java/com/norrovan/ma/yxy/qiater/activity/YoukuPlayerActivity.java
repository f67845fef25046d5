/*
 * Plays one hosted video in an embedded player and shows, below it, a horizontal list of the other
 * videos that share its classify value. The video is picked from the launching intent, either as a
 * serialized HallDto or as separate extras. Picking an item in the list or receiving a new intent
 * swaps the current fields, refreshes the header through resetData and calls goPlay again. The
 * like button sends a favorite or unfavorite POST and then updates the icon, the favored flag and,
 * when the video came from the list, the matching list entry. Two GETs fill the view: one loads
 * the related videos and the current video's favored state, the other loads the category title
 * when the intent gave none.
 */
package com.norrovan.ma.yxy.qiater.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norrovan.ma.yxy.qiater.BaseApplication;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.adapter.HelpLectureVideoDetailAdapter;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.LoginModel;
import com.norrovan.ma.yxy.qiater.business.MyResponseHandler;
import com.norrovan.ma.yxy.qiater.business.NoticeModelCenter;
import com.norrovan.ma.yxy.qiater.business.ResponseListener;
import com.norrovan.ma.yxy.qiater.business.TwitterRestClient;
import com.norrovan.ma.yxy.qiater.component.ComponentButton;
import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.models.hall.HallDto;
import com.norrovan.ma.yxy.qiater.models.hall.teacher.LectureTitle;
import com.norrovan.ma.yxy.qiater.models.video.Video;
import com.norrovan.ma.yxy.qiater.share.ShareModle;
import com.norrovan.ma.yxy.qiater.utils.UilsBase;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.ShareGridView;
import com.loopj.android.http.RequestParams;
import com.youku.player.ApiManager;
import com.youku.player.VideoQuality;
import com.youku.player.base.YoukuBasePlayerActivity;
import com.youku.player.base.YoukuPlayer;
import com.youku.player.base.YoukuPlayerView;
import com.youku.service.download.DownloadManager;
import com.youku.service.download.OnCreateDownloadListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens both for item taps from the related-video adapter and for the favorite POST results,
 * which come back through ResponseListener with a task id.
 */
public class YoukuPlayerActivity extends YoukuBasePlayerActivity
        implements HelpLectureVideoDetailAdapter.OnVideoSelectedListener, ResponseListener {
    private YoukuPlayerView mYoukuPlayerView;
    /**
     * Stays null until onInitializationSuccess runs, so goPlay only works after the player view
     * has finished initializing.
     */
    private YoukuPlayer youkuPlayer;
    private Video video;
    /**
     * Player id of the current video; it is also matched against each list entry's ykvid to find
     * the current item and its favored state.
     */
    private String ykuid;
    private String title;
    private String category;
    private String classify;
    private String snapshot;
    /**
     * Last item received, from the intent or from a list tap; onNewIntent reads its favored value.
     */
    private HallDto hallDto;
    private TextView centerTitleView;
    private ImageView leftTitleView;
    private LinearLayout include_title_video;
    private LinearLayout leftTitleContainer;
    private ComponentButton cb_video_like;
    private ImageView iv_video_share;
    private TextView detail_iv_video_category;
    private TextView detail_iv_video_title;
    private TextView tv_other_chapters;
    private TextView tv_other_chapters_count;

    public final static int FROMNEWMAINACTIVITY = 5;
    public final static int FROMNEWSEARCHACTIVITY = 10;
    private Button btn_hight, btn_super, btn_standard, btn_1080, btn_download;
    private MaterialDialog mShareDialog;
    private LectureTitle lectureTitle;

    public String typeid = "0";
    public String level = "0";
    /**
     * Copied from the request argument; when it is 1, a non-empty response does not replace the
     * list.
     */
    private int refrushormore = 0;
    /**
     * Goes up by one for each response that has data; the request does not send it.
     */
    int page = 1;
    /**
     * Set back to true when a related-video response succeeds, fails or finishes.
     */
    private boolean more_click_able = true;
    /**
     * Favorite state of the current video: above 0 means favorited, 0 means not, and -1 means not
     * yet known. exeuteFav treats both 0 and -1 as not favorited, so a tap sends a favorite
     * request.
     */
    private int favored = -1;
    /**
     * Index in videoDtos of the item last tapped; -1 when the video came from the intent, in which
     * case a favorite result does not touch any list entry.
     */
    private int videoDtosPostion = -1;
    /**
     * Backing list for the adapter; a successful response replaces the whole list object.
     */
    List<HallDto> videoDtos = new ArrayList<>();
    HelpLectureVideoDetailAdapter mGoogleCardsAdapter;
    RecyclerView mRecyclerView;
    protected BaseApplication application;
    /**
     * Sent as refid in the favorite and unfavorite POSTs; when it is empty, resetData hides the
     * like button.
     */
    private String _id;

    /**
     * Every click reaches the default branch, so nothing happens for any view id.
     */
    public View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int resId = v.getId();
            switch (resId) {
                default:
                    break;
            }
        }
    };
    /**
     * The intent data must be read before the init steps, because they read title, category and
     * classify. The player view is initialized last, and its success callback starts playback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the application cast or registration fails, the error is ignored and startup goes on.
        try {
            application = (BaseApplication) getApplication();
            application.addActivity(this);
        }catch(Exception e){
        }
        setContentView(R.layout.activity_youku_player);

        getIntentData(getIntent());

        initVideoQualitySwitchView();
        initTitle();
        initVideoInfo();
        initAction();
        initOtherChapersList();

        mYoukuPlayerView = (YoukuPlayerView) findViewById(R.id.full_holder);
        // Initialization reports back through onInitializationSuccess, which stores the player and
        // plays ykuid.
        mYoukuPlayerView.initialize(this);
    }

    /**
     * 初始化Title
     */
    private void initTitle(){
        include_title_video = (LinearLayout) findViewById(R.id.include_title_video);
        leftTitleContainer = (LinearLayout) findViewById(R.id.video_title_container);
        leftTitleView = (ImageView) findViewById(R.id.title_left);
        centerTitleView = (TextView) findViewById(R.id.title_center);
        leftTitleView.setImageResource(R.drawable.common_btn_back);
        // A null title leaves the layout's text in place, for example when the intent carried
        // neither a title nor a subject.
        if(title != null){
            centerTitleView.setText(title);
        }
        leftTitleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Handles a new launch of this activity: reloads the fields, resets favored, refreshes the
     * header and plays the new id. goPlay assumes onInitializationSuccess has already set
     * youkuPlayer.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls return this one.
        setIntent(intent);
        getIntentData(intent);
        // Without a HallDto, favored goes back to -1, and the like icon shows not favorited until
        // a list response matches this ykvid.
        favored = hallDto != null ? hallDto.favored : -1;
        resetData();
        goPlay();
    }

    /**
     * Reads the video either from a serialized HallDto or from the separate extras _id, ykuid,
     * title, classify and category. A null intent changes nothing.
     */
    private void getIntentData(Intent intent){
        if (intent != null) {
            hallDto = (HallDto) intent.getSerializableExtra("hallDto");
            if (hallDto != null) {
                // Uses the title first and the subject second; if both are empty, the previous
                // title is kept.
                if (!TextUtils.isEmpty(hallDto.title)){
                    title = hallDto.title;
                }else if(!TextUtils.isEmpty(hallDto.subject)){
                    title = hallDto.subject;
                }
                // The HallDto branch does not set category, so any earlier category value stays.
                classify = hallDto.classify;
                ykuid = hallDto.ykvid;
                _id = hallDto._id;
                snapshot = hallDto.img;
            }else{
                _id = intent.getStringExtra("_id");
                ykuid = intent.getStringExtra("ykuid");
                title = intent.getStringExtra("title");
                classify = intent.getStringExtra("classify");
                category = intent.getStringExtra("category");
            }
        }
    }

    @Override
    public void setPadHorizontalLayout() {
    }

    /**
     * Plugins are added before the player is stored and playback starts.
     */
    @Override
    public void onInitializationSuccess(YoukuPlayer player) {
        addPlugins();
        youkuPlayer = player;
        goPlay();
    }

    /**
     * Hands the current ykuid to the player; it needs youkuPlayer to be non-null.
     */
    private void goPlay(){
        youkuPlayer.playVideo(ykuid);
    }

    /**
     * Fullscreen hides the title bar, and onSmallscreenListener below shows it again.
     */
    @Override
    public void onFullscreenListener() {
        try {
            if(include_title_video != null) {
                include_title_video.setVisibility(View.GONE);
            }
        }catch(Exception e){
        }
    }

    @Override
    public void onSmallscreenListener() {
        try{
            if(include_title_video != null) {
                include_title_video.setVisibility(View.VISIBLE);
            }
        }catch(Exception e){
        }
    }

    private void initVideoQualitySwitchView() {
    }

    /**
     * 初始化
     */
    private void initAction(){
        cb_video_like = (ComponentButton) findViewById(R.id.cb_video_like);
        iv_video_share = (ImageView) findViewById(R.id.iv_video_share);

        iv_video_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        cb_video_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the user to login when LoginModel reports that the auth file at
                // getFilesDir()/auth.property needs a login. Otherwise it plays the wave animation
                // and toggles the favorite.
                if (LoginModel.needLogin(getFilesDir() + "/auth.property")) {
                    Utils.goToLogin(YoukuPlayerActivity.this, false);
                } else {
                    cb_video_like.startAnimation(AnimationUtils.loadAnimation(YoukuPlayerActivity.this, R.anim.wave_scale));
                    exeuteFav();
                }
            }
        });

    }

    /**
     * The category label comes from the category extra if there is one; otherwise requestTitle
     * fetches it using classify.
     */
    private void initVideoInfo(){
        detail_iv_video_category = (TextView) findViewById(R.id.detail_iv_video_category);

        if (category != null) {
            detail_iv_video_category.setText(category);
        }else{
            requestTitle(classify);
        }
        detail_iv_video_title = (TextView) findViewById(R.id.detail_iv_video_title);
        detail_iv_video_title.setText(title);
        tv_other_chapters = (TextView) findViewById(R.id.tv_other_chapters);
        tv_other_chapters_count = (TextView) findViewById(R.id.tv_other_chapters_count);
    }

    /**
     * The adapter is built on the same videoDtos list object and typeid. The first request then
     * loads the list in refresh mode 0.
     */
    private void initOtherChapersList(){
        mRecyclerView = (RecyclerView) findViewById(R.id.detail_video_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mGoogleCardsAdapter = new HelpLectureVideoDetailAdapter(this, videoDtos, typeid);
        mGoogleCardsAdapter.setOnVideoSelectedListener(this);
        mRecyclerView.setAdapter(mGoogleCardsAdapter);
        request(0,typeid,level);
    }

    /**
     * Loads the related videos for the current classify. The request sends classify together with
     * whatever Utils.getRequestParams adds. The typeid and level arguments are not put into the
     * request.
     */
    private void request(final int refrushormore,String typeid,String level) {
        this.refrushormore = refrushormore;
        try {
            RequestParams requestParams = new RequestParams();
            Utils.getRequestParams(requestParams);
            // On the response path below, the list is replaced, the favored state for ykuid is
            // read from it, the count label is set, the adapter is updated and the list scrolls to
            // the current video.
            requestParams.put("classify", classify);
            try {
                Utils.print("REQUEST:" + API.getVideoHallSecond + "?" + requestParams);
            }catch(Exception e){}
            TwitterRestClient.get(API.getVideoHallSecond, requestParams, new MyResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        video = Video.get(Video.class, content);
                        if (video != null && video.data != null && video.data.size() > 0) {
                            page++;
                            // The list is replaced only when refresh mode is not 1 and the current
                            // list does not already contain every returned item, judged by
                            // containsAll.
                            if (refrushormore != 1)
                                if (!videoDtos.containsAll(video.data)) {

                                    videoDtos = video.data;
                                }
                        } else {
                            if (videoDtos.size() > 0) {
                                UilsBase.showMsgL(YoukuPlayerActivity.this, "已加载完成！");
                            } else {
                                UilsBase.showMsgL(YoukuPlayerActivity.this, "无数据, 加载默认数据...");
                            }
                        }

                        // The entry whose ykvid equals ykuid sets favored and the like icon. The
                        // list holds server values, so this overrides the -1 that onNewIntent may
                        // have set.
                        for (HallDto hallDto : videoDtos) {
                            if (hallDto.ykvid.equals(ykuid)) {
                                favored = hallDto.favored;
                                if (favored > 0) {
                                    cb_video_like.setBackgroundResource(R.drawable.favorites_selected_icon);
                                } else {
                                    cb_video_like.setBackgroundResource(R.drawable.favorites_icon);
                                }
                            }
                        }
                        try{
                            if(tv_other_chapters_count != null){
                                tv_other_chapters_count.setText("共"+videoDtos.size()+"讲");
                            }
                        }catch(Exception e){

                        }
                        // The current ykuid is passed along with the list.
                        mGoogleCardsAdapter.setInfos(videoDtos,ykuid);
                        // With exactly two videos a blank placeholder is put between them
                        if(videoDtos != null && videoDtos.size() == 2){
                            HallDto dto = new HallDto();
                            dto.isBlankHallDto = true;
                            videoDtos.add(1, dto);
                        }
                        // Scrolls to half the matched index, rounded down: a match at index 5
                        // scrolls to position 2, and a match at index 1 scrolls to position 0.
                        for(int i = 0; i<videoDtos.size();i++) {
                            if(ykuid.equals(videoDtos.get(i).ykvid)) {
                                int index = i/2;
                                mRecyclerView.scrollToPosition(index);
                            }
                        }
                        more_click_able = true;
                    } catch (Exception e) {
                        more_click_able = true;
                    }
                }

                // A failure only reports to the base handler and sets more_click_able when the
                // RecyclerView exists; the list stays as it was.
                @Override
                public void onFailure(Throwable error, String content) {
                    try {
                        super.onFailure(error, content);
                        if (mRecyclerView != null)
                            more_click_able = true;
                    } catch (Exception e) {
                        Utils.print(e);
                    }
                }

                @Override
                public void onFinish() {
                    try {
                        super.onFinish();
                        more_click_able = true;
                    } catch (Exception e) {
                        Utils.print(e);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Looks up the lecture title for a classify id, sent as classify_id, and writes it into the
     * category label. On a missing field or a parse error, the label keeps its text.
     */
    private void requestTitle(String classify) {
        try {
            RequestParams rps = new RequestParams();
            Utils.getRequestParams(rps);
            rps.put("classify_id",classify);
            TwitterRestClient.get(API.getLectureTitle, rps, new MyResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        lectureTitle = LectureTitle.get(LectureTitle.class, content);
                        if(lectureTitle != null && lectureTitle.data != null && lectureTitle.data.title != null && detail_iv_video_category != null) {
                            detail_iv_video_category.setText(lectureTitle.data.title);
                        }
                    } catch (Exception e) {
                        Utils.print(e);
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        } catch (Exception e) {
            Utils.print(e);
        }
    }

    /**
     * Asks the player API to switch quality. A result of 0 shows a not-supported toast, and an
     * exception shows its message in a toast.
     */
    private void change(VideoQuality quality) {
        try {
            int result = ApiManager.getInstance().changeVideoQuality(quality, this);
            if (result == 0) {
                Toast.makeText(this, "不支持此清晰度", Toast.LENGTH_LONG).show();
                return;
            }

        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
    }

    /**
     * Starts a download with a fixed id and a fixed title; the finish callback does nothing.
     */
    private void doDownload(){
        DownloadManager d = DownloadManager.getInstance();
        d.createDownload("XNzgyODExNDY4","魔女范冰冰扑倒黄晓明",new OnCreateDownloadListener() {
            @Override
            public void onfinish(boolean isNeedRefresh) {
            }
        });
    }
    /**
     * Shows a share dialog built from the current title, snapshot and ykuid. Any exception while
     * building it is ignored, so no dialog appears.
     */
    private void share(){
        try {
            /* 准备分享信息 */
            ShareModle sm = new ShareModle();
            /* 设置标题 */
            if(!TextUtils.isEmpty(title)){
                // The title is used as both the share title and the description; an empty title
                // gives empty strings for both.
                sm.title = title;
                sm.description = title;
            }else{
                sm.title = "";
                sm.description = "";
            }
            /* 设置预览图 */
            if(!TextUtils.isEmpty(snapshot)){
                sm.dataUrl = snapshot;
            }
            /* 设置链接 */
            sm.setActionDataUrl(getResources().getString(R.string.share_video_url), ykuid, 15,getResources().getString(R.string.app_flag));
            /* 初始化分享 */
            ShareGridView sgv = new ShareGridView(this, sm);
            // Only completion dismisses the dialog. Start, cancel and error do nothing, so on
            // those paths the dialog stays open until the user presses cancel.
            sgv.setShareListener(new ShareGridView.OnShareSelectListener() {
                @Override
                public void onShareStart() {
                    /* 开始分享 */
                }

                @Override
                public void onShareCancel() {
                    /* 取消分享 */
                }

                @Override
                public void onShareError() {
                    /* 分享遇到错误 */
                }

                @Override
                public void onShareComplete() {
                    // 分享完成
                    // 关闭弹框
                    if(mShareDialog != null)
                        if(mShareDialog.isShowing())
                            mShareDialog.dismiss();
                }
            });
            /* 弹出选择框 */
            mShareDialog = new MaterialDialog.Builder(this)
                    .title("分享")
                    .negativeText("取消")
                    .customView(sgv, false)
                    .build();
            // The dialog is kept in a field so that onShareComplete can dismiss the one most
            // recently shown.
            mShareDialog.show();
        }catch(Exception e){
        }
    }
    /**
     * Sets the icon to the new state before the server replies. onResponseSuccess then confirms
     * favored and the icon. A failed reply leaves the early icon and does not change favored.
     */
    private void exeuteFav() {
        if (favored > 0) {
            cb_video_like.setBackgroundResource(R.drawable.favorites_icon);
            requestUnFav();
        } else {
            cb_video_like.setBackgroundResource(R.drawable.favorites_selected_icon);
            requestFav();
        }
    }

    /**
     * Posts an unfavorite with refid set to _id, tagged with task id 6004; the result comes back
     * to this activity through onResponseSuccess.
     */
    protected void requestUnFav() {
        RequestParams requestParams = new RequestParams();
        if (!TextUtils.isEmpty(_id))
            requestParams.put("refid", _id);
        Utils.getRequestParams(requestParams);
        NoticeModelCenter nmc = new NoticeModelCenter();
        try {
            Utils.print("REQUEST:" + API.postUnfavoriteHall + "?" + requestParams);
        }catch(Exception e){
        }
        nmc.postRequest(API.postUnfavoriteHall, requestParams, 6004,this);
    }

    /**
     * Posts a favorite with refid set to _id, tagged with task id 6003.
     */
    protected void requestFav() {
        RequestParams requestParams = new RequestParams();
        if (!TextUtils.isEmpty(_id))
            requestParams.put("refid", _id);
        Utils.getRequestParams(requestParams);
        NoticeModelCenter nmc = new NoticeModelCenter();
        try {
            Utils.print("REQUEST:" + API.postFavoriteHall + "?" + requestParams);
        }catch(Exception e){
        }
        nmc.postRequest(API.postFavoriteHall, requestParams, 6003,this);
    }

    @Override
    public void onResponseStart(int taskId) {

    }

    /**
     * Only a reply with dto.success changes state. Task 6003 sets favored to 1 and task 6004 sets
     * it to 0, and each also updates the icon and, when an item was tapped, that list entry's
     * favored field before passing the list to the adapter again.
     */
    @Override
    public void onResponseSuccess(int taskId, ResultDto dto, String content) {
        try{
            Utils.print("onResponseSuccess:taskId:"+taskId+"---content:"+content);
        }catch(Exception e){
        }
        if(dto.success){
            switch (taskId) {
                case 6003:
                    /* 收藏 */
                    favored = 1;
                    if (cb_video_like != null) {
                        cb_video_like.setBackgroundResource(R.drawable.favorites_selected_icon);
                    }
                    // videoDtosPostion must still be a valid index in the current list; if the
                    // list has been replaced by a shorter one since the tap, get would throw.
                    if (videoDtosPostion != -1) {
                        HallDto hallDto = videoDtos.get(videoDtosPostion);
                        hallDto.favored = 1;
                        videoDtos.set(videoDtosPostion,hallDto);
                        mGoogleCardsAdapter.setInfos(videoDtos);
                    }
                    break;
                case 6004:
                    /* 取消收藏 */
                    favored = 0;
                    if (cb_video_like != null) {
                        cb_video_like.setBackgroundResource(R.drawable.favorites_icon);
                    }
                    if (videoDtosPostion != -1) {
                        HallDto hallDto = videoDtos.get(videoDtosPostion);
                        hallDto.favored = 0;
                        videoDtos.set(videoDtosPostion,hallDto);
                        mGoogleCardsAdapter.setInfos(videoDtos);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The other ResponseListener callbacks are empty, so failures and finishes of the favorite
     * POSTs change nothing here.
     */
    @Override
    public void onResponseSuccess(int statusCode, int taskId, ResultDto dto, String content) {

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

    /**
     * Records the tapped index for later favorite updates, then switches to that item.
     */
    @Override
    public void OnVideoSelected(int postion, HallDto hallDto) {
        videoDtosPostion = postion;
        onVideoSelected(hallDto);
    }

    /**
     * Copies the item's fields into the current state, refreshes the header and plays its ykvid. A
     * null item is ignored. category is not changed, so a category from the intent stays on
     * screen.
     */
    public void onVideoSelected(HallDto hallDto) {
        if (hallDto != null) {
            this.hallDto = hallDto;
            favored = hallDto.favored;
            title = hallDto.title;
            try{
            centerTitleView.setText(title);
            }catch(Exception e){
            }
            classify = hallDto.classify;
            ykuid = hallDto.ykvid;
            _id = hallDto._id;
            snapshot = hallDto.img;
            resetData();
            goPlay();
        }
    }

    /**
     * Brings the header in line with the current fields: the title when not empty, the like icon
     * from favored, the like button's visibility and the category.
     */
    public void resetData(){
        if (!TextUtils.isEmpty(title)) {
            if(centerTitleView != null)
                centerTitleView.setText(title);
            if(detail_iv_video_title != null)
                detail_iv_video_title.setText(title);
        }
        if (cb_video_like != null) {
            if (favored > 0) {
                cb_video_like.setBackgroundResource(R.drawable.favorites_selected_icon);
            } else {
                cb_video_like.setBackgroundResource(R.drawable.favorites_icon);
            }
        }
        // Hides the like button when there is no _id to send as refid.
        if(TextUtils.isEmpty(_id)){
            cb_video_like.setVisibility(View.GONE);
        }
        // A non-null category is shown as is; otherwise the category label is fetched again for
        // the new classify.
        if (category != null) {
            detail_iv_video_category.setText(category);
        } else {
            requestTitle(classify);
        }
    }

}
