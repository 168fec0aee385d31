package com.welnoria.jmggly.userdata.storage;

import com.welnoria.jmggly.bl.common.StoragePaths;

import java.io.Serializable;

/**
 * One work, recording or sample as it is listed, played, exported and kept in the history.
 * anchorName and voiceName hold ";"-joined anchor names and are never null. isPaid is the one paid
 * flag and coinPrice the one price in coins of a sample.
 */
public class AudioItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String audioId;
    public String sampleId;
    public String userId;
    public String sid;
    public int type;
    public int segmentTag;
    public int status;

    public String title;
    public String subtitle;
    public String defaultTitle;
    public String name;
    public String category;
    public String desc;
    public String author;
    public String date;
    public long createTime;

    public String anchorName = "";
    public String voiceName = "";
    public String anchorId;
    public String musicName;
    public String text;
    public String content;
    public int length;
    public int chargeType;
    public long duration;

    public String path;
    public String defaultPath;
    public String pcmPath;
    public String mixPath;
    public String musicPath;
    public String filePath;
    public String fileName;
    public String localPath;
    public String url;
    public String downloadUrl;
    public String mp3Url;
    public String shareUrl;
    public String lrcUrl;
    public String lrcPath;

    public boolean isShare;
    public boolean isPaid;
    public boolean free;
    public boolean needVerify;
    public boolean isCached;
    public boolean hasImage;
    public int coinPrice;
    public int coins;

    /** The exported mp3 in the works folder. */
    public String getFilePath() {
        return StoragePaths.getWorksDir() + fileName;
    }

    /** Where the sample's mp3 is downloaded to. */
    public String getLocalPath() {
        return StoragePaths.getSamplePath(mp3Url);
    }

    public long getDuration() {
        return duration;
    }
}
