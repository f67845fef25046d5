/*
 * Stand-in for Umeng social's SocializeEntity: the share target handed back to listeners. It
 * carries nothing.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
