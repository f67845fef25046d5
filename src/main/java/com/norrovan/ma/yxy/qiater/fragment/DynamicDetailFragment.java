/*
 * Detail screen for a single post. The post is shown in a header view added to the list. A row
 * shows up to two of its topics with shortened titles, and each topic links to a topic screen. The
 * back button either reopens the main screen at a given tab or just finishes, depending on intent
 * extras. Server responses arrive through ResponseListener. Task 2001 is the delete request: it
 * shows a progress dialog, and on success it publishes the result through the static fields of
 * Constants and closes the screen. Any other successful task is treated as a favourite toggle.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norrovan.ma.yxy.qiater.BaseActivity;
import com.norrovan.ma.yxy.qiater.BaseApplication;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.activity.NewMainActivity;
import com.norrovan.ma.yxy.qiater.activity.NewTopicActivity;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.MessageModelCenter;
import com.norrovan.ma.yxy.qiater.business.ResponseListener;
import com.norrovan.ma.yxy.qiater.dialog.MyProgressDialog;
import com.norrovan.ma.yxy.qiater.models.DynamicDto;
import com.norrovan.ma.yxy.qiater.models.DynamicItemDto;
import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.models.TopicDto;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.DialogUtils;
import com.norrovan.ma.yxy.qiater.utils.UilsBase;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.viewItem.DynamicDetailHeaderView;
import com.norrovan.ma.yxy.qiater.widget.MttGridView;
import com.norrovan.ma.yxy.qiater.widget.ShareGridView;
import com.norrovan.ma.yxy.qiater.widget.custom.SwipeBackLayout;
import com.loopj.android.http.RequestParams;

import java.util.List;

@SuppressLint("ValidFragment")
public class DynamicDetailFragment extends BaseDetailFragment implements ShareGridView.OnShareSelectListener, ResponseListener<ResultDto>
{

	private DynamicDetailHeaderView dynamicDetailHeader;
	private TextView current_page;
    private TextView reply_icon, tv_topic_1, tv_topic_2;
    private TextView deleteView;
    private TextView share_icon, favor_icon, replys, favor_text;
    private MaterialDialog mShareDialog;
    private RelativeLayout rl_favor, rl_share, rl_reply;
	private ViewPager viewpager_pics;// 轮播
	private LinearLayout ll_topics;
	private ImageView client_from;
	RelativeLayout videoContainer;
	ImageView videoThumb;
	private MttGridView attachs;
	private boolean canTouchFavor = true;
	private boolean canTouchShare = true;
	private boolean canTouchReply = true;
	private MyProgressDialog progressDialog;
	private SwipeBackLayout layout;

	/**
	 * Stores the swipe layout; the no-argument constructor leaves it null.
	 */
	public DynamicDetailFragment(SwipeBackLayout layout)
	{
		this.layout = layout;
	}

	public DynamicDetailFragment()
	{

	}

	/**
	 * Re-enables favourite, share and reply; it runs in onCreateView, so every newly created view
	 * starts with all three enabled.
	 */
	private void setTouchDefault()
	{
		canTouchFavor = true;
		canTouchShare = true;
		canTouchReply = true;
	}

	@Override
	public int getRootViewId()
	{
		return R.layout.detail_new_dynamic;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		setTouchDefault();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void initOtherView(LayoutInflater inflater, View view)
	{
		super.initOtherView(inflater, view);
		setLeftTitle(R.drawable.common_btn_back);
		getLeftTitleContainer().setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Logging is wrapped so that a failure here cannot stop the navigation below.
				try
				{
					Utils.print(getClass().getSimpleName() + "---left click");
				}
				catch (Exception e)
				{

				}
				int from = 0;
				int framFragment = 0;
				// Both extras default to 0, and they also stay 0 if reading the intent throws.
				try
				{
					from = getActivity().getIntent().getIntExtra("fromActivity", 0);
					framFragment = getActivity().getIntent().getIntExtra("fromFragment", 0);
				}
				catch (Exception e)
				{
				}

				switch (from)
				{
					// When fromActivity is 5, NewMainActivity is reopened at the tab given by
					// fromFragment (for example, fromFragment 2 gives INDEX 2), the exit animation
					// plays and this activity finishes. Any other value only finishes.
					case 5:
					{
						Intent intent = new Intent(getActivity(), NewMainActivity.class);
						intent.putExtra("INDEX", framFragment);
						startActivity(intent);
						getActivity().overridePendingTransition(0, R.anim.tran_out);
						getActivity().finish();
					}
						break;
					default:
						getActivity().finish();
						break;
				}
			}
		});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	void addHeaderView(ListView listView)
	{
		// The header is inflated, set to detail mode with its bottom line hidden, and added to the
		// list. This must happen before initHeadData(), which uses dynamicDetailHeader.
		View headerView = inflateHeadView(R.layout.detail_dynamic);
		dynamicDetailHeader = (DynamicDetailHeaderView) headerView.findViewById(R.id.dynamic_header);
		dynamicDetailHeader.setIsDetail(getActivity());
		dynamicDetailHeader.setBottomLineVisible(false);
		listView.addHeaderView(headerView);
	}

	@Override
	void init()
	{
		super.init();
	}

	@Override
	void initHeadView()
	{
		initHeadData();
	}

	private void initHeadData()
	{
		// With no post loaded, the header is left unfilled.
		if (dynamicDto != null)
		{
			dynamicDetailHeader.setData(getActivity(), imageLoader, dynamicDto, false, true, 0, null, null, null);
		}
	}

	@Override
	void setTopicValue(List<TopicDto> topics)
	{
		// A null or empty list hides the whole topics row.
		if (topics == null || topics.size() == 0)
		{
			ll_topics.setVisibility(View.GONE);
			return;
		}
		ll_topics.setVisibility(View.VISIBLE);
		if (topics.get(0) != null)
		{
			// A title whose trimmed length is over 4 is cut to its first four characters plus
			// "..." (for example, "abcdefg" becomes "abcd..."); "abcd" is kept as it is.
			tv_topic_1.setText(TextUtils.getTrimmedLength(topics.get(0).title) > 4 ? (topics.get(0).title
					.subSequence(0, 4) + "...") : topics.get(0).title);
			tv_topic_1.setVisibility(View.VISIBLE);
			setTopicClickListener(tv_topic_1, topics.get(0));
		}
		else
		{
			tv_topic_1.setVisibility(View.GONE);
		}
		// The second slot is shown only when there is a second non-null entry; entries after the
		// second are ignored.
		if (topics.size() > 1)
		{
			if (topics.get(1) != null)
			{
				tv_topic_2.setText(TextUtils.getTrimmedLength(topics.get(1).title) > 4 ? (topics.get(1).title
						.subSequence(0, 4) + "...") : topics.get(1).title);
				tv_topic_2.setVisibility(View.VISIBLE);
				setTopicClickListener(tv_topic_2, topics.get(1));
			}
			else
			{
				tv_topic_2.setVisibility(View.GONE);
			}
		}
		else
		{
			tv_topic_2.setVisibility(View.GONE);
		}
	}

	private void setTopicClickListener(TextView view, final TopicDto topicDto)
	{
		view.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Every open NewTopicActivity tracked by the application is finished before the
				// new one starts, so one topic screen is left. Any exception, such as a failed
				// cast, is swallowed and the launch still goes ahead.
				try
				{
					BaseApplication application = (BaseApplication) ((BaseActivity) getActivity()).getApplication();
					for (int i = 0; i < application.getActivities().size(); i++)
					{
						if (application.getActivities().get(i) instanceof NewTopicActivity)
						{
							((Activity) application.getActivities().get(i)).finish();
						}
					}
				}
				catch (Exception e)
				{
				}
				Intent intent = new Intent();
				intent.setClass(getActivity(), NewTopicActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("topic", topicDto);
				getActivity().startActivity(intent);
			}
		});

	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onShareStart()
	{
	}

	@Override
	public void onShareCancel()
	{
	}

	@Override
	public void onShareError()
	{

	}

	@Override
	public void onShareComplete()
	{
		// Only completion closes the share dialog; start, cancel and error leave it open.
		if (mShareDialog != null && mShareDialog.isShowing())
		{
			mShareDialog.dismiss();
		}
	}

	@Override
	public void onResponseStart(int taskId)
	{
		try
		{
			// The dialog is created once and reused, but it is shown only for the delete task
			// 2001.
			if (progressDialog == null)
			{
				progressDialog = DialogUtils.getHintProgressDialog(getActivity());
			}
			switch (taskId)
			{
				case 2001:
					if (progressDialog != null)
					{
						progressDialog.setMsg("请稍候...");
						progressDialog.show();
					}
					break;

				default:
					break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onResponseSuccess(int taskId, ResultDto resultDto, String rawData)
	{
		switch (taskId)
		{
			case 2001:
			{
				UilsBase.showMsg(getActivity(), "删除成功！");
				DynamicDto updateitem = null;
				try
				{
					// If parsing fails, updateitem stays null, yet the flags below are still set
					// and the activity still finishes.
					updateitem = DynamicItemDto.get(DynamicItemDto.class, rawData).data;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				Constants.dataItem = updateitem;
				Constants.updateItem = true;
				Constants.delete = true;
				getActivity().finish();
			}
				break;

			default:
			{
				// Any other successful task flips the favourite state. For example, favored 1
				// turns the icon grey, shows "收藏" and sets favored to 0, while 0 highlights it,
				// shows "已收藏" and sets 1. The changed post is then published through Constants.
				if (resultDto.success)
				{
                    int favored = dynamicDto.favored;
                    if(favored > 0) {
                        favor_icon.setTextColor(getActivity().getResources().getColor(R.color.grey400));
                        favor_text.setText("收藏");
                        dynamicDto.favored = 0;
                    }else {
                        favor_icon.setTextColor(getActivity().getResources().getColor(R.color.shared_color));
                        favor_text.setText("已收藏");
                        dynamicDto.favored = 1;

                    }
					Constants.dataItem = dynamicDto;
					Constants.updateItem = true;
				}
			}
				break;
		}
	}

	@Override
	public void onResponseFailure(int taskId, String failureMsg)
	{
		switch (taskId)
		{
			case 2001:
				// Only a failed delete shows a message; failures of other tasks are silent.
				UilsBase.showMsg(getActivity(), "删除不成功,请稍后重试！");
				break;

			default:
			{

			}
				break;
		}
	}

	@Override
	public void onResponseFinish(int taskId)
	{
		// Runs after every task, so the dialog shown for 2001 is closed whether the request
		// succeeded or failed.
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The switch uses resultCode, not requestCode; a result of 1 from any request re-runs
		// onResume().
		switch (resultCode)
		{
			case 1:
			{
				onResume();
			}
				break;
			default:
				break;
		}
	}

	private void requestDelete(String id)
	{
		RequestParams requestParams = new RequestParams();
		requestParams.put("message_id", id);
		// Task id 2001 routes the outcome of this request to the delete branches of the response
		// callbacks above.
		new MessageModelCenter().postRequest(API.deleteMessage, requestParams, 2001, this);
	}
}
