package hik.hui.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import hik.hui.calendar.data.CalendarDay;

/**
 * Stand-in for the HUI horizontal calendar: the seven days up to the current one, newest last,
 * none after the range's end; tapping a day selects it.
 */
public class HuiHorizontalCalendarView extends LinearLayout {

    private CalendarDay maxDay;
    private Calendar selected;
    private OnDateSelectedListener listener;

    public HuiHorizontalCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setDateRange(CalendarDay min, CalendarDay max) {
        maxDay = max;
    }

    public void clearSelection() {
        selected = null;
        refresh();
    }

    public void setSelectedDate(Calendar calendar) {
        selected = (Calendar) calendar.clone();
        refresh();
    }

    public void setCurrentDate(Calendar calendar) {
        refresh();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    private void refresh() {
        removeAllViews();
        Calendar day = selected != null ? (Calendar) selected.clone() : Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -6);
        for (int i = 0; i < 7; i++) {
            final CalendarDay calendarDay = CalendarDay.from(day);
            if (maxDay != null && after(calendarDay, maxDay)) {
                break;
            }
            TextView view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setText(String.format(Locale.US, "%02d-%02d", calendarDay.getMonth() + 1, calendarDay.getDay()));
            view.setSelected(selected != null && CalendarDay.from(selected).getDay() == calendarDay.getDay());
            view.setOnClickListener(v -> {
                for (int c = 0; c < getChildCount(); c++) {
                    getChildAt(c).setSelected(getChildAt(c) == v);
                }
                if (listener != null) {
                    listener.onDateSelected(calendarDay, true);
                }
            });
            addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    private static boolean after(CalendarDay a, CalendarDay b) {
        return a.getYear() != b.getYear() ? a.getYear() > b.getYear()
                : a.getMonth() != b.getMonth() ? a.getMonth() > b.getMonth() : a.getDay() > b.getDay();
    }
}
