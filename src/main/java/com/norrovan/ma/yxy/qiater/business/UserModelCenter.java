/*
 * Turns the raw response text of a finished task into a typed model and passes it to the caller's
 * listener. The task id chooses the model: 100 gives LoginUser, 201 MobileCode, 202 PersonInfoDto,
 * 3001 FollowDto, and 113 or any other id ResultDto. Failures are forwarded to the listener
 * unchanged.
 */
package com.norrovan.ma.yxy.qiater.business;

import com.norrovan.ma.yxy.qiater.models.FollowDto;
import com.norrovan.ma.yxy.qiater.models.LoginUser;
import com.norrovan.ma.yxy.qiater.models.MobileCode;
import com.norrovan.ma.yxy.qiater.models.PersonInfoDto;
import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.utils.Constants;

/**
 * 用户模块
 */
public class UserModelCenter extends AbsModelCenter<ResultDto> {

	/**
	 * Sets the inherited flagGetRequestParams; the no-argument constructor leaves it at its
	 * inherited default.
	 */
	public UserModelCenter(boolean flagGetRequestParams) {
		this.flagGetRequestParams = flagGetRequestParams;
	}

	public UserModelCenter() {

	}

	@Override
	public void onResponseSuccess(int taskId, String content,ResponseListener<ResultDto> response) {
		// With no listener, results and failures are dropped without parsing.
		if (response != null) {
			ResultDto result = null;
			switch (taskId) {
			// For ids 100, 201, 202 and 113, a parse error is swallowed and the listener is not
			// called. For 3001 and the default case, the error reaches the caller.
			case 100:
				try {
					LoginUser loginUser = LoginUser.get(LoginUser.class, content);
					response.onResponseSuccess(taskId, loginUser, content);
				} catch (Exception e) {}
				break;
			case 201:
				try {
					MobileCode modelCode = MobileCode.get(MobileCode.class, content);
					response.onResponseSuccess(taskId, modelCode, content);
				} catch (Exception e) {}
				break;
			case 202:
				try {
					PersonInfoDto personInfoDto = PersonInfoDto.get(PersonInfoDto.class, content);
					response.onResponseSuccess(taskId, personInfoDto, content);
				} catch (Exception e) {}
				break;
			case 113:
				try {
					// The global switchAccount flag is raised before parsing, so it stays set even
					// when parsing fails.
					Constants.switchAccount = true;
					result = ResultDto.get(ResultDto.class, content);
					response.onResponseSuccess(taskId, result, content);
				} catch (Exception e) {}
				break;
			case 3001:
				FollowDto follow = FollowDto.get(FollowDto.class, content);
				response.onResponseSuccess(taskId, follow, content);
				break;
			
				
			default:
				result = ResultDto.get(ResultDto.class, content);
				response.onResponseSuccess(taskId, result, content);
			}
		}
		
	}

	@Override
	public void onResponseFailure(int taskId, String content,ResponseListener<ResultDto> response) {
		if (response != null) {
			response.onResponseFailure(taskId, content);
		}
	}

}
