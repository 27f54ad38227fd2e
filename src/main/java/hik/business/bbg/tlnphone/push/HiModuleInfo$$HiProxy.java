/*
 * Reports the push module's name and package to the module framework, together with an empty menu
 * list.
 */
package hik.business.bbg.tlnphone.push;

import hik.common.hi.framework.modulecompiler.info.MenuProxyInfo;
import hik.common.hi.framework.modulecompiler.proxy.IHiModuleInfoProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类为HiModuleCompiler自动生成，请勿修改
 */
public class HiModuleInfo$$HiProxy implements IHiModuleInfoProxy {
    @Override
    public String getModuleName() {
        return "b-bbg-tlnphone-push";
    }

    @Override
    public String getModulePackage() {
        return "hik.business.bbg.tlnphone.push";
    }

    /**
     * The push module has no menu.
     */
    @Override
    public List<MenuProxyInfo> getMenuProxyInfoList() {
        // A new empty list on each call, so a caller that adds to it changes no shared state.
        return new ArrayList<>();
    }
}
