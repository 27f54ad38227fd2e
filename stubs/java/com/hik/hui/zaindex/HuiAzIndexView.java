package com.hik.hui.zaindex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.hik.hui.zaindex.list.IndexType;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vendor HUI A–Z index view (not served): draws its entries in a column, a
 * {@link IndexType#SEARCH} entry as a magnifier and any other entry as its text, and reports the
 * index of the entry under the finger as it is touched.
 */
public class HuiAzIndexView extends View {

    private static final int TEXT_COLOR = Color.parseColor("#666666");
    private static final int SELECTED_COLOR = Color.parseColor("#2080F7");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemHeight;
    private final float minWidth;

    private List<Object> dataList = new ArrayList<>();
    private OnIndexTouchListener onIndexTouchListener;
    private int touchedIndex = -1;

    public HuiAzIndexView(Context context) {
        this(context, null);
    }

    public HuiAzIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        itemHeight = dp(16);
        minWidth = dp(20);
    }

    /**
     * The entries to show, top to bottom; the list is kept, not copied.
     */
    public void setDataList(List<Object> dataList) {
        this.dataList = dataList == null ? new ArrayList<>() : dataList;
        touchedIndex = -1;
        requestLayout();
        invalidate();
    }

    public void setOnIndexTouchListener(OnIndexTouchListener listener) {
        this.onIndexTouchListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (Object entry : dataList) {
            if (!(entry instanceof IndexType)) {
                textWidth = Math.max(textWidth, paint.measureText(String.valueOf(entry)));
            }
        }
        int width = (int) Math.ceil(Math.max(minWidth, textWidth + dp(8)))
                + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(itemHeight * dataList.size())
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = dataList.size();
        if (count == 0) {
            return;
        }
        float slot = slotHeight();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        for (int i = 0; i < count; i++) {
            paint.setColor(i == touchedIndex ? SELECTED_COLOR : TEXT_COLOR);
            float centerY = getPaddingTop() + slot * i + slot / 2f;
            Object entry = dataList.get(i);
            if (entry == IndexType.SEARCH) {
                drawMagnifier(canvas, centerX, centerY, Math.min(slot, itemHeight));
            } else {
                paint.setStyle(Paint.Style.FILL);
                float baseline = centerY - (metrics.ascent + metrics.descent) / 2f;
                canvas.drawText(String.valueOf(entry), centerX, baseline, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dataList.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int index = indexAt(event.getY());
                if (index != touchedIndex) {
                    touchedIndex = index;
                    invalidate();
                    if (onIndexTouchListener != null) {
                        onIndexTouchListener.onIndexTouch(index);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                releaseTouch();
                return true;
            case MotionEvent.ACTION_CANCEL:
                releaseTouch();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void releaseTouch() {
        touchedIndex = -1;
        invalidate();
    }

    private int indexAt(float y) {
        int index = (int) ((y - getPaddingTop()) / slotHeight());
        return Math.max(0, Math.min(dataList.size() - 1, index));
    }

    private float slotHeight() {
        float content = getHeight() - getPaddingTop() - getPaddingBottom();
        return content > 0 ? content / dataList.size() : itemHeight;
    }

    private void drawMagnifier(Canvas canvas, float cx, float cy, float size) {
        float radius = size * 0.22f;
        float lensX = cx - radius * 0.3f;
        float lensY = cy - radius * 0.3f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1.2f));
        canvas.drawCircle(lensX, lensY, radius, paint);
        float handle = radius * 0.707f;
        canvas.drawLine(lensX + handle, lensY + handle, lensX + handle * 2.1f, lensY + handle * 2.1f, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Told the index, in the data list, of the entry the finger is on whenever it changes.
     */
    public interface OnIndexTouchListener {
        void onIndexTouch(int index);
    }
}
