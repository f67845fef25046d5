/*
 * Holds a list of CategoryData entries next to the inherited success and message fields. toString
 * prints all three, and each CategoryData entry renders through its own toString.
 */
package com.norrovan.ma.yxy.qiater.models.category;

import com.norrovan.ma.yxy.qiater.models.ResultDto;

import java.util.List;

public class Category extends ResultDto {

    /**
     * Has no initializer, so a new object prints "data=null" until a list is assigned.
     */
    public List<CategoryData> data;

    @Override
    public String toString() {
        return "Category [data=" + data + ", success=" + success + ", message=" + message + "]";
    }


}
