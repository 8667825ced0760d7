package unnamed;

// Told by a Downloader how a download ended.
public interface DownloadListener {
    /**
     * Called on the Downloader's own thread with the whole response body.
     */
    void onDownloaded(byte[] data);
    void onDownloadFailed();
}
