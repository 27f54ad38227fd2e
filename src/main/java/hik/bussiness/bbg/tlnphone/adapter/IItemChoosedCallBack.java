package hik.bussiness.bbg.tlnphone.adapter;

/**
 * Told when the user checks or unchecks a row.
 */
public interface IItemChoosedCallBack {
    void onItemChecked(Object item, boolean checked);
}
