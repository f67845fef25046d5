/*
 * Startup data for one city circle: chairman, member and topic lists that start empty, plus int
 * flags for the current user's membership and chairman role.
 */
package com.norrovan.ma.yxy.qiater.models;

import java.util.ArrayList;
import java.util.List;

public class TCHInitDataDto extends ResultDto {

  public List<TCHInitCharmanDto> chairmans = new ArrayList<TCHInitCharmanDto>();
  public List<String> members = new ArrayList<String>();
  public int is_quanguo;
  public List<String> topics = new ArrayList<String>(); //当前城市显示话题目
  public int is_member; // 当前用户是否在当前城市
  public int is_one_chairman; // 当前用户是否是当前城市的chairman
  public int member_num;
  public java.lang.String qq;
  public java.lang.String network_id;
  public java.lang.String cur_city_id;
  public java.lang.String _id;
  public java.lang.String province;
  public java.lang.String province_name;
  public java.lang.String title;
  public java.lang.String desc;
  public int top;
  public int status;
  /**
   * created_at is a long here, and top and status are ints, while TCHCity holds the same fields as
   * Strings.
   */
  public long created_at;
  public String main_topic_id;
  public int is_chairman;//是活动还是城市圈 1活动 0城市圈

}
