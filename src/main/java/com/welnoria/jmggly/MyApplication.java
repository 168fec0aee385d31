package com.welnoria.jmggly;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;
import com.welnoria.jmggly.bl.bizinterface.model.HomeSamples;
import com.welnoria.jmggly.bl.common.AppUtils;
import com.welnoria.jmggly.bl.common.FileUtils;
import com.welnoria.jmggly.bl.common.StoragePaths;
import com.welnoria.jmggly.common.trial.HttpClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyApplication extends Application {

    /** Scene of the home sample list on the app's server. */
    private static final String SAMPLES_SCENE = "homesamples";

    /** One item of the sample list file that the home screen writes (onSamplesLoaded). */
    private static final Pattern SAMPLE_ITEM = Pattern.compile(
            "<id>(.*?)</id>\\s*<anchorname>(.*?)</anchorname>\\s*<title>(.*?)</title>\\s*<url>(.*?)</url>");

    private static MyApplication instance;

    /** The device's OAID once fetchOaid has it. */
    private static String oaid = "";

    public interface SamplesCallback {
        void onSampleItemsLoaded(List<HomeSamples.ItemsBean> items);

        void onSamplesLoaded(HomeSamples samples);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /** The device's OAID, or "" until fetchOaid has it; AppUtils.getDeviceId prefers it. */
    public static String getOaid() {
        return oaid;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ToastUtils.init(this);
        registerActivityLifecycleCallbacks(ActivityStack.getInstance());
    }

    /** The user has accepted the privacy policy: the SDKs may start collecting. */
    public void initLibraries() {
        UMConfigure.submitPolicyGrantResult(this, true);
    }

    /** App key and channel come from the manifest's UMENG_APPKEY and UMENG_CHANNEL. */
    public void initUmeng() {
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    public void fetchOaid() {
        UMConfigure.getOaid(this, new OnGetOaidListener() {
            @Override
            public void onGetOaid(String id) {
                if (id != null) {
                    oaid = id;
                }
            }
        });
    }

    /** Storage is usable: the folders that downloads and exports write into must exist. */
    public void initSdks() {
        AppUtils.createDirectories();
    }

    public void onStoragePermissionGranted() {
        AppUtils.initApp(this);
    }

    /** Starts the app again from its launcher screen in a new process, e.g. after its data was wiped. */
    public void restartApp() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        Process.killProcess(Process.myPid());
    }

    /**
     * Hands the list kept from the last load to onSampleItemsLoaded at once, then the server's
     * list to onSamplesLoaded (on the main thread).
     */
    public void loadSamples(final SamplesCallback callback) {
        List<HomeSamples.ItemsBean> items = new ArrayList<>();
        Matcher m = SAMPLE_ITEM.matcher(FileUtils.readTextFile(StoragePaths.getSamplePlistPath()));
        while (m.find()) {
            HomeSamples.ItemsBean item = new HomeSamples.ItemsBean();
            item.setId(m.group(1));
            item.setAnchorName(m.group(2));
            item.setTitle(m.group(3));
            item.setUrl(m.group(4));
            items.add(item);
        }
        callback.onSampleItemsLoaded(items);
        HttpClient.call(this, SAMPLES_SCENE, "", new HttpClient.Reply() {
            @Override
            public void onSuccess(JSONObject body) {
                callback.onSamplesLoaded(new Gson().fromJson(body.toString(), HomeSamples.class));
            }

            @Override
            public void onFailed(String message) {
            }
        });
    }
}
