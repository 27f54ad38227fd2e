package hik.common.bbg.tlnphone_net.okhttp;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * OkHttp helpers of the tlnphone modules.
 */
public class OkHttpClientUtils {

    /**
     * TLS with the system's trusted certificates.
     */
    public static class SSLSocketClient {

        public static X509TrustManager getTrustManager() {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
                throw new IllegalStateException("no X509 trust manager");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        public static SSLSocketFactory getSSLSocketFactory() {
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, new TrustManager[]{getTrustManager()}, null);
                return context.getSocketFactory();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
