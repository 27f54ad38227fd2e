/*
 * Holds the platform's reply to an SMS code login: a result code and message, and under data the
 * auto-login ticket, the user and person ids, the person's name, the CAS and core addresses and a
 * route id, each exposed through a plain getter.
 */
package hik.business.bbg.appportal.login.sms;

/**
 * The platform's answer to an SMS code login.
 */
public class ResponseLogin {

    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * multiRouteId is a primitive, so it reads 0 where no value was set, while the string fields
     * read null.
     */
    public static class DataBean {
        private String autoLoginTicket;
        private String userId;
        private String CTGT;
        private String casAddr;
        private String coreAddr;
        private long multiRouteId;
        private String personId;
        private String personName;

        public String getAutoLoginTicket() {
            return autoLoginTicket;
        }

        public String getUserId() {
            return userId;
        }

        public String getCTGT() {
            return CTGT;
        }

        public String getCasAddr() {
            return casAddr;
        }

        public String getCoreAddr() {
            return coreAddr;
        }

        public long getMultiRouteId() {
            return multiRouteId;
        }

        public String getPersonId() {
            return personId;
        }

        public String getPersonName() {
            return personName;
        }
    }
}
