package com.jalnovik.gg.wulielves.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.comm.Constans;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Province / city / district picker. The list ships as assets/province.json:
 * [{name, city:[{name, area:[district, ...]}]}]. initJsonData loads it and sends
 * Constans.HANDLER_AREA_SUCCESS (50045) to the screen's handler; showPickerView then shows three
 * lists and writes province+city+district into the target view.
 */
public class RegionPickerView {
    private Context context;
    private Handler handler;
    private JSONArray provinces;

    public RegionPickerView(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * 初始化省市区数据. Nothing is sent when the file cannot be read, so the screen keeps its
     * "省市区数据加载失败" toast.
     */
    public void initJsonData() {
        try {
            InputStream in = context.getAssets().open("province.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            provinces = new JSONArray(out.toString("UTF-8"));
            MessageUtil.uiMessage(handler, Constans.HANDLER_AREA_SUCCESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tapping a province lists its cities, a city its districts, and a district closes the picker
     * with the three names joined without a separator.
     */
    public void showPickerView(final TextView target) {
        View view = LayoutInflater.from(context).inflate(R.layout.region_picker, null);
        ListView provinceList = (ListView) view.findViewById(R.id.region_province);
        final ListView cityList = (ListView) view.findViewById(R.id.region_city);
        final ListView districtList = (ListView) view.findViewById(R.id.region_district);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        final JSONObject[] chosen = new JSONObject[2];

        provinceList.setAdapter(names(provinces, "name"));
        provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                chosen[0] = provinces.optJSONObject(position);
                cityList.setAdapter(names(chosen[0].optJSONArray("city"), "name"));
                districtList.setAdapter(names(new JSONArray(), null));
            }
        });
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                chosen[1] = chosen[0].optJSONArray("city").optJSONObject(position);
                districtList.setAdapter(names(chosen[1].optJSONArray("area"), null));
            }
        });
        districtList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                target.setText(chosen[0].optString("name") + chosen[1].optString("name")
                        + chosen[1].optJSONArray("area").optString(position));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * One row per entry: the entry's key field, or the entry itself when key is null.
     */
    private ArrayAdapter<String> names(JSONArray array, String key) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(key == null ? array.optString(i) : array.optJSONObject(i).optString(key));
        }
        return new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, list);
    }
}
