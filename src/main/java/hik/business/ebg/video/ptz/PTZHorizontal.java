/*
 * Drives a landscape pan-tilt-zoom control panel on top of a video view, turning finger drags into
 * direction commands and focus, zoom and preset actions into calls on a shared PTZCommander. The
 * host must supply the controller, camera and optional arrow overlay through the setters; until a
 * controller is set, every action shows an error toast or logs and sends nothing. Drags on the
 * content panel flow from onTouch through the four- or eight-way dispatchers into updateDirection,
 * which holds the one active direction and sends a stop before each new start. The icons switch
 * which child of the ViewAnimator (focus, zoom or preset) is shown.
 */
package hik.business.ebg.video.ptz;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ViewAnimator;

import androidx.fragment.app.FragmentActivity;

import com.gxlog.GLog;

import hik.business.ebg.video.R;
import hik.business.ebg.video.VideoBaseFragment;
import hik.business.ebg.video.VideoManager;
import hik.business.ebg.video.bean.CameraInfo;
import hik.business.ebg.video.widget.ArrowView;
import hik.business.ebg.video.widget.FocusView;
import hik.business.ebg.video.widget.PresetView;
import hik.business.ebg.video.widget.ZoomView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 横屏的云台控制
 * PTZ控制逻辑 PTZCommander
 */
public class PTZHorizontal extends VideoBaseFragment implements View.OnTouchListener {
    private ViewStub viewStub;
    private View contentPanel;
    private View selectedIcon;
    private View focusIcon;
    private View presetIcon;
    private View zoomIcon;
    private ViewAnimator viewAnimator;
    private PTZCommander ptzController;
    /**
     * Maps the simple class name of each control child found in the ViewAnimator to its child
     * index; if a layout held two children of one type, the later index would win.
     */
    private Map<String, Integer> presetIndexMap = new HashMap<>(3);
    private CameraInfo cameraInfo;
    /**
     * Direction code now being driven; -1 means no pan is active, and updateDirection compares
     * against it so a steady drag sends one start rather than one per move event.
     */
    private int currentDirection = -1;
    private ArrowView arrowView;
    /**
     * Chooses eight-way over four-way drag dispatch in onTouch; it starts true.
     */
    private boolean eightDirectionMode = true;
    private View exitButton;
    /**
     * Touch-down point, kept so every later move is measured from where the finger landed rather
     * than from the previous move event.
     */
    private float downX, downY;
    /**
     * Set only when the parent fragment implements VisibilityListener; otherwise hide and show
     * changes are not reported.
     */
    private VisibilityListener visibilityListener;

    public interface VisibilityListener {
        void onVisibilityChanged(boolean hiddenChanged);
    }

    /**
     * The cast is taken only after the instanceof check, so a parent that does not implement the
     * interface leaves the listener null instead of throwing.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() != null && getParentFragment() instanceof VisibilityListener) {
            visibilityListener = (VisibilityListener) getParentFragment();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ebg_video_ptz_control_horizontal;
    }

    /**
     * Wires every touch, click and child-view callback once the layout exists; no controller may
     * be set yet, so the preset refresh at the end can be a no-op here and is repeated in
     * onHiddenChanged.
     */
    @Override
    protected void initView2(View view) {
        contentPanel = view.findViewById(R.id.cl_content_panel);
        contentPanel.setOnTouchListener(this);
        // In simple mode the full panel is hidden and the stub's layout is inflated in its place;
        // its image is the only way back to the full panel, through clickListener.
        if (VideoManager.getInstance().isSimpleMode()) {
            contentPanel.setVisibility(View.GONE);
            viewStub = view.findViewById(R.id.view_stub);
            viewStub.inflate();
            View resize = view.findViewById(R.id.image);
            resize.setOnClickListener(clickListener);
        }
        exitButton = view.findViewById(R.id.tv_exit_ptz);
        exitButton.setOnClickListener(clickListener);

        // 遍历云台控制子视图（焦距、变倍、预置点）
        viewAnimator = view.findViewById(R.id.view_animator_horizontal);
        View childAt;
        // Scanning the children by type lets the layout order them freely; switchPTZView later
        // looks the index up by class name instead of assuming positions.
        for (int i = 0; i < viewAnimator.getChildCount(); i++) {
            childAt = viewAnimator.getChildAt(i);
            if (childAt instanceof FocusView) {
                presetIndexMap.put(FocusView.class.getSimpleName(), i);
                ((FocusView) childAt).setFocusAction(focusActionListener);
            }
            if (childAt instanceof ZoomView) {
                presetIndexMap.put(ZoomView.class.getSimpleName(), i);
                ((ZoomView) childAt).setZoomAction(zoomActionListener);
            }

            if (childAt instanceof PresetView) {
                presetIndexMap.put(PresetView.class.getSimpleName(), i);
                PresetView presetView = ((PresetView) childAt);
                presetView
                        .setOnPresetAddListener(presetPoint -> addPreset(presetView, presetPoint))
                        .setOnPresetClearListener(presetPoint -> deletePreset(presetView, presetPoint))
                        .setOnPresetEditListener(presetPoint -> modifyPreset(presetView, presetPoint))
                        .setOnPresetInvokeListener(presetPoint -> savePreset(presetView, presetPoint));
            }
        }
        // The animator starts hidden and appears only after one of the three icons is tapped.
        viewAnimator.setVisibility(View.GONE);

        // 云台控制图标按钮
        zoomIcon = view.findViewById(R.id.iv_ptz_vert_zoom);
        zoomIcon.setOnClickListener(view1 -> switchPTZView(view1));
        focusIcon = view.findViewById(R.id.iv_ptz_vert_focus);
        focusIcon.setOnClickListener(view1 -> switchPTZView(view1));
        presetIcon = view.findViewById(R.id.iv_ptz_vert_preset);
        presetIcon.setOnClickListener(view1 -> switchPTZView(view1));

        // Fills the preset list only when a controller is already set and the list is empty.
        refreshPresetPoints();
    }

    /**
     * 添加预置点
     */
    private void addPreset(PresetView presetView, PresetView.PresetPoint presetPoint) {
        // Validation runs before the controller check, so a missing, over-32-character or
        // duplicate name is reported even when no controller is set; on success the controller's
        // result list replaces the view's list.
        if (null == presetPoint) {
            showToast(R.string.ebg_video_error_preset_name_null);
            return;
        }

        if (presetPoint.getName().length() > 32) {
            showToast(R.string.ebg_video_error_preset_name_over_32);
            return;
        }

        // 判断预置点名称是否重复
        List<PresetView.PresetPoint> presetPointList = presetView.getPresetPoints();
        for (PresetView.PresetPoint existPreset : presetPointList) {
            // TextUtils.equals treats two null names as equal and a null against a non-null name
            // as different.
            if (TextUtils.equals(existPreset.getName(), presetPoint.getName())) {
                showToastSafely(getString(R.string.ebg_video_duplicate_preset_name));
                return;
            }
        }

        if (null == ptzController) {
            showToast(R.string.ebg_video_error_ptz_controller_null);
            return;
        }
        ptzController.addPreset(cameraInfo, presetPoint, presetView::setPresetPoints);
    }

    /**
     * 保存预置点
     */
    private void savePreset(PresetView presetView, PresetView.PresetPoint presetPoint) {
        // Only a missing point or controller is checked here; no name rules apply, and the
        // callback leaves the view's list unchanged.
        if (null == presetPoint) {
            showToast(R.string.ebg_video_error_preset_name_null);
            return;
        }

        if (null == ptzController) {
            showToast(R.string.ebg_video_error_ptz_controller_null);
            return;
        }
        ptzController.savePreset(cameraInfo, presetPoint, presetPoints -> {
            // The list stays; the camera moves to the preset
        });
    }

    /**
     * 修改预置点
     */
    private void modifyPreset(PresetView presetView, PresetView.PresetPoint presetPoint) {
        // The same 32-character limit as addPreset applies; when the new name matches an existing
        // one the method shows a toast and returns before any controller call.
        if (null == presetPoint) {
            showToast(R.string.ebg_video_error_preset_name_null);
            return;
        }

        if (presetPoint.getName().length() > 32) {
            showToast(R.string.ebg_video_error_preset_name_over_32);
            return;
        }

        List<PresetView.PresetPoint> presetPointList = presetView.getPresetPoints();
        for (PresetView.PresetPoint existPreset : presetPointList) {
            if (TextUtils.equals(existPreset.getName(), presetPoint.getName())) {
                showToastSafely(getString(R.string.ebg_video_preset_modify_success));
                return;
            }
        }

        if (null == ptzController) {
            showToast(R.string.ebg_video_error_ptz_controller_null);
            return;
        }
        ptzController.updatePreset(cameraInfo, presetPoint, presetView::setPresetPoints);
    }

    /**
     * 删除预置点
     */
    private void deletePreset(PresetView presetView, PresetView.PresetPoint presetPoint) {
        // Deletion checks only for a point and a controller, then lets the controller's result
        // list replace the view's list.
        if (null == presetPoint) {
            showToast(R.string.ebg_video_error_preset_name_null);
            return;
        }

        if (null == ptzController) {
            showToast(R.string.ebg_video_error_ptz_controller_null);
            return;
        }
        ptzController.deletePreset(cameraInfo, presetPoint, presetView::setPresetPoints);
    }

    /**
     * When shown again, the three icons are enabled only if a controller is set, and presets are
     * reloaded if the list is still empty; the listener hears every change, hide or show, with the
     * raw hidden flag.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && getView() != null) {
            boolean isControllerAndCameraValid = ptzController != null;
            focusIcon.setEnabled(isControllerAndCameraValid);
            zoomIcon.setEnabled(isControllerAndCameraValid);
            presetIcon.setEnabled(isControllerAndCameraValid);
            refreshPresetPoints();
        }
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(hidden);
        }
    }

    /**
     * Does nothing when the layout has no PresetView or no controller is set, and never overwrites
     * a list that already holds points.
     */
    private void refreshPresetPoints() {
        // 预置点列表为空时从控制器加载
        Integer i = presetIndexMap.get(PresetView.class.getSimpleName());
        View childAt;
        if (i != null && ptzController != null) {
            childAt = viewAnimator.getChildAt(i);
            if (childAt instanceof PresetView) {
                PresetView presetView = (PresetView) childAt;
                if (presetView.getPresetPoints().isEmpty())
                    presetView.setPresetPoints(ptzController.getPresetPoints(cameraInfo));
            }
        }
    }

    /**
     * Always returns true on down, up and cancel so the panel keeps receiving the gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 支持8个方向滑动
                downX = event.getX();
                downY = event.getY();
                break;

            // Distance is measured from the down point; a drag of 30 across and 40 down is exactly
            // 50 and passes, while 30 and 30 (about 42.4) returns false.
            case MotionEvent.ACTION_MOVE:
                float slideX = event.getX() - downX;
                float slideY = event.getY() - downY;
                double slideDistance = Math.sqrt(slideX * slideX + slideY * slideY);
                // Moving back inside the 50-pixel radius neither changes nor stops a pan already
                // running; only up or cancel ends it.
                if (50 > slideDistance) {
                    return false;
                }
                if (eightDirectionMode) {
                    dispatchEightDirection(slideX, slideY);
                } else {
                    dispatchFourDirection(slideX, slideY);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger or a cancelled gesture always ends the pan. -1 matches no start case, so only the
                // stop of the current direction is sent.
                updateDirection(-1);
                break;
        }
        return true;
    }

    /**
     * Negating slideY turns screen coordinates, where y grows downward, into ordinary
     * upward-positive ones; each branch picks one of eight 45-degree sectors bounded by lines of
     * slope about 2.414 and 0.414.
     */
    private void dispatchEightDirection(float slideX, float slideY) {
        double k1_is_tan_678 = Math.tan(Math.PI * 3 / 8);
        double k2_is_tan_12 = Math.tan(Math.PI / 8);
        // Example: slideX 60, slideY -20 gives -slideY 20; the first two tests fail (20 is not
        // above 144.9, and not above 24.9), the third holds (20 lies between -24.9 and 24.9), so
        // right (24) is sent. A point lying exactly on a boundary line matches no branch and sends
        // nothing.
        if (-slideY > -k1_is_tan_678 * slideX && -slideY > k1_is_tan_678 * slideX) {
            // 向上
            updateDirection(21);
        } else if (-slideY < k1_is_tan_678 * slideX && -slideY > k2_is_tan_12 * slideX) {
            // 向右上
            updateDirection(26);
        } else if (-slideY < k2_is_tan_12 * slideX && -slideY > -k2_is_tan_12 * slideX) {
            // 向右
            updateDirection(24);
        } else if (-slideY < -k2_is_tan_12 * slideX && -slideY > -k1_is_tan_678 * slideX) {
            // 向右下
            updateDirection(28);
        } else if (-slideY < -k1_is_tan_678 * slideX && -slideY < k1_is_tan_678 * slideX) {
            // 向下
            updateDirection(22);
        } else if (-slideY > k1_is_tan_678 * slideX && -slideY < k2_is_tan_12 * slideX) {
            // 向左下
            updateDirection(27);
        } else if (-slideY > k2_is_tan_12 * slideX && -slideY < -k2_is_tan_12 * slideX) {
            // 向左
            updateDirection(23);
        } else if (-slideY > -k2_is_tan_12 * slideX && -slideY < -k1_is_tan_678 * slideX) {
            // 向左上
            updateDirection(25);
        }
    }

    /**
     * Picks whichever axis moved more; slideY is in screen coordinates, so a positive value means
     * down.
     */
    private void dispatchFourDirection(float slideX, float slideY) {
        // When both axes moved equally, the vertical branch is taken.
        if (Math.abs(slideX) > Math.abs(slideY)) {
            if (slideX > 0) {
                // 向右
                updateDirection(24);
            } else {
                // 向左
                updateDirection(23);
            }
        } else {
            if (slideY > 0) {
                // 向下
                updateDirection(22);
            } else {
                // 向上
                updateDirection(21);
            }
        }
    }

    /**
     * Routes through the exit button's click handler so exiting follows the same hide path as a
     * tap; nothing happens while the fragment is not visible.
     */
    public void exitPtz() {
        if (isVisible()) {
            exitButton.performClick();
        }
    }

    /**
     * Must be set before any command can be sent, and before showing the fragment if the icons
     * should be enabled.
     */
    public void setPtzController(PTZCommander ptzController) {
        this.ptzController = ptzController;
    }

    public void setArrowView(ArrowView arrowView) {
        this.arrowView = arrowView;
    }

    public void setCameraInfo(CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    /**
     * Handles both the simple-mode image and the exit button, told apart by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.image) {
                // Turns simple mode off in the shared VideoManager, then swaps the inflated stub
                // layout for the full panel.
                VideoManager.getInstance().setSimpleMode(false);
                viewStub.setVisibility(View.GONE);
                contentPanel.setVisibility(View.VISIBLE);
            } else if (view.getId() == R.id.tv_exit_ptz) {
                // The hide is committed on whichever manager owns this fragment, the parent's
                // child manager or the activity's, and the manager then reports it through
                // onHiddenChanged.
                if (getParentFragment() != null) {
                    getParentFragment().getChildFragmentManager().beginTransaction().hide(PTZHorizontal.this).commit();
                } else {
                    ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().hide(PTZHorizontal.this).commit();
                }
            }
        }
    };

    /**
     * Each press sends the focus code with 0 on start and 1 on release; nothing is sent without a
     * controller.
     */
    private FocusView.FocusActionListener focusActionListener = new FocusView.FocusActionListener() {
        @Override
        public void onFocusNear(boolean isStart) {
            if (ptzController != null) {
                ptzController.sendPtzCommand(cameraInfo, 13, isStart ? 0 : 1);
            }
        }

        @Override
        public void onFocusFar(boolean isStart) {
            if (ptzController != null) {
                ptzController.sendPtzCommand(cameraInfo, 14, isStart ? 0 : 1);
            }
        }
    };

    /**
     * Mirrors the focus listener, using the zoom-in and zoom-out codes with the same 0-start,
     * 1-stop argument.
     */
    private ZoomView.ZoomActionListener zoomActionListener = new ZoomView.ZoomActionListener() {
        @Override
        public void onZoomIn(boolean isStart) {
            if (ptzController != null) {
                ptzController.sendPtzCommand(cameraInfo, 11, isStart ? 0 : 1);
            }
        }

        @Override
        public void onZoomOut(boolean isStart) {
            if (ptzController != null) {
                ptzController.sendPtzCommand(cameraInfo, 12, isStart ? 0 : 1);
            }
        }
    };

    /**
     * Tapping a new icon selects it and shows the animator before the child lookup, so a missing
     * child type leaves the icon selected with the previous child still displayed.
     */
    private void switchPTZView(View view) {
        // A repeat tap on the selected icon only toggles its selection and the animator's
        // visibility, without changing the displayed child.
        if (selectedIcon != view) {
            if (viewAnimator.getVisibility() != View.VISIBLE) {
                viewAnimator.setVisibility(View.VISIBLE);
            }
            if (selectedIcon != null) {
                selectedIcon.setSelected(false);
            }
            view.setSelected(true);
            selectedIcon = view;
        } else {
            // 重复点击
            if (view.isSelected()) {
                // 去掉选中效果，区分点击
                view.setSelected(false);
                viewAnimator.setVisibility(View.GONE);
            } else {
                view.setSelected(true);
                viewAnimator.setVisibility(View.VISIBLE);
            }
            return;
        }

        if (view == focusIcon) {
            Integer i;
            i = presetIndexMap.get(FocusView.class.getSimpleName());
            if (i == null) {
                GLog.e(tag, "switchPTZViews: 没有发现FocusView，请检查布局中有没有添加");
                return;
            }
            viewAnimator.setDisplayedChild(i);
        } else if (view == zoomIcon) {
            Integer i;
            i = presetIndexMap.get(ZoomView.class.getSimpleName());
            if (i == null) {
                GLog.e(tag, "switchPTZViews: 没有发现ZoomView，请检查布局中有没有添加");
                return;
            }
            viewAnimator.setDisplayedChild(i);
        } else if (view == presetIcon) {
            Integer i;
            i = presetIndexMap.get(PresetView.class.getSimpleName());
            if (i == null) {
                GLog.e(tag, "switchPTZViews: 没有发现PresetView，请检查布局中有没有添加");
                return;
            }
            viewAnimator.setDisplayedChild(i);
        }
    }

    /**
     * Without a controller it logs and returns before touching currentDirection, so no direction
     * is recorded while no commands can go out.
     */
    private void updateDirection(int direction) {
        if (null == ptzController) {
            GLog.e(tag, "updateDirection: ptzController = null");
            return;
        }

        // Repeated move events in the same sector end here, so each direction gets one start and
        // one stop.
        if (currentDirection == direction) {
            return;
        }

        // 停止上一个操作
        switch (currentDirection) {
            case 21:
                GLog.d(tag, "stop: CUSTOM_CMD_UP");
                ptzController.sendPtzCommand(cameraInfo, 21, 1);
                break;
            case 22:
                GLog.d(tag, "stop: CUSTOM_CMD_DOWN");
                ptzController.sendPtzCommand(cameraInfo, 22, 1);
                break;
            case 23:
                GLog.d(tag, "stop: CUSTOM_CMD_LEFT");
                ptzController.sendPtzCommand(cameraInfo, 23, 1);
                break;
            case 24:
                GLog.d(tag, "stop: CUSTOM_CMD_RIGHT");
                ptzController.sendPtzCommand(cameraInfo, 24, 1);
                break;
            case 25:
                GLog.d(tag, "stop: CUSTOM_CMD_UP_LEFT");
                ptzController.sendPtzCommand(cameraInfo, 25, 1);
                break;
            case 26:
                GLog.d(tag, "stop: CUSTOM_CMD_UP_RIGHT");
                ptzController.sendPtzCommand(cameraInfo, 26, 1);
                break;
            case 27:
                GLog.d(tag, "stop: CUSTOM_CMD_DOWN_LEFT");
                ptzController.sendPtzCommand(cameraInfo, 27, 1);
                break;
            case 28:
                GLog.d(tag, "stop: CUSTOM_CMD_DOWN_RIGHT");
                ptzController.sendPtzCommand(cameraInfo, 28, 1);
                break;

            default:
                break;
        }

        // The previous direction's stop (argument 1) has already been sent before the new value is
        // stored and its start (argument 0) goes out, so two directions are never driven at once.
        currentDirection = direction;

        // 开始当前方向操作
        switch (currentDirection) {
            case 21:
                GLog.d(tag, "start: CUSTOM_CMD_UP");
                if (arrowView != null) {
                    arrowView.showUpArrow();
                }
                ptzController.sendPtzCommand(cameraInfo, 21, 0);
                break;
            case 22:
                GLog.d(tag, "start: CUSTOM_CMD_DOWN");
                if (arrowView != null) {
                    arrowView.showDownArrow();
                }
                ptzController.sendPtzCommand(cameraInfo, 22, 0);
                break;
            case 23:
                GLog.d(tag, "start: CUSTOM_CMD_LEFT");
                if (arrowView != null) {
                    arrowView.showLeftArrow();
                }
                ptzController.sendPtzCommand(cameraInfo, 23, 0);
                break;
            case 24:
                GLog.d(tag, "start: CUSTOM_CMD_RIGHT");
                if (arrowView != null) {
                    arrowView.showRightArrow();
                }
                ptzController.sendPtzCommand(cameraInfo, 24, 0);
                break;
            case 25:
                GLog.d(tag, "stop: CUSTOM_CMD_UP_LEFT");
                if (arrowView != null) {
                    arrowView.showUpLeftArrow();
                }
                ptzController.sendPtzCommand(cameraInfo, 25, 0);
                break;
            case 26:
                GLog.d(tag, "stop: CUSTOM_CMD_UP_RIGHT");
                if (arrowView != null) {
                    arrowView.showUpRightArrow();
                }
                ptzController.sendPtzCommand(cameraInfo, 26, 0);
                break;
            case 27:
                GLog.d(tag, "stop: CUSTOM_CMD_DOWN_LEFT");
                if (arrowView != null) {
                    arrowView.showDownLeftArrow();
                }
                ptzController.sendPtzCommand(cameraInfo, 27, 0);
                break;
            case 28:
                GLog.d(tag, "stop: CUSTOM_CMD_DOWN_RIGHT");
                if (arrowView != null) {
                    arrowView.showDownRightArrow();
                }
                ptzController.sendPtzCommand(cameraInfo, 28, 0);
                break;
            // Only -1 reaches the reset, so lifting the finger clears the arrow overlay after the
            // stop has been sent.
            default:
                // 停止方向操作时隐藏箭头
                if (currentDirection == -1 && arrowView != null) {
                    arrowView.reset();
                }
                break;
        }
    }
}
