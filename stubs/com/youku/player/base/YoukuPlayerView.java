/*
 * Stand-in for the Youku player SDK's YoukuPlayerView: the area a video plays in. Here it is a
 * plain frame that shows the player's state as a line of text (see YoukuPlayer).
 */
package com.youku.player.base;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YoukuPlayerView extends FrameLayout {

    private TextView stateView;

    public YoukuPlayerView(Context context) {
        super(context);
        init(context);
    }

    public YoukuPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public YoukuPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        stateView = new TextView(context);
        stateView.setTextColor(Color.WHITE);
        stateView.setGravity(Gravity.CENTER);
        addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Makes the player for this view and hands it to the activity at once. */
    public void initialize(YoukuBasePlayerActivity activity) {
        activity.onInitializationSuccess(new YoukuPlayer(this));
    }

    /** What the view shows now (for example why nothing plays). */
    public CharSequence getStateText() {
        return stateView.getText();
    }

    void showState(CharSequence text) {
        stateView.setText(text);
    }
}
