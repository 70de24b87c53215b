/*
 * One recharge record in which every field, including the amount, the times and the payment state,
 * is a String, so callers convert the values themselves.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

/***
 * 
 * 创建内容：充值明细
 */
public class RechargeBalanceEntity implements Serializable {
	public String pdr_sn;
	
	public String pdr_payment_time;
	
	public String pdr_amount;
	
	public String pdr_member_name;
	
	public String pdr_id;
	
	public String pdr_member_id;
	
	public String pdr_add_time;
	
	public String pdr_payment_state;
}
