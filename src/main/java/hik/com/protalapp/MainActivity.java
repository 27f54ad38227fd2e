/*
 * Works only as a launch step. It sets up shared libraries and global settings with the
 * application instance, then starts SplashActivity and finishes itself, so it does not stay on the
 * back stack. The static block runs once when the class loads, before any onCreate. initConfig
 * writes static fields on GuideConfig and TlnphoneConfig and settings on the host singleton, and
 * it runs before startActivity so those values are in place when the splash screen opens.
 */
package hik.com.protalapp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ToastUtils;
import com.gxlog.GLog;

import hik.business.bbg.appportal.util.AssetUtils2;
import hik.business.bbg.appportal.guide.SplashActivity;
import hik.business.bbg.appportal.guide.GuideConfig;
import hik.business.bbg.appportal.implentry.host.TheHostSetting;
import hik.business.bbg.hipublic.base.BaseActivity;
import hik.common.bbg.tlnphone_net.utils.TlnphoneConfig;
import hik.common.hi.core.function.media.manager.HiMediaManager;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.isms.player.ISMSPlayerLib;

import org.litepal.LitePal;

public class MainActivity extends BaseActivity {

    static {
        GLog.getInstance().enableConsoleLogger(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The application instance outlives this activity, which finishes at the end of onCreate.
        Utils.init(HiFrameworkApplication.getInstance());
        // 初始化LitePal数据库
        LitePal.initialize(HiFrameworkApplication.getInstance());
        ISMSPlayerLib.init(true);
        // 设置默认背景色
        ToastUtils.getDefaultMaker().setBgColor(Color.parseColor("#99000000"));
        // 设置默认文本色
        ToastUtils.getDefaultMaker().setTextColor(Color.parseColor("#ffffff"));
        ISMSPlayerLib.setPrintEZ(true);
        HiMediaManager.getInstance().init(HiFrameworkApplication.getInstance());
        initConfig();
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }


    private void initConfig() {
        GuideConfig.loadingBg = R.mipmap.app_start_loading;
        // 引导页图片
        GuideConfig.guidePages = new int[]{

        };
        // 引擎是否允许打印log
        TlnphoneConfig.isAllowLogcat = true;
        // 待办消息是否隐藏详情(请求验证码隐藏验证码)
        TlnphoneConfig.isHideTodoMsgDetails = true;
        // 设置启动图标
        GuideConfig.launcherIcon = R.mipmap.ic_launcher;
        // 设置推送渠道名称
        GuideConfig.channelName = "智慧网点管理平台";
        // 设置视频loading获取模式
        GuideConfig.LoginModeConfig.modeMap.put("vmsphone_preview", GuideConfig.LoginModeConfig.modeFirst);
        GuideConfig.LoginModeConfig.modeMap.put("vmsphone_replay", GuideConfig.LoginModeConfig.modeFirst);
        // 设置服务应用参数
        GuideConfig.ServerConfig.platform = "V" +  AssetUtils2.getVersionName(this) + "_20200310";
        GuideConfig.ServerConfig.appId = "EXAMPLECORP ";
        GuideConfig.ServerConfig.appSecret = "智慧网点管理平台";
        GuideConfig.ServerConfig.branchSign = "Demo Branch-Portal";
        // 设置版权信息
        TheHostSetting.getInstance().setCopyright("©2020示例科技有限公司版权所有");
    }

}
