/*
 * Static helpers that read the signed-in account from the HiCoreServerClient singleton; each field
 * getter returns null when no account info is available.
 */
package hik.business.bbg.publicbiz.util;

import androidx.annotation.Nullable;

import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiAccount;

/**
 * @description: 账号帮助类
 */
public class AccountUtils {

  /*获取用户信息*/
  public static HiAccount getAccount() {
    return HiCoreServerClient.getInstance().getAccountInfo();
  }

  /*获取 userIndexCode*/
  @Nullable
  public static String getUserIndexCode() {
    HiAccount accountInfo = getAccount();
    // The account is fetched again on each call rather than cached, so values follow the current
    // login.
    return accountInfo == null ? null : accountInfo.getUserIndexCode();
  }

  /*获取用户 personId*/
  @Nullable
  public static String getPersonId() {
    HiAccount accountInfo = getAccount();
    return accountInfo == null ? null : accountInfo.getPersonId();
  }

  /*获取 platformAddress*/
  @Nullable
  public static String getPlatformAddress() {
    HiAccount accountInfo = getAccount();
    return accountInfo == null ? null : accountInfo.getPlatformAddress();
  }
}
