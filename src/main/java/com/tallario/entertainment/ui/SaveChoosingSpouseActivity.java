/*
 * Pre-fills the inherited partner-requirement form from the application-wide guest entity, limited
 * to residence, age, height and nationality. On save it checks those fields, writes them back into
 * the same entity, sets the saved-choice flag and moves on to the main tabs. The form state lives
 * in the inherited requestModel, which showModel renders.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;

import com.tallario.entertainment.MainTabActivity;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.SaveChoosingSpouseEntity;
import com.tallario.entertainment.utils.Constant;

/**
 * First-time (guest) variant of EditChoosingSpouseActivity, after ChooseSexActivity /
 * SaveInfoActivity: the requirements are kept in GlobalApplication.saveChoosingSpouseEntity
 * (Register1Activity sends them with UpdateRequestInfo once the guest registers), then the app
 * goes on to the main tabs.
 */
public class SaveChoosingSpouseActivity extends EditChoosingSpouseActivity {

	@Override
	protected void loadData() {
		// the guest entity holds residence, age, height and nationality only
		aq.id(R.id.rl_spouse_marriage).gone();
		aq.id(R.id.rl_spouse_education).gone();
		aq.id(R.id.rl_spouse_stature).gone();
		aq.id(R.id.rl_spouse_salary).gone();
		aq.id(R.id.rl_spouse_house).gone();
		aq.id(R.id.rl_spouse_car).gone();
		// Values flow only through this shared instance; nothing is sent to a server from this
		// screen.
		SaveChoosingSpouseEntity entity = GlobalApplication.getInstance().saveChoosingSpouseEntity;
		requestModel.AgeMin = entity.AgeMin;
		requestModel.AgeMax = entity.AgeMax;
		requestModel.HeightMin = entity.HeightMin;
		requestModel.HeightMax = entity.HeightMax;
		requestModel.ProvinceId = entity.ProvinceId;
		requestModel.CityId = entity.CityId;
		requestModel.CountryId = entity.CountryId;
		requestModel.Nationality = entity.Nationality;
		showModel();
	}

	@Override
	protected void save() {
		// Residence counts as missing only when both province and city are 0. Only the upper
		// bounds of age and height are checked, so a minimum of 0 passes.
		if (requestModel.ProvinceId == 0 && requestModel.CityId == 0) {
			showToast("居住地不能为空，请选择！！");
		} else if (requestModel.AgeMax == 0) {
			showToast("年龄不能为空，请选择！！");
		} else if (requestModel.HeightMax == 0) {
			showToast("身高不能为空，请选择！！");
		} else {
			SaveChoosingSpouseEntity entity = GlobalApplication.getInstance().saveChoosingSpouseEntity;
			entity.AgeMin = requestModel.AgeMin;
			entity.AgeMax = requestModel.AgeMax;
			entity.HeightMin = requestModel.HeightMin;
			entity.HeightMax = requestModel.HeightMax;
			entity.ProvinceId = requestModel.ProvinceId;
			entity.CityId = requestModel.CityId;
			entity.CountryId = requestModel.CountryId;
			entity.Nationality = requestModel.Nationality;
			// The flag is stored in preferences before the main tabs open, and this screen
			// finishes so back does not return to it.
			GlobalApplication.spUtil.putBoolean(Constant.IS_SAVE_CHOOSE, true);
			startActivity(new Intent(this, MainTabActivity.class));
			finish();
		}
	}
}
