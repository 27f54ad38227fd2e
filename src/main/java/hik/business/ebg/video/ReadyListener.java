package hik.business.ebg.video;

/**
 * Told when a video screen has made its views and player and can take a camera.
 */
public interface ReadyListener {
    void onReady();
}
