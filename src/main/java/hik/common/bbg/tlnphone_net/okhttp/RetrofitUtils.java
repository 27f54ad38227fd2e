/*
 * Holds one process-wide Retrofit.Builder, set up with Gson conversion, the RxJava call adapter
 * and the shared client from OkHttpClientUtils. Callers change that single builder through
 * setBaseUrl and setOkHttpClent, and getRetrofit builds a Retrofit from its current state.
 * Settings made by one caller therefore carry over to all later callers.
 */
package hik.common.bbg.tlnphone_net.okhttp;

import hik.common.bbg.tlnphone_net.adapter.RxjavaCallAdapterFactory;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtils {

    private OkHttpClient okHttpClient;

    private Retrofit.Builder retrofit;

    /**
     * Holder class: the instance is created when getInstance first loads Inner, and JVM class
     * initialization makes that happen once and thread-safely.
     */
    private static class Inner {
        private static RetrofitUtils RETROFIT = new RetrofitUtils();
    }

    private RetrofitUtils() {
        // A local variable, so the okHttpClient field stays null until setOkHttpClent is called.
        OkHttpClient okHttpClient = OkHttpClientUtils.getInstance().getOkHttpClient();

        this.retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxjavaCallAdapterFactory.create())
                .client(okHttpClient);
    }

    /**
     * 设置baseUrl
     */
    public RetrofitUtils setBaseUrl(String baseUrl) {
        retrofit = retrofit.baseUrl(baseUrl);
        return this;
    }


    /**
     * 设置okHttpClient
     */
    public RetrofitUtils setOkHttpClent(OkHttpClient client) {
        this.okHttpClient = client;
        retrofit = retrofit.client(this.okHttpClient);
        return this;
    }

    public RetrofitUtils addInterceptor(Interceptor interceptor) {
        if (this.okHttpClient == null) {
            this.okHttpClient = OkHttpClientUtils.getInstance().getOkHttpClient();
        }
        retrofit.client(this.okHttpClient);
        return this;
    }

    public static RetrofitUtils getInstance() {
        return Inner.RETROFIT;
    }

    public Retrofit getRetrofit() {
        // Builds a new Retrofit on each call; Retrofit's build() throws if no base URL has been
        // set yet.
        return retrofit.build();
    }

}
