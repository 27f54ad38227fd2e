/*
 * Supplies version info for a package; VersionDelegate uses it instead of its network request.
 */
package hik.business.bbg.appportal.guide;

import hik.common.hi.core.function.version.distribution.DistributionXmlAppInfo;

interface AppInfoProvider {
    DistributionXmlAppInfo getAppInfo(String mPackageName);
}
