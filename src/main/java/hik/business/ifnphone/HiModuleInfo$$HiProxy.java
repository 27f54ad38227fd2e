/*
 * Supplies the Hi framework with this module's name, its package and one menu entry. These values
 * match the HiModuleAnnotation on IFNApplicationDelegate.
 */
package hik.business.ifnphone;

import hik.common.hi.framework.modulecompiler.info.MenuProxyInfo;
import hik.common.hi.framework.modulecompiler.proxy.IHiModuleInfoProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类为HiModuleCompiler自动生成，请勿修改
 */
public class HiModuleInfo$$HiProxy implements IHiModuleInfoProxy {
    /**
     * 获取模块名
     *
     * @return 模块名
     */
    @Override
    public String getModuleName() {
        return "b_ifnphone";
    }

    /**
     * 获取模块包名
     *
     * @return 模块包名
     */
    @Override
    public String getModulePackage() {
        return "hik.business.ifnphone";
    }

    @Override
    public List<MenuProxyInfo> getMenuProxyInfoList() {
        List<MenuProxyInfo> arrayList = new ArrayList<>();
        // The arguments are the menu key, menu icon and tab selector names, the same three as the
        // annotation.
        arrayList.add(new MenuProxyInfo("ifnphone_ifncustomer", "ifnphone_ic_menu_customer", "ifnphone_selector_tab_customer"));
        return arrayList;
    }
}
