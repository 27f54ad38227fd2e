/*
 * Describes the module to the framework: its name, its package and the menus it offers, each menu
 * given as a key, an icon name and a tab selector name.
 */
package hik.bussiness.bbg.tlnphone;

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
        // Same module name as in the delegate's HiModuleAnnotation.
        return "b-bbg-tlnphone";
    }

    @Override
    public String getModulePackage() {
        return "hik.bussiness.bbg.tlnphone";
    }

    /**
     * The to-do list (the module annotation's menu), the message list and the alarm list.
     */
    @Override
    public List<MenuProxyInfo> getMenuProxyInfoList() {
        // A fresh list is built on every call, so a caller that changes it does not change later
        // results.
        List<MenuProxyInfo> arrayList = new ArrayList<>();
        arrayList.add(new MenuProxyInfo("tlnphone_todo_list", "bbg_tlnphone_ic_menu_todo", "bbg_tlnphone_selector_tab_todo"));
        arrayList.add(new MenuProxyInfo("tlnphone_message_center", "bbg_tlnphone_ic_menu_message", "bbg_tlnphone_selector_tab_message"));
        arrayList.add(new MenuProxyInfo("tlnphone_alarm_message", "bbg_tlnphone_ic_menu_alarm", "bbg_tlnphone_selector_tab_alarm"));
        return arrayList;
    }
}
