/*
 * Tells the Hi framework which class is this module's application delegate, by returning its fully
 * qualified name.
 */
package hik.business.ifnphone;

import hik.common.hi.framework.modulecompiler.proxy.IHiApplicationDelegateProxy;

/**
 * 该类为HiModuleCompiler自动生成，请勿修改
 */
public class HiApplicationDelegate$$HiProxy implements IHiApplicationDelegateProxy {
    @Override
    public String getCanonicalName() {
        return "hik.business.ifnphone.IFNApplicationDelegate";
    }
}
