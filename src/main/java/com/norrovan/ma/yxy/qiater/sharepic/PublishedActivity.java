/*
 * Lets the user compose a new post or a reply that combines text, images and @-mentions of group
 * members, and then sends it to the server. Images come from the camera, from the picker or viewer
 * screens, or from a "data" extra, and are kept in the static collection that GridAdapter shows
 * with a trailing add tile. mTextWatcher counts the remaining characters against num; when an "@"
 * is typed it fills the mention list, and requestAtPersonList sends searches whose results come
 * back through the ResponseListener callbacks, which share page, data, key and more_click_able.
 * The right title button validates the draft and then calls request() or sendComment(), with
 * sendAble blocking duplicate sends. The static emotionType and the resize messages handled by
 * InputHandler decide whether the bottom emotion panel is shown.
 */
package com.norrovan.ma.yxy.qiater.sharepic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.android.lib.face.EmotionView;
import com.norrovan.android.lib.face.ExpressionUtil;
import com.norrovan.ma.yxy.qiater.BaseActivity;
import com.norrovan.ma.yxy.qiater.DetailActivity;
import com.norrovan.ma.yxy.qiater.ImageViewPagerActivity;
import com.norrovan.ma.yxy.qiater.PersonAtActivity;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.adapter.NewAtPersonListAdapter;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.MyResponseHandler;
import com.norrovan.ma.yxy.qiater.business.ResponseListener;
import com.norrovan.ma.yxy.qiater.business.SearchModelCenter;
import com.norrovan.ma.yxy.qiater.business.TwitterRestClient;
import com.norrovan.ma.yxy.qiater.collections.GCAccountMediaCollection;
import com.norrovan.ma.yxy.qiater.collections.GCAccountMediaModel;
import com.norrovan.ma.yxy.qiater.dialog.MyProgressDialog;
import com.norrovan.ma.yxy.qiater.fragment.BaseDetailFragment;
import com.norrovan.ma.yxy.qiater.fragment.DynamicMoodFragment;
import com.norrovan.ma.yxy.qiater.fragment.DynamicUnreplyFragment;
import com.norrovan.ma.yxy.qiater.fragment.PersonalHomepageFragment;
import com.norrovan.ma.yxy.qiater.fragment.TCHMainFragment;
import com.norrovan.ma.yxy.qiater.models.DynamicDto;
import com.norrovan.ma.yxy.qiater.models.DynamicItemDto;
import com.norrovan.ma.yxy.qiater.models.LoginUser;
import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.models.StaticInfo;
import com.norrovan.ma.yxy.qiater.models.newsearchcategory.NewSearchDynamicItem;
import com.norrovan.ma.yxy.qiater.models.newsearchcategory.SearchUserNameDto;
import com.norrovan.ma.yxy.qiater.net.Response;
import com.norrovan.ma.yxy.qiater.utils.AtDbUtils;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.DensityUtil;
import com.norrovan.ma.yxy.qiater.utils.ImageCompressUtils;
import com.norrovan.ma.yxy.qiater.utils.SimulateKeyPressUtils;
import com.norrovan.ma.yxy.qiater.utils.UilsBase;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.CustomListView;
import com.norrovan.ma.yxy.qiater.widget.ShareCommentView;
import com.norrovan.ma.yxy.qiater.widget.TitleBar;
import com.norrovan.ma.yxy.qiater.widget.custom.ResizeLayout;
import com.chute.android.photopickerplus.util.AppUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.rockerhieu.emojicon.EmojiconEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PublishedActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        CustomListView.OnRefreshListener, ResponseListener<ResultDto>, EmotionView.OnDeleteListener {
    /**
     * What-code for the resize messages that the ResizeLayout listener posts to mHandler;
     * InputHandler acts only on this code.
     */
    private static final int MSG_RESIZE = 1;
    private LinearLayout footer;
    private ShareCommentView view;
    /**
     * One request code serves both ImageGridActivity and ImageViewPagerActivity, so
     * onActivityResult handles both results in a single branch that reads deleteIndexs.
     */
    private final int PIC_VIEW_CODE = 16 * 126;
    private TextView tv_less;
    private EmojiconEditText content_for_share;
    /**
     * The file the camera writes to. TakePhoto sets it and the camera result reads it back, so it
     * must not change between those two calls.
     */
    private File tempFile;

    private MyProgressDialog progressDialog;
    private String groupId;
    /**
     * Character limit. afterTextChanged shows num minus the text length, so 2050 characters
     * against 2048 display -2 and clear isEdit.
     */
    private int num = 2048;

    /**
     * Becomes false once the text is longer than num. The send path checks it before anything
     * else.
     */
    private boolean isEdit = true;
    /**
     * Blocks duplicate sends. It is cleared just before request() or sendComment() runs, and set
     * again only when the server reports failure or the request fails.
     */
    private boolean sendAble = true;

    /**
     * Snapshot of the image URLs, rebuilt from collection every time send is pressed; it feeds the
     * file parameters.
     */
    private List<String> picPaths = new ArrayList<String>();
    /**
     * Static, so its images outlive this activity instance. It is cleared only by back, the left
     * title button and a successful send; Init and the picker results add to whatever it already
     * holds.
     */
    public static GCAccountMediaCollection collection = new GCAccountMediaCollection();
    public ImageLoader imageLoader = ImageLoader.getInstance();
    private LinearLayout ll_search_at;
    private CustomListView at_person_list;
    /**
     * The adapter holds the list passed here, and data is later replaced by a new list, so every
     * change is pushed through setInfos.
     */
    private NewAtPersonListAdapter mAdapter;// 根据关键字搜索群成员的adapter
    private TextView tv_pulbishat;
    private boolean showAtPersonList = true;

    /**
     * Filled from the REPLY, REPLYPERSON and REPLY_MESSAGEID extras. The value "reply" puts the
     * screen into comment mode: sendComment is used instead of request.
     */
    String reply = "";
    String replyperson = "";
    String reply_messageid = "";
    private String path = "";

    /**
     * Request code for PersonAtActivity; the chosen name comes back in onActivityResult and is
     * inserted at the cursor.
     */
    public static final int AT_RCODE = 28;

    /**
     * True when the screen opens straight into the camera. It is cleared after a photo arrives;
     * while it or isphoto_files is set, a cancelled result closes the screen.
     */
    boolean isphoto;
    GCAccountMediaModel model;
    private static final int TAKE_PICTURE = 0x000000;

    private GridView noScrollgridview;
    private GridAdapter adapter;
    private RelativeLayout root_layout;
    InputMethodManager inputMethodManager;

    private static final int HEIGHT_THREADHOLD = 30; // 键盘高度变化阀值

    /**
     * Values of the "from" extra. After a successful post they choose which fragment's refresh
     * flag is set, and FROM_TOPIC and FROM_TCH prefill a topic. Within this class, 0 and 1 also
     * serve as refrushormore values: 0 replaces the mention list and 1 appends to it.
     */
    public final static int FROM_DYNAMIC_MOOD = 0; // from 我的动态
    public final static int FROM_DYNAMIC_UNREPLY = 1; // from 未回复列表
    public final static int FROM_TOPIC = 6;
    public final static int FROM_TCH = 15;
    public final static int FROM_PERSON_HOMEPAGE = 5;
    /**
     * Passed to ImageGridActivity as its fromActivity extra, both at launch and from the popup.
     */
    public static final int FROM_SEARCH = 10;
    /**
     * Static flag that is true while the screen was opened directly into the picker; while it is
     * set, onResume skips refreshing the grid.
     */
    public static boolean isphoto_files;
    /**
     * arg1 values for MSG_RESIZE: SMALLER when the root layout lost height, BIGGER otherwise.
     */
    private static final int BIGGER = 1;
    private static final int SMALLER = 2;

    /**
     * Reads the reply extras, picks the title text for comment or post mode, sets up both title
     * buttons, then calls Init, which needs the layout set here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        // The image loader must be set up before GridAdapter loads any thumbnail.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        setView(R.layout.activity_selectimg);
        reply = getIntent().getStringExtra("REPLY");
        replyperson = getIntent().getStringExtra("REPLYPERSON");
        reply_messageid = getIntent().getStringExtra("REPLY_MESSAGEID");
        // Comment mode. The limit is set to 2048, the same value as the field default.
        if ("reply".equals(reply)) {
            setTitleBar(0, null, "评论", "0");
            num = 2048;
        } else {
            setTitleBar(0, null, "发言", "0");
        }
        setLeftButton(false, "", R.drawable.common_btn_back);
        setRightButton(true, "完成", R.drawable.common_btn_commonblue);
        Init();
    }

    /**
	 * 
	 * 初始化
	 */
    public void Init() {

        // Turns each size change of the root layout into a message. A drop in height, for example
        // from 1800 to 1100 when the keyboard opens, becomes SMALLER; the message is queued so the
        // panel changes after the current layout pass.
        ResizeLayout rl = (ResizeLayout) findViewById(R.id.root_layout);
        rl.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                // Activity的高小于原始高度
                int change = BIGGER;
                if (h < oldh) {
                    change = SMALLER;
                }
                Message msg = new Message();
                msg.what = MSG_RESIZE;
                msg.arg1 = change;
                mHandler.sendMessage(msg);
            }
        });

        footer = (LinearLayout) findViewById(R.id.footer);
        // The comment bar is inflated without a parent, so the attach flag has no effect;
        // footer.addView below places it in the layout.
        view = (ShareCommentView) this.getLayoutInflater().inflate(R.layout.bottom_comment, null, true);

        view.setEmotionClick(new ShareCommentView.EmotionInterface() {
            @Override
            public void click(SpannableString spannableString) {
                // An emoji is inserted at the cursor when the cursor lies inside the text. With
                // the text "abc", a cursor at 1 inserts at index 1, and a cursor at 3 (end equals
                // length) appends, which gives the same result.
                Editable eb = content_for_share.getEditableText();
                int start = content_for_share.getSelectionStart();
                int end = content_for_share.getSelectionEnd();
                if (start >= 0 && end < content_for_share.length()) {
                    eb.insert(start, spannableString);
                } else {
                    eb.append(spannableString);
                }

            }
        });
        // The delete key on the emotion panel calls onDelete, which simulates a DEL key press.
        view.getEmotionView().setOnDeleteListener(this);
        footer.addView(view);
        // The panel starts hidden, because type 0 sets the view to GONE.
        emotionType = 0;
        controlemonview();

        tv_less = (TextView) findViewById(R.id.tv_less);
        // The counter starts at the full limit, since the text is still empty.
        tv_less.setText(String.format(getResources().getString(R.string.text_less), num));
        // Sent as group_id with a post, and handed to PersonAtActivity so it can list the group's
        // members.
        groupId = this.getIntent().getStringExtra("groupId");

        content_for_share = (EmojiconEditText) findViewById(R.id.content_for_share);
        content_for_share.addTextChangedListener(mTextWatcher);
        content_for_share.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Consumes Enter only when the text is blank, so an empty line can't be started;
                // event is null for IME actions that are not key events, so it is checked
                // first.
                return Utils.isEmpty(content_for_share.getText().toString().trim())
                        && event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
        // Tapping the text switches to type 1, which shows the bar with the keyboard icon, then
        // hides the emotion grid inside it.
        content_for_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emotionType = 1;
                controlemonview();
                view.getEmotionView().setVisibility(View.GONE);
            }
        });

        GCAccountMediaCollection collection_Add = null;
        // getExtras returns null for an intent without extras; the exception is caught here and
        // collection_Add stays null.
        try {
            collection_Add = (GCAccountMediaCollection) getIntent().getExtras().get("data");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (collection_Add != null) {
            // The preset images are added after anything the static collection already holds.
            collection.addAll(collection_Add);
            // Taken once: a later viewer result reads no preset images again.
            getIntent().removeExtra("data");
        }
        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        root_layout = (RelativeLayout) findViewById(R.id.root_layout);
        tv_pulbishat = (TextView) findViewById(R.id.tv_pulbishat);
        ll_search_at = (LinearLayout) findViewById(R.id.ll_search_at);
        at_person_list = (CustomListView) findViewById(R.id.at_person_list);
        at_person_list.setOnItemClickListener(this);
        mAdapter = new NewAtPersonListAdapter(this, data, imageLoader);
        at_person_list.setAdapter(mAdapter);
        // Auto-load on scroll asks for the next page in append mode. more_click_able stops a
        // second request until a response callback sets it again.
        at_person_list.getMore(new CustomListView.LoadData() {

            @Override
            public void automLoadData() {
                if (more_click_able) {
                    more_click_able = false;
                    at_person_list.setRefresh(1);
                    if (data != null && data.size() > 0) {
                        requestAtPersonList(1);
                    } else {
                        requestAtPersonList(1);
                    }
                }
            }
        });
        // Opens the member picker; its result is handled in the AT_RCODE branch of
        // onActivityResult.
        tv_pulbishat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PublishedActivity.this, PersonAtActivity.class);
                intent.putExtra("group_id", groupId);
                startActivityForResult(intent, AT_RCODE);
            }
        });

        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The adapter wraps the same static collection object, so adding to collection and calling
        // changeData is enough to update the grid.
        adapter = new GridAdapter(this, collection);
        noScrollgridview.setAdapter(adapter);
        String photo = getIntent().getStringExtra("photo"); // photo
                                                            // //photofiles
        isphoto = getIntent().getBooleanExtra("type", false);
        isphoto_files = getIntent().getBooleanExtra("type_files", false);
        // The "photo" extra opens the camera or the picker straight away. The matching flag makes
        // a cancelled result close the screen.
        if ("photo".equals(photo)) {
            content_for_share.setHint("分享图片");
            if (isphoto) {
                TakePhoto();
            } else if (isphoto_files) {
                Intent intent = new Intent(PublishedActivity.this, ImageGridActivity.class);
                intent.putExtra("fromActivity", FROM_SEARCH);
                startActivityForResult(intent, PIC_VIEW_CODE);
            }

        } else {
            // In comment mode the hint names the person being replied to when one was given.
            if ("reply".equals(reply)) {
                if (!Utils.isEmpty(replyperson)) {
                    content_for_share.setHint("回复 " + replyperson);
                } else {
                    content_for_share.setHint("添加评论");
                }

            }
        }
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // getCount is size + 1, so the position equal to size is the add tile. With 2
                // images, positions 0 and 1 are images and position 2 is the add tile.
                if (arg2 == collection.size()) { // 加号键
                    if (inputMethodManager.isActive()) {
                        inputMethodManager.hideSoftInputFromWindow(PublishedActivity.this.getCurrentFocus()
                                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    // The popup shows itself from its constructor, so the reference is not needed
                    // after this line.
                    @SuppressWarnings("unused")
                    PopupWindows popupWindows = new PopupWindows(PublishedActivity.this, root_layout);

                    // Adding an image closes any open panel state; in type 1 the keyboard is also
                    // hidden.
                    if (emotionType == 1) {
                        emotionType = 0;
                        controlemonview();
                        ShareCommentView.isShowFace = false;
                        if (inputMethodManager.isActive()) {
                            inputMethodManager.hideSoftInputFromWindow(root_layout.getWindowToken(), 0);
                            view.setVisibility(View.GONE);
                        }

                    } else if (emotionType == 2) {
                        emotionType = 0;
                        controlemonview();
                        ShareCommentView.isShowFace = false;
                        if (!inputMethodManager.isActive()) {
                            view.setVisibility(View.GONE);
                        }

                    }
                } else {
                    // Other positions open the viewer at the tapped index. The viewer returns
                    // deleteIndexs through PIC_VIEW_CODE.
                    Intent intent = new Intent(PublishedActivity.this, ImageViewPagerActivity.class);
                    intent.putExtra("ID", arg2);
                    intent.putExtra("data", (Parcelable) collection);
                    startActivityForResult(intent, PIC_VIEW_CODE);
                }

            }
        });
        // Topic and TCH entries start the text with the topic wrapped in hashes, for example
        // "news" becomes "#news#", with the cursor after it at 6.
        int index = getIntent().getIntExtra("from", 0);
        if (index == FROM_TOPIC || index == FROM_TCH) { // 来自topic
            String topicName = getIntent().getStringExtra("topicName");
            content_for_share.setText(topicName);
            if (!TextUtils.isEmpty(topicName)) {
                topicName = "#" + topicName + "#";
                content_for_share.setText(topicName);
                content_for_share.setSelection(topicName.length());
            }

        }
    }

    // 控制表情面板的出现与隐藏
    public static int emotionType = 0;

    /**
     * Maps emotionType to the panel: 0 hides it, 1 shows it with the keyboard icon, and any other
     * value leaves the visibility as it is.
     */
    private void controlemonview() {
        if (emotionType == 0) {
            view.setVisibility(View.GONE);
        } else if (emotionType == 1) {
            view.setVisibility(View.VISIBLE);
            ShareCommentView.isShowFace = false;
            view.getAddFace().setBackgroundResource(R.drawable.ic_keyboard_alt_grey600_24dp);

        }
    }

    public String getString(String s) {
        if (s == null) {
            return "";
        } else {
            for (int i = s.length() - 1; i > 0; i++) {
                s.charAt(i);
            }
        }
        return null;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    // 拍照
    private void TakePhoto() {
        // The parent directories are created first so the camera app can write the file.
        tempFile = AppUtil.getTempFile(PublishedActivity.this);
        if (!tempFile.getParentFile().exists()) {
            tempFile.getParentFile().mkdirs();
        }
        // The camera writes to tempFile through EXTRA_OUTPUT. Request code 2500 is matched in
        // onActivityResult.
        Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        try {
            // FileUriExposedException is a RuntimeException, so it ends up here; no camera opens
            // and no result arrives.
            startActivityForResult(getImageByCamera, 2500);
        } catch (RuntimeException e) {
            // 新系统不允许传file://地址
            Utils.print(e);
        }

    }

    /**
     * 刷新图片
     */
    @Override
    protected void onActivityResult(int pos, int resultCode, Intent data) {
        if (pos == 2500 && resultCode == RESULT_OK) {
            // 拍照完成后返回
            String resultpath = Uri.fromFile(tempFile).toString();

            model = new GCAccountMediaModel();
            model.setLargeUrl(resultpath);
            model.setThumbUrl(resultpath);
            model.setUrl(resultpath);
            collection.add(model);
            adapter.changeData(collection);

            // Clearing the flag means a later cancelled result no longer closes the screen.
            isphoto = false;
        } else if (pos == PIC_VIEW_CODE) { // 照片浏览再进行下一步操作
            if (resultCode == RESULT_OK) {
                ArrayList<Integer> deleteIndexs = data.getIntegerArrayListExtra("deleteIndexs");

                // Preset images were taken in Init, which removed them from the intent, so none
                // are found here; an intent without extras gives null too.
                GCAccountMediaCollection collection_Add = (GCAccountMediaCollection) getIntent().getParcelableExtra(
                        "data");

                if (collection_Add != null) {
                    collection.addAll(collection_Add);
                }

                // Removal goes from the last index down, so earlier indexes stay valid. Deleting
                // [0, 2] from [a, b, c] removes c and then a, leaving [b].
                if (deleteIndexs.size() > 0) {
                    for (int i = deleteIndexs.size() - 1; i >= 0; i--) {
                        collection.remove(deleteIndexs.get(i).intValue());
                    }
                }

                // The picker result is applied here, so onResume may refresh the grid again.
                isphoto_files = false;
                adapter.changeData(collection);

            }
        } else if (pos == AT_RCODE && resultCode == RESULT_OK) {

            // 在点击@后，返回的结果加入文本框中
            String person_name = data.getStringExtra("person_name");
            // Same insertion rule as emojis: insert at a cursor inside the text, otherwise append.
            Editable eb = content_for_share.getEditableText();
            int start = content_for_share.getSelectionStart();
            int end = content_for_share.getSelectionEnd();
            if (start >= 0 && end < content_for_share.length()) {
                eb.insert(start, person_name);
            } else {
                eb.append(person_name);
            }

        }

        // This runs for a cancelled result from any request code, but only while a launch-time
        // camera or picker flag is still set.
        if (resultCode != RESULT_OK && (isphoto || isphoto_files)) {

            finish();

        }
    }

	@Override
    protected void onResume() {
        super.onResume();
        // skin_index comes from BaseActivity; only values 0 and 1 show the left text label.
        if (skin_index == 0 || skin_index == 1) { // 绿色主题 or 天空主题
            getLefName().setVisibility(View.VISIBLE);
            getLefName().setText("取消");
        } else {
            getLefName().setVisibility(View.GONE);
        }
        // While the picker opened at launch is pending, the grid is not redrawn.
        if (!isphoto_files)
            adapter.changeData(collection); // 照片多选返回不刷新
        // Without an active input method, the comment bar is hidden.
        if (!inputMethodManager.isActive()) {
            view.setVisibility(View.GONE);
        }
    }

    // android go back 键
    @Override
    public void onBackPressed() {
        // The first back press only closes an open panel state. A back press with type 0 clears
        // the shared images and closes the screen.
        if (emotionType == 1) {
            emotionType = 0;
            controlemonview();
            ShareCommentView.isShowFace = false;

        } else if (emotionType == 2) {
            emotionType = 0;
            controlemonview();
            ShareCommentView.isShowFace = false;
        } else {
            collection.clear();
            picPaths.clear();
            finish();
        }
    }

    @Override
    public void refresh(Response<?> response) {

    }

    @Override
    protected void handleTitleBarEvent(TitleBar titleBar) {
        // Send checks run in order: text length, more than four images, empty draft, a "<script"
        // tag. Only then are the paths copied and the sendAble guard consulted.
        if (titleBar == TitleBar.RIGHT) {

            if (!isEdit) {// 判断字数
                UilsBase.showMsg(this, R.string.check_insert_count);

            } else if (collection.size() > 4) { // 判断插入的图片
                UilsBase.showMsg(this, R.string.check_insert_pic);

            } else {
                String context = content_for_share.getText().toString();
                // A blank text still passes when at least one image is attached.
                if (Utils.isEmpty(context.trim()) && collection.size() <= 0) {// 判断发表的内容是否为空
                    UilsBase.showMsg(this, R.string.check_insert_null);

                } else if (context.contains("<script")) {
                    showToast("文本中含有特殊字符的标签！");
                } else {
                    picPaths.clear();
                    for (int i = 0; i < collection.size(); i++) {
                        GCAccountMediaModel model = collection.get(i);
                        String path = model.getUrl();
                        picPaths.add(path);
                    }
                    // While a send is in flight, another tap only replaces the progress dialog,
                    // dismissing any dialog that is still showing.
                    if (!sendAble) {// true 允许发送
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        progressDialog = new MyProgressDialog(PublishedActivity.this, R.style.CustomProgressDialog,
                                "正在发送...");
                        progressDialog.show();

                    } else {
                        // Cleared before dispatch, so a second tap during the request takes the
                        // branch above.
                        sendAble = false;
                        if ("reply".equals(reply)) {
                            sendComment();
                        } else {
                            request();
                        }

                    }
                }
            }

        }
        else if (titleBar == TitleBar.LEFT) {
            // The left button forces the soft input state to hidden and closes the keyboard, then
            // discards the draft images and closes the screen.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            if (lp.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
            }
            try {
                inputMethodManager.hideSoftInputFromWindow(getLeftButton().getWindowToken(), 0);
            } catch (Exception e) {
            }
            collection.clear();
            picPaths.clear();
            finish();

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }

    private void request() {
        try {
            RequestParams rp = new RequestParams();
            // Pattern for tokens of the form "[f" plus a 0 or 1 and two digits plus "]", for
            // example "[f107]"; it is passed to ExpressionUtil.getFaceToString with the raw text.
            String zhengze = "\\[{1}f[0-1]{1}[0-9]{2}]{1}";
            content_for_share.getText().toString().trim();
            String st = ExpressionUtil.getFaceToString(this, content_for_share.getText().toString(), zhengze);

            rp.put("body", st);
            rp.put("group_id", groupId);
            rp.put("client_agent", "Android");

            Utils.getRequestParams(rp);
            // 请求的图片
            if (picPaths.size() > 0) {
                for (int i = 0; i < picPaths.size(); i++) {
                    // Each image is compressed and attached as file0, file1 and so on, so three
                    // images give file0 to file2.
                    String str = picPaths.get(i).replaceAll("file:///", "");
                    File f = ImageCompressUtils.compressImageFile(str);
                    rp.put("file" + i, f);
                }
            }
            try {
                Utils.print("REQUEST" + ": " + API.postMessage + "?" + rp);
            } catch (Exception e) {
            }
            TwitterRestClient.post(API.postMessage, rp, new MyResponseHandler() {
                @Override
                public void onStart() {
                    // The progress dialog is created when the request starts; onFinish and
                    // onFailure dismiss it.
                    try {
                        progressDialog = new MyProgressDialog(PublishedActivity.this, R.style.CustomProgressDialog,
                                "正在发送...");
                        progressDialog.show();
                        super.onStart();
                    } catch (Exception e) {
                        Utils.print(e);

                    }

                }

                @Override
                public void onSuccess(String content) {
                    try {
                        super.onSuccess(content);

                        ResultDto data = ResultDto.get(ResultDto.class, content);
                        // On success the images are cleared, the refresh flag of the originating
                        // fragment is set, and the compression cache is deleted. "from" values
                        // with no case, such as FROM_TOPIC, set no flag.
                        if (data.success) {
                            showToast("发表成功");

                            if (picPaths != null && picPaths.size() != 0) {
                                picPaths.clear();
                            }
                            if (collection != null && collection.size() != 0) {
                                collection.clear();
                            }
                            try {
                                if (PublishedActivity.this.getIntent() != null) {
                                    int index = PublishedActivity.this.getIntent().getIntExtra("from", 0);
                                    switch (index) {
                                        case FROM_DYNAMIC_MOOD:
                                            DynamicMoodFragment.refresh = true;
                                            break;
                                        case FROM_DYNAMIC_UNREPLY:
                                            DynamicUnreplyFragment.refresh = true;
                                            break;
                                        case FROM_PERSON_HOMEPAGE:
                                            PersonalHomepageFragment.refresh = true;
                                            break;
                                        case FROM_TCH:
                                            TCHMainFragment.refresh = true;
                                            break;
                                    }

                                }
                                ImageCompressUtils.deleteCache();
                            } catch (Exception e) {
                                Utils.print(e);
                            }
                            finish();
                        } else {
                            // The server refused the post. sendAble is set again so the user can
                            // edit and retry, and onFinish closes the dialog.
                            showToast("发表失败,请检查内容中是否含有特殊字符或者标签！");
                            sendAble = true;
                        }
                    } catch (Exception e) {

                        Utils.print(e);

                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    try {
                        super.onFailure(error, content);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // A transport failure shows a message and closes the screen; the static
                        // images stay in collection.
                        showToast("发表失败");
                        finish();
                        sendAble = true;
                    } catch (Exception e) {
                        Utils.print(e);

                    }
                }

                @Override
                public void onFinish() {
                    try {
                        super.onFinish();
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {

                        Utils.print(e);

                    }
                }
            });
        } catch (Exception e) {

            Utils.print(e);
        }
    }

    // 发送评论
    private void sendComment() {
        try {
            RequestParams rp = new RequestParams();
            String zhengze = "\\[{1}f[0-1]{1}[0-9]{2}]{1}";
            content_for_share.getText().toString();
            String st = ExpressionUtil.getFaceToString(this, content_for_share.getText().toString(), zhengze);
            // A reply to a named person gets an "@name:" prefix, so replying to "abc" with "hi"
            // sends "@abc:hi".
            if (!Utils.isEmpty(replyperson)) {
                st = "@" + replyperson + ":" + st;
            }

            rp.put("body", st);
            rp.put("client_agent", "Android");
            // Ties the comment to the message taken from REPLY_MESSAGEID.
            rp.put("message_id", reply_messageid);

            Utils.getRequestParams(rp);
            // 请求的图片
            if (picPaths.size() > 0) {
                for (int i = 0; i < picPaths.size(); i++) {
                    String str = picPaths.get(i).replaceAll("file:///", "");
                    File f = ImageCompressUtils.compressImageFile(str);
                    rp.put("file" + i, f);
                }
            }
            try {
                Utils.print("REQUEST" + ": " + API.postReplyMessage + "?" + rp);
            } catch (Exception e) {
            }
            TwitterRestClient.post(API.postReplyMessage, rp, new MyResponseHandler() {
                @Override
                public void onStart() {
                    try {
                        progressDialog = new MyProgressDialog(PublishedActivity.this, R.style.CustomProgressDialog,
                                "评论发送中...");
                        progressDialog.show();
                        super.onStart();
                    } catch (Exception e) {
                        Utils.print(e);

                    }

                }

                @Override
                public void onSuccess(String content) {
                    try {
                        super.onSuccess(content);

                        ResultDto data = ResultDto.get(ResultDto.class, content);
                        // When success is false, sendAble is re-enabled so the comment can be sent
                        // again.
                        if (data.success) {
                            showToast("评论成功！");

                            if (picPaths != null && picPaths.size() != 0) {
                                picPaths.clear();
                            }
                            if (collection != null && collection.size() != 0) {
                                collection.clear();
                            }
                            // The detail screen is flagged to refresh. The reply body is parsed as
                            // DynamicItemDto and stored in Constants; if parsing throws, null is
                            // stored and updateItem is still set.
                            BaseDetailFragment.isrefresh = true;
                            DynamicDto updateitem = null;
                            try {
                                updateitem = DynamicItemDto.get(DynamicItemDto.class, content).data;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Constants.dataItem = updateitem;
                            Constants.updateItem = true;
                            ImageCompressUtils.deleteCache();
                            // When DetailActivity.fromActivity holds 54, the detail screen is
                            // started again with fromActivity 0 before this one closes.
                            if (DetailActivity.fromActivity == 54) {
                                Intent intent = new Intent(PublishedActivity.this, DetailActivity.class);
                                intent.putExtra("fromActivity", 0);
                                startActivity(intent);
                            }
                            finish();
                        } else {
                            showToast("评论失败！");
                            sendAble = true;
                        }
                    } catch (Exception e) {

                        Utils.print(e);

                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    try {
                        super.onFailure(error, content);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Unlike request(), a failed comment keeps the screen open, and sendAble
                        // is set again for a retry.
                        showToast("评论失败！");
                        sendAble = true;
                    } catch (Exception e) {
                        Utils.print(e);

                    }
                }

                @Override
                public void onFinish() {
                    try {
                        super.onFinish();
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {

                        Utils.print(e);

                    }
                }
            });
        } catch (Exception e) {

            Utils.print(e);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // StaticInfo.loginUser is static, so it is lost when the process is recreated; it is put
        // back from the saved bundle here.
        super.onRestoreInstanceState(savedInstanceState);
        StaticInfo.loginUser = (LoginUser) savedInstanceState.get("loginUser");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with onRestoreInstanceState: the login user must be serializable to travel in the
        // bundle.
        outState.putSerializable("loginUser", StaticInfo.loginUser);
    }

    // 选择图片来源的弹窗
    public class PopupWindows extends PopupWindow {

        /**
         * The popup fills the screen and shows itself at the bottom of parent during construction.
         * The background drawable is set so that touches outside it dismiss it.
         */
        public PopupWindows(Context mContext, View parent) {
            super(mContext);
            View view = View.inflate(mContext, R.layout.item_popupwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
            Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
            Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
            // The camera option goes through TakePhoto. isphoto is not set here, so a cancelled
            // photo leaves the screen open.
            bt1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    TakePhoto();
                    dismiss();
                }
            });
            bt2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // The gallery option uses PIC_VIEW_CODE, the same request code as the viewer,
                    // so both results share one branch.
                    Intent intent = new Intent(PublishedActivity.this, ImageGridActivity.class);
                    intent.putExtra("fromActivity", FROM_SEARCH);
                    startActivityForResult(intent, PIC_VIEW_CODE);
                    dismiss();
                }
            });
            bt3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });

        }
    }

    /**
     * Grid of the selected images with one extra add tile at the end. Thumbnails load
     * asynchronously into a ViewHolder.
     */
    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int selectedPosition = -1;
        private GCAccountMediaCollection collection;
        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public void update() {
        }

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * A null collection is replaced by an empty one, so getCount gives 1 and only the add tile
         * is shown.
         */
        public GridAdapter(Context context, GCAccountMediaCollection collection) {

            if (collection == null) {
                this.collection = new GCAccountMediaCollection();
            } else {
                this.collection = collection;
            }

            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            // The extra item is the add tile, which has no model behind it.
            return collection.size() + 1;
        }

        public GCAccountMediaModel getItem(int position) {

            // Valid only for positions below collection.size(); getView calls it only for those
            // positions.
            return collection.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * Inflates or reuses a cell, then binds either the add icon or a thumbnail that loads
         * asynchronously, with a loading or failure label.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.tips = (TextView) convertView.findViewById(R.id.item_tips);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 关键点 隐藏tips
            holder.tips.setVisibility(View.GONE);
            // 关键点 parent.getChildCount() == position 用先取出holder 不要重写用holder
            if (parent.getChildCount() == position) {
                if (position == collection.size()) {
                    holder.image.setImageBitmap(BitmapFactory.decodeResource(PublishedActivity.this.getResources(),
                            R.drawable.icon_addpic_unfocused));
                    // Once four images are present the add tile is hidden, matching the send check
                    // that refuses more than four.
                    if (position == 4) {
                        holder.image.setVisibility(View.GONE);
                    }
                } else {

                    // A final copy of the holder lets the anonymous listener update this cell when
                    // loading completes.
                    final ViewHolder holder1 = holder;

                    imageLoader.loadImage(getItem(position).getThumbUrl(), null, DisplayImageOptions.createSimple(),
                            new ImageLoadingListener() {

                                public void onLoadingStarted(String arg0, View arg1) {
                                    holder1.image.setImageResource(R.drawable.load_imgbg);
                                    holder1.tips.setVisibility(View.VISIBLE);
                                    holder1.tips.setText("加载中...");
                                }

                                public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                                    holder1.image.setImageResource(R.drawable.load_imgbg);
                                    holder1.tips.setVisibility(View.VISIBLE);
                                    holder1.tips.setText("加载失败");
                                }

                                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                                    holder1.tips.setVisibility(View.GONE);

                                    // Cell size is a quarter of the screen width minus 39dp. A
                                    // 1080 px screen at density 3 gives (1080 - 117) / 4 = 240 px;
                                    // 100 px is the fallback if that fails.
                                    int screenWidth = 100;
                                    try {
                                        screenWidth = (DensityUtil.getScreenWidth(PublishedActivity.this) - DensityUtil
                                                .dip2px(PublishedActivity.this, 39)) / 4;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // extractThumbnail crops the loaded bitmap to a centred square
                                    // of that size.
                                    Bitmap bm = ThumbnailUtils.extractThumbnail(arg2, screenWidth, screenWidth);
                                    holder1.image.setImageBitmap(bm);
                                }

                                public void onLoadingCancelled(String arg0, View arg1) {
                                }
                            }, new ImageLoadingProgressListener() {
                                @Override
                                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                }
                            });
                }
            }
            return convertView;
        }

        // 更新 GridView
        public void changeData(GCAccountMediaCollection accountMediaCollection) {
            // Swaps the backing collection and redraws the grid; callers pass the static
            // collection.
            this.collection = accountMediaCollection;
            notifyDataSetChanged();
        }

        public class ViewHolder {
            public ImageView image;
            public TextView tips;
        }
    }

    /**
     * Shows the mention list while an "@" name is being typed, and updates the remaining-character
     * counter and isEdit.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        private int selectionStart;
        private int selectionEnd;
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // 输入回调 判断是否显示@list
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Keeps the current text so afterTextChanged can compare its length with num.
            temp = s;
            String temp_string = s.toString();
            // tempAt is the text before the cursor. It limits the "@" search to what the user has
            // typed up to the cursor.
            String tempAt = temp_string.substring(0, content_for_share.getSelectionStart());// 光标前的内容
            // A text ending in "@" shows the list from AtDbUtils.getMostAtPersonList; the panel is
            // hidden when that list is empty.
            if (showAtPersonList && temp_string != null && temp_string.length() > 0
                    && temp_string.substring(temp_string.length() - 1, temp_string.length()).equals("@")) {
                // @关键字
                try {
                    data.clear();
                    data = AtDbUtils.getMostAtPersonList(PublishedActivity.this);
                    at_person_list.showFooter(false);
                    mAdapter.setInfos(data, key);
                    if (data != null && data.size() > 0) {
                        ll_search_at.setVisibility(View.VISIBLE);
                    } else {
                        ll_search_at.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (showAtPersonList && temp_string.contains("@")) {
                // 匹配 @a
                if (tempAt.lastIndexOf("@") >= 0
                        && !((temp_string.substring(tempAt.lastIndexOf("@"), content_for_share.getSelectionStart()))
                        .contains(" "))) { // 判断@
                                           // 是否为@a
                    try {
                        // The key runs from the last "@" in the whole text to the cursor, minus
                        // the "@" itself; "hi @to" gives "to". A bare "@" is kept as is, and an
                        // "@" after the cursor throws, which leaves an empty key.
                        key = temp_string.substring(temp_string.lastIndexOf("@"), tempAt.length()); // 只截取最新@后的关键字
                        if (key.length() > 1)
                            key = key.substring(1, key.length());
                    } catch (Exception e) {
                        key = "";
                    }
                    try {
                        Utils.print("key:" + key);
                    } catch (Exception e) {
                    }
                    // A new key starts again at page 1 in replace mode, because FROM_DYNAMIC_MOOD
                    // is 0.
                    page = 1;
                    requestAtPersonList(FROM_DYNAMIC_MOOD);
                } else {
                    ll_search_at.setVisibility(View.GONE);
                }
            } else {
                ll_search_at.setVisibility(View.GONE);
            }
        }

        // 输入回调
        @Override
        public void afterTextChanged(Editable s) {
            // Remaining count is num minus the length and may go negative, for example 2048 - 2049
            // = -1.
            int len = num - s.length();
            String str1 = String.format(getResources().getString(R.string.text_less), len);
            tv_less.setText(str1);
            selectionStart = content_for_share.getSelectionStart();// 光标开始位置
            selectionEnd = content_for_share.getSelectionEnd(); // 光标结束位置
            // Over the limit the counter turns red and isEdit blocks sending until the text is
            // short enough.
            if (temp.length() > num) {
                isEdit = false;
                tv_less.setTextColor(getResources().getColor(R.color.red));
            } else {
                isEdit = true;
                tv_less.setTextColor(getResources().getColor(R.color.text_gray_light));
            }
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When DetailActivity.fromActivity holds 54, the grid is redrawn from the shared
        // collection.
        if (DetailActivity.fromActivity == 54) {
            adapter.changeData(collection);
        }
    }

    // 根据关键字搜索群成员的请求和UI显示
    protected void requestAtPersonList(int refrushormore) {
        // Marks the list footer as loading and records the mode, so onResponseSuccess knows
        // whether to append (1) or replace (0) the results.
        at_person_list.getFooterLayoutView().setVisibility(View.GONE);
        at_person_list.footerIsLoading();
        this.refrushormore = refrushormore;
        SearchModelCenter dataCenter = new SearchModelCenter();
        RequestParams requestParams = new RequestParams();

        requestParams.put("client_id", "kjjy");
        // Pages hold 10 users; page is the next page to ask for and goes up after every non-empty
        // reply.
        requestParams.put("pagesize", "10");
        requestParams.put("page", "" + page);

        // An empty key drops the current matches before the request is sent.
        if (Utils.isEmpty(key))
            data.clear();
        Utils.getRequestParams(requestParams);
        requestParams.put("username", key);
        // The results come back through the three-argument ResponseListener callbacks; the task id
        // 128 is not checked there.
        dataCenter.getRequest(API.searchUserName, requestParams, 128, this);

    }

    /**
     * Append or replace mode for the next reply; set only by requestAtPersonList.
     */
    private int refrushormore = FROM_DYNAMIC_MOOD;
    int page = 1;
    /**
     * Current mention matches. The watcher, the click handler and the response callbacks all read
     * or replace this list.
     */
    private List<NewSearchDynamicItem> data = new ArrayList<NewSearchDynamicItem>();
    private String key;
    /**
     * Created with the activity on the main thread, so its messages are handled on the UI thread.
     */
    private InputHandler mHandler = new InputHandler();

    @Override
    public void onRefresh(CustomListView view) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (ll_search_at != null)
                ll_search_at.setVisibility(View.GONE);
            // Rows are offset by one. With 3 matches, rows 1 to 3 are members and row 4 is the
            // footer, which loads more when no request is pending.
            if (position != data.size() + 1) {
                NewSearchDynamicItem newSearchDynamicItem = data.get(position - 1);
                String backContent = content_for_share.getText().toString();
                String contentStrA = backContent.substring(0, content_for_share.getSelectionStart());
                String contentStrB = backContent.substring(content_for_share.getSelectionStart(), backContent.length());

                // Everything after the last "@" up to the cursor is replaced by the chosen name
                // and a space, so "hi @to" and "tom" give "hi @tom ". Text after the cursor is
                // kept.
                contentStrA = contentStrA.substring(0, backContent.lastIndexOf("@") + 1) + newSearchDynamicItem.name
                        + " ";

                // 判断contentStrA，contentStrB是否为空
                if (TextUtils.isEmpty(contentStrA))
                    contentStrA = "";
                if (TextUtils.isEmpty(contentStrB))
                    contentStrB = "";
                backContent = contentStrA + contentStrB;
                try {
                    content_for_share.setText(backContent);
                } catch (Exception e) {
                    Utils.print(e);
                }
                // The cursor moves to the end of the whole text, and the keyboard is shown again.
                content_for_share.setSelection(backContent.length());
                inputMethodManager.showSoftInput(content_for_share, 0);
                try {
                    // The chosen member is stored through AtDbUtils; a failure there is only
                    // printed.
                    AtDbUtils.updateAtDb(this, newSearchDynamicItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (more_click_able) {
                more_click_able = false;
                at_person_list.setRefresh(1);
                if (data != null && data.size() > 0) {
                    requestAtPersonList(1);
                } else {
                    requestAtPersonList(1);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onResponseStart(int taskId) {

    }

    @Override
    public void onResponseSuccess(int taskId, ResultDto dto, String content) {
        try {
            // A non-empty reply raises page and appends or replaces the matches by mode. An empty
            // first page clears the list and hides it; an empty later page marks the footer as
            // finished and keeps the list visible.
            at_person_list.onRefreshComplete();
            SearchUserNameDto searchUserNameDto = SearchUserNameDto.get(SearchUserNameDto.class, content);
            if (searchUserNameDto != null && searchUserNameDto.data != null && searchUserNameDto.data.size() > 0) {
                page++;
                if (refrushormore == FROM_DYNAMIC_UNREPLY) {
                    data.addAll(searchUserNameDto.data);
                } else {
                    // Replacing the reference is why setInfos must follow.
                    data = searchUserNameDto.data;
                }
                mAdapter.setInfos(data, key);
                if (data.size() > 0) {
                    ll_search_at.setVisibility(View.VISIBLE);
                    modifyListViewHeight();
                    at_person_list.getFooterLayoutView().setVisibility(View.VISIBLE);
                } else {
                    ll_search_at.setVisibility(View.GONE);
                }

            } else {
                if (page == 1) {
                    data.clear();
                    mAdapter.setInfos(data, key);
                    UilsBase.showMsg(this, "没有搜索到相关用户");

                    at_person_list.getFooterLayoutView().setVisibility(View.GONE);
                    ll_search_at.setVisibility(View.GONE);

                } else {
                    if (!UilsBase.isFastDoubleClick()) {
                        UilsBase.showMsg(this, "没有更多相关用户");
                    }
                    at_person_list.getFooterView().setText("数据加载完毕");
                    at_person_list.getFooterLayoutView().setVisibility(View.VISIBLE);
                    ll_search_at.setVisibility(View.VISIBLE);
                    modifyListViewHeight();
                }
            }
            // Allows the next load-more only after the reply has been applied.
            more_click_able = true;
        } catch (Exception e) {
            Utils.print(e);

        }
    }

    @Override
    public void onResponseFailure(int taskId, String content) {
        try {
            // A failed first page clears the matches; a failed later page keeps the ones already
            // shown.
            if (page == 1) {
                data.clear();
                mAdapter.setInfos(data, key);

                at_person_list.getFooterLayoutView().setVisibility(View.GONE);
                ll_search_at.setVisibility(View.GONE);

            }
            at_person_list.onRefreshComplete();
            more_click_able = true;
        } catch (Exception e) {
            Utils.print(e);

        }
    }

    @Override
    public void onResponseFinish(int taskId) {
        try {
            // Runs after success or failure. An empty key empties the list, and both the guard and
            // the adapter are reset.
            if (Utils.isEmpty(key)) {
                data.clear();
                mAdapter.setInfos(data, key);
            }
            more_click_able = true;
            mAdapter.setInfos(data, key);

        } catch (Exception e) {
            Utils.print(e);

        }
    }

    private void modifyListViewHeight() {
    }

    /**
     * Applies the resize messages. A taller layout shows the panel only when emotionType is 2 and
     * hides it otherwise; a shorter layout, for example when the keyboard opens, shows the panel.
     */
    class InputHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_RESIZE:
                if (msg.arg1 == BIGGER) {
                    if (emotionType == 2) {
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                } else {// smaller
                    view.setVisibility(View.VISIBLE);
                }
                break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Guards load-more. The scroll loader and the footer row clear it, and each response callback
     * sets it again.
     */
    private boolean more_click_able = true;

    /**
     * Left empty; the mention search uses the three-argument callbacks.
     */
    @Override
    public void onResponseSuccess(int tag, int taskId, ResultDto dto, String content) {

    }

    @Override
    public void onResponseFailure(int tag, int taskId, String content) {

    }

    @Override
    public void onDelete() {
        // Turns the emotion panel's delete into a simulated DEL key press; an exception is only
        // printed.
        try {
            SimulateKeyPressUtils.onKeyDown(KeyEvent.KEYCODE_DEL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
