/*
 * Lets a caller listen to a texture view and override only the callbacks it needs. Every method
 * here does nothing.
 */
package hik.business.ebg.video;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

/**
 * A surface texture listener that does nothing; subclasses override what they need.
 */
public class SurfaceTextureAdapter implements TextureView.SurfaceTextureListener {

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the texture view release the surface texture itself once this
        // callback returns.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
