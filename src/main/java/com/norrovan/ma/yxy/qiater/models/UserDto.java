/*
 * Holds one participant's uid, name, group muid and an options string.
 */
package com.norrovan.ma.yxy.qiater.models;

import java.io.Serializable;

/**
 * 问题参加用户对象
 *
 */
public class UserDto extends DataObject implements Serializable{
    public int uid;//参加问题者UID
    public String uname;//参加问题用户名
    public int muid;//群组补充问题者ID;
    public String options;
}
