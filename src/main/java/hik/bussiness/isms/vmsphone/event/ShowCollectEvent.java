/*
 * A mutable event carrying an id, a resource type, a flag and two lists, one of collected entries
 * and one of camera beans. Every field is set through a setter after construction, and an unset
 * field stays 0, null or false.
 */
package hik.bussiness.isms.vmsphone.event;

import java.util.List;

import hik.bussiness.isms.vmsphone.data.bean.LocalResource;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

/**
 * Asks the screen to show the collection folder picker (4099) for cameras or collected entries.
 */
public class ShowCollectEvent {

    private int eventId;
    private String resourceType;
    private boolean collectLocal;
    private List<LocalResource> localResourceList;
    private List<ResourceBean> resourceList;

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public boolean isCollectLocal() {
        return collectLocal;
    }

    public void setCollectLocal(boolean collectLocal) {
        this.collectLocal = collectLocal;
    }

    public List<LocalResource> getLocalResourceList() {
        return localResourceList;
    }

    public void setLocalResourceList(List<LocalResource> localResourceList) {
        // The list is stored as given, so changes the sender makes after posting show through to
        // receivers.
        this.localResourceList = localResourceList;
    }

    public List<ResourceBean> getResourceList() {
        return resourceList;
    }

    public void setResourceList(List<ResourceBean> resourceList) {
        // Also kept by reference, as with the collected entries list.
        this.resourceList = resourceList;
    }
}
