package hik.business.ebg.video;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.qmuiteam.qmui.widget.QMUIEmptyView;

import hik.business.ebg.video.bean.CameraInfo;
import hik.common.isms.player.bean.StreamType;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

/**
 * Helpers of the video screens: the empty view's states and the player's resource of a camera.
 */
public final class VideoUtils {

    private VideoUtils() {
    }

    /**
     * Shows the text with an icon above it, placed at (left, top) and sized width × height pixels.
     */
    public static void showEmptyView(QMUIEmptyView emptyView, String text, @DrawableRes int icon,
                                     int left, int top, int width, int height) {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.show(false, text, null, null, null);
        TextView title = emptyView.findViewById(com.qmuiteam.qmui.R.id.empty_view_title);
        Drawable drawable = ContextCompat.getDrawable(emptyView.getContext(), icon);
        if (title != null && drawable != null) {
            drawable.setBounds(left, top, left + width, top + height);
            title.setCompoundDrawables(null, drawable, null, null);
        }
    }

    /**
     * Shows the text, with the spinner while loading.
     */
    public static void showEmptyView(QMUIEmptyView emptyView, String text, boolean loading) {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.show(loading, text, null, null, null);
        TextView title = emptyView.findViewById(com.qmuiteam.qmui.R.id.empty_view_title);
        if (title != null) {
            title.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * The text of a stream quality.
     */
    @StringRes
    public static int qualityTextId(StreamType type) {
        switch (type) {
            case MAIN_STREAM_HIGH:
                return R.string.ebg_video_quality_high;
            case SUB_STREAM_FLUENT:
                return R.string.ebg_video_quality_fluent;
            case MAIN_STREAM_SUPER:
                return R.string.ebg_video_quality_super;
            default:
                return R.string.ebg_video_quality_standard;
        }
    }

    /**
     * The resource the player plays for the camera.
     */
    public static ResourceBean toResourceBean(CameraInfo cameraInfo) {
        ResourceBean bean = new ResourceBean();
        bean.setIndexCode(cameraInfo.getCameraUuid());
        bean.setName(cameraInfo.getCameraName());
        bean.setDecodeTag(cameraInfo.getDecodeTag());
        bean.setTransType(cameraInfo.getTransType());
        bean.setOnlineStatus(cameraInfo.getOnlineStatus());
        return bean;
    }
}
