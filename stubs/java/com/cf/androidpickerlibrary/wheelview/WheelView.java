package com.cf.androidpickerlibrary.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the picker library's wheel: shows the current item; a tap moves to the next one
 * (round when looping) and tells the listener.
 */
public class WheelView extends TextView {

    private final List<String> items = new ArrayList<>();
    private boolean loop;
    private int current;
    private OnItemSelectedListener listener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(v -> {
            if (items.isEmpty() || (!loop && current == items.size() - 1)) {
                return;
            }
            setCurrentItem((current + 1) % items.size());
            if (listener != null) {
                listener.onItemSelected(current);
            }
        });
    }

    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        setCurrentItem(0);
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setDividerType(DividerType type) {
    }

    public void setCurrentItem(int index) {
        current = index;
        setText(index < items.size() ? items.get(index) : "");
    }


    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** How the divider lines are drawn. */
    public enum DividerType {
        FILL, WRAP
    }
}
