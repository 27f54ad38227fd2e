package hik.common.isms.player;

/**
 * Stand-in for the vendor player library's callback: the states a player reports.
 */
public interface ISMSPlayerCallback {

    /**
     * The state of a play request.
     */
    enum Status {
        SUCCESS,
        FAILED,
        EXCEPTION,
        FINISH
    }
}
