/*
 * Stand-in for the Weibo SDK's Utility: makes the unique ids of shared objects.
 */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    private Utility() {
    }

    /** A new random id, 32 hex digits. */
    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
