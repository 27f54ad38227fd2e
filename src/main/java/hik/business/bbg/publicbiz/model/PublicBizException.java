/*
 * Checked exception carrying a message plus an integer code, which this class stores but never
 * exposes.
 */
package hik.business.bbg.publicbiz.model;

public class PublicBizException extends Exception {
  private int code;

  public PublicBizException(int code, String msg) {
    super(msg);
    this.code = code;
  }
}
