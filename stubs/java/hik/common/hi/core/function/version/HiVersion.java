package hik.common.hi.core.function.version;

import android.content.Context;

import hik.common.hi.core.function.version.distribution.DistributionXmlAppInfo;

/**
 * Stand-in for the vendor version service: asks the delegate the app sets, while checking is on.
 */
public class HiVersion {

    private static final HiVersion INSTANCE = new HiVersion();

    private IHiVersionDelegate delegate;
    private boolean check;

    public static HiVersion getInstance() {
        return INSTANCE;
    }

    public void setVersionDelegate(IHiVersionDelegate delegate) {
        this.delegate = delegate;
    }

    public void setIsCheck(boolean check) {
        this.check = check;
    }

    public String getLatestVersion() {
        return check && delegate != null ? delegate.getLatestVersion() : null;
    }

    public DistributionXmlAppInfo getLatestVersionInfo() {
        return check && delegate != null ? delegate.getLatestVersionInfo() : null;
    }

    public void upgrade(Context context) {
        if (delegate != null) {
            delegate.upgrade(context);
        }
    }
}
