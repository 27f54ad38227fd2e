package hik.business.bbg.appportal.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 读Asset文件工具类
 */
public class AssetUtils2 {
    /**
     * Lines are joined without separators, so line breaks in the asset are lost. On an IOException
     * this returns whatever was read so far, which may be "". The reader is closed before returning.
     */
    public static String readAssetFile(String fileName, Context context) {
        StringBuilder sb = new StringBuilder();

        AssetManager assetManager = context.getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * 获取版本号
     *
     * @return 获取版本号，没有获取到返回空串
     */
    public static String getVersionName(Context context) {
        String versionName = "";

        try {
            versionName = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }

        return versionName;
    }
}
