/*
 * Holds four search result groups, user, hall, message and ask, each a NewSearchItemResult that
 * stays null unless assigned.
 */
package com.norrovan.ma.yxy.qiater.models.newsearch;

public class NewSearchDataDto {
    public NewSearchItemResult user;
    public NewSearchItemResult hall;
    public NewSearchItemResult message;
    public NewSearchItemResult ask;

}
