/*
 * Static helpers that run start-up and consent-time setup, resolve a persistent device id, and
 * show consent, permission, agreement and upgrade dialogs that store the user's answer as
 * preference flags. They also do string-based decimal arithmetic with BigDecimal, date and
 * timestamp formatting, file and asset reading, and a weighted random pick. initApp and
 * initAfterConsent both call createDirectories before loading configuration or touching storage,
 * then post string-tagged RefreshEvents on the "refresh" RxBus tag for subscribers elsewhere. The
 * state shared across calls lives in static fields: the cached channel name, one agreement or
 * upgrade dialog held in currentDialog, and two timestamps for the click-throttling checks.
 */
package com.welnoria.jmggly.bl.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.hjq.permissions.XXPermissions;
import com.hwangjr.rxbus.RxBus;
import com.mingyang.jni.curl.utils.CryptographicUtils;
import com.mingyang.jni.curl.utils.Misc;
import com.welnoria.jmggly.ActivityStack;
import com.welnoria.jmggly.MyApplication;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.rxbus.RefreshEvent;
import com.welnoria.jmggly.bl.tts.AnchorManager;
import com.welnoria.jmggly.bl.tts.SamplesManager;
import com.welnoria.jmggly.dialog.ConfirmDialog;
import com.welnoria.jmggly.dialog.PrivacyAgreementDialog;
import com.welnoria.jmggly.network.client.ServerTimeClient;
import com.welnoria.jmggly.ui.usercenter.ChargeActivity;
import com.welnoria.jmggly.ui.usercenter.EmailLoginActivity;
import com.welnoria.jmggly.userdata.audio.AudioUtils;
import com.welnoria.jmggly.userdata.listener.ActionCallback;
import com.welnoria.jmggly.userdata.listener.DialogClickListener;
import com.welnoria.jmggly.userdata.storage.UserInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

import common.util.common.PreferenceUtils;

/**
 * Every member is static, so the fields below hold process-wide state seen by every caller.
 */
public class AppUtils {
    /**
     * Pool of 62 letters and digits; generateDeviceId picks each of its 32 characters from it
     * uniformly.
     */
    private static final char[] ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();

    /**
     * An Activity counts as valid while it is not finishing, an Application always counts, and a
     * Service counts only if the ActivityManager lists a running service with its concrete class
     * name; any other Context, null included, gives false.
     */
    public static boolean isContextValid(Context context) {
        if (context == null) return false;
        if (context instanceof Activity) {
            return !((Activity) context).isFinishing();
        } else {
            if (context instanceof Service) {
                if (isServiceRunning(context, context.getClass().getName())) {
                    return true;
                }
            } else {
                if (context instanceof Application) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Resolution order: the OAID from MyApplication, then the "device_id" preference, then the id
     * file (only with MANAGE_EXTERNAL_STORAGE granted and the path readable), and last a fresh
     * random id. Every path except the file-read path stores its result under "device_id", so
     * later calls return the same value from preferences.
     */
    public static String getDeviceId(Context context) {
        String deviceId = MyApplication.getOaid();
        if (isEmpty(deviceId)) {
            deviceId = (String) PreferenceUtils.get(context, "device_id", "");

            if (isEmpty(deviceId)) {
                if (AppUtils.hasPermission(context, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                    if (FileUtils.canReadPath(StoragePaths.getRandomDeviceIdPath())) {
                        // The file text is stored without an emptiness check; if it is empty, the
                        // next call finds an empty preference and reads the file again.
                        deviceId = FileUtils.readTextFile(StoragePaths.getRandomDeviceIdPath());
                        PreferenceUtils.put(context, "device_id", deviceId);
                    } else {
                        deviceId = generateDeviceId(context);
                    }
                } else {
                    deviceId = generateDeviceId(context);
                }

            }
        } else {
            // A non-empty OAID always wins and overwrites any random id stored earlier under the
            // same key.
            PreferenceUtils.put(context, "device_id", deviceId);
        }
        return deviceId;
    }

    /**
     * Order matters: directories must exist before the config load and the temp-directory cleanup,
     * and the refresh events are posted only after storage is ready. For a logged-in user the user
     * info is saved again and the user id is passed to CryptographicUtils before the "userinfo"
     * event.
     */
    public static void initApp(final Context context) {

        createDirectories();

        AppConfig.getInstance().load();
        AnchorManager.instance();
        SamplesManager.instance().onRefresh("text");
        // Clears the refusal flag that showStoragePermissionDialog sets when the user declines.
        PreferenceUtils.put(context, "refuse_sdcard", false);


        // The temp directory is emptied on every start, so nothing placed there survives a
        // restart.
        FileUtils.deleteFilesInDir(StoragePaths.getTmpDir());

        Misc.copyCertFile(context);


        // Both events share the "refresh" tag; subscribers tell them apart only by the payload
        // string.
        RxBus.get().post("refresh", new RefreshEvent<String>("init_sdcard"));
        RxBus.get().post("refresh", new RefreshEvent<String>("show_music"));

        if (UserInfo.getInstance(context).isLogin()) {
            UserInfo.getInstance(context).save();
            CryptographicUtils cryptographicUtils = new CryptographicUtils();
            cryptographicUtils.setUserId(UserInfo.getInstance(context).userId, context);
            RxBus.get().post("refresh", new RefreshEvent<String>("userinfo"));
        }
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException. Hiding is posted on
     * the decor view, so it runs on the main thread 100 ms later, using the view's window token at
     * that moment.
     */
    public static void hideKeyboard(final Context context, final View view) {
        ((Activity) context).getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }, 100);

    }


    /**
     * String.matches must match the whole input, so only exactly 11 digits pass; "13812345678"
     * passes and "12812345678" fails on its second digit.
     */
    public static boolean isPhoneNumber(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) return false;
        String telRegex = "[1][3456789]\\d{9}";// "[1]"代表第1位为数字1，"[3456789]"代表第二位可以为3/4/5/6/7/8/9，"\\d{9}"代表后面是9位数字
        return mobiles.matches(telRegex);
    }

    /**
     * Parses with the default time zone and keeps the first 10 characters of the epoch
     * milliseconds, which are the seconds while the millisecond value has 13 digits; 1700000000123
     * gives "1700000000". Returns null when parsing fails.
     */
    public static String parseDateToSeconds(String dateStr, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        String seconds = null;
        try {
            seconds = String.valueOf(format.parse(dateStr).getTime()).substring(0, 10);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return seconds;
    }

    /**
     * Replaces ASCII control characters (0–31) and DEL (127) with spaces and keeps the length;
     * "a\tb\n" becomes "a b ", and null or empty gives "".
     */
    public static String sanitizeString(String s) {
        if (s == null || s.length() <= 0) {
            return "";
        } else {
            char[] cArray = s.toCharArray();
            for (int i = 0; i < cArray.length; i++) {
                if (cArray[i] < 32 || cArray[i] == 127) {
                    cArray[i] = ' ';
                }
            }

            return new String(cArray);
        }
    }

    /**
     * Uses java.util.Random and saves the id only to preferences, not to the device-id file that
     * getDeviceId can read.
     */
    private static String generateDeviceId(Context context) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            sb.append(ALPHANUMERIC[random.nextInt(ALPHANUMERIC.length)]);
        }
        PreferenceUtils.put(context, "device_id", sb.toString());
        return sb.toString();
    }


    /**
     * channelName starts as the sentinel "umeng", and the first call replaces it with the manifest
     * meta-data value UMENG_CHANNEL, which is then cached. If that key is absent, Bundle.getString
     * yields null, and null is returned from then on without another lookup.
     */
    public static String getChannel() {
        if ("umeng".equals(channelName)) {
            try {
                ApplicationInfo appInfo = MyApplication.getInstance().getPackageManager().getApplicationInfo(MyApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA);
                channelName = appInfo.metaData.getString("UMENG_CHANNEL");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return channelName;
    }

    private static String channelName = "umeng";

    public static void goToLogin(final Activity activity) {
        // One login screen offers both e-mail and WeChat sign-in.
        EmailLoginActivity.start(activity);
    }


    /**
     * Shared by showAgreementDialog and showUpgradeDialog; each dismisses the one held here before
     * creating its own, so at most one of these dialogs is open.
     */
    private static ConfirmDialog currentDialog;


    /**
     * No preference is written here; the caller's callback runs only when the privacy dialog fires
     * its own action.
     */
    public static void showConfirmDialog(final Context context, final ActionCallback callback) {
        PrivacyAgreementDialog confirmDialog = new PrivacyAgreementDialog(context);
        confirmDialog.setCallback(new ActionCallback() {
            @Override
            public void onAction() {
                callback.onAction();
            }
        });
        confirmDialog.show();
    }

    /**
     * Updated only by isFastClick, and only when a gap longer than the threshold is seen.
     */
    public static long lastFastClickTime;

    /**
     * A click is fast when the gap since the last recorded time is above 0 and below spaceTime;
     * the time is recorded only when the gap exceeds spaceTime. With 500: a click at t=1000
     * records 1000, a click at 1300 is fast, and a click at 1600 (gap 600) records 1600 and is not
     * fast. A gap of exactly 500 is neither fast nor recorded.
     */
    public static boolean isFastClick(int spaceTime) {
        long currentTime = System.currentTimeMillis();// 当前系统时间
        boolean isFast;
        if (0L < (currentTime - lastFastClickTime)
                && (currentTime - lastFastClickTime) < spaceTime) {
            isFast = true;
        } else {
            if ((currentTime - lastFastClickTime) > spaceTime) {
                lastFastClickTime = currentTime;
            }
            isFast = false;
        }
        return isFast;
    }

    /**
     * Subtracts exactly, then rounds half-up to scale; "10.005" minus "0" at scale 2 gives
     * "10.01". Inputs that BigDecimal cannot parse throw NumberFormatException.
     */
    public static String subtractDecimal(String minuend, String subtrahend, int scale) {
        BigDecimal bd1 = new BigDecimal(minuend);
        BigDecimal bd2 = new BigDecimal(subtrahend);
        // 四舍五入,保留scale位小数
        BigDecimal resultBd = bd1.subtract(bd2).setScale(scale, BigDecimal.ROUND_HALF_UP);
        return resultBd.toString();
    }


    /**
     * The number goes through a double before formatting, so precision is capped at double's; with
     * pattern "0", "1.5" formats to "2" under HALF_UP.
     */
    public static String formatDecimal(String pattern, String numString) {
        DecimalFormat decimalFormat = new DecimalFormat(pattern);
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        return decimalFormat.format(Double.parseDouble(numString));
    }

    /**
     * Looks up a fixed package name rather than context.getPackageName(); returns 0 if that
     * package is not found.
     */
    public static int getVersionCode(Context context) {
        int localVersion = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.welnoria.jmggly", 0);
            localVersion = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }


    /**
     * Declining stores refuse_record_audio = true; accepting runs the callback first and then
     * stores false.
     */
    public static void showRecordPermissionDialog(final Context context, final ActionCallback callback) {
        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.setTitle("使用提示");
        confirmDialog.setMessage("录音权限用于记录声音,生成您的作品");
        confirmDialog.setNegativeButton("不同意", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PreferenceUtils.put(context, "refuse_record_audio", true);
            }
        });
        confirmDialog.setPositiveButton("同意", 0, 0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.onAction();
                PreferenceUtils.put(context, "refuse_record_audio", false);
            }
        });
        confirmDialog.show();
    }

    /**
     * Needs only an active network that reports itself available; it does not test isConnected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable();
    }

    /**
     * 查询服务是否运行
     *
     * @return true：运行中
     */
    public static boolean isServiceRunning(Context context, String className) {

        // On recent Android releases this list holds only the caller's own services, which is
        // enough for the same-class check in isContextValid.
        ActivityManager manager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServiceInfoList =
                manager.getRunningServices(Integer.MAX_VALUE);

        if (runningServiceInfoList.size() <= 0) {
            return false;
        }

        for (int i = 0; i < runningServiceInfoList.size(); i++) {
            if (runningServiceInfoList.get(i).service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Writes the bitmap as a quality-100 JPEG to a fixed file name, overwriting the previous
     * image, then adds it to the media store and requests a media scan.
     */
    public static void saveInviteImage(Bitmap myBitmap, Activity context, DialogClickListener listener) {
        File appDir = new File(Environment.getExternalStorageDirectory(), "jmggly2/img/");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        String fileName = "invite.jpg";

        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The listener runs whether or not the write succeeded, and before the media-store insert.
        listener.onClick(0);

        try {
            // insertImage copies the file into the system image collection as a separate entry.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file));
        context.sendBroadcast(intent);
    }

    /**
     * The drawing cache is copied with createBitmap because disabling the cache afterwards
     * releases the cached bitmap.
     */
    public static Bitmap captureView(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);

        return bitmap;
    }


    /**
     * Lines are joined without separators, so "a\nb" comes back as "ab". The default charset is
     * used, and after an IOException whatever was read so far is returned, which may be "".
     */
    public static String readAssetFile(Context context, String file) {
        StringBuilder response = new StringBuilder();
        AssetManager am = context.getAssets();
        try (BufferedReader in = new BufferedReader(
                    new InputStreamReader(am.open(file)))) {
            String line;
            while ((line = in.readLine()) != null) {
                response.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return response.toString();
    }

    /**
     * The timestamp is in seconds and is scaled to milliseconds; a blank pattern falls back to
     * "yyyy-MM-dd HH:mm:ss" in the default time zone. Non-numeric input throws
     * NumberFormatException.
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatTimestamp(String timestamp, String pattern) {
        if (TextUtils.isEmpty(timestamp)) return "";

        if (TextUtils.isEmpty(pattern)) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdr = new SimpleDateFormat(pattern);
        Long time = Long.valueOf(timestamp);
        return sdr.format(new Date(time * 1000));

    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * mkdirs also creates missing parents, and its result is ignored. The ".delay/" path is built
     * by plain concatenation, which relies on getSignDir ending with a separator, as the
     * delay-audio methods also assume.
     */
    public static void createDirectories() {
        StoragePaths.ensureRootDir();

        File file1 = new File(StoragePaths.getVoiceDataDir());
        if (!file1.exists()) {
            file1.mkdirs();
        }
        File file2 = new File(StoragePaths.getMusicDir());
        if (!file2.exists()) {
            file2.mkdirs();
        }
        File file3 = new File(StoragePaths.getConfDir());
        if (!file3.exists()) {
            file3.mkdirs();
        }
        File file4 = new File(StoragePaths.getLogDir());
        if (!file4.exists()) {
            file4.mkdirs();
        }
        File file5 = new File(StoragePaths.getTmpDir());
        if (!file5.exists()) {
            file5.mkdirs();
        }
        File file6 = new File(StoragePaths.getWorksDir());
        if (!file6.exists()) {
            file6.mkdirs();
        }
        File file7 = new File(StoragePaths.getImgDir());
        if (!file7.exists()) {
            file7.mkdirs();
        }
        File file8 = new File(StoragePaths.getSignDir());
        if (!file8.exists()) {
            file8.mkdirs();
        }
        File file9 = new File(StoragePaths.getSignDir() + ".delay/");
        if (!file9.exists()) {
            file9.mkdirs();
        }
        File file10 = new File(StoragePaths.getExternalWorksDir());
        if (!file10.exists()) {
            file10.mkdirs();
        }
    }

    /**
     * A dialog needs an Activity window, so an Application context or one that is no longer valid
     * is replaced by the top Activity. The left button reports 0 and the right reports 1; both
     * then dismiss the dialog.
     */
    public static void showAgreementDialog(Context context, String message, String leftBtn, String rightBtn, final DialogClickListener listener) {
        if (!(context instanceof Application)) {
            if (!isContextValid(context)) {
                context = ActivityStack.getInstance().getTopActivity();
            }
        } else {
            context = ActivityStack.getInstance().getTopActivity();
        }
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
        currentDialog = new ConfirmDialog(context);
        currentDialog.setTitle("温馨提示");
        currentDialog.setMessage(message);

        currentDialog.setNegativeButton(leftBtn, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onClick(0);
                currentDialog.dismiss();
            }
        });
        currentDialog.setPositiveButton(rightBtn, R.drawable.bg_tip_left, R.color.white, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onClick(1);
                currentDialog.dismiss();
            }
        });
        currentDialog.show();
    }

    /**
     * Delegates to XXPermissions.isGranted with a single permission name.
     */
    public static boolean hasPermission(Context context, String permission) {
        return XXPermissions.isGranted(context, permission);
    }

    /**
     * Declining stores refuse_sdcard = true; accepting runs the callback, then stores false.
     * initApp and initAfterConsent also reset it to false.
     */
    public static void showStoragePermissionDialog(final Context context, final ActionCallback callback) {
        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.setTitle("使用提示");
        confirmDialog.setMessage("存储权限用于将合成作品存储到存储卡,保存您的作品");
        confirmDialog.setNegativeButton("不同意", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PreferenceUtils.put(context, "refuse_sdcard", true);
            }
        });
        confirmDialog.setPositiveButton("同意", 0, 0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.onAction();
                PreferenceUtils.put(context, "refuse_sdcard", false);
            }
        });
        confirmDialog.show();
    }


    /**
     * Either source skips a fixed 44-byte prefix before returning. The caller owns the stream and
     * must close it.
     */
    public static InputStream openAudioStream(String audioFile, int defaultResId) throws IOException {
        if (isEmpty(audioFile)) {
            InputStream is = MyApplication.getInstance().getResources().openRawResource(defaultResId);
            is.skip(44);
            return is;
        } else {
            InputStream is = new FileInputStream(audioFile);
            is.skip(44);
            return is;
        }
    }

    /**
     * A narrower form of initApp: no temp cleanup, certificate copy or TTS manager setup, only the
     * "init_sdcard" event, and for a logged-in user only a save, with no user id passed to
     * CryptographicUtils and no "userinfo" event.
     */
    public static void initAfterConsent(Context context) {
        createDirectories();
        PreferenceUtils.put(context, "refuse_sdcard", false);
        AppConfig.getInstance().load();
        RxBus.get().post("refresh", new RefreshEvent<String>("init_sdcard"));
        if (UserInfo.getInstance(context).isLogin()) {
            UserInfo.getInstance(context).save();
        }
    }

    /**
     * Multiplies exactly, then rounds half-up; "1.25" × "3" at scale 1 is 3.75, which gives "3.8".
     */
    public static String multiplyDecimal(String multiplicand, String multiplier, int scale) {
        BigDecimal bd1 = new BigDecimal(multiplicand);
        BigDecimal bd2 = new BigDecimal(multiplier);
        // 四舍五入,保留scale位小数
        BigDecimal resultBd = bd1.multiply(bd2).setScale(scale, BigDecimal.ROUND_HALF_UP);
        return resultBd.toString();
    }

    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指定精度值
     *
     * @param dividend 被除数
     * @param divisor  除数
     * @param scale    小数点后保留scale位
     * @return 商
     */
    public static float divideFloat(String dividend, String divisor, int scale) {
        // A zero divisor throws ArithmeticException from divide. The float conversion keeps about
        // 7 significant digits; "1" / "3" at scale 2 gives 0.33f.
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal bd1 = new BigDecimal(dividend);
        BigDecimal bd2 = new BigDecimal(divisor);
        BigDecimal resultBd = bd1.divide(bd2, scale, BigDecimal.ROUND_HALF_UP);
        return resultBd.floatValue();
    }

    /**
     * 充值页面
     */
    public static void openChargePage(final Activity context, int selectedIndex) {
        // Started from the given Activity, so no NEW_TASK flag is needed; selectedIndex travels
        // under the "index" extra.
        Intent intent = new Intent(context, ChargeActivity.class);
        intent.putExtra("index", selectedIndex);
        context.startActivity(intent);
    }


    /**
     * Only one channel value yields a number; every other channel gets "".
     */
    public static String getServicePhone() {
        String serviceNumber = "";
        String channel = AppConfig.getInstance().channel;
        if (channel.equals("baidu")) {
            serviceNumber = "12388888888";
        }

        return serviceNumber;
    }

    /**
     * The silent clip is 0.1 s, mono, 16 kHz, and is made only when missing. FFmpeg.execute is
     * synchronous in mobile-ffmpeg, so the caller blocks until it finishes.
     */
    public static void generateDelayAudio() {
        String delayPath = StoragePaths.getSignDir() + "delay.mp3";
        File delayFile = new File(delayPath);
        if (!delayFile.exists()) {
            FFmpeg.execute(" -f lavfi -t 0.1 -i anullsrc=16000:cl=mono -ac 1 -ar 16000 " + StoragePaths.getSignDir() + "delay.mp3 -y");
        }
    }

    /**
     * NEW_TASK lets a non-Activity context start the screen. From API 9 the app-details settings
     * action is used; the other branch applies only to API 8 and below.
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(intent);
    }

    /**
     * Type 1 and all other types each use their own preference flag and notice. If the flag is
     * already set, the listener gets 1 at once with no dialog. Agreeing sets the flag so the
     * notice shows once; declining reports 0 and leaves the flag unset, so the notice returns next
     * time.
     */
    public static void showPayTipDialog(Activity context, int type, final DialogClickListener listener) {

        if (type == 1) {
            boolean isWxPayTipShow = (boolean) PreferenceUtils.get(context, "wechat_pay_tip", false);
            if (isWxPayTipShow) {
                listener.onClick(1);
            } else {
                String tip = "为实现让用户在" + context.getString(R.string.app_name) + "应用中使用微信支付功能，微信会收集用户发起支付时"
                        + context.getString(R.string.app_name) + "应用生成的微信支付订单标识并向微信APP传输，并在用户进行支付操作后向"
                        + context.getString(R.string.app_name) + "应用传输本次支付是否成功的状态信息。请注意，微信支付功能由财付通支付科技有限公司（下称“财付通公司”）提供服务。如需进一步了解微信支付功能的隐私政策，请在浏览器打开以下链接进行查看：\n https://posts.tenpay.com/posts/18ed0968618e3db204d4931651708953.html ";
                AppUtils.showAgreementDialog(
                        context, tip,
                        "不同意", "同意", new DialogClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (which == 1) {
                                    PreferenceUtils.put(context, "wechat_pay_tip", true);
                                    listener.onClick(1);
                                } else {
                                    listener.onClick(0);
                                }
                            }
                        }
                );

            }
        } else {
            boolean isAlipayTipShow = (boolean) PreferenceUtils.get(context, "alipay_pay_tip", false);
            if (isAlipayTipShow) {
                listener.onClick(1);
            } else {
                String tip = context.getString(R.string.app_name) + "应用中使用支付宝支付功能，为了保障您的账户和资金安全以及支付服务的安全稳定运行，同时为了履行反洗钱、反恐怖融资、反电信网络诈骗等法定义务，支付宝需要收集和使用您的下列个人信息：不可变更设备唯一标识、可变更设备唯一标识、基本设备信息、软件安装列表以及网络信息。为实现网络链路的选择和优化，以提升用户体验，支付宝需要收集和使用网络信息。如需进一步了解支付宝支付功能的隐私政策，请在浏览器打开以下链接进行查看：\n https://opendocs.alipay.com/common/02kiq3";
                AppUtils.showAgreementDialog(
                        context, tip, "不同意", "同意", new DialogClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (which == 1) {
                                    PreferenceUtils.put(context, "alipay_pay_tip", true);
                                    listener.onClick(1);
                                } else {
                                    listener.onClick(0);
                                }
                            }
                        }
                );
            }
        }
    }

    /**
     * Declining stores true under the caller's key; accepting only runs the callback and does not
     * reset that key, unlike the record and storage dialogs.
     */
    public static void showTwoButtonDialog(final Context context, String message, final String key, final ActionCallback callback) {
        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.setTitle("使用提示");
        confirmDialog.setMessage(message);
        confirmDialog.setNegativeButton("不同意", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PreferenceUtils.put(context, key, true);
            }
        });
        confirmDialog.setPositiveButton("同意", 0, 0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.onAction();
            }
        });
        confirmDialog.show();
    }

    /**
     * Uses the same context fallback and single-dialog rule as showAgreementDialog. There is only
     * one button; it dismisses the dialog and starts a server-time request.
     */
    public static void showUpgradeDialog(Context context) {
        if (!(context instanceof Application)) {
            if (!isContextValid(context)) {
                context = ActivityStack.getInstance().getTopActivity();
            }
        } else {
            context = ActivityStack.getInstance().getTopActivity();
        }
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
        currentDialog = new ConfirmDialog(context);
        currentDialog.setTitle("温馨提示");
        currentDialog.setMessage("请升级版本");

        // Captured in a final local because context is reassigned above and the anonymous listener
        // needs an unchanging reference.
        final Context activityContext = context;
        currentDialog.setPositiveButton("当前版本不可用,请升级版本", R.drawable.bg_tip, R.color.white, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentDialog.dismiss();
                ServerTimeClient serverTimeClient = new ServerTimeClient(activityContext);
                serverTimeClient.requestServerTime();
            }
        });
        currentDialog.show();
    }




    /**
     * Input is "name,weight|name,weight…". Entries are bubble-sorted by ascending weight, turned
     * into running totals, and the first entry whose total is at least a random 0–99 wins. For
     * "a,30|b,70" the totals are a=30 and b=100, so 31 of the 100 draws pick a and 69 pick b.
     * Weights must be integers for the running-total step.
     */
    public static String pickWeightedItem(String input) {
        String[] colors = input.split("\\|");

        for (int i = 0; i < colors.length - 1; i++) {
            for (int j = 1; j < colors.length - i; j++) {
                if ((Double.valueOf(Double.parseDouble(colors[j - 1].split(",")[1])).compareTo(Double.parseDouble(colors[j].split(",")[1])) > 0)) {
                    String temp = colors[j - 1];
                    colors[j - 1] = colors[j];
                    colors[j] = temp;
                }
            }
        }

        // colors[i - 1] already holds the running total, so adding entry i's own weight extends
        // the sum.
        for (int i = 1; i < colors.length; i++) {
            int start = Integer.parseInt(colors[i - 1].split(",")[1]);
            int end = Integer.parseInt(colors[i].split(",")[1]);
            colors[i] = colors[i].split(",")[0] + "," + (start + end);
        }

        int randNum = new Random().nextInt(100);

        for (int i = 0; i < colors.length; i++) {
            if (randNum <= Integer.parseInt(colors[i].split(",")[1])) {
                return colors[i].split(",")[0];
            }
        }

        // Reached when the random draw exceeds the last running total, as happens when the weights
        // sum to less than 99.
        return "gh_000000000000";
    }


    /**
     * A duration of 0 or less becomes 0.1. The file tag is duration × 10 truncated, so 0.25 maps
     * to ".delay/2.mp3", and durations with the same tag share one file that is written only once.
     * The text written is the duration rounded half-up to one decimal: 0.25 gives 0.3.
     */
    public static void generateDelayAudioFile(float duration) {
        if (duration <= 0) duration = 0.1f;
        int tag = (int) (duration * 10);
        String delayPath = StoragePaths.getSignDir() + ".delay/" + tag + ".mp3";
        File delayFile = new File(delayPath);
        if (!delayFile.exists()) {

            AudioUtils.writeText(delayPath, String.valueOf(divideFloat(String.valueOf(duration), "1", 1)));
        }
    }

    /**
     * Stepped by index: below 1000 gives 70, below 5000 gives 80, below 10000 gives 85, and the
     * rest 90. Negative indexes fall in the first band.
     */
    public static int getLevelScore(int index) {
        if (index < 1000) {
            return 70;
        } else if (index < 5000) {
            return 80;
        } else if (index < 10000) {
            return 85;
        } else {
            return 90;
        }
    }
    /**
     * Bands at 1000, 5000, 10000 and 15000; from 15000 up the result is 15.
     */
    public static int getLevelBonus(int index) {
        if (index < 1000) {
            return 10;
        } else if (index < 5000) {
            return 20;
        } else if (index < 10000) {
            return 30;
        } else if (index < 15000) {
            return 40;
        } else {
            return 15;
        }
    }

    /**
     * Returns 1 when the buffer is behind playback. Otherwise section, phoneme duration and speed
     * are scaled by 1000 and the truncated ratio is returned. Example: current 2000, buffered
     * 5000, section 1, speed 1, phoneme 0 (becomes 1) gives (5000 − 1000 − 1000 + 1000) / 3000,
     * which truncates 1.33 to 1.
     */
    public static int calculateProgress(long currentPosition, long bufferedPosition, float section, float speed, float phonemeDurationF) throws IOException {

        if (phonemeDurationF == 0) phonemeDurationF = 1;

        if (bufferedPosition < currentPosition) {
            return 1;
        }

        float speedF = speed * 1000f;

        return (int) ((bufferedPosition - section * 1000f - phonemeDurationF * 1000f + speedF) / (currentPosition + speedF));

    }

    /**
     * The cancel button has no listener, so it only closes the dialog; the other button opens this
     * app's settings screen.
     */
    public static void showPermissionRationale(Context context, String permissionName) {
        new AlertDialog.Builder(context)
                .setTitle("需要权限")
                .setMessage("我们需要相关权限，才能实现功能，点击前往，将转到应用的设置界面，请开启应用的" + permissionName + "权限。")
                .setPositiveButton("前往", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings(context);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Unlike isFastClick, the time is recorded on every call, so each tap is measured from the one
     * before. With 500, taps at 1000, 1300 and 1600 are not rapid, rapid and rapid.
     */
    public static boolean isRapidTap(int thresholdMillis) {
        long now = System.currentTimeMillis();
        long delta = now - lastCheckTime;
        lastCheckTime = now;
        return delta > 0 && delta < thresholdMillis;
    }

    /**
     * Updated by every isRapidTap call; it starts at 0, so the first call sees a huge gap and
     * returns false.
     */
    public static long lastCheckTime;
    /**
     * Lines are joined without separators. A non-empty password sends the joined text through
     * DesCipher.decrypt, and an empty one returns it as read. Any exception, from reading or
     * decrypting, leaves the result as "".
     */
    public static String readFileContent(String filePath, String password) {
        String fileContent = "";
        try {
            StringBuilder sb = new StringBuilder();
            File file = new File(filePath);
            InputStream inputStream = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(isr);

            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            inputStream.close();

            if (!isEmpty(password)) {
                fileContent = DesCipher.decrypt(sb.toString(), password);

            } else {
                fileContent = sb.toString();
            }
        } catch (Exception e) {
        }
        return fileContent;
    }


}
