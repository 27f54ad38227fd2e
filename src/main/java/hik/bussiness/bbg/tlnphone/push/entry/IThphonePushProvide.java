package hik.bussiness.bbg.tlnphone.push.entry;

/**
 * The push switch, as other modules reach it through the framework.
 */
public interface IThphonePushProvide {
    boolean getPushStatus();

    void openPush(boolean open);
}
