/*
 * Shows a year-and-month picker in a dialog and hands the chosen value, formatted as year-month
 * such as 2015-03, to a listener. The starting value arrives in the arguments bundle from
 * newInstance and is read in onCreate before bindView fills the views. bindView limits the picker
 * to about twenty years either side of now, hides its day column and presets it from the given
 * value. Confirming formats the picker's year and month, dismisses the dialog, then calls the
 * listener if one is set.
 */
package com.drabedex.edu.module.main.dialog;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.module.common.dialog.CommonDialog;
import com.drabedex.module.common.dialog.DialogViewHolder;
import com.drabedex.module.common.util.DateUtils;
import com.drabedex.module.common.util.StringUtil;

import java.lang.reflect.Field;

public class BirthdayDialog extends CommonDialog {
    private OnDateSelectedListener listener;
    private String date;

    public static BirthdayDialog newInstance(String date) {
        BirthdayDialog dialog = new BirthdayDialog();
        Bundle bundle = new Bundle();
        bundle.putString("date", date);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the dialog being made through newInstance; without a bundle getArguments
        // returns null here.
        date = getArguments().getString("date");
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_birthday_date;
    }

    @Override
    public void bindView(DialogViewHolder holder, final CommonDialog dialog) {
        final TextView dateText = holder.getView(R.id.tv_date);
        final DatePicker datePicker = holder.getView(R.id.date_picker);
        //可选范围为当前时间前后20年
        long minTime = DateUtils.currentTimeMillis() / 1000 - 20*365*24 * 60 * 60 ;
        long maxTime = DateUtils.currentTimeMillis() / 1000 + 20*365*24 * 60 * 60 ;

        // The seconds are scaled back to the milliseconds that DatePicker takes.
        datePicker.setMinDate(minTime * 1000);
        datePicker.setMaxDate(maxTime * 1000);
        hideDayPicker(datePicker);


        if (!StringUtil.isEmpty(date)) {
            dateText.setText(date);
            String[] tempData = date.split("-");
            // Only a value with exactly one dash is applied. For example, 2015-03 sets year 2015,
            // month index 2 (months are zero-based) and day 1. Other formats are only shown as
            // text.
            if (tempData != null && tempData.length == 2) {
                datePicker.updateDate(Integer.parseInt(tempData[0]), Integer.parseInt(tempData[1]) - 1, 1);
            }
        }
        // The live text update is registered only on API 26 and above; on older versions the text
        // changes only on confirm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            datePicker.setOnDateChangedListener(new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    String tempDate = String.format("%d-%02d", datePicker.getYear(), datePicker.getMonth() + 1);
                    dateText.setText(tempDate);
                }
            });
        }

        //取消
        TextView tvNo = holder.getView(R.id.tv_btn_no);
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //确定
        TextView tvOk = holder.getView(R.id.tv_btn_ok);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tempDate = String.format("%d-%02d", datePicker.getYear(), datePicker.getMonth() + 1);
                dateText.setText(tempDate);
                dismiss();
                if (null != listener) {
                    listener.onDateSelected(tempDate);
                }
            }
        });
    }
    /**
     * 隐藏DatePicker的日期列
     */
    private void hideDayPicker(DatePicker group) {
        // Hides the day column. From API 21 it finds the view by the framework's "day" ID; before
        // that it reads the picker's private day spinner field through reflection.
        try {
            int day = 0;
            //android5.0及以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // getIdentifier returns 0 when no such ID exists, which is why 0 is tested before
                // the lookup.
                day = Resources.getSystem().getIdentifier("day", "id", "android");
                if (day != 0) {
                    View dayPicker = group.findViewById(day);
                    if (dayPicker != null) {
                        dayPicker.setVisibility(View.GONE);
                    }
                }
            } else {
                //android5.0以下
                Field[] datePickerFields = group.getClass().getDeclaredFields();
                for (Field datePickerField : datePickerFields) {
                    if ("mDaySpinner".equals(datePickerField.getName())
                            || "mDayPicker".equals(datePickerField.getName())) {
                        datePickerField.setAccessible(true);
                        Object dayPicker = new Object();
                        try {
                            dayPicker = datePickerField.get(group);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        ((View) dayPicker).setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void setListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }
    public interface OnDateSelectedListener {
        void onDateSelected(String date);
    }

}
