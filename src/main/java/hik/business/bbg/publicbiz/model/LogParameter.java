/*
 * Wraps a list of LogEntry records in a single data field; @Keep keeps its names through code
 * shrinking.
 */
package hik.business.bbg.publicbiz.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class LogParameter {
    private List<LogEntry> data;

    public List<LogEntry> getData() {
        return data;
    }

    public void setData(List<LogEntry> data) {
        this.data = data;
    }
}
