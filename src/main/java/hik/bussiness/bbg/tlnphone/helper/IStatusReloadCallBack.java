package hik.bussiness.bbg.tlnphone.helper;

/**
 * Told when the user taps the error view to load again.
 */
public interface IStatusReloadCallBack {
    void reloadClick();
}
