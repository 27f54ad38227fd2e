package hik.com.protalapp;

import java.io.IOException;

import hik.business.bbg.appportal.guide.GuideConfig;
import standin.platform.PlatformServer;

/**
 * The platform stand-in on loopback, with the app's settings pointed at it.
 */
public final class Platform {

    private Platform() {
    }

    public static PlatformServer start() throws IOException {
        PlatformServer server = PlatformServer.start();
        GuideConfig.ServerConfig.distributionAddress =
                "http://" + server.getAddress() + ":" + server.getPort() + "/distribution/api/1.0/";
        return server;
    }
}
