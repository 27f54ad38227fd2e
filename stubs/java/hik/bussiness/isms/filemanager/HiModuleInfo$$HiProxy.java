package hik.bussiness.isms.filemanager;

import java.util.ArrayList;
import java.util.List;

import hik.common.hi.framework.modulecompiler.info.MenuProxyInfo;
import hik.common.hi.framework.modulecompiler.proxy.IHiModuleInfoProxy;

/**
 * Stand-in for the vendor file manager module's module info: a module without menus.
 */
public class HiModuleInfo$$HiProxy implements IHiModuleInfoProxy {
    @Override
    public String getModuleName() {
        return "b_isms_filemanager";
    }

    @Override
    public String getModulePackage() {
        return "hik.bussiness.isms.filemanager";
    }

    @Override
    public List<MenuProxyInfo> getMenuProxyInfoList() {
        return new ArrayList<>();
    }
}
