package hik.common.isms.vmslogic.player;

import android.graphics.SurfaceTexture;

/**
 * Stand-in for the vendor video logic's live-view contract: the window a player draws into.
 */
public interface PreviewWindowContract {

    interface PreviewView {
        void setPresenter(PreviewPresenter presenter);

        boolean isTextureAvailable();

        SurfaceTexture getSurfaceTexture();
    }

    interface PreviewPresenter {
    }
}
