package hik.common.isms.basic.base;

/**
 * Stand-in for the vendor ISMS MVP view base: a view is handed its presenter.
 */
public interface BaseView<T> {

    void setPresenter(T presenter);
}
