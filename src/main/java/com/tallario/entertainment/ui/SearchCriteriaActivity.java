/*
 * Reuses the partner-requirement form as a member search. loadData adjusts which rows are visible,
 * and save copies the inherited requestModel plus a trimmed nickname into an EvenBusSearch, posts
 * it on the default EventBus and closes. Nothing is requested from a server here; the receiver of
 * the event runs the query.
 */
package com.tallario.entertainment.ui;

import com.tallario.entertainment.R;
import com.tallario.entertainment.entity.EvenBusSearch;

import de.greenrobot.event.EventBus;

/**
 * 搜索条件 for the online member list (SearchActivity, also opened from FoundActivity): the
 * partner-requirement form of EditChoosingSpouseActivity plus a nickname; the choice is posted
 * as EvenBusSearch, which SearchActivity turns into its AppMember/List query.
 */
public class SearchCriteriaActivity extends EditChoosingSpouseActivity {

	@Override
	protected String getTopTitle() {
		return "搜索条件";
	}

	@Override
	protected void loadData() {
		aq.id(R.id.rl_search_nickname).visible();
		// the member search has no nationality / stature filter
		aq.id(R.id.rl_spouse_nation).gone();
		aq.id(R.id.rl_spouse_stature).gone();
		aq.id(R.id.btn_spouse_save).text("搜 索");
	}

	@Override
	protected void save() {
		EvenBusSearch search = new EvenBusSearch();
		// An untouched nickname field is posted as an empty string.
		search.NickName = aq.id(R.id.et_search_nickname).getText().toString().trim();
		search.ProvinceId = requestModel.ProvinceId;
		search.CityId = requestModel.CityId;
		search.CountryId = requestModel.CountryId;
		search.ageMinId = requestModel.AgeMin;
		search.ageMaxId = requestModel.AgeMax;
		search.heightMinId = requestModel.HeightMin;
		search.heightMaxId = requestModel.HeightMax;
		// Nationality and stature are not copied, which matches the rows hidden in loadData.
		search.marriageId = requestModel.Marriage;
		search.educationBgId = requestModel.Education;
		search.salaryId = requestModel.Salary;
		search.houseId = requestModel.House;
		search.carId = requestModel.Car;
		EventBus.getDefault().post(search);
		finish();
	}
}
