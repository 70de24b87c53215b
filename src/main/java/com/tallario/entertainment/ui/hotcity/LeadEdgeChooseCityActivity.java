/*
 * Offers three ways to choose a city: the current city shown at the top, a list built from the
 * province/city JSON, and the CityPopWindow wheels reporting back through SaveData. Every path
 * ends in chooseCity, which posts one event and finishes. In the medium hall that event also
 * carries the city and county ids, looked up by name in a second JSON list. Both JSON files are
 * read from assets once and then cached in shared preferences.
 */
package com.tallario.entertainment.ui.hotcity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.ChooseAreaCityEntity;
import com.tallario.entertainment.entity.CityEntity;
import com.tallario.entertainment.entity.MediumCityEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.widgets.wheel.datepicker.CityPopWindow;
import com.tallario.entertainment.widgets.wheel.datepicker.citymodel.CityModel;
import com.tallario.entertainment.widgets.wheel.datepicker.citymodel.ProvinceModel;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * City picker of the lead-edge and medium halls (extras: city = current city, ismedium). The
 * choice goes back over the event bus: CityEntity for LeadEdgeActivity, MediumCityEntity (with the
 * ids of the medium area list) for MediumActivity.
 */
public class LeadEdgeChooseCityActivity extends BaseActivity implements CityPopWindow.PopCityWindow {

    private String currentCity;
    private boolean ismedium;
    private CityPopWindow cityPopWindow;
    private List<String> cities = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When opened by a launcher MAIN intent on top of an existing task, the activity finishes
        // at once instead of building its screen.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        currentCity = getIntent().getStringExtra("city");
        ismedium = getIntent().getBooleanExtra("ismedium", false);
        setContentView(R.layout.activity_lead_edge_choose_city);
        initView();
    }

    private void initView() {
        aq.id(R.id.tv_topbar_title).text("选择城市");
        TextView tv_current_city = (TextView) findViewById(R.id.tv_current_city);
        tv_current_city.setText(StringUtil.notEmpty(currentCity) ? currentCity : "定位失败");
        tv_current_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no located city the label shows 定位失败 and tapping it does nothing.
                if (StringUtil.notEmpty(currentCity)) {
                    chooseCity(currentCity, "");
                }
            }
        });

        loadCities();
        ListView lv_city = (ListView) findViewById(R.id.lv_city);
        lv_city.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cities));
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click sound plays only when a sound player exists and sound is enabled
                // app-wide.
                if (sound != null && GlobalApplication.getInstance().isSound) {
                    sound.playSoundEffect();
                }
                chooseCity(cities.get(position), "");
            }
        });
    }

    /** Province / city / district wheels (android:onClick="gotoChooseArea"). */
    public void gotoChooseArea(View view) {
        if (sound != null && GlobalApplication.getInstance().isSound) {
            sound.playSoundEffect();
        }
        // The popup is built once and reused on later opens.
        if (cityPopWindow == null) {
            cityPopWindow = new CityPopWindow(this, "city");
            cityPopWindow.setOnCityListener(this);
        }
        cityPopWindow.show();
        cityPopWindow.setTitle("选择城市");
    }

    /** From the wheels: {"city", province, provinceId, city, cityId, district, districtId}. */
    @Override
    public void SaveData(String[] city) {
        // Indexes follow the array layout above; only the names are used, and the ids are ignored.
        String province = city[1];
        String name = city[3];
        String district = city[5];
        // Municipalities list 市辖区 or 县 as their city, so the province name is used instead: 北京市
        // with 市辖区 gives 北京市, then 北京 after cityName.
        if (StringUtil.empty(name) || name.endsWith("市辖区") || "县".equals(name)) {
            name = province;
        } else if (name.contains("直辖县级") && StringUtil.notEmpty(district)) {
            // county-level cities directly under the province are picked on the district wheel
            name = district;
            district = "";
        }
        chooseCity(cityName(name), district);
    }

    private void chooseCity(String city, String district) {
        if (ismedium) {
            MediumCityEntity entity = new MediumCityEntity();
            entity.cityName = city;
            List<ChooseAreaCityEntity> areaCities = getAreaCityList();
            if (areaCities != null) {
                for (ChooseAreaCityEntity areaCity : areaCities) {
                    // same name match as MediumActivity uses for the located city
                    if (StringUtil.notEmpty(areaCity.Name) && areaCity.Name.contains(city)) {
                        entity.cityid = areaCity.ID;
                        if (StringUtil.notEmpty(district) && areaCity.CountryList != null) {
                            for (ChooseAreaCityEntity.CountryList county : areaCity.CountryList) {
                                // There is no break here, so if several counties share the name
                                // the last one's id is kept; an unmatched district leaves countyid
                                // as the entity was created.
                                if (district.equals(county.Name)) {
                                    entity.countyid = county.ID;
                                }
                            }
                        }
                        break;
                    }
                }
            }
            // If no area name contains the city, the entity is posted with only cityName filled
            // in.
            EventBus.getDefault().post(entity);
        } else {
            CityEntity entity = new CityEntity();
            entity.cityName = city;
            EventBus.getDefault().post(entity);
        }
        finish();
    }

    /** Names as the located city is shown (Baidu's city without the final 市). */
    private String cityName(String name) {
        // Only names longer than two characters lose 市: 北京市 becomes 北京, while a two-character name
        // ending in 市 stays whole.
        return name.length() > 2 && name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
    }

    /** All cities of assets/city.txt (as cached by CityPopWindow), in file order. */
    private void loadCities() {
        // The cached copy wins. The asset is read only when nothing is cached, and an empty read
        // is not stored.
        String cityJsonStr = GlobalApplication.spUtil.getString("cityJsonStr", "");
        if (StringUtil.empty(cityJsonStr)) {
            cityJsonStr = getJson("city.txt");
            if (StringUtil.notEmpty(cityJsonStr)) {
                GlobalApplication.spUtil.putString("cityJsonStr", cityJsonStr);
            }
        }
        List<ProvinceModel> provinces = StringUtil.empty(cityJsonStr) ? null : JSON.parseArray(cityJsonStr, ProvinceModel.class);
        // The ordered set keeps file order and drops repeats, such as a municipality whose 市辖区 and
        // 县 entries both map to the same province name.
        Set<String> names = new LinkedHashSet<String>();
        if (provinces != null) {
            for (ProvinceModel province : provinces) {
                if (CollectionUtils.isEmpty(province.Data)) {
                    continue;
                }
                for (CityModel city : province.Data) {
                    // Special administrative regions and municipalities add the province name;
                    // 直辖县级 groups are left out of this list.
                    if (city.Name.endsWith("市辖区") || "县".equals(city.Name) || province.Name.contains("特别行政区")) {
                        names.add(cityName(province.Name));
                    } else if (!city.Name.contains("直辖县级")) {
                        names.add(cityName(city.Name));
                    }
                }
            }
        }
        cities.addAll(names);
    }

    /** The medium hall's city/county list (same source as MediumActivity). */
    private List<ChooseAreaCityEntity> getAreaCityList() {
        String cityJsonStr = GlobalApplication.spUtil.getString("areaCityJsonStr", "");
        if (StringUtil.empty(cityJsonStr)) {
            cityJsonStr = getJson("pullCountry.txt");
            if (StringUtil.notEmpty(cityJsonStr)) {
                GlobalApplication.spUtil.putString("areaCityJsonStr", cityJsonStr);
            }
        }
        // Null when neither the cache nor the asset yields text; chooseCity then posts without
        // ids.
        return StringUtil.empty(cityJsonStr) ? null : JSON.parseArray(cityJsonStr, ChooseAreaCityEntity.class);
    }

    private String getJson(String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            BufferedReader bf = new BufferedReader(new InputStreamReader(getAssets().open(fileName), "UTF-8"));
            String line;
            while ((line = bf.readLine()) != null) {
                // Lines are joined without separators, so line breaks in the file do not reach the
                // JSON text.
                stringBuilder.append(line);
            }
            bf.close();
        } catch (IOException e) {
            // On a read error the caller gets whatever was read before it; both callers treat an
            // empty result as no data.
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
