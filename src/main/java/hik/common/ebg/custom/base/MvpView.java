/*
 * Marker interface with no methods that bounds the view type used by Presenter and the MVP base
 * classes.
 */
package hik.common.ebg.custom.base;

public interface MvpView {

}
