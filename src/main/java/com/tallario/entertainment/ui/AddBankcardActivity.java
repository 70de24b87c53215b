/*
 * Collects a new bank card's details, groups the card number as it is typed, and posts the details
 * to the server. Bank and card-type choices come from a drop-down category list, which getData
 * takes from GlobalApplication's cache or fetches, and which processSuccess caches again. The
 * chooser handlers open a bottom wheel sheet whose done button writes the picked text into the
 * field and the picked Id into ids. saveBankcard validates the fields and sends those Ids with the
 * typed values, and processSuccess tells the two responses apart by URL prefix.
 */
package com.tallario.entertainment.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.BankcardEntity;
import com.tallario.entertainment.entity.RegistDropDownListAllEntity;
import com.tallario.entertainment.entity.RegistDropDownListAllItemEntity;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.Constant;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.widgets.wheel.AbstractWheel;
import com.tallario.entertainment.widgets.wheel.ArrayWheelAdapter;
import com.tallario.entertainment.widgets.wheel.OnWheelChangedListener;
import com.tallario.entertainment.widgets.wheel.OnWheelScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 添加银行
 * 
 */
public class AddBankcardActivity extends EventBusActivity {
	private EditText																et_bankcard_number, et_bank_name, et_account_name, et_id_card, et_account_address, et_account_phone, et_bank_type;
	private BankcardEntity													bankcardEntity, withdrawDepositEntity;
	private ArrayList<RegistDropDownListAllEntity>	dropDownListAll;
														
	/**
	 * Slot 0 holds the Id of the chosen bank and slot 1 the Id of the chosen card type; both stay
	 * 0 until a choice is made, and saveBankcard sends them as BankName and BankType.
	 */
	private int[]																		ids				= new int[2];
	private String																	bankName, bankNameType;
	/**
	 * These are slot keys into ids, not selections: 0 for the bank and 1 for the card type; the
	 * done handler compares its key with bankId to decide which name field receives the text.
	 */
	private int																			bankId			= 0, bankTypeId = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bankcard);
		initView();
		getData();
	}
	
	private void initView() {
		et_bankcard_number = (EditText) findViewById(R.id.et_bankcard_number);
		et_bank_name = (EditText) findViewById(R.id.et_bank_name);
		et_account_name = (EditText) findViewById(R.id.et_account_name);
		et_id_card = (EditText) findViewById(R.id.et_id_card);
		et_account_address = (EditText) findViewById(R.id.et_account_address);
		et_account_phone = (EditText) findViewById(R.id.et_account_phone);
		et_bank_type = (EditText) findViewById(R.id.et_bank_type);
		// Attached here so that every edit of the card number is regrouped into blocks of four
		// digits.
		et_bankcard_number.addTextChangedListener(new BankcardNumberWatcher());
		aq.id(R.id.tv_topbar_title).text("添加银行卡");
		aq.id(R.id.tv_operate).text("保存").clicked(this, "saveBankcard");
		bankcardEntity = new BankcardEntity();
		
	}
	
	private void getData() {
		if(CollectionUtils.isEmpty(GlobalApplication.getInstance().dropDownListAll)) {
			// The result arrives in processSuccess; until then dropDownListAll stays null, and
			// both chooser handlers show the load-failure toast.
			ajaxOfGet("http://m.yhs365.com/api/appsystem/getDropDownListAll", null, true);
		} else {
			dropDownListAll = GlobalApplication.getInstance().dropDownListAll;
		}
	}
	
	public void gotoChooseBank(View v) {
		if(CollectionUtils.isEmpty(dropDownListAll)) {
			showToast("数据加载失败");
		} else {
			ArrayList<RegistDropDownListAllItemEntity> items = getEntity(Constant.TYPE_BANK_CARD);
			initWheelDate(items, R.id.et_bank_name, "开户行名称", bankId);
		}
	}
	
	public void gotoChooseBankType(View v) {
		if(CollectionUtils.isEmpty(dropDownListAll)) {
			showToast("数据加载失败");
		} else {
			ArrayList<RegistDropDownListAllItemEntity> items = getEntity(Constant.TYPE_BANK_CARD_TYPE);
			initWheelDate(items, R.id.et_bank_type, "银行卡类型", bankTypeId);
		}
	}
	
	/**
	 * 获取指定类别ID下的所有下拉选项
	 */
	private ArrayList<RegistDropDownListAllItemEntity> getEntity(int id) {
		// Returns the items of the first category whose Id matches, and null when none does.
		for(RegistDropDownListAllEntity entity : dropDownListAll) {
			if(entity.Id == id) {
				return entity.Item;
			}
		}
		return null;
	}
	
	public void saveBankcard(View v) {
		String bankcard_number = et_bankcard_number.getText().toString().trim();
		String bank_name = et_bank_name.getText().toString().trim();
		String account_name = et_account_name.getText().toString().trim();
		String id_card = et_id_card.getText().toString().trim();
		String account_address = et_account_address.getText().toString().trim();
		String account_phone = et_account_phone.getText().toString().trim();
		String bank_type = et_bank_type.getText().toString().trim();
		
		// Checks run in this order and stop at the first failure, each with its own toast; the
		// ID-card and phone format checks only run after all emptiness checks pass.
		if(TextUtils.isEmpty(bankcard_number)) {
			GlobalApplication.getInstance().showToast("银行卡号不能为空");
			return;
		}
		if(TextUtils.isEmpty(bank_name)) {
			GlobalApplication.getInstance().showToast("请选择开户银行");
			return;
		}
		
		if(TextUtils.isEmpty(account_address)) {
			GlobalApplication.getInstance().showToast("开户行地址不能为空");
			return;
		}
		
		if(TextUtils.isEmpty(account_phone)) {
			GlobalApplication.getInstance().showToast("手机号不能为空");
			return;
		}
		if(TextUtils.isEmpty(account_name)) {
			GlobalApplication.getInstance().showToast("开户姓名不能为空");
			return;
		}
		
		if(TextUtils.isEmpty(id_card)) {
			GlobalApplication.getInstance().showToast("身份证不能为空");
			return;
		}
		if(!StringUtil.isIdCard(id_card)) {
			GlobalApplication.getInstance().showToast("身份证号格式不正确");
			return;
		}
		
		if(!StringUtil.isPhoneNumberValid(account_phone)) {
			GlobalApplication.getInstance().showToast("手机号格式格式不正确");
			return;
		}
		
		// Removes the spaces BankcardNumberWatcher inserted, so "6222 0212 3456" is sent as
		// "622202123456".
		bankcard_number = bankcard_number.replaceAll(" ", "");
		
		// The entity keeps the chosen display texts, while the request below carries the matching
		// Ids from ids.
		if(bankcardEntity == null)
			bankcardEntity = new BankcardEntity();
		bankcardEntity.CartUserName = account_name;
		bankcardEntity.CartId = bankcard_number;
		bankcardEntity.UserCardID = id_card;
		bankcardEntity.BankType = bankNameType;
		bankcardEntity.BankName = bankName;
		
		Map<String, Object> params = new HashMap<String, Object>();
		// Falls back to 0 when no UserID is stored.
		params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0L));
		params.put("CartID", bankcard_number);
		params.put("CartUserPhone", account_phone);
		params.put("BankName", ids[0]);
		params.put("CartUserName", account_name);
		params.put("UserCardID", id_card);
		params.put("BankType", ids[1]);
		params.put("BankAddress", account_address);
		ajaxOfPost("http://m.yhs365.com/api/AppUserInfo/InsertBank", params, true);
	}
	
	@Override
	protected void processSuccess(String url, String datas) {
		super.processSuccess(url, datas);
		// After a save, the screen finishes with result code 1 when withdrawDepositEntity is null.
		if(url.startsWith("http://m.yhs365.com/api/AppUserInfo/InsertBank")) {
			GlobalApplication.getInstance().showToast("银行卡添加成功");
			if(withdrawDepositEntity != null) {
				withdrawDepositEntity = bankcardEntity;
				openActivity(ChooseBankActivity.class);
				finish();
			} else {
				setResult(1);
				finish();
			}
		} else if(url.startsWith("http://m.yhs365.com/api/appsystem/getDropDownListAll")) {
			// The parsed list is cached globally only when it is non-empty, so after an empty
			// response the next opening of this screen fetches again.
			dropDownListAll = (ArrayList<RegistDropDownListAllEntity>) JSON.parseArray(datas, RegistDropDownListAllEntity.class);
			if(CollectionUtils.isNotEmpty(dropDownListAll))
				GlobalApplication.getInstance().dropDownListAll = dropDownListAll;
		}
	}
	
	private OnWheelScrollListener	scrolledListener	= new OnWheelScrollListener() {
														
														@Override
														public void onScrollingStarted(AbstractWheel wheel) {
														}
														
														@Override
														public void onScrollingFinished(AbstractWheel wheel) {
														}
													};
	/**
	 * Index of the wheel's current item, shared by the change listener, initWheel and the sheet
	 * buttons; done and cancel reset it to 0, so each sheet opens at its first item.
	 */
	private int										select				= 0;
													
	/**
	 * 滑动控件监听
	 */
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
													
														@Override
														public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
															// Records every scroll step so the done button reads
															// the wheel's current item.
															select = newValue;
														}
													};
	
	/**
	 * key picks the slot of ids to fill and whether bankName or bankNameType receives the text; it
	 * does not set the wheel's start position, which comes from select.
	 */
	private void initWheelDate(final ArrayList<RegistDropDownListAllItemEntity> items, final int textid, String type, final int key) {
		View view = View.inflate(this, R.layout.layout_actionsheet_common, null);
		final Dialog dialog = Utils.getActionSpSheet(this, view, Gravity.BOTTOM, true, 3);
		TextView textView = (TextView) view.findViewById(R.id.tv_wheel_title);
		aq.id(textView).text(type);
		view.findViewById(R.id.action_sheet_done).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Example: scrolling to the third item sets select to 2, so the field shows
				// items.get(2).Text and ids[key] gets its Id.
				aq.id(textid).text(items.get(select).Text);
				ids[key] = items.get(select).Id;
				if(key == bankId)
					bankName = items.get(select).Text;
				else
					bankNameType = items.get(select).Text;
				dialog.dismiss();
				select = 0;
			}
		});
		
		view.findViewById(R.id.action_sheet_cancle).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				select = 0;
			}
		});
		// initWheel copies its start index into select before the sheet shows, so pressing done
		// without scrolling takes the first item.
		initWheel(view, items, select);
		dialog.show();
	}
	
	/**
	 * 初始化选择控件
	 * 
	 * @param root
	 *            根布局
	 * @param items
	 *            选择的列表数据
	 * @param currItem
	 *            当前选择到的下标
	 */
	private void initWheel(View root, ArrayList<RegistDropDownListAllItemEntity> items, int currItem) {
		// A -1 index is treated as the first item.
		if(-1 == currItem) {
			currItem = 0;
		}
		
		AbstractWheel wheel = (AbstractWheel) root.findViewById(R.id.wheel);
		ArrayWheelAdapter<RegistDropDownListAllItemEntity> adapter = new ArrayWheelAdapter<RegistDropDownListAllItemEntity>(this, items);
		adapter.setTextSize(20);
		adapter.setTextColor(getResources().getColor(R.color.them_color));
		wheel.setViewAdapter(adapter);
		wheel.setCurrentItem(currItem);
		// The same listener objects are reused for every sheet, but each sheet inflates its own
		// wheel, so no single wheel gets them twice.
		wheel.addChangingListener(changedListener);
		wheel.addScrollingListener(scrolledListener);
		wheel.setVisibleItems(3);
		wheel.setCyclic(false);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
		select = currItem;
	}
	
	/**
	 * 格式化银行卡号输入[加空格]
	 * 
	 */
	class BankcardNumberWatcher implements TextWatcher {
		/**
		 * For one edit the callbacks run in the order before, on, after: beforeTextChanged clears
		 * buffer and counts the old spaces, onTextChanged copies the new text into buffer and
		 * decides whether to reformat, and afterTextChanged rebuilds the text.
		 */
		int			beforeTextLength	= 0;
		int			onTextLength		= 0;
		boolean	isChanged			= false;
		int			location			= 0;
		private char[]			tempChar;
		private StringBuffer	buffer				= new StringBuffer();
		int							konggeNumberB	= 0;
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			onTextLength = s.length();
			buffer.append(s.toString());
			// The setText in afterTextChanged re-enters this watcher while isChanged is true, so
			// this else branch resets the flag and the nested afterTextChanged leaves the text
			// alone.
			if(onTextLength != beforeTextLength && onTextLength > 3 && !isChanged) {
				isChanged = true;
			} else
				isChanged = false;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			beforeTextLength = s.length();
			if(buffer.length() > 0) {
				buffer.delete(0, buffer.length());
			}
			konggeNumberB = 0;
			for(int i = 0; i < s.length(); i++) {
				if(s.charAt(i) == ' ')
					konggeNumberB++;
			}
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if(isChanged) {
				// The cursor is read before the rebuild and is later moved right by the number of
				// spaces added.
				location = et_bankcard_number.getSelectionEnd();
				int index = 0;
				// First every space is stripped; then a space goes in at 4, 9, 14 and 19, giving
				// blocks of four, so typing 5 after "1234" turns "12345" into "1234 5".
				while(index < buffer.length()) {
					if(buffer.charAt(index) == ' ')
						buffer.deleteCharAt(index);
					else
						index++;
				}
				
				index = 0;
				int konggeNumberC = 0;
				while(index < buffer.length()) {
					// No space is inserted past index 19, so any digits after the sixteenth stay
					// together in one final block, as in "1234 5678 9012 3456 789".
					if(index == 4 || index == 9 || index == 14 || index == 19) {
						buffer.insert(index, ' ');
						konggeNumberC++;
					}
					index++;
				}
				
				// In the example, "1234" had no spaces and the result has one, so the cursor moves
				// from 5 to 6, just after the 5. Deleting never adds spaces, so the cursor then
				// stays where it was.
				if(konggeNumberC > konggeNumberB) {
					location += (konggeNumberC - konggeNumberB);
				}
				
				tempChar = new char[buffer.length()];
				buffer.getChars(0, buffer.length(), tempChar, 0);
				String str = buffer.toString();
				// Clamps the cursor so setSelection stays inside the new text.
				if(location > str.length()) {
					location = str.length();
				} else if(location < 0) {
					location = 0;
				}
				
				// Replacing the text re-enters the watcher; the guard in onTextChanged stops a
				// second reformat.
				et_bankcard_number.setText(str);
				Editable etable = et_bankcard_number.getText();
				Selection.setSelection(etable, location);
				isChanged = false;
			}
			
		}
	}
	
}
