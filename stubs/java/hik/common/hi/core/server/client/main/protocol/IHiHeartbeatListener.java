package hik.common.hi.core.server.client.main.protocol;

/**
 * Stand-in for the vendor core client's heartbeat listener.
 */
public interface IHiHeartbeatListener {
    void heartbeatFailed();
}
