/*
 * Describes the video module to the framework: its name, its package and a menu list with one
 * entry.
 */
package hik.business.ebg.video;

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
        return "b_ebg_video";
    }

    @Override
    public String getModulePackage() {
        return "hik.business.ebg.video";
    }

    @Override
    public List<MenuProxyInfo> getMenuProxyInfoList() {
        // A new list is built on each call. The entry's key equals VideoMenuAction.MENU_REALPLAY,
        // and its two image names match the delegate's module annotation.
        List<MenuProxyInfo> arrayList = new ArrayList<>();
        arrayList.add(new MenuProxyInfo("ebgvideo_realplay", "ebg_video_ic_menu_realplay", "ebg_video_ic_menu_realplay"));
        return arrayList;
    }
}
