package hik.bussiness.bbg.tlnphone.eventcenter;

/**
 * The tlnc service versions the message center tells apart: from 1.2 on, times come as ISO times
 * with the server's time, and to-dos and messages have a details page.
 */
public enum TlncVersion {
    V1_0, V1_1, V1_2;

    /**
     * The version of a component version such as "1.2.0"; later versions count as 1.2.
     */
    public static TlncVersion of(String componentVersion) {
        if (componentVersion == null) {
            return V1_0;
        }
        String[] parts = componentVersion.split("\\.");
        try {
            int major = Integer.parseInt(parts[0].replaceAll("\\D", ""));
            int minor = parts.length > 1 ? Integer.parseInt(parts[1].replaceAll("\\D", "")) : 0;
            if (major > 1 || minor >= 2) {
                return V1_2;
            }
            return minor == 1 ? V1_1 : V1_0;
        } catch (NumberFormatException e) {
            return V1_0;
        }
    }
}
