package hik.common.isms.upmservice;

/**
 * Stand-in for the vendor user-management client's factory.
 */
public final class UPMDataSourceInjection {

    private UPMDataSourceInjection() {
    }

    public static UPMDataSource provideDataSourceFactory() {
        return new RemoteUPMDataSource();
    }
}
