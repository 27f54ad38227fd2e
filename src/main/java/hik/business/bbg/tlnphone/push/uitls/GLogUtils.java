/*
 * Starts file logging under the name "tlnphone" only if WRITE_EXTERNAL_STORAGE is already granted;
 * otherwise init does nothing and does not ask for the permission.
 */
package hik.business.bbg.tlnphone.push.uitls;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import hik.common.bbg.tlnphone_net.utils.LogUtil;

/**
 * 日志工具类
 */
public class GLogUtils {

  public static void init(Context context) {
    //如果有权限
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        == PackageManager.PERMISSION_GRANTED) {
      LogUtil.init("tlnphone");
    }
  }
}
