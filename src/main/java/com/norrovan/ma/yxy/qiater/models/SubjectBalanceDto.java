package com.norrovan.ma.yxy.qiater.models;

/** 
 * 科目余额表
 */
public class SubjectBalanceDto extends ResultDto {
    public int        id;//:1,     //ID
    public String     no;//:"1001",   //科目编号
    public String     text;//:"现金",    //科目名称
    public String     dir;//:"借",     //科目方向
    /**
     * Amounts are doubles, so sums of them may carry small rounding error.
     */
    public double     initbalance;//:1000,  //期初金额
    public double     jfbalance;//:1100,   //借方发生额  
    public double     dfbalance;//:800,    //贷方发生额
    public double     endbalance;//:1300,  //期末余额
    public String     pno;//:"100",    //父节点编号
    /**
     * leaf and subjectLeaf use 1 for a leaf and 0 for a non-leaf.
     */
    public String     leaf;//:"1",    //是否叶节点 0非叶节点; 1叶节点
    public String     subjectNo;//:"10",   //科目级次 1 2 3 4 …..
    public String     subjectText;//:”科目1”,  //科目名称
    public String     subjectLeaf;//:1,   //是否叶节点 0非叶节点; 1叶节点
    /**
     * 0 means opening balance and 1 means not, the reverse of the leaf flags.
     */
    public String     isinit;//:1    //是否期初 0是; 1否
    public String     direction;// 0
    

}
