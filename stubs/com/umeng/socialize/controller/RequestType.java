/*
 * Stand-in for Umeng social's RequestType: the kind of service asked of UMServiceFactory.
 */
package com.umeng.socialize.controller;

public enum RequestType {
    SOCIAL
}
