/*
 * Serializable record linking a sender and an acceptor. It holds type codes, a time range with
 * differences as display strings, money and heart amounts, progress codes, and three lists of
 * nested records. All values are public and unvalidated. BeanActionRecords and Processs are
 * non-static inner classes tied to an enclosing instance.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class LoveBeanInfoAgressModelEntity implements Serializable {

  public int Id;
  public String Guid;
  public String Title;
  public int SendId;
  public String SendName;
  public String SendPhone;
  public int AcceptId;
  public String AcceptName;
  public String AcceptPhone;
  public int BType;
  public String BTypeName;
  public int DateType;
  public String TemplateType;
  public String TType;
  public String TTypeName;
  public String TBegin;
  public String TEnd;
  public String TDiff;
  public String TDiffStr;
  public String TDiffPluckStr;
  public String TDiffEndStr;
  public String TTypeNameColor;
  public double FowlerBack;
  /**
   * FlowerAll and WaterAll are strings, while the neighboring FowlerBack is a double, so numeric
   * use of them needs parsing.
   */
  public String FlowerAll;
  public String WaterAll;
  public String ProcessName;
  public String ProcessNameImg;
  public int Process;
  public int AcceptHeart;
  public double Bean_ReduceBeginTime;
  public double Bean_ReduceSumMax;
  public int IsDetele;
  public int TakeMoney;
  public double WaterHeartBL;
  public int FactMoney;
  public int OverTime;
  public int IsBackHeart;
  public String AcceptHeadImg;
  public String SendHeadImg;
  public String Address;
  public String Confession;
  public String Suggest;
  /**
   * The three lists are null until assigned; check them before iterating.
   */
  public ArrayList<BeanActionRecords> BeanActionRecords;
  public ArrayList<SendBeanTemplateContentEntity> Meets;
  public ArrayList<Processs> Processs;
  /**
   * 是否打开定时器
   */
  public boolean IsCountdown;


  public class BeanActionRecords implements Serializable {

    public int Id;
    public String Guid;
    public int UserId;
    public int Amount;
    public int Balance;
    public String CreateTime;
    public int CreateId;
    public String ModifyTime;
    public int ModifyId;
    public String Remark;
    /**
     * These two fields are typed as Object, so they accept any value and readers must cast.
     */
    public Object CreateBy;
    public Object ModifyBy;
  }

  public class Processs implements Serializable {

    public int Id;
    public int Process;
    public String ProcessName;
    public String ModifyTime;
    public String ProcessTime;
    public String Remark;
    public String Guid;

  }
}
