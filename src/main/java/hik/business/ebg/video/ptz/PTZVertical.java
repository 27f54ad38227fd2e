/*
 * A bottom panel fragment for camera control: the direction pad, focus, zoom and preset subviews
 * all send their commands through the PTZCommander the host supplies. Three buttons switch a
 * ViewAnimator between the FocusView, ZoomView and PresetView children; setViewAnimator records
 * which child index holds each one and wires their listeners. Preset edits are checked here first,
 * then handed to PTZCommander, whose callback writes the resulting list back into the PresetView.
 * The host has to call setViewAnimator, setArrowView, setPTZCommander and setCameraInfo before the
 * user touches the panel, because the click handlers use viewAnimator directly. show3 and
 * hidePanel show and hide this fragment without removing it.
 */
package hik.business.ebg.video.ptz;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ViewAnimator;

import androidx.annotation.IdRes;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import hik.business.ebg.video.R;
import hik.business.ebg.video.VideoBaseFragment;
import hik.business.ebg.video.bean.CameraInfo;
import hik.business.ebg.video.widget.ArrowView;
import hik.business.ebg.video.widget.FocusView;
import hik.business.ebg.video.widget.PTZView;
import hik.business.ebg.video.widget.PresetView;
import hik.business.ebg.video.widget.ZoomView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PTZVertical extends VideoBaseFragment {

    private CameraInfo cameraInfo;
    private PTZCommander ptzCommander;
    /**
     * The button whose subview was last chosen; it stays set while the panel is hidden, so show3
     * can reopen the same subview.
     */
    private View selectedView;

    private ViewAnimator viewAnimator;
    private View closeButton;
    private View focusButton;
    private View zoomButton;
    private View presetButton;

    private ArrowView arrowView;

    /**
     * Maps the simple class names of FocusView, ZoomView and PresetView to their child index in
     * viewAnimator; it is filled only by setViewAnimator.
     */
    private Map<String, Integer> viewIndexMap = new HashMap<>(3);


    @Override
    protected int getLayoutId() {
        return R.layout.ebg_video_ptz_control_vertical;
    }

    @Override
    protected void initView2(View view) {
        closeButton = view.findViewById(R.id.ptz_close_btn);
        closeButton.setOnClickListener(view1 -> PTZVertical.this.hidePanel(view1));

        focusButton = view.findViewById(R.id.iv_ptz_vert_focus);
        focusButton.setOnClickListener(view1 -> PTZVertical.this.switchPTZView(view1));
        zoomButton = view.findViewById(R.id.iv_ptz_vert_zoom);
        zoomButton.setOnClickListener(view1 -> PTZVertical.this.switchPTZView(view1));
        presetButton = view.findViewById(R.id.iv_ptz_vert_preset);
        presetButton.setOnClickListener(view1 -> PTZVertical.this.switchPTZView(view1));

        PTZView ptzView = view.findViewById(R.id.ptz_controller);
        ptzView.setSupportEightDirection(true);
        ptzView.setOnDirectionChangeListener((newDirection, oldDirection) -> PTZVertical.this.onDirectionChanged(newDirection, oldDirection));

        // Does nothing unless setViewAnimator and setPTZCommander have already run, because
        // refreshPresetPoints returns early when the preset index or the commander is missing.
        refreshPresetPoints();
    }

    /**
     * Hides the subview, then hides this fragment through the parent fragment's child manager, or
     * else through the activity's manager. This should be the same manager show3 was given, or the
     * hide transaction would not apply to this fragment.
     */
    private void hidePanel(View view) {

        if (viewAnimator.getVisibility() == View.VISIBLE)
            viewAnimator.setVisibility(View.GONE);
        FragmentTransaction transaction;
        if (getParentFragment() != null)
            transaction = getParentFragment().getChildFragmentManager().beginTransaction();
        else
            transaction = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
        // hide rather than remove keeps the fragment and its selectedView, so a later show3 can
        // restore the chosen subview.
        transaction.setCustomAnimations(0, R.anim.ebg_video_slide_out_bottom)
                .hide(this)
                .commit();
    }


    // Stops the command of the previous direction (action 1) and starts the new one (action 0)
    private void onDirectionChanged(PTZView.Direction newDirection, PTZView.Direction oldDirection) {

        // Stops the previous direction first, so only one movement command runs at a time. CENTER
        // has no case here, so nothing is stopped when a move starts from rest.
        if (ptzCommander != null) {
            switch (oldDirection) {
                case LEFT:
                    ptzCommander.sendPtzCommand(cameraInfo, 23, 1);
                    break;
                case TOP:
                    ptzCommander.sendPtzCommand(cameraInfo, 21, 1);
                    break;
                case RIGHT:
                    ptzCommander.sendPtzCommand(cameraInfo, 24, 1);
                    break;
                case BOTTOM:
                    ptzCommander.sendPtzCommand(cameraInfo, 22, 1);
                    break;
                case LEFT_TOP:
                    // 左上
                    ptzCommander.sendPtzCommand(cameraInfo, 25, 1);
                    break;
                case RIGHT_TOP:
                    // 右上
                    ptzCommander.sendPtzCommand(cameraInfo, 26, 1);
                    break;
                case RIGHT_BOTTOM:
                    // 右下
                    ptzCommander.sendPtzCommand(cameraInfo, 28, 1);
                    break;
                case LEFT_BOTTOM:
                    // 左下
                    ptzCommander.sendPtzCommand(cameraInfo, 27, 1);
                    break;
            }

        }

        // Starts the new direction and draws its arrow. CENTER only resets the arrow, because the
        // stop was already sent above. For example, a drag from LEFT to TOP sends (23, 1) and then
        // (21, 0); releasing from TOP to CENTER sends only (21, 1).
        switch (newDirection) {
            case LEFT:
                if (arrowView != null)
                    arrowView.showLeftArrow();
                if (ptzCommander != null)
                    ptzCommander.sendPtzCommand(cameraInfo, 23, 0);
                break;
            case TOP:
                if (arrowView != null)
                    arrowView.showUpArrow();
                if (ptzCommander != null)
                    ptzCommander.sendPtzCommand(cameraInfo, 21, 0);
                break;
            case RIGHT:
                if (arrowView != null)
                    arrowView.showRightArrow();
                if (ptzCommander != null)
                    ptzCommander.sendPtzCommand(cameraInfo, 24, 0);
                break;
            case BOTTOM:
                if (arrowView != null)
                    arrowView.showDownArrow();
                if (ptzCommander != null)
                    ptzCommander.sendPtzCommand(cameraInfo, 22, 0);
                break;

            case LEFT_TOP:
                if (arrowView != null)
                    arrowView.showUpLeftArrow();
                if (ptzCommander != null)
                    ptzCommander.sendPtzCommand(cameraInfo, 25, 0);
                break;
            case RIGHT_TOP:
                if (arrowView != null)
                    arrowView.showUpRightArrow();
                if (ptzCommander != null)
                    ptzCommander.sendPtzCommand(cameraInfo, 26, 0);
                break;
            case RIGHT_BOTTOM:
                if (arrowView != null)
                    arrowView.showDownRightArrow();
                if (ptzCommander != null)
                    ptzCommander.sendPtzCommand(cameraInfo, 28, 0);
                break;
            case LEFT_BOTTOM:
                if (arrowView != null)
                    arrowView.showDownLeftArrow();
                if (ptzCommander != null)
                    ptzCommander.sendPtzCommand(cameraInfo, 27, 0);
                break;
            case CENTER:
                if (arrowView != null)
                    arrowView.reset();
                break;
        }


    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && getView() != null) {
            focusButton.setEnabled(ptzCommander != null);
            zoomButton.setEnabled(ptzCommander != null);
            presetButton.setEnabled(ptzCommander != null);

            refreshPresetPoints();
        }
    }

    /**
     * Fills the PresetView from the commander's cached list for the current camera only when the
     * view's list is empty, so it does not overwrite a list the view already shows.
     */
    private void refreshPresetPoints() {
        Integer viewIndex = viewIndexMap.get(PresetView.class.getSimpleName());
        if (viewIndex == null || ptzCommander == null)
            return;
        View view = viewAnimator.getChildAt(viewIndex);
        if (view instanceof PresetView) {
            PresetView presetView = ((PresetView) view);
            if (presetView.getPresetPoints().isEmpty()) {
                List<PresetView.PresetPoint> presetPoints = ptzCommander.getPresetPoints(cameraInfo);
                presetView.setPresetPoints(presetPoints);
            }
        }
    }


    //---------------------------------------- PTZ Panel start ----------------------------------------

    public void setCameraInfo(CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    public void setPTZCommander(PTZCommander ptzCommander) {
        this.ptzCommander = ptzCommander;
    }

    public void setArrowView(ArrowView arrowView) {
        this.arrowView = arrowView;
        // Clears any arrow left over from an earlier direction.
        this.arrowView.reset();
    }

    /**
     * Scans the children once, records the index of each known subview and attaches its listener.
     * The listeners turn isStart true into action 0 and false into action 1, the same start and
     * stop convention the direction pad uses. The animator stays hidden until a button selects a
     * subview.
     */
    public void setViewAnimator(ViewAnimator viewAnimator) {
        this.viewAnimator = viewAnimator;
        for (int i = 0; i < this.viewAnimator.getChildCount(); i++) {
            View view = this.viewAnimator.getChildAt(i);
            if (view instanceof FocusView) {
                viewIndexMap.put(FocusView.class.getSimpleName(), i);
                ((FocusView) view).setFocusAction(new FocusView.FocusActionListener() {
                    @Override
                    public void onFocusFar(boolean isStart) {
                        if (ptzCommander != null)
                            ptzCommander.sendPtzCommand(cameraInfo, 14, isStart ? 0 : 1);
                    }

                    @Override
                    public void onFocusNear(boolean isStart) {
                        if (ptzCommander != null)
                            ptzCommander.sendPtzCommand(cameraInfo, 13, isStart ? 0 : 1);
                    }
                });
            }
            if (view instanceof ZoomView) {
                viewIndexMap.put(ZoomView.class.getSimpleName(), i);
                ((ZoomView) view).setZoomAction(new ZoomView.ZoomActionListener() {
                    @Override
                    public void onZoomOut(boolean isStart) {
                        // 缩小
                        if (ptzCommander != null)
                            ptzCommander.sendPtzCommand(cameraInfo, 12, isStart ? 0 : 1);
                    }

                    @Override
                    public void onZoomIn(boolean isStart) {
                        // 放大
                        if (ptzCommander != null)
                            ptzCommander.sendPtzCommand(cameraInfo, 11, isStart ? 0 : 1);
                    }
                });
            }
            if (view instanceof PresetView) {
                viewIndexMap.put(PresetView.class.getSimpleName(), i);
                ((PresetView) view).setOnPresetAddListener(preset -> onAddPreset((PresetView) view, preset))
                        .setOnPresetClearListener(preset -> onDeletePreset((PresetView) view, preset))
                        .setOnPresetEditListener(preset -> onModifyPreset((PresetView) view, preset))
                        .setOnPresetInvokeListener(preset -> onSavePreset((PresetView) view, preset));
            }
        }
        // Hidden until switchPTZView shows it.
        this.viewAnimator.setVisibility(View.GONE);
    }

    /**
     * Checks run in a fixed order: an empty name, a name over 32 characters, a name already in the
     * view's list, then a missing commander. The first check that fails shows its toast and stops.
     * For example, a 33-character name is rejected, while a new 32-character name reaches
     * addPreset.
     */
    private void onAddPreset(PresetView view, PresetView.PresetPoint preset) {
        if (preset == null || TextUtils.isEmpty(preset.getName())) {
            showToast(R.string.ebg_video_error_preset_name_null);
            return;
        }

        if (preset.getName().length() > 32) {
            showToast(R.string.ebg_video_error_preset_name_over_32);
            return;
        }
        List<PresetView.PresetPoint> presetList = view.getPresetPoints();
        boolean isExist = false;
        for (PresetView.PresetPoint p : presetList) {
            if (TextUtils.equals(p.getName(), preset.getName())) {
                isExist = true;
                break;
            }
        }
        if (isExist) {
            showToastSafely(getString(R.string.ebg_video_duplicate_preset_name));
            return;
        }
        if (ptzCommander == null) {
            showToast(R.string.ebg_video_error_ptz_controller_null);
            return;
        }
        // The view is updated only if the camera accepted the set command, because addPreset calls
        // back only then.
        ptzCommander.addPreset(cameraInfo, preset, view::setPresetPoints);
    }

    /**
     * Asks the camera to go to the preset; only a null preset or a missing commander is rejected,
     * and the name is not checked.
     */
    private void onSavePreset(PresetView view, PresetView.PresetPoint preset) {
        if (preset == null) {
            showToast(R.string.ebg_video_error_preset_name_null);
            return;
        }

        if (ptzCommander == null) {
            showToast(R.string.ebg_video_error_ptz_controller_null);
            return;
        }

        // The callback ignores the list because going to a preset changes no stored data.
        ptzCommander.savePreset(cameraInfo, preset, presetPoints -> {
            // The list stays; the camera moves to the preset
        });

    }

    private void onModifyPreset(PresetView view, PresetView.PresetPoint preset) {
        if (preset == null) {
            showToast(R.string.ebg_video_error_preset_name_null);
            return;
        }

        if (preset.getName().length() > 32) {
            showToast(R.string.ebg_video_error_preset_name_over_32);
            return;
        }

        // The check covers every name in the list, including the entry being edited, so saving a
        // preset under its current name also counts as a duplicate.
        List<PresetView.PresetPoint> presetList = view.getPresetPoints();
        for (PresetView.PresetPoint p : presetList) {
            // A matching existing name shows the duplicate-name toast and returns without calling
            // updatePreset.
            if (TextUtils.equals(p.getName(), preset.getName())) {
                showToastSafely(getString(R.string.ebg_video_duplicate_preset_name));
                return;
            }
        }

        if (ptzCommander == null) {
            showToast(R.string.ebg_video_error_ptz_controller_null);
            return;
        }

        // Updates only the cached list, so this works even when the player is not playing.
        ptzCommander.updatePreset(cameraInfo, preset, view::setPresetPoints);

    }

    /**
     * Clears the preset on the camera; the entry leaves the view only if the camera accepts the
     * command.
     */
    private void onDeletePreset(PresetView view, PresetView.PresetPoint preset) {
        if (preset == null) {
            showToast(R.string.ebg_video_error_preset_name_null);
            return;
        }

        if (ptzCommander == null) {
            showToast(R.string.ebg_video_error_ptz_controller_null);
            return;
        }

        ptzCommander.deletePreset(cameraInfo, preset, view::setPresetPoints);
    }

    //---------------------------------------- PTZ Panel end ----------------------------------------

    public void show3(FragmentManager fm, @IdRes int id) {
        // The fragment is added only if none is found under the class-name tag, since adding the
        // same fragment twice to a manager throws. Later calls only show it again.
        FragmentTransaction transaction = fm.beginTransaction();
        if (fm.findFragmentByTag(getClass().getName()) == null) {
            transaction.add(id, this, getClass().getName());
        }
        transaction.setCustomAnimations(R.anim.ebg_video_slide_in_bottom, 0).show(this).commit();
        // hidePanel hides the animator but leaves the button selected. Setting selectedView to
        // null first makes switchPTZView treat that button as a new choice, so it shows the
        // animator and the same child again.
        if (selectedView != null && selectedView.isSelected()) {
            View temp = selectedView;
            selectedView = null;
            switchPTZView(temp);
        }
    }

    public void dismiss() {
        // Goes through the close button's click handler so the panel is hidden exactly as
        // hidePanel does; it does nothing while the fragment is not visible.
        if (isVisible()) {
            closeButton.performClick();
        }
    }

    private void switchPTZView(View view) {

        // A different button deselects the old one, selects the new one, shows the animator and
        // displays the matching child. If that subview was never found, only an error is logged,
        // and the button stays selected with the animator showing its previous child.
        if (selectedView != view) {
            if (viewAnimator.getVisibility() != View.VISIBLE) {
                viewAnimator.setVisibility(View.VISIBLE);
            }
            // 上一个聚焦按钮取消
            if (selectedView != null) {
                selectedView.setSelected(false);
            }

            view.setSelected(true);
            selectedView = view;

            if (selectedView == focusButton) { // 聚焦按钮
                Integer focusIndex = viewIndexMap.get(FocusView.class.getSimpleName());
                if (focusIndex == null) {
                    Log.e(tag, "switchPTZViews: 没有发现FocusView，请检查布局中有没有添加");
                    return;
                }
                viewAnimator.setDisplayedChild(focusIndex);
            } else if (selectedView == zoomButton) { // 变倍按钮
                Integer zoomIndex = viewIndexMap.get(ZoomView.class.getSimpleName());
                if (zoomIndex == null) {
                    Log.e(tag, "switchPTZViews: 没有发现ZoomView，请检查布局中有没有添加");
                    return;
                }
                viewAnimator.setDisplayedChild(zoomIndex);
            } else if (selectedView == presetButton) { // 预置点按钮
                Integer presetIndex = viewIndexMap.get(PresetView.class.getSimpleName());
                if (presetIndex == null) {
                    Log.e(tag, "switchPTZViews: 没有发现PresetView，请检查布局中有没有添加");
                    return;
                }
                viewAnimator.setDisplayedChild(presetIndex);

            }
        } else {
            // Tapping the selected button again toggles both its selection and the animator. For
            // example, zoom, then zoom again hides the panel, and a third tap shows it again.
            if (selectedView.isSelected()) {
                selectedView.setSelected(false);
                viewAnimator.setVisibility(View.GONE);
            } else {
                selectedView.setSelected(true);
                viewAnimator.setVisibility(View.VISIBLE);
            }
        }

    }
}
