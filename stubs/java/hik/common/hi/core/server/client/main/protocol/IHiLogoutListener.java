package hik.common.hi.core.server.client.main.protocol;

/**
 * Stand-in for the vendor core client's logout events.
 */
public interface IHiLogoutListener {
    void beforeLogout();

    void logoutFinished();
}
