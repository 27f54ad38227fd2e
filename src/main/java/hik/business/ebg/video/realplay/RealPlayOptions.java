/*
 * Holds settings for real-time playback as public fields with defaults: play starts automatically,
 * sound on, toolbar shown, no channels or cameras; the window index is readable only, fixed at 1.
 */
package hik.business.ebg.video.realplay;

import hik.business.ebg.video.bean.ActionItem;

import java.util.List;

public class RealPlayOptions {
    public boolean autoPlay = true;
    public boolean muted = false;
    public boolean showToolbar = true;
    public int[] channelIds = null;
    public List<ActionItem> cameraList = null;
    public RealplayFragment.RealplayCallback callback;
    public boolean conditionParam;
    private int windowIndex = 1;

    public int getWindowIndex() {
        return windowIndex;
    }
}
