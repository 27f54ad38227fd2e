/*
 * Holds a play request as plain mutable fields: an id, a resource type string, one resource and a
 * list of resources. Nothing in the class ties which of the two resource fields is filled to the
 * id, so the sender must set the one that matches.
 */
package hik.bussiness.isms.vmsphone.event;

import java.util.List;

import hik.common.isms.vmslogic.data.bean.ResourceBean;

/**
 * Asks the preview or playback screen to play one camera (8193) or a list of cameras (8194).
 */
public class VideoPlayEvent {

    /**
     * Set by the sender. The class itself never checks it against 8193 or 8194.
     */
    private int eventId;
    private String resourceType;
    private ResourceBean resource;
    private List<ResourceBean> resources;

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

    public ResourceBean getResource() {
        return resource;
    }

    public void setResource(ResourceBean resource) {
        this.resource = resource;
    }

    public List<ResourceBean> getResources() {
        return resources;
    }

    public void setResources(List<ResourceBean> resources) {
        this.resources = resources;
    }
}
