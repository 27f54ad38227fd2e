/*
 * Gives the module framework the fully qualified name of the push module's application delegate,
 * as a string.
 */
package hik.business.bbg.tlnphone.push;

import hik.common.hi.framework.modulecompiler.proxy.IHiApplicationDelegateProxy;

/**
 * 该类为HiModuleCompiler自动生成，请勿修改
 */
public class HiApplicationDelegate$$HiProxy implements IHiApplicationDelegateProxy {
    @Override
    public String getCanonicalName() {
        return "hik.business.bbg.tlnphone.push.TlnphonePushDelegate";
    }
}
