package hik.common.isms.vmslogic.data.bean;

import hik.common.isms.player.ISMSPlayerCallback;

/**
 * Stand-in for the vendor video logic's play state: a status and the error codes of a failure.
 */
public class ISMSState {

    private final ISMSPlayerCallback.Status status;
    private final int errorCode;
    private final int questErrorCode;
    private final int extraCode;

    public ISMSState(ISMSPlayerCallback.Status status, int errorCode, int questErrorCode, int extraCode) {
        this.status = status;
        this.errorCode = errorCode;
        this.questErrorCode = questErrorCode;
        this.extraCode = extraCode;
    }

    public ISMSPlayerCallback.Status getStatus() {
        return status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getQuestErrorCode() {
        return questErrorCode;
    }

    public int getExtraCode() {
        return extraCode;
    }
}
