package unnamed;

// Fetches a file named by URL for a DownloadListener. No network fetch is made: every download
// is reported as failed.
public final class Downloader {
    private final String url;
    private final DownloadListener listener;

    public Downloader(String url, DownloadListener listener) {
        this.url = url;
        this.listener = listener;
    }

    public void download() {
        Game.log("Downloader: no download of " + url);
        listener.onDownloadFailed();
    }
}
