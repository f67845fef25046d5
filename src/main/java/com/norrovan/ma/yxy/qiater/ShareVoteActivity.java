/*
 * Lets the user compose and publish a vote made of a title, a growing list of option boxes, and a
 * single or multiple choice toggle. Both onCreate and onNewIntent run init, which sets the layout
 * and rebuilds four option boxes. It also wires a back area that closes the screen and a publish
 * area that calls request. request collects the non-blank options into items and validates the
 * title and options in a fixed order. It then posts a form to API.postVoteMessage behind a
 * progress dialog, and on a successful result it closes the screen. The logged-in user in
 * StaticInfo is saved to and restored from instance state.
 */
package com.norrovan.ma.yxy.qiater;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.MyResponseHandler;
import com.norrovan.ma.yxy.qiater.business.TwitterRestClient;
import com.norrovan.ma.yxy.qiater.dialog.MyProgressDialog;
import com.norrovan.ma.yxy.qiater.fragment.DynamicMoodFragment;
import com.norrovan.ma.yxy.qiater.models.LoginUser;
import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.models.StaticInfo;
import com.norrovan.ma.yxy.qiater.net.Response;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.TitleBar;
import com.loopj.android.http.RequestParams;
import com.rockerhieu.emojicon.EmojiconEditText;

import java.util.ArrayList;

public class ShareVoteActivity extends BaseActivity {
  /**
   * Non-blank option texts gathered by request. The list is cleared at the start of each call, so
   * options from an earlier attempt never carry over, and index i here becomes options[i] in the
   * posted form.
   */
  ArrayList<String> items = new ArrayList<String>();
  int               type = 0;  // 0 单选 1多选
  Button            btn_more_choice;
  Button            btn_single_choice;
  EmojiconEditText  edit_votetitle;
  /**
   * tv_num and edt_voteitem are reassigned for every box that is created, so after setup they
   * point at the most recently added box rather than a fixed one.
   */
  EmojiconEditText  edt_voteitem;
  LinearLayout      llt_voteitems;
  TextView          tv_num;
  /**
   * A new dialog is created in each request's onStart, and the later callbacks dismiss it.
   */
  private MyProgressDialog progressDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    init();
  }

  private void init() {
    setContentView(R.layout.activity_share_vote);

    initView();
  }

  /**
   * Re-runs init against the new intent, so groupId is read again and the layout with its four
   * boxes is rebuilt. The type field and the shared watcher's flag are not reset and keep their
   * values.
   */
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    init();
  }

  private String groupId;

  private RelativeLayout rl_share_vote_left_container;
  private RelativeLayout rl_share_vote_right_container;

  /**
   * view初始化
   */
  private void initView() {

    rl_share_vote_left_container = (RelativeLayout) this.findViewById(R.id.rl_share_vote_left_container);
    rl_share_vote_right_container = (RelativeLayout) this.findViewById(R.id.rl_share_vote_right_container);
    // Both containers first hide the soft keyboard from the focused view. This one then closes the
    // screen, while the right one publishes.
    rl_share_vote_left_container.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (getCurrentFocus() != null){
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        finish();
      }
    });
    rl_share_vote_right_container.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (getCurrentFocus() != null){
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        //处理发布投票逻辑
        request();
      }
    });

    // May be null or empty; request sends group_id only when it is non-empty.
    groupId = getIntent().getStringExtra("groupId");
    edit_votetitle = (EmojiconEditText) findViewById(R.id.edit_votetitle);
    // The title watcher only warns at 25 characters; the hard limit is enforced in request.
    edit_votetitle.addTextChangedListener(getTextWatcher(0, 25));

    btn_single_choice = (Button) findViewById(R.id.btn_single_choice);
    btn_more_choice = (Button) findViewById(R.id.btn_more_choice);
    llt_voteitems = (LinearLayout) findViewById(R.id.llt_voteitems);
    btn_single_choice.setOnClickListener(this);
    btn_more_choice.setOnClickListener(this);

    // Builds boxes numbered 1. to 4. The first three get a plain 20-character warning, while the
    // fourth gets the shared mTextWatcher, so typing into box 4 adds box 5.
    for (int i = 0; i < 4; i++) {
      View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.vote_share_item, null);
      tv_num = (TextView) view.findViewById(R.id.tv_num);
      edt_voteitem = (EmojiconEditText) view.findViewById(R.id.edt_voteitem);
      if (i == 3)
        edt_voteitem.addTextChangedListener(mTextWatcher);
      else
        edt_voteitem.addTextChangedListener(getTextWatcher(1, 20));
      llt_voteitems.addView(view);
      tv_num.setText((i + 1) + ".");
    }
  }

  /**
   * 添加更多选项框
   */
  private void addMoreView() {
    View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.vote_share_item, null);
    tv_num = (TextView) view.findViewById(R.id.tv_num);
    edt_voteitem = (EmojiconEditText) view.findViewById(R.id.edt_voteitem);
    edt_voteitem.addTextChangedListener(mTextWatcher);
    llt_voteitems.addView(view);
    // The number is read after addView, so with four boxes present the new one shows "5.". It also
    // gets mTextWatcher, but the shared flag is already true, so typing in it adds no sixth box.
    tv_num.setText(llt_voteitems.getChildCount() + ".");
  }

  /**
   * 移除选项框
   */
  private void removeMoreView() {
    // Drops whatever the current last child is, regardless of which box's watcher made the call.
    llt_voteitems.removeViewAt(llt_voteitems.getChildCount() - 1);
  }

  /**
   * 最后一个选项框输入监听
   */
  TextWatcher mTextWatcher = new TextWatcher() {
    // One instance is attached to every box that can grow the list, and they all share this flag.
    // At most one extra box exists at a time. Emptying any box that shares this watcher removes
    // the last child, but only while that last child is still empty.
    boolean          isFirstShow  = false;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
      // The first text typed while no extra box exists adds one and sets the flag, so later
      // keystrokes add nothing more.
      if (s.length() > 0 && !isFirstShow) {
        isFirstShow = true;
        addMoreView();
      }
      if (s.length() == 0 && isFirstShow
          && ((EmojiconEditText) llt_voteitems.getChildAt(llt_voteitems.getChildCount() - 1)
              .findViewById(R.id.edt_voteitem)).getText().length() == 0) {
        isFirstShow = false;
        removeMoreView();
      }
      // This hard-coded 20 matches the option limit passed to getTextWatcher(1, 20).
      if (s.length() >= 20)
        showToast("选项不能超过20个字符!");
    }
  };

  /**
   * 通用输入监听
   *
   * @param type      0 标题, 1 选项
   * @param wordCount 提示的字符数上限
   */
  private TextWatcher getTextWatcher(final int type, final int wordCount) {
    // The watcher only shows a toast; it neither blocks nor trims input. Inside it, the parameter
    // type shadows the activity's type field.
    TextWatcher mTextWatcher = new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Uses >=, so the toast already shows when the text reaches the limit. For example, a
        // 25-character title triggers it, yet request rejects only a trimmed title longer than 25.
        if (s.length() >= wordCount)
          switch (type) {
          case 0:
            showToast("标题不能超过" + wordCount + "个字符!");
            break;
          case 1:
            showToast("选项不能超过" + wordCount + "个字符!");
            break;
          default:
            showToast("不能超过" + wordCount + "个字符!");
            break;
          }
      }
    };
    return mTextWatcher;
  }

  @Override
  public void onClick(View v) {
    // Each button acts only when switching from the other mode, so tapping the active one does
    // nothing. The chosen button gets the orange stroke and the other gets the grey fill.
    if (v.getId() == R.id.btn_single_choice) {
      if (type == 1) {
        type = 0;
        btn_single_choice.setBackgroundResource(R.drawable.bg_vote_orang_stroke);
        btn_single_choice.setTextColor(getResources().getColor(R.color.btn_text_color));
        btn_more_choice.setBackgroundResource(R.drawable.bg_vote_grey400_solid);
        btn_more_choice.setTextColor(getResources().getColor(R.color.white));
      }
    } else if (v.getId() == R.id.btn_more_choice) {
      if (type == 0) {
        type = 1;
        btn_more_choice.setBackgroundResource(R.drawable.bg_vote_orang_stroke);
        btn_more_choice.setTextColor(getResources().getColor(R.color.btn_text_color));
        btn_single_choice.setBackgroundResource(R.drawable.bg_vote_grey400_solid);
        btn_single_choice.setTextColor(getResources().getColor(R.color.white));
      }
    }
  }

  @Override
  public void refresh(Response<?> response) {

  }

  @Override
  protected void handleTitleBarEvent(TitleBar bar) {

  }

  private void request() {
    items.clear();
    // Boxes are read in layout order. Blank or whitespace-only boxes are skipped, but kept items
    // are stored untrimmed and sent that way.
    for (int i = 0; i < llt_voteitems.getChildCount(); i++) {
      EmojiconEditText edt = (EmojiconEditText) llt_voteitems.getChildAt(i).findViewById(R.id.edt_voteitem);
      String item = edt.getText().toString();
      if (!Utils.isEmpty(item.trim())) {
        items.add(item);
      }
    }
    // Checks run in this order and stop at the first failure with a toast: blank title, trimmed
    // title over 25, no options, a single option, then any option over 20 characters after
    // trimming.
    if (Utils.isEmpty(edit_votetitle.getText().toString().trim()))
      showToast("标题不能为空!");
    else if (TextUtils.getTrimmedLength(edit_votetitle.getText().toString()) > 25)
      showToast("标题不能超过25个字符!");
    else if (items.size() == 0)
      showToast("选项不能为空!");
    else if (items.size() < 2)
      showToast("投票条目至少两条！");
    else {
      if (items.size() > 0) {
        for (int i = 0; i < items.size(); i++) {
          if (items.get(i) != null && TextUtils.getTrimmedLength(items.get(i)) > 20) {
            // The number is the item's position among the non-blank options, not the box number.
            // With box 1 blank and box 2 too long, the toast names item 1.
            showToast("第" + (i + 1) + "条选项不能超过20个字符!");
            return;
          }
        }
      }
      try {
        RequestParams requestParams = new RequestParams();
        // The token is added only when a stored user has one; otherwise the request is sent
        // without it.
        if (StaticInfo.loginUser != null && StaticInfo.loginUser.access_token != null) {
          requestParams.put("access_token", StaticInfo.loginUser.access_token);
        }
        requestParams.put("title", edit_votetitle.getText().toString());
        // type is always "0" here; the single or multiple choice goes in option_type, taken from
        // the type field.
        requestParams.put("type", 0 + "");
        requestParams.put("client_agent", "Android");
        if (!TextUtils.isEmpty(groupId)) {
          requestParams.put("group_id", groupId);
        }
        requestParams.put("option_type", type + "");
        for (int i = 0; i < items.size(); i++) {
          // Options are numbered from 0; two items give options[0][text] and options[1][text].
          requestParams.put("options[" + i + "][text]", items.get(i));
        }
        requestParams.put("end_time", "");
        TwitterRestClient.post(API.postVoteMessage, requestParams, new MyResponseHandler() {
          @Override
          public void onStart() {
            progressDialog = new MyProgressDialog(ShareVoteActivity.this, R.style.CustomProgressDialog, "正在发布投票...");
            progressDialog.show();
            super.onStart();
          }

          @Override
          public void onSuccess(String content) {
            super.onSuccess(content);
            try {
              progressDialog.dismiss();
              // The screen closes only when result.success is true. The refresh flag below is set
              // after any parse that doesn't throw, including a result whose success is false.
              ResultDto result = ResultDto.get(ResultDto.class, content);
              if (result.success) {
                showToast("发布投票成功");
                finish();
              }
              DynamicMoodFragment.refresh = true;
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          @Override
          public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            progressDialog.dismiss();
            showToast("发布投票失败");
          }

          @Override
          public void onFinish() {
            super.onFinish();
            try {
              // This guarded dismiss skips a dialog that onSuccess or onFailure already closed.
              if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
              }
            } catch (Exception e) {
            }
          }
        });
      } catch (Exception e) {
      }
    }
  }


  //进程被回收后恢复StaticInfo.loginUser
  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // The key must match the one written in onSaveInstanceState; if null was saved, loginUser
    // becomes null.
    StaticInfo.loginUser = (LoginUser) savedInstanceState.get("loginUser");
  }

  //保存登录用户，以便进程被回收后恢复
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // putSerializable only accepts a Serializable, so LoginUser must stay Serializable for this to
    // compile.
    outState.putSerializable("loginUser", StaticInfo.loginUser);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }
}
