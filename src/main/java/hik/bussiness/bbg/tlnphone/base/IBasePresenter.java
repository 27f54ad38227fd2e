package hik.bussiness.bbg.tlnphone.base;

/**
 * A screen's presenter: started with its screen, given the view it answers, and destroyed with it.
 */
public interface IBasePresenter<V> {
    void onStart();

    void onDestroy();

    void setView(V view);
}
