/*
 * Holds a name and _id pair, and toString prints _id before name in the same format CategoryData
 * uses.
 */
package com.norrovan.ma.yxy.qiater.models.category;

public class CategoryDto {
    public String name;

    public String _id;

    @Override
    public String toString() {
        return "CategoryDto [_id=" + _id + ", name=" + name + "]";
    }
}
