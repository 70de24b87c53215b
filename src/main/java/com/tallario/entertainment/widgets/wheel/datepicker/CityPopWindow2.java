/*
 * Shows a bottom-anchored dialog with three linked wheels: a province, a city within it and a
 * district within that city. When Done is tapped, it hands the choice to a listener. The region
 * tree is read as JSON from shared preferences, or from the city2.txt asset on first use, and
 * parsed into ProvinceModel objects whose Data lists hold CityModel and then DistrictModel
 * entries. Wheel positions index straight into that tree: the province position picks
 * mAllDatas.get(p), the city position picks its Data.get(c), and the district position picks that
 * city's Data entry. Moving an upper wheel resets the wheels below it to their first entry and
 * rebuilds their adapters, so the current name and ID fields always match what is shown.
 */
package com.tallario.entertainment.widgets.wheel.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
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

public class CityPopWindow2 extends Dialog implements OnWheelChangedListener {

    private WheelVerticalView mViewProvince;
    private WheelVerticalView mViewCity;
    private WheelVerticalView mViewDistrict;
    private int select = 0;
    /**
     * Province names in the same order as mAllDatas, so position i on the province wheel names
     * mAllDatas.get(i).
     */
    protected String[] mProvinceDatas;
    /**
     * Parsed region tree; every name and ID lookup indexes into it with the wheels' current
     * positions.
     */
    protected List<com.tallario.entertainment.widgets.wheel.datepicker.citymodel.ProvinceModel> mAllDatas;
    protected String mCurrentProviceName;
    protected String mCurrentCityName;
    protected String mCurrentProviceNameID;
    protected String mCurrentCityNameID;
    /**
     * Starts as an empty string so Done sends "" for the district name and ID when the chosen city
     * has no districts.
     */
    protected String mCurrentDistrictName = "";
    protected String mCurrentDistrictNameID = "";
    private LayoutInflater layoutInflater;
    Context context;

    /**
     * Receiver of the Done result, set through setOnCityListener; it must be set before Done is
     * tapped because the click handler calls it directly.
     */
    private PopCityWindow pcw;
    private String type;
    private TextView title;

    public CityPopWindow2(Context context, String type) {
        super(context, R.style.MyDialogStyle);
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = layoutInflater.inflate(R.layout.city, null);
        // Kept as a field so setTitle can replace the default title text after construction.
        title=(TextView)v.findViewById(R.id.tv_wheel_title);
        title.setText("邀约地点");
        this.context = context;
        this.type = type;
        setContentView(v);
        Window window = getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        int[] screen = Utils.getScreenSize(context);
        // Takes the full screen width from element 0 of Utils.getScreenSize and a third of element
        // 1 as height; for example, 1080x1920 gives a 1080x640 window.
        lp.width = screen[0];
        lp.height = screen[1] / 3;
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.action_sheet_animation);
        // initPop must run first, because setUpListener and setUpData both use the wheel fields it
        // looks up.
        initPop(v);
        setUpListener();
        setUpData();
    }



    /**
     * Overloads Dialog.setTitle with a String parameter and writes into the layout's own title
     * view, not the window title.
     */
    public void setTitle(String titles){

        title.setText(titles);
    }
    private void initPop(View viewGroup) {
        mViewProvince = (WheelVerticalView) viewGroup
                .findViewById(R.id.id_province);
        mViewCity = (WheelVerticalView) viewGroup.findViewById(R.id.id_city);
        mViewDistrict = (WheelVerticalView) viewGroup
                .findViewById(R.id.id_district);

        viewGroup.findViewById(R.id.action_sheet_cancle).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
        viewGroup.findViewById(R.id.action_sheet_done).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The result has seven slots in a fixed order: the tag "city", province
                        // name and ID, city name and ID, then district name and ID; receivers read
                        // it by position.
                        String[] city = new String[]{"city",
                                mCurrentProviceName, mCurrentProviceNameID,mCurrentCityName,mCurrentCityNameID,mCurrentDistrictName,mCurrentDistrictNameID};

                        pcw.SaveData(city
                        );
                        dismiss();
                    }
                });
    }

    /**
     * All three wheels report to this dialog's onChanged, which tells them apart by reference.
     */
    private void setUpListener() {
        // 添加change事件
        mViewProvince.addChangingListener(this);
        // 添加change事件
        mViewCity.addChangingListener(this);
        // 添加change事件
        mViewDistrict.addChangingListener(this);

    }

    /**
     * The province adapter must be in place before updateCities, which reads the province wheel's
     * position to choose the city list.
     */
    private void setUpData() {
        initProvinceDatas();
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
                context, mProvinceDatas);
        adapter.setTextSize(20);
        adapter.setTextColor(context.getResources().getColor(R.color.them_color));
        mViewProvince.setViewAdapter(adapter);
        updateCities();
        updateAreas();
    }

    private void updateCities() {
        // Resets the city wheel first so its position is valid for the new province; a previous
        // position such as 7 would be past the end of a province with only 3 cities.
        mViewCity.setCurrentItem(0);
        int pCurrent = mViewProvince.getCurrentItem();
        // Requires the province's Data list to be non-null, since its size sets the city array
        // length.
        List<CityModel> cityModels = mAllDatas.get(pCurrent).Data;
        mCurrentProviceName = mProvinceDatas[pCurrent];
        mCurrentProviceNameID = mAllDatas.get(pCurrent).ID;
        String[] cities = new String[cityModels.size()];
        for (int i = 0; i < cityModels.size(); i++) {
            cities[i] = cityModels.get(i).Name;
        }

        if (cities == null) {
            cities = new String[] { "" };
        }
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
                context, cities);
        adapter.setTextSize(20);
        adapter.setTextColor(context.getResources().getColor(R.color.them_color));
        mViewCity.setViewAdapter(adapter);

        // The city list has changed, so the district wheel must be rebuilt for city 0 of the new
        // province.
        updateAreas();
    }

    private void updateAreas() {
        // Puts the district wheel back to 0 before it is read below, so the district fields
        // describe the first district of the newly chosen city.
        mViewDistrict.setCurrentItem(0);
        List<DistrictModel> modelList = mAllDatas.get(
                mViewProvince.getCurrentItem()).Data
                .get(mViewCity.getCurrentItem()).Data;

        int pCurrent = mViewCity.getCurrentItem();
        // Captures the chosen city's name and ID using the current province and city positions.
        mCurrentCityName = mAllDatas.get(mViewProvince.getCurrentItem()).Data.get(mViewCity.getCurrentItem()).Name;
        mCurrentCityNameID = mAllDatas.get(mViewProvince.getCurrentItem()).Data.get(mViewCity.getCurrentItem()).ID;

        // A city without districts gets empty strings instead of an index lookup, which would fail
        // on an empty list.
        if (CollectionUtils.isNotEmpty(mAllDatas.get(mViewProvince.getCurrentItem()).Data.get(mViewCity.getCurrentItem()).Data)) {
            mCurrentDistrictName = mAllDatas.get(mViewProvince.getCurrentItem()).Data.get(mViewCity.getCurrentItem()).Data.get(mViewDistrict.getCurrentItem()).Name;
            mCurrentDistrictNameID = mAllDatas.get(mViewProvince.getCurrentItem()).Data.get(mViewCity.getCurrentItem()).Data.get(mViewDistrict.getCurrentItem()).ID;
        } else {
            mViewDistrict.setCurrentItem(0);
            mCurrentDistrictName = "";
            mCurrentDistrictNameID = "";
        }


        // An empty district list yields an empty array, so the district wheel then shows no
        // entries.
        String[] areas = new String[modelList.size()];

        for (int i = 0; i < modelList.size(); i++) {
            areas[i] = modelList.get(i).Name;
        }

        if (areas == null) {
            areas = new String[] { "" };
        }
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
                context, areas);
        adapter.setTextSize(20);
        adapter.setTextColor(context.getResources().getColor(R.color.them_color));
        mViewDistrict.setViewAdapter(adapter);
    }

    public void setOnCityListener(PopCityWindow pcw) {
        this.pcw = pcw;
    }

    /**
     * Receives the positional selection array built when Done is tapped.
     */
    public static interface PopCityWindow {
        public void SaveData(String[] s);
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        // Province moves cascade through updateCities into updateAreas, city moves only through
        // updateAreas, and district moves just refresh the district name and ID without resetting
        // any wheel.
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        } else if (wheel == mViewDistrict) {
            if (CollectionUtils.isNotEmpty(mAllDatas.get(mViewProvince.getCurrentItem()).Data.get(mViewCity.getCurrentItem()).Data)) {
                mCurrentDistrictName = mAllDatas.get(mViewProvince.getCurrentItem()).Data.get(mViewCity.getCurrentItem()).Data.get(mViewDistrict.getCurrentItem()).Name;
                mCurrentDistrictNameID = mAllDatas.get(mViewProvince.getCurrentItem()).Data.get(mViewCity.getCurrentItem()).Data.get(mViewDistrict.getCurrentItem()).ID;
            } else {
                mViewDistrict.setCurrentItem(0);
                mCurrentDistrictName = "";
                mCurrentDistrictNameID = "";
            }

        }

    }

    /**
     * Reads an asset file line by line and joins the lines with no separator, which leaves JSON
     * unchanged because line breaks between tokens are only whitespace. On an IOException it
     * prints the stack trace and returns whatever was read so far, possibly an empty string.
     */
    private String getJson(String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            BufferedReader bf = new BufferedReader(new InputStreamReader( context.getAssets().open(fileName) ));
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
        // Cached JSON takes precedence: once the key cityJsonStr2 holds a non-empty string,
        // city2.txt is not read again, and the asset text is cached only when it is non-empty.
        String cityJsonStr = GlobalApplication.spUtil.getString("cityJsonStr2", "");//json
        if (StringUtil.empty(cityJsonStr)) {
            cityJsonStr = getJson("city2.txt");
            if (StringUtil.notEmpty(cityJsonStr)) {
                GlobalApplication.spUtil.putString("cityJsonStr2", cityJsonStr);
            }
        }
        Log.i("cityJsonStr", cityJsonStr);
        // fastjson maps each array element onto a ProvinceModel, filling its nested Data lists of
        // CityModel and DistrictModel.
        mAllDatas = JSON.parseArray(
                cityJsonStr,
                ProvinceModel.class);
        // Seeds the current name and ID fields from the first province, its first city and that
        // city's first district, stopping at the first null or empty level.
        if (mAllDatas != null && !mAllDatas.isEmpty()) {
            mCurrentProviceName = mAllDatas.get(0).Name;
            mCurrentProviceNameID = mAllDatas.get(0).ID;
            List<CityModel> cityList = mAllDatas.get(0).Data;
            if (cityList != null && !cityList.isEmpty()) {
                mCurrentCityName = cityList.get(0).Name;
                mCurrentCityNameID = cityList.get(0).ID;
                List<DistrictModel> districtList = cityList.get(0).Data;
                if (districtList != null && !districtList.isEmpty()) {
                    mCurrentDistrictName = districtList.get(0).Name;
                    mCurrentDistrictNameID = districtList.get(0).ID;
                }
            }
        }
        // From here the code requires mAllDatas and every nested Data list to be non-null, since
        // it calls size() on each.
        mProvinceDatas = new String[mAllDatas.size()];
        for (int i = 0; i < mAllDatas.size(); i++) {
            mProvinceDatas[i] = mAllDatas.get(i).Name;// 遍历所有省的数据
            List<CityModel> cityList = mAllDatas.get(i).Data;
            String[] cityNames = new String[cityList.size()];
            for (int j = 0; j < cityList.size(); j++) {
                cityNames[j] = cityList.get(j).Name;
                List<DistrictModel> districtList = cityList.get(j).Data;
                String[] distrinctNameArray = new String[districtList.size()];
                DistrictModel[] distrinctArray = new DistrictModel[districtList
                        .size()];
                for (int k = 0; k < districtList.size(); k++) {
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
