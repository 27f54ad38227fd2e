/*
 * Marker interface passed with each preset request; declares no methods.
 */
package hik.business.ebg.video.ptz;

public interface PresetCallback {
}
