// Stand-in for the CityPicker library's CityPicker: a dialog with province, city and district wheels
// (android NumberPickers) over the region list in cities.txt beside this class; confirm reports the
// chosen names to the OnCityItemClickListener.
package com.lljjcoder.citypickerview.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class CityPicker {

    public interface OnCityItemClickListener {
        void onSelected(String... citySelected);
    }

    public static class Builder {
        private final Context context;
        private int textSize = 18;
        private int textColor = Color.BLACK;
        private boolean onlyShowProvinceAndCity;
        private String confirmTextColor = "#000000";
        private String cancelTextColor = "#000000";
        private String province;
        private String city;
        private String district;
        private boolean provinceCyclic;
        private boolean cityCyclic;
        private boolean districtCyclic;
        private int itemPadding;

        public Builder(Context context) {
            this.context = context;
        }

        /** Text size in sp. */
        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder onlyShowProvinceAndCity(boolean onlyShowProvinceAndCity) {
            this.onlyShowProvinceAndCity = onlyShowProvinceAndCity;
            return this;
        }

        public Builder confirTextColor(String color) {
            confirmTextColor = color;
            return this;
        }

        public Builder cancelTextColor(String color) {
            cancelTextColor = color;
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

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            provinceCyclic = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            cityCyclic = cyclic;
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            districtCyclic = cyclic;
            return this;
        }

        /** Accepted for the library's API; a NumberPicker always shows three rows. */
        public Builder visibleItemsCount(int count) {
            return this;
        }

        /** Horizontal padding of each wheel, in px. */
        public Builder itemPadding(int itemPadding) {
            this.itemPadding = itemPadding;
            return this;
        }

        public CityPicker build() {
            return new CityPicker(this);
        }
    }

    /** province → city → districts, in file order. */
    private static Map<String, Map<String, String[]>> regions;

    private final Builder builder;
    private OnCityItemClickListener listener;
    private NumberPicker provincePicker;
    private NumberPicker cityPicker;
    private NumberPicker districtPicker;
    private String[] provinces;
    private String[] cities;
    private String[] districts;

    private CityPicker(Builder builder) {
        this.builder = builder;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        Context context = builder.context;
        LinearLayout wheels = new LinearLayout(context);
        provincePicker = newPicker(wheels);
        cityPicker = newPicker(wheels);
        districtPicker = newPicker(wheels);
        if (builder.onlyShowProvinceAndCity) {
            districtPicker.setVisibility(NumberPicker.GONE);
        }
        provinces = regions().keySet().toArray(new String[0]);
        fill(provincePicker, provinces, builder.province, builder.provinceCyclic);
        showCities(builder.city, builder.district);
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showCities(null, null);
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showDistricts(null);
            }
        });
        // Shown as an AlertDialog with its own confirm and cancel buttons; the library's picker
        // instead slides up from the bottom of the screen in a PopupWindow.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(wheels)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            String district = builder.onlyShowProvinceAndCity ? "" : districts[districtPicker.getValue()];
                            listener.onSelected(provinces[provincePicker.getValue()], cities[cityPicker.getValue()], district);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor(builder.confirmTextColor));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor(builder.cancelTextColor));
    }

    private NumberPicker newPicker(LinearLayout wheels) {
        NumberPicker picker = new NumberPicker(builder.context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setPadding(builder.itemPadding, 0, builder.itemPadding, 0);
        // Before Android 10 (API 29) NumberPicker has no setters for text colour and size, so
        // textColor and textSize have no effect there in this stub; the library's own wheels apply
        // them on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextColor(builder.textColor);
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.textSize,
                    builder.context.getResources().getDisplayMetrics()));
        }
        wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void showCities(String city, String district) {
        cities = regions().get(provinces[provincePicker.getValue()]).keySet().toArray(new String[0]);
        fill(cityPicker, cities, city, builder.cityCyclic);
        showDistricts(district);
    }

    private void showDistricts(String district) {
        districts = regions().get(provinces[provincePicker.getValue()]).get(cities[cityPicker.getValue()]);
        fill(districtPicker, districts, district, builder.districtCyclic);
    }

    /** Shows values on the picker, selecting the given one (the first if it is not among them). */
    private static void fill(NumberPicker picker, String[] values, String selected, boolean cyclic) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(Math.max(0, Arrays.asList(values).indexOf(selected)));
        picker.setWrapSelectorWheel(cyclic);
    }

    private static synchronized Map<String, Map<String, String[]>> regions() {
        if (regions == null) {
            Map<String, Map<String, String[]>> read = new LinkedHashMap<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    CityPicker.class.getResourceAsStream("cities.txt"), "UTF-8"))) {
                String line;
                while ((line = in.readLine()) != null) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    String[] fields = line.split("\\s+");
                    if (!read.containsKey(fields[0])) {
                        read.put(fields[0], new LinkedHashMap<String, String[]>());
                    }
                    read.get(fields[0]).put(fields[1], Arrays.copyOfRange(fields, 2, fields.length));
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot read cities.txt", e);
            }
            regions = read;
        }
        return regions;
    }
}
