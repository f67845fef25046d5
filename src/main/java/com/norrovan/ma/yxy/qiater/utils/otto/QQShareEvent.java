/*
 * Event pairing an Android Bundle with an int type, whose two constants SHARE_QQ (1) and
 * SHARE_QZONE (2) are the request codes; the constructor stores both without checking the type.
 */
package com.norrovan.ma.yxy.qiater.utils.otto;

import android.os.Bundle;

public class QQShareEvent extends BaseBusEvent {
	
	// 分享到QQ的请求码
	public static final int SHARE_QQ = 1;
	// 分享到QQ空间的请求码
	public static final int SHARE_QZONE = 2;
	
	public Bundle bundle;
	public int type;
	
	public QQShareEvent() {
	
	}
	
	public QQShareEvent(Bundle bundle, int type) {
        this.bundle = bundle;
        this.type = type;
    }

}
