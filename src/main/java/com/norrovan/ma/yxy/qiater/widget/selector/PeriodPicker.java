/*
 * Shows a single wheel of accounting periods, built from yyyyMM start, current and default strings
 * given to the five-argument constructor. Cancel and ok buttons report to a PickSelectedListener
 * with type 1. Each constructor stores its arguments first. Then getPeriodList fills periodList
 * and records defPosition, and inflateView loads the layout, wires the buttons and hands the list
 * to the wheel with defPosition as its starting index.
 */
package com.norrovan.ma.yxy.qiater.widget.selector;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.models.category.SummaryDto;

import java.util.ArrayList;

public class PeriodPicker extends LinearLayout{
    private ArrayList<String> periodList = new ArrayList<>();
    private ArrayList<SummaryDto> summaryDtos = new ArrayList<>();
    private ScrollerNumberPicker serviceModePicker;
    private int tempProductIndex = -1;
    private OnSelectingListener onSelectingListener;
    private boolean isRunned = false;
    private TextView cancel, ok;
    private static final int REFRESH_VIEW = 1;
    private Context context;
    private String product_string;
    private String startPeriod;
    private String currentPeriod;
    private String defaultPeriod;
    private PickSelectedListener onPickSelectedListener;
    private int defPosition;

    /**
     * Forwards a REFRESH_VIEW message to the OnSelectingListener as selected(true); any other
     * message code is ignored.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_VIEW:
                    if (onSelectingListener != null)
                        onSelectingListener.selected(true);
                    break;
            }
        }
    };

    public PeriodPicker(Context context) {
        super(context);
        this.context = context;
        getPeriodList();
        inflateView();
    }

    public PeriodPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        getPeriodList();
        inflateView();
    }

    /**
     * startPeriod, currentPeriod and defaultPeriod are read as yyyyMM numbers; a start later than
     * current gives an empty wheel.
     */
    public PeriodPicker(Context context,String startPeriod,String currentPeriod,String defaultPeriod,PickSelectedListener onPickSelectedListener) {
        super(context);
        this.context = context;
        this.startPeriod = startPeriod;
        this.currentPeriod = currentPeriod;
        this.defaultPeriod = defaultPeriod;
        this.onPickSelectedListener = onPickSelectedListener;
        getPeriodList();
        inflateView();
    }

    private void inflateView() {
        LayoutInflater.from(getContext()).inflate(R.layout.custom_period_picker, this);
        serviceModePicker = (ScrollerNumberPicker) findViewById(R.id.mode);
        cancel = (TextView) findViewById(R.id.cancel);
        ok = (TextView) findViewById(R.id.ok);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPickSelectedListener!=null){
                    onPickSelectedListener.cancel(1);
                }
            }
        });
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPickSelectedListener!=null){
                    // Reports type 1, the wheel's selected index and label, and an empty code.
                    onPickSelectedListener.ok(1,serviceModePicker.getSelected(),serviceModePicker.getSelectedText(),"");
                }
            }
        });
        // getPeriodList runs again here, clearing and refilling the same list, so the wheel
        // receives periodList itself.
        serviceModePicker.setData(getPeriodList());
        // defPosition stays 0 when the default period lies outside the range, so the first period
        // is then preselected.
        if (defPosition == 0) {
            if (periodList != null && periodList.size() >= 1) {
                serviceModePicker.setDefault(defPosition);
            } else {
                serviceModePicker.setDefault(0);
            }
        } else {
            serviceModePicker.setDefault(defPosition);
        }
    }

    private ArrayList<String> getPeriodList() {
        periodList.clear();
        // The one- and two-argument constructors leave the period fields null; the list stays empty.
        if (startPeriod == null || currentPeriod == null || defaultPeriod == null) {
            return periodList;
        }
        // Periods are parsed as yyyyMM integers; a non-numeric start, current or default
        // period throws here.
        int start = Integer.valueOf(startPeriod);
        int current = Integer.valueOf(currentPeriod);
        int def = Integer.valueOf(defaultPeriod);
        int count = 0;

        // periods are yyyyMM; after month 12 jump to month 01 of the next year
        for (int i=start;i<=current;i++){
            if (def == i){
                // count is the index this period gets in periodList, so defPosition points at the
                // default period's label.
                defPosition = count;
            }
            String time = String.valueOf(i);
            // Splits the six digits into year and month labels, e.g. 202403 becomes 2024年03月.
            time = time.substring(0,4)+"年"+time.substring(4,6)+"月";
            periodList.add(time);
            if (String.valueOf(i).endsWith("12")){
                // Worked trace: at 202312, adding 88 gives 202400 and the loop's i++ makes it
                // 202401, so months 13 to 99 are never listed.
                i+=88;
            }
            count ++;
        }
        return periodList;

    }

    public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
        this.onSelectingListener = onSelectingListener;
    }

    public String getServerMode() {
        // Returns the selected index plus one as text, so index 0 gives "1".
        product_string = "" + (serviceModePicker.getSelected() + 1);
        return product_string;
    }

    public String getSelectedValue(int position) {
        String value = "";
        int size = summaryDtos.size();
        // Returns the value of the summaryDtos entry at position, or an empty string when position
        // is at or beyond the list size.
        if (summaryDtos != null && size > position) {
            SummaryDto dto = summaryDtos.get(position);
            value = dto.value;
        }

        return value;
    }

    public interface OnSelectingListener {
        void selected(boolean selected);
    }
}
