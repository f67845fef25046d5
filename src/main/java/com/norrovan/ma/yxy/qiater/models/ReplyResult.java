/*
 * Holds a page of Reply objects, starting empty, plus an int hasmore flag.
 */
package com.norrovan.ma.yxy.qiater.models;

import java.util.ArrayList;
import java.util.List;

public class ReplyResult {
    public int      hasmore;
    public List<Reply>       replies = new ArrayList<Reply>();
}
