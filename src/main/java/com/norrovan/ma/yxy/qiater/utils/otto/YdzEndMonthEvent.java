/*
 * Event carrying an int type whose two constants are TYPE_VOUCHER (5) and TYPE_PER (10); the
 * no-argument constructor leaves it 0, which matches neither.
 */
package com.norrovan.ma.yxy.qiater.utils.otto;

/**
 * @Description: 月末相关活动
 */
public class YdzEndMonthEvent extends BaseBusEvent {

    // 业务凭证
    public static final int TYPE_VOUCHER = 5;
    // 高效薪酬
    public static final int TYPE_PER = 10;

    public int type;

    public YdzEndMonthEvent() {

    }

    public YdzEndMonthEvent(int type) {
        this.type = type;
    }

}
