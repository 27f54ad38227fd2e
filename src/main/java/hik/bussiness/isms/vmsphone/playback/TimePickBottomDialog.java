/*
 * A bottom sheet for picking a playback date, hour and minute. It seeds a private working Calendar
 * from the last query condition, or from the current time, and the calendar view and two looping
 * wheels each write their own field into that copy. The right title button zeroes seconds and
 * milliseconds and passes the copy to the registered listener. setupBehavior stretches the sheet
 * to screen height, show makes it non-cancelable, and both title buttons make it cancelable again
 * before hiding it.
 */
package hik.bussiness.isms.vmsphone.playback;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.cf.androidpickerlibrary.wheelview.OnItemSelectedListener;
import com.cf.androidpickerlibrary.wheelview.WheelView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.gxlog.GLog;

import hik.bussiness.isms.vmsphone.R;
import hik.common.isms.basic.widget.IsmsCommonTitleBar;
import hik.common.isms.corewrapper.utils.TimeFormatUtils;
import hik.common.isms.vmslogic.data.bean.RecordQueryCondition;
import hik.hui.calendar.HuiHorizontalCalendarView;
import hik.hui.calendar.OnDateSelectedListener;
import hik.hui.calendar.data.CalendarDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @description: 录像回放设置时间  底栏
 **/
public class TimePickBottomDialog extends BottomSheetDialog {

    /**
     * Taken from the content view's parent in setupBehavior, so it exists only after
     * setContentView; the title buttons depend on it.
     */
    private BottomSheetBehavior behavior;
    private HuiHorizontalCalendarView calendarView;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private TimePickListener listener;

    /**
     * A copy made by copyCalendar, so the wheels and calendar view change this instance and not
     * the caller's Calendar.
     */
    private Calendar calendar;

    /**
     * lastCondition must be non-null because setupViews calls getCurrCalendar on it.
     */
    public TimePickBottomDialog(@NonNull Context context, RecordQueryCondition lastCondition) {
        super(context);
        setupViews(lastCondition);
    }

    private void setupViews(@NonNull RecordQueryCondition recordQueryCondition) {
        View view = getLayoutInflater().inflate(R.layout.vmsphone_dialog_playback_time_pick, null);
        setContentView(view);

        //init times
        Calendar lastTime = recordQueryCondition.getCurrCalendar();
        if (null == lastTime) {
            lastTime = TimeFormatUtils.getCurrentCalendar();
        }
        calendar = copyCalendar(lastTime);

        //init tile bar
        IsmsCommonTitleBar itb = view.findViewById(R.id.time_picker_titler);
        itb.setLeftTextStr(getContext().getString(R.string.vmsphone_cancel));
        itb.setLeftViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undoes the setCancelable(false) applied in show before hiding the sheet.
                setCancelable(true);
                behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });
        itb.setRightViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCancelable(true);
                behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                if (null != listener) {
                    // Example: a pick of 14:05 held with 37 seconds is delivered as 14:05:00.000.
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    // The listener receives the dialog's working instance itself, not a copy.
                    listener.onTimePicked(calendar);
                }
            }
        });

        calendarView = view.findViewById(R.id.calendarView);
        // No lower bound is set; the upper bound is the last day of the current month.
        calendarView.setDateRange(null, CalendarDay.from(createMaxDayCalendar()));
        calendarView.clearSelection();
        calendarView.setSelectedDate(lastTime);
        calendarView.setCurrentDate(lastTime);
        calendarView.setOnDateSelectedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull CalendarDay calendarDay, boolean b) {
                GLog.i("timePick", "year is: " + calendarDay.getYear() + " ,month is :" + calendarDay.getMonth()
                + " ,day is :" + calendarDay.getDay());
                // Only year, month and day change; the hour and minute chosen on the wheels are
                // kept.
                calendar.set(calendarDay.getYear(), calendarDay.getMonth(), calendarDay.getDay());
            }
        });

        hourWheel = view.findViewById(R.id.hour_select_wv);
        // Items "00" to "23" line up with their index, so HOUR_OF_DAY can be used directly as the
        // wheel position.
        hourWheel.setItems(createNumberList(24));
        hourWheel.setLoop(true);
        hourWheel.setDividerType(WheelView.DividerType.FILL);
        hourWheel.setCurrentItem(lastTime.get(Calendar.HOUR_OF_DAY));
        hourWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                // The index equals the hour, because the list holds 0 to 23 in order.
                calendar.set(Calendar.HOUR_OF_DAY, i);
            }
        });

        minuteWheel = view.findViewById(R.id.minute_select_wv);
        minuteWheel.setItems(createNumberList(60));
        minuteWheel.setLoop(true);
        minuteWheel.setDividerType(WheelView.DividerType.FILL);
        minuteWheel.setCurrentItem(lastTime.get(Calendar.MINUTE));
        minuteWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                calendar.set(Calendar.MINUTE, i);
            }
        });


        setupBehavior(view);
    }

    private List<String> createNumberList(int size) {
        // Zero-pads single digits so the wheels show two characters: 7 becomes "07" and 12 stays
        // "12".
        List<String> numerListStr = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            if (i < 10) {
                numerListStr.add("0" + i);
            } else {
                numerListStr.add(String.valueOf(i));
            }
        }
        return numerListStr;
    }

    private Calendar createMaxDayCalendar() {
        Calendar calendarMax = Calendar.getInstance();
        // Built from the current time with the day moved to the month's real last day, so in a
        // 30-day month it becomes the 30th; the time of day is kept.
        int maxDay = calendarMax.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendarMax.set(Calendar.DAY_OF_MONTH, maxDay);
        return calendarMax;
    }

    private Calendar copyCalendar(Calendar calendar) {
        Calendar newCalendar = Calendar.getInstance();
        newCalendar.setTimeInMillis(calendar.getTimeInMillis());
        return newCalendar;
    }

    private void setupBehavior(View view) {
        // The content view's parent is the bottom sheet container; the later cast requires it to
        // sit in a CoordinatorLayout.
        View doneView = (View) view.getParent();
        behavior = BottomSheetBehavior.from(doneView);
        view.measure(0, 0);
        // A peek height equal to the screen height makes the sheet open fully rather than half
        // way.
        behavior.setPeekHeight(ScreenUtils.getScreenHeight());
        behavior.setSkipCollapsed(false);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) doneView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        doneView.setLayoutParams(params);
    }

    @Override
    public void show() {
        super.show();
        // After showing, back presses and outside taps do not dismiss the sheet until a title
        // button re-enables cancelling.
        setCancelable(false);
    }

    /**
     * 设置当前选中的时间
     * @param date 当前选中时间
     */
    public void setTime(@Nullable Calendar date) {
        // A null date falls back to the current time; the copy is rebuilt and all three pickers
        // are moved to match it.
        if (null == date) {
            date = TimeFormatUtils.getCurrentCalendar();
        }
        calendar = copyCalendar(date);
        calendarView.clearSelection();
        calendarView.setSelectedDate(calendar);
        calendarView.setCurrentDate(calendar);
        hourWheel.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
        minuteWheel.setCurrentItem(calendar.get(Calendar.MINUTE));
    }

    public void setOnTimePickListener(TimePickListener listener) {
        this.listener = listener;
    }

    public interface TimePickListener {
        /**
         * 时间选取监听
         * @param calendar 选取的时间
         */
        void onTimePicked(Calendar calendar);
    }
}
