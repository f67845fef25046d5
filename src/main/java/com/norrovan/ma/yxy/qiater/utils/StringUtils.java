/*
 * Shortens file names for display and copies plain text to the system clipboard.
 */
package com.norrovan.ma.yxy.qiater.utils;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

/**
 * 字符串工具类
 * 
 */
public class StringUtils {

  public static String clipFileNameString(String org) {

    if (!TextUtils.isEmpty(org)) {
      int dotIndex = org.lastIndexOf(".");
      if (dotIndex < 0) {//没有扩展名时整个名字作为前缀
        dotIndex = org.length();
      }
      String sPrefix = org.substring(0, dotIndex);
      String sSuffix = org.substring(dotIndex, org.length());
      if (sPrefix.length() > 0) {
        // A base name longer than 13 characters becomes its first 12 characters plus an ellipsis,
        // and the extension is kept. For example, abcdefghijklmnop.pdf becomes
        // abcdefghijkl....pdf, while a 13-character base name stays whole.
        if (sPrefix.length() > 13) {
          sPrefix = sPrefix.substring(0, 12) + "...";
        }
      }
      org = sPrefix + sSuffix;
    }

    return org;
  }

  /**
   * 复制内容
   * @param content
   */
  static public void copyText(Context context, String content) {
    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    cm.setText(content);
  }
}
