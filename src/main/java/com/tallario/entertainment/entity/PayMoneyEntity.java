/*
 * Holds a balance, a password flag and one nested order record.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

public class PayMoneyEntity implements Serializable {
    public double Balance;
    public boolean IsPwd;
    public helpInfoOrder helpInfoOrder;
    /**
     * The type and the field are both named helpInfoOrder; in expressions the name means the
     * field.
     */
    public class helpInfoOrder{
        public int AcceptId;
        public int Id;
        public int HelpType;
        public double TotalMoney;
        public String OrderNum;
        public int IssuerId;

    }
}
