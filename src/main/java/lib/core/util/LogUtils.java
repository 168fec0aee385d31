package lib.core.util;

import android.util.Log;

import com.welnoria.jmggly.bl.common.FileUtils;
import com.welnoria.jmggly.bl.common.StoragePaths;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log helpers: LogUtils for untagged messages, Logger for tagged ones, FileLogger for
 * lines that are also kept in the app's log directory. Messages may be null.
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void log(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static class Logger {

        public static void d(String msg) {
            Log.d(TAG, String.valueOf(msg));
        }

        public static void e(String msg) {
            Log.e(TAG, String.valueOf(msg));
        }

        public static void log(String msg) {
            Log.d(TAG, String.valueOf(msg));
        }

        public static void log(String tag, String msg) {
            Log.d(tag, String.valueOf(msg));
        }

        public static void e(String tag, String msg) {
            Log.e(tag, String.valueOf(msg));
        }

        public static void error(String tag, String msg) {
            Log.e(tag, String.valueOf(msg));
        }

        public static void logError(String tag, String msg) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static class FileLogger {

        /**
         * Logs the line and appends it, with its time, to log.txt in the app's log directory.
         */
        public static void write(String tag, String msg) {
            Log.i(tag, String.valueOf(msg));
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            FileUtils.writeFile(StoragePaths.getLogDir() + "log.txt", time + " " + tag + ": " + msg + "\n", true);
        }
    }
}
