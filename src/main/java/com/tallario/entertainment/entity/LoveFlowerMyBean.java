/*
 * Serializable flat record of one item with several fields. It holds type, height, salary, age and
 * progress codes with their display names. It also holds a time range and the owner's nickname and
 * image. There is no logic.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

public class LoveFlowerMyBean implements Serializable {

    public int BTypes;
    public int Id;
    public String Guid;
    public String Title;
    public String BTypesName;
    public int Heigth;
    public int Salary;
    public String SalaryName;
    public int Age;
    public int UserId;
    public int Process;
    public String ProcessName;
    public String ProcessNameImg;
    public String TBegin;
    public String TEnd;
    public String TDiff;
    public String TDiffStr;
    public String NickName;
    public String HeadImg;

}
