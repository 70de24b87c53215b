/*
 * Serializable record of one account action. It holds type codes with display names, and the
 * amount and balance as doubles. It also holds an order number, time strings, a key/value detail
 * list and state fields.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;
import java.util.List;

public class MyAccountEntity implements Serializable {

    public int ActionType;
    public String MoneyTypeName;
    public int Id;
    public int UserID;
    public int MoneyType;
    public String ActionTypeName;
    public String ActionTypeString;
    public double Amount;
    public double Balance;
    public String OrderNum;
    public String CreateTimeName;
    public String Remark;
    public List<MyAccountAttribute> Detailstr;
    public String datetimeBegin;
    public String datetimeEnd;
    public String ids;
    public String Explainstr;
    public int TXState;
    public String TXStateName;
    public int PresentId;
    public String ImgSrc;
    public String CreateTime;



    /**
     * Non-static inner key/value pair; creating one outside needs an enclosing MyAccountEntity
     * instance.
     */
    public class MyAccountAttribute implements Serializable{
        public String key;
        public String value;
    }
}
