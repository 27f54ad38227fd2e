/*
 * Looks up the base addresses of two backend services ("tlnc" and "els"), stores each in the
 * UserInfo singleton and points the matching data source at it. For "tlnc" it also fetches the
 * component version and forwards it to two module API paths. Each method blocks the calling thread
 * on blockingGet until the lookup ends. On any exception the stored address falls back to a
 * loopback URL, and the catch block leaves the data source's base URL unchanged.
 */
package hik.bussiness.bbg.tlnphone.task;

import hik.business.bbg.publicbiz.service.ServiceAddressManager;
import hik.bussiness.bbg.tlnphone.UserInfo;
import hik.common.bbg.tlnphone_net.tlnphone.impl.TlnphoneAlarmMessageDataSource;
import hik.common.bbg.tlnphone_net.tlnphone.impl.TlnphoneDataSource;
import hik.common.bbg.tlnphone_net.utils.Logger;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.framework.manager.HiModuleManager;

import java.net.URL;

/**
 * 描述：获取服务器地址
 */
public class QueryAddressTask
{
    private static String mLoginProtocol;
    /**
     * tlnc 服务地址
     * 服务名：tlnc
     */
    public static void queryTlncUrl()
    {
        try
        {
            //地址
            String tlncUrl = ServiceAddressManager.getInstance().getServiceUrl("tlnc", "tlncweb").blockingGet();
            // Serves as a format check: a malformed address throws here, which jumps to the
            // fallback before anything is stored.
            URL url = new URL(tlncUrl);
            UserInfo.getInstance().setTlncUrl(tlncUrl);
            if (UserInfo.getInstance().getTlncUrl() != null)
            {
                TlnphoneDataSource.getInstance().setBaseUrl(UserInfo.getInstance().getTlncUrl());
            }
            //版本号
            String version = HiCoreServerClient.getInstance().queryService("tlnc", "tlncweb").getComponentVersion();
            UserInfo.getInstance().setTlncVersion(version);
            // Hands the same version string to the two module API paths.
            HiModuleManager.getInstance().callComponentAPI("/tlnphone/todo_version", UserInfo.getInstance().getTlncVersion());
            HiModuleManager.getInstance().callComponentAPI("/tlnphone/message_version", UserInfo.getInstance().getTlncVersion());
            Logger.d("QueryAddressTask", "tlnc 服务版本 : " + version);
            Logger.d("QueryAddressTask", "tlnc 服务器地址 : " + tlncUrl);
        }
        catch (Exception e)
        {
            // Loopback fallback that ends with a slash, like the real base, so callers that append
            // relative paths still build a well-formed URL.
            UserInfo.getInstance().setTlncUrl("http://127.0.0.1/tlnc/");
            Logger.e("QueryAddressTask", "tlnc 服务器地址 : 寻址失败");
        }
    }

    /**
     * 告警服务地址
     * 服务名：els
     */
    public static void queryElsUrl()
    {
        try
        {
            //地址
            String tlncUrl = ServiceAddressManager.getInstance().getServiceUrl("els", "elsweb").blockingGet();
            // The same format check as in queryTlncUrl; a bad "els" address throws before UserInfo
            // is touched.
            URL url = new URL(tlncUrl);
            UserInfo.getInstance().setElsUrl(tlncUrl);
            if (UserInfo.getInstance().getElsUrl() != null)
            {
                TlnphoneAlarmMessageDataSource.getInstance().setBaseUrl(UserInfo.getInstance().getElsUrl());
            }
            Logger.d("QueryAddressTask", "els 服务器地址 : " + tlncUrl);
        }
        catch (Exception e)
        {
            // Only UserInfo gets the fallback here; the alarm data source keeps whatever base URL
            // it had before.
            UserInfo.getInstance().setElsUrl("http://127.0.0.1/els/");
            Logger.e("QueryAddressTask", "els 服务器地址 : 寻址失败");
        }
    }

}
