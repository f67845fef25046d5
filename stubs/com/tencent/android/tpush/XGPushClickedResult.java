/*
 * Stand-in for the XG push SDK's XGPushClickedResult: reports a push notification the user
 * tapped. The app reads nothing from it.
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
