/*
 * Describes one category with a name and _id, plus a nested list of CategoryDto subclasses.
 */
package com.norrovan.ma.yxy.qiater.models.category;

import java.util.ArrayList;
import java.util.List;

public class CategoryData {
    public String name;
    public String _id;
    /**
     * Starts as an empty list, so callers can iterate it without a null check unless a null is
     * assigned over it.
     */
    public List<CategoryDto> sub_class = new ArrayList<CategoryDto>();

    @Override
    public String toString() {
        return "CategoryData [_id=" + _id + ", name=" + name + ", sub_class=" + sub_class +  "]";
    }


}
