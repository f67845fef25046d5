/*
 * Shows a screen titled "待回答的" on a swipe-back base. onCreate inflates the layout and then wires
 * the header views. Only the left back icon acts on input, and it finishes the activity.
 */
package com.norrovan.ma.yxy.qiater.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.SwipeBackActivity;
import com.norrovan.ma.yxy.qiater.models.TopicDto;

/**
 * 我的动态-待回答的
 *
 */
public class DynamicUnreplyActivity extends SwipeBackActivity {
    public final static String ARGUMENTS_NAME = "arg";
    // TopicDto
    private TopicDto topic;

    // 头部
    public View lly_title;

    private ImageView leftTitleView;

    private TextView centerTitleView;

    public TextView rightTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化
        setContentView(R.layout.activity_dynamic_unreply);
        // This must run after setContentView, because the lookups search the inflated layout; run
        // earlier, they return null and the calls made on them throw.
        initTitleView();
    }
    /**
     * 顶部控件初始化
     */
    private void initTitleView(){
        leftTitleView = (ImageView) findViewById(R.id.title_left);
        leftTitleView.setImageResource(R.drawable.common_btn_back);
        centerTitleView = (TextView) findViewById(R.id.title_center);
        centerTitleView.setText("待回答的");
        // The right title view is looked up and kept public, but it is given no text or listener
        // here.
        rightTitleView = (TextView) findViewById(R.id.title_right);
        leftTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               //标题栏左边的点击事件，finish页面
                finish();
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
}
