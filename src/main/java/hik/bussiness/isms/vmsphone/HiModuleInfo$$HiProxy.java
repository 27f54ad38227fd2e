/*
 * Reports the module's name and package and builds its menu list, each of three entries pairing a
 * menu key with one image name used twice; it implements the framework's IHiModuleInfoProxy
 * interface.
 */
package hik.bussiness.isms.vmsphone;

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
        // Same name as the moduleName in the delegate's annotation.
        return "b_vmsphone";
    }

    @Override
    public String getModulePackage() {
        return "hik.bussiness.isms.vmsphone";
    }

    /**
     * The preview, playback and picture-query menus of the module.
     */
    @Override
    public List<MenuProxyInfo> getMenuProxyInfoList() {
        // A new list on each call, so a caller may change it without affecting later results.
        List<MenuProxyInfo> arrayList = new ArrayList<>();
        arrayList.add(new MenuProxyInfo("vmsphone_preview", "vmsphone_ic_menu_preview", "vmsphone_ic_menu_preview"));
        arrayList.add(new MenuProxyInfo("vmsphone_replay", "vmsphone_ic_menu_replay", "vmsphone_ic_menu_replay"));
        arrayList.add(new MenuProxyInfo("vmsphone_history_pic", "vmsphone_ic_menu_picture", "vmsphone_ic_menu_picture"));
        return arrayList;
    }
}
