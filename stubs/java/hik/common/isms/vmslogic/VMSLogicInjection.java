package hik.common.isms.vmslogic;

import hik.common.isms.vmslogic.data.RemoteDataSource;

/**
 * Stand-in for the vendor vmslogic injector: hands out the remote data source.
 */
public final class VMSLogicInjection {

    private VMSLogicInjection() {
    }

    public static RemoteDataSource provideRemoteDataSource() {
        return RemoteDataSource.getInstance();
    }
}
