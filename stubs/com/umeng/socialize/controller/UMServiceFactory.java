/*
 * Stand-in for Umeng social's UMServiceFactory: hands out a UMSocialService stand-in.
 */
package com.umeng.socialize.controller;

public class UMServiceFactory {

    private UMServiceFactory() {
    }

    public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
        return new UMSocialService();
    }
}
