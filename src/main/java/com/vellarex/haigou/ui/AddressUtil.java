/*
 * Builds a province, city and district tree from a JSON file stored on the device. addressJson
 * reads the file and, if it has content, passes the text to initData. initData walks the nested
 * arrays into a new CityDB and stores it in HomeFragment.cityDB. A JSONException is printed and
 * leaves the previous CityDB in place.
 */
package com.vellarex.haigou.ui;

import android.content.Context;

import com.vellarex.haigou.logic.city.MyListItem;
import com.vellarex.haigou.ui.homeview.HomeFragment;
import com.vellarex.haigou.ui.homeview.citydb.CityDB;
import com.vellarex.haigou.ui.homeview.citydb.CityItem;
import com.vellarex.haigou.ui.homeview.citydb.ProvinceItem;
import com.vellarex.haigou.utils.FileUtil;
import com.vellarex.haigou.utils.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressUtil {

    private static Context mContext;

    /**
     * Null or empty file content is skipped, leaving HomeFragment.cityDB unchanged.
     */
    public static void addressJson(Context mContext, String fileName) {
        try {
            String address = FileUtil.loadLocalFile(mContext, fileName);
            if (address != null && !"".equals(address)) {
                initData(address);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a top-level array of provinces; each has "name", "code" and a "cities" array, and
     * each city has "name", "code" and a "districts" array.
     */
    public static void initData(String jsonString) throws JSONException {
        JSONArray messageArray = new JSONArray(jsonString);
        if (messageArray != null) {
            int length = messageArray.length();
            CityDB db = new CityDB();
            for (int i = 0; i < length; i++) {
                JSONObject proviceObj = JsonHelper.getJSONObject(messageArray, i);
                ProvinceItem provinces = new ProvinceItem();
                MyListItem proviceItem = new MyListItem();
                proviceItem.setName(JsonHelper.getString(proviceObj, "name"));
                proviceItem.setPcode(JsonHelper.getString(proviceObj, "code"));
                provinces.setMyListItem(proviceItem);
                JSONArray cityArray = JsonHelper.getJSONArray(proviceObj, "cities");
                // A province without a "cities" array is never added to the database.
                if (cityArray != null) {
                    int cityLength = cityArray.length();
                    for (int j = 0; j < cityLength; j++) {

                        JSONObject cityObj = JsonHelper.getJSONObject(cityArray, j);
                        CityItem cities = new CityItem();
                        MyListItem cityItem = new MyListItem();
                        cityItem.setName(JsonHelper.getString(cityObj, "name"));
                        cityItem.setPcode(JsonHelper.getString(cityObj, "code"));
                        cities.setMyListItem(cityItem);
                        JSONArray districtsArray = JsonHelper.getJSONArray(cityObj, "districts");
                        if (districtsArray != null) {
                            int districtsLength = districtsArray.length();
                            for (int x = 0; x < districtsLength; x++) {
                                JSONObject districtsObj = JsonHelper.getJSONObject(
                                        districtsArray, x);
                                MyListItem districtsItem = new MyListItem();
                                districtsItem
                                        .setName(JsonHelper.getString(districtsObj, "name"));
                                districtsItem
                                        .setPcode(JsonHelper.getString(districtsObj, "code"));
                                // Each district goes into both its city and its province, so a
                                // province with two cities of three districts each holds six
                                // districts.
                                cities.getDistrict().add(districtsItem);
                                provinces.getDistrict().add(districtsItem);
                            }
                        }
                        provinces.getCitys().add(cities);
                    }
                    db.getProvinces().add(provinces);
                }
            }
            // The previous database is replaced only after the whole array has been read.
            HomeFragment.cityDB = db;
        }
    }
}
