/*
 * Builds the absolute paths of the app's working directories and data files. Two roots are used:
 * rootPath, a "jmggly2" folder on external storage that holds most of the data, and filesDirPath,
 * the app's internal files directory, used for the conf directory returned by getFilesConfDir and
 * for anchors.data. Directory getters end with the separator, so file names are appended directly.
 * Most methods only build strings; ensureRootDir, getRawPcmDir, getRecordDir and getSamplePath
 * also create directories.
 */
package com.welnoria.jmggly.bl.common;

import android.os.Environment;

import com.lidroid.xutils.cache.MD5FileNameGenerator;
import com.welnoria.jmggly.MyApplication;

import lib.core.util.LogUtils;

import java.io.File;

/**
 * 存储目录路径归口管理类。
 */
public class StoragePaths {

    public static final char SEPARATOR_CHAR = File.separatorChar;
    /**
     * These directory names are public and not final, so reassigning one changes every path built
     * from it afterwards.
     */
    public static String SAMPLES_DIR = "samples";
    public static String VOICEDATA_DIR = "voicedata";
    public static String CONF_DIR = "conf";
    public static String IMG_DIR = "img";
    public static String LOG_DIR = "log";
    public static String MUSIC_DIR = "music";
    public static String TMP_DIR = "tmp";
    public static String TMPM_DIR = "tmpm";
    public static String SIGN_DIR = "sign";
    public static String WORKS_DIR = "works";
    public static String RECORD_DIR = "record";

    private final static String APP_ROOT_DIR =
            Environment.getExternalStorageDirectory().getAbsolutePath() + SEPARATOR_CHAR + "jmggly2";
    /**
     * Set once from APP_ROOT_DIR and only read in this class, through getRootPath and every path
     * builder.
     */
    private static String rootPath = APP_ROOT_DIR;
    /**
     * Evaluated when the class is first loaded, so MyApplication.getInstance() must already have
     * its instance by then.
     */
    private static String filesDirPath = MyApplication
            .getInstance().getFilesDir().getAbsolutePath();

    /**
     * 应用配置文件目录
     */
    public static String getFilesConfDir() {
        return filesDirPath + SEPARATOR_CHAR + CONF_DIR + SEPARATOR_CHAR;
    }

    public static String getTextSamplesTypePath() {
        return rootPath + SEPARATOR_CHAR + CONF_DIR + SEPARATOR_CHAR
                + "text_samples_type.data";
    }

    /**
     * If external storage is "/sdcard", this gives "/sdcard/jmggly2/conf/type.data".
     */
    public static String getTypeDataPath() {
        return rootPath + SEPARATOR_CHAR + CONF_DIR + SEPARATOR_CHAR
                + "type.data";
    }

    public static String getSamplePlistPath() {
        return rootPath + SEPARATOR_CHAR + CONF_DIR + SEPARATOR_CHAR
                + "sample.plist";
    }

    public static String getRecordSamplesTypePath() {
        return rootPath + SEPARATOR_CHAR + CONF_DIR + SEPARATOR_CHAR
                + "record_samples_type.data";
    }

    public static String getTextSamplesPath() {
        return rootPath + SEPARATOR_CHAR + CONF_DIR + SEPARATOR_CHAR
                + "text_samples.data";
    }

    /**
     * Unlike the other conf files, this one sits under the internal files directory, not rootPath.
     */
    public static String getAnchorsPath() {
        return filesDirPath + SEPARATOR_CHAR + CONF_DIR + SEPARATOR_CHAR
                + "anchors.data";
    }

    public static String getRecordSamplesPath() {
        return rootPath + SEPARATOR_CHAR + CONF_DIR + SEPARATOR_CHAR
                + "record_samples.data";
    }

    public static String getCouponPath() {
        // Hidden file in the sign directory: "<root>/sign/.coupon.data".
        return getSignDir() + ".coupon.data";
    }

    public static String getCharge2Path() {
        return rootPath + SEPARATOR_CHAR + CONF_DIR + SEPARATOR_CHAR
                + ".charge2.data";
    }

    public static String getConsumeCachePath() {
        return rootPath + SEPARATOR_CHAR + CONF_DIR + SEPARATOR_CHAR
                + ".consume_cache.data";
    }

    public static String getRandomDeviceIdPath() {
        // Sits at the top of external storage, outside rootPath.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + SEPARATOR_CHAR + ".random_deviceid.txt";
    }

    public static String getCombineMp3Path() {
        return getMusicDir() + ".combine.mp3";
    }

    public static String getContentMp3Path() {
        return getMusicDir() + ".content.mp3";
    }

    public static String getMixMp3Path() {
        // Same directory as getMusicDir(), written out in full.
        return rootPath + SEPARATOR_CHAR + MUSIC_DIR + SEPARATOR_CHAR
                + ".mix.mp3";
    }

    public static String getTmpMp3Path() {
        return rootPath + SEPARATOR_CHAR + MUSIC_DIR + SEPARATOR_CHAR
                + "tmp.mp3";
    }

    public static String getQrCodePath() {
        return rootPath + SEPARATOR_CHAR + IMG_DIR + SEPARATOR_CHAR
                + "qrcode.jpg";
    }

    public static String getRootPath() {
        return rootPath;
    }

    /**
     * 确保应用程序根路径一定存在
     */
    public static void ensureRootDir() {
        File rootDir = new File(rootPath);
        if (!rootDir.exists()) {
            // mkdirs also creates missing parents; a failure is only written to the file log and
            // no exception reaches the caller.
            boolean result = rootDir.mkdirs();
            if (!result) {
                // 初始化失败
                LogUtils.FileLogger.write("CommonConfig", "initRootPath fail！");
                return;
            }
        }

    }

    public static String getSignDir() {
        return rootPath + SEPARATOR_CHAR + SIGN_DIR + SEPARATOR_CHAR;
    }

    public static String getSamplesDir() {
        return rootPath + SEPARATOR_CHAR + SAMPLES_DIR + SEPARATOR_CHAR;
    }

    public static String getConfDir() {
        return rootPath + SEPARATOR_CHAR + CONF_DIR + SEPARATOR_CHAR;
    }

    public static String getVoiceDataDir() {
        return rootPath + SEPARATOR_CHAR + VOICEDATA_DIR + SEPARATOR_CHAR;
    }

    public static String getImgDir() {
        return rootPath + SEPARATOR_CHAR + IMG_DIR + SEPARATOR_CHAR;
    }

    public static String getLogDir() {
        return rootPath + SEPARATOR_CHAR + LOG_DIR + SEPARATOR_CHAR;
    }

    public static String getMusicDir() {
        return rootPath + SEPARATOR_CHAR + MUSIC_DIR + SEPARATOR_CHAR;
    }

    public static String getTmpDir() {
        return rootPath + SEPARATOR_CHAR + TMP_DIR + SEPARATOR_CHAR;
    }
    public static String getTmpmDir() {
        return rootPath + SEPARATOR_CHAR + TMPM_DIR + SEPARATOR_CHAR;
    }

    /**
     * Recorder segments (0.pcm, 1.pcm, ...); made if missing.
     */
    public static String getRawPcmDir() {
        // Gives "<root>/record/raw/" and creates record/ along the way if needed.
        return ensureDir(rootPath + SEPARATOR_CHAR + RECORD_DIR + SEPARATOR_CHAR + "raw" + SEPARATOR_CHAR);
    }

    /**
     * Merged and saved recordings; made if missing.
     */
    public static String getRecordDir() {
        return ensureDir(rootPath + SEPARATOR_CHAR + RECORD_DIR + SEPARATOR_CHAR);
    }

    /**
     * The background music file the synthesizer mixes (its PCM beside it, with ".pcm" added).
     */
    public static String getBgmFilePath() {
        return getMusicDir() + ".bgm.mp3";
    }

    private static String ensureDir(String dir) {
        // The mkdirs result is ignored; the path is returned unchanged so callers can use it
        // inline.
        new File(dir).mkdirs();
        return dir;
    }

    /**
     * 作品归档目录
     */
    public static String getWorksDir() {
        return rootPath + SEPARATOR_CHAR + WORKS_DIR + SEPARATOR_CHAR;
    }

    public static String getExternalWorksDir() {
        // Built outside rootPath with a fixed "/" rather than SEPARATOR_CHAR.
        return Environment.getExternalStorageDirectory() + "/0_\u57f9\u97f3/";
    }

    /**
     * Creates the samples directory if it is missing, and ignores the mkdirs result. The returned
     * path uses the MD5 name of fileName, so callers should go through this method
     * rather than joining fileName to getSamplesDir() themselves.
     */
    public static String getSamplePath(String fileName) {
        // 1.先获取示范音存储目录
        File sampleDir = new File(getSamplesDir());
        // 2.判断目录是否存在
        if (!sampleDir.exists()) {
            // 目录不存在就创建
            sampleDir.mkdirs();
        }
        // 3.拼接目录和文件名称，作示范音文件的完整路径
        return getSamplesDir() + new MD5FileNameGenerator().generate(fileName);
    }
}
