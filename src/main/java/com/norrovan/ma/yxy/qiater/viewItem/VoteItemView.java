/*
 * Renders one vote message, either as a list row or on a detail page. bind fills in the author,
 * title and state line, then shows either a selectable option grid with a submit button or a
 * result view, followed by the participant count, up to two topics and the shared footer bar.
 * Option taps edit the adapter's tick map, and submitVote posts the ticked option ids. onVoted
 * takes the server's updated message (or patches the old one locally), publishes it through
 * Constants and the callback, and rebinds if this view still shows that message. The voting flag
 * allows one request in flight per view.
 */
package com.norrovan.ma.yxy.qiater.viewItem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.android.lib.face.ExpressionUtil;
import com.norrovan.android.lib.face.FaceUtils;
import com.norrovan.ma.yxy.qiater.BaseApplication;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.activity.NewTopicActivity;
import com.norrovan.ma.yxy.qiater.adapter.OptionAdapter;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.LoginModel;
import com.norrovan.ma.yxy.qiater.business.MyResponseHandler;
import com.norrovan.ma.yxy.qiater.business.TwitterRestClient;
import com.norrovan.ma.yxy.qiater.dialog.MyProgressDialog;
import com.norrovan.ma.yxy.qiater.interfaces.ContentClickListener;
import com.norrovan.ma.yxy.qiater.interfaces.OnDataChangeListener;
import com.norrovan.ma.yxy.qiater.models.DynamicDto;
import com.norrovan.ma.yxy.qiater.models.DynamicItemDto;
import com.norrovan.ma.yxy.qiater.models.OptionsDto;
import com.norrovan.ma.yxy.qiater.models.TopicDto;
import com.norrovan.ma.yxy.qiater.utils.CircularImage;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.UilsBase;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.utils.Utils_PersonInfo;
import com.norrovan.ma.yxy.qiater.widget.DynamicFooterUI;
import com.norrovan.ma.yxy.qiater.widget.MttGridView;
import com.norrovan.ma.yxy.qiater.widget.PollResultView;
import com.norrovan.ma.yxy.qiater.widget.custom.TouchInterceptViewPager;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 投票消息（app_id 7）的一行：发起人、投票标题、可选的选项（未投且未结束时）或
 * 各选项的票数与比例（已投或已结束时）、参与人数、话题和底部的收藏/评论/分享栏。
 * 列表和详情页共用；投票成功后把服务器返回的新消息交给 ItemUpdataCallback，
 * 列表据此替换这一行。
 */
public class VoteItemView extends RelativeLayout implements BaseItemView {

	/**
	 * 投票结果回调：position 是调用方给的行号，dynamicDto 是投票后的消息
	 */
	public interface ItemUpdataCallback {
		/**
		 * Called only on the success path, with the position given to setData and the message to
		 * show from now on.
		 */
		public void itemUpdate(int position, DynamicDto dynamicDto);
	}

	Context context;
	ImageLoader imageLoader;
	DynamicDto dynamicDto;
	protected Activity activity;
	protected ViewHolder viewHolder;
	protected ContentClickListener listener;
	protected OnDataChangeListener onChangeListener;
	private ItemUpdataCallback callback;
	private int position;
	private boolean isDetail = false;
	/** 投票请求进行中时不再提交 */
	private boolean voting = false;
	private MyProgressDialog progressDialog;
	private OptionAdapter optionAdapter;

	public VoteItemView(Context context) {
		super(context);
		// Constructors without a convertView always start with a fresh ViewHolder.
		initViews(context, null);
	}

	public VoteItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, null);
	}

	public VoteItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context, null);
	}

	/**
	 * 列表里用：convertView 带着上次的holder时复用；viewPager 与动态行一致，投票行不需要
	 */
	public VoteItemView(Context context, View convertView, TouchInterceptViewPager viewPager) {
		super(context);
		initViews(context, convertView);
	}

	protected void initViews(Context context, View convertView) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.vote_item_view, this);
		// A holder found on convertView is reused, but every field is then pointed at this view's
		// freshly inflated children. Nothing from the old row's views survives.
		if (viewHolder == null) {
			if (convertView != null && convertView.getTag() instanceof ViewHolder) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				viewHolder = new ViewHolder();
			}
		}
		viewHolder.vote_root = (LinearLayout) findViewById(R.id.vote_root);
		viewHolder.vote_head = (CircularImage) findViewById(R.id.vote_head);
		viewHolder.vote_head.setType(1);
		viewHolder.vote_author_name = (TextView) findViewById(R.id.vote_author_name);
		viewHolder.vote_state = (TextView) findViewById(R.id.vote_state);
		viewHolder.vote_title = (EmojiconTextView) findViewById(R.id.vote_title);
		viewHolder.vote_options = (MttGridView) findViewById(R.id.vote_options);
		viewHolder.vote_result = (PollResultView) findViewById(R.id.vote_result);
		viewHolder.vote_count = (TextView) findViewById(R.id.vote_count);
		viewHolder.vote_submit = (Button) findViewById(R.id.vote_submit);
		viewHolder.ll_topics = (LinearLayout) findViewById(R.id.ll_vote_topics);
		viewHolder.tv_topic_1 = (TextView) findViewById(R.id.tv_vote_topic_1);
		viewHolder.tv_topic_2 = (TextView) findViewById(R.id.tv_vote_topic_2);
		viewHolder.reply_ui = (DynamicFooterUI) findViewById(R.id.vote_reply_ui);
		viewHolder.bottom_line = findViewById(R.id.vote_bottom_line);

		// Each view gets its own OptionAdapter. Ticked options live in its tick map, keyed by
		// message id concatenated with option id.
		optionAdapter = new OptionAdapter();
		viewHolder.vote_options.setAdapter(optionAdapter);
		viewHolder.vote_options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectOption(position);
			}
		});
		viewHolder.vote_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submitVote();
			}
		});
	}

	/**
	 * 详情页用：正文不折叠，底部栏按详情处理（删除后关闭页面）
	 */
	public void setIsDetail(Activity activity) {
		// Once set, detail mode is never cleared on this view.
		this.isDetail = true;
		this.activity = activity;
		viewHolder.reply_ui.setIsDetail(true);
	}

	/**
	 * 绑定一条投票消息
	 * 
	 * @param isDetail 是否在详情页
	 * @param withGroup 是否显示群组（投票行不显示群组，保留参数与动态行一致）
	 * @param callback 投票成功后的回调
	 * @param position 调用方的行号，原样交回callback
	 */
	public void setData(final Activity activity, ImageLoader imageLoader, final DynamicDto dto, boolean isDetail,
			boolean withGroup, ItemUpdataCallback callback, int position, View convertView,
			OnDataChangeListener onChangeListener, final ContentClickListener listener) {
		this.activity = activity;
		// Falls back to the view's own context and the global ImageLoader, so bind can run without
		// an Activity.
		this.context = activity != null ? activity : getContext();
		this.imageLoader = imageLoader != null ? imageLoader : ImageLoader.getInstance();
		this.dynamicDto = dto;
		this.callback = callback;
		this.position = position;
		// isDetail, onChangeListener and listener are only ever set here, never cleared. A reused
		// view keeps earlier values when false or null is passed.
		if (isDetail) {
			this.isDetail = true;
		}
		if (onChangeListener != null) {
			this.onChangeListener = onChangeListener;
		}
		if (listener != null) {
			this.listener = listener;
		}
		// A holder on convertView's tag replaces the one built in initViews. Without a dto nothing
		// is bound, and the view keeps its old content.
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (dto == null || viewHolder == null) {
			return;
		}
		bind();
	}

	private void bind() {
		final DynamicDto dto = dynamicDto;
		// 点行或标题看详情；详情页没有listener，点击什么也不做
		VoteItemViewClickListener contentClick = new VoteItemViewClickListener(this, listener, dto);
		viewHolder.vote_root.setOnClickListener(contentClick);
		viewHolder.vote_title.setOnClickListener(contentClick);

		// 发起人
		imageLoader.displayImage(dto.author_avatar, viewHolder.vote_head, Utils.default_person_icon_options);
		viewHolder.vote_author_name.setText(dto.author_name == null ? "" : dto.author_name);
		OnClickListener personClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils_PersonInfo.RequestMainPersonInfoWithNameAndHeaderAvatar(context, dto.author_id,
						dto.author_name, dto.author_avatar);
			}
		};
		viewHolder.vote_head.setOnClickListener(personClick);
		viewHolder.vote_author_name.setOnClickListener(personClick);

		// 标题：投票名称，没有时用正文
		String title = !TextUtils.isEmpty(dto.title) ? dto.title
				: (!TextUtils.isEmpty(dto.subject) ? dto.subject : dto.body);
		// The title falls back from title to subject to body; an empty result clears the text.
		setTitle(title);
		viewHolder.vote_title.setMaxLines(isDetail ? Integer.MAX_VALUE : 3);

		// 状态：单选/多选，已投票/已结束，截止时间
		StringBuilder state = new StringBuilder(dto.option_type == 1 ? "多选" : "单选");
		// Only one status suffix is shown, in the order finished, then voted, then the deadline.
		// option_type 1 means multiple choice; any other value means single choice.
		if (dto.finished == 1) {
			state.append(" · 已结束");
		} else if (dto.voted == 1) {
			state.append(" · 已投票");
		} else if (!TextUtils.isEmpty(dto.end_time)) {
			state.append(" · 截止 ").append(dto.end_time);
		}
		viewHolder.vote_state.setText(state.toString());

		boolean showResult = dto.voted == 1 || dto.finished == 1;
		if (showResult) {
			// 已投或已结束：显示各选项结果
			viewHolder.vote_options.setVisibility(View.GONE);
			viewHolder.vote_submit.setVisibility(View.GONE);
			viewHolder.vote_result.setVisibility(View.VISIBLE);
			viewHolder.vote_result.update(dto);
		} else {
			viewHolder.vote_result.setVisibility(View.GONE);
			viewHolder.vote_options.setVisibility(View.VISIBLE);
			viewHolder.vote_submit.setVisibility(View.VISIBLE);
			// Rebinding while a request is in flight keeps the button disabled.
			viewHolder.vote_submit.setEnabled(!voting);
			// 文字选项一行一个，图片选项三个一行（详情页两个一行）
			viewHolder.vote_options.setNumColumns(dto.type == 0 ? 1 : (isDetail ? 2 : 3));
			// The adapter receives the dto on every bind, so a reused row shows the new message's
			// options.
			optionAdapter.update(dto, imageLoader, context, isDetail);
		}

		// For 5 participants and 8 votes this reads 5人参与 · 共8票; the vote total is left out when it
		// is zero.
		String count = dto.user_num + "人参与";
		if (dto.vote_num > 0) {
			count += " · 共" + dto.vote_num + "票";
		}
		viewHolder.vote_count.setText(count);

		setTopicValue(dto.topics);

		if (activity != null) {
			viewHolder.reply_ui.setActivity(activity);
		}
		// 底部栏显示的是它的tag
		viewHolder.reply_ui.setTag(dto);
		viewHolder.reply_ui.setData(context, imageLoader, dto, onChangeListener);
	}

	private void setTitle(String title) {
		if (TextUtils.isEmpty(title)) {
			viewHolder.vote_title.setText("");
			return;
		}
		try {
			if (FaceUtils.hasFace(title)) {
				// Text that contains emoticon codes is converted to spans through ExpressionUtil.
				// Any failure falls back to the plain text.
				SpannableString spt = ExpressionUtil.getExpressionString(context, title, "\\[{1}\\/{1}([^]]+)]{1}");
				viewHolder.vote_title.setText(spt);
			} else {
				viewHolder.vote_title.setText(title);
			}
		} catch (Exception e) {
			viewHolder.vote_title.setText(title);
		}
	}

	/**
	 * 点选项：单选时换成这一项（再点一次取消），多选时切换，最多选到选项数
	 */
	private void selectOption(int index) {
		// Out-of-range indexes and a missing option list are ignored.
		if (dynamicDto == null || dynamicDto.options == null || index < 0 || index >= dynamicDto.options.size()) {
			return;
		}
		OptionsDto option = dynamicDto.options.get(index);
		String key = dynamicDto.id + option.option_id;
		// Single choice: tapping an unticked option first removes only the keys of this vote's
		// options, leaving other messages' keys in the map. Tapping the already ticked option
		// skips the clearing, so the toggle below unticks it. With A ticked, tapping B leaves only
		// B ticked; tapping B again leaves none.
		if (dynamicDto.option_type != 1 && !optionAdapter.tick.containsKey(key)) {
			// 单选：先去掉本条投票已选的项
			Iterator<String> it = optionAdapter.tick.keySet().iterator();
			while (it.hasNext()) {
				String k = it.next();
				for (OptionsDto o : dynamicDto.options) {
					if (k.equals(dynamicDto.id + o.option_id)) {
						it.remove();
						break;
					}
				}
			}
		}
		optionAdapter.toggleTick(option);
	}

	/**
	 * 本条投票已选的选项，按选项顺序
	 */
	private List<OptionsDto> getSelectedOptions() {
		// Walks dto.options rather than the map, so the result follows option order and holds the
		// same objects as dto.options.
		List<OptionsDto> selected = new ArrayList<OptionsDto>();
		if (dynamicDto != null && dynamicDto.options != null) {
			for (OptionsDto o : dynamicDto.options) {
				if (optionAdapter.tick.containsKey(dynamicDto.id + o.option_id)) {
					selected.add(o);
				}
			}
		}
		return selected;
	}

	/**
	 * 提交投票：需登录、至少选一项。请求带 message_id 和 options[i]（选项id），
	 * 服务器返回投票后的消息（DynamicItemDto）
	 */
	private void submitVote() {
		// A second tap while a request is running, or before any data is bound, does nothing.
		if (voting || dynamicDto == null) {
			return;
		}
		// Login state is read from auth.property in the app's files directory. When login is
		// needed, the user is sent to the login screen and no request is made.
		if (LoginModel.needLogin(context.getFilesDir() + "/auth.property")) {
			Utils.goToLogin(activity != null ? activity : context, false);
			return;
		}
		final List<OptionsDto> selected = getSelectedOptions();
		if (selected.size() == 0) {
			UilsBase.showMsg(context, "请选择投票选项");
			return;
		}
		final DynamicDto voteDto = dynamicDto;
		RequestParams params = new RequestParams();
		// The message id falls back to _id when id is empty. Two ticked options are sent as
		// options[0] and options[1], in option order.
		params.put("message_id", !TextUtils.isEmpty(voteDto.id) ? voteDto.id : voteDto._id);
		for (int i = 0; i < selected.size(); i++) {
			params.put("options[" + i + "]", selected.get(i).option_id);
		}
		params.put("client_agent", "Android");
		Utils.getRequestParams(params);
		try {
			Utils.print("REQUEST:" + API.postVote + "?" + params);
		} catch (Exception e) {
		}
		// Cleared only in onFinish below, so the button stays disabled until the request ends.
		voting = true;
		viewHolder.vote_submit.setEnabled(false);
		TwitterRestClient.post(API.postVote, params, new MyResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				try {
					// The dialog needs a live Activity; without one the vote goes ahead with no
					// dialog.
					if (activity != null && !activity.isFinishing()) {
						progressDialog = new MyProgressDialog(activity, R.style.CustomProgressDialog, "正在投票...");
						progressDialog.show();
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				DynamicItemDto result = null;
				try {
					// A response that can't be parsed leaves result null, which shows the generic
					// failure message.
					result = DynamicItemDto.get(DynamicItemDto.class, content);
				} catch (Exception e) {
				}
				if (result != null && result.success) {
					// voteDto and selected were captured at submit time, so rebinding this view to
					// another message during the request doesn't change what is recorded.
					onVoted(voteDto, result.data, selected);
				} else {
					String msg = result != null && !TextUtils.isEmpty(result.message) ? result.message : "投票失败，请重试！";
					UilsBase.showMsg(context, msg);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				UilsBase.showMsg(context, "网络不稳定，投票失败！");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				voting = false;
				if (viewHolder != null) {
					viewHolder.vote_submit.setEnabled(true);
				}
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}

	/**
	 * 投票成功：用服务器返回的消息；没带消息时在本地记为已投并计入所选的票
	 */
	private void onVoted(DynamicDto voteDto, DynamicDto updated, List<OptionsDto> selected) {
		// When the server returns no message, the captured dto is patched in place. It is marked
		// voted, gains one participant and one vote per ticked option, and every percentage is
		// recomputed to one decimal. With counts 2 and 1 and the first option ticked, the counts
		// become 3 and 1, the total is 4, and the percentages are 75.0 and 25.0.
		DynamicDto dto = updated;
		if (dto == null) {
			dto = voteDto;
			dto.voted = 1;
			dto.user_num += 1;
			dto.vote_num += selected.size();
			int total = 0;
			for (OptionsDto o : dto.options) {
				int num = parseInt(o.num);
				// selected holds the same objects as dto.options, so this matches exactly the
				// ticked options.
				if (selected.contains(o)) {
					num++;
					o.num = String.valueOf(num);
				}
				total += num;
			}
			for (OptionsDto o : dto.options) {
				int num = parseInt(o.num);
				o.percent = total > 0 ? String.valueOf(Math.round(num * 1000f / total) / 10f) : "0";
			}
		}
		// 已投的选择不再保留
		for (OptionsDto o : selected) {
			// Keys are built from voteDto, not the current dynamicDto, so the right entries are
			// removed even if this view was rebound in the meantime.
			optionAdapter.tick.remove(voteDto.id + o.option_id);
		}
		UilsBase.showMsg(context, "投票成功");
		// 列表页返回时据此更新这一行
		Constants.dataItem = dto;
		Constants.updateItem = true;
		// The callback receives the position passed to setData.
		if (callback != null) {
			callback.itemUpdate(position, dto);
		}
		// 这一行仍显示这条投票时立即刷新（详情页的回调不刷新）
		if (voteDto == dynamicDto) {
			// Identity comparison: if the list rebound this view to another message during the
			// request, the view is left alone.
			dynamicDto = dto;
			bind();
		}
	}

	private static int parseInt(String s) {
		try {
			// A null string throws inside the try and, like any non-number, counts as 0;
			// surrounding spaces are trimmed first.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 话题：最多显示两个，点开话题页（先关掉已打开的话题页）
	 */
	protected void setTopicValue(List<TopicDto> topicDtos) {
		if (topicDtos == null || topicDtos.size() == 0) {
			viewHolder.ll_topics.setVisibility(View.GONE);
			return;
		}
		viewHolder.ll_topics.setVisibility(View.VISIBLE);
		// A single topic may show 8 characters, two topics 4 each. A 10-character title becomes
		// its first 8 characters plus ... when alone, or its first 4 plus ... when paired.
		setTopic(viewHolder.tv_topic_1, topicDtos.get(0), topicDtos.size() > 1 ? 4 : 8);
		if (topicDtos.size() > 1) {
			setTopic(viewHolder.tv_topic_2, topicDtos.get(1), 4);
		} else {
			viewHolder.tv_topic_2.setVisibility(View.GONE);
		}
	}

	private void setTopic(TextView view, final TopicDto topic, int maxLength) {
		// A null topic or an empty title hides only that slot.
		if (topic == null || TextUtils.isEmpty(topic.title)) {
			view.setVisibility(View.GONE);
			return;
		}
		String title = topic.title;
		view.setText(title.length() > maxLength ? title.substring(0, maxLength) + "..." : title);
		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes every open topic page first, so the new one is the only one left.
				// NEW_TASK is added because context may not be an Activity.
				for (int i = 0; i < BaseApplication.getAllActivities().size(); i++) {
					if (BaseApplication.getAllActivities().get(i) instanceof NewTopicActivity) {
						BaseApplication.getAllActivities().get(i).finish();
					}
				}
				Intent intent = new Intent();
				intent.setClass(context, NewTopicActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("topic", topic);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * 设置条目下方分隔线的可见状态
	 */
	public void setBottomLineVisible(boolean showFlag) {
		if (viewHolder.bottom_line != null) {
			// INVISIBLE keeps the line's space, so the row height doesn't change.
			viewHolder.bottom_line.setVisibility(showFlag ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	public Object getViewTag() {
		// Returns the holder, which convertView tags are expected to carry for reuse.
		return viewHolder;
	}

	@Override
	public void setData() {
	}

	/**
	 * Non-static, so each holder keeps a reference to the VoteItemView that created it.
	 */
	public class ViewHolder {
		LinearLayout vote_root;
		CircularImage vote_head;
		TextView vote_author_name;
		TextView vote_state;
		EmojiconTextView vote_title;
		MttGridView vote_options;
		PollResultView vote_result;
		TextView vote_count;
		Button vote_submit;
		LinearLayout ll_topics;
		TextView tv_topic_1;
		TextView tv_topic_2;
		DynamicFooterUI reply_ui;
		View bottom_line;
	}
}
