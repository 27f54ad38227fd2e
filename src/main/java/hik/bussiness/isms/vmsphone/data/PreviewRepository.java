package hik.bussiness.isms.vmsphone.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import hik.bussiness.isms.vmsphone.data.bean.LocalResource;
import hik.common.isms.corewrapper.ApiException;
import hik.common.isms.corewrapper.base.ApiResponse;
import hik.common.isms.corewrapper.base.BaseService;
import hik.common.isms.corewrapper.network.NetworkClient;
import hik.common.isms.vmslogic.VMSLogicInjection;
import hik.common.isms.vmslogic.data.InfoCallback;
import hik.common.isms.vmslogic.data.bean.CascadeType;
import hik.common.isms.vmslogic.data.bean.RegionList;
import hik.common.isms.vmslogic.data.bean.ResourceBean;
import hik.common.isms.vmslogic.data.bean.ResourceList;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The video screens' data source on the platform's vms service: regions through the vmslogic
 * remote source, cameras per region, and the collection folders of the signed-in user. The
 * collection is read whole from the platform on each load and kept, so the name and count checks
 * answer at once; every change is sent to the platform.
 */
final class PreviewRepository extends BaseService implements PreviewDataSource {

    private static final String ROOT = "root_collect_parent";
    private static final int PAGE_SIZE = 20;
    private static final PreviewRepository INSTANCE = new PreviewRepository();

    private final Map<String, List<LocalResource>> collects = new HashMap<>();
    private final Map<String, List<ResourceBean>> recents = new HashMap<>();
    private final Map<String, List<ResourceBean>> mementos = new HashMap<>();
    private final Map<String, String> covers = new HashMap<>();
    private int maxRecentCount = 20;

    static PreviewRepository getInstance() {
        return INSTANCE;
    }

    /** The platform calls of this data source. */
    interface VideoApi {
        @POST("api/v1/video/resources")
        Single<ApiResponse<ResourceList>> resources(@Header("Token") String token, @Body RequestBody body);

        @POST("api/v1/video/resources/search")
        Single<ApiResponse<ResourceList>> search(@Header("Token") String token, @Body RequestBody body);

        @POST("api/v1/video/recents")
        Single<ApiResponse<List<ResourceBean>>> recents(@Header("Token") String token, @Body RequestBody body);

        @POST("api/v1/video/recents/save")
        Single<ApiResponse<Object>> saveRecents(@Header("Token") String token, @Body RequestBody body);

        @POST("api/v1/video/collects")
        Single<ApiResponse<List<LocalResource>>> collects(@Header("Token") String token, @Body RequestBody body);

        @POST("api/v1/video/collects/save")
        Single<ApiResponse<Object>> save(@Header("Token") String token, @Body RequestBody body);

        @POST("api/v1/video/collects/delete")
        Single<ApiResponse<Object>> delete(@Header("Token") String token, @Body RequestBody body);
    }

    private interface Request<T> {
        Single<ApiResponse<T>> send(VideoApi api, String token);
    }

    private <T> Single<T> call(Request<T> request) {
        return getAddressObservable("vms", "vms")
                .flatMap(url -> request.send(NetworkClient.getInstance().create(VideoApi.class, url), getToken()))
                .map(response -> {
                    if (!response.isSuccess()) {
                        throw new ApiException(response.getCode(), response.getMessage());
                    }
                    return response.getData();
                });
    }

    private static <T> void deliver(Single<T> single, InfoCallback<T> callback) {
        single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onSuccess, error -> callback.onError(
                        error instanceof ApiException ? ((ApiException) error).getErrorCode() : -1,
                        String.valueOf(error.getMessage())));
    }

    /** Sends a change; the kept collection already holds it. */
    private void send(Request<Object> request) {
        call(request).subscribeOn(Schedulers.io()).subscribe(done -> {
        }, error -> {
        });
    }

    @Override
    public void getRootRegions(String playMode, InfoCallback<RegionList> callback) {
        VMSLogicInjection.provideRemoteDataSource().getRootRegions(playMode, callback);
    }

    @Override
    public void getRegions(String parentId, int pageNo, String playMode, InfoCallback<RegionList> callback) {
        VMSLogicInjection.provideRemoteDataSource().getRegionsByParentV140(CascadeType.ALL, parentId, pageNo, playMode, callback);
    }

    @Override
    public void getResources(String parentId, int pageNo, String playMode, InfoCallback<ResourceList> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("regionIndexCode", parentId);
        params.put("pageNo", pageNo);
        params.put("pageSize", PAGE_SIZE);
        deliver(call((api, token) -> api.resources(token, NetworkClient.getRequestBody(params))), callback);
    }

    @Override
    public void loadRootResources(String type, int page, int pageSize, InfoCallback<List<LocalResource>> callback) {
        loadResources(ROOT, page, pageSize, type, callback);
    }

    @Override
    public void loadResources(String parentIndexCode, int page, int pageSize, String type,
                              InfoCallback<List<LocalResource>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        deliver(call((api, token) -> api.collects(token, NetworkClient.getRequestBody(params)))
                .map(all -> {
                    synchronized (collects) {
                        collects.put(type, new ArrayList<>(all));
                    }
                    List<LocalResource> children = children(parentIndexCode, type);
                    int from = Math.min(children.size(), page * pageSize);
                    return new ArrayList<>(children.subList(from, Math.min(children.size(), from + pageSize)));
                }), callback);
    }

    private List<LocalResource> kept(String type) {
        synchronized (collects) {
            List<LocalResource> list = collects.get(type);
            if (list == null) {
                list = new ArrayList<>();
                collects.put(type, list);
            }
            return list;
        }
    }

    private List<LocalResource> children(String parentIndexCode, String type) {
        List<LocalResource> children = new ArrayList<>();
        synchronized (collects) {
            for (LocalResource resource : kept(type)) {
                if (parentIndexCode.equals(resource.getParentIndexCode())) {
                    children.add(resource);
                }
            }
        }
        return children;
    }

    private void sendSave(LocalResource resource, String type) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("indexCode", resource.getIndexCode());
        params.put("regionIndexCode", resource.getRegionIndexCode());
        params.put("parentIndexCode", resource.getParentIndexCode());
        params.put("name", resource.getName());
        send((api, token) -> api.save(token, NetworkClient.getRequestBody(params)));
    }

    private void sendDelete(LocalResource resource, String type) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("indexCode", resource.getIndexCode());
        params.put("regionIndexCode", resource.getRegionIndexCode());
        params.put("parentIndexCode", resource.getParentIndexCode());
        send((api, token) -> api.delete(token, NetworkClient.getRequestBody(params)));
    }

    @Override
    public void moveResource(String resourceIndexCode, String targetRegionIndexCode, String type) {
        for (LocalResource resource : children(targetRegionIndexCode, type)) {
            if (resourceIndexCode.equals(resource.getIndexCode())) {
                deleteLocalResource(resource, type);
            }
        }
    }

    @Override
    public void addResources(String parentIndexCode, List<String> indexCodes, String type) {
        List<LocalResource> present = children(parentIndexCode, type);
        for (String code : indexCodes) {
            LocalResource resource = new LocalResource();
            resource.setIndexCode(code);
            resource.setParentIndexCode(parentIndexCode);
            if (!present.contains(resource)) {
                synchronized (collects) {
                    kept(type).add(resource);
                }
                sendSave(resource, type);
            }
        }
    }

    @Override
    public void saveLocalResource(LocalResource resource, String type) {
        if (resource.getRegionIndexCode() == null) {
            resource.setRegionIndexCode("collect-" + UUID.randomUUID());
        }
        resource.setParentIndexCode(ROOT);
        synchronized (collects) {
            kept(type).add(0, resource);
        }
        sendSave(resource, type);
    }

    @Override
    public boolean containsResource(String name, String type) {
        for (LocalResource resource : children(ROOT, type)) {
            if (resource.isRegion() && name != null && name.equals(resource.getName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getRegionCount(String parentIndexCode, int kind, String type) {
        int count = 0;
        for (LocalResource resource : children(parentIndexCode, type)) {
            if (resource.isRegion() == (kind == 1)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void deleteLocalResource(LocalResource resource, String type) {
        synchronized (collects) {
            kept(type).remove(resource);
            if (resource.isRegion()) {
                kept(type).removeAll(children(resource.getRegionIndexCode(), type));
            }
        }
        sendDelete(resource, type);
    }

    @Override
    public void insertLocalResource(String parentIndexCode, LocalResource resource, String type) {
        resource.setParentIndexCode(parentIndexCode);
        sendSave(resource, type);
    }

    @Override
    public void setMaxRecentCount(int count) {
        maxRecentCount = count;
    }

    @Override
    public void saveMementoResources(List<ResourceBean> resources, String type) {
        synchronized (mementos) {
            mementos.put(type, new ArrayList<>(resources));
        }
    }

    @Override
    public Single<List<ResourceBean>> getMementoResources(String type) {
        return Single.fromCallable(() -> {
            synchronized (mementos) {
                List<ResourceBean> kept = mementos.get(type);
                return kept == null ? new ArrayList<ResourceBean>() : new ArrayList<>(kept);
            }
        });
    }

    @Override
    public Single<List<ResourceBean>> syncRecent(String type) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        Single<List<ResourceBean>> answer = call((api, token) -> api.recents(token, NetworkClient.getRequestBody(params)))
                .subscribeOn(Schedulers.io())
                .doOnSuccess(list -> {
                    synchronized (recents) {
                        recents.put(type, new ArrayList<>(list));
                    }
                }).cache();
        answer.subscribe(list -> {
        }, error -> {
        });
        return answer;
    }

    @Override
    public void refreshResources(String type) {
        syncRecent(type);
    }

    @Override
    public void addRecentResources(List<ResourceBean> resources, String type) {
        List<ResourceBean> list;
        synchronized (recents) {
            list = recents.get(type);
            if (list == null) {
                list = new ArrayList<>();
                recents.put(type, list);
            }
            for (int i = resources.size() - 1; i >= 0; i--) {
                ResourceBean resource = resources.get(i);
                for (int j = list.size() - 1; j >= 0; j--) {
                    if (list.get(j).getIndexCode().equals(resource.getIndexCode())) {
                        list.remove(j);
                    }
                }
                list.add(0, resource);
            }
            while (list.size() > maxRecentCount) {
                list.remove(list.size() - 1);
            }
            list = new ArrayList<>(list);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("resources", list);
        send((api, token) -> api.saveRecents(token, NetworkClient.getRequestBody(params)));
    }

    @Override
    public List<ResourceBean> getRecentResources(String type) {
        synchronized (recents) {
            List<ResourceBean> list = recents.get(type);
            return list == null ? new ArrayList<ResourceBean>() : new ArrayList<>(list);
        }
    }

    @Override
    public void updateCover(String indexCode, String coverPath, String type) {
        synchronized (covers) {
            covers.put(type + "/" + indexCode, coverPath);
        }
    }

    @Override
    public String getCover(String indexCode, String type) {
        synchronized (covers) {
            return covers.get(type + "/" + indexCode);
        }
    }

    @Override
    public void searchResources(String keyword, int pageNo, String type, InfoCallback<ResourceList> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("pageNo", pageNo);
        params.put("pageSize", PAGE_SIZE);
        deliver(call((api, token) -> api.search(token, NetworkClient.getRequestBody(params))), callback);
    }
}
