package hik.common.hi.core.function.version;

import android.content.Context;

import hik.common.hi.core.function.version.distribution.DistributionXmlAppInfo;

/**
 * Stand-in for the vendor version service's delegate: where the app's newest version comes from.
 */
public interface IHiVersionDelegate {
    String getLatestVersion();

    DistributionXmlAppInfo getLatestVersionInfo();

    void upgrade(Context context);
}
