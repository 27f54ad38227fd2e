package hik.bussiness.bbg.tlnphone.helper;

/**
 * Shared by the message center's list fragments, which keep for themselves whether the user sees
 * them.
 */
public class FragmentIsShowUserHelper {

    private static final FragmentIsShowUserHelper INSTANCE = new FragmentIsShowUserHelper();

    private FragmentIsShowUserHelper() {
    }

    public static FragmentIsShowUserHelper getInstance() {
        return INSTANCE;
    }
}
