package hik.common.hi.framework.modulecompiler.proxy;

import java.util.List;

import hik.common.hi.framework.modulecompiler.info.MenuProxyInfo;

/**
 * Stand-in for the vendor framework's module proxy: a module's name, package and menus.
 */
public interface IHiModuleInfoProxy {
    String getModuleName();

    String getModulePackage();

    List<MenuProxyInfo> getMenuProxyInfoList();
}
