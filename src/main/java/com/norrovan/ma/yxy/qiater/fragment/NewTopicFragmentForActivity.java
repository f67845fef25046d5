/*
 * Topic feed fragment that loads its first page on every setAdapter call.
 */
package com.norrovan.ma.yxy.qiater.fragment;

public class NewTopicFragmentForActivity extends NewTopicFragment {

    @Override
    protected void requestIfIsActivity() {
        request("", 0, "");
    }

}
