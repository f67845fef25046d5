/*
 * Stand-in for the Youku player SDK's YoukuPlayerBaseApplication: a plain Application base class
 * that declares the hooks the app's BaseApplication fills in. It sets up no player.
 */
package com.youku.player;

import android.app.Activity;
import android.app.Application;

public abstract class YoukuPlayerBaseApplication extends Application {

    /** Whether the SDK's own player runs on this device's CPU; the stand-in player accepts it. */
    public static boolean isSupportedCpu = true;

    public abstract Class<? extends Activity> getCachingActivityClass();

    public abstract Class<? extends Activity> getCachedActivityClass();

    public abstract String configDownloadPath();
}
