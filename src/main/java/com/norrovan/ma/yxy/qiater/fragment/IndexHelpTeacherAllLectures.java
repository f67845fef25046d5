/*
 * Lists all lectures of one teacher, under a header showing the avatar, name, course count and a
 * share button, all taken from the HallTeacherDto given to the constructor. Loading goes through
 * request(int, String, String). It first asks TeacherLectureDbUtils.needNewRequest for stored rows
 * for this teacher and recent video, and shows them without a network call when any come back.
 * Otherwise it falls through to request(int), which fetches ten rows of the current page from the
 * server, saves them to the database and advances page. more_click_able keeps footer auto-loads
 * from overlapping, and video holds the last parsed reply so the auto-load can compare its page
 * total with page.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.adapter.HelpTeacherAllLecturesAdapter;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.MyResponseHandler;
import com.norrovan.ma.yxy.qiater.business.TwitterRestClient;
import com.norrovan.ma.yxy.qiater.models.hall.HallDto;
import com.norrovan.ma.yxy.qiater.models.hall.teacher.HallTeacherAllLecture;
import com.norrovan.ma.yxy.qiater.models.hall.teacher.HallTeacherDto;
import com.norrovan.ma.yxy.qiater.models.video.Video;
import com.norrovan.ma.yxy.qiater.share.ShareModle;
import com.norrovan.ma.yxy.qiater.utils.CircularImage;
import com.norrovan.ma.yxy.qiater.utils.TeacherLectureDbUtils;
import com.norrovan.ma.yxy.qiater.utils.UilsBase;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.utils.Utils_PersonInfo;
import com.norrovan.ma.yxy.qiater.widget.CustomListView;
import com.norrovan.ma.yxy.qiater.widget.ShareGridView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class IndexHelpTeacherAllLectures extends BaseFragment implements CustomListView.OnRefreshListener {

    private ListView listView;
    private HallTeacherAllLecture video;
    HelpTeacherAllLecturesAdapter mGoogleCardsAdapter;

    CustomListView customListView;
    float density;

    private CircularImage iv_avatar;

    private TextView tv_name;

    private TextView tv_course_count;
    private ImageView iv_share_btn;

    List<HallDto> videoDtos = new ArrayList<HallDto>();
    private boolean more_click_able = true;

    private Context mContext;
    private int refrushormore = 0;
    private String classify;
    int position = 0;
    int page = 1;

    /**
     * These teacher values are set only in the constructor. With the no-argument constructor they
     * stay null or 0: the header shows just a count of 0, the title keeps its layout text, and
     * every request skips the database.
     */
    int teacher_course_count;
    String teacher_id;
    String teacher_avatar;
    String teacher_name;
    String teacherResume;
    String recent_video_ykvid;

    private MaterialDialog mShareDialog;

    private LinearLayout video_title_container;
    private TextView title_center;

    public IndexHelpTeacherAllLectures() {
    }

    Activity activity;

    /**
     * The Activity instance is kept in the field because the database calls below need it. The
     * getApplicationContext() result is used for resources and the profile click. halls.get(0)
     * is read only when the halls list holds a lecture; otherwise recent_video_ykvid stays null.
     */
    public IndexHelpTeacherAllLectures(Activity activity, HallTeacherDto hallTeacherDto) {
        this.activity = activity;
        mContext = activity.getApplicationContext();
        if (hallTeacherDto != null) {
            teacher_course_count = hallTeacherDto.hall_num;
            if (hallTeacherDto.userInfo != null) {
                teacher_id = hallTeacherDto.userInfo._id;
                teacher_avatar = hallTeacherDto.userInfo.avatar;
                teacher_name = hallTeacherDto.userInfo.name;
                teacherResume = hallTeacherDto.userInfo.resume;
                if (hallTeacherDto.halls != null && !hallTeacherDto.halls.isEmpty()) {
                    recent_video_ykvid = hallTeacherDto.halls.get(0).ykvid;
                }
            }
        }
    }

    @Override
    public int getRootViewId() {
        return R.layout.index_help_teacher_all_lectures;
    }

    @Override
    void init() {

    }

    @Override
    protected void initTitle(View mParentView) {
        video_title_container = (LinearLayout) mParentView.findViewById(R.id.video_title_container);
        video_title_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check skips the back press when the fragment has no activity attached.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        title_center = (TextView) mParentView.findViewById(R.id.title_center);
        // Without a name the title keeps whatever text the layout gives it.
        if (teacher_name != null) title_center.setText(teacher_name + "的所有课程");

    }

    @Override
    public void initOtherView(LayoutInflater mInflater, View mParentView) {


    }


    @Override
    void addHeaderView(ListView listView) {
        View view = this.inflateHeadView(R.layout.teacher_all_lectures_header);

        iv_avatar = (CircularImage) view.findViewById(R.id.iv_avatar);
        iv_avatar.setType(1);

        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_course_count = (TextView) view.findViewById(R.id.tv_course_count);
        iv_share_btn = (ImageView) view.findViewById(R.id.iv_share_btn);
        iv_share_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                share();
            }
        });

        // One listener serves both views; its onClick checks which view was clicked.
        MyClickListener listener = new MyClickListener();
        iv_avatar.setOnClickListener(listener);
        tv_name.setOnClickListener(listener);

        if (teacher_avatar != null) {
            imageLoader.displayImage(teacher_avatar, iv_avatar, Utils.getOptions(R.drawable.lecture_default_img));
        }
        if (teacher_name != null) {
            tv_name.setText(teacher_name);
        }
        String name = "课程数: " + teacher_course_count;

        // highlight the trailing course count
        SpannableStringBuilder builder = new SpannableStringBuilder(name);
        // Counts the digits of the course count so that both spans cover only the number at the
        // end. For example, with a count of 12 the text ends in "12", length is 2, and the spans
        // run from name.length() - 2 to name.length().
        int length = TextUtils.getTrimmedLength(teacher_course_count + "");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.blue_teacher_all_lectures));
        builder.setSpan(foregroundColorSpan, name.length() - length, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The second argument true makes the 13 a size in dip rather than pixels.
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(13, true);
        builder.setSpan(absoluteSizeSpan, name.length() - length, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_course_count.setText(builder);

        listView.addHeaderView(view);
    }

    /**
     * Builds the share data from the teacher fields and opens a dialog holding a ShareGridView.
     * Any exception is swallowed, so no dialog appears in that case.
     */
    private void share() {
        try {
            ShareModle sm = new ShareModle();
            // share_expression is a format string that gets the teacher name and course count as
            // its arguments.
            sm.title = mContext.getResources().getString(R.string.share_expression, teacher_name, teacher_course_count);
            sm.description = Utils.getSubString(teacher_name + ":" + teacherResume, 130);
            sm.dataUrl = teacher_avatar;
            sm.setActionDataUrl(mContext.getResources().getString(R.string.share_url),
                    teacher_id,
                    1212,
                    mContext.getResources().getString(R.string.app_flag));
            final ShareGridView sgv = new ShareGridView(getActivity(), sm);
            sgv.setShareListener(new ShareGridView.OnShareSelectListener() {

                @Override
                public void onShareStart() {

                }

                @Override
                public void onShareError() {

                }

                // Only a completed share closes the dialog from code; start, error and cancel
                // leave it to the dialog's own buttons.
                @Override
                public void onShareComplete() {
                    if (mShareDialog != null && mShareDialog.isShowing()) {
                        mShareDialog.dismiss();
                    }
                }

                @Override
                public void onShareCancel() {

                }
            });
            // The dialog is kept in a field so onShareComplete can dismiss it. Each call to share
            // builds a new one.
            mShareDialog = new MaterialDialog.Builder(getActivity())
                    .title("分享")
                    .negativeText("取消")
                    .customView(sgv, false)
                    .build();
            mShareDialog.show();
        } catch (Exception e1) {
        }
    }

    ;

    @Override
    ListAdapter setAdapter(Context context, CustomListView listView) {
        customListView = listView;
        mGoogleCardsAdapter = new HelpTeacherAllLecturesAdapter(getActivity(), videoDtos, imageLoader);
        customListView.setAdapter(mGoogleCardsAdapter);
        customListView.setOnRefreshListener(this);
        customListView.setRefresh(0);
        customListView.getMore(new CustomListView.LoadData() {

            @Override
            public void automLoadData() {
                // The guard stops a second footer load while one is running; the network callbacks
                // set it true again.
                if (more_click_able) {
                    more_click_able = false;
                    customListView.setRefresh(1);
                    if (videoDtos != null && videoDtos.size() > 0) {
                        // video is set only by a server response. If the first rows came from the
                        // database, or the last response carried no data, the next page is asked
                        // for. The total >= page check stops paging once page passes the reported
                        // page count.
                        if (video == null || video.data == null
                                || (video.data.pages != null && (video.data.pages.total >= page))) {
                            request(1, teacher_id, recent_video_ykvid);
                        } else {
                            // Example: with a reported total of 3, the third successful page
                            // leaves page at 4, so 3 >= 4 fails and paging ends. more_click_able
                            // stays false here, so the footer stays idle until a later network
                            // callback sets it true again.
                            customListView.onRefreshComplete();
                            customListView.getFooterView().setText("信息加载完毕");
                        }
                    } else {
                        // With no rows shown yet, the footer triggers a full reload instead of
                        // appending.
                        request(0, teacher_id, recent_video_ykvid);
                    }
                }
            }
        });
        customListView.showFooter(true);
        // The first load runs as soon as the adapter is set, with page still 1.
        request(0, teacher_id, recent_video_ykvid);
        return mGoogleCardsAdapter;
    }

    @Override
    public void onRefresh(CustomListView listView) {
        // page goes back to 1 so the server path starts from the first page; the database path
        // does not read page.
        customListView.setRefresh(0);
        page = 1;
        request(0, teacher_id, recent_video_ykvid);
    }

    /**
     * The parameters share names with the fields, and every caller passes those fields in.
     * needNewRequest has three outcomes. A non-empty list is shown directly. An empty list sends a
     * server request in replace mode. A null result sends a server request with the caller's mode.
     */
    private void request(int refrushormore, String teacher_id, String recent_video_ykvid) {
        try {

            TeacherLectureDbUtils.getList(activity);

        } catch (Exception e) {
            Utils.print(e);
        }
        // recent_video_ykvid is null when the teacher had no halls, so such teachers always go
        // straight to the server.
        if (activity != null && teacher_id != null && recent_video_ykvid != null) {
            List<HallDto> data = TeacherLectureDbUtils.needNewRequest(activity, teacher_id, recent_video_ykvid, teacher_course_count);
            if (data != null) {
                if (data.size() > 0) {
                    // Mode 1 appends the stored rows to the shown list; any other value replaces
                    // it.
                    if (refrushormore == 1) {
                        videoDtos.addAll(data);
                    } else {
                        videoDtos = data;
                    }
                    mGoogleCardsAdapter.setInfos(videoDtos);
                    // After stored rows are shown the guard stays false, so footer auto-loads do
                    // nothing until a network reply's callbacks reset it.
                    more_click_able = false;
                    customListView.onRefreshComplete();
                } else {
                    // An empty stored list reloads from the server in replace mode, whatever mode
                    // the caller asked for.
                    request(0);
                }
            } else {
                request(refrushormore);
            }
        } else {
            request(refrushormore);
        }
    }

    private void request(final int refrushormore) {
        this.refrushormore = refrushormore;
        try {
            RequestParams params = new RequestParams();
            params.put("limit", "10");
            // page is the next page to fetch. It starts at 1 and is reset only by onRefresh.
            params.put("page", page + "");
            if (teacher_id != null) {
                // Without a teacher_id the request is sent with no teacher filter.
                params.put("teacher_id", teacher_id);
            }
            Utils.getRequestParams(params);
            TwitterRestClient.get(API.getTeacherAllLectures, params, new MyResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    customListView.onRefreshComplete();
                    try {
                        video = Video.get(HallTeacherAllLecture.class, content);

                        // page advances only after a reply that has rows, so an empty or failed
                        // reply leaves the same page to be asked for next time. For example, page
                        // 2 returning 10 rows in mode 1 appends them and sets page to 3.
                        if (video != null && video.data != null && video.data.list != null && video.data.list.size() > 0) {
                            page = page + 1;
                            if (refrushormore == 1) {
                                videoDtos.addAll(video.data.list);
                            } else {
                                videoDtos = video.data.list;
                            }
                            // Each fetched page is saved under teacher_id, which feeds the
                            // database path of later requests.
                            TeacherLectureDbUtils.saveList(activity, video.data.list, teacher_id);
                        } else {
                            // An empty reply keeps the rows already shown and only shows a notice.
                            if (videoDtos.size() > 0) {
                                UilsBase.showMsgL(getActivity(), "已加载完成！");
                            } else {
                                UilsBase.showMsgL(getActivity(), "无数据");
                            }
                        }

                        mGoogleCardsAdapter.setInfos(videoDtos);
                        more_click_able = true;
                    } catch (Exception e2) {
                        Utils.print(e2);
                        more_click_able = true;
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    customListView.onRefreshComplete();
                    more_click_able = true;
                }

                @Override
                public void onFinish() {
                    // onFinish also stops the refresh indicator and resets the guard, whichever of
                    // success or failure came first.
                    customListView.onRefreshComplete();
                    super.onFinish();
                    more_click_able = true;

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Opens the teacher's profile from the header, using the application context and the teacher
     * fields set in the constructor.
     */
    class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Only the avatar and name views react; the listener is not attached to any other
            // view.
            if (v == iv_avatar || v == tv_name) {
                Utils_PersonInfo.RequestMainPersonInfoWithNameAndHeaderAvatarAndFlag(mContext, teacher_id, teacher_name, teacher_avatar);
            }

        }

    }
}
