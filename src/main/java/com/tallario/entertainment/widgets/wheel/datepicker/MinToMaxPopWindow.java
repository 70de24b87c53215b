/*
 * Shows a bottom-anchored dialog with two wheels over the same items array, a minimum and a
 * maximum, used for an age or a height range depending on type. Wheel moves update mCurrentMin and
 * mCurrentMax. A minimum move also reassigns the maximum wheel's adapter and re-reads its position
 * without moving it. On Done, for type "age" or "height", the unit suffix is stripped and both
 * values are parsed; a minimum above the maximum shows a toast and keeps the dialog open,
 * otherwise {type, min, max} goes to the listener. Any other type closes the dialog without a
 * callback.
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

public class MinToMaxPopWindow extends Dialog implements OnWheelChangedListener {

    private WheelVerticalView mid_dialog_min;
    private WheelVerticalView mid_dialog_max;
    private int select = 0;
    protected String[] mProvinceDatas;
    protected List<ProvinceModel> mAllDatas;
    protected String mCurrentMin;
    protected String mCurrentMax;
    private LayoutInflater layoutInflater;
    Context context;

    /**
     * Must be set through setOnCityListener before Done is tapped with type "age" or "height",
     * because the handler calls it directly.
     */
    private PopCityWindow pcw;
    /**
     * Chooses the suffix to strip and the result tag; only "age" and "height" produce a result.
     */
    private String type;
    private String[] items;

    public MinToMaxPopWindow(Context context,String[] items,String type,String title_content) {
        super(context, R.style.MyDialogStyle);
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = layoutInflater.inflate(R.layout.dialog_min_to_max, null);
        TextView title=(TextView)v.findViewById(R.id.tv_wheel_title);
        title.setText(title_content);
        this.items=items;
        this.type = type;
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
        mid_dialog_min = (WheelVerticalView) viewGroup
                .findViewById(R.id.id_dialog_min);
        mid_dialog_max = (WheelVerticalView) viewGroup
                .findViewById(R.id.id_dialog_max);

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
                        if("age".equals(type)){
                            // Strips the 岁 suffix before parsing, so "25岁" becomes 25; entries
                            // must be digits plus that suffix or parseInt throws.
                            int start= Integer.parseInt(mCurrentMin.replace("岁", ""));
                            int end=Integer.parseInt(mCurrentMax.replace("岁", ""));
                            // Only a minimum greater than the maximum is refused; equal values
                            // such as 25 and 25 pass as a one-value range.
                            if(start>end){
                                GlobalApplication.getInstance().showToast("年龄最小值不能大于最大值");
                                return;
                            }
                            String[] range = new String[]{"age",
                                    mCurrentMin, mCurrentMax
                            };

                            pcw.SaveData(range);
                        }else if("height".equals(type)){
                            // Same check for heights, with the cm suffix removed, so "170cm" gives
                            // 170.
                            int start= Integer.parseInt(mCurrentMin.replace("cm", ""));
                            int end=Integer.parseInt(mCurrentMax.replace("cm", ""));
                            if(start>end){
                                GlobalApplication.getInstance().showToast("身高最小值不能大于最大值");
                                return;
                            }
                            String[] range = new String[]{"height",
                                    mCurrentMin, mCurrentMax
                            };

                            pcw.SaveData(range);
                        }
                        // Reached after a successful save, or directly when type is neither "age"
                        // nor "height".
                        dismiss();
                    }
                });
    }

    private void setUpListener() {
        // 添加change事件
        mid_dialog_min.addChangingListener(this);
        // 添加change事件
        mid_dialog_max.addChangingListener(this);

    }

    private void setUpData() {
        initProvinceDatas();
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
                context, this.items);
        // The minimum wheel's adapter is set before updateCities reads its position.
        adapter.setTextSize((int) context.getResources().getDimension(R.dimen.dialog_contents_text_size));
        adapter.setTextColor(context.getResources().getColor(R.color.them_color));
        mid_dialog_min.setViewAdapter(adapter);
        updateCities();
    }

    private void updateCities() {
        // The maximum wheel is not reset here, so a new minimum keeps the previously chosen
        // maximum position and only re-reads it.
        int pCurrent = mid_dialog_min.getCurrentItem();
        mCurrentMin = this.items[pCurrent];

        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
                context, this.items);
        adapter.setTextSize((int)context.getResources().getDimension(R.dimen.dialog_contents_text_size));
        adapter.setTextColor(context.getResources().getColor(R.color.them_color));
        mid_dialog_max.setViewAdapter(adapter);

        updateAreas();
    }

    private void updateAreas() {
        int pCurrent = mid_dialog_max.getCurrentItem();
        mCurrentMax = this.items[pCurrent];

    }



    public static interface PopCityWindow {
        public void SaveData(String[] s);
    }

    public void setOnCityListener(PopCityWindow pcw) {
        this.pcw = pcw;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        // Any minimum change refreshes both bounds through updateCities, while a maximum change
        // refreshes only mCurrentMax.
        if (wheel == mid_dialog_min) {
            updateCities();
        } else if (wheel == mid_dialog_max) {
            updateAreas();
        }
    }



    /**
     * 初始化默认选中项
     */
    protected void initProvinceDatas() {
        // Seeds both bounds from the first entry; with null or empty items the fields stay null
        // and the index lookup in updateCities fails, so items must be non-empty.
        if(this.items==null||this.items.length==0){
            return;
        }
        mCurrentMin=this.items[0];
        if(this.items==null||this.items.length==0){
            return;
        }
        mCurrentMax=this.items[0];

    }

}
