package hik.bussiness.bbg.tlnphone.base;

/**
 * A screen's content layout and the work it does once its views are set up.
 */
public interface ILifecycler {
    int initLayout();

    void todo();
}
