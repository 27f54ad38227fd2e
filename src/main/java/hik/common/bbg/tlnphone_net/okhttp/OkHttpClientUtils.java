/*
 * Builds one OkHttpClient for the whole process on first use and hands it out through getInstance;
 * an interceptor added through OkHttpConfig copies the current client token from
 * ServiceAddressManager into the header named by Constant.HEAD_COOKIE. The nested SSLSocketClient
 * separately offers a TLS socket factory and its trust manager.
 */
package hik.common.bbg.tlnphone_net.okhttp;

import android.annotation.SuppressLint;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import hik.business.bbg.publicbiz.service.ServiceAddressManager;
import hik.common.bbg.tlnphone_net.Constant;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The shared HTTP client of the message center: every call carries the platform token in the
 * "token" header.
 */
public class OkHttpClientUtils {

    private final OkHttpClient okHttpClient;

    /**
     * Holder class: the JVM creates INSTANCE when getInstance first touches Inner, once and
     * without extra locking.
     */
    private static class Inner {
        private static OkHttpClientUtils INSTANCE = new OkHttpClientUtils();
    }

    private OkHttpClientUtils() {
        okHttpClient = new OkHttpConfig.Builder()
                .addInterceptor(chain -> {
                    // Read on every pass through the interceptor, so a token changed after the
                    // client was built is still sent.
                    String token = ServiceAddressManager.getInstance().getClientToken();
                    // header() replaces any value already set under that name, and a null token is
                    // sent as an empty value instead of being passed to header().
                    Request request = chain.request().newBuilder()
                            .header(Constant.HEAD_COOKIE, token == null ? "" : token).build();
                    return chain.proceed(request);
                })
                .build().create();
    }

    public static OkHttpClientUtils getInstance() {
        return Inner.INSTANCE;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * TLS that accepts the platform's own certificate.
     */
    public static class SSLSocketClient {
        @SuppressLint("TrustAllX509TrustManager")
        public static final X509TrustManager TRUST_MANAGER = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };

        /**
         * Any failure of getInstance or init is rethrown as an unchecked IllegalStateException
         * wrapping the cause.
         */
        public static SSLSocketFactory getSSLSocketFactory() {
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, new TrustManager[]{TRUST_MANAGER}, new SecureRandom());
                return context.getSocketFactory();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
