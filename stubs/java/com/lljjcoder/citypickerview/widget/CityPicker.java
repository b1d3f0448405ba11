// Stand-in for CityPickerView's CityPicker (com.lljjcoder.citypickerview.widget, jcenter only, not served by
// Maven Central): a dialog at the bottom of the screen with linked province / city / district wheels and a
// title bar with cancel and confirm. Its region list is a small built-in sample (REGIONS below), not the full
// national table.
package com.lljjcoder.citypickerview.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityPicker {

    /** {province: {city: [district, ...], ...}, ...} */
    private static final String REGIONS = "{"
            + "\"北京市\":{\"北京市\":[\"东城区\",\"西城区\",\"朝阳区\",\"海淀区\",\"丰台区\"]},"
            + "\"上海市\":{\"上海市\":[\"黄浦区\",\"徐汇区\",\"长宁区\",\"静安区\",\"浦东新区\"]},"
            + "\"广东省\":{\"广州市\":[\"天河区\",\"越秀区\",\"海珠区\",\"荔湾区\",\"白云区\",\"番禺区\"],"
            + "\"深圳市\":[\"福田区\",\"罗湖区\",\"南山区\",\"宝安区\",\"龙岗区\"],"
            + "\"佛山市\":[\"禅城区\",\"南海区\",\"顺德区\"]},"
            + "\"浙江省\":{\"杭州市\":[\"上城区\",\"西湖区\",\"滨江区\"],\"宁波市\":[\"海曙区\",\"江北区\",\"鄞州区\"]},"
            + "\"江苏省\":{\"南京市\":[\"玄武区\",\"秦淮区\",\"鼓楼区\"],\"苏州市\":[\"姑苏区\",\"吴中区\",\"相城区\"]},"
            + "\"四川省\":{\"成都市\":[\"锦江区\",\"青羊区\",\"武侯区\"]}"
            + "}";

    public interface OnCityItemClickListener {

        void onSelected(String... citySelected);

        void onCancel();
    }

    public static class Builder {

        private final Context context;
        private int textSize = 18;
        private int textColor = Color.BLACK;
        private String title = "";
        private String titleBackgroundColor = "#E9E9E9";
        private String titleTextColor = "#585858";
        private String confirmTextColor = "#0000FF";
        private String cancelTextColor = "#000000";
        private String province;
        private String city;
        private String district;
        private boolean provinceCyclic = true;
        private boolean cityCyclic = true;
        private boolean districtCyclic = true;
        private int visibleItemsCount = 5;
        private int itemPadding = 5;
        private boolean onlyShowProvinceAndCity;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleBackgroundColor(String color) {
            this.titleBackgroundColor = color;
            return this;
        }

        public Builder titleTextColor(String color) {
            this.titleTextColor = color;
            return this;
        }

        public Builder confirTextColor(String color) {
            this.confirmTextColor = color;
            return this;
        }

        public Builder cancelTextColor(String color) {
            this.cancelTextColor = color;
            return this;
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder district(String district) {
            this.district = district;
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            this.provinceCyclic = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            this.cityCyclic = cyclic;
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            this.districtCyclic = cyclic;
            return this;
        }

        public Builder visibleItemsCount(int count) {
            this.visibleItemsCount = count;
            return this;
        }

        public Builder itemPadding(int padding) {
            this.itemPadding = padding;
            return this;
        }

        public Builder onlyShowProvinceAndCity(boolean only) {
            this.onlyShowProvinceAndCity = only;
            return this;
        }

        public CityPicker build() {
            return new CityPicker(this);
        }
    }

    private final Builder config;
    private final JSONObject regions;
    private final Dialog dialog;
    private final NumberPicker provincePicker;
    private final NumberPicker cityPicker;
    private final NumberPicker districtPicker;
    private OnCityItemClickListener listener;

    private CityPicker(Builder builder) {
        this.config = builder;
        try {
            regions = new JSONObject(REGIONS);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Context context = builder.context;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(Color.parseColor(builder.titleBackgroundColor));
        TextView cancel = titleButton(context, "取消", builder.cancelTextColor);
        TextView titleView = titleButton(context, builder.title, builder.titleTextColor);
        titleView.setGravity(Gravity.CENTER);
        TextView confirm = titleButton(context, "确定", builder.confirmTextColor);
        titleBar.addView(cancel);
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(confirm);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        provincePicker = wheel(context, wheels);
        cityPicker = wheel(context, wheels);
        districtPicker = wheel(context, wheels);
        districtPicker.setVisibility(builder.onlyShowProvinceAndCity ? View.GONE : View.VISIBLE);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        String[] provinces = names(regions);
        setValues(provincePicker, provinces, indexOf(provinces, builder.province), builder.provinceCyclic);
        updateCities(builder.city, builder.district);
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateCities(null, null);
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDistricts(null);
            }
        });

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    String district = config.onlyShowProvinceAndCity ? "" : selected(districtPicker);
                    listener.onSelected(selected(provincePicker), selected(cityPicker), district);
                }
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    private void updateCities(String city, String district) {
        try {
            JSONObject cities = regions.getJSONObject(selected(provincePicker));
            String[] names = names(cities);
            setValues(cityPicker, names, indexOf(names, city), config.cityCyclic);
            updateDistricts(district);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void updateDistricts(String district) {
        try {
            JSONArray districts = regions.getJSONObject(selected(provincePicker)).getJSONArray(selected(cityPicker));
            String[] names = new String[districts.length()];
            for (int i = 0; i < names.length; i++) {
                names[i] = districts.getString(i);
            }
            setValues(districtPicker, names, indexOf(names, district), config.districtCyclic);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private TextView titleButton(Context context, String text, String color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.parseColor(color));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = dp(context, 12);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    private NumberPicker wheel(Context context, LinearLayout parent) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        int padding = dp(context, config.itemPadding);
        picker.setPadding(padding, 0, padding, 0);
        if (Build.VERSION.SDK_INT >= 29) {
            picker.setTextColor(config.textColor);
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, config.textSize,
                    context.getResources().getDisplayMetrics()));
        }
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private static void setValues(NumberPicker picker, String[] values, int selected, boolean cyclic) {
        // The displayed values are swapped only after the range fits both the old and the new list.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(selected);
        picker.setWrapSelectorWheel(cyclic);
    }

    private static String selected(NumberPicker picker) {
        return picker.getDisplayedValues()[picker.getValue()];
    }

    private static String[] names(JSONObject object) {
        JSONArray keys = object.names();
        String[] names = new String[keys.length()];
        for (int i = 0; i < names.length; i++) {
            names[i] = keys.optString(i);
        }
        return names;
    }

    private static int indexOf(String[] values, String value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) {
                return i;
            }
        }
        return 0;
    }

    private static int dp(Context context, int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
