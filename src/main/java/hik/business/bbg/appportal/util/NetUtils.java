/*
 * Holds a lenient int parser and a hostname verifier.
 */
package hik.business.bbg.appportal.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class NetUtils {
  static String emptyString = "";
  static int invalidIntValue = -1;

  /**
   * Any parse failure, including null, non-numeric or out-of-range text, yields -1. A caller can't
   * tell that apart from a parsed "-1".
   */
  public static int parseIntOrDefault(String str) {
    int result;

    try {
      result = Integer.parseInt(str);
    } catch (Exception e) {
      result = -1;
      e.printStackTrace();
    }

    return result;
  }

  /**
   * Every check is delegated to the platform default verifier, captured when this instance is
   * built.
   */
  static final HostnameVerifier trustAllHostnameVerifier = new HostnameVerifier() {
    private final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String hostname, SSLSession session) {
      return platformVerifier.verify(hostname, session);
    }
  };
}
