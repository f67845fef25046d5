/*
 * Holds the addresses of every server endpoint the app calls, as static strings. A few base
 * addresses come first, and most later fields are concatenated from them once, in declaration
 * order, when the class is initialized. Reassigning a base field afterwards therefore leaves
 * already-built endpoints unchanged. Besides these derived URLs there are absolute addresses for
 * outside services and bare /business paths that carry no host. Several entries end in a separator
 * or query parameter, or contain a %s placeholder, so the caller must append or format a value
 * before sending the request.
 */
package com.norrovan.ma.yxy.qiater.business;

/**
 * Has no instance state; every field is static, and all except DEBUG are non-final, so any code
 * can reassign them at runtime. DEBUG is a compile-time constant, so the compiler inlines its
 * value into the classes that read it, and changing it means recompiling those classes.
 */
public class API {
	/**
	 * 测试环境
	 */
	public static final boolean DEBUG = false;
	public static String baseURI = "http://www.portal.example/"; // baseURI 地址，不可删除

	public static String baseURI_Mobile = "http://m.portal-mobile.example/"; // baseURI_Mobile 地址，不可删除

	public static String baseURI_ESY = "http://www.bookkeeping.example/";// esy 地址

	/**
	 * Within this class only getServiceHallCategory, getLibraryBlogWebViewDetailMessage and
	 * getLibraryIndexInof are built on this base; the rest use baseURI.
	 */
	public static String serviceURI = "http://service.portal-mobile.example/"; // serviceURI地址

	/**
	 * Only getUpdateInfo is derived from this base here.
	 */
	public static String updata_baseURI = "http://update.vendor.example/";// 更新接口地址

	public static String loginURI = baseURI + "auth/token";
	public static String getUpdateInfo = updata_baseURI + "showAppMsg.action";
	public static String getMyFollow = baseURI + "api/v1/message";		// 好友动态列表
	/**
	 * Holds exactly the same string as getServiceHallDatas below, so both names reach the same
	 * endpoint.
	 */
	public static String getServiceHomeDatas = baseURI + "api/v1/combination/ServiceHallCells"; 	// 获取服务首页列表数据(个人中心和我的企业)
	public static String getMyCompanyDatas = baseURI + "api/v1/combination/ServiceInfos"; 	// 获取服务首页列表数据(个人中心和我的企业)
	public static String getServiceHallDatas = baseURI + "api/v1/combination/ServiceHallCells";	// 获取服务大厅的数据
	public static String getServiceHallCategory = serviceURI + "api/v1/class";		// 获取服务大厅的数据的分类
	public static String getVideoHall = baseURI + "api/v1/hall/classifyList";		// 获取视频话题大厅的列表
	public static String getVideoHallSecond = baseURI + "api/v1/hall"; 		// 获取视频话题大厅的列表 后部分路径
	public static String getHallByClassify = baseURI + "api/v1/classify/Classify4Hall";		// 获取视频话题大厅的分类和列表
	public static String getBannerData = baseURI + "api/v1/banner"; // 广告
	public static String getLiveData = baseURI + "api/v1/chat/lastLive"; // 直播数据
	public static String getLiveUrl = baseURI + "touch/live/"; // 直播页面
	public static String getLibraryBlog =  baseURI + "api/v1/wenku/appList"; //获取知识库表
	public static String getAnswer = baseURI + "api/v1/ask"; 		// 获取帮问列表
	/**
	 * Identical to getMyFollow; the two fields hold the same URL string.
	 */
	public static String postMessage = baseURI + "api/v1/message";   // 发布动态
	public static String getPersonInfo = baseURI + "api/v1/user"; 	// 请求用户信息
	//以下两个接口用于CIA(中台)验证使用
	public static String requestCiaAuth = "http://auth.vendor.example/internal_api/client_authentication";
	/**
	 * Spelled out as a full absolute address rather than built from one of the base fields, so
	 * changing baseURI does not move it.
	 */
	public static String requestCiaUser = "http://auth.vendor.example/api/v1/user";
	public static String getNotifyCount = baseURI + "api/v1/notify/stat"; 	// 通知总数量
	public static String getNewmessageNotifyCount = baseURI + "api/v1/message/stat"; 	// 新动态 未读消息数量
	public static String getNotifyList = baseURI + "api/v1/notify"; 	// 通知列表
	public static String getNotifyUnreadList = baseURI + "api/v1/notify/unread"; 	// 未读通知列表
	public static String likeMessage = baseURI + "api/v1/message/like"; 	// like message
	public static String unlikeMessage = baseURI + "api/v1/message/unlike"; 	// unlike
																// message
	public static String postReplyMessage = baseURI + "api/v1/message/reply"; 	// 回复动态
	public static String getHotAsk = baseURI + "api/v1/ask/hotask"; 	// 获取帮问列表
	public static String getRecommendBlog = baseURI + "api/v1/blog/PromoteForMobile";		//获取专栏作者列表
	public static String getRecommendLecture = baseURI + "api/v1/hall/halls";		//获取专栏课程
	public static String getTeacherList = baseURI + "api/v1/hall/Classify4Teacher"; //获取讲师列表
	public static String getTeacherAllLectures = baseURI + "api/v1/hall/halls4Teacher";		//获取某个老师的所有课程
	public static String getLectureTitle = baseURI + "api/v1/hall/classify";		// 专栏的课程title
	public static String getLectureClassify = baseURI + "api/v1/classify/ClassifyTopics";		// 根据专栏分类显示课程
	public static String postFavoriteHall = baseURI + "api/v1/follow/favoritehall";		// 收藏话题
	public static String postUnfavoriteHall = baseURI + "api/v1/follow/unfavoritehall";		// 取消收藏话题
	public static String getMyFavoriteHallList = baseURI + "api/v1/follow/myfavoritehalllist";		//  我收藏的话题数据
	public static String postHallApply = baseURI + "api/v1/hall/apply";		// 申请试听话题
	public static String getAllGroup = baseURI + "api/v1/group";	// 获取所有的组织
	public static String getMainPersonInfo = baseURI + "api/v1/user/";	// 获取明理堂的TA的信息(不需要登录，根据userId)
	public static String getMyCredits = baseURI + "/api/v1/credit/myCredits";	// 获得我的积分
	/**
	 * Contains a %s placeholder for the user id; String.format(getuserFollowerList, "42") yields
	 * ".../api/v1/follow/homeUserFollowerList/42", and formatting without an argument throws
	 * MissingFormatArgumentException.
	 */
	public static String getuserFollowerList = baseURI + "api/v1/follow/homeUserFollowerList/%s";		//获得用户关注的人
	public static String getuserFansList = baseURI + "api/v1/follow/userFansList/%s";		//获得用户的粉丝-（头像为仰视图）
	public static String followuser = baseURI + "api/v1/follow/followuser";		// 关注用户
	public static String unfollowuser = baseURI + "api/v1/follow/unfollowuser";		// 取消关注用户
	public static String postHead = baseURI + "api/v1/user/mobileAvatar";	// 上传头像
	public static String joinGroup = baseURI + "api/v1/group/joinGroup";	// 主播申请加入组织
	public static String exitGroup = baseURI + "api/v1/group/exitGroup";	// 主播申请退出组织
	/**
	 * Holds the same string as getAnswer and addNewAsk.
	 */
	public static String getAskList = baseURI + "api/v1/ask";	// 获取问答列表
	/**
	 * The %s takes the question id, e.g. id 7 gives ".../api/v1/ask/7", which matches getAnswer
	 * plus a path segment.
	 */
	public static String getAskDetailWithAnswer = baseURI + "api/v1/ask/%s";	// 获取问答和问题
	/**
	 * The %s sits before the trailing "/answer" segment, so id 7 gives ".../api/v1/ask/7/answer".
	 */
	public static String getMoreAnswer = baseURI + "api/v1/ask/%s/answer";	// 获取更多回答
	public static String askAnswer = baseURI + "api/v1/ask/answer";		  // 回答问题
	public static String askSearch = baseURI + "api/v1/search/ask_search";	   // 搜索问答
	public static String addNewAsk = baseURI + "api/v1/ask";	   // 新加问答
	public static String searchPeople = baseURI + "api/v1/user/user_search";		// 在服务@用户
	public static String getPersonsList = baseURI + "api/v1/message/recommend";		// 按照关注排列的用户列表
	public static String getRecommentList = baseURI + "api/v1/message/recommendByPage";			// 按照最近关注排列的用户列表
	/**
	 * Ends with a slash, so the caller appends a further path segment before requesting.
	 */
	public static String getIMHistoryList = baseURI + "api/v1/talk/history/";		// 获取好友聊天列表
	public static String createIm = baseURI + "api/v1/talk";			// 创建聊天群
	public static String addImMember = baseURI + "api/v1/talk/addmember";			// 群聊加人
	/**
	 * Like getIMHistoryList, ends in a slash and needs a segment appended.
	 */
	public static String getImPerson = baseURI + "api/v1/talk/roster/";			// 获取聊天群的人
	/**
	 * The %s is filled with a value that lands between "talk/" and "/reply=1", e.g. 9 gives
	 * ".../api/v1/talk/9/reply=1".
	 */
	public static String getSpecialImPerson = baseURI + "api/v1/talk/%s/reply=1";			// 获取被回复人的信息
	public static String getSpecialImPerson2 = baseURI + "api/v1/talk/members";			// 获取被回复人的信息
	/**
	 * Formatting with a value such as 9 gives ".../api/v1/talk/9", the same prefix used by
	 * getSpecialImPerson.
	 */
	public static String getChatMessageDetailList = baseURI + "api/v1/talk/%s";			// 获取聊天消息详情列表
	public static String postChatMessageFirst = baseURI + "api/v1/talk";				// 创建群聊发消息
	public static String postChatMessageReply = baseURI + "api/v1/talk/reply";			// 回复群聊
	public static String getLeaveChat = baseURI + "/api/v1/talk/leave";  // 离开群成员
	public static String postFeedBack = baseURI + "/api/v1/feedBack";  // 意见反馈
	public static String postVote = baseURI + "/api/v1/vote/SubmitOption";  // 投票
	public static String postVoteMessage = baseURI + "/api/v1/vote";  // 投票的消息内容
	public static String getLibraryMessage = baseURI + "/api/v1/wenku"; //获得知识库消息列表
	public static String getLibraryBlogMessage = baseURI + "/api/v1/wenku/ListWenku"; //获得知识库博客列
	public static String getLibraryClassMessage = baseURI + "/api/v1/class"; //获得知识库分类
	/**
	 * The %s receives the file identifier appended after "FileDetail/".
	 */
	public static String getLibraryDetailMessage = baseURI + "/api/v1/wenku/FileDetail/%s"; //获得知识库详情
	public static String getBlogWebViewDetailMessage = baseURI + "/blogView/"; //获得blog的webview地址
	public static String getLibraryBlogWebViewDetailMessage = serviceURI + "/zhishi/mshow/"; //获得blog的webview地址
	public static String getLibraryIndexInof = serviceURI + "api/v1/wenku/classifyList"; //获取知识库上面的分类
	public static String getYaoYaoMessage = baseURI + "/api/v1/message/recommends"; //摇摇摇
	public static String getRegMobileCode = baseURI + "/api/v1/user/regMobileCode";		//请求验证码
	public static String followtopic = baseURI + "api/v1/follow/followtopic";		// 关注话题
	public static String unfollowtopic = baseURI + "api/v1/follow/unfollowtopic";		// 取消关注话题
	public static String recommendUsers = baseURI + "api/v1/user/recommendusers";		// 推荐用户
	public static String recommendTopics = baseURI + "api/v1/topic/ModSysTopics";		// 推荐话题
	/**
	 * Concatenating with an empty string produces a value equal to baseURI, so this field holds
	 * the bare base address.
	 */
	public static String postRecommendData = "" + baseURI;		// 记录推荐统计
	public static String license = baseURI + "service.html";		// 用户协议
	public static String recommendSpecUser = baseURI + "api/v1/user/medalUsers";		// 推荐勋章人物列表
	/**
	 * Same string as getAllGroup.
	 */
	public static String getCompanyList = baseURI + "api/v1/group";		//  获取组织列表
	/**
	 * Trailing slash means the enterprise id is appended directly by the caller.
	 */
	public static String getCompanyDetail = baseURI + "api/v1/enterprise/"; // 获取企业详情
	public static String getGroupDetail = baseURI + "api/v1/group/groupinfo/";		//  获取组织详情
	public static String deleteMessage = baseURI + "api/v1/message/deleteMessage";		//  删除动态
	public static String deleteLibraryBlogMessage = baseURI + "api/v1/wenku/deletewenku";		//  删除知识库消息
	/**
	 * Holds the same URL as getNewmessageNotifyCount.
	 */
	public static String unreadGroupMessage = baseURI + "api/v1/message/stat";		//  获取自己组织组织未读动态
	public static String getcode_backpsd = baseURI + "api/v1/user/find_code"; 	// 获取验证码通知
	public static String sendcode_backpsd = baseURI + "api/v1/user/validate_code"; 	// 验证码验证
	public static String reset_backpsd = baseURI + "api/v1/user/Change_pwd_by_code"; 	//重置密码
	public static String manager_accept_apply = baseURI + "api/v1/group/acceptApply";	// 同意申请
	public static String manager_deny_apply = baseURI + "api/v1/group/denyApply";	// 拒绝申请
	public static String manager_company_apply = baseURI + "api/v1/enterprise/checkEnterprise"; 	//创建或切换公司
	public static String user_accept_invite = baseURI + "api/v1/group/accept_invite"; 	// 普通用户接受邀请
	public static String user_reject_invite = baseURI + "api/v1/group/reject_invite"; 	// 普通用户拒绝邀请
	/**
	 * Same path as getGroupDetail, but the group id goes in through the %s placeholder instead of
	 * being appended after a trailing slash.
	 */
	public static String getgroup4manage_info = baseURI + "api/v1/group/groupinfo/%s"; 	// 获取管理组织详细信息
	public static String group4manage_infoedit = baseURI + "api/v1/group/update";	// 编辑组织基本信息
	public static String group4manage_addmembers = baseURI + "api/v1/group/addMembers"; 	// 添加组织成员-组织根据手机号
	public static String group4manage_delmembers = baseURI + "api/v1/group/DelMember"; 	// 删除组织成员
	public static String group4manage_addadmin = baseURI + "api/v1/group/addAdmin"; 	// 设置组织的管理员-管理员根据v1/group/groupinfo/'
	public static String group4manage_canceladmin = baseURI + "api/v1/group/DelAdmin";
	                                                              // 取消组织的管理员-管理员根据v1/group/groupinfo
	public static String postDynamicFavorite = baseURI + "api/v1/follow/favorite";
	/**
	 * Pairs with postDynamicFavorite above; both sit under the api/v1/follow path on baseURI.
	 */
	public static String postDynamicUnFavorite = baseURI + "api/v1/follow/unfavorite";
	public static String logout = baseURI + "site/logout";
	/**
	 * Written out with the host in full rather than derived from baseURI, so it keeps this address
	 * even if baseURI is reassigned.
	 */
	public static String featuerInfo = "http://www.portal.example/about.html";	// 功能简介

	// ESY
	public static String esyLogin = baseURI_ESY + "bnetx_login.php";	// esy登录
	/**
	 * Built on baseURI_ESY, the same base as esyLogin just above.
	 */
	public static String esySingleLogin = baseURI_ESY + "api/v1/bnetxlogin/applogin";	 //esy 单点登录

	public static String NEWS_baseURI = "http://www.news-site.example/api/api.php";

	/**
	 * NEWS_baseURI, NEWS_HOST and NEWS_DETAIL_URI are independent literals; none is derived from
	 * another.
	 */
	public static String NEWS_HOST = "http://www.news-site.example";

	/**
	 * Ends with the "aid=" query parameter, so the article id is appended as its value.
	 */
	public static String NEWS_DETAIL_URI = "http://www.news-site.example/api/api.php?action=getArc&aid=";

	public static String search = baseURI + "api/v1/search/messages"; // 搜索
	public static String change_pwd = baseURI + "api/v1/user/change_pwd";	// 修改密码
	public static String newsearch = baseURI + "api/v1/search/KjList"; 									// 新闻搜索
	public static String newsearchdynamic = baseURI+"api/v1/search/advance_search"; 													// 动态搜索

	/**
	 * WeChat OAuth2 endpoint that exchanges a code for an access token; the refresh_token endpoint
	 * below renews that token.
	 */
	public static String getWinXinInfo = "https://api.weixin.qq.com/sns/oauth2/access_token"; 

	public static String getWinXinInfoByRefreshToken = "https://api.weixin.qq.com/sns/oauth2/refresh_token"; 
	//搜索用户
	public static String searchUserName = baseURI+"api/v1/user/User_search";

	// 加精华
	public static String addBest = baseURI+"api/v1/message/addBest";
	//取消精华
	public static String cancelBest = baseURI+"api/v1/message/cancelBest";

	/**
	 * Built on baseURI like the social endpoints above, unlike the path-only /business entries
	 * further down.
	 */
	public static String getInviteRegisterList = baseURI + "api/v1/invite"; 	// 邀请注册list（可自己邀请可运营后台邀请）
	public static String getInviteJiayuanrList = baseURI + "api/v1/invite/uuList"; 	// 获取邀请大管家信息

	public static String checkAppSubscribe = baseURI + "api/v1/ydz/checkAppSubscribe";  // 检查订阅
	/**
	 * Uses the same base as checkAppSubscribe above.
	 */
	public static String ydzApply = baseURI + "/api/v1/ydz/apply";  // 乐捐智申请
	public static String appInfo = baseURI + "/api/v1/ydz/appInfo"; // 应用信息
	public static String vmState = baseURI + "/api/v1/ydz/vmState";  // 应用状态

	/**
	 * Carries only a path with no scheme or host, so whoever requests it must prefix a host first.
	 */
	public static String switchAccountBook = "/business/accountBook/switchAccountBook"; // 账套信息
	public static String getAllVoucherVO = "/business/voucher/getAllVoucherVO"; // 会计账套的二级跳转

	public static String getBooks = "/business/accountBook/getBooks"; // 账套信息
	public static String getBookList = "/business/accountBook/accountBookList"; // 账套列表
	public static String getBossBooks = "/business/accountBook/getBossBooks"; // bos账套信息
	public static String checkCreateAccountBook = "/business/accountBook/checkCreateAccountBook"; // 创建账套
	public static String saveAccountBook = "/business/accountBook/saveAccountBook"; // 保存账套
	public static String hasCreatedAccountBook = "/business/accountBook/hasCreatedAccountBook"; // 获取是否可以创建账套
	public static String appIsStart = "/business/dataCheck/appIsStart"; //检查app是否开启


	/**
	 * Another host-less /business path; like every entry in this block it needs a host prefixed.
	 */
	public static String getSubject = "/business/subject/searchByLikeForVoucher"; // 科目
	public static String getHomepageVO = "/business/homepage/getHomepageVO"; // 主页
	public static String voucherInitValue = "/business/voucher/voucherInitValue"; // 添加凭证跳转

	/**
	 * Same path as getHomepageVO, so both names request the same endpoint.
	 */
	public static String getTaxData = "/business/homepage/getHomepageVO"; // 税催
	public static String saveVoucher = "/business/voucher/saveVoucher"; // 保存凭证
	public static String getSummary = "/business/voucher/summaryList"; // 更多摘要
	public static String searchBalance = "/business/balance/searchBalance"; // 关联单据
	public static String getReportVO = "/business/report/getReportVO"; // 报表
	public static String getVoucherById = "/business/voucher/getVoucherById"; 	//凭证详情
	public static String updateVoucher = "/business/voucher/updateVoucher";		//更新凭证
	/**
	 * Path only, sharing the /business/voucher prefix with getVoucherById and updateVoucher.
	 */
	public static String deleteVoucher = "/business/voucher/delete"; 	//删除凭证

	// **************************************会计账套的二级跳转**********************************************************//
	public static String detailAccount = "/business/accountBook/detailAccount"; 	//账套详情
	/**
	 * Host-less like the other /business entries.
	 */
	public static String getAccountBook = "/business/accountBook/getAccountBook"; 	//帐套
	public static String postSearchSubjec = "/business/subject/searchNew"; 	//查询科目
	public static String postSearchBalanceList = "/business/balance/search"; 	//查询余额表

	/**
	 * Shares the /business/balance prefix with postSearchBalanceList and tryCalculateBalance.
	 */
	public static String postSaveBalance = "/business/balance/save"; 	//保存余额表
	public static String getGenerateNo = "/business/subject/generateNo"; 	//生成科目编号
	public static String addSubject = "/business/subject/add"; 	//添加科目
	public static String updateSubject = "/business/subject/update";
	public static String deleteSubject = "/business/subject/deleteByNo"; 	//删除科目
	public static String tryCalculateBalance = "/business/balance/tryCalculateBalance"; 	//初始化余额试算平衡
	public static String validateCheck = "/business/accountBook/validateCheck"; 	//是否可以反结取
	/**
	 * Completes the account-book group; still a host-less path.
	 */
	public static String updateAccount = "/business/accountBook/updateAccount"; 	//更新账套


	/**
	 * Host-less /business/report path, alongside getReportVO.
	 */
	public static String getDebtCheckTag = "/business/report/getDebtCheckTag"; 	//获取借贷方

	//乐捐智
	public static String getProvinceAndCity = baseURI + "/api/v1/city/provinceAndCity";	 //省市列表
	/**
	 * The %s takes the city value appended after "city/", e.g. 3 gives ".../api/v1/city/3".
	 */
	public static String getCity = baseURI + "api/v1/city/%s";	//具体某城市
	public static String getCityDetail = baseURI + "/api/v1/city/citydetail";	//加入城市状态
	public static String postJoinCity = baseURI + "/api/v1/city/joinCity";	//加入城市
	public static String postLeaveCity = baseURI + "/api/v1/city/leaveCity";	//退出城市
	public static String postSaveUnlocateCity = baseURI + "api/v1/city/saveUnLocateCity";	//加入未开通的城市
	/**
	 * Built on baseURI like the other city endpoints above.
	 */
	public static String getYdzQrcode = baseURI + "api/v1/invite/inviteqrcode";	//获取二维码

	/**
	 * Absolute address on its own host with an explicit port 8080, not derived from any base
	 * field.
	 */
	public static String getYdzBigData = "http://bigdata.vendor-data.example:8080/tservice/services/upitemDetailData";	//乐捐智大数据
	/**
	 * Already carries header=false and ends with "ltoken=", so the caller appends the token as
	 * that parameter's value.
	 */
	public static String getDashboardUrl = baseURI + "m/dashboard?header=false&ltoken=";	//仪表盘url

	//现金流量表
	public static String getCashReportVo = "/business/cashReport/getReportVO";	//现金流量表


	//自动报表
	public static String checkVoucherEndMonth = "/business/voucherCheck/checkVoucherEndMonth";	//结账校验
	/**
	 * Path only, in the /business/voucherCheck group with checkVoucherEndMonth and
	 * generateVoucher.
	 */
	public static String forecastMoney  = "/business/voucherCheck/forecastMoney";	//当前预提金额
	public static String generateVoucher = "/business/voucherCheck/generateVoucher";	//一键结账校验
	public static String afterSaveVoucher = "/business/voucherCheck/afterSaveVoucher";
	/**
	 * Last of the host-less voucherCheck paths; like the rest it needs a host prefixed.
	 */
	public static String modifyPer = "/business/voucherCheck/modifyPer";


	//频道的详情接口
	public static String hothalllist = baseURI + "api/v1/hall/hothalllist";
	/**
	 * Built on baseURI under the same api/v1/hall path as hothalllist above.
	 */
	public static String latesthalllist = baseURI + "api/v1/hall/latesthalllist";
}
