package com.tallario.entertainment.entity;

import java.io.Serializable;

/**
 * 银行卡
 */
public class BankcardEntity implements Serializable {
    /**
     * A fixed serialVersionUID; changing it breaks reading instances that were serialized earlier.
     */
    private static final long serialVersionUID = -4920252761333366402L;

    public String Id;
    public String CartId;//银行id
    public String CartUserName;//持卡人姓名
    public String CartUserPhone;//持卡人银行预留手机号
    public String RegTime;//添加时间
    public String BankType;//银行卡类型
    /**
     * The id is text ("1" or "2"), so compare it with equals rather than ==.
     */
    public String BankTypeId;//银行卡类型id(1.储蓄卡 2.信用卡)
    public String BankAddress;//银行卡开户行
    public String BankNameId;//开户银行id
    public String BankName;//银行名称
    public String BankImgSrc;//银行logo
    public String UserCardID;
}
