package media;

/** The media a player holds: its source, the metadata given with it, and extra player data. */
public class MediaInfo {
    private final String source;
    private final String metadata;
    private final String extra;

    public MediaInfo(String source, String metadata, String extra) {
        this.source = source;
        this.metadata = metadata;
        this.extra = extra;
    }

    public String getSource() {
        return source;
    }

    public String getMetadata() {
        return metadata;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "MediaInfo(" + source + ", " + metadata + ", " + extra + ")";
    }
}
