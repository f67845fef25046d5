/*
 * Shows one tab of the hall screen as a pull-to-refresh list that holds either the teacher list or
 * the albums, chosen by topicTitle. Both lists are fetched over HTTP and kept in static fields of
 * HallMainFragment, so any instance finds data already loaded and shows it without a new request.
 * setAdapter picks the branch once, and later refreshes (pull-down or stickToTopOrRefresh) go
 * through request(), which tests the same title. For albums, changeHallByClassify turns the shared
 * list into what this tab shows: the whole list, or only the entries whose topic title equals
 * topicTitle.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.activity.IndexHelpLectureActivity;
import com.norrovan.ma.yxy.qiater.adapter.HelpLectureAdapter;
import com.norrovan.ma.yxy.qiater.adapter.HelpTeacherListAdapter;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.CategoryModelServie;
import com.norrovan.ma.yxy.qiater.business.ModelListener;
import com.norrovan.ma.yxy.qiater.business.ModelMessage;
import com.norrovan.ma.yxy.qiater.business.MyResponseHandler;
import com.norrovan.ma.yxy.qiater.business.TwitterRestClient;
import com.norrovan.ma.yxy.qiater.interfaces.HallClassifySelectedListener;
import com.norrovan.ma.yxy.qiater.interfaces.StickToTopOrRefreshInteface;
import com.norrovan.ma.yxy.qiater.models.category.Category;
import com.norrovan.ma.yxy.qiater.models.hall.Hall;
import com.norrovan.ma.yxy.qiater.models.hall.HallData;
import com.norrovan.ma.yxy.qiater.models.hall.teacher.HallTeacherList;
import com.norrovan.ma.yxy.qiater.models.video.Video;
import com.norrovan.ma.yxy.qiater.utils.UilsBase;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.CustomListView;
import com.norrovan.ma.yxy.qiater.widget.HelpLectureTypeItem;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * Lint is silenced because the fragment has constructors that take arguments; the system only
 * calls the no-argument one when it recreates a fragment.
 */
@SuppressLint("ValidFragment")
public class HallFirstFragment extends BaseFragment implements
		CustomListView.OnRefreshListener, HelpLectureAdapter.HelpLectureAdapterListener, StickToTopOrRefreshInteface {

	CustomListView customListView;
	private boolean teacherListInitialized;
	private HelpLectureAdapter mGoogleCardsAdapter;

	private HelpTeacherListAdapter helpTeacherListAdapter;

	private TextView centerTitleView;
	private boolean more_click_able = true;
	private int refrushormore = 0;

	private String centerTitle = "";
	int position = 0;

	int page = 1;

	private PopupWindow window;

	private boolean popup = false;

	private Category category;

	private HallTeacherList hallTeacherList;

	private HelpLectureTypeItem lci;

	private String typeid;

	/** 要显示哪种分类的HallData */
	private String topicTitle = "所有专辑";

	private HallClassifySelectedListener hallSelectedListener;

	private int level;

	/** 获取全部数据的Hall */
	private Hall hall;

	/** 一个要显示的分类的HallData */
	private ArrayList<HallData> classifyHallDto = new ArrayList<HallData>();

	private int resId;

	public HallFirstFragment() {
		super();
	}

	/**
	 * Only this constructor also puts the title in the arguments bundle, so only a page built this
	 * way gets its title back in init() after being recreated.
	 */
	public HallFirstFragment(String topicTitle) {
		this.topicTitle = topicTitle;
		Bundle args = new Bundle();
		args.putString("topicTitle", topicTitle);
		setArguments(args);
	}

	/**
	 * Sets the fields only, with no arguments bundle, so init() has nothing to restore for a page
	 * built this way.
	 */
	public HallFirstFragment(String topicTitle, int resId) {
		this.topicTitle = topicTitle;
		this.resId = resId;
	}

	@Override
	public int getRootViewId() {
		// A resId of 0, the field default when the layout is not given, selects the shared
		// help-lecture layout.
		return resId == 0 ? R.layout.index_helplecture : resId;
	}

	@Override
	void init() {
		// A page the system makes again, with the no-argument constructor, gets its title back here.
		if (getArguments() != null) {
			topicTitle = getArguments().getString("topicTitle");
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the activity does not implement the interface, the ClassCastException is
			// swallowed and the listener stays null.
			hallSelectedListener = (HallClassifySelectedListener) activity;
		} catch (Exception e) {
		}
	}

	@Override
	ListAdapter setAdapter(final Context context, CustomListView listView) {
		customListView = listView;

		// Only an exact match on the teacher-video title gives the teacher list; every other
		// title, including the all-albums one, gives the album list.
		if (topicTitle.equals("讲师视频")) { // 讲师视频
			initTeacherList();
			return helpTeacherListAdapter;
		} else { // 其他专辑
			initVideoList();
			return mGoogleCardsAdapter;
		}

	}

	private void initVideoList() {
		// The adapter is built over the shared static album list, and the same adapter is also
		// returned to the caller.
		mGoogleCardsAdapter = new HelpLectureAdapter(getActivity(),
				HallMainFragment.hallDatas, imageLoader);
		mGoogleCardsAdapter.setHelpLectureAdapterListener(this);
		customListView.setAdapter(mGoogleCardsAdapter);
		customListView.setOnRefreshListener(this);
		customListView.setRefresh(0);
		customListView.showFooter(false);
		// A null or empty cache triggers a fetch; otherwise the cached data is filtered at once,
		// and onRefreshComplete ends the refresh state that setRefresh(0) started.
		if (HallMainFragment.hallDatas == null || HallMainFragment.hallDatas != null && HallMainFragment.hallDatas.size() == 0) {
			requestHall();
		} else {
			customListView.onRefreshComplete();
			changeHallByClassify();
		}
	}

	private void initTeacherList() {
		// Built once per instance and reused if setAdapter runs again, so it keeps pointing at the
		// teacher list it was created with until setInfos replaces it.
		if (helpTeacherListAdapter == null) {
			helpTeacherListAdapter = new HelpTeacherListAdapter(getActivity(),
					HallMainFragment.teacherDtos, imageLoader);
		}
		customListView.setAdapter(helpTeacherListAdapter);
		customListView.setOnRefreshListener(this);
		// The load-more callback is empty, so the teacher list never loads further pages.
		customListView.getMore(new CustomListView.LoadData() {

			@Override
			public void automLoadData() {

			}
		});

		// Same cache rule as the album list: fetch only when the shared teacher list is null or
		// empty.
		if (HallMainFragment.teacherDtos == null || HallMainFragment.teacherDtos != null && HallMainFragment.teacherDtos.size() == 0)
			requestTeacherList();
		else
			customListView.onRefreshComplete();
		customListView.showFooter(false);
	}

	@Override
	public void onRefresh(CustomListView listView) {
		customListView.setRefresh(0);
		request();
	}

	/**
	 * 请求专辑数据
	 */
	private void requestHall() {
		try {
			RequestParams requestParams = new RequestParams();
			Utils.getRequestParams(requestParams);
			// The album request sends hallCnt 2, while the teacher request sends 1.
			requestParams.put("hallCnt", "2");
			try {
				Utils.print("REQUEST:" + API.getVideoHall + "?"
						+ requestParams);
			} catch (Exception e) {
			}
			TwitterRestClient.get(API.getVideoHall, requestParams,
					new MyResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							// The refresh state is ended before parsing, so it ends even if
							// parsing throws.
							customListView.onRefreshComplete();
							try {
								hall = Hall
										.get(Hall.class, content);
								// Only a non-empty response replaces the shared list; an empty one
								// keeps what was cached and only shows a message.
								if (hall != null && hall.data != null && hall.data.size() > 0) {

									HallMainFragment.hallDatas = hall.data;
								} else {
									// The response can arrive after the fragment has left its
									// activity, so getActivity() is checked before a toast is
									// shown.
									if (getActivity() != null)
										UilsBase.showMsgL(getActivity(),
												"已加载完成！");
								}
								// Any title other than all-albums is filtered again against the
								// newly stored list.
								if (!topicTitle.equals("所有专辑")) {
									changeHallByClassify();
								} else
									mGoogleCardsAdapter
											.setInfos(HallMainFragment.hallDatas);
								more_click_able = true;
							} catch (Exception e) {
								// Parse errors are swallowed here, and the list keeps its earlier
								// content.
								more_click_able = true;
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							customListView.onRefreshComplete();
							if (getActivity() != null)
								UilsBase.showMsg(getActivity(), "网络不稳定，请重试！");
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			// A failure while building the request also ends the refresh state, so the spinner
			// does not stay on.
			customListView.onRefreshComplete();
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
	 * The background drawable, outside-touchable and focusable settings together let the popup be
	 * dismissed by touching outside it or pressing back; the popup is kept in the window field.
	 */
	private PopupWindow makePopupWindow(Context cx) {

		window = new PopupWindow(cx);

		cx.getResources();

		window.setWidth(LayoutParams.MATCH_PARENT);
		window.setHeight(LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setOutsideTouchable(true);

		window.setFocusable(true);

		return window;
	}

	public void requestCategory() {
		CategoryModelServie cms = new CategoryModelServie();
		cms.getCategoryInfo(new ModelListener() {
			@Override
			public void onFinish(ModelMessage message) {
			}

			@Override
			public void onFailure(Throwable error, String content) {
			}
		});
	}

	/**
	 * Called through the adapter listener set in initVideoList; it opens the second-level list and
	 * passes the title and classify as intent extras.
	 */
	@Override
	public void goSecondClass(String title, String classify) {
		Intent intent = new Intent(getActivity(), IndexHelpLectureActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("classify", classify);
		getActivity().startActivity(intent);
	}

	/**
	 * 按topicTitle筛选要显示的数据
	 * 
	 */
	public void changeHallByClassify() {
		// The teacher tab has nothing to filter, so it fetches the teacher list again.
		if (topicTitle.equals("讲师视频")) {
			requestTeacherList();
		} else {
			if (topicTitle.equals("所有专辑")) { // 所有专辑显示全数据
				mGoogleCardsAdapter.setInfos(HallMainFragment.hallDatas);
			} else {
				// Reads the shared album list directly, so it needs hallDatas to be loaded first.
				int length = HallMainFragment.hallDatas.size();
				// The same list object is reused for each filtering pass, so it is cleared first
				// to keep earlier results from piling up.
				classifyHallDto.clear();

				for (int i = 0; i < length; i++) {
					HallData hallData = HallMainFragment.hallDatas.get(i);
					// Exact string match; for example, 6 cached albums of which 2 carry this tab's
					// title leave 2 entries in classifyHallDto.
					if (topicTitle.equals(hallData.getTopicTitle())) {
						classifyHallDto.add(hallData);
					}
				}
				mGoogleCardsAdapter.setInfos(classifyHallDto);
			}
		}
	}

	/** 请求讲师列表 **/
	private void requestTeacherList() {
		try {

			RequestParams requestParams = new RequestParams();
			requestParams.put("hallCnt", "1");
			Utils.getRequestParams(requestParams);
			try {
				Utils.print("REQUEST:" + API.getTeacherList + "?"
						+ requestParams);
			} catch (Exception e) {
			}
			TwitterRestClient.get(API.getTeacherList, requestParams,
					new MyResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();

						}

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							customListView.onRefreshComplete();
							try {
								hallTeacherList = Video.get(
										HallTeacherList.class, content);

								if (hallTeacherList != null && hallTeacherList.data != null && hallTeacherList.data.size() > 0) {
									HallMainFragment.teacherDtos = hallTeacherList.data;
								} else {
									// On an empty response, the message depends on whether
									// teachers are already cached.
									if (HallMainFragment.teacherDtos.size() > 0)
										UilsBase.showMsgL(getActivity(), "已加载完成！");
									else
										UilsBase.showMsgL(getActivity(), "无数据");
								}
								// The adapter is bound to the shared list again whether or not
								// this response replaced it.
								helpTeacherListAdapter.setInfos(HallMainFragment.teacherDtos);
							} catch (Exception e) {
								Utils.print(e);
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							customListView.onRefreshComplete();
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ListView下拉刷新
	private void request() {
		if (topicTitle.equals("讲师视频")) {
			requestTeacherList();
		} else {
			requestHall();
		}
	}

	@Override
	public void stickToTopOrRefresh() {
		if (customListView != null) {
			// The first call while scrolled down only jumps to the top, and a call while already
			// at the top starts a refresh.
			if (customListView.getFirstVisiblePosition() == 0) {
				customListView.setRefresh(0);
				request();
			} else {
				customListView.setSelection(0);
			}
		}
	}

}
