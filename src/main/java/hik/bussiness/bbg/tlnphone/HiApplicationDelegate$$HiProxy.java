/*
 * Returns, as a string, the fully qualified name of the module's application delegate class,
 * TlnphoneApplicationDelegate.
 */
package hik.bussiness.bbg.tlnphone;

import hik.common.hi.framework.modulecompiler.proxy.IHiApplicationDelegateProxy;

/**
 * 该类为HiModuleCompiler自动生成，请勿修改
 */
public class HiApplicationDelegate$$HiProxy implements IHiApplicationDelegateProxy {
    @Override
    public String getCanonicalName() {
        return "hik.bussiness.bbg.tlnphone.TlnphoneApplicationDelegate";
    }
}
