/*
 * Data holder for the sub-platform response: a code, a message and a list of SubPlatform entries,
 * each with address, name, index code, version and status fields. Getters return the stored
 * references, so the activity's in-place sort of getData() reorders the list held here. The
 * setters do no checks.
 */
package hik.business.bbg.appportal.login.cas1907;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.List;

@Keep
public class ResponseSubPlatform {


    private String code;
    private String msg;
    /**
     * Returned without copying; buildAdapterList sorts this list itself.
     */
    private List<SubPlatform> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<SubPlatform> getData() {
        return data;
    }

    public void setData(List<SubPlatform> data) {
        this.data = data;
    }

    /**
     * One platform entry. AdapterBean copies every field of it. indexCode identifies the selection
     * in the adapter and is saved by the activity, and name drives both sorting and display.
     */
    public static class SubPlatform {

        /**
         * Untyped, so its content is passed along as-is by copyBean and Gson serialisation.
         */
        private Object extra;
        private String indexCode;
        private String name;
        private String ip;
        private int port;
        private String mask;
        private String path;
        private int version;
        private int status;

        public Object getExtra() {
            return extra;
        }

        public void setExtra(Object extra) {
            this.extra = extra;
        }

        public String getIndexCode() {
            return indexCode;
        }

        public void setIndexCode(String indexCode) {
            this.indexCode = indexCode;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public String getMask() {
            return mask;
        }

        public void setMask(String mask) {
            this.mask = mask;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        @NonNull
        @Override
        public String toString() {
            // Prints only name, indexCode, ip and port, prefixed by the default object identity.
            return super.toString() + " : name=" + name + " indexCode=" + indexCode + " ip=" + ip + " port=" + port;
        }
    }

    @NonNull
    @Override
    public String toString() {
        // Prints data through the list's own toString, which calls SubPlatform.toString for each
        // entry.
        return super.toString() + " : code=" + code + " msg=" + msg + " data=" +
                data;
    }
}
