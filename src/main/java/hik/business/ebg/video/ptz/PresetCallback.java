package hik.business.ebg.video.ptz;

import java.util.List;

import hik.business.ebg.video.widget.PresetView;

/**
 * Told when a preset command succeeded, with the camera's presets after it.
 */
public interface PresetCallback {

    void onSuccess(List<PresetView.PresetPoint> presetPoints);
}
