/*
 * Describes one search hit, with fields that cover titles, names, avatars and message ids across
 * the result groups.
 */
package com.norrovan.ma.yxy.qiater.models.newsearch;

public class NewSearchItem {
    /**
     * Defaults to the string "0" when nothing assigns it, while every other field starts null.
     */
    public String app_id = "0";
    public String title;
    public String classify;
    public String subject;
    public String _id;
    public String ykvid;
    public String name;
    public String avatar;
    public String resume;
    public String body;
    public String message_id;
}
