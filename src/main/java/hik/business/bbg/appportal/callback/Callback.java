/*
 * Single callback with a no-argument trigger method.
 */
package hik.business.bbg.appportal.callback;

public interface Callback {
    void onTriggered();
}
