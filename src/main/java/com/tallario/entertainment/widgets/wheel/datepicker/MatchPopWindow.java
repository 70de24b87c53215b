/*
 * Shows a bottom-anchored dialog with three wheels: one lists the caller's items, and the other
 * two list items_match as a minimum and a maximum. On Done, both bounds are parsed as integers
 * after removing "%". The minimum must be strictly below the maximum unless the chosen item is 全部,
 * and then {"match", item, min, max} goes to the listener. Only the three current-value strings
 * carry state between wheel moves. Moving the item wheel resets both bounds to the first entry,
 * and moving the minimum resets only the maximum.
 */
package com.tallario.entertainment.widgets.wheel.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.widgets.wheel.AbstractWheel;
import com.tallario.entertainment.widgets.wheel.ArrayWheelAdapter;
import com.tallario.entertainment.widgets.wheel.OnWheelChangedListener;
import com.tallario.entertainment.widgets.wheel.WheelVerticalView;
import com.tallario.entertainment.widgets.wheel.datepicker.citymodel.ProvinceModel;

import java.util.List;

public class MatchPopWindow extends Dialog implements OnWheelChangedListener {

    private WheelVerticalView mViewProvince;
    private WheelVerticalView mViewCity;
    private WheelVerticalView mViewDistrict;
    private int select = 0;
    protected String[] mProvinceDatas;
    protected List<ProvinceModel> mAllDatas;
    /**
     * Text of the chosen entry on the item wheel; Done compares it with 全部 to skip the range
     * checks.
     */
    protected String mCurrentItem;
    protected String mCurrentMin;
    protected String mCurrentMax;
    private LayoutInflater layoutInflater;
    Context context;
    private String[] items;
    private String[] items_match;
    /**
     * Must be set through setOnCityListener before Done is tapped, because the click handler calls
     * it directly.
     */
    private PopCityWindow pcw;

    public MatchPopWindow(Context context, String[] items, String[] items_match) {
        super(context, R.style.MyDialogStyle);
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = layoutInflater.inflate(R.layout.dialog_match, null);
        TextView title = (TextView) v.findViewById(R.id.tv_wheel_title);
        title.setText("恋爱观");
        this.items = items;
        this.items_match = items_match;
        this.context = context;
        setContentView(v);
        Window window = getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        int[] screen = Utils.getScreenSize(context);
        lp.width = screen[0];
        lp.height = screen[1] / 3;
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.action_sheet_animation);
        initPop(v);
        setUpListener();
        setUpData();
    }

    private void initPop(View viewGroup) {
        mViewProvince = (WheelVerticalView) viewGroup
                .findViewById(R.id.id_province);
        mViewCity = (WheelVerticalView) viewGroup.findViewById(R.id.id_city);
        mViewDistrict = (WheelVerticalView) viewGroup
                .findViewById(R.id.id_district);

        viewGroup.findViewById(R.id.action_sheet_cancle).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
        viewGroup.findViewById(R.id.action_sheet_done).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Both bounds are parsed before the 全部 check, so they must be digits with
                        // an optional % even when 全部 is chosen; "30%" parses to 30, and a
                        // non-numeric entry throws NumberFormatException.
                        int start = Integer.parseInt(mCurrentMin.replace("%", ""));
                        int end = Integer.parseInt(mCurrentMax.replace("%", ""));
                        if ("全部".equals(mCurrentItem)) {
                            String[] range = new String[]{"match",
                                    mCurrentItem, mCurrentMin, mCurrentMax};
                            pcw.SaveData(range
                            );
                            dismiss();
                            return;
                        } else if (start > end) {
                            GlobalApplication.getInstance().showToast("恋爱观最小值不能大于最大值");
                            return;
                        } else if (start == end) {
                            GlobalApplication.getInstance().showToast("恋爱观最小值不能等于最大值");
                            return;
                        }


                        String[] range = new String[]{"match",
                                mCurrentItem, mCurrentMin, mCurrentMax};
                        pcw.SaveData(range
                        );
                        dismiss();
                    }
                });
    }

    private void setUpListener() {
        // 添加change事件
        mViewProvince.addChangingListener(this);
        // 添加change事件
        mViewCity.addChangingListener(this);
        // 添加change事件
        mViewDistrict.addChangingListener(this);

    }

    /**
     * The item wheel's adapter must exist before updateCities reads its position; text size is a
     * dimension resource truncated to whole pixels.
     */
    private void setUpData() {
        initProvinceDatas();
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
                context, this.items);
        adapter.setTextSize((int) context.getResources().getDimension(R.dimen.dialog_content_text_size));
        adapter.setTextColor(context.getResources().getColor(R.color.them_color));
        mViewProvince.setViewAdapter(adapter);
        updateCities();
    }

    private void updateCities() {
        // Resets the minimum wheel to its first entry whenever the item changes, so both bounds
        // start over from items_match[0].
        mViewCity.setCurrentItem(0);
        int pCurrent = mViewProvince.getCurrentItem();
        mCurrentItem = this.items[pCurrent];

        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
                context, items_match);
        adapter.setTextSize((int) context.getResources().getDimension(R.dimen.dialog_content_text_size));
        adapter.setTextColor(context.getResources().getColor(R.color.them_color));
        mViewCity.setViewAdapter(adapter);

        updateAreas();
    }

    private void updateAreas() {
        // Resets the maximum wheel before reading it; moving the minimum to index 3 leaves min as
        // items_match[3] and max as items_match[0].
        mViewDistrict.setCurrentItem(0);

        int pCurrent = mViewCity.getCurrentItem();
        mCurrentMin = items_match[pCurrent];

        mCurrentMax = items_match[mViewDistrict.getCurrentItem()];


        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
                context, items_match);
        adapter.setTextSize((int) context.getResources().getDimension(R.dimen.dialog_content_text_size));
        adapter.setTextColor(context.getResources().getColor(R.color.them_color));
        mViewDistrict.setViewAdapter(adapter);

    }

    public static interface PopCityWindow {
        public void SaveData(String[] s);
    }

    public void setOnCityListener(PopCityWindow pcw) {
        this.pcw = pcw;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        } else if (wheel == mViewDistrict) {
            // Only the maximum changes here; the item and minimum keep their values.
            mCurrentMax = items_match[mViewDistrict.getCurrentItem()];
        }
    }


    /**
     * 初始化默认选中项
     */
    protected void initProvinceDatas() {
        // Leaves the fields null when either array is empty, but updateCities still indexes items,
        // so both arrays must be non-empty for the dialog to build.
        if (this.items == null || this.items.length == 0) {
            return;
        }
        mCurrentItem = this.items[0];
        if (this.items_match == null || this.items_match.length == 0) {
            return;
        }
        mCurrentMin = this.items_match[0];
        mCurrentMax = this.items_match[0];

    }

}
