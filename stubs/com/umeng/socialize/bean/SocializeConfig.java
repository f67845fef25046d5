/*
 * Stand-in for Umeng social's SocializeConfig, returned by UMSocialService.getConfig(). No
 * single-sign-on handler is ever registered, so getSsoHandler always answers null.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.UMSsoHandler;

public class SocializeConfig {

    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
