package hik.common.isms.corewrapper.network;

import com.google.gson.Gson;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Stand-in for the vendor core wrapper's network client: Retrofit services through the one
 * {@link ServiceClientFactory}, and JSON request bodies.
 */
public class NetworkClient {

    private static final NetworkClient INSTANCE = new NetworkClient();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static NetworkClient getInstance() {
        return INSTANCE;
    }

    public <T> T create(Class<T> service, String baseUrl) {
        return ServiceClientFactory.getInstance().create(service, baseUrl);
    }

    public static RequestBody getRequestBody(Map<String, ?> params) {
        return RequestBody.create(JSON, new Gson().toJson(params));
    }
}
