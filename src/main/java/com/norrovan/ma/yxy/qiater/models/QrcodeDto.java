/*
 * Response whose data holds an inner Qrcode object with one ivt_src string.
 */
package com.norrovan.ma.yxy.qiater.models;

/**
 * 邀请码
 * 
 */
public class QrcodeDto extends ResultDto {
    public Qrcode    data;

    public class Qrcode {
        public String ivt_src;
    }

}
