/*
 * Shows the user's followed or favourited dynamics in a pull-to-refresh list, backed by the static
 * list dynamicDtos. setAdapter wires the adapter and the auto-load-more callback. On the first run
 * it restores the list from a JSON cache and fetches from the network only if the list is still
 * empty. request sends either a "newest" query that replaces the list or a "more" query that
 * appends to it, using the last item's rank as a cursor. onDestroy writes up to 20 items back to
 * that same cache. The more_click_able flag keeps load-more triggers from overlapping.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.DetailActivity;
import com.norrovan.ma.yxy.qiater.adapter.NewHomeAdapter;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.MyResponseHandler;
import com.norrovan.ma.yxy.qiater.business.TwitterRestClient;
import com.norrovan.ma.yxy.qiater.dialog.HomePopupWindow;
import com.norrovan.ma.yxy.qiater.models.DynamicDto;
import com.norrovan.ma.yxy.qiater.models.DynamicListDto;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.UilsBase;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.BroadcastAction;
import com.norrovan.ma.yxy.qiater.widget.CustomListView;
import com.norrovan.ma.yxy.qiater.widget.custom.TouchInterceptViewPager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class DynamicFavorFragment extends DynamicBaseFragment {

	protected Button mAddAnswer;
	protected String flag;

	protected String groupId = "";
	/**
	 * Gate shared by the auto-load callback and onItemClick so only one load-more request runs at
	 * a time; onSuccess, onFailure and onFinish all set it back to true.
	 */
	protected boolean more_click_able = true;
	protected String titleName = "我关注的";
	protected NewHomeAdapter mGoogleCardsAdapter;
	/**
	 * Static, so it is shared by every instance and outlives the fragment; the cache restore and a
	 * refresh replace it wholesale, while load-more appends to it.
	 */
	protected static List<DynamicDto> dynamicDtos = new ArrayList<DynamicDto>();
	public CustomListView customListView;
	protected TextView centerTitleView;
	boolean canable = true;
	HomePopupWindow menuWindow;
	private TouchInterceptViewPager viewPager;
	/**
	 * Static switch set from outside; onResume scrolls to the top once when it is set and the
	 * cache restore has already happened.
	 */
	public static boolean setSelectSwitch;

	protected SharedPreferences spNotify;
	/**
	 * Static flag set at the end of setAdapter and cleared in onFinish; if a request has not
	 * finished by the next onResume, that resume reloads the newest items.
	 */
	public static boolean refresh;

	private boolean firstRunning = true;

	public DynamicFavorFragment() {

	}

	public DynamicFavorFragment(Context context) {
		this.context = context;
	}

	public DynamicFavorFragment(TouchInterceptViewPager viewPager) {
		this.viewPager = viewPager;
	}

	@Override
	ListAdapter setAdapter(Context context,
			final CustomListView pullToRefreshListView) {
		customListView = pullToRefreshListView;
		mGoogleCardsAdapter = new NewHomeAdapter(getActivity(), dynamicDtos,
				imageLoader, 1, viewPager);
		pullToRefreshListView.setAdapter(mGoogleCardsAdapter);
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.setOnItemClickListener(this);
		// An empty list starts the header refresh indicator (state 0) so the user sees loading
		// before any data exists.
		if (dynamicDtos.size() == 0) {
			pullToRefreshListView.setRefresh(0);
		}

		pullToRefreshListView.getMore(new CustomListView.LoadData() {

			@Override
			public void automLoadData() {
				if (more_click_able) {
					more_click_able = false;
					pullToRefreshListView.setRefresh(1);
					// The rank of the last loaded item is the paging cursor; with 15 items the
					// cursor is dynamicDtos.get(14).rank.
					if (dynamicDtos != null && dynamicDtos.size() > 0) {
						request(groupId, 1,
								dynamicDtos.get(dynamicDtos.size() - 1).rank);
					} else {
						request(groupId, 1, "");
					}

				}

			}
		});
		// The cache is read only once per instance, so later adapter rebuilds keep the in-memory
		// list.
		if (firstRunning) {
			// on first use, show the cached list before the network answers
			firstRunning = false;
			String data = Utils.getIndexCatchInfo(getActivity(),
					"INDEX_CATCH_FAVOR");
			// getCatchData serialises a null list as the text "null", so that value is treated
			// like an empty cache.
			if (!("".equals(data) || data == null || "null".equals(data))) {
				Gson gson = new Gson();
				List<DynamicDto> retList = gson.fromJson(data,
						new TypeToken<List<DynamicDto>>() {
						}.getType());
				dynamicDtos = retList;
				if (dynamicDtos.size() > 0) {
					pullToRefreshListView.onRefreshComplete();
				}

				mGoogleCardsAdapter.setInfos(dynamicDtos);
			}
		}

		// Runs only when neither memory nor the cache supplied items, which avoids a duplicate
		// fetch after a successful restore.
		if (dynamicDtos.size() == 0) {
			request(groupId, 0, "");
		}
		refresh = true;
		pullToRefreshListView.showFooter(false);
		return mGoogleCardsAdapter;
	}

	@Override
	public SharedPreferences getSp() {
		return super.getSp();
	}

	@Override
	public void onRefresh(CustomListView refreshView) {
		// 加载最新
		customListView.setRefresh(0);
		request(groupId, 0, "");
	}

	@Override
	public void putProfile(RequestParams params) {
		params.put("profile", "favor");
		params.put("client_app_id", "1,7");

	}

	@Override
	protected void request(String groupId, final int refrushormore,
			final String lastID) {
		try {

			RequestParams params = new RequestParams();
			params.put("client_id", Constants.client_id);
			params.put("client_secret", Constants.client_secret);
			putProfile(params);
			Utils.getRequestParams(params);

			// Mode 0 loads the newest items and broadcasts NOTIFYCOUNT; mode 1 pages backwards by
			// sending the cursor with a "-" prefix, e.g. rank "123" becomes last_id "-123".
			if (refrushormore == 0) {
				// 加载最新
				getActivity().sendBroadcast(
						new Intent(BroadcastAction.NOTIFYCOUNT));
			} else if (refrushormore == 1) {
				params.put("last_id", "-" + lastID);

			}
			TwitterRestClient.get(API.getMyFollow, params,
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
								DynamicListDto dynamicListDto = DynamicListDto
										.get(DynamicListDto.class, content);
								// An empty or unparsable body never appends; on a refresh it
								// empties the list and tells the user there are no favourites yet.
								if (dynamicListDto != null
										&& dynamicListDto.data != null
										&& dynamicListDto.data.size() > 0) {
									if (refrushormore == 1) {
										dynamicDtos.addAll(dynamicListDto.data);
									} else {
										dynamicDtos = dynamicListDto.data;
									}
								} else {
									if (refrushormore == 0) {
										if (dynamicDtos != null) {
											// Removing the list from itself empties it in place,
											// so the adapter keeps the same list reference.
											dynamicDtos
													.removeAll(dynamicDtos);
											UilsBase.showMsg(DynamicFavorFragment.this.context, "您还没有添加任何收藏, 请添加!");
										}
									}
								}

								// Pushes whichever list is current, replaced or appended, into the
								// adapter.
								mGoogleCardsAdapter.setInfos(dynamicDtos, true);
							} catch (Exception e) {
							}
							more_click_able = true;

						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							customListView.onRefreshComplete();
							more_click_able = true;
							UilsBase.showMsg(DynamicFavorFragment.this.context, "网络不稳定，请重试！");
						}

						@Override
						public void onFinish() {
							super.onFinish();
							// onFinish follows success or failure and reopens load-more, clears
							// the reload flag and shows the footer again, which setAdapter hid.
							more_click_able = true;
							refresh = false;
							customListView.showFooter(true);
						}
					});
		} catch (Exception e) {
		}
	}

	@Override
	public int getIndex() {
		return 0;
	}

	@Override
	public String getCatchData() {
		List<DynamicDto> ret = null;
		// Caps the cache at 20 items: 35 items give the sublist 0–19, 7 items are stored whole,
		// and 0 items leave ret null, which serialises to "null".
		if (dynamicDtos.size() > 0 && dynamicDtos.size() >= 20) {
			ret = dynamicDtos.subList(0, 20);
		} else if (dynamicDtos.size() > 0 && dynamicDtos.size() < 20) {
			ret = dynamicDtos;
		}
		Gson gson = new Gson();
		return gson.toJson(ret);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The snapshot is taken at destroy time, so the next first run restores the most recent
		// list.
		String data = getCatchData();
		Utils.saveIndexCatchInfo(getActivity(), data, "INDEX_CATCH_FAVOR");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are two rows ahead of data indices, so position 2 is item 0; with 10
		// items, a tap at position 12 gives last == 10, the row after the data.
		int last = position - 2;
		if (more_click_able) {
			// A tap on the row after the last item loads more, using item last-1 as the cursor; on
			// an empty list the same row (position 2) triggers a full refresh instead.
			if (dynamicDtos.size() == last && last != 0) {
				more_click_able = false;
				customListView.setRefresh(1);
				request(groupId, 1, dynamicDtos.get(last - 1).rank);
				return;
			} else if (dynamicDtos.size() == (last) && last == 0) {
				more_click_able = false;
				request(groupId, 0, "");
			}

		}
		// Opens details only for a real data row; items whose app_id is 2 are not opened.
		if (dynamicDtos.size() > 0 && dynamicDtos.size() != last
				&& dynamicDtos.get(position - 2).app_id != 2) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), DetailActivity.class);
			DynamicDto dynamic = (DynamicDto) dynamicDtos.get(position - 2);
			intent.putExtra("appId", dynamic.app_id);
			intent.putExtra("message", dynamic);
			intent.putExtra("fromActivity", 5);
			intent.putExtra("fromFragment", 53);
			startActivity(intent);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		if (setSelectSwitch && !firstRunning) {
			customListView.setSelection(0);
			setSelectSwitch = false;
		}
		if (refresh) {
			customListView.setRefresh(0);
			request(groupId, 0, "");
			refresh = false;
		}
		mGoogleCardsAdapter.notifyDataSetChanged();
		// Applies a pending single-item change published through Constants, so an edit made on
		// another screen shows here.
		if (Constants.updateItem && Constants.dataItem != null) {
			mGoogleCardsAdapter.UpdateItemView(Constants.dataItem);
		}

	}
}
