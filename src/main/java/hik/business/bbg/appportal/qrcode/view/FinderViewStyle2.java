/*
 * Draws the scan overlay on each onDraw. It paints a dark mask outside the camera's framing
 * rectangle, corner bitmaps inside its corners and a laser bitmap that moves down 5 px per draw.
 * After drawing, it schedules a redraw of the rectangle 10 ms later, which keeps the animation
 * running. Nothing is drawn until setCameraManager has been called and the manager reports a
 * framing rectangle.
 */
package hik.business.bbg.appportal.qrcode.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.qrcode.camera.CameraManager;

/**
 * 动画版-相机帧数据遮罩视图
 */

public class FinderViewStyle2 extends View implements FinderView {

    private Bitmap cornerTopLeft;
    private Bitmap cornerTopRight;
    private Bitmap cornerBottomLeft;
    private Bitmap cornerBottomRight;
    private CameraManager cameraManager;
    private int cornerMargin;
    /**
     * These are static, so every constructor call overwrites them for all instances.
     */
    private static int laserInset;
    private static int laserHeight;
    private Bitmap laserBitmap;
    /**
     * laserY is the laser's current top. laserBottom is captured from the first drawn frame and is
     * not updated afterwards.
     */
    private int laserY;
    private int laserBottom;
    private final int maskColor;
    private Paint paint;
    private boolean firstFrame = true;

    public FinderViewStyle2(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // A zero margin places the corner bitmaps flush with the frame edges.
        this.cornerMargin = dpToPx(context, 0);
        laserInset = dpToPx(context, 10);
        laserHeight = dpToPx(context, 10);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Resources resources = getResources();
        // The alpha byte 0xaa makes the mask about two-thirds opaque over a dark gray.
        this.maskColor = 0xaa252525;
        this.cornerTopLeft = BitmapFactory.decodeResource(resources,
                R.mipmap.bbg_appportal_qrcode_scan_corner_top_left);
        this.cornerTopRight = BitmapFactory.decodeResource(resources,
                R.mipmap.bbg_appportal_qrcode_scan_corner_top_right);
        this.cornerBottomLeft = BitmapFactory.decodeResource(resources,
                R.mipmap.bbg_appportal_qrcode_scan_corner_bottom_left);
        this.cornerBottomRight = BitmapFactory.decodeResource(resources,
                R.mipmap.bbg_appportal_qrcode_scan_corner_bottom_right);
        laserBitmap = ((BitmapDrawable) getResources()
                .getDrawable(R.mipmap.bbg_appportal_code_scan_laser))
                .getBitmap();
    }

    /**
     * The 0.5 rounds to the nearest pixel; for example, 10 dp at density 3 gives 30.5, which
     * truncates to 30.
     */
    public int dpToPx(Context ctx, float dp) {
        return (int) (dp * ctx.getResources().getDisplayMetrics().density
                + 0.5f);
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint arg0) {
    }

    @Override
    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Without a manager or a framing rect there is nothing to frame. Returning early also
        // skips the redraw request, so the animation stops.
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        if (frame == null) {
            return;
        }

        drawMask(canvas, frame);
        drawCorners(canvas, frame);
        drawLaser(canvas, frame);
        // Only the frame area is invalidated, since the laser is the only part that moves.
        postInvalidateDelayed(10L, frame.left, frame.top, frame.right,
                frame.bottom);
    }

    private void drawLaser(Canvas canvas, Rect frame) {
        // The laser bounds are read from the frame on the first draw only. Later wraps use the
        // current frame.top but the original bottom.
        if (firstFrame) {
            firstFrame = false;
            this.laserY = frame.top;
            this.laserBottom = frame.bottom;
        }

        // The laser steps 5 px per draw and jumps back to the top at the bottom. For example, with
        // top 100 and bottom 400 it wraps every 60 draws.
        laserY = laserY + 5;
        if (laserY >= laserBottom) {
            laserY = frame.top;
        }
        Rect rect = new Rect();
        rect.left = frame.left + laserInset;
        rect.right = frame.right - laserInset;
        // The laser bitmap is stretched into a band laserHeight tall, inset laserInset from each
        // side of the frame.
        rect.top = rect.bottom = laserY;
        rect.bottom += laserHeight;
        canvas.drawBitmap(this.laserBitmap, null, rect, this.paint);
    }

    /**
     * Four rectangles cover everything outside the frame: a full-width top strip, left and right
     * strips beside the frame, and a full-width bottom strip.
     */
    private void drawMask(Canvas canvas, Rect frame) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        paint.setColor(maskColor);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom,
                paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);
    }

    /**
     * Each corner bitmap is aligned to its own frame corner using that bitmap's width or height.
     * The bottom two are shifted 2 px down.
     */
    private void drawCorners(Canvas canvas, Rect frame) {
        paint.setColor(Color.WHITE);
        paint.setAlpha(255);
        canvas.drawBitmap(cornerTopLeft, frame.left + cornerMargin,
                frame.top + cornerMargin, paint);
        canvas.drawBitmap(cornerTopRight,
                frame.right - cornerMargin - cornerTopRight.getWidth(),
                frame.top + cornerMargin, paint);
        canvas.drawBitmap(cornerBottomLeft, frame.left + cornerMargin,
                frame.bottom - cornerMargin - cornerBottomLeft.getHeight() + 2,
                paint);
        canvas.drawBitmap(cornerBottomRight,
                frame.right - cornerMargin - cornerBottomRight.getWidth(),
                frame.bottom - cornerMargin - cornerBottomRight.getHeight() + 2,
                paint);
    }

}
