/*
 * Models the to-do groups that queryTodoGroupList returns, one DataBean per module with its ids,
 * name and count.
 */
package hik.common.bbg.tlnphone_net.domain;

import java.util.List;

/**
 * The to-do groups (one per module) with their counts; the whole answer, not wrapped.
 */
public class TodoGroupResponse {
    /**
     * Not being a HiNewSystem, this answer reaches onSuccess in
     * RxjavaUtils.doSycnLifecyclerRetrofit whatever its code is, so code has to be checked by the
     * receiver.
     */
    private String code;
    private String msg;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One group.
     */
    public static class DataBean {
        private String comId;
        private String moduleId;
        private String moduleName;
        private int count;

        public String getComId() {
            return comId;
        }

        public String getModuleId() {
            return moduleId;
        }

        public String getModuleName() {
            return moduleName;
        }

        public int getCount() {
            return count;
        }
    }
}
