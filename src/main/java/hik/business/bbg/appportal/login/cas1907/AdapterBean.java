/*
 * Represents one row of the sub-platform list. A title row uses only title, holding a single group
 * letter. A platform row carries its own copy of a server entry in bean. The type value decides
 * which kind of row it is, and the adapter uses that same value as its view type.
 */
package hik.business.bbg.appportal.login.cas1907;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public class AdapterBean {
    public int type = 0;
    public static final int TYPE_GROUP_TITLE = 1;
    public static final int TYPE_PLATFORM = 2;

    public String title;

    public ResponseSubPlatform.SubPlatform bean;

    /**
     * Always allocates an empty bean, so copyBean can fill it field by field, and title rows still
     * have a non-null bean.
     */
    public AdapterBean(int type) {
        this.type = type;
        bean = new ResponseSubPlatform.SubPlatform();
    }

    /**
     * Copies all nine fields into the bean this row owns, so the row keeps its own object rather
     * than pointing at the server's list entry; extra is an Object and is copied by reference.
     */
    public void copyBean(ResponseSubPlatform.SubPlatform platform) {

        bean.setVersion(platform.getVersion());
        bean.setMask(platform.getMask());
        bean.setIndexCode(platform.getIndexCode());
        bean.setIp(platform.getIp());
        bean.setPort(platform.getPort());
        bean.setName(platform.getName());
        bean.setExtra(platform.getExtra());
        bean.setStatus(platform.getStatus());
        bean.setPath(platform.getPath());
    }

    @NonNull
    @Override
    public String toString() {
        return super.toString() + "type " + type + "title " + title + "bean: " + bean;
    }
}
