/*
 * Shows three cascading wheels for province, city and district over data prepared by the base
 * class. Changing one wheel rebuilds the wheels below it and updates the base class's current-name
 * fields. Confirm returns the three names joined as "province-city-district" in "content". A level
 * with no data gets a single empty entry, so that its name becomes "".
 */
package cn.net.normezo.activity.mall3.shopping.shippingaddress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.net.normezo.R;
import cn.net.normezo.ui.view.Title;

import com.kankan.wheel.widget.OnWheelChangedListener;
import com.kankan.wheel.widget.WheelView;
import com.kankan.wheel.widget.adapters.ArrayWheelAdapter;
import com.mrwujay.cascade.activity.SelectAreaBaseActivity;

public class SelectAreaActivity extends SelectAreaBaseActivity implements
		View.OnClickListener, OnWheelChangedListener {
	private WheelView wvProvince;

	private WheelView wvCity;

	private WheelView wvDistrict;

	private Button btnConfirm;

	private String titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_area);
		initViews();
		bindListeners();
		initWheels();
	}

	private void initViews() {
		titleText = getIntent().getStringExtra("title");
		((Title) findViewById(R.id.view_title)).initTitle(
				this, titleText);
		wvProvince = (WheelView) findViewById(R.id.id_province);
		wvCity = (WheelView) findViewById(R.id.id_city);
		wvDistrict = (WheelView) findViewById(R.id.id_district);
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
	}

	private void bindListeners() {
		wvProvince.addChangingListener(this);
		wvCity.addChangingListener(this);
		wvDistrict.addChangingListener(this);
		btnConfirm.setOnClickListener(this);
	}

	/**
	 * The province data must be loaded before the adapter is built, and updateCities then fills
	 * the city and district wheels for the first province.
	 */
	private void initWheels() {
		initProvinceDatas();
		wvProvince.setViewAdapter(new ArrayWheelAdapter<String>(this,
				mProvinceDatas));
		wvProvince.setVisibleItems(7);
		wvCity.setVisibleItems(7);
		wvDistrict.setVisibleItems(7);
		updateCities();
		updateDistricts();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == wvProvince) {
			updateCities();
		} else if (wheel == wvCity) {
			updateDistricts();
		} else if (wheel == wvDistrict) {
			String[] areas = mDistrictDatasMap.get(mCurrentCityName);
			// Without a district table for the current city the name becomes "", and otherwise the
			// wheel's new index picks the district.
			mCurrentDistrictName = areas == null ? "" : areas[newValue];
			mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
		}
	}

	private void updateDistricts() {
		int pCurrent = wvCity.getCurrentItem();
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		// A province without a city table leaves the city name "", which then finds no districts.
		mCurrentCityName = cities == null ? "" : cities[pCurrent];
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);
		if (areas == null) {
			// The one-blank placeholder keeps areas[0] valid and gives the wheel one row.
			areas = new String[] { "" };
		}
		wvDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		wvDistrict.setCurrentItem(0);
		mCurrentDistrictName = areas[0];
		mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
	}

	private void updateCities() {
		int pCurrent = wvProvince.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null) {
			cities = new String[] { "" };
		}
		wvCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		// A province change always restarts at its first city, and then cascades to districts.
		wvCity.setCurrentItem(0);
		updateDistricts();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Empty levels leave adjacent dashes, for example "P-C-", which the address editor splits
		// with the limit -1.
		intent.putExtra("content", mCurrentProviceName + "-" + mCurrentCityName + "-"
				+ mCurrentDistrictName);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
