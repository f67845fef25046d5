/*
 * Wraps a list of NewSearchItem results, created empty so it is not null on a new object.
 */
package com.norrovan.ma.yxy.qiater.models.newsearch;

import java.util.ArrayList;
import java.util.List;

public class NewSearchItemResult {

    public List<NewSearchItem> results = new ArrayList<NewSearchItem>();
}
