/*
 * Describes one sound effect that Gson fills from JSON through the SerializedName keys and that
 * Android can pass between components as a Parcelable. getUrlPath joins the server address with
 * fenlei and urlname to locate the mp3 file, and readFromParcel and writeToParcel must handle the
 * five fields in the same order.
 */
package com.welnoria.jmggly.bl.bizinterface.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welnoria.jmggly.MyApplication;
import com.welnoria.jmggly.common.trial.HttpClient;

public class SoundEffectBean implements Parcelable {

    /**
     * Required by Parcelable; rebuilds an instance through the protected Parcel constructor.
     */
    public static final Creator<SoundEffectBean> CREATOR = new Creator<SoundEffectBean>() {
        @Override
        public SoundEffectBean createFromParcel(Parcel in) {
            return new SoundEffectBean(in);
        }

        @Override
        public SoundEffectBean[] newArray(int size) {
            return new SoundEffectBean[size];
        }
    };
    @SerializedName("id")
    private int id;
    @SerializedName("soundname")
    private String soundname;
    @SerializedName("urlname")
    private String urlname;

    public String getFenlei() {
        return fenlei;
    }

    public void setFenlei(String fenlei) {
        this.fenlei = fenlei;
    }

    @SerializedName("fenlei")
    private String fenlei;
    @SerializedName("duration")
    private int duration;

    public SoundEffectBean() {
    }

    protected SoundEffectBean(Parcel in) {
        readFromParcel(in);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrlPath() {
        // For fenlei "rain" and urlname "drop" this gives the server URL followed directly by
        // media/voice/rain/drop.mp3; a null part becomes the text null inside the path.
        String urlPath = HttpClient.INSTANCE.getServerUrl(MyApplication.getInstance()) + "media/voice/" + fenlei + "/" + urlname + ".mp3";
        return urlPath;
    }

    public String getSoundname() {
        return soundname;
    }

    public void setSoundname(String soundname) {
        this.soundname = soundname;
    }

    public String getUrlname() {
        return urlname;
    }

    public void setUrlname(String urlname) {
        this.urlname = urlname;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Reads id, soundname, urlname, fenlei, duration; this order must match writeToParcel or
     * fields would receive each other's values.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readInt();
        this.soundname = source.readString();
        this.urlname = source.readString();
        this.fenlei = source.readString();
        this.duration = source.readInt();
    }

    @Override
    public int describeContents() {
        // Zero, as no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.soundname);
        dest.writeString(this.urlname);
        dest.writeString(this.fenlei);
        dest.writeInt(this.duration);
    }
}
