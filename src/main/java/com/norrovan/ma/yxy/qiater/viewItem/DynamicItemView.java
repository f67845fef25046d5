/*
 * Shows one feed entry from a DynamicDto: the author's avatar and name with medals, body text
 * parsed for HTML and emoticons, a video thumbnail, a swipeable picture pager, a grid of file
 * attachments, up to two topic tags and a reply footer. initViews inflates the layout and fills a
 * ViewHolder. setData must run after that to bind a DTO and wire the click handlers, and it ends
 * by calling setTopicValue. A static outer pager is shared by every instance so that picture
 * swipes can stop it from taking the touches. The view is also the ResponseListener for its own
 * delete request: it shows a progress dialog and notifies onChangeListener when the delete
 * succeeds.
 */
package com.norrovan.ma.yxy.qiater.viewItem;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norrovan.android.lib.face.ExpressionUtil;
import com.norrovan.android.lib.face.FaceUtils;
import com.norrovan.ma.yxy.qiater.AttachDownloadActivity;
import com.norrovan.ma.yxy.qiater.BaseApplication;
import com.norrovan.ma.yxy.qiater.ImagePagerActivity;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.VideoWebViewActivity;
import com.norrovan.ma.yxy.qiater.activity.NewTopicActivity;
import com.norrovan.ma.yxy.qiater.activity.YoukuPlayerActivity;
import com.norrovan.ma.yxy.qiater.adapter.AttachFilesAdapter;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.MessageModelCenter;
import com.norrovan.ma.yxy.qiater.business.ResponseListener;
import com.norrovan.ma.yxy.qiater.dialog.MyProgressDialog;
import com.norrovan.ma.yxy.qiater.interfaces.ContentClickListener;
import com.norrovan.ma.yxy.qiater.interfaces.OnDataChangeListener;
import com.norrovan.ma.yxy.qiater.models.Attach;
import com.norrovan.ma.yxy.qiater.models.DynamicDto;
import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.models.TopicDto;
import com.norrovan.ma.yxy.qiater.models.YouKuData;
import com.norrovan.ma.yxy.qiater.utils.AttachFileIntentUtils;
import com.norrovan.ma.yxy.qiater.utils.CircularImage;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.DialogUtils;
import com.norrovan.ma.yxy.qiater.utils.MyLongClickListener;
import com.norrovan.ma.yxy.qiater.utils.UilsBase;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.utils.Utils_PersonInfo;
import com.norrovan.ma.yxy.qiater.widget.DynamicFooterUI;
import com.norrovan.ma.yxy.qiater.widget.MttGridView;
import com.norrovan.ma.yxy.qiater.widget.PicsViewPagerItem;
import com.norrovan.ma.yxy.qiater.widget.custom.TouchInterceptViewPager;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DynamicItemView extends RelativeLayout implements BaseItemView ,ResponseListener<ResultDto> {
    /**
     * Assigned in setData from the activity argument, so click handlers and dialogs that use it
     * need setData to have run first.
     */
    Context context;
    ImageLoader imageLoader;
    SharedPreferences sp;

    DynamicDto dynamicDto;

    protected MyProgressDialog progressDialog;
    
    /**
     * Static, so one outer pager is shared by every DynamicItemView; setting it through any
     * constructor or setViewPager changes it for all instances.
     */
    protected static TouchInterceptViewPager mViewPager;
    protected ContentClickListener listener;
    protected OnDataChangeListener onChangeListener;
    protected Activity activity;
    protected Dialog dialog;
    protected ViewHolder viewHolder;
    
    public DynamicItemView(Context context) {
        super(context);
        initViews(context,null);
    }

    /**
     * Passes a null convertView, so initViews always builds a fresh ViewHolder for views inflated
     * from XML.
     */
    public DynamicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context,null);
    }

    public DynamicItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, null);
    }

    public DynamicItemView(Context context,View convertView) {
        super(context);
        initViews(context,convertView);
    }
    
    /**
     * Stores the pager after initViews, so the touch listener that uses mViewPager is only
     * installed by setData once this or setViewPager has supplied one.
     */
    public DynamicItemView(Context context,View convertView,TouchInterceptViewPager viewPager) {
        super(context);
        initViews(context,convertView);
        mViewPager = viewPager;
    }
    
    public static void setViewPager(TouchInterceptViewPager ViewPager) {
    	mViewPager = ViewPager;
    }
    
    /**
     * When a recycled convertView carries a ViewHolder tag, that holder is reused. Every holder
     * field is then pointed at this view's own children through findViewById, so the reused holder
     * ends up referring to the newly inflated layout.
     */
    protected void initViews(Context context,View convertView) {
        LayoutInflater.from(context).inflate(R.layout.activity_googlecard_dynamic_new, this);
        sp = context.getSharedPreferences(Constants.PERSON_FILE, Context.MODE_PRIVATE);
        if (viewHolder == null) {
        	if (convertView != null && convertView.getTag() != null) {
        		viewHolder = (ViewHolder) convertView.getTag();
			}else {
				viewHolder = new ViewHolder();
			}
		}
        viewHolder.activity_dynamic = (RelativeLayout) findViewById(R.id.activity_dynamic);
        viewHolder.dynamic_head = (CircularImage) findViewById(R.id.dynamic_head);
        viewHolder.dynamic_head.setType(1);
        viewHolder.dynamic_author_name = (TextView) findViewById(R.id.dynamic_author_name);
        viewHolder.dynamic_title = (EmojiconTextView) findViewById(R.id.dynamic_title);
        viewHolder.dynamic_view_more = (TextView) findViewById(R.id.dynamic_view_more);
        viewHolder.dynamic_imageview = (ImageView) findViewById(R.id.dynamic_imageview);
        viewHolder.viewpager_pics = (ViewPager) findViewById(R.id.viewpager_pics);
        viewHolder.rlt_grid = (LinearLayout) findViewById(R.id.rlt_grid);
        viewHolder.current_page = (TextView) findViewById(R.id.current_page);
        viewHolder.reply_ui = (DynamicFooterUI) findViewById(R.id.reply_ui);
        viewHolder.attachs = (MttGridView) findViewById(R.id.attach_list);
        viewHolder.tv_topic_1 = (TextView) findViewById(R.id.tv_topic_1);
        viewHolder.tv_topic_2 = (TextView) findViewById(R.id.tv_topic_2);
        viewHolder.ll_topics = (LinearLayout) findViewById(R.id.ll_topics);
        viewHolder.videoContainer = (RelativeLayout) findViewById(R.id.video_container);
        viewHolder.videoThumb = (ImageView) findViewById(R.id.video_thumb);
        viewHolder.bottom_line = findViewById(R.id.bottom_line);
        
    }
    /**
     *  条目部分的数据绑定
     * @param activity
     * @param dto
     * @param isDetail
     * @param onChangeListener
     */
    public void setData(final Activity activity,ImageLoader imageLoader, final DynamicDto dto, boolean isDetail,boolean withGroup, int position,View convertView,OnDataChangeListener onChangeListener,final ContentClickListener listener) {
    	this.imageLoader = imageLoader;
        this.dynamicDto = dto;
        this.context = activity;
        this.activity = activity;
        if (onChangeListener != null) {
        	this.onChangeListener=onChangeListener;
		}
        if (listener != null) {
        	this.listener = listener;
		}
        // A recycled convertView's tag replaces the holder set up in initViews; if that tag is
        // null, the whole binding block below is skipped.
        if (convertView != null) {
        	viewHolder = (ViewHolder) convertView.getTag();
		}
        if (viewHolder != null) {
        	if (activity != null) {
        		viewHolder.reply_ui.setActivity(activity);
        	}
        	// The listener is read when clicked, and a null listener or a failure in contentClick
        	// is swallowed here; the title click further down skips a null listener only.
        	viewHolder.activity_dynamic.setOnClickListener(new OnClickListener() {
        		
        		@Override
        		public void onClick(View v) {
        			try {
        				listener.contentClick(dto);
        			} catch (Exception e) {
        			}
        		}
        	});
        	// The avatar URL is stored as the tag so the image view can be matched to the URL it
        	// was asked to load.
        	viewHolder.dynamic_head.setTag(dynamicDto.author_avatar);
        	imageLoader.displayImage(dynamicDto.author_avatar,viewHolder.dynamic_head, Utils.default_person_icon_options);
        	viewHolder.dynamic_head.setOnClickListener(new OnClickListener() {
        		
        		@Override
        		public void onClick(View v) {
        			Utils_PersonInfo.RequestMainPersonInfoWithNameAndHeaderAvatar(context,dynamicDto.author_id,dynamicDto.author_name,dynamicDto.author_avatar);
        		}
        	});
        	
        	String content = dynamicDto.body;
        	// The title is capped at three lines before the text is set, so displayViewMore can
        	// compare the rendered line count against that cap.
        	setMaxLines();
        	
        	if (TextUtils.isEmpty(content)) {
        		viewHolder.dynamic_title.setText("");
        		viewHolder.dynamic_view_more.setVisibility(View.INVISIBLE);
        	} else {
        		// Parsing falls back in stages. It tries HTML with newlines turned into <br /> so
        		// line breaks survive HTML whitespace collapsing, then plain HTML, then the raw
        		// content. Whichever text results is scanned for emoticon codes of the form
        		// [/name].
        		SpannableString spt = null;
        		Spanned htmlSpanned = null;
        		try {
        			try {
        				htmlSpanned = Html
        						.fromHtml(content.replace("\n", "<br />"));
        			} catch (Exception e) {
        				try {
        					htmlSpanned = Html
        							.fromHtml(content);
        				} catch (Exception e2) {
        					try {
        						e2.printStackTrace();
        					} catch (Exception e3) {
        					}
        				}
        			} finally {
        				if (htmlSpanned != null) {
        					/** 用正则匹配出表情关键字段 **/
        					if (FaceUtils.hasFace(htmlSpanned)) {
        						spt = ExpressionUtil.getExpressionString(context,
        								htmlSpanned, "\\[{1}\\/{1}([^]]+)]{1}");
        					} else {
        						spt = new SpannableString(htmlSpanned);
        					}
        				} else if (FaceUtils.hasFace(content)) {
        					spt = ExpressionUtil
        							.getExpressionString(context, content,
        									"\\[{1}\\/{1}([^]]+)]{1}");
        				} else {
        					spt = new SpannableString(content);
        				}
        			}
        		} catch (Exception e) {
        			try {
        				if (FaceUtils.hasFace(content)) {
        					spt = ExpressionUtil.getExpressionString(context,
        							content, "\\[{1}\\/{1}([^]]+)]{1}");
        				} else {
        					spt = new SpannableString(content);
        				}
        				
        			} catch (Exception e2) {
        			}
        		} finally {
        			// If every conversion failed, spt is still null and the raw body is shown
        			// unformatted.
        			try {
        				if (spt != null) {
        					viewHolder.dynamic_title.setText(spt);
        				}else {
        					viewHolder.dynamic_title.setText(content);
        				}
        			} catch (Exception e2) {
        				viewHolder.dynamic_title.setText(content);
        			}
        		}
        		
        		displayViewMore();
        		// The long-click listener receives the text as displayed after parsing, not the
        		// raw HTML body.
        		viewHolder.dynamic_title.setOnLongClickListener(new MyLongClickListener(context, viewHolder.dynamic_title.getText().toString()));
        		viewHolder.dynamic_title.setOnClickListener(new OnClickListener() {
        			
        			@Override
        			public void onClick(View v) {
        				if (listener != null) {
        					listener.contentClick(dto);
        				}
        			}
        		});
        	}
        	// Only the first video entry is shown. The thumbnail always loads, but the container
        	// becomes clickable only when the video id is non-empty.
        	if (dto.youku != null && dto.youku.size()>0) {
        		final YouKuData youku = dto.youku.get(0);
        		viewHolder.videoContainer.setVisibility(View.VISIBLE);
        		final String youkuId = youku.ykId;
        		
        		
        		imageLoader.displayImage(youku.thumbnail_v2, viewHolder.videoThumb,
        				Utils.getOptions(R.drawable.load_imgbg_dynamic));
        		if (!TextUtils.isEmpty(youkuId)) {
        			viewHolder.videoContainer.setOnClickListener(new OnClickListener() {
        				
        				@Override
        				public void onClick(View v) {
        					try {
        						// On a supported CPU the native player activity opens; otherwise
        						// the same id and title go to a web-view player. NEW_TASK is added
        						// because the context may not be an activity task.
        						if (BaseApplication.isSupportedCpu) {
        							Intent intent = new Intent(context,
        									YoukuPlayerActivity.class);
        							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        							intent.putExtra("ykuid", youkuId);
        							intent.putExtra("title", youku.yk_title);
        							context.startActivity(intent);
        						} else {
        							Intent intent = new Intent(context,
        									VideoWebViewActivity.class);
        							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        							intent.putExtra("ykuid", youkuId);
        							intent.putExtra("title", youku.yk_title);
        							context.startActivity(intent);
        						}
        					} catch (Exception e) {
        					}
        				}
        			});
        		}
        	}else {
        		viewHolder.videoContainer.setVisibility(View.GONE);
        	}
        	
        	
        	final List<Attach> attachs=dynamicDto.attachs;
        	context.getSharedPreferences("notice", Context.MODE_PRIVATE);
        	if (attachs != null && attachs.size()>0) {
        		// picurls and picSizes are kept parallel by index. An empty or unparsable
        		// file_size adds 0 instead of skipping, so for three attachments both lists always
        		// hold three entries.
        		final List<String> picurls = new ArrayList<String>();
        		final List<Integer> picSizes = new ArrayList<Integer>();
        		for (int j = 0; j < attachs.size(); j++) {
        			picurls.add(attachs.get(j).original_path);
        			try {
        				if (!TextUtils.isEmpty(attachs.get(j).file_size)) {
        					picSizes.add(Utils.convertStringSize2Integer(attachs.get(j).file_size));
        				}else {
        					picSizes.add(0);
        				}
        				
        			} catch (Exception e) {
        				e.printStackTrace();
        				picSizes.add(0);
        			}
        		}
        		if (attachs==null||attachs.size() == 0) {
        			viewHolder.rlt_grid.setVisibility(View.GONE);
        			viewHolder.viewpager_pics.setVisibility(View.GONE);
        		}else {
        			viewHolder.rlt_grid.setVisibility(View.VISIBLE);
        			
        			viewHolder.viewpager_pics.setVisibility(View.VISIBLE);
        			// One page view is created for each attachment up front. The adapter adds and
        			// binds a page when the pager asks for that position and removes it on
        			// destroy. Each page is its own key object, so isViewFromObject is an identity
        			// check.
        			final List<PicsViewPagerItem> picList = new ArrayList<PicsViewPagerItem>();
        			for (int i = 0; i < attachs.size(); i++) {
        				picList.add(new PicsViewPagerItem(context));
        			}
        			
        			PagerAdapter mPagerAdapter = new PagerAdapter() {
        				
        				@Override
        				public boolean isViewFromObject(View arg0, Object arg1) {
        					return arg0 == arg1;
        				}
        				
        				@Override
        				public int getCount() {
        					return picList.size();
        				}
        				
        				@Override
        				public void destroyItem(View container, int position, Object object) {
        					((ViewPager) container).removeView(picList.get(position));
        				}
        				
        				@Override
        				public CharSequence getPageTitle(int position) {
        					return "";
        				}
        				
        				@Override
        				public Object instantiateItem(View container, int position) {
        					((ViewPager) container).addView(picList.get(position));
        					picList.get(position).setData(position, imageLoader, picurls, picSizes,dynamicDto);
        					return picList.get(position);
        				}
        			};
        			ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        				
        				@Override
        				public void onPageSelected(int arg0) {
        					viewHolder.current_page.setVisibility(View.VISIBLE);
        					// Converts the zero-based page to a one-based counter; selecting index
        					// 2 of three attachments shows "3/3".
        					viewHolder.current_page.setText((arg0 + 1) + "/" + attachs.size());
        				}
        				
        				@Override
        				public void onPageScrolled(int arg0, float arg1, int arg2) {
        				}
        				
        				@Override
        				public void onPageScrollStateChanged(int arg0) {
        				}
        			};
        			viewHolder.viewpager_pics.setAdapter(mPagerAdapter);
        			viewHolder.viewpager_pics.setOnPageChangeListener(onPageChangeListener);
        			if (mViewPager != null) {
        				// Coordinates touches with the shared outer pager. On down it records
        				// startX and, when there are two or more pictures, stops the outer pager
        				// from intercepting so the inner pager gets the swipe. On up, and on any
        				// other action, interception is turned back on. A move beyond 4 pixels
        				// switches it off again. Returning false lets the inner pager still handle
        				// the event.
        				viewHolder.viewpager_pics.setOnTouchListener(new OnTouchListener() {
        					
        					protected int startX;
        					
        					@Override
        					public boolean onTouch(View v, MotionEvent event) {
        						try {
        							int action = event.getAction();
        							
        							switch (action) {
        							case MotionEvent.ACTION_DOWN:
        								
        								startX = (int) event.getX();
        								if (attachs.size()>1) {
        									mViewPager.setTouchIntercept(false);
        								}
        								break;
        							case MotionEvent.ACTION_UP:
        								mViewPager.setTouchIntercept(true);
        								break;
        							case MotionEvent.ACTION_MOVE:
        								if ((Math.abs((int) event.getY() - startX)) > 4) {
        									if (mViewPager != null && attachs.size()>1) {
        										mViewPager.setTouchIntercept(false);
        									}
        								}
        								break;
        							default:
        								mViewPager.setTouchIntercept(true);
        								break;
        							}
        						} catch (Exception e) {
        						}
        						return false;
        					}
        				});
        			}
        		}
        		// The counter appears only when there is more than one picture and starts at
        		// "1/N", for example "1/4"; a single picture hides it.
        		if (attachs.size() > 1) {
        			viewHolder.current_page.setVisibility(View.VISIBLE);
        			
        			viewHolder.current_page.setText("1" + "/" + attachs.size());
        		} else {
        			viewHolder.current_page.setVisibility(View.GONE);
        		}
        	} else {
        		viewHolder.rlt_grid.setVisibility(View.GONE);
        		viewHolder.current_page.setVisibility(View.GONE);
        	}
        	
        	
        	/**
        	 * 开始加载附件
        	 * */
        	final List<Attach> files = dynamicDto.files;
        	// Attachments are shown in a grid whose click action depends on the lowercased file
        	// name.
        	if (files.size() > 0) {
        		final AttachFilesAdapter fileAdapter = new AttachFilesAdapter(context, files,imageLoader);
        		viewHolder.attachs.setAdapter(fileAdapter);
        		viewHolder.attachs.setVisibility(View.VISIBLE);
        		viewHolder.attachs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        			@Override
        			public void onItemClick(AdapterView<?> arg0, View arg1,
        					int arg2, long arg3) {
        				final Attach file = files.get(arg2);
        				String ext = file.file_name.toLowerCase();
        				
        				// The check uses contains on the whole name, so "photo.JPG" opens in the
        				// image pager as a one-item list, and so does a name like "a.png.zip".
        				if (ext.contains(".png") || ext.contains(".jpg")|| ext.contains(".gif")|| ext.contains(".jpeg")) {
        					Intent intent = new Intent(context, ImagePagerActivity.class);
        					ArrayList<String> pics = new ArrayList<String>();
        					pics.add(file.original_path);
        					intent.putStringArrayListExtra("PICURLS", pics);
        					context.startActivity(intent);
        				}else if (AttachFileIntentUtils.isExistByFileName(ext)){
        					try {
        						Intent intent =AttachFileIntentUtils.getIntentByFileName(file);
        						context.startActivity(intent);
        					} catch (Exception e) {
        					}
        				} else {
        					// For types with no known viewer intent, the user confirms a download
        					// that uses mobile data, and AttachDownloadActivity receives the
        					// Attach. Cancelling does nothing beyond closing the dialog.
        					dialog = DialogUtils.getOkOrCancelDialog(
        							context,
        							"下载查看该附件，需要消耗流量，确定下载吗？",
        							"确定",
        							"取消",
        							new MaterialDialog.ButtonCallback() {
        								@Override
        								public void onPositive(
        										MaterialDialog dialog) {
        									super.onPositive(dialog);
        									try {
        										Intent intent = new Intent(
        												context,
        												AttachDownloadActivity.class);
        										intent.putExtra("Attach", file);
        										context.startActivity(intent);
        										
        										if (dialog != null
        												&& dialog.isShowing()) {
        											dialog.cancel();
        										}
        									} catch (Exception e) {
        										e.printStackTrace();
        									}
        								}
        								
        								@Override
        								public void onNegative(
        										MaterialDialog dialog) {
        									super.onNegative(dialog);
        								}
        							});
        				}
        			}
        		});
        	} else {
        		viewHolder.attachs.setVisibility(View.GONE);
        	}
        	// The DTO is set as the footer's tag and passed to the footer with the same change
        	// listener, so footer actions can report changes back to the list.
        	viewHolder.reply_ui.setTag(dynamicDto);
        	viewHolder.reply_ui.setData(activity, imageLoader, dynamicDto,onChangeListener);
        }
        // This call runs whether or not the holder was found, and it also sets the author name.
        setTopicValue(dynamicDto.topics);
    }
    
    /**
     * Posted to the title's message queue so the line count is read after layout; before layout
     * the count is not yet known. The "view more" hint uses INVISIBLE, so its space stays
     * reserved.
     */
    public void displayViewMore() {
        viewHolder.dynamic_title.post(new Runnable() {
            @Override
            public void run() {
                if (viewHolder.dynamic_title.getLineCount() > 3) {
                    viewHolder.dynamic_view_more.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.dynamic_view_more.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public void setMaxLines() {
        viewHolder.dynamic_title.setMaxLines(3);
    }

    /**
     * Finishes every open NewTopicActivity before starting a new one, so only the newly chosen
     * topic's screen remains. NEW_TASK allows starting from a non-activity context.
     */
    protected void setTopicClickListener(TextView view,final TopicDto topicDto){
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < BaseApplication.getAllActivities().size(); i++) {
                    if (BaseApplication.getAllActivities().get(i) instanceof NewTopicActivity) {
                        Activity activity = (Activity) BaseApplication.getAllActivities().get(i);
                        activity.finish();
                    }
                }
                Intent intent = new Intent();
                intent.setClass(context, NewTopicActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("topic", topicDto);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Shows up to two topic tags and sets the author name. With two topics, each title is cut to
     * four characters plus "..." when its trimmed length exceeds 4, for example "Photography"
     * becomes "Phot...". With one topic the cut is at eight characters, giving "Photogra...". The
     * length test trims the title, but the cut is taken from the untrimmed title.
     */
    protected void setTopicValue(List<TopicDto> topicDtos){
        if (topicDtos == null || topicDtos.size() == 0) {
            viewHolder.ll_topics.setVisibility(View.GONE);
        } else {
            viewHolder.ll_topics.setVisibility(View.VISIBLE);
            if (topicDtos.get(0) != null) {
                String title = topicDtos.get(0).title;
                if (topicDtos.size()>1) {
                    viewHolder.tv_topic_1.setText(TextUtils.getTrimmedLength(title) > 4 ? title.subSequence(0, 4) + "..." : title);
                } else {
                    viewHolder.tv_topic_1.setText(TextUtils.getTrimmedLength(title) > 8 ? title.subSequence(0, 8) + "..." : title);
                }
                viewHolder.tv_topic_1.setVisibility(View.VISIBLE);
                setTopicClickListener(viewHolder.tv_topic_1, topicDtos.get(0));
            } else {
                viewHolder.tv_topic_1.setVisibility(View.GONE);
            }

            if (topicDtos.size()>1 && topicDtos.get(1) != null) {
                viewHolder.tv_topic_2.setText(TextUtils.getTrimmedLength(topicDtos.get(1).title) > 4 ? topicDtos.get(1).title.subSequence(0, 4) + "..." : topicDtos.get(1).title);
                viewHolder.tv_topic_2.setVisibility(View.VISIBLE);
                setTopicClickListener(viewHolder.tv_topic_2, topicDtos.get(1));
            } else {
                viewHolder.tv_topic_2.setVisibility(View.GONE);
            }
        }
        String tempName;
        if (!TextUtils.isEmpty(dynamicDto.author_name)){
            try {
            	// The name is only shortened when two tags share the row: "Alexandria" (10
            	// characters, over 8) becomes "Alexand...", the first seven characters plus "...".
            	if (topicDtos != null && topicDtos.size()>1) {
	            	if (dynamicDto.author_name.length() > 8) {
	            		tempName = dynamicDto.author_name.substring(0, 7)+"...";
	            	} else {
	            		tempName = dynamicDto.author_name;
	            	}
            	} else {
            		tempName = dynamicDto.author_name;
            	}
            	
                // When medals exist, a trailing space is appended and Utils.setTestTransUIMedal
                // adds the medals to that text. If that call throws or returns null, the name is
                // shown with just the space. Any other exception leaves the previous name in
                // place.
                if (dynamicDto.authormedal != null && dynamicDto.authormedal.size()>0 ) {
                	SpannableString ss ;
                	if (!TextUtils.isEmpty(tempName)) {
                		ss=new SpannableString(tempName+" ");
                	} else {
                		ss=new SpannableString(dynamicDto.author_name+" ");
                	}
                    SpannableString authormedalSs = null;
                    try {
						authormedalSs = Utils.setTestTransUIMedal(context, ss, dynamicDto.authormedal);
					} catch (Exception e) {
					}
                    if (authormedalSs != null) {
                        viewHolder.dynamic_author_name.setText(authormedalSs);
                    } else {
                        viewHolder.dynamic_author_name.setText(ss);
                    }
                } else {
                	if (!TextUtils.isEmpty(tempName)) {
                		viewHolder.dynamic_author_name.setText(tempName);
                	}else {
                		viewHolder.dynamic_author_name.setText(dynamicDto.author_name);
                	}
                }
            } catch (Exception e) {
            }
        }
        viewHolder.dynamic_author_name.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils_PersonInfo.RequestMainPersonInfoWithNameAndHeaderAvatar(context,dynamicDto.author_id,dynamicDto.author_name,dynamicDto.author_avatar);
            }
        });
    }

    @Override
    public Object getViewTag() {
        return viewHolder;
    }

    @Override
    public void setData() {

    }
    
    /**
     * Posts the delete with task id 2001, which the response callbacks below use to pick their
     * dialog and messages; this view itself is the listener.
     */
    protected void requestDelete(String id){
        RequestParams requestParams = new RequestParams();
        requestParams.put("message_id", id);
        new MessageModelCenter().postRequest(
                API.deleteMessage, requestParams, 2001,
                this);
    }


	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading. The list of URIs
	 * already shown is static and synchronized, so it is shared across all items and threads.
	 */
	protected static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Caches child views so that a recycled row can be rebound without repeated lookups.
	 */
	public class ViewHolder {
		RelativeLayout activity_dynamic;
		CircularImage dynamic_head;
		TextView dynamic_author_name;
		EmojiconTextView dynamic_title;
		TextView dynamic_view_more;
		ImageView dynamic_imageview;
		LinearLayout rlt_grid;
		TextView current_page;
		DynamicFooterUI reply_ui;
		MttGridView attachs;
		TextView tv_topic_1;
		TextView tv_topic_2;
		LinearLayout ll_topics;
		RelativeLayout videoContainer;
		ImageView videoThumb;
		ViewPager viewpager_pics;
		View bottom_line;
		
	}
    @Override
    public void onResponseStart(int taskId) {
        try {
            if (progressDialog == null) {
                progressDialog = DialogUtils.getHintProgressDialog(context);
            }
            switch (taskId) {
                case 2001:
                    if (progressDialog != null) {
                        progressDialog.setMsg("请稍候...");
                        progressDialog.show();
                    }
                break;

                default:
                break;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onResponseSuccess(int taskId, ResultDto dto, String content) {
        switch (taskId) {
            case 2001:
                // Passes the deleted entry's _id to the list so the list can drop it, and then
                // shows a success toast.
                if (onChangeListener != null) {
                	onChangeListener.onDataChange(dynamicDto._id);
                }
                UilsBase.showMsg(this.getContext(), "删除成功！");
            break;
        }
    }

    @Override
    public void onResponseFailure(int taskId, String content) {
        switch (taskId) {
            case 2001:
                UilsBase.showMsg(this.getContext(), "删除失败，请重试！");
            break;

        }
    }

    @Override
    public void onResponseFinish(int taskId) {
        // Runs after success or failure and dismisses the dialog only if it is still showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    /**
     * Pulls a video id from a URL-like string. For ".html" links it takes the text between "id_"
     * and ".html", so "id_ABC12.html" gives "ABC12". Otherwise it takes the 13 characters after
     * "ykvid=". It returns null when neither marker appears.
     */
    protected String getYouKuId(String content){
        String youkuId = null;
        if (content.contains(".html")) {
            youkuId = content.substring(content.indexOf("id_")+3, content.indexOf(".html"));
        } else if (content.contains("ykvid")) {
            youkuId = content.substring(content.indexOf("ykvid=")+6, content.indexOf("ykvid=")+19);
        }
        return youkuId;
    }

	@Override
	public void onResponseSuccess(int statusCode, int taskId, ResultDto dto, String contentString) {
		
	}

	@Override
	public void onResponseFailure(int statusCode, int taskId, String msg) {
		
	}

    /**
     *  设置条目下方分隔线的可见状态
     * @param showFlag
     */
    public void setBottomLineVisible(boolean showFlag) {
        if (viewHolder.bottom_line != null) {
            if (showFlag) {
                viewHolder.bottom_line.setVisibility(View.VISIBLE);
            } else {
                viewHolder.bottom_line.setVisibility(View.INVISIBLE);
            }
        }
    }

    
}
