package hik.common.isms.player.bean;

/**
 * Stand-in for the vendor player library's stream types: the stream a camera is played from,
 * with the platform's stream number.
 */
public enum StreamType {
    MAIN_STREAM_HIGH(0),
    SUB_STREAM_STANDARD(1),
    SUB_STREAM_FLUENT(2),
    MAIN_STREAM_SUPER(3);

    public final int stream;

    StreamType(int stream) {
        this.stream = stream;
    }
}
