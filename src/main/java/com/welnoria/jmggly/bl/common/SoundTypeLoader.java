/*
 * Reads sound effect lists from JSON stored in app assets, decoding them with Gson into
 * SoundEffectBean objects. A single lazily created instance holds the context from MyApplication;
 * getSoundEffects caches the soundType.data list after its first successful read, while
 * loadAssetFile reads a named .txt asset on every call and reports through LoadCallback. The toast
 * methods pass this object on to ToastHelper.
 */
package com.welnoria.jmggly.bl.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnoria.jmggly.MyApplication;
import com.welnoria.jmggly.bl.bizinterface.model.SoundEffectBean;
import com.welnoria.jmggly.common.util.ToastApi;
import com.welnoria.jmggly.common.util.ToastHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import lib.core.util.LogUtils;

public class SoundTypeLoader implements ToastApi {

    @SuppressLint("StaticFieldLeak")
    private  static  volatile  SoundTypeLoader instance=null;
    private  final Context context;

    private SoundTypeLoader() {
      context =  MyApplication.getInstance();
    }
    public static SoundTypeLoader getInstance() {
        if (instance == null) {
            synchronized (SoundTypeLoader.class) {
                if (instance == null) {
                    instance = new SoundTypeLoader();
                }
            }
        }
        return instance;
    }

    private  List<SoundEffectBean> soundEffects;

    public List<SoundEffectBean> getSoundEffects() {
        if (soundEffects == null) {
            try (AssetManager.AssetInputStream inputStream = (AssetManager.AssetInputStream) context.getAssets().open("soundType.data")) {
                if (inputStream != null) {
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    BufferedReader reader = new BufferedReader(inputStreamReader);
                    // Only the first line is read, so the whole JSON array must sit on one line.
                    String readData = reader.readLine();
                    soundEffects = new Gson().fromJson(readData, new TypeToken<List<SoundEffectBean>>() {
                    }.getType());
                }
            } catch (Exception e) {
                // On failure soundEffects stays null, so this call returns null and the next call
                // tries the asset again.
                LogUtils.error(e.getMessage());
            }
        }
        return soundEffects;
    }

    public  void  loadAssetFile(String fileName,LoadCallback loadCallback){
        // The suffix is added here: fileName "rain" opens rain.txt.
        try (InputStream inputStream = context.getAssets().open(fileName+".txt")) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String readData = reader.readLine();
            List<SoundEffectBean> all = new Gson().fromJson(readData, new TypeToken<List<SoundEffectBean>>() {
            }.getType());
            // Runs on the calling thread before this method returns; an exception thrown inside
            // onLoaded is caught below and leads to onLoadFail as well.
            if (loadCallback!=null)
                loadCallback.onLoaded(all);
        } catch (Exception e) {
            LogUtils.error(e.getMessage());
            if (loadCallback!=null)
                loadCallback.onLoadFail();
        }
    }

    @Override
    public void toast(CharSequence message) {
        ToastHelper.show(this,message);
    }

    @Override
    public void toast(Object data, long duration) {
        ToastHelper.showWithDuration(this,data,duration);
    }

    public  interface LoadCallback{
        void onLoadFail();
        void onLoaded(List<SoundEffectBean> all);
    }
}
