/*
 * Decides whether the device has a network by checking the mobile and Wi-Fi NetworkInfo states
 * reported by ConnectivityManager.
 */
package com.norrovan.ma.yxy.qiater.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 系统网络工具
 * 
 */
public class NetUtils {

  /**
   * 判断手机是否联网
   * 
   * @param context
   * @return
   */
  @SuppressWarnings("deprecation")
  public static boolean isConnectNet(Context context) {
    ConnectivityManager connectivityManger = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo mobile = connectivityManger.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    NetworkInfo wifi = connectivityManger.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    // Returns false only when every NetworkInfo present is DISCONNECTED. Any other state,
    // including CONNECTING, counts as connected.
    if (mobile != null && wifi != null) {
      if (mobile.getState().equals(NetworkInfo.State.DISCONNECTED) && wifi.getState().equals(NetworkInfo.State.DISCONNECTED)) {
        return false;
      }
      return true;
    } else if (mobile == null && wifi != null) {
      if (wifi.getState().equals(NetworkInfo.State.DISCONNECTED)) {
        return false;
      }
      return true;
    } else {
      // This branch is reached when mobile is null or wifi is null. With both null, no network is
      // known to be down, so the result is true.
      if (mobile != null) {
        if (mobile.getState().equals(NetworkInfo.State.DISCONNECTED)) {
          return false;
        }
      }
      return true;
    }
  }

}
