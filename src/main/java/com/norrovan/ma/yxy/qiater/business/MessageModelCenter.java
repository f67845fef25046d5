/*
 * Parses message-center success bodies as ResultDto and forwards failures as they arrive. Unlike
 * BigDataCenter, a body that fails to parse becomes a failure call with a fixed text. Status-code
 * responses fall to the base hooks, which only print.
 */
package com.norrovan.ma.yxy.qiater.business;

import com.norrovan.ma.yxy.qiater.models.ResultDto;

/**
 * 消息中心
 */
public class MessageModelCenter extends AbsModelCenter<ResultDto> {

    @Override
    public void onResponseSuccess(int taskId, String content, final ResponseListener<ResultDto> listener) {
        if (listener == null) {
            return;
        }
        try {
            ResultDto resultDto = ResultDto.get(ResultDto.class, content);
            listener.onResponseSuccess(taskId, resultDto, content);
        } catch (Exception e) {
            listener.onResponseFailure(taskId, "删除失败");
        }
    }

    @Override
    public void onResponseFailure(int taskId, String content, final ResponseListener<ResultDto> listener) {
        if (listener == null) {
            return;
        }
        listener.onResponseFailure(taskId, content);
    }
}
