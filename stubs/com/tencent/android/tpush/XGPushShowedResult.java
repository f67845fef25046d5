/*
 * Stand-in for the XG push SDK's XGPushShowedResult: reports a push notification that was shown.
 * The app reads nothing from it.
 */
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
