// Stand-in for the mrwujay cascade demo's SelectAreaBaseActivity (area-picker base activity, not
// shipped with the sources): holds the province -> city -> district -> zip code tables and the
// current choice for subclasses. initProvinceDatas() fills the tables from a small built-in
// sample (a few provinces, not the full national list) and selects its first entries. As in the
// full list, a province may have no cities (台湾省) and a city no districts (东莞市).
package com.mrwujay.cascade.activity;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class SelectAreaBaseActivity extends Activity {

    /** All province names, in display order. */
    protected String[] mProvinceDatas;
    /** Province name -> its city names. */
    protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    /** City name -> its district names. */
    protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
    /** District name -> zip code. */
    protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();

    protected String mCurrentProviceName;
    protected String mCurrentCityName;
    protected String mCurrentDistrictName = "";
    protected String mCurrentZipCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** Fills the area tables and makes the first province, city and district current. */
    protected void initProvinceDatas() {
        mCitisDatasMap.clear();
        mDistrictDatasMap.clear();
        mZipcodeDatasMap.clear();

        addCity("北京市", "北京市", new String[][] {
                {"东城区", "100010"}, {"西城区", "100032"}, {"朝阳区", "100020"}, {"海淀区", "100080"}});
        addCity("上海市", "上海市", new String[][] {
                {"黄浦区", "200001"}, {"徐汇区", "200030"}, {"浦东新区", "200120"}});
        addCity("广东省", "广州市", new String[][] {{"越秀区", "510030"}, {"天河区", "510630"}});
        addCity("广东省", "深圳市", new String[][] {{"福田区", "518000"}, {"南山区", "518000"}});
        addCity("广东省", "东莞市", null);
        addCity("浙江省", "杭州市", new String[][] {{"上城区", "310002"}, {"西湖区", "310013"}});

        mProvinceDatas = new String[] {"北京市", "上海市", "广东省", "浙江省", "台湾省"};
        mCurrentProviceName = mProvinceDatas[0];
        mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[0];
        mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[0];
        mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
    }

    private void addCity(String province, String city, String[][] districts) {
        String[] cities = mCitisDatasMap.get(province);
        String[] grown = new String[cities == null ? 1 : cities.length + 1];
        if (cities != null) {
            System.arraycopy(cities, 0, grown, 0, cities.length);
        }
        grown[grown.length - 1] = city;
        mCitisDatasMap.put(province, grown);
        if (districts == null) {
            return;
        }

        String[] names = new String[districts.length];
        for (int i = 0; i < districts.length; i++) {
            names[i] = districts[i][0];
            mZipcodeDatasMap.put(districts[i][0], districts[i][1]);
        }
        mDistrictDatasMap.put(city, names);
    }
}
