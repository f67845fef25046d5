/*
 * Shows a paged list of invite records as a table: a fixed left column and a right part that
 * scrolls sideways, with the header and body scroll views wired to each other. The type read from
 * the layout attributes picks the layout, both row adapters and the endpoint. Construction
 * inflates and wires the views, then requests page 1. Each successful response appends to dataList
 * and refills both adapters from it, and a click on the load-more footer asks for the next page.
 * Outcomes are also posted as FragmentLoadEvent on the shared Otto bus, with a message that
 * depends on page, type and the current InviteHistoryViewPager tab.
 */
package com.norrovan.ma.yxy.qiater.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.adapter.BaseAdapterHelper;
import com.norrovan.ma.yxy.qiater.adapter.QuickAdapter;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.ListDataCenter;
import com.norrovan.ma.yxy.qiater.business.ResponseListener;
import com.norrovan.ma.yxy.qiater.fragment.InviteHistoryViewPager;
import com.norrovan.ma.yxy.qiater.models.InviteHistoryDto;
import com.norrovan.ma.yxy.qiater.models.InviteHistoryListItemDto;
import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.utils.UtilTools;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.utils.otto.BusProvider;
import com.norrovan.ma.yxy.qiater.utils.otto.FragmentLoadEvent;
import com.loopj.android.http.RequestParams;
import com.squareup.otto.Produce;

import java.util.ArrayList;
import java.util.List;

/**
 * Both adapters get the same dataList, so row i on the left and row i on the right describe the
 * same record.
 */
public class LeftRightScrollView extends LinearLayout implements ResponseListener<ResultDto>{
	
	/**
	 * These values are compared with the integer read in init. Any other value inflates no layout
	 * and builds no adapters.
	 */
	public static final int TYPE_REGISTER = 0;//注册邀请
	
	public static final int TYPE_KJJY = 1;//家园邀请
	
	/**
	 * Stays 0, TYPE_REGISTER, when the one-argument constructor is used, because that path skips
	 * init.
	 */
	private int type;
	
	private View mContentView;
	
	private LinearLayout leftContainerView;
	private ListView leftListView;
	
	private LinearLayout rightContainerView;
	private ListView rightListView;
	
	private Context context;
	
	private SyncHorizontalScrollView titleHorsv;
	private SyncHorizontalScrollView contentHorsv;
	
	
	private QuickAdapter<InviteHistoryListItemDto> leftAdapter;
	private QuickAdapter<InviteHistoryListItemDto>  rightAdapter;
	
	
	
	
	
	/**
	 * Grows by each page received and is not cleared anywhere here, so after page n it holds the
	 * records of pages 1 through n.
	 */
	private List<InviteHistoryListItemDto> dataList = new ArrayList<>();// 所有的邀请数据
	
	
	
	public LeftRightScrollView(Context context) {
		super(context);
		this.context = context;
		initViews(context, null);
	}
	
	public LeftRightScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context, attrs);
		// init must come before initViews, since initConfig and request both switch on type.
		initViews(context, null);
	}
	
	public LeftRightScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init(context, attrs);
		initViews(context, null);
	}
	
	private void init(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LeftRightScrollView);
		// Reads the first attribute of the styleable. An absent attribute gives 0, TYPE_REGISTER.
		type = typedArray.getInteger(0, 0);
		
	}
	
	private void initConfig() {
		switch (type) {
		case TYPE_REGISTER:
			// Inflating with this view as root attaches the layout here and returns the root, so
			// mContentView is this LinearLayout itself.
			mContentView = LayoutInflater.from(context).inflate(R.layout.layout_left_right_view_register, this);
			
			
			leftAdapter = new QuickAdapter<InviteHistoryListItemDto>(context, R.layout.layout_left_item_register) {
				@Override
				protected void convert(BaseAdapterHelper helper, InviteHistoryListItemDto item) {
					String name = "";
					if (item != null && item.user != null && !TextUtils.isEmpty(item.user.name)) {
						name = item.user.name;
					}
					String mobile = "";
					if (item != null && item.user != null && item.user.contact != null && !TextUtils.isEmpty(item.user.contact.mobile)) {
						mobile = item.user.contact.mobile;
					}
					String info = "";
					// Name and mobile are joined on two lines when both are present. A name with
					// an empty mobile gives just the name, and both empty leaves the cell blank.
					if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(mobile)) {
						info = name + "\n" + mobile;
					} else if (!TextUtils.isEmpty(name) && TextUtils.isEmpty(mobile)) {
						info = name;
					} else if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(mobile)) {
						info = mobile;
					}
					helper.setText(R.id.tv_left_right_view_left_item, info);
				}
			};
			
			rightAdapter = new QuickAdapter<InviteHistoryListItemDto>(context, R.layout.layout_right_item_8) {
				@Override
				protected void convert(BaseAdapterHelper helper, InviteHistoryListItemDto item) {
					if (item != null) {
						String opened_ydzhang_time = "";
						String register_date = "";
						if (!TextUtils.isEmpty(item.opened_ydzhang_time)) {
							opened_ydzhang_time = item.opened_ydzhang_time;
						}
						try {
							if (item.user != null && !TextUtils.isEmpty(item.user.register_date)) {
								// Keeps the part before the first space, so "D T" becomes "D".
								// With no space, indexOf gives -1 and substring throws; the catch
								// then leaves register_date empty.
								register_date = item.user.register_date.substring(0, item.user.register_date.indexOf(" "));
							}
						} catch (Exception e) {
						}
						
						// Labels are added only to non-empty parts, so a missing value adds no
						// stray label and no extra line.
						if (!TextUtils.isEmpty(opened_ydzhang_time)) {
							opened_ydzhang_time = "开通：" + opened_ydzhang_time;
						}
						if (!TextUtils.isEmpty(register_date)) {
							register_date = "建账：" + register_date;
						}
						String time = "";
						if (!TextUtils.isEmpty(opened_ydzhang_time) && !TextUtils.isEmpty(register_date)) {
							time = opened_ydzhang_time + "\n" + register_date;
						} else if (!TextUtils.isEmpty(opened_ydzhang_time) && TextUtils.isEmpty(register_date)) {
							time = opened_ydzhang_time;
						} else if (TextUtils.isEmpty(opened_ydzhang_time) && !TextUtils.isEmpty(register_date)) {
							time = register_date;
						}
						
						// The counts are turned into text with + "" so each setText call receives
						// a String.
						helper.setText(R.id.register_right_item_0, time)
								.setText(R.id.register_right_item_1, item.opened_ydzhang_total)
								.setText(R.id.register_right_item_2, item.ydz_subscribe + "")
								.setText(R.id.register_right_item_3, item.ydz_migrate + "")
								.setText(R.id.register_right_item_4, item.ydz_create_accountbook + "")
								.setText(R.id.register_right_item_5, item.ydz_login_account + "")
								.setText(R.id.register_right_item_6, item.ydz_accountbook_voucher + "")
								.setText(R.id.register_right_item_7, item.ydz_total_credit + "");
					}
				}
			};
			
			
			break;
		case TYPE_KJJY:
			// Same attach-to-root inflation as the register case.
			mContentView = LayoutInflater.from(context).inflate(R.layout.layout_left_right_view_jiayuan, this);
			
			leftAdapter = new QuickAdapter<InviteHistoryListItemDto>(context, R.layout.layout_left_item_jiayuan) {
				@Override
				protected void convert(BaseAdapterHelper helper, InviteHistoryListItemDto item) {
					String name = "";
					if (item != null && item.user != null && !TextUtils.isEmpty(item.user.name)) {
						name = item.user.name;
					}
					// In this layout the left column carries only the name; the mobile number goes
					// to the first right-hand column.
					helper.setText(R.id.tv_left_right_view_left_item, name);
				}
			};
			
			
			rightAdapter = new QuickAdapter<InviteHistoryListItemDto>(context, R.layout.layout_right_item_3) {
				@Override
				protected void convert(BaseAdapterHelper helper, InviteHistoryListItemDto item) {
					if (item != null) {
						String mobile = "";
						if (item.user != null && item.user.contact != null && !TextUtils.isEmpty(item.user.contact.mobile)) {
							mobile = item.user.contact.mobile;
						}
						
						String reg_date = "";
						if (!TextUtils.isEmpty(item.reg_date)) {
							reg_date = item.reg_date;
						}
						String invite_type_str = "";
						if (!TextUtils.isEmpty(item.invite_type_str)) {
							invite_type_str = item.invite_type_str;
						}
						
						helper.setText(R.id.kjjy_right_item_0, mobile)
								.setText(R.id.kjjy_right_item_1, reg_date)
								.setText(R.id.kjjy_right_item_2, invite_type_str);
					}
				}
			};
			
			break;
		default:
			break;
		}
	}
	
	private void initViews(Context context, View convertView) {
		
		try {
			// initConfig has to run first: every lookup below reads from mContentView, and the
			// adapters it builds are set on the lists. Any exception in this block, such as from
			// an unknown type leaving mContentView null, stops the remaining setup, including the
			// first request.
			initConfig();
			
			invite_history_load_more = (RelativeLayout) mContentView.findViewById(R.id.invite_history_load_more);
			invite_history_load_more_text = (TextView) mContentView.findViewById(R.id.invite_history_load_more_text);
			invite_history_load_more_progess = (ProgressBar) mContentView.findViewById(R.id.invite_history_load_more_progess);
			
			invite_history_load_more.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Uses pages.total from the latest response as the page count. With total 3
					// and page 2, a click raises page to 3 and requests it; with page 3 it only
					// shows the done text. Clicks before any response has been parsed do nothing.
					if (inviteHistoryDto != null && inviteHistoryDto.data != null && inviteHistoryDto.data.pages != null) {
						if (inviteHistoryDto.data.pages.total > page) {
							page++;
							request(page, pagesize);
							invite_history_load_more_progess.setVisibility(View.VISIBLE);
						} else {
							invite_history_load_more_text.setText("加载完成");
							invite_history_load_more_progess.setVisibility(View.INVISIBLE);
						}
					}
					
				}
			});
			
			
			leftContainerView = (LinearLayout) mContentView.findViewById(R.id.left_container);
			leftListView = (ListView) mContentView.findViewById(R.id.left_container_listview);
			
			rightContainerView = (LinearLayout) mContentView.findViewById(R.id.right_container);
			rightListView = (ListView) mContentView.findViewById(R.id.right_container_listview);
			
			titleHorsv = (SyncHorizontalScrollView) mContentView.findViewById(R.id.title_horsv);
			contentHorsv = (SyncHorizontalScrollView) mContentView.findViewById(R.id.content_horsv);
			
			// Each scroll view is handed the other through setScrollView.
			titleHorsv.setScrollView(contentHorsv);
			contentHorsv.setScrollView(titleHorsv);
			
			
			leftListView.setAdapter(leftAdapter);
			// Called again from initData after every change to the rows.
			UtilTools.setListViewHeightBasedOnChildren(leftListView);
			
			rightListView.setAdapter(rightAdapter);
			UtilTools.setListViewHeightBasedOnChildren(rightListView);
			
			// The first request uses the field's initial page, 1.
			request(page, pagesize);
		} catch (Exception e) {
		}
		
		
	}
	
	private void initData() {
		if (dataList != null) {
			// Replaces the rows with the whole accumulated list, not only the newest page, so both
			// columns stay aligned.
			leftAdapter.replaceAll(dataList);
			UtilTools.setListViewHeightBasedOnChildren(leftListView);
			
			rightAdapter.replaceAll(dataList);
			UtilTools.setListViewHeightBasedOnChildren(rightListView);
		}
	}
	
	
	private RelativeLayout invite_history_load_more;
	private TextView invite_history_load_more_text;
	private ProgressBar invite_history_load_more_progess;
	
	
	/**
	 * Advanced by the footer click and rolled back by a failed later page. Page 1 is never
	 * requested again after construction.
	 */
	private int page = 1;
	private int pagesize = 20;
	
	/**
	 * The parameters shadow the fields of the same name; callers pass the fields.
	 */
	private void request(int page, int pagesize) {
		
		// Only later pages show the loading text; the first load leaves the footer text alone.
		if (page > 1 && invite_history_load_more_text != null) {
			invite_history_load_more_text.setText("加载中...");
		}
		
		ListDataCenter center = new ListDataCenter();
		RequestParams requestParams = new RequestParams();
		requestParams.put("page", page);
		requestParams.put("pagesize", pagesize);
		Utils.getRequestParams(requestParams);
		switch (type) {
		case TYPE_REGISTER:
			try {
				Utils.print("REQUEST:" + API.getInviteRegisterList + "?" + requestParams);
			} catch (Exception e) {
			}
			// Both types use task id 162. The callbacks here do not check the id beyond logging
			// it.
			center.getRequest(API.getInviteRegisterList, requestParams, 162, this);
			break;
		case TYPE_KJJY:
			try {
				Utils.print("REQUEST:" + API.getInviteJiayuanrList + "?" + requestParams);
			} catch (Exception e) {
			}
			center.getRequest(API.getInviteJiayuanrList, requestParams, 162, this);
			break;
		default:
			
			break;
		}
	}
	
	@Override
	public void onResponseStart(int taskId) {
		
	}
	
	/**
	 * Holds the last parsed response; the footer click and getTotalCount read its pages. A parse
	 * failure leaves the previous response in place.
	 */
	private InviteHistoryDto inviteHistoryDto;
	
	@Override
	public void onResponseSuccess(int taskId, ResultDto dto, String content) {
		// The done text is set first, and the branches below may replace it with the load-more
		// text.
		if (invite_history_load_more_text != null) {
			invite_history_load_more_text.setText("加载完成");
		}
		try {
			Utils.print(getClass().getSimpleName() + "--onResponseSuccess:" + "---taskId:" + taskId + "---content:" + content);
		} catch (Exception e) {
		}
		
		
		try {
			inviteHistoryDto = InviteHistoryDto.get(InviteHistoryDto.class, content);
		} catch (Exception e) {
		}
		
		if (inviteHistoryDto != null && inviteHistoryDto.data != null) {
			// A non-empty page is appended and shown. Only page 1 posts a load event, carrying an
			// empty message.
			if (inviteHistoryDto.data.list != null && inviteHistoryDto.data.list.size() != 0) {
				
				dataList.addAll(inviteHistoryDto.data.list);
				initData();
				
				try {
					if (page == 1) {
						try {
							BusProvider.getInstance().post(produceFragmentLoadEvent(true, ""));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
				}
				
				try {
					// Hides the spinner that the footer click showed for a later page.
					if (page > 1 && invite_history_load_more_progess != null) {
						invite_history_load_more_progess.setVisibility(View.INVISIBLE);
					}
				} catch (Exception e) {
				}
				
				try {
					if (inviteHistoryDto.data.pages != null) {
						// The footer stays in load-more mode while total is above the current
						// page. Example: total 2 after page 1 shows it; after page 2 it shows
						// done. Nothing here hides the footer again.
						if (inviteHistoryDto.data.pages.total > page) {
							invite_history_load_more.setVisibility(View.VISIBLE);
							invite_history_load_more_text.setText("加载更多");
						} else {
							
							invite_history_load_more_text.setText("加载完成");
						}
					}
				} catch (Exception e) {
				}
				
			} else if (inviteHistoryDto.data.list != null && inviteHistoryDto.data.list.size() == 0) {
				// An empty first page means there are no records at all. The message is sent only
				// when this view's tab is the current one: index 0 for register, 1 for jiayuan.
				// Otherwise the event carries an empty message.
				if (page == 1) {
					switch (type) {
					case TYPE_REGISTER:
						if (InviteHistoryViewPager.currIndex == 0) {
							try {
								BusProvider.getInstance().post(produceFragmentLoadEvent(true, "您目前没有注册邀请记录"));
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							try {
								BusProvider.getInstance().post(produceFragmentLoadEvent(true, ""));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						break;
					case TYPE_KJJY:
						if (InviteHistoryViewPager.currIndex == 1) {
							try {
								BusProvider.getInstance().post(produceFragmentLoadEvent(true, "您目前没有家园邀请记录"));
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							try {
								BusProvider.getInstance().post(produceFragmentLoadEvent(true, ""));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						break;
					default:
						
						break;
					}
				} else {
					// An empty later page reports a no-more message whatever tab is current. Page
					// is not rolled back here, unlike the failure path.
					switch (type) {
					case TYPE_REGISTER:
						try {
							BusProvider.getInstance().post(produceFragmentLoadEvent(true, "没有更多注册邀请记录"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case TYPE_KJJY:
						try {
							BusProvider.getInstance().post(produceFragmentLoadEvent(true, "没有更多家园邀请记录"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					default:
						
						break;
					}
				}
				
				
			}
		}
	}
	
	/**
	 * Left empty; all success handling is in the three-argument variant.
	 */
	@Override
	public void onResponseSuccess(int statusCode, int taskId, ResultDto dto, String content) {
		
	}
	
	@Override
	public void onResponseFailure(int taskId, String content) {
		// Resets the footer text so it no longer shows the loading text set in request.
		if (invite_history_load_more_text != null) {
			invite_history_load_more_text.setText("加载完成");
		}
		// Only a failed first page reports to the bus; failed later pages just reset the footer
		// text. Page is rolled back, so the next load-more asks for the failed page again.
		if (page == 1) {
			switch (type) {
			case TYPE_REGISTER:
				if (InviteHistoryViewPager.currIndex == 0) {
					try {
						BusProvider.getInstance().post(produceFragmentLoadEvent(true, "注册邀请记录加载失败"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						BusProvider.getInstance().post(produceFragmentLoadEvent(true, ""));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case TYPE_KJJY:
				if (InviteHistoryViewPager.currIndex == 1) {
					try {
						BusProvider.getInstance().post(produceFragmentLoadEvent(true, "家园邀请记录加载失败"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						BusProvider.getInstance().post(produceFragmentLoadEvent(true, ""));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				
				break;
			}
		} else {
			page--;
		}
	}
	
	/**
	 * Left empty; failure handling is in the two-argument variant.
	 */
	@Override
	public void onResponseFailure(int statusCode, int taskId, String content) {
		
	}
	
	@Override
	public void onResponseFinish(int taskId) {
		
	}
	
	
	@Produce
	public FragmentLoadEvent produceFragmentLoadEvent(boolean sucess, String desc) {
		// The first constructor argument is always true. The sucess argument becomes the second,
		// and type tags which list the event came from.
		return new FragmentLoadEvent(true, sucess, type, desc);
	}
	
	
	/**
	 * Reads pages.recordcount from the last parsed response. It is 0 before any response, and the
	 * catch also yields 0 when data or pages is null.
	 */
	public int getTotalCount() {
		int i = 0;
		if (inviteHistoryDto != null) {
			try {
				i = inviteHistoryDto.data.pages.recordcount;
			} catch (Exception e) {
			}
		}
		return i;
	}
}
