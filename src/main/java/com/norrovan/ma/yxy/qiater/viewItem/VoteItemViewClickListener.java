/*
 * Forwards a click on a vote item to a ContentClickListener, passing the DynamicDto fixed at
 * construction; any exception from the call, including a null listener, is silently ignored.
 */
package com.norrovan.ma.yxy.qiater.viewItem;

import android.view.View;

import com.norrovan.ma.yxy.qiater.interfaces.ContentClickListener;
import com.norrovan.ma.yxy.qiater.models.DynamicDto;

class VoteItemViewClickListener implements View.OnClickListener {

	final VoteItemView voteItemView;
	final ContentClickListener listener;
	final DynamicDto dto;

	VoteItemViewClickListener(VoteItemView voteItemView,
			ContentClickListener listener, DynamicDto dto) {
		this.voteItemView = voteItemView;
		this.listener = listener;
		this.dto = dto;
	}

	@Override
	public void onClick(View v) {
		try {
			listener.contentClick(dto);
		} catch (Exception e) {
		}
	}
}
