/*
 * Empty marker interface with no methods.
 */
package hik.business.bbg.appportal.callback;

public interface ReceiverMarker {
}
