package com.welnoria.jmggly.userdata.storage;

import com.alibaba.fastjson.JSONObject;

public class UserInfo {
    public int voicePurchaseBit;
    public int localCoinCount;
    public boolean isDelAd;
    public boolean isSharedWeibo;
    public  UserInfo() {
    }
    /**
     * Only keys present in the JSON overwrite a field. A missing key leaves the default 0 or
     * false, as after the no-argument constructor.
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
}
