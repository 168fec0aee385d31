package com.welnoria.jmggly.ui.personal;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnoria.jmggly.MyApplication;
import com.welnoria.jmggly.bl.bizinterface.model.PersonalInfo;

import java.util.ArrayList;
import java.util.List;

import common.util.common.PreferenceUtils;

/**
 * The personal-information collection list: what the app recorded about the user, one list per
 * key, kept as JSON in the app's preferences.
 */
public class PersonalInfoStore {
    public static final String clipboardKey = "personal_clipboard";
    public static final String displayKey = "personal_display";

    private static final PersonalInfoStore instance = new PersonalInfoStore();

    public static PersonalInfoStore getInstance() {
        return instance;
    }

    public List<PersonalInfo> load(String key) {
        String json = (String) PreferenceUtils.get(MyApplication.getContext(), key, "");
        List<PersonalInfo> infos = json.isEmpty() ? null
                : new Gson().<List<PersonalInfo>>fromJson(json, new TypeToken<List<PersonalInfo>>(){}.getType());
        return infos == null ? new ArrayList<>() : infos;
    }

    public void save(String key, List<PersonalInfo> infos) {
        PreferenceUtils.put(MyApplication.getContext(), key, new Gson().toJson(infos));
    }

    /** The records of a key, newest first. */
    public List<PersonalInfo> queryByKey(String key) {
        List<PersonalInfo> infos = key == null ? new ArrayList<>() : load(key);
        java.util.Collections.reverse(infos);
        return infos;
    }
}
