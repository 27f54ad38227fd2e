package hik.common.isms.corewrapper.network;

import com.google.gson.Gson;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import hik.common.isms.corewrapper.ssl.SslUtil;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Stand-in for the vendor core wrapper's Retrofit factory: JSON services at a base address.
 */
public class ServiceClientFactory {

    private static final ServiceClientFactory INSTANCE = new ServiceClientFactory();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient client;

    private ServiceClientFactory() {
        SslUtil.SslParams ssl = SslUtil.getSslParams();
        client = new OkHttpClient.Builder()
                .sslSocketFactory(ssl.sslSocketFactory, ssl.trustManager)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    public static ServiceClientFactory getInstance() {
        return INSTANCE;
    }

    public <T> T create(Class<T> service, String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }

    /**
     * The map as a JSON request body.
     */
    public static RequestBody toRequestBody(Map<String, Object> params) {
        return RequestBody.create(JSON, new Gson().toJson(params));
    }
}
