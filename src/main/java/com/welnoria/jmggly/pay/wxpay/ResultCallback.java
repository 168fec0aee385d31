/*
 * Keeps the local record of coins and VIP/SVIP state in step with the server after a payment or a
 * coin spend. Callers get the single instance from getInstance. They then call startPayFlow to
 * spend coins, checkPayStatus to compare local and server coin counts, or post to fetch consume
 * info. post polls until the server's coin index or end time differs from the stored one, then
 * passes the new values to updateUserInfo. That method writes them to UserInfo, ShareManager and
 * AppConfig, posts RxBus refresh events, and may report an expiry notice through a NoticeCallback.
 */
package com.welnoria.jmggly.pay.wxpay;

import android.content.Context;

import com.hwangjr.rxbus.RxBus;
import com.welnoria.jmggly.bl.bizinterface.model.ConsumeCoinInfo;
import com.welnoria.jmggly.bl.bizinterface.model.ConsumeInfo;
import com.welnoria.jmggly.bl.common.AppConfig;
import com.welnoria.jmggly.bl.common.AppUtils;
import com.welnoria.jmggly.bl.common.DesCipher;
import com.welnoria.jmggly.bl.common.FileUtils;
import com.welnoria.jmggly.bl.common.StoragePaths;
import com.welnoria.jmggly.bl.rxbus.RefreshEvent;
import com.welnoria.jmggly.pay.sync.ConsumeUploader;
import com.welnoria.jmggly.pay.trial.CoinStatusLoader;
import com.welnoria.jmggly.common.trial.ConsumeInfoLoader;
import com.welnoria.jmggly.userdata.storage.ShareManager;
import com.welnoria.jmggly.userdata.storage.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

import common.util.common.PreferenceUtils;
import lib.core.util.LogUtils.Logger;

public class ResultCallback {
    /**
     * Built once in the constructor and reused by startPayFlow for each spend made while no cache
     * file exists.
     */
    CoinStatusLoader loader;

    private Context context;

    /**
     * Holds the one instance; the Context given to the first getInstance call is the one kept for
     * all later calls.
     */
    private static ResultCallback instance;

    public interface PayResult{
        void onSuccess();
        void onFailed(String reason);
    }

    public interface PayStatusListener{
        void onSuccess();
        void onFailed();
    }

    public interface NoticeCallback{
        /**
         * payType is 1 or 2 when VIP or SVIP ends within three days, and 3 or 4 once it has ended;
         * value is the matching end time as received.
         */
        void onNotice(int payType,String value);
    }

    // Appends a consume record to the encrypted local cache file
    private void saveConsumeCache(String consumecoins,String descinfo,String consumetype){
        String path = StoragePaths.getConsumeCachePath();
        File cacheFile = new File(path);
        Gson gsonHelper = new Gson();
        ConsumeCoinInfo info = new ConsumeCoinInfo();
        info.consumecoins = consumecoins;
        info.consumetype = consumetype;
        info.descinfo = descinfo;
        ConsumeCoinInfo cacheInfo;
        // With no cache file, a new wrapper holding just this record is built; otherwise the file
        // is read with the same "consumeCache" key, parsed, and the record added so earlier unsent
        // records are kept.
        if(!cacheFile.exists()){
            cacheInfo = new ConsumeCoinInfo();
            List<ConsumeCoinInfo> list = new ArrayList<>();
            list.add(info);
            cacheInfo.list = list;
        }else{
            String content = AppUtils.readFileContent(path,"consumeCache");
            cacheInfo = gsonHelper.fromJson(content,ConsumeCoinInfo.class);
            cacheInfo.list.add(info);
        }
        // The whole list is encrypted again and written with append false, replacing the previous
        // file content.
        String result = DesCipher.encrypt(gsonHelper.toJson(cacheInfo),"consumeCache");
        FileUtils.writeFile(path,result,false);
    }

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ResultCallback getInstance(Context ctx){
        if(instance == null){
            instance = new ResultCallback(ctx);
        }
        return instance;
    }

    private ResultCallback(Context ctx){
        this.context = ctx;
        loader = new CoinStatusLoader(ctx);
    }

    private void updateUserInfo(NoticeCallback listener,String coins,String coinsindex,String vipEndTime,String vipStatus,String svipEndTime,String svipStatus){
        UserInfo.getInstance(context).serverUpdateIndex  = coinsindex;
        // An empty coin string counts as 0 before parsing, so both stores get 0; a non-numeric
        // string still throws NumberFormatException.
        UserInfo.getInstance(context).netCoins = Integer.parseInt(AppUtils.isEmpty(coins)?"0":coins);
        ShareManager.getInstance(context).setCoins(Integer.parseInt(AppUtils.isEmpty(coins)?"0":coins));
        UserInfo.getInstance(context).save();

        // Empty statuses become "-1" so the equals checks below always have a value to compare.
        vipStatus = AppUtils.isEmpty(vipStatus)?"-1":vipStatus;
        svipStatus = AppUtils.isEmpty(svipStatus)?"-1":svipStatus;
        AppConfig.getInstance().setVipEndTime(vipEndTime);
        AppConfig.getInstance().setVipStatus(vipStatus);
        AppConfig.getInstance().setSvipEndTime(svipEndTime);
        AppConfig.getInstance().setSvipStatus(svipStatus);

        RxBus.get().post("refresh",new RefreshEvent<String>("coin"));
        RxBus.get().post("refresh",new RefreshEvent<String>("userinfo"));
        RxBus.get().post("refresh",new RefreshEvent<String>("vip"));
        RxBus.get().post("refresh",new RefreshEvent<String>("export"));

        // An active VIP or SVIP resets the expired-notice counter, so the three expired notices
        // can show again after a later lapse.
        if(vipStatus.equals("1") || svipStatus.equals("1")){
            PreferenceUtils.put(context, "charge_num", 0);
        }

        // Without either end time there is nothing to compare, so no notice is sent.
        if(AppUtils.isEmpty(vipEndTime) && AppUtils.isEmpty(svipEndTime)){
            return;
        }

        // time2 ends up as the later of the VIP and SVIP end times (in seconds)
        String time1 = AppUtils.isEmpty(vipEndTime)?"":AppUtils.parseDateToSeconds(vipEndTime,"yyyy-MM-dd HH:mm:ss");
        String time2 = time1;
        if(!AppUtils.isEmpty(svipEndTime)){
            time2 = AppUtils.parseDateToSeconds(svipEndTime,"yyyy-MM-dd HH:mm:ss");
            // Example: a VIP end of 1700000000 and an SVIP end of 1690000000 give a positive
            // difference, so time2 takes time1 and the VIP notices are chosen.
            if(!AppUtils.isEmpty(time1) && (Long.parseLong(time1)-Long.parseLong(time2)) > 0){
                time2 = time1;
            }
        }

        // Notices 1/2: VIP/SVIP expires within three days
        if ((Long.parseLong(time2) - System.currentTimeMillis() / 1000 > 0) && (Long.parseLong(time2) - System.currentTimeMillis() / 1000 < (3 * 24 * 60 * 60))){
            if(listener!=null){
                // time2 is still time1's own String object only when no SVIP end time was given or
                // the VIP ends later; that identity picks the VIP notice, and any other case picks
                // SVIP.
                if(time2 == time1){
                    listener.onNotice(1,vipEndTime);
                }else{
                    listener.onNotice(2,svipEndTime);
                }
            }
        }
        // Notices 3/4: VIP/SVIP already expired, shown at most three times
        if(Long.parseLong(time2) < System.currentTimeMillis() / 1000){
            // charge_num counts expired notices shown; it is raised before the listener check, so
            // it counts even when the listener is null.
            int showNum = (int) PreferenceUtils.get(context, "charge_num", 0);
            if(showNum < 3){
                PreferenceUtils.put(context, "charge_num", showNum + 1);
                if(listener!=null){
                    if(time2 == time1){
                        listener.onNotice(3,vipEndTime);
                    }else{
                        listener.onNotice(4,svipEndTime);
                    }
                }
            }
        }


    }


    public void checkPayStatus(final PayResult callback){
        // Equal server and local counts mean the coin state is settled, so local coins and index
        // are cleared. Otherwise post with an empty type fetches consume info once and applies it
        // without polling, while the caller is told of failure at once.
        if(UserInfo.getInstance(context).netCoins == ShareManager.getInstance(context).getCoins()){
            ShareManager.getInstance(context).setCoins(0);
            ShareManager.getInstance(context).setCoinsIndex(0);
            AppConfig.getInstance().setDelAds(false);
            callback.onSuccess();
        }else{
            post("",null);
            callback.onFailed("网络异常，请稍候重试！");
        }
    }

    public void startPayFlow(final PayStatusListener listener, final String consumecoins,
                                final String descinfo, final String consumeType){
        // Logged-out users are ignored and no listener is called.
        if(!UserInfo.getInstance(context).isLogin()){
            return;
        }
        String path = StoragePaths.getConsumeCachePath();
        File cacheFile = new File(path);
        // An existing cache means earlier spends are still unsent, so this one is added to them
        // and the uploader is started; the listener gets no call on this path.
        if(cacheFile.exists()){
            saveConsumeCache(consumecoins,descinfo,consumeType);
            ConsumeUploader.getInstance(context).upload();
        }else{
            loader.load(new CoinStatusLoader.Callback() {
                @Override
                public void onFailed(String info) {
                    // On failure the spend is cached for later upload and also deducted locally,
                    // so the shown balance drops at once; for example, 50 local coins and a spend
                    // of "10" leave 40.
                    saveConsumeCache(consumecoins,descinfo,consumeType);
                    int localCoins = ShareManager.getInstance(context).getCoins();
                    ShareManager.getInstance(context).setCoins(localCoins - Integer.parseInt(consumecoins));
                    RxBus.get().post("refresh",new RefreshEvent<String>("coin"));
                    RxBus.get().post("refresh",new RefreshEvent<String>("userinfo"));
                    if(listener!=null){
                        listener.onFailed();
                    }
                    Logger.log("PayInfoManage","onFailed info==" + info);
                }

                @Override
                public void onSuccess(String info) {
                    if(listener!=null){
                        listener.onSuccess();
                    }
                    // info is taken as the server's new coin count and written to both UserInfo
                    // and ShareManager, so a later checkPayStatus finds them equal.
                    UserInfo.getInstance(context).netCoins = Integer.parseInt(info);
                    ShareManager.getInstance(context).setCoins(Integer.parseInt(info));
                    RxBus.get().post("refresh",new RefreshEvent<String>("coin"));
                    RxBus.get().post("refresh",new RefreshEvent<String>("userinfo"));
                }
            },consumecoins,descinfo,consumeType);
        }
    }


    public void post(final String type, final NoticeCallback listener){
        // Being logged out clears the VIP values but leaves the SVIP values as they are.
        if(!UserInfo.getInstance(context).isLogin()){
            AppConfig.getInstance().setVipEndTime("");
            AppConfig.getInstance().setVipStatus("-1");
            return;
        }
        // Without a network nothing is fetched and the listener is never called.
        if(!AppUtils.isNetworkAvailable(context)){
            return;
        }
        // Stop polling after too many retries
        if(AppConfig.getInstance().getConsumeNum()>20){
            AppConfig.getInstance().setConsumeNum(0);
            return;
        }
        // A new ConsumeInfoLoader is made for each call, separate from the loader field.
        ConsumeInfoLoader loader = new ConsumeInfoLoader(context);
        loader.loadConsumeInfo(new ConsumeInfoLoader.Callback() {
            @Override
            public void onFailed(String info) {
                // A failed fetch ends polling here without calling the listener or changing
                // consumeNum.
                Logger.log("PayInfoManage","onFailed info==" + info);
            }

            @Override
            public void onConsumeInfo(ConsumeInfo info) {
                // If the server data is unchanged yet, retry; otherwise apply it
                if(type.equals("payCoin")){
                    // For payCoin, the stored coin update index is the marker that shows whether
                    // the server has changed.
                    if(UserInfo.getInstance(context).serverUpdateIndex.equals(info.getCoinsUpdateIndex())){
                        AppConfig.getInstance().setConsumeNum(AppConfig.getInstance().getConsumeNum() + 1);
                        post("payCoin",listener);
                    }else{
                        updateUserInfo(listener,info.getCoins(),info.getCoinsUpdateIndex(),info.getVipEndTime(),
                                info.getVipStatus(),info.getsVipEndTime(),info.getIsInSVip());
                    }

                }else if(type.equals("payVip")){
                    // For payVip, the stored VIP end time is compared with the server's.
                    if(AppConfig.getInstance().getVipEndTime().equals(info.getVipEndTime())){
                        AppConfig.getInstance().setConsumeNum(AppConfig.getInstance().getConsumeNum() + 1);
                        post("payVip",listener);
                    }else{
                        updateUserInfo(listener,info.getCoins(),info.getCoinsUpdateIndex(),info.getVipEndTime(),
                                info.getVipStatus(),info.getsVipEndTime(),info.getIsInSVip());
                    }
                }else if(type.equals("paySVip")){
                    // For paySVip, the stored SVIP end time is compared with the server's.
                    if(AppConfig.getInstance().getSvipEndTime().equals(info.getsVipEndTime())){
                        AppConfig.getInstance().setConsumeNum(AppConfig.getInstance().getConsumeNum() + 1);
                        post("paySVip",listener);
                    }else{
                        updateUserInfo(listener,info.getCoins(),info.getCoinsUpdateIndex(),info.getVipEndTime(),
                                info.getVipStatus(),info.getsVipEndTime(),info.getIsInSVip());
                    }
                }else{
                    // Any other type, including the empty string from checkPayStatus, applies the
                    // reply at once.
                    updateUserInfo(listener,info.getCoins(),info.getCoinsUpdateIndex(),info.getVipEndTime(),
                            info.getVipStatus(),info.getsVipEndTime(),info.getIsInSVip());
                }
            }
        });

    }

}
