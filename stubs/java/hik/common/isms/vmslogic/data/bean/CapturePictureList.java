package hik.common.isms.vmslogic.data.bean;

import java.util.List;

/**
 * Stand-in for the vendor vmslogic page of captured pictures, tagged by the caller with its camera.
 */
public class CapturePictureList {

    private List<CapturePictureBean> list;
    private int total;
    private transient String cameraIndexCode;

    public List<CapturePictureBean> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public String getCameraIndexCode() {
        return cameraIndexCode;
    }

    public void setCameraIndexCode(String cameraIndexCode) {
        this.cameraIndexCode = cameraIndexCode;
    }
}
