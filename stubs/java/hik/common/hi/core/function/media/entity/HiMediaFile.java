package hik.common.hi.core.function.media.entity;

/**
 * Stand-in for the vendor core's media file: a captured picture or a recording, with its
 * thumbnail.
 */
public class HiMediaFile {

    private final String mediaFilePath;
    private final String thumbnailFilePath;

    public HiMediaFile(String mediaFilePath, String thumbnailFilePath) {
        this.mediaFilePath = mediaFilePath;
        this.thumbnailFilePath = thumbnailFilePath;
    }

    public String getMediaFilePath() {
        return mediaFilePath;
    }

    public String getThumbnailFilePath() {
        return thumbnailFilePath;
    }
}
