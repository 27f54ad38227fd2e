package hik.hui.calendar;

import androidx.annotation.NonNull;

import hik.hui.calendar.data.CalendarDay;

/**
 * Stand-in for the HUI calendar's day listener.
 */
public interface OnDateSelectedListener {
    void onDateSelected(@NonNull CalendarDay date, boolean selected);
}
