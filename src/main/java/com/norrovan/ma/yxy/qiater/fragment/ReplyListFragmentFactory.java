/*
 * Maps a catalog type ID to its reply-list fragment: TYPE_NEWS gives null, while TYPE_BLOG and any
 * other ID give a new BlogReplyListFragment.
 */
package com.norrovan.ma.yxy.qiater.fragment;

/**
 * 回复列表工厂
 */
public class ReplyListFragmentFactory {

    public static final int TYPE_NEWS = 1;
    public static final int TYPE_BLOG = 2;

    public static BaseFragment getReplyListFragment(int catalogoId) {
        switch (catalogoId) {
            case TYPE_NEWS:
                return null;
            case TYPE_BLOG:
                return new BlogReplyListFragment();
        }
        return new BlogReplyListFragment();
    }
}
