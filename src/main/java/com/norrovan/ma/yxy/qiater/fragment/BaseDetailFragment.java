/*
 * Shows one message and its paged replies in a list, loading data over HTTP through
 * TwitterRestClient and pushing the parsed replies into a DetailAdapter. init takes the message id
 * from the launching intent, setAdapter wires the list and fires the first refresh, and request
 * either replaces the reply list (refresh) or appends to it (load more), depending on a mode value
 * that the response callback captures. A full-message refresh also swaps in the server copy of
 * dynamicDto and calls initHeadView. The more_click_able flag stops overlapping loads, and every
 * response callback sets it back. Tapping a row, the bottom footer or the like label leads to
 * login, the reply editor or a like/unlike post.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norrovan.android.lib.face.ExpressionUtil;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.TopicActivity;
import com.norrovan.ma.yxy.qiater.adapter.DetailAdapter;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.LoginModel;
import com.norrovan.ma.yxy.qiater.business.MyResponseHandler;
import com.norrovan.ma.yxy.qiater.business.ResponseListener;
import com.norrovan.ma.yxy.qiater.business.TwitterRestClient;
import com.norrovan.ma.yxy.qiater.dialog.MyProgressDialog;
import com.norrovan.ma.yxy.qiater.fragment.join.JoinActivity;
import com.norrovan.ma.yxy.qiater.models.DataDto;
import com.norrovan.ma.yxy.qiater.models.DynamicDto;
import com.norrovan.ma.yxy.qiater.models.DynamicItemDto;
import com.norrovan.ma.yxy.qiater.models.Reply;
import com.norrovan.ma.yxy.qiater.models.ReplyListDto;
import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.models.TopicDto;
import com.norrovan.ma.yxy.qiater.sharepic.PublishedActivity;
import com.norrovan.ma.yxy.qiater.utils.CircularImage;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.FileUtils;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.CommentView;
import com.norrovan.ma.yxy.qiater.widget.CustomListView;
import com.norrovan.ma.yxy.qiater.widget.CustomListView.LoadData;
import com.norrovan.ma.yxy.qiater.widget.CustomListView.OnRefreshListener;
import com.norrovan.ma.yxy.qiater.widget.HorizontalListView;
import com.norrovan.ma.yxy.qiater.widget.LoginOrRegisterView;
import com.norrovan.ma.yxy.qiater.widget.TopicTextView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The ValidFragment lint check is suppressed because the class also has a constructor that takes
 * an argument.
 */
@SuppressLint("ValidFragment")
abstract public class BaseDetailFragment extends BaseFragment implements OnItemClickListener,OnRefreshListener,ResponseListener<ResultDto>,LoginOrRegisterView.OnItemSelectListener
{
	/**
	 * Static, so it is shared by every instance: once something sets it to true, the next onResume
	 * of any detail fragment clears it and runs a full refresh with request(0, "").
	 */
	public static boolean isrefresh = false;
	/**
	 * Selects the list layout. With 0 the list has two rows above the replies, and a refresh
	 * fetches the whole message; any other value means one row above the replies and a refresh
	 * uses the reply-only endpoint. With flag 0, position 2 is reply index 0; otherwise position 1
	 * is.
	 */
	int flag = 0;
	DetailAdapter adapter;
	ImageLoadingListener animateFirstListener;
	private RelativeLayout bootomview;
	private MyProgressDialog progressDialog;
	String detail_id;
	String url_detail_id;
	DynamicDto dynamicDto;
	/**
	 * The list that DetailAdapter shows; a refresh replaces this reference and load more appends
	 * to it, so adapter.setInfos must run after either one to keep the adapter in step.
	 */
	List<Reply> replyDtos = new ArrayList<Reply>();
	private CustomListView listView;
	/** 刷新或more,0刷新，1more */
	int refrushormore = 0;
	/**
	 * Busy flag: it is cleared before a load more or a list-tap load, so a second scroll or tap
	 * cannot start an overlapping request; success, failure and finish each set it back to true.
	 */
	boolean more_click_able = true;
	/**
	 * The integer "appId" intent extra as a string, "1" when the extra is absent; it is set in
	 * init before setAdapter passes it to DetailAdapter.
	 */
	String app_id="";

	ImageView blog_imgbg;
	TextView blog_content;
	TextView blog_title;
	TextView blog_time;
	TextView blog_autor_time;
	ImageView blog_image;

	TextView answer_count;
	TextView answer_name;
	TextView answer_replycount;
	TextView answer_create_time;
	TextView answer_content;
	

	TextView lecture_content;
	TextView lecture_title;
	TextView lecture_starttime;
	TextView lecture_endtime;
	TextView lecture_author;
	TextView lecture_count;
	ImageView lecture_imageview;

	ImageView dynamic_imageview;
	EmojiconTextView dynamic_title;
	CircularImage dynamic_head;
	TextView dynamic_create_time;
	TextView dynamic_author_name;

	HorizontalListView grid;

	EditText editText;
	private CommentView view;

	/** 我来评论 */
	TextView addAnswer;
	TopicTextView topic;
	TextView topics;

	/**
	 * Must run before setTopicValue, which uses both views. A tap on the first topic label opens
	 * TopicActivity with the topic list stored on that view, cast to Serializable so it fits in an
	 * intent extra.
	 */
	void addTopic(View convertView) {
		topic = (TopicTextView) convertView.findViewById(R.id.index_topic);
		topic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				intent.setClass(getActivity(), TopicActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("topics", (Serializable)topic.getTopics());
				getActivity().startActivity(intent);
			}
		});
		topics =  (TextView) convertView.findViewById(R.id.topics);
		
	}
	/**
	 * Shows the first topic as "#title"; with two or more topics the second view lists every
	 * title, so titles A and B give "#A #B " with a trailing space. A null or empty list hides
	 * both views; with exactly one topic the second view keeps its old visibility.
	 */
	void setTopicValue(List<TopicDto> topicDtos) {
		if(topicDtos!=null&& topicDtos.size()>0) {
			topic.setVisibility(View.VISIBLE);
			topic.setText("#"+topicDtos.get(0).title);
			topic.setTopics(topicDtos);
			if(topicDtos.size()>1){
				topics.setVisibility(View.VISIBLE);
				String names ="";
				for(int i=0;i<topicDtos.size();i++){
					names += "#"+topicDtos.get(i).title+" ";
				}
				topics.setText(names);
				
			}
		}
		else {
			topic.setVisibility(View.GONE);
			topics.setVisibility(View.GONE);
		}
	}
	private boolean isReply = true;
	private boolean isLibrary = false;
	/**
	 * The empty constructor leaves isLibrary false; only the one-argument form sets it.
	 */
	public BaseDetailFragment() {
		
	}
	public BaseDetailFragment(boolean isLibrary) {
		this.isLibrary = isLibrary;
	}
	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
	@Override
	public int getRootViewId() {
		return R.layout.detail_list_fragment;
	}
	
	@Override
	void init() {
		
		// Each source of the message id sits in its own try, so a missing extra or data URI just
		// leaves that field null. A null data string or one without "message/" throws and is
		// ignored; data "x/message/abc" yields "abc".
		try{
			dynamicDto = (DynamicDto) getActivity().getIntent()
					.getSerializableExtra("message");
		}
		catch(Exception e1){}
		
		try {
			detail_id = getActivity().getIntent().getStringExtra("DETAILID");
		} catch (Exception e) {
		}
		try {
			url_detail_id = getActivity().getIntent().getDataString().split("message/")[1];

		} catch (Exception e) {
		}
		
		app_id = getActivity().getIntent().getIntExtra("appId", 1)+"";

		bootomview = (RelativeLayout) getActivity().getLayoutInflater().inflate(
				R.layout.bootom_addreply, null, true);
		bootomview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login state comes from an auth.property file in the app's files dir. When logged
				// in, it opens PublishedActivity in reply mode for dynamicDto.id if the DTO
				// exists, else for detail_id if non-empty, else for url_detail_id.
				if(LoginModel.needLogin(getActivity().getFilesDir() + "/auth.property")){
					// 未登录状态
					if(getActivity()!=null){
						Utils.goToLogin(getActivity(),false);
					}
				}
				else {
					Intent intent = new Intent();
					intent.setClass(getActivity(), PublishedActivity.class);
					intent.putExtra("REPLY", "reply");
					if(dynamicDto!=null){
						intent.putExtra("REPLY_MESSAGEID", dynamicDto.id);						
					}
					else if(!TextUtils.isEmpty(detail_id)){
						intent.putExtra("REPLY_MESSAGEID", detail_id);						
					}else {
						intent.putExtra("REPLY_MESSAGEID", url_detail_id);
					}
					getActivity().startActivity(intent);
				}
			}
		});
		addFootItemView(bootomview);
		animateFirstListener = new AnimateFirstDisplayListener();

	}

	ImageView navBack;
	RelativeLayout bg;
	/***
	 * 初始化View
	 */
	@Override
	public void initOtherView(LayoutInflater inflater, View curent) {
		navBack = (ImageView) curent.findViewById(R.id.nav_back);
		bg = (RelativeLayout) curent.findViewById(R.id.bg);
		// Not every layout has these views, hence the null check; back finishes the activity with
		// the tran_in/tran_out animation pair.
		if (navBack != null) {
			navBack.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					getActivity().finish();
					getActivity().overridePendingTransition(R.anim.tran_in,
							R.anim.tran_out);
				}
			});
		}
	}
	/**
	 * 设置表情按钮显示状态
	 * @param visiable
	 */
	public void setFaceButtonVisiable(int visiable){
		view.setFaceButtonVisiable(visiable);
	}
	@Override
	ListAdapter setAdapter(Context context,final CustomListView listView) {
		this.listView = listView;
		adapter = new DetailAdapter(context,
				replyDtos,imageLoader,app_id,dynamicDto);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		listView.setRefresh(0);
		listView.getMore(new LoadData() {

			@Override
			public void automLoadData() {
				// Auto load more pages from the last reply's _id, so reply ids a, b, c send
				// last_reply=c; with no replies yet the cursor is empty.
				if (more_click_able) {
					more_click_able = false;
					listView.setRefresh(1);
					if (replyDtos != null && replyDtos.size() > 0) {
						request(1, replyDtos.get(replyDtos.size() - 1)._id);
						

					} else {
						request(1, "");
					}
				}
			}
		});
		listView.getFooterBgView().setBackgroundColor(Color.TRANSPARENT);
		listView.getFooterLayoutView().setBackgroundColor(Color.TRANSPARENT);
		request(0, "");
		return adapter;
	}
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		onListViewItemClick(v, position, id);
	}
	/**
	 * Shared by onListItemClick and onItemClick. An index equal to the reply count means the
	 * tapped row is the one after the last reply: with replies it loads more and returns; with
	 * none (index 0) it refreshes and falls through. Example: flag 0 and 5 replies, position 7
	 * gives index 5 and loads after replyDtos.get(4)._id.
	 */
	public void onListViewItemClick(View v, int position, long id){
		if (flag == 0) {
			int index = position - 2;
			if (more_click_able) {
				// 点击more
				if (replyDtos.size() == index && index != 0) {
					more_click_able = false;
					getCustomListView().setRefresh(1);
					request(1, replyDtos.get(index - 1)._id);
					
					return;
				}
				// 点击刷新
				else if (replyDtos.size() == index && index == 0) {
					more_click_able = false;
					request(0, "");
				}
			}
			// With at least one reply loaded, a tap sends a logged-out user to JoinActivity and
			// otherwise opens the reply editor with the reply author's name.
			if (replyDtos.size() > 0) {
				// 跳转到回复或跳转到登录界面
				if (LoginModel.needLogin(getActivity().getFilesDir() + "/auth.property")) {
				
					// to login View
					Intent intent = new Intent(getActivity(),JoinActivity.class);
					// The "switch" extra is 2 when a non-third-party login has a stored email or
					// mobile username; in every other case, including an exception while reading
					// preferences, it is 0.
					try
					{
						SharedPreferences sp = getActivity().getSharedPreferences(Constants.THIRD_LOGION, Context.MODE_PRIVATE);
						boolean isThird = sp.getBoolean(Constants.ISTHIRD, false);
						if(!isThird && !Constants.isThirdPlatform)
						{
							// 不是第三方登录的情况
							SharedPreferences generalSp = getActivity().getSharedPreferences(Constants.GENERAL_FILE, Context.MODE_PRIVATE);
							String username = generalSp.getString(Constants.LOGIN_EMAIL_MOBILE, "");
							if(TextUtils.isEmpty(username))
							{
								// 邮箱为空，则去取手机号
								username = generalSp.getString(Constants.MOBILE, "");
							}
							if(TextUtils.isEmpty(username))
							{
								 intent.putExtra("switch", 0);
							}
							else
							{
								intent.putExtra("switch", 2);
							}
						}
						else
						{
								intent.putExtra("switch", 0);
						}
					}
					catch(Exception e)
					{
						Utils.print(e);
						intent.putExtra("switch", 0);
					}
					intent.putExtra("fromActivity", 5);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.tran_in,
							R.anim.tran_out);
				} else {
					try {
						Intent intent = new Intent();
						intent.setClass(getActivity(), PublishedActivity.class);
						intent.putExtra("REPLY", "reply");
						intent.putExtra("REPLYPERSON",
								replyDtos.get((int) id).author_name);
						if(dynamicDto!=null){
							intent.putExtra("REPLY_MESSAGEID", dynamicDto.id);						
						}
						else if(!TextUtils.isEmpty(detail_id)){
							intent.putExtra("REPLY_MESSAGEID", detail_id);						
						}else {
							intent.putExtra("REPLY_MESSAGEID", url_detail_id);
						}
						getActivity().startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			// One row sits above the replies in this mode, so position 1 is reply index 0; the
			// load-more and refresh checks otherwise match the flag 0 branch.
			int index = position - 1;
			if (more_click_able) {
				// 点击more
				if (replyDtos.size() == index && index != 0) {
					more_click_able = false;
					getCustomListView().setRefresh(1);
					request(1, replyDtos.get(index - 1)._id);
					return;
				}
				// 点击刷新
				else if (replyDtos.size() == index && index == 0) {
					more_click_able = false;
					request(0, "");
				}
			}
			if (replyDtos.size() > 0) {

				// 跳转到回复
				try {
					Intent intent = new Intent();
					intent.setClass(getActivity(), PublishedActivity.class);
					intent.putExtra("REPLY", "reply");
					// The reply is looked up by index, so the name comes from the tapped reply.
					// An out-of-range index throws IndexOutOfBoundsException, which the empty
					// catch hides.
					intent.putExtra("REPLYPERSON",
							replyDtos.get(index).author_name);
					if(dynamicDto!=null){
						intent.putExtra("REPLY_MESSAGEID", dynamicDto.id);						
					}
					else if(!TextUtils.isEmpty(detail_id)){
						intent.putExtra("REPLY_MESSAGEID", detail_id);						
					}else {
						intent.putExtra("REPLY_MESSAGEID", url_detail_id);
					}
					getActivity().startActivity(intent);
				} catch (Exception e) {
				}
			}
		}
	}

	// 请求数据
	public void request(final int refrushormore, String lastID) {
		// Mode 1 fetches the next reply page after lastID from getMyFollow/<id>/reply; mode 0
		// fetches the whole message with reply_expanded=0 when flag is 0, or the reply list
		// otherwise. The mode is stored and also captured by the callback, which decides between
		// append and replace.
		this.refrushormore = refrushormore;
		String id = "";
		// Id priority: a non-empty dynamicDto.id, then detail_id, then url_detail_id; when none is
		// set, no request is sent and more_click_able stays as the caller left it.
		if (dynamicDto != null && !TextUtils.isEmpty(dynamicDto.id)) {
			id = dynamicDto.id;
		} else if (!TextUtils.isEmpty(detail_id)) {
			id = detail_id;
		} else if (!TextUtils.isEmpty(url_detail_id)) {
			id = url_detail_id;
		}
		if (TextUtils.isEmpty(id)) {
			return;
		}
		String URL = "";
		RequestParams requestParams = new RequestParams();
	
		// Shared parameters go into the same object before the mode-specific ones are added.
		Utils.getRequestParams(requestParams);
		if (refrushormore == 1) {
			URL = API.getMyFollow + "/" + id +"/reply";
			requestParams.put("last_reply", lastID);
		} else if (refrushormore == 0) {
			if (flag == 0) {
				isReply = false;
				URL = API.getMyFollow + "/" + id;
				requestParams.put("reply_expanded", "0");
			}
			else {
				URL = API.getMyFollow + "/" + id +"/reply";
			}
		}
		try {
			Utils.print("REQUEST:"+URL+"?"+requestParams);
		} catch (Exception e) {
		}
		try {
			TwitterRestClient.get(URL, requestParams, new
					MyResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
						}
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							// Load more appends a non-empty page and ends the footer spinner; an
							// empty page calls listView.setHas(0) instead. A parse exception is
							// swallowed and leaves the list unchanged.
							if (refrushormore == 1) {
								try {
									ReplyListDto replyListDto = ReplyListDto
											.get(ReplyListDto.class, content);
									
									if (replyListDto != null
											&& replyListDto.data.replies != null
											&& replyListDto.data.replies.size() > 0) {
										replyDtos
												.addAll(replyListDto.data.replies);
										getCustomListView().onRefreshComplete();
										
									} else {
										listView.setHas(0);
									}
								} catch (Exception e) {
								}
							} else if (refrushormore == 0) {
								getCustomListView().onRefreshComplete();
								// initHeadView runs on the new dynamicDto before the replies are
								// touched, so the header updates even when there are no replies.
								// The reply list is reversed in place, so [r3, r2, r1] becomes
								// [r1, r2, r3]. With no replies the old list stays and setHas(0)
								// is called.
								if (flag == 0) {
									DynamicItemDto dynamicItemDto = DynamicItemDto
											.get(DynamicItemDto.class, content);
									if (dynamicItemDto != null) {
										BaseDetailFragment.this.dynamicDto = dynamicItemDto.data;
										initHeadView();
										if (dynamicItemDto.data != null
												&& dynamicItemDto.data.replies != null
												&& dynamicItemDto.data.replies
														.size() > 0) {
											List<Reply> replies = dynamicItemDto.data.replies;
											Collections.reverse(replies);
											replyDtos = replies;
										} else {
											listView.setHas(0);

										}
									}
								} else {
									try {
										ReplyListDto replyListDto = ReplyListDto
												.get(ReplyListDto.class,
														content);
										if (replyListDto != null
												&& replyListDto.data.replies != null
												&& replyListDto.data.replies
														.size() > 0) {
											replyDtos = replyListDto.data.replies;
										} else {
											listView.setHas(0);
										}
									} catch (Exception e) {
									}
								}
							}

							// Runs after either mode has been parsed and pushes whichever list
							// replyDtos now points to into the adapter; onFinish reopens
							// more_click_able a second time.
							adapter.setInfos(replyDtos);
							more_click_able = true;
						}
						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							// Only a refresh ends the pull header on failure; a failed load more
							// just reopens more_click_able.
							if (refrushormore == 0) {
								getCustomListView().onRefreshComplete();
							}
							more_click_able = true;
						}
						@Override 
						public void  onFinish() {
							super.onFinish();
							more_click_able = true;
						}
					});
		
		} catch (Exception e1) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (navBack != null) {
			// Applies the skinned back-button drawable named "common_btn_back" again on every
			// resume.
			FileUtils.CheckSkinSet(getActivity(), navBack, "common_btn_back");
		}
		if (bg != null) {
		}
		if (isrefresh) {
			isrefresh = false;
			request(0, "");
		}
		// Redraws the rows on every resume, even when no request was sent.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh(CustomListView listView) {
		// Pull-to-refresh puts the list into mode 0 and reloads from the start.
		listView.setRefresh(0);
		request(0, "");
	}


	/**
	 * Posts body as a reply to dynamicDto.id, or to detail_id when there is no DTO; url_detail_id
	 * is not used here. On a parsed success response it refreshes the list, shows a toast, clears
	 * editText and calls commentSuccess.
	 */
	protected void  sendComment(String body){
		
		try {
			RequestParams requestParams = new RequestParams();
			if(dynamicDto!=null){
				requestParams.put("message_id", dynamicDto.id);	
			}
			else {
				requestParams.put("message_id", detail_id);
			}
			//处理表情
			String zhengze = "\\[{1}f[0-1]{1}[0-9]{2}]{1}";  //[f000]
			String bodyfaces = body;
			try {
				bodyfaces = ExpressionUtil.getFaceToString(getActivity(), body, zhengze);
			} catch (Exception e) {
			}
			requestParams.put("body", bodyfaces);
			Utils.getRequestParams(requestParams);
		TwitterRestClient.post(API.postReplyMessage, requestParams,
				new MyResponseHandler()
		{

			@Override
			public void onStart() {
				 // The dialog is created here and dismissed in onFinish, so onFinish depends on
				 // onStart having run first.
				 progressDialog = new MyProgressDialog(getActivity(), R.style.CustomProgressDialog,"评论发送中...");
				progressDialog.show();
				super.onStart();
			}
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				ResultDto result = null;
				try{
					result = ResultDto.get(ResultDto.class, content);
					
				}catch(Exception e){
					e.printStackTrace();
				}
				// A response that fails to parse or has success false shows no toast and leaves
				// the typed text in place.
				if(result!=null && result.success){
					request(0,"");
					Toast.makeText(getActivity(), "评论成功！",
							Toast.LENGTH_LONG).show();
					editText.setText("");
					commentSuccess();
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(getActivity(), "评论失败！",
						Toast.LENGTH_LONG).show();
			}
			
			@Override 
			public void  onFinish() {
				super.onFinish();
				progressDialog.dismiss();
			}
		});
		} catch (Exception e) {
		}
	}
	/**
	 * Hides the soft keyboard for editText and collapses the comment view's emoji panel; both
	 * fields must already be set.
	 */
	void closeJP() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		view.closeEmotionView();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		onListViewItemClick(view, position, id);
	}
	TextView replycount;
	TextView likecount;
	TextView body;
	TextView author_name;
	TextView create_time;
	TextView category_name;
	TextView subcategory_name;
	TextView title;
	ImageView client_from;
	RelativeLayout curent;
	TextView current_page;
	TextView page_total;
	TextView follow;
	TextView followed;

	/**
	 * liked == 1 posts to unlikeMessage, any other value to likeMessage. The icon and colour
	 * change only after a success response and use liked > 0 for the flip; the count comes from
	 * the server, so a liked_count of 8 sets both the label and dynamicDto.liked_count to 8. Any
	 * exception, including a null dynamicDto, is swallowed.
	 */
	protected void requestLike() {
		try
		{
			RequestParams requestParams = new RequestParams();
			requestParams.put("message_id", dynamicDto.id);
			Utils.getRequestParams(requestParams);
			String URL ;
			if(dynamicDto.liked == 1){
				URL = API.unlikeMessage;
			}
			else
			{
				URL = API.likeMessage;
			}
			likecount.setText(dynamicDto.liked_count);
			TwitterRestClient.post(URL, requestParams,new MyResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					DataDto dataDto = DataDto.get(DataDto.class,content);
					if(dataDto.success){
					int liked = dynamicDto.liked;
					if(liked > 0){
						// 取消喜欢
						likecount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_ic_like_normal, 0, 0, 0);
						likecount.setTextColor(Color.parseColor("#6d6d6d"));
						dynamicDto.liked = 0;
					}
					else{
						// 喜欢
						likecount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_ic_like_pressed, 0, 0, 0);
						likecount.setTextColor(Color.parseColor("#dd4b39"));
						dynamicDto.liked = 1;
					}
					likecount.setText(dataDto.data.liked_count+"");
					dynamicDto.liked_count = dataDto.data.liked_count;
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
		}

		catch(Exception e){

		}
	}
	/**
	 * Fades each image in over 500 ms only the first time its URI finishes loading; the static
	 * synchronized list remembers URIs across all instances, so later loads of the same URI appear
	 * without animation.
	 */
	static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView =(ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	/**
	 * 点赞数据设置
	 */
	public void setLikeCount() {
		likecount.setText(dynamicDto.liked_count);
		if(dynamicDto.liked == 1){
			likecount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_ic_like_pressed, 0, 0, 0);
			likecount.setTextColor(Color.parseColor("#dd4b39"));
		}
		else{
			likecount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_ic_like_normal, 0, 0, 0);
			likecount.setTextColor(Color.parseColor("#6d6d6d"));
		}
		likecount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//喜欢.取消喜欢
				if(LoginModel.needLogin(getActivity().getFilesDir()+"/auth.property")){
				}
				else {
					likecount.startAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.wave_scale));
					requestLike();
				}
			}
		});
	}


	

	@Override
	public void onResponseStart(int taskId)
	{
	}

	@Override
	public void onResponseSuccess(int taskId, ResultDto dto, String content)
	{

	}


	@Override
	public void onResponseFailure(int taskId, String content)
	{

	}

	@Override
	public void onResponseFinish(int taskId)
	{
		// Of the ResponseListener callbacks, only finish has an effect here: it ends the list's
		// refresh state.
		getCustomListView().onRefreshComplete();
	}

	MaterialDialog dialog;
	@Override
	public void onItemSelect(int index)
	{
		try
		{
			if (dialog != null && dialog.isShowing())
			{
				dialog.dismiss();
			}
		}
		catch (Exception e)
		{

			e.printStackTrace();
		}
	}
	/**
	 * Called after a successful comment post; it is empty here, so subclasses can override it to
	 * react.
	 */
	public void commentSuccess(){
		
	}
	/**
	 * 去登陆，通用方法
	 */
	protected void gotoLogin() {
			Intent intent = new Intent(getActivity(), JoinActivity.class);
			try
			{
				SharedPreferences sp = getActivity().getSharedPreferences(Constants.THIRD_LOGION, Context.MODE_PRIVATE);
				boolean isThird = sp.getBoolean(Constants.ISTHIRD, false);
				if(!isThird && !Constants.isThirdPlatform)
				{
					// 不是第三方登录的情况
					SharedPreferences generalSp = getActivity().getSharedPreferences(Constants.GENERAL_FILE, Context.MODE_PRIVATE);
					String username = generalSp.getString(Constants.LOGIN_EMAIL_MOBILE, "");
					if(TextUtils.isEmpty(username))
					{
						// 邮箱为空，则去取手机号
						username = generalSp.getString(Constants.MOBILE, "");
					}
					if(TextUtils.isEmpty(username))
					{
						 intent.putExtra("switch", 0);
					}
					else
					{
						intent.putExtra("switch", 2);
					}
				}
				else
				{
						intent.putExtra("switch", 0);
				}
			}
			catch(Exception e)
			{
				Utils.print(e);
				intent.putExtra("switch", 0);
			}
			intent.putExtra("fromActivity", 5);
			getActivity().startActivityForResult(intent,0);
			getActivity().overridePendingTransition(R.anim.tran_in,
					R.anim.tran_out);
	}
}
