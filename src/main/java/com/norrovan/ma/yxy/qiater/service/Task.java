/*
 * Describes one request for the core service: an integer id chosen from the constants below, the
 * BaseActivity that receives the result, and an MArrayList of parameters. AsyncThread switches on
 * id to pick a UserCenter call, passes param to it, and hands the response back to clazz. When a
 * Task crosses ICoreService in a Parcel, writeToParcel and CREATOR must keep the same field order:
 * id, then clazz, then param.
 */
package com.norrovan.ma.yxy.qiater.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrovan.ma.yxy.qiater.BaseActivity;
import com.norrovan.ma.yxy.qiater.net.MArrayList;

/**
 * 通信任务
 *
 */
public class Task implements Parcelable {

	/** 登录 */
	public static final int FLAG_LOGIN = 100;
    /**
     * Handled by AsyncThread, which calls UserCenter.esylogin with the context and param. The ESY
     * pair uses values in the 400s, while FLAG_LOGIN and FLAG_RELOGIN use 100 and 101.
     */
    public static final int FLAG_ESYLOGIN = 402;

    /** 重新登录 */
	public static final int FLAG_RELOGIN = 101;
    /**
     * Dispatched in AsyncThread to UserCenter.esyreLogin, again with the context.
     */
    public static final int FLAG_ESYRELOGIN = 403;

    /** 获取更新信息 */
	public static final int FLAG_GETUPDATEINFO = 102;
	
	/** 签出=登出  */
	public static final int FLAG_LOGOUT = 113;

	/**
	 * 签到
	 */
	public static final int FLAG_SIGN_IN = 103;
	/**
	 * 获取任务列表
	 */
	public static final int FLAG_GETTASKLIST = 104;

	public static final int FLAG_SETDEVICES = 105;
	/**
	 * 获取签到列表
	 */
	public static final int FLAG_GETSIGNLIST = 106;

	public static final int FLAG_GETWEIXIN = 107;

	/**
	 * Same value, 111, as FLAG_BACKPSD_GETCODE further down. Any code comparing ids cannot tell
	 * the two apart, and one switch cannot list both as separate case labels.
	 */
	public static final int FLAG_DATALIST = 111;

	/** 注册 */
	public static final int FLAG_REGISTER = 202;

	/** 注册-获取验证码*/
	public static final int FLAG_GET_MOBILE_REG_CODE= 201 ;



    /** 获取推荐话题 */
    public static final int FLAG_RECOMMEND_TOPIC= 301 ;
    /** 获取推荐用户 */
    public static final int FLAG_RECOMMEND_USER= 302 ;
    public static final int FLAG_RECOMMEND_DATA = 303;


	/** 新闻显示列表 */
	public static final int FLAG_NEWS = 1001;
	/** 新闻显示单条的评论列表 */
	public static final int FLAG_NEWS_REPLY = 1002;
    /** 新闻保存评论 */
    public static final int FLAG_NEWS_SAVE_FEEDBACK= 1003 ;
    /** 新闻详情 */
    public static final int FLAG_NEWS_DETIAL= 1004 ;
    public static final int FLAG_NEWS_HEADER= 1005 ;

	/** 商品更新列表 */
	public static final int FLAG_PRODUCT_UPDATE = 4001;
	/** 商品更新详情 */
	public static final int FLAG_PRODUCT_UPDATE_DETAIL = 4002;

    public static final int FLAG_CIA_AUTH = 156;
    public static final int FLAG_CIA_USER = 157;

    /** 我的头部数据 */
    public static final int  FLAG_PERSON_HOMEPAGE_PERSON_INFO= 6005;


    /**
     * Equal to FAVORITE, 6001, so only one of the two can appear as a case label in a single
     * switch.
     */
    public static final int  GET_BANNER_DATA = 6001;

    /** 收藏 */
    public static final int  FAVORITE= 6001 ;
    /** 取消收藏 */
    public static final int  UNFAVORITE = 6002;

    /** 地址获取 */
    public static final int  SERVICE_GET_INDEX_LIBRARY = 5001;
    /** 分类获取 */
    public static final int  SERVICE_GET_CATEGORY = 5002;

    /** 视频收藏 */
    public static final int  FAVORITE_VIDEO= 6003 ;
    /** 视频取消收藏 */
    public static final int  UNFAVORITE_VIDEO = 6004;

    /**二维码获取*/
    public static final int FLAG_GET_QRCODE = 7001;

    /** 我的积分 */
    public static final int FLAG_MY_CREDITS = 6006;

    /**找回密码发送验证码*/
    public static final int FLAG_BACKPSD_SENDCODE = 112;
    /**找回密码获取验证码是否正确*/
    public static final int FLAG_BACKPSD_GETCODE = 111;
    /**找回密码重置密码*/
    public static final int FLAG_BACKPSD_RESETPSD = 113;

    /**
     * None of the ids from here on are among the nine that AsyncThread dispatches. A Task carrying
     * any of them gets a null response there, so its activity sees no removeDialog or refresh.
     * Several values in this block repeat earlier ones.
     */
    public static final int FLAG_ADD_GROUP_WITH_PIC = 502;
    public static final int FLAG_AFTER_SAVE_VOUCHER = 178;
    public static final int FLAG_AGGREE_GROUP = 3004;
    public static final int FLAG_ATTENTION_USER = 3001;
    /**
     * Shares 3001 with FLAG_ATTENTION_USER on the line above.
     */
    public static final int FLAG_BLOG_REPLY_LIST = 3001;
    public static final int FLAG_CANCLE_RECOMMEND = 2003;
    public static final int FLAG_CHECK_VOUCHER_ENDMONTH = 175;
    public static final int FLAG_COMPANY_INFO = 401;
    public static final int FLAG_DEBT_CHECK_TAG = 174;
    public static final int FLAG_DELETE_MESSAGE = 2001;
    public static final int FLAG_FORECAST_MONEY = 176;
    public static final int FLAG_GENERATE_VOUCHER = 177;
    public static final int FLAG_GROUP_INFO = 501;
    public static final int FLAG_GROUP_MANAGE = 122;
    public static final int FLAG_GROUP_MANAGE_ADDADMIN = 118;
    public static final int FLAG_GROUP_MANAGE_ADDMESBERS = 116;
    public static final int FLAG_GROUP_MANAGE_CANCELADMIN = 119;
    public static final int FLAG_GROUP_MANAGE_DELMESBER = 117;
    public static final int FLAG_GROUP_MANAGE_INFO = 114;
    public static final int FLAG_GROUP_MANAGE_INFOEDIT = 115;
    public static final int FLAG_GROUP_MANAGE_JOIN = 121;
    public static final int FLAG_GROUP_MANAGE_QUIT = 120;
    public static final int FLAG_INVITE_LIST = 162;
    public static final int FLAG_JOIN_COMPANY = 3006;
    public static final int FLAG_JOIN_GROUP = 3002;
    /**
     * 106 is also FLAG_GETSIGNLIST.
     */
    public static final int FLAG_MYCOMPANY_ANSWER4KNOWLEDGE = 106;
    public static final int FLAG_MYCOMPANY_HEADINFO = 109;
    /**
     * 107 is also FLAG_GETWEIXIN.
     */
    public static final int FLAG_MYCOMPANY_LECTRE4HELP = 107;
    public static final int FLAG_MYCOMPANY_LIBRARY4KNOWLEDGE = 108;
    public static final int FLAG_NEWSEARCH = 128;
    public static final int FLAG_PASSWORD_CHANGE = 600;
    public static final int FLAG_POST_ADD_SUBJECT = 167;
    public static final int FLAG_POST_BALANCE = 165;
    public static final int FLAG_POST_DELETE_SUBJECT = 169;
    public static final int FLAG_POST_GENERATE_NO = 166;
    public static final int FLAG_POST_SAVE_SUBJECT = 170;
    public static final int FLAG_POST_SUBJECT = 164;
    public static final int FLAG_POST_TRY_CALCULATE_BALANCE = 171;
    public static final int FLAG_POST_UPDATE_SUBJECT = 168;
    public static final int FLAG_QUIT_COMPANY = 3007;
    public static final int FLAG_QUIT_GROUP = 3003;
    public static final int FLAG_RECOMMEND = 2002;
    public static final int FLAG_REJECT_GROUP = 3005;
    /**
     * 112 is also FLAG_BACKPSD_SENDCODE, just as FLAG_BACKPSD_RESETPSD shares 113 with
     * FLAG_LOGOUT.
     */
    public static final int FLAG_SEARCH = 112;
    public static final int FLAG_TCH_CITYCATEGORY = 146;
    public static final int FLAG_TCH_GETDATALIST = 143;
    public static final int FLAG_TCH_INITCITYDETAIL = 142;
    public static final int FLAG_TCH_INITCITYDETAILWITHCID = 147;
    public static final int FLAG_TCH_JOINCITY = 144;
    public static final int FLAG_TCH_LEAVECITY = 145;
    public static final int FLAG_TCH_SAVEUNLOCATECITY = 152;
    public static final int FLAG_UPDATE_ACCOUNT = 173;
    public static final int FLAG_VALIDATE_CHECK = 172;
    public static final int FLAG_WIFI_TEST_QQ = 161;
    public static final int FLAG_WIFI_TEST_WEIBO = 159;
    public static final int FLAG_WIFI_TEST_WEIXIN = 160;
    public static final int FLAG_YDZ_APPINFO = 130;
    public static final int FLAG_YDZ_APPISSTART = 138;
    public static final int FLAG_YDZ_APPLY = 132;
    public static final int FLAG_YDZ_BIG_DATA = 163;
    public static final int FLAG_YDZ_CHECKAPPSUBSCRIBE = 129;
    public static final int FLAG_YDZ_CHECKCREATEACCOUNTBOOK = 133;
    public static final int FLAG_YDZ_DELETEVOUCHER = 149;
    public static final int FLAG_YDZ_GETACCOUNT = 158;
    public static final int FLAG_YDZ_GETALLVOUCHERVO = 136;
    public static final int FLAG_YDZ_GETBOOKS = 131;
    public static final int FLAG_YDZ_GETBOSSBOOKS = 153;
    public static final int FLAG_YDZ_GETHOMEPAGEVO = 139;
    public static final int FLAG_YDZ_GETREPORTVO = 150;
    public static final int FLAG_YDZ_GETVMSTATE = 151;
    public static final int FLAG_YDZ_GETVOUCHERBYID = 148;
    public static final int FLAG_YDZ_REQUESTHASCREATEDACCOUNTBOOK = 135;
    public static final int FLAG_YDZ_SAVEACCOUNTBOOK = 134;
    public static final int FLAG_YDZ_SAVEVOUCHER = 141;
    public static final int FLAG_YDZ_SUBJECT = 155;
    public static final int FLAG_YDZ_SUMMARY = 154;
    public static final int FLAG_YDZ_SWITCHACCOUNTBOOK = 137;
    public static final int FLAG_YDZ_VOUCHERINITVALUE = 140;

	/** task id */
	public int id;
	/** 任务的外部类 */
	public BaseActivity clazz;
	/** task的params */
	public MArrayList param = new MArrayList();


	/**
	 * The field initializer for param runs first but is then replaced by the argument, so passing
	 * null leaves param null, and AsyncThread forwards it unchanged to UserCenter. clazz is the
	 * activity whose removeDialog and refresh AsyncThread later calls.
	 */
	public Task(int id, BaseActivity clazz, MArrayList param) {
		this.id = id;
		this.clazz = clazz;
		this.param = param;
	}

	/**
	 * No file descriptors are written, so no content flag bits are reported.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * flags is ignored. The layout is an int followed by two serialized objects. CREATOR reads
	 * them back in exactly this order, and ICoreService.Stub.Proxy calls this after writing its
	 * own presence flag.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		// writeSerializable succeeds only when the runtime object is serializable, and that holds
		// for both the activity and the parameter list.
		dest.writeSerializable(clazz);
		dest.writeSerializable(param);
	}

	/**
	 * Used by ICoreService.Stub.onTransact to rebuild the Task on the receiving side after it
	 * reads a non-zero presence flag.
	 */
	public static final Parcelable.Creator<Task> CREATOR = new Parcelable.Creator<Task>() {
		@Override
		public Task createFromParcel(Parcel source) {
			// Reads id, clazz and param in write order. The casts assume the stream holds a
			// BaseActivity followed by an MArrayList.
			return new Task(source.readInt(),
					(BaseActivity) source.readSerializable(),
					(MArrayList) source.readSerializable());
		}

		@Override
		public Task[] newArray(int size) {
			return new Task[size];
		}
	};

}
