/*
 * Version-check delegate for HiVersion that fetches the newest release record from the
 * distribution service through Retrofit with a SimpleXML converter. Both lookups send the package
 * name as appID, platform 1 and TextConfig.text as branchSign. They then check the body's status
 * and take the first params entry and its first app info, giving up when any piece is missing. A
 * successful network lookup stores the record's address in downloadUrl, and upgrade opens that
 * address with an ACTION_VIEW intent, so upgrade does nothing until a lookup has succeeded.
 */
package hik.business.bbg.appportal.guide;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.gxlog.GLog;

import hik.common.hi.core.function.version.IHiVersionDelegate;
import hik.common.hi.core.function.version.distribution.DistributionXmlAppInfo;
import hik.common.hi.core.function.version.distribution.DistributionXmlBody;
import hik.common.hi.core.function.version.distribution.DistributionXmlParams;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.common.isms.corewrapper.ssl.SslUtil;

import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * 版本更新 代理实现
 */
public class VersionDelegate implements IHiVersionDelegate {

    /**
     * Holds the address from the last successful network lookup; the empty default makes upgrade
     * do nothing.
     */
    private String downloadUrl = "";
    private VersionApi versionApi;

    public VersionDelegate() {
        // The OkHttp client uses the socket factory and trust manager from SslUtil. The base URL
        // is read from GuideConfig once, here.
        SslUtil.SslParams sslParams = SslUtil.getSslParams();
        OkHttpClient client = new OkHttpClient.Builder()
                .sslSocketFactory(sslParams.sslSocketFactory, sslParams.trustManager)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(GuideConfig.ServerConfig.distributionAddress)
                .client(client)
                .addConverterFactory(SimpleXmlConverterFactory.create()).build();
        versionApi = retrofit.create(VersionApi.class);
    }

    @Override
    public String getLatestVersion() {
        String packageName = HiFrameworkApplication.getInstance().getPackageName();
        Call<DistributionXmlBody> call = versionApi.getAppVersion(packageName, 1, GuideConfig.TextConfig.text);
        DistributionXmlBody body = null;
        try {
            // execute() runs the request synchronously on the calling thread, so this method
            // blocks. On Android's main thread a network call throws, and the catch below turns
            // that into an empty result.
            Response<DistributionXmlBody> response = call.execute();
            body = response.body();
            if (null == body) {
                return "";
            }
            GLog.i("HiMDPDelegate","body.toString()= \n"+body.toString());
            // A non-successful HTTP response gives a null body, which is handled above; here the
            // body's own status field must also equal 200.
            if (body.status != 200) {
                return "";
            }
            List<DistributionXmlParams> params = body.params;
            // Only the first params entry and its first app info are used; any later entries are
            // ignored.
            if (params == null || params.isEmpty() || params.get(0) == null) {
                return "";
            }
            List<DistributionXmlAppInfo> appInfos = params.get(0).appInfos;
            if (appInfos == null || appInfos.isEmpty() || appInfos.get(0) == null) {
                return "";
            }

            DistributionXmlAppInfo info = appInfos.get(0);
            //同步更新downloadUrl
            downloadUrl = info.address;
            GLog.i("HiMDPDelegate","mDownLoadUrl "+downloadUrl);
            GLog.i("HiMDPDelegate","versionName "+info.versionName);
            // The version name is returned as a string, with "" meaning the lookup failed at some
            // step.
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public DistributionXmlAppInfo getLatestVersionInfo() {
        String packageName = HiFrameworkApplication.getInstance().getPackageName();
        // A registered AppInfoProvider takes precedence over the network. downloadUrl is then left
        // untouched, so upgrade opens whatever address an earlier lookup stored, or nothing.
        if(HiModuleManager.getInstance().getNewObjectWithInterface(AppInfoProvider.class)!=null) {
            return HiModuleManager.getInstance().getNewObjectWithInterface(AppInfoProvider.class).getAppInfo(packageName);
        }

        // This follows the same request and checks as getLatestVersion, but it returns the whole
        // record and signals failure with null instead of "".
        Call<DistributionXmlBody> call = versionApi.getAppVersion(packageName, 1, GuideConfig.TextConfig.text);
        DistributionXmlBody body = null;
        try {
            Response<DistributionXmlBody> response = call.execute();
            body = response.body();
            if (null == body) {
                return null;
            }
            GLog.i("HiMDPDelegate","body.toString()= \n"+body.toString());
            if (body.status != 200) {
                return null;
            }
            List<DistributionXmlParams> params = body.params;
            if (params == null || params.isEmpty() || params.get(0) == null) {
                return null;
            }
            List<DistributionXmlAppInfo> appInfos = params.get(0).appInfos;
            if (appInfos == null || appInfos.isEmpty() || appInfos.get(0) == null) {
                return null;
            }

            DistributionXmlAppInfo info = appInfos.get(0);
            //同步更新downloadUrl
            downloadUrl = info.address;
            GLog.i("HiMDPDelegate","mDownLoadUrl "+downloadUrl);
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void upgrade(Context context) {
        // With no stored address, upgrade returns silently and no screen is opened.
        if (!TextUtils.isEmpty(downloadUrl)) {
            Uri uri = Uri.parse(downloadUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }
}
