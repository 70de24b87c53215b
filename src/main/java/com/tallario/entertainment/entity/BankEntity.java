/*
 * Serializable bank record holding four string fields.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

/**
 * 银行列表
 */
public class BankEntity implements Serializable {
    /**
     * A fixed UID keeps serialized forms readable across compatible class changes.
     */
    private static final long serialVersionUID = -3567506781486271533L;
    public String bank_id;
    public String bank_name;//银行名称
    public String bank_logo;//银行logo
    public String bank_short_name;//银行缩写
}
