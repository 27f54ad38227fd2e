package com.cf.androidpickerlibrary.wheelview;

/**
 * Stand-in for the picker library's wheel listener.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
