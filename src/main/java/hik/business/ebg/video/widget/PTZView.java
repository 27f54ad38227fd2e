/*
 * Draws a round joystick pad whose knob follows the finger and reports pan direction changes to a
 * listener. onTouchEvent starts a drag only when the press lands on the knob, or on any press when
 * fromFingerWithClick is set. moveTouchView then keeps the knob inside a circle and, once the
 * finger is past a dead zone, maps its offset to four or eight directions. setDirection reports a
 * direction and swaps the highlight images only when it differs from the last one, and release or
 * cancel snaps the knob back and reports CENTER.
 */
package hik.business.ebg.video.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gxlog.GLog;

import hik.business.ebg.video.R;

@SuppressWarnings("All")
public class PTZView extends RelativeLayout {

    private final static String TAG = "PTZView";
    /**
     * True while the current gesture drags the knob; set on press, cleared on release or cancel.
     */
    private boolean touching = false;
    /**
     * When true, any press starts a drag and jumps the knob to the finger, even if the press is
     * off the knob.
     */
    private boolean fromFingerWithClick = false;
    private ImageView touchView;
    private ImageView arrowLeft;
    private ImageView arrowRight;
    private ImageView arrowUp;
    private ImageView arrowDown;
    private OnDirectionChangeListener listener;
    /**
     * Last reported direction; setDirection compares against it so a repeated direction is not
     * reported again.
     */
    private Direction direction = Direction.CENTER;
    /**
     * Dead-zone radius in pixels, 30 dp by default: closer drags still move the knob but report no
     * direction.
     */
    private float enableDistance;
    private boolean eightDirectionEnabled;

    public PTZView(Context context) {
        this(context, null);
    }

    public PTZView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.ebg_video_ptz_view, this);
        setBackgroundResource(R.mipmap.ebg_video_ptz_center_bg);
        touchView = (ImageView)findViewById(R.id.touchIv);
        arrowLeft = (ImageView)findViewById(R.id.iv_arrow_left);
        arrowRight = (ImageView)findViewById(R.id.iv_arrow_right);
        arrowUp = (ImageView)findViewById(R.id.iv_arrow_up);
        arrowDown = (ImageView)findViewById(R.id.iv_arrow_down);
        enableDistance = dpToPx(30);
    }

    /**
     * The parent's size limits are overridden and the pad is always 160 dp square, e.g. 160 × 3.0
     * + 0.5 = 480 px at density 3. Being square lets moveTouchView use one radius for both axes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final float scale = getResources().getDisplayMetrics().density;
        int dp = (int)(160f * scale + 0.5f);
        setMeasuredDimension(dp, dp);
    }

    /**
     * Rounds to the nearest pixel: 30 dp at density 2.75 gives 82.5 + 0.5 = 83.
     */
    private int dpToPx(int dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int)(dp * scale + 0.5f);
    }

    private void resetArrowIcons() {
        arrowLeft.setImageResource(R.mipmap.ebg_video_ptz_arrow_left);
        arrowRight.setImageResource(R.mipmap.ebg_video_ptz_arrow_right);
        arrowUp.setImageResource(R.mipmap.ebg_video_ptz_arrow_up);
        arrowDown.setImageResource(R.mipmap.ebg_video_ptz_arrow_down);
    }

    public void setIsFromFingerWithClick(boolean fromFingerWithClick) {
        this.fromFingerWithClick = fromFingerWithClick;
    }

    public OnDirectionChangeListener getOnDirectionChangeListener() {
        return listener;
    }

    public void setOnDirectionChangeListener(OnDirectionChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The argument is in dp and is stored converted to pixels.
     */
    public void setEnableDistance(int enableDistance) {
        this.enableDistance = dpToPx(enableDistance);
    }

    public void setSupportEightDirection(boolean eightDirectionEnabled) {
        this.eightDirectionEnabled = eightDirectionEnabled;
    }

    /**
     * Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture coming
     * to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The touch point is rounded to whole pixels before the hit test against the knob.
                touching = isTouchInside((int)(x + 0.5f), (int)(y + 0.5f));//按下判断是否按在小球范围内
                if (fromFingerWithClick) {
                    touching = true;//启动连续点击特效
                    moveTouchView(x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touching) {
                    moveTouchView(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // setX/setY place the knob visually; setting them back to its layout left and top
                // removes the drag offset and returns it to its resting spot.
                touchView.setX(touchView.getLeft());
                touchView.setY(touchView.getTop());
                setDirection(Direction.CENTER);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Tests against the knob's layout bounds, not its dragged position, so the hit area is always
     * where the knob rests.
     */
    private boolean isTouchInside(int x, int y) {
        Rect rect = new Rect();
        rect.set(touchView.getLeft(), touchView.getTop(),
                touchView.getRight(), touchView.getBottom());
        return rect.contains(x, y);
    }

    /**
     * radius is how far the knob's centre may travel. Example: a 320 px pad with an 80 px knob
     * gives centre 160, half-knob 40 and radius 120; a finger at (400, 160) is outside the circle,
     * so diffX = 120 and diffY = 0. The knob's left edge is set to 240 and its top to 120, and the
     * offsets become x = 120, y = 0. Inside the circle, the knob is centred on the finger instead.
     */
    private void moveTouchView(float x, float y) {
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        int touchViewCenterY = touchView.getHeight() / 2;//小球高度的一半
        int touchViewCenterX = touchView.getWidth() / 2;//小球宽度的一半
        int radius = Math.abs(centerX - touchViewCenterX);

        // Squared distance, so no square root is taken on the common path.
        float fourCoreDistance = Math.abs(x - centerX) * Math.abs(x - centerX)
                + Math.abs(y - centerY) * Math.abs(y - centerY);//触点(x,y)与中心点(centerX, centerY)的距离平方
        if (fourCoreDistance > radius * radius) {//超出圆外
            final float dyb = Math.abs(y - centerY) * Math.abs(y - centerY);//b^2
            final float dxa = Math.abs(x - centerX) * Math.abs(x - centerX);//a^2
            // Scales each offset component to the circle edge: component × radius / distance,
            // computed under one square root.
            double diffY = Math.sqrt(dyb * (radius * radius) / fourCoreDistance);//等比例计算tangent>0的时候新的y
            double diffX = Math.sqrt(dxa * (radius * radius) / fourCoreDistance);//等比例计算tangent>0的时候新的x
            if (x > centerX) {
                touchView.setX(radius + (float)diffX);//超出+分量
            } else {
                touchView.setX(radius - (float)diffX);//超出-分量
            }
            if (y > centerY) {
                touchView.setY(radius + (float)diffY);
            } else {
                touchView.setY(radius - (float)diffY);
            }
            y = touchView.getY() + touchViewCenterY - centerY;
            x = touchView.getX() + touchViewCenterX - centerX;
        } else {
            touchView.setX(x - touchViewCenterX);
            touchView.setY(y - touchViewCenterY);
            y = y - centerX;//原点偏移
            x = x - centerX;//原点偏移
        }

        // The dead-zone test uses the finger's own distance, not the clamped knob position.
        // Example: enableDistance 60 px and a finger 50 px from the centre gives 2500 < 3600, so
        // no direction is reported.
        if (fourCoreDistance < enableDistance * enableDistance) {//起作用的距离
            return;
        }

        if (eightDirectionEnabled) {
            resolveEightDirection(x, y);
        } else {
            resolveFourDirection(x, y);
        }
    }

    /**
     * Uses -y because screen y grows downward, so -y points up. Sector borders are the lines at
     * 22.5° and 67.5°, with tan values of about 0.414 and 2.414. Example: x = 100, y = -100 gives
     * -y = 100, which lies between 41.4 and 241, so the result is RIGHT_TOP. A point exactly on a
     * border meets none of the strict tests and leaves the direction unchanged.
     */
    private void resolveEightDirection(float x, float y) {
        double tangentDegrees67down = Math.tan(67.5 * Math.PI / 180);
        double tangentDegrees22 = Math.tan(22.5 * Math.PI / 180);
        if (-y > -tangentDegrees67down * x && -y > tangentDegrees67down * x) {//上67.5
            setDirection(Direction.TOP);
        } else if (-y < tangentDegrees67down * x && -y > tangentDegrees22 * x) {//右22-67
            setDirection(Direction.RIGHT_TOP);
        } else if (-y < tangentDegrees22 * x && -y > -tangentDegrees22 * x) {//右
            setDirection(Direction.RIGHT);
        } else if (-y < -tangentDegrees22 * x && -y > -tangentDegrees67down * x) {//右下22-67
            setDirection(Direction.RIGHT_BOTTOM);
        } else if (-y < -tangentDegrees67down * x && -y < tangentDegrees67down * x) {//下67.5
            setDirection(Direction.BOTTOM);
        } else if (-y > tangentDegrees67down * x && -y < tangentDegrees22 * x) {//左下22-67
            setDirection(Direction.LEFT_BOTTOM);
        } else if (-y > tangentDegrees22 * x && -y < -tangentDegrees22 * x) {//左22.5
            setDirection(Direction.LEFT);
        } else if (-y > -tangentDegrees22 * x && -y < -tangentDegrees67down * x) {//左上22-67
            setDirection(Direction.LEFT_TOP);
        }

    }

    /**
     * Within each quadrant the axis with the larger magnitude wins, and a tie goes to the
     * horizontal, e.g. (50, 50) gives RIGHT. A point with x or y exactly 0 matches no branch, so
     * the direction stays as it was.
     */
    private void resolveFourDirection(float x, float y) {
        if (y > 0 && x > 0) {
            if (y > x) {
                setDirection(Direction.BOTTOM);
            } else {
                setDirection(Direction.RIGHT);
            }
        } else if (y < 0 && x < 0) {
            if (Math.abs(y) > Math.abs(x)) {
                setDirection(Direction.TOP);
            } else {
                setDirection(Direction.LEFT);
            }
        } else if (y > 0 && x < 0) {
            if (Math.abs(y) > Math.abs(x)) {
                setDirection(Direction.BOTTOM);
            } else {
                setDirection(Direction.LEFT);
            }
        } else if (y < 0 && x > 0) {
            if (Math.abs(y) > Math.abs(x)) {
                setDirection(Direction.TOP);
            } else {
                setDirection(Direction.RIGHT);
            }
        }
    }

    /**
     * The listener sees the new and old directions before the field is updated. The four straight
     * directions replace both the background and one arrow. The diagonals highlight two arrows but
     * leave the background as it was.
     */
    private void setDirection(Direction newDir) {
        if (direction == newDir) {
            return;
        }
        GLog.d(TAG, "updateDirection: newDir = " + newDir + ",oldDir = " + direction);
        if (listener != null) {
            listener.onDirectionChanged(newDir, direction);
        }
        direction = newDir;
        resetArrowIcons();
        switch (newDir) {
            case CENTER:
                setBackgroundResource(R.mipmap.ebg_video_ptz_center_bg);
                break;
            case LEFT:
                setBackgroundResource(R.mipmap.ebg_video_btn_yuntaidileft);
                arrowLeft.setImageResource(R.mipmap.ebg_video_btn_left_high);
                break;
            case RIGHT:
                setBackgroundResource(R.mipmap.ebg_video_btn_yuntaidiright);
                arrowRight.setImageResource(R.mipmap.ebg_video_btn_right_high);
                break;
            case TOP:
                setBackgroundResource(R.mipmap.ebg_video_btn_yuntaidiup);
                arrowUp.setImageResource(R.mipmap.ebg_video_btn_up_high);
                break;
            case BOTTOM:
                setBackgroundResource(R.mipmap.ebg_video_btn_yuntaididown);
                arrowDown.setImageResource(R.mipmap.ebg_video_btn_down_high);
                break;
            case LEFT_TOP:
                arrowLeft.setImageResource(R.mipmap.ebg_video_btn_left_high);
                arrowUp.setImageResource(R.mipmap.ebg_video_btn_up_high);
                break;
            case RIGHT_TOP:
                arrowRight.setImageResource(R.mipmap.ebg_video_btn_right_high);
                arrowUp.setImageResource(R.mipmap.ebg_video_btn_up_high);
                break;
            case RIGHT_BOTTOM:
                arrowRight.setImageResource(R.mipmap.ebg_video_btn_right_high);
                arrowDown.setImageResource(R.mipmap.ebg_video_btn_down_high);
                break;
            case LEFT_BOTTOM:
                arrowLeft.setImageResource(R.mipmap.ebg_video_btn_left_high);
                arrowDown.setImageResource(R.mipmap.ebg_video_btn_down_high);
                break;
            default:
                break;
        }
    }

    /**
     * Called once per change, with the new direction first and the previous one second.
     */
    public interface OnDirectionChangeListener {

        void onDirectionChanged(Direction newDir, Direction oldDir);
    }

    /**
     * CENTER is both the starting value and the value reported on release.
     */
    public enum Direction {
        CENTER,
        LEFT,
        LEFT_TOP,
        TOP,
        RIGHT_TOP,
        RIGHT,
        RIGHT_BOTTOM,
        BOTTOM,
        LEFT_BOTTOM
    }
}
