/*
 * Shows one teacher's lectures in a paged list and refreshes or extends that list from the server.
 * setAdapter wires the adapter, the pull-to-refresh listener and the load-more callback to the
 * list, then issues the first request. request sends the page counter and teacher id, and its
 * response handler either replaces videoDtos (refresh) or appends to it (load more). The page
 * counter and the more_click_able guard are shared between these paths, so a load-more cannot
 * start while another request is in flight. share builds a share dialog from the teacher fields.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.adapter.PersonHomepageVideoAdapter;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.MyResponseHandler;
import com.norrovan.ma.yxy.qiater.business.TwitterRestClient;
import com.norrovan.ma.yxy.qiater.models.hall.HallDto;
import com.norrovan.ma.yxy.qiater.models.hall.teacher.HallTeacherAllLecture;
import com.norrovan.ma.yxy.qiater.models.video.Video;
import com.norrovan.ma.yxy.qiater.share.ShareModle;
import com.norrovan.ma.yxy.qiater.utils.CircularImage;
import com.norrovan.ma.yxy.qiater.utils.UilsBase;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.utils.Utils_PersonInfo;
import com.norrovan.ma.yxy.qiater.widget.CustomListView;
import com.norrovan.ma.yxy.qiater.widget.ShareGridView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * @Function 讲堂
 */
@SuppressLint("ValidFragment")
public class PersonHomepageVideoFragment extends BaseFragment implements CustomListView.OnRefreshListener {

	/**
	 * Created once in setAdapter; every successful response pushes the current videoDtos into it
	 * through setInfos.
	 */
	PersonHomepageVideoAdapter mGoogleCardsAdapter;

	private ListView listView;
	/**
	 * Replaced outright on refresh (it then holds the parsed response list), and appended to on
	 * load more.
	 */
	List<HallDto> videoDtos = new ArrayList<HallDto>();
	/**
	 * Last parsed response; the load-more check reads its page total to decide whether another
	 * page exists.
	 */
	private HallTeacherAllLecture video;
	private Context mContext;
	String teacher_avatar;
	String teacher_name;
	String teacherResume;
	String teacher_id;
	int teacher_course_count;
	/**
	 * Guard against overlapping requests: cleared when a load-more starts, and set again on
	 * success, failure or finish.
	 */
	private boolean more_click_able = true;

	private int refrushormore = 0;

	@Override
	public int getRootViewId() {
		return R.layout.video_favor_fragment;
	}

	@Override
	void init() {

	}

	@Override
	public void initOtherView(LayoutInflater inflater, View rootView) {

	}

	@Override
	void addHeaderView(ListView listView) {
	}

	/**
	 * @Function 获取分享内容和链接
	 */
	private void share() {
		try {
			ShareModle sm = new ShareModle();
			// Fills the share title from a string resource with the teacher name and course count.
			sm.title = mContext.getResources().getString(R.string.share_expression, teacher_name, teacher_course_count);
			// Joins name and resume and passes the result with a length of 130 to
			// Utils.getSubString.
			sm.description = Utils.getSubString(teacher_name + ":" + teacherResume, 130);
			sm.dataUrl = teacher_avatar;
			sm.setActionDataUrl(mContext.getResources().getString(R.string.share_url), teacher_id,
					1212, mContext.getResources().getString(R.string.app_flag));

			ShareGridView sgv = new ShareGridView(getActivity(), sm);
			sgv.setShareListener(new ShareGridView.OnShareSelectListener() {

				@Override
				public void onShareStart() {
				}

				@Override
				public void onShareComplete() {

					// Closes the share dialog only after a completed share; error and cancel leave
					// it open.
					if (mShareDialog != null && mShareDialog.isShowing())
						mShareDialog.dismiss();
				}

				@Override
				public void onShareError() {
				}

				@Override
				public void onShareCancel() {
				}
			});
			// Any exception in the try block is swallowed, so the dialog is then never shown.
			mShareDialog = new MaterialDialog.Builder(getActivity()).title("分享").negativeText("取消").customView(sgv, false)
					.build();
			mShareDialog.show();
		} catch (Exception e) {
		}
	}

	private MaterialDialog mShareDialog;

	CustomListView customListView;

	@Override
	ListAdapter setAdapter(Context context, final CustomListView listView) {
		// Kept in a field because the response handler and onRefresh use the list after this
		// method returns.
		customListView = listView;

		mGoogleCardsAdapter = new PersonHomepageVideoAdapter(getActivity(), videoDtos, imageLoader);

		customListView.setAdapter(mGoogleCardsAdapter);

		customListView.setOnRefreshListener(this);
		customListView.setRefresh(0);

		customListView.getMore(new com.norrovan.ma.yxy.qiater.widget.CustomListView.LoadData() {

			@Override
			public void automLoadData() {
				// If the flag is already false, a request is in flight and this trigger is
				// ignored.
				if (more_click_able) {
					more_click_able = false;
					customListView.setRefresh(1);
					if (videoDtos != null && videoDtos.size() > 0) {
						// A later page is requested while the server's page total is at least
						// the next page number, or when the last response carried no data;
						// page starts at 1 and is incremented after each non-empty response.
						if (video == null || video.data == null
								|| (null != video.data.pages && video.data.pages.total >= page)) {
							request(1);
						} else {
							/**
							 * 已加载完毕不需要最后加载
							 */
							UilsBase.showMsgL(getActivity(), "没有更多数据");
						}
					} else {
						// With no items loaded yet, a load-more trigger performs a full
						// (replacing) load instead.
						request(0);
					}
				}
			}
		});

		customListView.showFooter(false);
		// The first load sends page 1; a non-empty reply advances page to 2, so the next load-more
		// asks for page 2.
		request(0);

		return mGoogleCardsAdapter;
	}

	public PersonHomepageVideoFragment() {

	}

	float density;

	/**
	 * A null teacher id makes request leave out the teacher_id parameter.
	 */
	public PersonHomepageVideoFragment(String userID) {
		teacher_id = userID;

	}

	@Override
	public void onRefresh(CustomListView listView) {
		customListView.setRefresh(0);
		// Resets the page counter before request(0), so the reload starts at page 1 and its result
		// replaces the list.
		page = 1;
		request(0);
	}

	int position = 0;

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
	}

	/**
	 * Next page to fetch; it is advanced only when a response carries items.
	 */
	int page = 1;

	/**
	 * The response handler reads this parameter, 1 meaning append and anything else meaning
	 * replace.
	 */
	private void request(final int refrushormore) {
		this.refrushormore = refrushormore;
		try {
			final RequestParams requestParams = new RequestParams();
			requestParams.put("limit", "10");
			requestParams.put("page", "" + page);
			if (teacher_id != null) {
				requestParams.put("teacher_id", teacher_id);
			}
			// Passes the parameters to a shared helper before sending.
			Utils.getRequestParams(requestParams);
			try {
				Utils.print("REQUEST:" + API.getTeacherAllLectures + "?" + requestParams);
			} catch (Exception e1) {
			}
			TwitterRestClient.get(API.getTeacherAllLectures, requestParams, new MyResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					customListView.showFooter(true);
					customListView.footerIsLoading();
				}

				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					customListView.onRefreshComplete();
					try {
						customListView.showFooter(false);
						video = Video.get(HallTeacherAllLecture.class, content);

						if (video != null && video.data != null && video.data.pages != null) {
							// Publishes the server's total item count in a static field of
							// PersonalHomepageViewPager.
							PersonalHomepageViewPager.teacher_course_count = video.data.pages.count;
						}

						if (video != null && video.data != null && video.data.list != null && video.data.list.size() > 0) {
							// For example, page 2 returns ten items, page becomes 3, and the items
							// are appended when refrushormore is 1.
							page++;

							if (refrushormore == 1) {
								videoDtos.addAll(video.data.list);
							} else {
								videoDtos = video.data.list;
							}

						} else {
							// An empty page with items already shown means the end was reached; an
							// empty first load instead shows the footer with setHas(0).
							if (videoDtos.size() > 0) {
								UilsBase.showMsgL(getActivity(), "已加载完成！");
							} else {
								customListView.showFooter(true);
								customListView.setHas(0);
							}
						}
						// Runs for both the non-empty and empty branches, so the adapter always
						// gets the current list reference.
						mGoogleCardsAdapter.setInfos(videoDtos);
						more_click_able = true;
					} catch (Exception e) {
						Utils.print(e);
						more_click_able = true;
					}

				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					// On failure the list, the page counter and the footer-loading state stay as
					// they were, except that the footer is hidden.
					customListView.showFooter(false);
					customListView.onRefreshComplete();
					more_click_able = true;
				}

				@Override
				public void onFinish() {
					super.onFinish();
					// Resets the guard here as well, so the list is not blocked if neither success
					// nor failure did it.
					more_click_able = true;
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	String recent_video_ykvid;

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	Activity activity;

	private ImageView iv_share_btn;

	private TextView tv_course_count;

	private CircularImage iv_avatar;

	private TextView tv_name;

	private String classify;

	class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			// A tap on the avatar or name view opens the person-info screen for this teacher,
			// passing the id, name and avatar.
			if (v == iv_avatar || v == tv_name) {
				Utils_PersonInfo.RequestMainPersonInfoWithNameAndHeaderAvatarAndFlag(mContext, teacher_id,
						teacher_name, teacher_avatar);
			}
		}
	}
}
