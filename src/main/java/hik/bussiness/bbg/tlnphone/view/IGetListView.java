package hik.bussiness.bbg.tlnphone.view;

/**
 * Told one page of a list.
 */
public interface IGetListView<T> {
    void getListSuccess(T result);

    void getListFailed(String error);
}
