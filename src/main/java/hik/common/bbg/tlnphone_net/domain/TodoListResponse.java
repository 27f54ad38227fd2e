/*
 * Models one page of the to-do list that queryTodoList returns inside HiNewSystem: total plus
 * ListBean rows with module, title, status text, times, extension JSON and picture link. Rows
 * differ from message rows by carrying msgStatusStr instead of readFlag and msgDetail, and only
 * choosed can change after parsing.
 */
package hik.common.bbg.tlnphone_net.domain;

import java.util.List;

/**
 * One page of to-dos.
 */
public class TodoListResponse {
    private int total;
    /**
     * No initializer, so it is null when the answer omits list.
     */
    private List<ListBean> list;

    public int getTotal() {
        return total;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One to-do; choosed is the row's selection on this device only.
     */
    public static class ListBean {
        private String msgId;
        private String comId;
        private String moduleId;
        private String moduleName;
        private String msgTitle;
        /**
         * Kept as the text the platform sends; this class maps it to no fixed set of values.
         */
        private String msgStatusStr;
        private String msgCreateTime;
        private String msgCreateTimeIso;
        private String serverTime;
        private String extendJson;
        private String picUrl;
        /**
         * Transient keeps it out of Java serialization; it starts false, so every row begins
         * unselected.
         */
        private transient boolean choosed;

        public String getMsgId() {
            return msgId;
        }

        public String getComId() {
            return comId;
        }

        public String getModuleId() {
            return moduleId;
        }

        public String getModuleName() {
            return moduleName;
        }

        public String getMsgTitle() {
            return msgTitle;
        }

        public String getMsgStatusStr() {
            return msgStatusStr;
        }

        public String getMsgCreateTime() {
            return msgCreateTime;
        }

        public String getMsgCreateTimeIso() {
            return msgCreateTimeIso;
        }

        public String getServerTime() {
            return serverTime;
        }

        public String getExtendJson() {
            return extendJson;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public boolean isChoosed() {
            return choosed;
        }

        public void setChoosed(boolean choosed) {
            this.choosed = choosed;
        }
    }
}
