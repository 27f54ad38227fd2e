/*
 * Collects HTTP client settings through Builder and turns them into an OkHttpClient. Builder holds
 * timeouts in seconds (connect 30, read and write 60 by default), an ordered interceptor list and
 * an optional cookie jar. build() moves those into an OkHttpConfig, and create() makes a new
 * client from them on each call. The client uses the socket factory and trust manager from
 * OkHttpClientUtils.SSLSocketClient and the platform's default hostname check.
 */
package hik.common.bbg.tlnphone_net.okhttp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class OkHttpConfig {
    private int connectTimeOut;
    private int writeTimeOut;
    private int readTimeOut;
    private OkHttpConfig.Builder builder;
    private List<Interceptor> interceptor;
    private CookieJar cookieJar;

    public OkHttpConfig(Builder builder) {
        this.builder = builder;
        this.connectTimeOut = builder.connectTimeOut;
        this.writeTimeOut = builder.writeTimeOut;
        this.readTimeOut = builder.readTimeOut;
        // The list is shared by reference, not copied, so interceptors added to the same Builder
        // later also appear in this config.
        this.interceptor = builder.interceptor;
        this.cookieJar = builder.cookieJar;
    }

    public OkHttpClient create() {

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // All three timeouts are in seconds; OkHttp treats 0 as no timeout.
        clientBuilder.readTimeout(this.readTimeOut, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(this.writeTimeOut, TimeUnit.SECONDS);
        clientBuilder.connectTimeout(this.connectTimeOut, TimeUnit.SECONDS);
        clientBuilder.sslSocketFactory(OkHttpClientUtils.SSLSocketClient.getSSLSocketFactory(), OkHttpClientUtils.SSLSocketClient.TRUST_MANAGER);
        // Delegates to the platform default verifier, which checks the host name or IP against the
        // server certificate.
        clientBuilder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                //判断ip地址是否与证书一致
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });

        // Without a cookie jar OkHttp keeps its default, which stores no cookies.
        if (this.cookieJar != null) {
            clientBuilder.cookieJar(cookieJar);
        }
        if (this.interceptor != null) {
            // Added in list order, and OkHttp runs application interceptors in that order for each
            // request.
            int size = interceptor.size();
            for (int i = 0; i < size; i++) {
                clientBuilder.addInterceptor(interceptor.get(i));
            }
        }
        // Each call builds a separate client with its own connection pool.
        OkHttpClient okHttpClient = clientBuilder.build();
        return okHttpClient;
    }

    public static class Builder {
        private int connectTimeOut = 30;
        private int readTimeOut = 60;
        private int writeTimeOut = 60;
        /**
         * Starts empty rather than null, so addInterceptor needs no null check.
         */
        private List<Interceptor> interceptor = new ArrayList<Interceptor>();
        private CookieJar cookieJar;

        /**
         * 设置连接超时时间
         */
        public OkHttpConfig.Builder setConnectTimeOut(int connectTimeOut) {
            this.connectTimeOut = connectTimeOut;
            return this;
        }

        /**
         * 设置读取超时时间
         */
        public OkHttpConfig.Builder setReadTimeOut(int readTimeOut) {
            this.readTimeOut = readTimeOut;
            return this;
        }

        /**
         * 设置写入超时时间
         */
        public OkHttpConfig.Builder setWriteTimeOut(int writeTimeOut) {
            this.writeTimeOut = writeTimeOut;
            return this;
        }

        public OkHttpConfig.Builder addInterceptor(Interceptor httpInterceptor) {
            this.interceptor.add(httpInterceptor);
            return this;
        }

        public OkHttpConfig.Builder setCookieJar(CookieJar value) {
            this.cookieJar = value;
            return this;
        }

        public OkHttpConfig build() {
            // The Builder can be reused: later timeout changes don't affect a config already
            // built, but interceptors added later do.
            return new OkHttpConfig(this);
        }
    }
}
