/*
 * Draws a horizontal seek bar whose track sits between two time labels, with a bitmap thumb the
 * user drags to pick a value between minValue and maxValue. onMeasure sizes the view from the
 * thumb drawable and caches the width and height that all drawing and hit maths read.
 * updateThumbPosition then maps the progress value to a pixel x inside the track. Touches move
 * that x directly, clamp it to the track and report both the pixel offset and the mapped value
 * through ProgressCallback. While disabled the view draws a grey track, a fixed point image and
 * dimmed labels, and ignores touches.
 */
package hik.com.hui.huiseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import hik.com.hui.huiseekbar.util.LogUtil;

/**
 * 自定义进度条
 */
public class HuiVideoSeekBar extends View {
    /**
     * Cached from onMeasure, with extraHeight already added to the height; drawing, clamping and
     * the progress mapping read these instead of getWidth or getHeight, so they are zero until the
     * first measure.
     */
    int measuredHeight;
    int measuredWidth;
    private Paint textPaint;
    private Paint disableTextPaint;
    //进度
    private int progress = 0;
    //线左右两侧会空出一段距离，用于显示文本
    private int lineEdges = 150;
    //进度条的高度
    protected int lineHeight = 6;
    /**
     * The value range that progress maps onto linearly; the setters below do not move the thumb,
     * so new bounds take effect at the next setProcess, setLineEdges or measure.
     */
    protected int minValue = 0;
    protected int maxValue = 100;
    //进度条button的最小/大和高度宽度
    int minPointWidth = 24;
    /**
     * Clamp range for the thumb's intrinsic size when it becomes the measured content size; a
     * 300-pixel thumb is measured as 208, though drawThumb still draws it at full size.
     */
    int maxPointWidth = 208;
    int minPointHeight = 24;
    int maxPointHeight = 208;
    // 保留的上下空间高度，避免button显示不完全
    int extraHeight = 30;
    // 进度条总长度
    int trackLength = 0;
    //开始和结束的文本描述
    private String startTime = "21:00";
    private String endTime = "1:00:00";
    //文字默认颜色
    private int textColorNormal = Color.parseColor("#FFFFFF");
    // 表示进度条不可拖动时的时间文本颜色
    private int textColorDisable = Color.parseColor("#99FFFFFF");
    //结束时间的宽度
    private int endTextWidth;
    //文本的高度
    private int textHeight;
    //进度条上的推动button
    private Drawable progressDrawable;
    /**
     * pointDrawable is the thumb image used while disabled; overlayPaint fills the track left of
     * the thumb and defaultPaint fills the rest, or the whole track when disabled.
     */
    private Drawable pointDrawable;
    private Paint overlayPaint;
    private Paint defaultPaint;
    /**
     * thumbTop stays -1 until a thumb is drawn; thumbX is the thumb centre in view pixels.
     */
    int thumbTop;
    int thumbX;
    private Context context;
    /**
     * Thumb images rendered once at construction, so onDraw blits them without drawing the
     * drawables again.
     */
    private Bitmap progressBitmap;
    private Bitmap pointBitmap;
    //进度条拖动回调
    private ProgressCallback processCallback = null;

    public HuiVideoSeekBar(Context context) {
        this(context, null);
        //结束时间的宽度
        endTextWidth = lineEdges / 2;
        //文本的高度
        textHeight = 10;
        //进度条button的位置
        thumbTop = -1;
        thumbX = lineEdges;
        this.context = context;
    }

    public HuiVideoSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HuiVideoSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);

        endTextWidth = lineEdges / 2;
        textHeight = 10;

        thumbTop = -1;
        thumbX = lineEdges;

        this.context = context;
        // This constructor loads the styled attributes and paints; the one-argument
        // constructor delegates here without attributes.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HuiSeekBar, defStyleAttr,
                0);
        //获取progressDrawable样式
        progressDrawable = typedArray.getDrawable(R.styleable.HuiSeekBar_progressDrawable);
        // The converter reads intrinsic size and opacity, so it is only called for a non-null
        // drawable with a positive size; without the attribute no thumb is drawn.
        progressBitmap = progressDrawable != null ? drawableToBitmap(progressDrawable) : null;
        //初始化圆点样式
        pointDrawable = context.getResources().getDrawable(R.mipmap.hui_seek_point_disable);
        // The disabled thumb comes from a bundled image rather than an attribute, so it does not
        // depend on the XML.
        pointBitmap = drawableToBitmap(pointDrawable);
        typedArray.recycle();

        //创建Paint 对象，画刷
        overlayPaint = new Paint();
        //设置画刷颜色
        overlayPaint.setColor(Color.parseColor("#ff0000"));
        //设置画刷风格（填充）
        overlayPaint.setStyle(Paint.Style.FILL);

        //创建Paint 对象，画刷
        defaultPaint = new Paint();
        //设置画刷颜色
        defaultPaint.setColor(Color.parseColor("#555555"));
        //设置画刷风格（填充）
        defaultPaint.setStyle(Paint.Style.FILL);

        // initPaints copies the current text colours into the paints; later calls to
        // setTextColorNormal or setTextColorDisable update the paints already built.
        initPaints();
        // The dimension resource replaces the default of 6; getDimension returns float pixels,
        // which the cast truncates.
        lineHeight = (int) context.getResources().getDimension(R.dimen.hui_seek_bar_line_height);
    }

    public int getLineEdges() {
        return lineEdges;
    }

    public void setLineEdges(int lineEdges) {
        // trackLength and thumbX are recomputed with the new edge.
        this.lineEdges = lineEdges;
        // Before the first measure measuredWidth is 0, so with edges of 150 trackLength is -300
        // until onMeasure runs updateThumbPosition again.
        updateThumbPosition();
    }

    /**
     * 设置进度条两边的空余距离。
     * 这个距离主要用来给文本留下空间。
     */
    public void setTextWidthSpace(int padding) {
        setLineEdges(padding);
        // setLineEdges alone requests no redraw; this wrapper adds one.
        invalidate();
    }

    public void setDefaultColor(@ColorInt int color) {
        // No redraw is requested, so the colour shows at the next draw.
        defaultPaint.setColor(color);
    }

    public void setOverlayColor(@ColorInt int color) {
        overlayPaint.setColor(color);
    }

    //设置进度条最小值
    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    //设置进度条最大值
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    //设置进度条进度
    public void setProcess(int progress) {
        // Callbacks are not invoked for changes made through this setter.
        this.progress = progress;
        updateThumbPosition();
        invalidate();
    }

    /**
     * Drawable 对象 转 Bitmap
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        //得到drawable的宽度
        int width = drawable.getIntrinsicWidth();
        //得到drawable的高度
        int height = drawable.getIntrinsicHeight();
        //创建bitmap
        Bitmap bitmap = Bitmap.createBitmap(
                width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        //创建画布，背景时bitmap
        Canvas canvas = new Canvas(bitmap);
        //设置边界drawable
        drawable.setBounds(0, 0, width, height);
        //将drawable 画在画布上
        drawable.draw(canvas);
        // The bitmap takes the drawable's intrinsic size, so a drawable reporting -1 or 0 makes
        // Bitmap.createBitmap throw IllegalArgumentException; opaque drawables are rendered into
        // RGB_565, others into ARGB_8888.
        return bitmap;
    }

    /**
     * Desired size is the thumb's intrinsic size clamped to 24..208 pixels, or 0 without a thumb,
     * and an exact spec overrides it; extraHeight is added after resolving, so a 40-pixel thumb
     * under wrap_content gives height 70. updateThumbPosition runs last because it needs the new
     * width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        int width = 0;
        if (progressDrawable != null) {
            width = Math.max(minPointWidth, Math.min(maxPointWidth, progressDrawable.getIntrinsicWidth()));
            height = Math.max(minPointHeight, Math.min(maxPointHeight, progressDrawable.getIntrinsicHeight()));
        }
        measuredWidth = resolveSizeAndState(width, widthMeasureSpec, 0);
        measuredHeight = resolveSizeAndState(height, heightMeasureSpec, 0);
        LogUtil.d("measuredWidth " + measuredWidth + " , widthMeasureSpec" + widthMeasureSpec);
        measuredHeight = measuredHeight + extraHeight;
        setMeasuredDimension(measuredWidth, measuredHeight);
        updateThumbPosition();
    }

    /**
     * With width 1000 and lineEdges 150 the track is 700 pixels, and progress 50 in 0..100 gives
     * 700 * 50 / 100 + 150 = 500; integer division truncates the fractional pixel.
     */
    private void updateThumbPosition() {
        trackLength = measuredWidth - lineEdges * 2;
        thumbX = trackLength * (progress - minValue) / (maxValue - minValue) + lineEdges;
    }

    /**
     * The thumb is drawn after the track in both states so it stays on top of the line.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isEnabled()) {
            RectF defaultRectF = new RectF(lineEdges, getLineTop(), measuredWidth - lineEdges, getLineBottom());
            canvas.drawRoundRect(defaultRectF, lineHeight / 2f, lineHeight / 2f, defaultPaint);
            drawDisabledThumb(canvas);
            drawDisabledText(canvas);
        } else {
            drawNormalText(canvas);
            drawProgress(canvas);
            drawThumb(canvas);
        }
    }

    public void setTextColorNormal(int color) {
        textColorNormal = color;
        textPaint.setColor(color);
        invalidate();
    }

    public void setTextColorDisable(int color) {
        textColorDisable = color;
        disableTextPaint.setColor(color);
        invalidate();
    }

    /**
     * 设置进度条两边对应的时间文本
     */
    public void setTimeText(String startStr, String endStr) {
        // No redraw is requested here. Only the end label is measured, with textPaint, whose text
        // size equals the disabled paint's, so the width and height hold in both states.
        startTime = startStr;
        endTime = endStr;

        Rect bounds = new Rect();
        textPaint.getTextBounds(endStr, 0, endStr.length(), bounds);
        // 记录结束时间文本的宽度和高度
        endTextWidth = bounds.right - bounds.left;
        textHeight = bounds.height();
    }

    private void initPaints() {
        int textSize = context.getResources().getDimensionPixelSize(R.dimen.hui_seek_bar_text_size);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColorNormal);

        disableTextPaint = new Paint();
        disableTextPaint.setAntiAlias(true);
        disableTextPaint.setTextSize(textSize);
        disableTextPaint.setColor(textColorDisable);

    }

    /**
     * 绘制可拖动状态文本
     */
    private void drawNormalText(Canvas canvas) {
        // Baseline at half the height plus half the text height centres the glyphs: height 70 and
        // text height 20 give baseline 45. Labels keep a 10-pixel margin from each side.
        canvas.drawText(startTime, 10, measuredHeight / 2 + textHeight / 2, textPaint);
        canvas.drawText(endTime, measuredWidth - endTextWidth - 10, measuredHeight / 2 + textHeight / 2, textPaint);
    }

    /**
     * 绘制不可拖动状态文本
     */
    private void drawDisabledText(Canvas canvas) {
        canvas.drawText(startTime, 10, measuredHeight / 2 + textHeight / 2, disableTextPaint);
        canvas.drawText(endTime, measuredWidth - endTextWidth - 10, measuredHeight / 2 + textHeight / 2, disableTextPaint);
    }

    /**
     * 绘制当前进度条
     */
    private void drawProgress(Canvas canvas) {
        // Coloured part runs from the track start to the thumb centre, grey part from there to the
        // track end; at minValue the coloured rectangle has zero width.
        RectF overlayRectF = new RectF(lineEdges, getLineTop(), thumbX, getLineBottom());
        canvas.drawRoundRect(overlayRectF, lineHeight / 2f, lineHeight / 2f, overlayPaint);

        RectF defaultRectF = new RectF(thumbX, getLineTop(), measuredWidth - lineEdges, getLineBottom());
        canvas.drawRoundRect(defaultRectF, lineHeight / 2f, lineHeight / 2f, defaultPaint);
    }

    /**
     * 绘制可拖动状态的进度条button
     */
    private void drawThumb(Canvas canvas) {
        Drawable mThumb = progressDrawable;
        // thumbTop is recomputed on every draw, so a height change or switch between enabled
        // and disabled thumbs uses the current thumb.
        if (mThumb != null) {
            // Centred on thumbX and the vertical middle using the intrinsic size, not the clamped
            // measured size.
            thumbTop = measuredHeight / 2 - mThumb.getIntrinsicHeight() / 2;
            int left = thumbX - mThumb.getIntrinsicWidth() / 2;
            canvas.save();
            canvas.drawBitmap(progressBitmap, left, thumbTop, new Paint());
            canvas.restore();
        }
    }

    /**
     * 绘制不可拖动状态的进度条button
     */
    private void drawDisabledThumb(Canvas canvas) {
        if (pointDrawable != null) {
            // Written as (height - h) / 2, so height 70 with a 41-pixel image gives 14 where
            // drawThumb's form gives 15.
            thumbTop = (measuredHeight - pointDrawable.getIntrinsicHeight()) / 2;
            int left = thumbX - pointDrawable.getIntrinsicWidth() / 2;
            canvas.save();
            canvas.drawBitmap(pointBitmap, left, thumbTop, new Paint());
            canvas.restore();
        }
    }

    /**
     * The line is centred in the full measured height, extraHeight included: height 70 and
     * lineHeight 6 give top 32 and bottom 38.
     */
    protected int getLineTop() {
        int availableHeight = measuredHeight ;
        return (availableHeight - lineHeight) / 2;
    }

    protected int getLineBottom() {
        int availableHeight = measuredHeight;
        return (availableHeight + lineHeight) / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled views still consume events, so touches do not pass through, but the thumb never
        // moves.
        if (!isEnabled()) {
            return true;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        LogUtil.d(String.format("(x, y) = (%d, %d)", x, y));

        //拖动button的位置
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moveThumb(x);
                break;
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                break;
            case MotionEvent.ACTION_UP:
                if (processCallback != null) {
                    processCallback.onTouchUp();
                }
                break;
        }
        return true;
    }

    public void setProcessCallBack(ProgressCallback callback) {
        processCallback = callback;
    }

    /**
     * 拖动进度条button，onDraw 会重新回调
     * 防止拖动出边界
     */
    private void moveThumb(int x) {
        // Only thumbX changes; the progress field keeps the value last passed to setProcess, and a
        // later measure places the thumb from it again. Clamping keeps the reported offset in
        // 0..trackLength: with edges 150, a touch at x 100 reports 0.
        thumbX = x;
        if (thumbX < lineEdges) {
            thumbX = lineEdges;
        }
        if (thumbX > measuredWidth - lineEdges) {
            thumbX = measuredWidth - lineEdges;
        }
        if (processCallback != null) {
            // Runs on every down and move event, pixel offset first, then the mapped value.
            processCallback.onThumbMoved(thumbX - lineEdges, trackLength);
            processCallback.onProgressChanged(calculateProgress());
        }
        invalidate();
    }

    private int calculateProgress() {
        // Inverse of updateThumbPosition: thumbX 500, edges 150, track 700 and range 0..100 give
        // 350 * 100 / 700 = 50; truncation can yield one less than the value that placed the
        // thumb.
        return (thumbX - lineEdges) * (maxValue - minValue) / trackLength + minValue;
    }

    /**
     * 自定义进度条回调
     */
    public interface ProgressCallback {
        void onProgressChanged(int progress);

        /**
         * Called on ACTION_UP only while the view is enabled.
         */
        void onTouchUp();

        /**
         * thumbX here is the offset from the track start, 0..trackLength, not the view coordinate
         * the field of that name holds.
         */
        void onThumbMoved(int thumbX, int trackLength);
    }

}
