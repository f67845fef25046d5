/*
 * Stand-in for the XG push SDK's XGPushRegisterResult: reports how a push registration went. The
 * app reads nothing from it.
 */
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
