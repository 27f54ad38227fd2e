package hik.bussiness.bbg.tlnphone.push.entry.callback;

/**
 * A module's receiver on the push module's message bus.
 */
public interface ITlnphoneModuleCallBack<T> {
    /**
     * @return true when the module took the message
     */
    boolean receive(String type, T msg);
}
