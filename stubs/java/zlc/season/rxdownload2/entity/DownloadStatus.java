// Stand-in for the RxDownload2 library: the progress of a download.
package zlc.season.rxdownload2.entity;

public class DownloadStatus {
    private final long downloadSize;
    private final long totalSize;

    public DownloadStatus(long downloadSize, long totalSize) {
        this.downloadSize = downloadSize;
        this.totalSize = totalSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    // -1 when the server gives no length.
    public long getTotalSize() {
        return totalSize;
    }
}
