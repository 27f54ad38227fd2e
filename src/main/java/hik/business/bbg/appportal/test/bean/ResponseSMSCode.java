package hik.business.bbg.appportal.test.bean;

/**
 * The platform's answer to an SMS code request.
 */
public class ResponseSMSCode {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }
}
