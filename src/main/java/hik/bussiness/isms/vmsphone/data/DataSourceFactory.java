package hik.bussiness.isms.vmsphone.data;

/**
 * Gives the video screens' data source.
 */
public final class DataSourceFactory {

    private DataSourceFactory() {
    }

    public static PreviewDataSource getPreviewDataSource() {
        return PreviewRepository.getInstance();
    }
}
