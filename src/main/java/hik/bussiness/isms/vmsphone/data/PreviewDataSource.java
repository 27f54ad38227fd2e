package hik.bussiness.isms.vmsphone.data;

import java.util.List;

import hik.bussiness.isms.vmsphone.data.bean.LocalResource;
import hik.common.isms.vmslogic.data.InfoCallback;
import hik.common.isms.vmslogic.data.bean.RegionList;
import hik.common.isms.vmslogic.data.bean.ResourceBean;
import hik.common.isms.vmslogic.data.bean.ResourceList;
import io.reactivex.Single;

/**
 * The video screens' data: the region tree and its cameras, and the collection folders, kept on
 * the platform per play mode ("preview" or "playback"). Answers reach callbacks on the main thread.
 */
public interface PreviewDataSource {

    void getRootRegions(String playMode, InfoCallback<RegionList> callback);

    void getRegions(String parentId, int pageNo, String playMode, InfoCallback<RegionList> callback);

    void getResources(String parentId, int pageNo, String playMode, InfoCallback<ResourceList> callback);

    /** One page of the entries right under the collection root. */
    void loadRootResources(String type, int page, int pageSize, InfoCallback<List<LocalResource>> callback);

    /** One page of the entries of a collection folder. */
    void loadResources(String parentIndexCode, int page, int pageSize, String type,
                       InfoCallback<List<LocalResource>> callback);

    /** Takes the camera out of the folder. */
    void moveResource(String resourceIndexCode, String targetRegionIndexCode, String type);

    /** Adds the cameras to the folder. */
    void addResources(String parentIndexCode, List<String> indexCodes, String type);

    /** Creates a folder under the root; its new code is set on the resource. */
    void saveLocalResource(LocalResource resource, String type);

    /** Whether a folder of that name exists. */
    boolean containsResource(String name, String type);

    /** Entries under a folder: kind 1 counts folders, 0 cameras. */
    int getRegionCount(String parentIndexCode, int kind, String type);

    /** Deletes a folder with its cameras, or one camera. */
    void deleteLocalResource(LocalResource resource, String type);

    /** Stores the entry under the folder, keeping its current name. */
    void insertLocalResource(String parentIndexCode, LocalResource resource, String type);

    /** Most cameras the recent list keeps. */
    void setMaxRecentCount(int count);

    /** Keeps the cameras in the windows for the next time the screen opens. */
    void saveMementoResources(List<ResourceBean> resources, String type);

    Single<List<ResourceBean>> getMementoResources(String type);

    /** Reads the recent list from the platform; the answer is kept once it comes. */
    Single<List<ResourceBean>> syncRecent(String type);

    /** Reads again what the screen shows from the platform. */
    void refreshResources(String type);

    /** Puts the cameras first in the recent list, and on the platform. */
    void addRecentResources(List<ResourceBean> resources, String type);

    /** The recent list, newest first. */
    List<ResourceBean> getRecentResources(String type);

    /** The picture of a camera taken when it began to play. */
    void updateCover(String indexCode, String coverPath, String type);

    String getCover(String indexCode, String type);

    /** One page of the cameras whose names hold the keyword. */
    void searchResources(String keyword, int pageNo, String type, InfoCallback<ResourceList> callback);
}
