/*
 * Contract for binding a view to a presenter, which the MVP base classes attach in onCreate and
 * detach in onDestroy.
 */
package hik.common.ebg.custom.base;

public interface Presenter<V extends MvpView> {

    void attachView(V view);

    void detachView();
}
