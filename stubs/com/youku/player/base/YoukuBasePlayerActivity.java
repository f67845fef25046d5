/*
 * Stand-in for the Youku player SDK's YoukuBasePlayerActivity: the Activity base of a screen that
 * holds a YoukuPlayerView. YoukuPlayerView.initialize(activity) hands the player to
 * onInitializationSuccess; the player cannot play here (see YoukuPlayer). The stand-in never
 * switches to full screen, so it does not call onFullscreenListener or onSmallscreenListener.
 */
package com.youku.player.base;

import android.app.Activity;

public abstract class YoukuBasePlayerActivity extends Activity {

    /** Called once the player view is ready, with the player to play videos on. */
    public abstract void onInitializationSuccess(YoukuPlayer player);

    /** Called when the player goes full screen. */
    public abstract void onFullscreenListener();

    /** Called when the player leaves full screen. */
    public abstract void onSmallscreenListener();

    /** Lays the screen out for a tablet held sideways. */
    public abstract void setPadHorizontalLayout();

    /** Adds the player's controls; this player has none to add. */
    protected void addPlugins() {
    }
}
