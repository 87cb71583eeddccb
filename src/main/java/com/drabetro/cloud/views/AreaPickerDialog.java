/*
 * Shows a bottom-anchored dialog with three linked wheels for province, city and county. The
 * wheels are filled from a bundled JSON asset that is parsed once, during construction, into a
 * province array and two lookup maps. Turning the province wheel rebuilds the city wheel and,
 * since updateCity ends by calling updateCounty, the county wheel too; turning the city wheel
 * rebuilds only the county wheel. The chosen names and indices live in fields that onChanged and
 * showWithArea keep up to date. The confirm button passes both sets to the listener and leaves the
 * dialog open.
 */
package com.drabetro.cloud.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.utils.wheelview.OnWheelChangedListener;
import com.drabetro.cloud.utils.wheelview.WheelView;
import com.drabetro.cloud.utils.wheelview.adapters.ArrayWheelAdapter;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.calnolor.cj_yun.R;

import java.util.HashMap;
import java.util.Map;

import lib.base.app.utils.AssetUtils;

public class AreaPickerDialog implements OnWheelChangedListener {
    private Dialog dialog;
    private Context context;
    /**
     * Parsed asset tree, held only while parseCityJson runs; the method sets it back to null at
     * the end.
     */
    private JSONObject cityJson;
    /**
     * Province names in asset order, so an index here is also a province wheel position. Stays
     * null if the asset can't be read or has no "citylist".
     */
    private String[] provinceNames;
    /**
     * Cities are keyed by province name and counties by province and city name together (see
     * countyKey), so cities with the same name in different provinces keep their own counties.
     */
    private Map<String, String[]> cityMap = new HashMap<String, String[]>();
    private Map<String, String[]> countyMap = new HashMap<String, String[]>();

    /**
     * Names of the current selection. A level with no data leaves its name null.
     */
    private String selectedProvince;
    private String selectedCity;
    private String selectedCounty;

    /**
     * Indices reported to the listener on confirm. Changing an upper wheel resets the lower
     * indices to 0, and showWithArea can leave -1 here when a name isn't found.
     */
    private int provinceIndex;
    private int cityIndex;
    private int countyIndex;

    private OnAreaPickedListener listener;

    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView countyWheel;

    public AreaPickerDialog(Context context) {
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog_areapicker,
                null);
        dialog = new Dialog(context, R.style.AreaPickerDialogStyle);
        dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        provinceWheel = (WheelView) view.findViewById(R.id.province);
        cityWheel = (WheelView) view.findViewById(R.id.city);
        countyWheel = (WheelView) view.findViewById(R.id.county);

        // 解析城市数据
        parseCityJson();

        // 添加change事件
        provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, provinceNames));

        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
        countyWheel.addChangingListener(this);

        provinceWheel.setVisibleItems(5);
        cityWheel.setVisibleItems(5);
        countyWheel.setVisibleItems(5);

        dialog.setContentView(view);
        // 取消按钮
        view.findViewById(R.id.alertdialog_addresspicker_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
        // 确定按钮
        view.findViewById(R.id.alertdialog_addresspicker_confirm).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener set, confirm does nothing; in either case the dialog
                        // stays open until the listener or the cancel button dismisses it.
                        if (listener != null) {
                            listener.onAreaNameSelected(dialog, selectedProvince, selectedCity,
                                    selectedCounty);
                            listener.onAreaIndexSelected(dialog, provinceIndex, cityIndex,
                                    countyIndex);
                        }
                    }
                });

        // Builds the city and county wheels for the province wheel's current item, so all three
        // wheels have data before the first show.
        updateCity();
    }

    /**
     * 根据当前城市 更新区县数据并选中第一个区县
     */
    private void updateCounty() {
        // The city name is read from cityMap at the city wheel's position, not from the wheel
        // adapter. If the province has no cities, selectedCity is null, and the key becomes
        // "Province/null", which matches no county entry.
        int pCurrent = cityWheel.getCurrentItem();
        String[] cities = cityMap.get(selectedProvince);
        selectedCity = cities != null ? cities[pCurrent] : null;
        String[] areas = countyMap.get(countyKey(selectedProvince, selectedCity));
        if (areas != null && areas.length > 0) {
            selectedCounty = areas[0];
        } else {
            selectedCounty = null;
        }
        // A null entry gets one blank row so the wheel has something to draw. An empty "area"
        // array is passed on as is and leaves selectedCounty null.
        if (areas == null) {
            areas = new String[] {""};
        }
        countyWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, areas));
        countyWheel.setCurrentItem(0);
    }

    /**
     * Plain concatenation, so countyKey("P", "C") gives "P/C" and a null city gives "P/null".
     */
    private static String countyKey(String province, String city) {
        return province + "/" + city;
    }

    /**
     * 解析cityjson文件
     */
    private void parseCityJson() {
        if (cityJson == null) {
            try {
                String json = AssetUtils.readAssetFile(context, "city.json", "utf-8");
                cityJson = FastJsonTools.createJsonBean(json, JSONObject.class);
            } catch (Exception e) {
                // A read or parse failure leaves cityJson null, so the method returns at the next
                // check and provinceNames stays null.
                e.printStackTrace();
            }
        }
        if (cityJson == null) {
            return;
        }
        try {
            JSONArray itemArray = cityJson.getJSONArray("citylist");
            if (itemArray == null) {
                return;
            }
            // Every province gets a name slot, including provinces that are skipped below for
            // lacking cities; those provinces are simply absent from cityMap.
            provinceNames = new String[itemArray.size()];
            for (int i = 0; i < itemArray.size(); i++) {
                JSONObject provinceObj = itemArray.getJSONObject(i);
                String provinceName = provinceObj.getString("name");
                provinceNames[i] = provinceName;

                JSONArray itemCity = null;
                try {
                    itemCity = provinceObj.getJSONArray("city");
                } catch (Exception e) {
                    // 没有城市数据时跳过该省份
                }
                if (itemCity == null) {
                    // Skipping here means cityMap has no entry, so updateCity shows a single blank
                    // city for this province.
                    continue;
                }
                String[] cityNames = new String[itemCity.size()];

                for (int j = 0; j < itemCity.size(); j++) {
                    JSONObject cityObj = itemCity.getJSONObject(j);
                    String cityName = cityObj.getString("name");
                    cityNames[j] = cityName;

                    JSONArray itemCounty = null;
                    try {
                        itemCounty = cityObj.getJSONArray("area");
                    } catch (Exception e) {
                        // 没有区县数据时跳过该城市
                    }
                    if (itemCounty == null) {
                        // The city name is already stored in cityNames[j]; only its county entry
                        // is left out.
                        continue;
                    }
                    String[] countyNames = new String[itemCounty.size()];
                    for (int k = 0; k < itemCounty.size(); k++) {
                        String countyName = itemCounty.getString(k);
                        countyNames[k] = countyName;
                    }
                    countyMap.put(countyKey(provinceName, cityName), countyNames);
                }
                cityMap.put(provinceName, cityNames);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Dropped once the maps are built, so the parsed tree isn't kept alive with the dialog.
        cityJson = null;
    }

    /**
     * 当省份变更时 更新城市数据
     */
    private void updateCity() {
        int pCurrent = provinceWheel.getCurrentItem();
        selectedProvince = provinceNames[pCurrent];
        String[] cities = cityMap.get(selectedProvince);
        // A blank row keeps the wheel drawable. updateCounty reads cityMap again, though, so
        // selectedCity becomes null rather than "".
        if (cities == null) {
            cities = new String[] {""};
        }

        cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, cities));
        // The city wheel is reset to its first item before updateCounty reads its position.
        cityWheel.setCurrentItem(0);
        updateCounty();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Province and city changes zero the lower indices because the lower wheels are rebuilt at
        // item 0.
        if (wheel == provinceWheel) {
            provinceIndex = newValue;
            cityIndex = 0;
            countyIndex = 0;
            updateCity();
        } else if (wheel == cityWheel) {
            cityIndex = newValue;
            countyIndex = 0;
            updateCounty();
        } else if (wheel == countyWheel) {
            countyIndex = newValue;
            // Reads the county name directly at the new index, using the province and city already
            // stored by the earlier updates.
            selectedCounty = countyMap.get(countyKey(selectedProvince, selectedCity))[newValue];
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showWithArea(String provinceName, String cityName, String countyName) {
        // Calling this while the dialog is showing does nothing.
        if (dialog.isShowing()) {
            return;
        }
        if (dialog != null) {
            // Cities are looked up under the given province name and counties under the given
            // province and city name, not under the wheels' current selection.
            provinceIndex = findIndex(1, provinceNames, provinceName);
            cityIndex = findIndex(2, cityMap.get(provinceName), cityName);
            countyIndex = findIndex(3, countyMap.get(countyKey(provinceName, cityName)), countyName);
            // The dialog is shown before the wheels move. If the province or city isn't found, the
            // wheels stay where they were and the -1 indices are what confirm reports.
            dialog.show();
            if (provinceIndex == -1 || cityIndex == -1) {
                return;
            }
            // Copies are kept because, if WheelView notifies its changing listeners on
            // setCurrentItem, onChanged resets cityIndex and countyIndex to 0 while it rebuilds
            // the lower wheels.
            int savedCity = cityIndex;
            int savedCounty = countyIndex;
            provinceWheel.setCurrentItem(provinceIndex);
            cityWheel.setCurrentItem(savedCity);
            // An unknown county still leaves the province and city selected, with the county wheel
            // on its first item.
            if (savedCounty == -1) {
                return;
            }
            countyWheel.setCurrentItem(savedCounty);
        }
    }

    /**
     * 根据选择的区域查找对应的序号
     * 
     * @param type 1:省份 2:城市 3:区县
     * @param datas 集合
     * @param areaName 区域
     * @return 序号, 未找到时为-1
     */
    private int findIndex(int type, String[] datas, String areaName) {
        // Returns -1 when the list is null or the name is empty, and also when nothing matches.
        // With duplicate names the first match wins. For example, datas {"A","B"} with "B" and
        // type 2 sets cityIndex to 1 and returns 1; any other type only returns the index.
        if (datas != null) {
            if (StringUtils.isEmpty(areaName)) {
                return -1;
            }
            for (int i = 0; i < datas.length; i++) {
                if (areaName.equals(datas[i])) {
                    switch (type) {
                        case 1:
                            provinceIndex = i;
                            break;
                        case 2:
                            cityIndex = i;
                            break;
                        case 3:
                            countyIndex = i;
                            break;
                    }
                    return i;
                }
            }
        }
        return -1;
    }

    public void setWindowParams(WindowManager.LayoutParams params) {
        if (dialog != null) {
            // Replaces the whole attribute set, so the bottom gravity from initView is kept only
            // if the caller's params carry it.
            dialog.getWindow().setAttributes(params);
        }
    }

    public WindowManager.LayoutParams getWindowParams() {
        return dialog == null ? new WindowManager.LayoutParams() : dialog.getWindow()
                .getAttributes();
    }

    public void setOnAreaPickedListener(OnAreaPickedListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks receive the dialog so the receiver can dismiss it. Names are delivered first,
     * then indices.
     */
    public interface OnAreaPickedListener {
        void onAreaNameSelected(Dialog dialog, String pname, String cname, String dname);

        void onAreaIndexSelected(Dialog dialog, int pindex, int cindex, int dindex);
    }

}
