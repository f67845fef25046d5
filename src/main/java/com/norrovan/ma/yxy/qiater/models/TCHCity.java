/*
 * Describes one city circle; its topic and chairman string lists start empty, and the inner User
 * class is non-static, so creating one needs an enclosing TCHCity instance.
 */
package com.norrovan.ma.yxy.qiater.models;

import java.util.ArrayList;

public class TCHCity {

  public class User {
    public String avatar;
    public String name;
  }

  public String top;
  public String desc;
  public String member_num;
  public String created_at;
  public String qq;
  public ArrayList<String> topics = new ArrayList<String>();
  public ArrayList<String> chairmans = new ArrayList<String>();
  public String network_id;
  public String status;
  public String title;
  public String _id;
  public int province;
  public String province_name;
  
}
