/*
 * UpdateServices variant whose stop() shows a centered toast saying the app is already the latest
 * version, then stops itself.
 */
package com.norrovan.ma.yxy.qiater.service;

import com.norrovan.ma.yxy.qiater.utils.Utils;

public class AboutUpdateServices extends UpdateServices {

    @Override
    protected void stop() {
        Utils.showToastCenter(getApplicationContext(), "您的应用为最新版本");
        stopSelf();//停止remind版本检测服务
    }

}
