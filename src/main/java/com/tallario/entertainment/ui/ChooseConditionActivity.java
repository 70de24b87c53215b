/*
 * Collects search filters for finding other users (sex, age range, residence and work regions,
 * industry and a nickname keyword) and hands them on as a ChooseConditionEntity. The drop-down
 * data is read from the application-wide cache or fetched, and processSuccess stores a non-empty
 * result back into that cache. Tapping a row opens a picker: the city and age pop-up windows
 * report back through SaveData, while the industry wheel dialog writes its choice directly into
 * ids. gotoSubmit copies all state into infoEntity and either posts it on EventBus or opens the
 * result screen, depending on the ishow extra, then finishes.
 */
package com.tallario.entertainment.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.entity.ChooseConditionEntity;
import com.tallario.entertainment.entity.MySelfInfoEntity;
import com.tallario.entertainment.entity.RegistDropDownListAllEntity;
import com.tallario.entertainment.entity.RegistDropDownListAllItemEntity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.Constant;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.widgets.wheel.AbstractWheel;
import com.tallario.entertainment.widgets.wheel.ArrayWheelAdapter;
import com.tallario.entertainment.widgets.wheel.OnWheelChangedListener;
import com.tallario.entertainment.widgets.wheel.OnWheelScrollListener;
import com.tallario.entertainment.widgets.wheel.datepicker.CityPopWindow2;
import com.tallario.entertainment.widgets.wheel.datepicker.MinToMaxPopWindow;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ChooseConditionActivity extends BaseActivity implements OnClickListener, CityPopWindow2.PopCityWindow, MinToMaxPopWindow.PopCityWindow{

	private TextView tv_all;
	private TextView tv_boy;
	private TextView tv_girl;
	private TextView tv_industry;  //行业
	private TextView tv_address;
	private TextView tv_job_address;
	private TextView tv_age;
	private RelativeLayout rl_industry ;
	private RelativeLayout rl_key ;

	private EditText et_search_nickname ;
	private Button logoutBtn;
	/**
	 * Selects which fields SaveData fills for a city result: 1 for residence, 0 for work, and -1
	 * before any address picker has opened.
	 */
	private int isJobAdress = -1;
	private MySelfInfoEntity selfInfoEntity;
	private int CountryId; //户籍区
		private int ProvinceId; //户籍省
		private int CityId; //户籍市
		private int CompanyProvinceId; //工作省
		private int CompanyCityId; //工作市
		private int CompanyCountyId;//工作区
	/**
	 * -1 means both sexes; 0 and 1 are set by the girl and boy buttons in onClick.
	 */
	private int Sex = -1;
	/**
	 * ageMinId, ageMaxnId and industryId are slots in ids, not values: SaveData stores the ages at
	 * ids[2] and ids[3], the industry dialog stores its Id at ids[6], and gotoSubmit reads those
	 * slots, which stay 0 until something is picked.
	 */
	private int ageMinId = 2 ;
	private int ageMaxnId = 3;
	private ArrayList<RegistDropDownListAllEntity> dropDownListAll;
	private ArrayList<RegistDropDownListAllItemEntity> marryStateItem;
	/**
	 * Index of the highlighted wheel item, updated by changedListener and reset to 0 whenever the
	 * wheel dialog closes.
	 */
	private int select = 0;
	private int[] ids = new int[7];
	private int industryId = 6;
	private ChooseConditionEntity infoEntity = new ChooseConditionEntity();

	private Dialog initWheelDateDialog;
	/**
	 * Labels for ages 18 to 75; each one carries the 岁 suffix that SaveData strips before parsing.
	 */
	String [] items_age ={"18岁","19岁","20岁","21岁","22岁","23岁","24岁","25岁","26岁","27岁","28岁","29岁","30岁"
			,"31岁","32岁","33岁","34岁","35岁","36岁","37岁","38岁","39岁","40岁","41岁","42岁","43岁",
			"44岁","45岁","46岁","47岁","48岁","49岁","50岁","51岁","52岁","53岁","54岁","55岁","56岁"
			,"57岁","58岁","59岁","60岁","61岁","62岁","63岁","64岁","65岁","66岁","67岁","68岁","69岁"
			,"70岁","71岁","72岁","73岁","74岁","75岁"};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!isTaskRoot()) {
				Intent intent = getIntent();
				if (intent != null) {
						String action = intent.getAction();
						if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
										&& Intent.ACTION_MAIN.equals(action)) {
								finish();
								return;
						}
				}
		}
		setContentView(R.layout.activity_choose_condition);
		getData();
		initView();

	}

	/**
	 * The cached list is reused when present; otherwise a GET is issued and the result arrives in
	 * processSuccess, so dropDownListAll stays null until that response succeeds.
	 */
	private void getData() {
		if (CollectionUtils.isEmpty(GlobalApplication.getInstance().dropDownListAll)) {
			ajaxOfGet("http://m.app.example/api/appsystem/getDropDownListAll", null, true);
		} else {
			dropDownListAll = GlobalApplication.getInstance().dropDownListAll;
		}
	}

	private void initView() {
		rl_key = (RelativeLayout) findViewById(R.id.rl_key);
		rl_industry = (RelativeLayout) findViewById(R.id.rl_industry);
		// The ishow extra switches between two modes: with it, the nickname row is hidden and
		// gotoSubmit posts the filters; without it, the nickname row shows and a result screen is
		// opened. The industry row is hidden in both modes.
		if (getIntent().getBooleanExtra("ishow",false)) {
			aq.id(R.id.tv_topbar_title).text("筛选附近的人");
			rl_key.setVisibility(View.GONE);
			rl_industry.setVisibility(View.GONE);
		} else{
			aq.id(R.id.tv_topbar_title).text("按条件查找陌生人");
			rl_key.setVisibility(View.VISIBLE);
			rl_industry.setVisibility(View.GONE);
		}

		et_search_nickname = (EditText) findViewById(R.id.et_search_nickname);
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_all.setOnClickListener(this);
		tv_boy = (TextView)findViewById(R.id.tv_boy);
		tv_boy.setOnClickListener(this);
		tv_girl = (TextView) findViewById(R.id.tv_girl);
		tv_girl.setOnClickListener(this);

		tv_age = (TextView) findViewById(R.id.tv_age);

		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_job_address = (TextView) findViewById(R.id.tv_job_address);
		tv_industry = (TextView) findViewById(R.id.tv_industry);

		logoutBtn = (Button) findViewById(R.id.btn_logout);
		logoutBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_logout:
				gotoSubmit();
				break;
			// Each sex button highlights itself, clears the other two and sets Sex.
			case R.id.tv_girl:
				tv_all.setBackgroundColor(Color.parseColor("#FFFFFF"));
				tv_boy.setBackgroundColor(Color.parseColor("#FFFFFF"));
				tv_girl.setBackgroundColor(Color.parseColor("#FFD100"));
				Sex = 0;
				break;
			case R.id.tv_boy:
				tv_all.setBackgroundColor(Color.parseColor("#FFFFFF"));
				tv_boy.setBackgroundColor(Color.parseColor("#FFD100"));
				tv_girl.setBackgroundColor(Color.parseColor("#FFFFFF"));
				Sex = 1;
				break;



			case R.id.tv_all:
				tv_all.setBackgroundColor(Color.parseColor("#FFD100"));
				tv_boy.setBackgroundColor(Color.parseColor("#FFFFFF"));
				tv_girl.setBackgroundColor(Color.parseColor("#FFFFFF"));
				Sex = -1;
				break;

		}
	}

	private void gotoSubmit() {

		// Picker state is copied into infoEntity only here, so earlier choices are not sent until
		// the submit button is pressed; age and industry are read from their ids slots.
		String nickName = et_search_nickname.getText().toString().trim();
		infoEntity.SearchKey = nickName;
		infoEntity.sex = Sex;
		infoEntity.minage = ids[ageMinId];
		infoEntity.maxage = ids[ageMaxnId];
		infoEntity.RegProvinceId = ProvinceId;
		infoEntity.RegCityId = CityId;
		infoEntity.RegCountryId = CountryId;
		infoEntity.ProvinceId = CompanyProvinceId;
		infoEntity.CityId = CompanyCityId;
		infoEntity.CountryId = CompanyCountyId;
		infoEntity.Industry  = ids[industryId];

		if (getIntent().getBooleanExtra("ishow",false)) {
			EventBus.getDefault().post(infoEntity);
		}else {
			Intent intent = new Intent(context, ChooseConditionResultActivity.class);
			Bundle mbundle = new Bundle();
			mbundle.putSerializable("infoEntity", infoEntity);
			// The entity sits inside a nested Bundle stored under mbundle rather than directly on
			// the intent.
			intent.putExtra("mbundle", mbundle);
			startActivity(intent);
		}
		finish();
	}

    @Override
    protected void processSuccess(String url, String datas) {
				if (url.startsWith("http://m.app.example/api/appsystem/getDropDownListAll")) {
						// Only a non-empty parse result replaces the shared cache, so an empty
						// response leaves the cache as it was; dropDownListAll itself is still
						// overwritten.
						dropDownListAll = (ArrayList<RegistDropDownListAllEntity>) JSON.parseArray(datas,RegistDropDownListAllEntity.class);
						if (CollectionUtils.isNotEmpty(dropDownListAll)){
								GlobalApplication.getInstance().dropDownListAll = dropDownListAll;
						}
				}
    }

    @Override
    protected void processError(String url, String error) {
        showToast(error);
    }


	public void gotoAddress(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		// The flag must be set before the window opens because SaveData reads it when the picker
		// reports back; residence uses cityPopWindow1 and work uses cityPopWindow, two separate
		// instances.
		isJobAdress = 1;
		selectCity1();
	}
	public void gotoJobAddress(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		isJobAdress = 0;
		selectCity();
	}

	public void gotoIndustry(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		if (CollectionUtils.isEmpty(dropDownListAll)) {
			showToast("数据加载失败");
		} else {
			// TYPE_INDUSTRY is the Id of the drop-down group whose items fill the industry wheel; getEntity
			// returns null if no group has that Id.
			ArrayList<RegistDropDownListAllItemEntity> items = getEntity(Constant.TYPE_INDUSTRY);
			initWheelDate(items,R.id.tv_industry,"行业",industryId);
		}
	}

	public void gotoAge(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		// The age window is created once and reused; its result comes back to SaveData tagged age.
		if (ageMatchPopWindow == null) {
			ageMatchPopWindow = new MinToMaxPopWindow(this,items_age ,"age","年龄");
		}
		ageMatchPopWindow.setOnCityListener(this);
		ageMatchPopWindow.show();
	}



	//省市区
	private CityPopWindow2 cityPopWindow,cityPopWindow1;
	private MinToMaxPopWindow ageMatchPopWindow;

	/**
	 * Lazily creates the work-address window with the city tag that SaveData checks, then shows it
	 * and sets its title from isJobAdress.
	 */
	private void selectCity() {
		if (cityPopWindow == null) {
			cityPopWindow = new CityPopWindow2(this, "city");
			cityPopWindow.setOnCityListener(this);
		}
			cityPopWindow.show();
			if (isJobAdress == 0) {
					cityPopWindow.setTitle("工作地");
			} else if (1 == isJobAdress) {
					cityPopWindow.setTitle("居住地");
			}
	}
	private void selectCity1() {
		if (cityPopWindow1 == null) {
			cityPopWindow1 = new CityPopWindow2(this, "city");
			cityPopWindow1.setOnCityListener(this);
		}
		cityPopWindow1.show();
		if (isJobAdress == 0) {
			cityPopWindow1.setTitle("工作地");
		} else if (1 == isJobAdress) {
			cityPopWindow1.setTitle("居住地");
		}
	}


	/**
	 * Builds the bottom action sheet only when none is open. The done listener captures items,
	 * textid and key, then writes the selected item's Text into the view textid and its Id into
	 * ids[key], for example ids[6] for the industry. Done, cancel and dismiss each null the dialog
	 * and reset select, so the next call builds a fresh sheet.
	 */
	private void initWheelDate(final ArrayList<RegistDropDownListAllItemEntity> items, final int textid, String type, final int key){
		if (initWheelDateDialog == null) {
			View view =  View.inflate(this,R.layout.layout_actionsheet_common, null);
			initWheelDateDialog = Utils.getActionSpSheet(this,view,Gravity.BOTTOM,true,3);
			TextView textView = (TextView) view.findViewById(R.id.tv_wheel_title);
			aq.id(textView).text(type);
			view.findViewById(R.id.action_sheet_done).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					aq.id(textid).text(items.get(select).Text);
					ids[key] = items.get(select).Id;
					initWheelDateDialog.dismiss();
					initWheelDateDialog = null;
					select = 0;
				}
			});
			view.findViewById(R.id.action_sheet_cancle).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					initWheelDateDialog.dismiss();
					initWheelDateDialog = null;
					select = 0;
				}
			});
		initWheel(view,items,select);
			initWheelDateDialog.show();
			initWheelDateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					initWheelDateDialog = null;
					select = 0;
				}
			});
		}
}

	private void initWheel(View root,ArrayList<RegistDropDownListAllItemEntity> items,int currItem) {
			// -1 is mapped to the first item so the wheel starts on index 0 instead.
			if (-1 == currItem) {
					currItem = 0;
			}
		AbstractWheel wheel = (AbstractWheel) root.findViewById(R.id.wheel);
		ArrayWheelAdapter adapter = new ArrayWheelAdapter<RegistDropDownListAllItemEntity>(this,items );
		adapter.setTextSize(20);
		adapter.setTextColor(getResources().getColor(R.color.them_color));
		wheel.setViewAdapter(adapter);
		wheel.setCurrentItem(currItem);
		wheel.addChangingListener(changedListener);
		wheel.addScrollingListener(scrolledListener);
		wheel.setVisibleItems(3);// 设置显示行数
		wheel.setCyclic(false);// 不可循环滚动
		wheel.setInterpolator(new AnticipateOvershootInterpolator());// 添加动画效果
		// select is seeded with the start index so pressing done without scrolling picks the item
		// shown.
		select = currItem;
	}
	/**
	 * Linear search over the drop-down groups: the first group with a matching Id wins, and null
	 * is returned when none matches.
	 */
	private ArrayList<RegistDropDownListAllItemEntity> getEntity(int id) {
			ArrayList<RegistDropDownListAllItemEntity> list = null;
			for (RegistDropDownListAllEntity entity : dropDownListAll) {
				if (entity.Id == id) {
						list = entity.Item;
						break;
					}
				}
					return  list;
			}

	private OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(AbstractWheel wheel) {

		}
		public void onScrollingFinished(AbstractWheel wheel) {

		}
	};
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
			select = newValue;
		}
	};

	@Override
	public void SaveData(String[] city) {
		// city[0] is the picker tag. For city results the array holds the province name and id at
		// 1 and 2, the city at 3 and 4, and the county at 5 and 6; a 不限 name is dropped from the
		// label, but its id is still parsed.
		if ("city".equals(city[0])) {
			if (isJobAdress == 0) {
				String city3 = city[3].equals("不限")? "":city[3];
				String city5 = city[5].equals("不限")? "":city[5];
				aq.id(R.id.tv_job_address).text(city[1] + city3 + city5);
				CompanyProvinceId = Integer.parseInt(city[2]);
				CompanyCityId = Integer.parseInt(city[4]);
				CompanyCountyId = Integer.parseInt(city[6]);
			} else if (1 == isJobAdress) {
				String city3 = city[3].equals("不限")? "":city[3];
				String city5 = city[5].equals("不限")? "":city[5];
				aq.id(R.id.tv_address).text(city[1] + city3 + city5);
				ProvinceId = Integer.parseInt(city[2]);
				CityId = Integer.parseInt(city[4]);
				CountryId = Integer.parseInt(city[6]);
			}
		}else if ("age".equals(city[0])) {
			// Age results hold the min and max labels at 1 and 2, and equal ends show one label;
			// for example, 20岁 and 30岁 show as a range and store 20 in ids[2] and 30 in ids[3].
			if (city[1].equals(city[2])) {
				aq.id(tv_age).text(city[1]);
			} else {
				aq.id(tv_age).text(city[1] +" ~ " +city[2]);
			}
			ids[ageMaxnId] = Integer.parseInt(city[2].replace("岁", ""));
			ids[ageMinId] = Integer.parseInt(city[1].replace("岁", ""));
		}
	}
}
