package zipformat;

/**
 * The app's copy of okio's private zip helper okio.internal.EocdRecord, whose reader R8 inlined into
 * app.api.ApiPathBuilder: what the end-of-central-directory record (or its zip64 form) says about
 * the central directory.
 */
public final class EndOfDirectoryRecord {
    public final int commentByteCount;

    public final long entryCount;

    public final long centralDirectoryOffset;

    public EndOfDirectoryRecord(int commentByteCount, long entryCount, long centralDirectoryOffset) {
        this.commentByteCount = commentByteCount;
        this.entryCount = entryCount;
        this.centralDirectoryOffset = centralDirectoryOffset;
    }
}
