package hik.common.isms.corewrapper.log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vendor operation log: keeps each entry in memory, sends nothing.
 */
public final class LogHelper {

    private static final LogHelper INSTANCE = new LogHelper();

    private final List<Entry> entries = new ArrayList<>();

    private LogHelper() {
    }

    public static LogHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void log(String module, String objectType, String objectName, String objectCode,
                                 String action, String detail, String displayId, boolean success,
                                 String actionMessageId) {
        entries.add(new Entry(module, objectType, objectName, objectCode, action, detail, displayId, success,
                actionMessageId));
    }

    /**
     * The entries logged so far, oldest first.
     */
    public synchronized List<Entry> getEntries() {
        return new ArrayList<>(entries);
    }

    /** One operation log entry. */
    public static final class Entry {
        public final String module;
        public final String objectType;
        public final String objectName;
        public final String objectCode;
        public final String action;
        public final String detail;
        public final String displayId;
        public final boolean success;
        public final String actionMessageId;

        Entry(String module, String objectType, String objectName, String objectCode, String action,
              String detail, String displayId, boolean success, String actionMessageId) {
            this.module = module;
            this.objectType = objectType;
            this.objectName = objectName;
            this.objectCode = objectCode;
            this.action = action;
            this.detail = detail;
            this.displayId = displayId;
            this.success = success;
            this.actionMessageId = actionMessageId;
        }
    }
}
