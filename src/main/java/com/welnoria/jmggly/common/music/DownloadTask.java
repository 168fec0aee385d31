package com.welnoria.jmggly.common.music;

/**
 * One track or sound effect that the DownloadManager fetches to a local file (or, for an imported
 * local song, that is already there). Kept in the manager's saved task list.
 */
public class DownloadTask {
    public enum Status {Waiting, Downloading, Finished, Paused, Failed}

    // Raw: bundled with the app; Local: imported from the device; Store: bought from the catalogue.
    public enum Source {Raw, Local, Store}

    public String id;
    public String name;
    public String url;
    // Local file.
    public String path;
    public int type;
    public Source source = Source.Store;
    // Price in coins; 1 while a priced track is still locked, 0 once unlocked.
    public int price;
    public int mode;
    public String size;
    public String sizeText;
    public String md5;
    public String extension;
    public String duration;
    public String accessKey;
    public String secretKey;
    public String mp3Url;
    public String fileUrl;

    public Status status = Status.Waiting;
    public long progress;
    public long total;
}
