/*
 * A bottom-anchored dialog with three linked wheels for picking a province, a city and a district
 * from a JSON hierarchy in which each ProvinceModel holds CityModels and each CityModel holds
 * DistrictModels. The JSON comes from shared preferences, or on first use from the city.txt asset,
 * which is then cached there. Scrolling a wheel goes through onChanged, which rebuilds the wheels
 * below it and refreshes the current names and IDs. The done button hands those names and IDs to
 * the listener given to setOnCityListener.
 */
package com.tallario.entertainment.widgets.wheel.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.widgets.wheel.AbstractWheel;
import com.tallario.entertainment.widgets.wheel.ArrayWheelAdapter;
import com.tallario.entertainment.widgets.wheel.OnWheelChangedListener;
import com.tallario.entertainment.widgets.wheel.WheelVerticalView;
import com.tallario.entertainment.widgets.wheel.datepicker.citymodel.CityModel;
import com.tallario.entertainment.widgets.wheel.datepicker.citymodel.DistrictModel;
import com.tallario.entertainment.widgets.wheel.datepicker.citymodel.ProvinceModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 城市选择窗口
 */
public class CityPopWindow extends Dialog implements OnWheelChangedListener {

    /**
     * The city wheel lists the cities of the selected province, and the district wheel lists the
     * districts of the selected city.
     */
    private WheelVerticalView mViewProvince;
    private WheelVerticalView mViewCity;
    private WheelVerticalView mViewDistrict;

    /**
     * 所有省
     */
    protected List<ProvinceModel> mAllDatas;

    /**
     * Province names in the same order as mAllDatas, so one province-wheel index addresses both.
     */
    protected String[] mProvinceDatas;
   
    /**
     * 当前省的名称
     */
    protected String mCurrentProviceName;
    /**
     * Each ID travels with its name into the array passed to SaveData.
     */
    protected String mCurrentProviceNameID;
    /**
     * 当前市的名称
     */
    protected String mCurrentCityName;
    
    protected String mCurrentCityNameID;
    /**
     * 当前区的名称
     */
    protected String mCurrentDistrictName = "";
    /**
     * 当前区的ID
     */
    protected String mCurrentDistrictNameID ="";

    Context context;

    private String type;

    private LayoutInflater layoutInflater;
    private TextView title ;
    private int select = 0;
    
    public CityPopWindow(Context context,String type) {
    	super(context, R.style.MyDialogStyle);
    	
    	layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View view = layoutInflater.inflate(R.layout.city, null);
    	title = (TextView) view.findViewById(R.id.tv_wheel_title);
    	title.setText("邀约地点");
        this.context = context;
        this.type = type;
        setContentView(view);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window takes the full first screen dimension and a third of the second. For example,
        // with screenArr {1080, 1920} the sheet is 1080 wide and 640 tall.
        int[] screenArr = Utils.getScreenSize(context);
        lp.width = screenArr[0];
        lp.height = screenArr[1] / 3;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.action_sheet_animation);
        // initPop must run first, because setUpListener and setUpData dereference the wheel fields
        // that it fills.
        initPop(view);
        setUpListener();
        setUpData();
        
    }
    /**
     * This String overload writes into the layout's own title view, not the dialog window's title.
     */
    public void setTitle(String title){
        this.title.setText(title);
    }
    
    /**
     * 初始化popwindown
     * 
     * @param view
     */
    private void initPop(View view) {

        mViewProvince = (WheelVerticalView) view.findViewById(R.id.id_province);
        mViewCity = (WheelVerticalView) view.findViewById(R.id.id_city);
        mViewDistrict = (WheelVerticalView) view.findViewById(R.id.id_district);

        // Cancel closes the dialog without notifying the listener.
        view.findViewById(R.id.action_sheet_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        view.findViewById(R.id.action_sheet_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The first element is the literal "city", followed by the province, city and
            	// district names, each followed by its ID. The district entries are empty strings
            	// when the city has no districts.
            	String[] City = new String[]{"city",mCurrentProviceName,mCurrentProviceNameID,mCurrentCityName,mCurrentCityNameID,mCurrentDistrictName,mCurrentDistrictNameID};
                
            	// setOnCityListener must have been called before the user taps done.
            	pcw.SaveData(City);
                dismiss();
            }
        });
    }

    /**
     * 设置监听
     */
    private void setUpListener() {
        // The dialog handles changes on all three wheels, and onChanged tells them apart by
        // reference.
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);
    }

    /**
     * 设置数据
     */
    private void setUpData() {
        // Must run before the adapter is built, since it fills mAllDatas and mProvinceDatas.
        initProvinceDatas();
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(context, mProvinceDatas);
        adapter.setTextSize(20);
        adapter.setTextColor(context.getResources().getColor(R.color.them_color));
        mViewProvince.setViewAdapter(adapter);

        updateCities();
        updateAreas();

    }

    /**
     * 根据当前的省，更新市WheelView的信息
     */
    private void updateCities() {
        // Resets the city to its first entry before the rebuild, so that updateAreas never uses a
        // city index left over from the previous province. That index could exceed the new
        // province's city count.
        mViewCity.setCurrentItem(0);
        int pCurrent = mViewProvince.getCurrentItem();
        List<CityModel> cityModels = mAllDatas.get(pCurrent).Data;

        mCurrentProviceName = mProvinceDatas[pCurrent];
        mCurrentProviceNameID= mAllDatas.get(pCurrent).ID;
        // One label per CityModel Name. For example, a province with 3 cities gives a 3-element
        // array for the city wheel.
        String[] cities = new String[cityModels.size()];
        for(int i=0;i<cityModels.size();i++){
            cities[i] = cityModels.get(i).Name;
        }

        
        if (cities == null) {
            cities = new String[] { "" };
        }
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(context, cities);
        adapter.setTextSize(20);
        adapter.setTextColor(context.getResources().getColor(R.color.them_color));
        mViewCity.setViewAdapter(adapter);
        
        updateAreas();
    }

    /**
     * 根据当前的市，更新区WheelView的信息
     */
    private void updateAreas() {
        // Resets the district index for the same reason as the city reset: the old index may be
        // out of range for the newly selected city.
        mViewDistrict.setCurrentItem(0);
        // Districts of the selected city, read through the current province and city wheel
        // indexes.
        List<DistrictModel> modelList = mAllDatas.get(mViewProvince.getCurrentItem()).Data.get(mViewCity.getCurrentItem()).Data;
        mViewCity.getCurrentItem();
        
        mCurrentCityName = mAllDatas.get(mViewProvince.getCurrentItem()).Data.get(mViewCity.getCurrentItem()).Name;
        mCurrentCityNameID = mAllDatas.get(mViewProvince.getCurrentItem()).Data.get(mViewCity.getCurrentItem()).ID;

        // If there are districts, the current district comes from the district wheel's index,
        // which was just reset to 0, so it is the first district. If there are none, the name and
        // ID are blanked so that SaveData does not report the previous city's district.
        if (CollectionUtils.isNotEmpty(mAllDatas.get(mViewProvince.getCurrentItem()).Data.get(mViewCity.getCurrentItem()).Data)) {
            mCurrentDistrictName = mAllDatas.get(mViewProvince.getCurrentItem()).Data.get(mViewCity.getCurrentItem()).Data.get(mViewDistrict.getCurrentItem()).Name;

            mCurrentDistrictNameID = mAllDatas.get(mViewProvince.getCurrentItem()).Data.get(mViewCity.getCurrentItem()).Data.get(mViewDistrict.getCurrentItem()).ID;

        }
        else{
            mViewDistrict.setCurrentItem(0);
            mCurrentDistrictName = "";
            mCurrentDistrictNameID = "";
        }
        // A city with no districts gives an empty array, so the district wheel shows no items.
        String[] areas = new String[modelList.size()];
        for(int i=0;i<modelList.size();i++){
            areas[i] = modelList.get(i).Name;
        }

        
        
        if (areas == null) {
            areas = new String[] { "" };
        }
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(context, areas);
        adapter.setTextSize(20);
        adapter.setTextColor(context.getResources().getColor(R.color.them_color));
        mViewDistrict.setViewAdapter(adapter);

    }

    /**
     * Receives the selection when done is tapped; it is set through setOnCityListener.
     */
    private PopCityWindow pcw;

    /**
     * SaveData receives the seven-element array built by the done button.
     */
    public interface PopCityWindow {
        void SaveData(String[] city);
    }

    public void setOnCityListener(PopCityWindow pcw) {
        this.pcw = pcw;
    }
   
    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        // Changes cascade downward only. A province change rebuilds the cities and, through
        // updateCities, the districts. A city change rebuilds the districts. A district change
        // only refreshes the current district name and ID.
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        } else if (wheel == mViewDistrict) {
        	// Same rule as in updateAreas: read the district at the wheel's index only when the
        	// city has districts, otherwise blank both values.
        	if (CollectionUtils.isNotEmpty(mAllDatas.get(mViewProvince.getCurrentItem()).Data.get(mViewCity.getCurrentItem()).Data)) {
        		mCurrentDistrictName = mAllDatas.get(mViewProvince.getCurrentItem()).Data.get(mViewCity.getCurrentItem()).Data.get(mViewDistrict.getCurrentItem()).Name;

                mCurrentDistrictNameID = mAllDatas.get(mViewProvince.getCurrentItem()).Data.get(mViewCity.getCurrentItem()).Data.get(mViewDistrict.getCurrentItem()).ID;
        	}
        	else{
        		mViewDistrict.setCurrentItem(0);
                mCurrentDistrictName = "";
                mCurrentDistrictNameID = "";
        	}

        }
    }
   
    /**
     * 读取assets中文件的全部内容
     */
    private String getJson(String fileName) {

        // readLine drops line terminators, so the lines are joined with no breaks. On an
        // IOException the stack trace is printed and whatever was read so far is returned,
        // possibly an empty string.
        StringBuilder stringBuilder = new StringBuilder();
        try {
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    context.getAssets().open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }


    /**
	 * 解析省市区的JSON数据
	 */
    protected void initProvinceDatas() {
    	// A cached copy takes priority over the asset. The asset is read only when the preference
    	// is empty, and an empty read is not stored, so the next dialog reads the asset again.
    	String cityJsonStr = GlobalApplication.spUtil.getString("cityJsonStr","");
    	if(StringUtil.empty(cityJsonStr)){
    		cityJsonStr = getJson("city.txt");
			if (StringUtil.notEmpty(cityJsonStr)) {
				GlobalApplication.spUtil.putString("cityJsonStr", cityJsonStr);
			}
    	}

        // Each ProvinceModel's Data holds its CityModels, and each CityModel's Data holds its
        // DistrictModels.
        mAllDatas = JSON.parseArray(cityJsonStr, ProvinceModel.class);
        // Seeds the current names and IDs from the first province, city and district, so tapping
        // done without scrolling still reports a full selection.
        if(mAllDatas!=null&& !mAllDatas.isEmpty()) {
            mCurrentProviceName = mAllDatas.get(0).Name;
            mCurrentProviceNameID = mAllDatas.get(0).ID;
            List<CityModel> cityList = mAllDatas.get(0).Data;
            if(cityList!=null&&!cityList.isEmpty()){
                mCurrentCityName = cityList.get(0).Name;
                mCurrentCityNameID = cityList.get(0).ID;
                List<DistrictModel> districtList = cityList.get(0).Data;
                if (CollectionUtils.isNotEmpty(districtList)) {
                    mCurrentDistrictName = districtList.get(0).Name;
                    mCurrentDistrictNameID = districtList.get(0).ID;
                }
            }
        }
        
        // One name per province, index-aligned with mAllDatas; setUpData and updateCities read it.
        mProvinceDatas = new String[mAllDatas.size()];
        for (int i = 0; i < mAllDatas.size(); i++) {
            // 遍历所有省的数据
            mProvinceDatas[i] = mAllDatas.get(i).Name;
            // Every province's Data and every city's Data are dereferenced here, so each level of
            // the JSON needs a non-null list.
            List<CityModel> cityLists = mAllDatas.get(i).Data;
            String[] cityNames = new String[cityLists.size()];
            for (int j = 0; j < cityLists.size(); j++) {
                // 遍历省下面的所有市的数据
                cityNames[j] = cityLists.get(j).Name;
                List<DistrictModel> districtList = cityLists.get(j).Data;
                String[] distrinctNameArray = new String[districtList.size()];
                DistrictModel[] distrinctArray = new DistrictModel[districtList.size()];
                for (int k = 0; k < districtList.size(); k++) {
                    // 遍历市下面所有区/县的数据
                    DistrictModel districtModel = new DistrictModel();
                    districtModel.Name = districtList.get(k).Name;
                    districtModel.ID = districtList.get(k).ID;
                    distrinctArray[k] = districtModel;
                    distrinctNameArray[k] = districtModel.Name;
                }
            }
        }



    }
   
}
