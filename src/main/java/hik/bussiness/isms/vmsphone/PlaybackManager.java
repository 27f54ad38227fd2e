package hik.bussiness.isms.vmsphone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import hik.common.isms.vmslogic.data.bean.ResourceBean;

/**
 * The cameras in the video windows, per play mode ("preview" or "playback"), in window order.
 */
public final class PlaybackManager {

    private static final PlaybackManager INSTANCE = new PlaybackManager();

    private final Map<String, List<ResourceBean>> resources = new HashMap<>();

    private PlaybackManager() {
    }

    public static PlaybackManager getInstance() {
        return INSTANCE;
    }

    /** The cameras of the mode; the list is live, callers may change it. */
    public List<ResourceBean> getResources(String type) {
        List<ResourceBean> list = resources.get(type);
        if (list == null) {
            list = new ArrayList<>();
            resources.put(type, list);
        }
        return list;
    }

    public void addResource(String type, ResourceBean resource) {
        getResources(type).add(resource);
    }

    /** Drops the camera of that code from the mode's windows. */
    public void removeResource(String type, String indexCode) {
        List<ResourceBean> list = getResources(type);
        for (int i = list.size() - 1; i >= 0; i--) {
            if (indexCode != null && indexCode.equals(list.get(i).getIndexCode())) {
                list.remove(i);
            }
        }
    }

    /** Forgets the cameras of every mode. */
    public void clearAll() {
        resources.clear();
    }
}
