/*
 * Keeps the user profile in one process-wide instance, loaded from an encrypted JSON file in the
 * config directory whose name comes from the device id. The private constructor reads the file
 * only while MANAGE_EXTERNAL_STORAGE is held, and copies each key that is present into a field.
 * When the file is missing, it moves a file named "default" into its place. save() writes every
 * profile field back as encrypted JSON and replaces the file. reset() clears the fields and the
 * VIP settings, then saves. The music id list is stored as one pipe-separated string, and isLogin
 * and reset drop the cached instance so the next getInstance rebuilds it.
 */
package com.welnoria.jmggly.userdata.storage;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.cache.MD5FileNameGenerator;
import com.welnoria.jmggly.MyApplication;
import com.welnoria.jmggly.bl.common.AppUtils;
import com.welnoria.jmggly.bl.common.FileUtils;
import com.welnoria.jmggly.bl.common.StoragePaths;
import com.welnoria.jmggly.bl.common.AppConfig;
import com.welnoria.jmggly.bl.common.DesCipher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import com.welnoria.jmggly.common.music.DownloadManager;
import com.welnoria.jmggly.common.music.DownloadTask;
import lib.core.util.LogUtils.Logger;

/**
 * UserInfo
 */
public class UserInfo {

	/**
	 * Tag used for the log message when the device id lookup fails in getDbFileName.
	 */
	private static final String logTag = "\u68de\u4f79\u63b0\u6a85\u5b1a\u630b\u6238\u6f80\u666f\u946f\u743f";

	/**
	 * This field is static, so it is shared by every instance and keeps its value when the cached
	 * instance is dropped. save() turns "-1" into "".
	 */
	public static String userId = "";

	public String name = "", qq = "", telephone = "", weixin = "", email = "", photo = "";

	/**
	 * A sex value of 2 is both the default and the value reset restores.
	 */
	public int sex = 2, netCoins=0;

	public String authType="", authName="", authPassword="", authUnionid="";

	public String province = "", city = "", area = "",
			serverUpdateIndex = "0";
	
	public String deviceId = "";

	public String sid ="";
	public ArrayList<String> musicIds      = new ArrayList<String>();
	
	public boolean loaded     = false;

	/**
	 * This field and the three below are set only by the JSONObject constructor. save() does not
	 * write them.
	 */
	public int voicePurchaseBit;
	public int localCoinCount;
	public boolean isDelAd;
	public boolean isSharedWeibo;

	public  UserInfo() {
	}
	/**
	 * A key that is absent leaves its field at the Java default of 0 or false. This constructor
	 * does not touch the profile fields.
	 */
	public UserInfo(JSONObject jsonObject){
		if(jsonObject.containsKey("voicePurchaseBit")){
			voicePurchaseBit = jsonObject.getIntValue("voicePurchaseBit");
		}
		if(jsonObject.containsKey("localCoinCount")){
			localCoinCount = jsonObject.getIntValue("localCoinCount");
		}
		if(jsonObject.containsKey("isDelAd")){
			isDelAd = jsonObject.getBooleanValue("isDelAd");
		}
		if(jsonObject.containsKey("isSharedWeibo")){
			isSharedWeibo = jsonObject.getBooleanValue("isSharedWeibo");
		}
	}

	/**
	 * Joins the ids with "|", so ["a","b"] gives "a|b" and an empty list gives "". A leading empty
	 * id adds no separator, so ["", "b"] gives "b".
	 */
	public String getMusicIds()
	{
		String result = "";

		for(int i=0; i<musicIds.size(); i++)
		{
			String musicId = musicIds.get(i);

			if(result.length() != 0)
				result += "|";
			result += musicId;
		}

		return result;
	}

	@Deprecated
	public static synchronized UserInfo getInstance(Context c)
	{
		return getInstance();
	}
	public static UserInfo fromContext(Context c)
	{
		return getInstance();
	}
	/**
	 * Creates the instance lazily under the class lock, always from the application context.
	 */
	public static synchronized UserInfo getInstance()
	{
		if (instance == null) {
			instance = new UserInfo(MyApplication.getInstance());
		}
		return instance;
	}
	
	private UserInfo(Context c) {
		// Without this permission the file is never read, and every field keeps its initial value.
		if(AppUtils.hasPermission(MyApplication.getInstance(), android.Manifest.permission.MANAGE_EXTERNAL_STORAGE))
		{
			File f  = new File(getFilePath());
			if(f.exists())
			{
				FileInputStream in = null;
				try
				{
					in  = new FileInputStream(f);
					// Sizes the buffer with available() and fills it with a single read.
					byte[] data = new byte[in.available()];
					in.read(data);

					// Decrypts with the same fixed key that save() uses for encryption, then
					// parses the plain text as JSON.
					JSONObject jo = JSON.parseObject(
							DesCipher.decrypt(new String(data), "tts%2016"));
					
					if(jo.containsKey("name"))
						name = jo.getString("name");
					if(jo.containsKey("sex"))
						sex = jo.getIntValue("sex");
					if(jo.containsKey("qq"))
						qq = jo.getString("qq");
					if(jo.containsKey("telephone"))
						telephone = jo.getString("telephone");
					if(jo.containsKey("weixin"))
						weixin = jo.getString("weixin");
					if(jo.containsKey("email"))
						email = jo.getString("email");
					if(jo.containsKey("photo"))
						photo = jo.getString("photo");
					if(jo.containsKey("netCoins"))
						netCoins = jo.getIntValue("netCoins");

					if(jo.containsKey("authType"))
						authType = jo.getString("authType");
					if(jo.containsKey("authName"))
						authName = jo.getString("authName");
					if(jo.containsKey("authPassword"))
						authPassword = jo.getString("authPassword");
					if(jo.containsKey("authUnionid"))
						authUnionid = jo.getString("authUnionid");

					if(jo.containsKey("province"))
						province = jo.getString("province");
					if(jo.containsKey("city"))
						city = jo.getString("city");
					if(jo.containsKey("area"))
						area = jo.getString("area");
					// The stored key name differs from the field name, and save() writes it under
					// this same key.
					if(jo.containsKey("serverupdateindexinclient"))
						serverUpdateIndex = jo.getString("serverupdateindexinclient");
					
					// Assigns the static userId, which affects every holder of UserInfo.
					if(jo.containsKey("userid"))
						userId = jo.getString("userid");
					if(jo.containsKey("deviceId"))
						deviceId = jo.getString("deviceId");
					if(jo.containsKey("sid"))
						sid = jo.getString("sid");
					// An empty stored string leaves musicIds unchanged; see setMusicIds.
					if(jo.containsKey("musicids"))
						setMusicIds(jo.getString("musicids"));
					// On success the stream is closed here. On failure the catch closes it, and
					// any fields parsed before the error keep their values.
					in.close();
				}
				catch(Exception e)
				{
					if(in != null)
						try {
							in.close();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					e.printStackTrace();
				}
				
				// Without stored ids, take them from the download tasks
				if(musicIds.size() == 0)
				{
					// Runs whenever the file existed, even if decrypting or parsing failed.
					ArrayList<DownloadTask> tasks = DownloadManager.getInstance().getTasks();
					for(int i=0; i<tasks.size(); i++)
					{
						DownloadTask task = tasks.get(i);
						musicIds.add(task.id);
					}
				}
				
			}else
			{
				if(AppUtils.hasPermission(MyApplication.getInstance(), android.Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
					// Move the "default" file over to the per-device file
					File def = new File(StoragePaths.getConfDir() + "default");
					if (def.exists()) {
						try {
							// The source is deleted only if the copy did not throw. The copied
							// data is not parsed now, so the fields stay at their defaults until
							// the next load.
							FileUtils.copyFileContents(def, f);
							def.delete();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	
	private static UserInfo instance = null;

	/**
	 * Returns "default" when the device id is empty, which includes a failed lookup. Otherwise it
	 * returns the MD5-based name of the device id followed by "userinfo".
	 */
	public static String getDbFileName() {
		String deviceId = "";
		try {
			deviceId = AppUtils.getDeviceId(MyApplication.getInstance());
		} catch (Exception e) {
			Logger.e(logTag,
					"getDBFileName fail: " + e.getMessage());
		}
		if (AppUtils.isEmpty("") &&
			AppUtils.isEmpty(deviceId))
			return "default";

		MD5FileNameGenerator md5FileNameGenerator = new MD5FileNameGenerator();
		return md5FileNameGenerator.generate(deviceId + "userinfo");
	}

	private static String getFilePath()
	{
		return StoragePaths.getConfDir() + UserInfo.getDbFileName();
	}

	public int getCoins() {
		return netCoins;
	}

	/**
	 * Prefers name, then authName, then email. If all three are empty it returns "".
	 */
	public String getAccount() {
		if (!AppUtils.isEmpty(this.name)) {
			return this.name;
		}
		if (!AppUtils.isEmpty(this.authName)) {
			return this.authName;
		}
		if (!AppUtils.isEmpty(this.email)) {
			return this.email;
		}
		return "";
	}

	public void reset()
	{

		// Only the cached reference is dropped. This object still saves the cleared fields, so the
		// next getInstance reads back the empty profile.
		instance = null;
		name = "";email = "";weixin=""; sex = 2; qq = ""; telephone = ""; photo=""; netCoins = 0;
		authType = ""; authName = ""; authPassword = ""; authUnionid = ""; province=""; city=""; area="";
		serverUpdateIndex = "";
		authPassword = "";
		userId = "";
		deviceId="";
		sid = "";
		musicIds = new ArrayList<String>();
		serverUpdateIndex = "";
		// Sets the VIP values back to "-1", "", "-1" and "0" as part of logging out.
		AppConfig.getInstance().setVipStatus("-1");
		AppConfig.getInstance().setSvipEndTime("");
		AppConfig.getInstance().setSvipStatus("-1");
		AppConfig.getInstance().setUpSvipMonth("0");
		save();
	}
	
	public void save()
	{
		JSONObject jo = new JSONObject();
		jo.put("name", name);
		jo.put("sex", sex);
		jo.put("qq", qq);
		jo.put("telephone", telephone);
		jo.put("weixin", weixin);
		jo.put("email", email);
		jo.put("photo", photo);
		jo.put("netCoins", netCoins);
		jo.put("authType", authType);
		jo.put("authName", authName);
		jo.put("authUnionid", authUnionid);
		jo.put("authPassword", authPassword);
		jo.put("province", province);
		jo.put("city", city);
		jo.put("area", area);
		jo.put("serverupdateindexinclient", serverUpdateIndex);
		jo.put("deviceId", deviceId);
		// Normalizes "-1" to empty before writing, which also changes the static field in memory.
		if("-1".equals(userId))
			userId = "";
		jo.put("userid", userId);
		jo.put("sid", sid);

		jo.put("musicids", getMusicIds());	
		
		try {
			String text = jo.toString();
			File out = new File(getFilePath());
			// The old file is removed first. If encryption returns null, the new file is created
			// but nothing is written to it.
			if(out.exists())
				out.delete();
			
			try (FileOutputStream fw = new FileOutputStream(out)) {
				String encrypted = DesCipher.encrypt(text, "tts%2016");
				byte[] data = encrypted == null ? null : encrypted.getBytes();
				if (data != null)
					fw.write(data);
			}
			
		} catch (JSONException e) {
			// Errors are only printed, and callers get no sign that the save failed.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts as logged in only when both sid and userId are non-empty.
	 */
	public boolean isLogin() {
		if (!AppUtils.isEmpty(sid) && !AppUtils.isEmpty(userId)) {
			if (sid.length() > 0 && userId.length() > 0) {
				return true;
			} else {
				return false;
			}
		} else {
			// Not logged in: drop the cached instance so it is reloaded
			instance = null;
			return false;
		}
	}

	/**
	 * Linear scan using equals, so a null argument simply never matches.
	 */
	public boolean hasMusicId(String musicId)
	{
		for(int i=0; i<musicIds.size(); i++)
		{
			if(musicIds.get(i).equals(musicId))
				return true;
		}

		return false;
	}
	
	public void setMusicIds(String musicIdsStr)
	{
		// An empty string keeps the current list. Any other string replaces it. For example, "a|b"
		// gives [a, b], and "a|" gives [a] because split drops trailing empty strings.
		if(musicIdsStr.length() == 0)
			return;

		String[] ids = musicIdsStr.split("\\|");
		musicIds = new ArrayList<String>();
		for(int i=0; i<ids.length; i++)
		{
			musicIds.add(ids[i]);
		}
	}

	public void addMusicId(String musicId)
	{
		// After the loop, i equals the list size only when no entry matched, so each id is added
		// at most once.
		int i=0;
		for(; i<musicIds.size(); i++)
		{
			if(musicIds.get(i).equals(musicId))
				break;
		}

		if(i == musicIds.size())
			musicIds.add(musicId);
	}
}
