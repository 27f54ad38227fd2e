package hik.bussiness.isms.filemanager;

import hik.common.hi.framework.modulecompiler.proxy.IHiApplicationDelegateProxy;

/**
 * Stand-in for the vendor file manager module's delegate proxy.
 */
public class HiApplicationDelegate$$HiProxy implements IHiApplicationDelegateProxy {
    @Override
    public String getCanonicalName() {
        return "hik.bussiness.isms.filemanager.FileManagerDelegate";
    }
}
