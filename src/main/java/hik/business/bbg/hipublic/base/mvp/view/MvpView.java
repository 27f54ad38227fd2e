package hik.business.bbg.hipublic.base.mvp.view;

/**
 * Marker for the views that presenters drive.
 */
public interface MvpView {
}
