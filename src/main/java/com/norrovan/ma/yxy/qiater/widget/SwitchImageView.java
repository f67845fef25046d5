/*
 * An arrow image that switches between an active and an inactive look. isLeft picks the left or
 * right arrow drawables, and isClicked picks the active version. initContent applies both: while
 * active, a click first reports isLeft to the listener and then toggles to inactive; while
 * inactive, clicks are swallowed by an empty listener.
 */
package com.norrovan.ma.yxy.qiater.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.norrovan.ma.yxy.qiater.R;

public class SwitchImageView extends ImageView{

	private SwitchImageChangeListener listener;
    /**
     * isClicked starts true, and isLeft false, only for the one-argument constructor; the XML
     * constructors overwrite both from attributes.
     */
    private boolean isClicked = true,isLeft;
    private Context context;
    public interface SwitchImageChangeListener{
    	public void changed(boolean isLeft);
    }
	/**
	 * Reads no attributes and never calls initContent, so no background or click handler is set
	 * until setDefault or toggle runs.
	 */
	public SwitchImageView(Context context) {
		super(context);
		this.context = context;
	}
	public SwitchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(attrs);
        initContent();
    }
    
	public SwitchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView(attrs);
        initContent();
    }
	public void setListener(SwitchImageChangeListener l){
		this.listener = l;
	}
	/**
	 * Resets to the starting state for its side: a left arrow becomes inactive and a right arrow
	 * becomes active.
	 */
	public void setDefault(){
		if(isLeft){
			isClicked = false;
		}else{
			isClicked = true;
		}
		initContent();
	}
	private void initView(AttributeSet attrs){
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.SwitchImageView);
        // Defaults when the attributes are absent are inactive and left.
        isClicked = a.getBoolean(R.styleable.SwitchImageView_def_click_state,false);
        isLeft = a.getBoolean(R.styleable.SwitchImageView_left,true);
        a.recycle();
        // This listener is replaced right away by initContent in both XML constructors.
        setClickListener();
    }
	private void initContent(){
		if(isLeft){
			if(isClicked){
				setClickListener();
				setBackgroundResource(R.drawable.arrow_left_current);
			}else{
				// An empty listener rather than none keeps the view clickable, so taps are
				// consumed but do nothing.
				setNullClickListener();
				setBackgroundResource(R.drawable.arrow_left);
			}
		}else{
			if(isClicked){
				setClickListener();
				setBackgroundResource(R.drawable.arrow_right_current);
			}else{
				setNullClickListener();
				setBackgroundResource(R.drawable.arrow_right);
			}
		}
	}
	private void setClickListener(){
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(listener != null){
					listener.changed(isLeft);
				}
				// The listener sees isLeft before the state flips, so an active arrow goes
				// inactive after reporting.
				toggle();
			}
		});
	}
	private void setNullClickListener(){
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
	}
	public void toggle() {
		isClicked = !isClicked;
		initContent();
    }
}
