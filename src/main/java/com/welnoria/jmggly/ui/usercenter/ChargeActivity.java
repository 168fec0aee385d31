/*
 * Shows the membership purchase screen and, on exit, may offer a one-time discount coupon. The
 * plan list comes from ChargeListLoader, or from a bundled encrypted asset if that request fails.
 * Either path sends message 1000 to the handler, which splits the plans by product type, sorts
 * them and builds the pager, then sends message 2000 a second later to check a cached coupon file
 * or fetch a coupon. The fields couponValid, coupon and couponCategory are shared by the handler,
 * RxBus events and handleExit. Together they decide whether leaving opens UseCouponDialog, which
 * starts a WeChat or Alipay payment.
 */
package com.welnoria.jmggly.ui.usercenter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.bizinterface.model.ChargeInfo;
import com.welnoria.jmggly.bl.bizinterface.model.CouponInfos;
import com.welnoria.jmggly.bl.common.AppUtils;
import com.welnoria.jmggly.bl.common.DesCipher;
import com.welnoria.jmggly.bl.common.StoragePaths;
import com.welnoria.jmggly.bl.rxbus.RefreshEvent;
import com.welnoria.jmggly.dialog.UseCouponDialog;
import com.welnoria.jmggly.common.net.ApiHelper;
import com.welnoria.jmggly.common.net.ConfirmListener;
import com.welnoria.jmggly.userdata.listener.DialogClickListener;
import com.welnoria.jmggly.service.loader.ChargeListLoader;
import com.welnoria.jmggly.common.trial.VipStatusLoader;
import com.welnoria.jmggly.pay.wxpay.AlipayHelper;
import com.welnoria.jmggly.pay.wxpay.ResultCallback;
import com.welnoria.jmggly.pay.wxpay.WxPayManager;
import com.welnoria.jmggly.userdata.storage.UserInfo;
import com.welnoria.jmggly.userdata.service.VipManager;
import com.welnoria.jmggly.ui.adapter.ChargePagerAdapter;
import com.welnoria.jmggly.ui.fragment.ChargeFragment;
import com.welnoria.jmggly.ui.main.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnoria.jmggly.common.util.ToastHelper;

import common.util.common.PreferenceUtils;

public class ChargeActivity extends BaseActivity {

    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    /**
     * Slide tab set.
     */
    @BindView(R.id.tabLayout)
    SlidingTabLayout tabLayout;
    /**
     * The View pager.
     */
    @BindView(R.id.m_view_pager)
    ViewPager mViewPager;
    /**
     * The Titles.
     */
    private String[] titles = {"会员中心"};
    /**
     * The Fragments.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Comes from the "index" intent extra, default 0, and is applied to both the tab strip and the
     * pager in setupViewPager.
     */
    int initialTab;
    /**
     * 全部价格数据
     */
    private List<ChargeInfo> allCharges = new ArrayList<>();
    /**
     * 价格状态为 2 的 集合
     */
    private List<ChargeInfo> typeTwoCharges = new ArrayList<>();
    /**
     * 价格状态为 3 的 集合
     */
    private List<ChargeInfo> typeThreeCharges = new ArrayList<>();
    /**
     * 价格状态为 1 的 集合
     */
    private List<ChargeInfo> typeOneCharges = new ArrayList<>();


    /**
     * While false, handleExit may show the coupon dialog. It becomes true from the "ShowCoupou"
     * preference, an unexpired cached coupon, a "pay_vip_success" event, or handleExit itself, so
     * once set, leaving just finishes.
     */
    boolean couponValid = false;
    /**
     * Read from the "vip_index" intent extra and passed unchanged to ChargeFragment.
     */
    int vipIndex;
    /**
     * Set by "coupon_index" events. 0 (the default) picks the type-2 plan list for the coupon, and
     * any other value picks the type-3 list.
     */
    int couponCategory ;
    /**
     * Stays null until loadCoupon succeeds with a non-empty list or a cached file is read.
     * showCouponDialog finishes without a dialog while it is null.
     */
    CouponInfos coupon;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_charge;
    }


    /**
     * Created on the main thread, so both messages run there. 1000 follows a plan load, and 2000
     * is scheduled by 1000.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    // Setup only runs while the bound tab view is non-null.
                    if (tabLayout != null) {
                        classifyCharges();
                        setupViewPager();
                        // The coupon check waits 1000 ms after the pager is built.
                        handler.sendEmptyMessageDelayed(2000, 1000);
                    }
                    break;
                case 2000:
                    verifyCachedCoupon();
                    break;
            }
        }
    };

    private void loadCoupon() {
        // "ShowCoupou" is written true by showCouponDialog, so after the dialog has appeared once,
        // no coupon is fetched again and the dialog stays suppressed.
        Boolean have = (Boolean) PreferenceUtils.get(this, "ShowCoupou", false);
        if(have){
            couponValid = true;
            return;
        }
        VipStatusLoader vipStatusLoader = new VipStatusLoader(this);
        vipStatusLoader.loadVipStatus(new ConfirmListener() {
            @Override
            public void onFailed(String requestId) {

            }

            @Override
            public void onFailed(String requestId, String message) {
                ApiHelper.checkTokenState(this, requestId, message);
            }

            @Override
            public void onSuccess(String json) {
                CouponInfos couponInfos = new Gson().fromJson(json, CouponInfos.class);
                List<CouponInfos> couponInfosList = couponInfos.coupo;
                // Only the first coupon is kept. A null or empty list leaves the current coupon as
                // it was.
                if(couponInfosList!=null && couponInfosList.size() > 0 ){
                    coupon = couponInfos.coupo.get(0);
                    // Times are epoch seconds stored as strings. The offer window is 3 * 24 * 60 *
                    // 60 = 259200 seconds from now.
                    coupon.start_time = System.currentTimeMillis() / 1000 + "";
                    long end_start = Long.parseLong(coupon.start_time) + 3 * 24 * 60 * 60;
                    coupon.end_time = end_start + "";
                    long end = Long.parseLong(AppUtils.parseDateToSeconds(coupon.endtime ,"yyyy-MM-dd HH:mm:ss"));
                    // end_time becomes the earlier of now + 259200 and the coupon's own endtime.
                    // For example, with now 1,000,000 and endtime parsing to 1,100,000: end_start
                    // is 1,259,200, the difference is negative, so end_time is 1,100,000.
                    if(end - end_start > 0){
                        coupon.end_time = end_start + "";
                    }else{
                        coupon.end_time = end + "";
                    }
                }

            }
        });
    }




    private void verifyCachedCoupon() {
        // Without this permission the cached coupon is not checked and nothing changes.
        if(AppUtils.hasPermission(this , "android.permission.MANAGE_EXTERNAL_STORAGE")){
            File couponFile = new File(StoragePaths.getCouponPath());
            if(!couponFile.exists()){
                couponValid = false;
                loadCoupon();
            }else{
                coupon = new Gson().fromJson(AppUtils.readFileContent(StoragePaths.getCouponPath() , "jmggly2_coupon") , CouponInfos.class);
                // A missing end time is read as 0, so the coupon counts as expired.
                if(AppUtils.isEmpty(coupon.end_time)){
                    coupon.end_time = "0";
                }
                // Remaining seconds until end_time. A negative value deletes the file and fetches
                // a fresh coupon; exactly 0 still counts as valid.
                long expired = Long.parseLong(coupon.end_time) - System.currentTimeMillis() / 1000;
                if(expired < 0){
                    couponValid = false;
                    couponFile.delete();
                    loadCoupon();
                }else{
                    couponValid = true;
                    // Posts the still-valid coupon under tag "refresh" with event tag
                    // "coupon_get".
                    RefreshEvent<Object> event = new RefreshEvent<>("coupon_get");
                    event.setData(coupon);
                    RxBus.get().post("refresh" , event);
                }
            }
        }

    }

    private void loadChargeList() {


        ChargeListLoader chargeListLoader = new ChargeListLoader(this);
        chargeListLoader.loadList(new ChargeListLoader.ResultCallback() {
            @Override
            public void onFailed(String requestId) {
                // Fallback: the bundled "charge.data" asset is decrypted with DesCipher and
                // parsed. If the result is null, classifyCharges shows a toast and leaves the
                // lists empty.
                String content = AppUtils.readAssetFile(ChargeActivity.this, "charge.data");
                content = DesCipher.decrypt(content , "CHARGE_DATA_KEY");
                Gson jsonUtils = new Gson();
                allCharges = jsonUtils.fromJson(content, new TypeToken<List<ChargeInfo>>() {}.getType());
                handler.sendEmptyMessage(1000);
            }

            @Override
            public void onSuccess(List<ChargeInfo> list) {
                allCharges = list;
                handler.sendEmptyMessage(1000);
            }
        });
    }

    @Override
    public void onBackPressed() {
        handleExit();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping pending messages stops a queued 1000 or 2000 from running after the screen is
        // gone. The unregister pairs with the register in initView.
        handler.removeCallbacksAndMessages(null);
        RxBus.get().unregister(this);
    }

    /**
     * Handles only the "pay_vip_success" and "coupon_index" tags; any other tag is ignored.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD , tags = @Tag("refresh"))
    public void onRefresh(RefreshEvent refreshEvent) {
        if (refreshEvent.tag.equals("pay_vip_success")) {
            couponValid = true;
        } else if(refreshEvent.tag.equals("coupon_index")){
            int index = refreshEvent.getType();
            couponCategory = index;
        }
    }

    @OnClick({
            R.id.m_back_iv ,
    })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                handleExit();
                break;
        }
    }


    @Override
    protected void initView() {
        // Registers before the plan request starts, so events posted during loading reach
        // onRefresh.
        RxBus.get().register(this);
        initialTab = getIntent().getIntExtra("index", 0);
        vipIndex = getIntent().getIntExtra("vip_index", 0);
        applyTitleBar(findViewById(R.id.m_root_ll));
        loadChargeList();
        ResultCallback.getInstance(this).post("", null);
    }

    /**
     * The preference is saved before the dialog is shown, so later visits skip fetching a coupon.
     * Index 0 of each list is its highest-priced plan after sorting.
     */
    private void showCouponDialog() {


        if (coupon == null) {
            finish();
            return;
        }
        PreferenceUtils.put(this , "ShowCoupou" , true);
        UseCouponDialog useCouponDialog = new UseCouponDialog(this);
        useCouponDialog.setCouponCategory(couponCategory);
        useCouponDialog.setCoupon(coupon);
        if(couponCategory == 0){
            useCouponDialog.setChargeInfo(typeTwoCharges.get(0));
        }else {
            useCouponDialog.setChargeInfo(typeThreeCharges.get(0));
        }
        useCouponDialog.setOnConfirmListener(new DialogClickListener() {
            @Override
            public void onClick(int type) {
                if(couponCategory == 0){
                    String amount = typeTwoCharges.get(0).promotionPrice;
                    // The charged price is the plan's promotion price minus the coupon price,
                    // computed as floats: 98 - 20 gives "78.0". amount stays the undiscounted
                    // promotion price. type 1 pays through WxPayManager, and any other type
                    // through AlipayHelper.
                    String price = (Float.parseFloat(typeTwoCharges.get(0).getPromotionPrice()) - Float.parseFloat(coupon.price)) + "";
                    if (type == 1) {
                       WxPayManager .getInstance(ChargeActivity.this).payOrder(typeTwoCharges.get(0).getProductId(), "1", Double.parseDouble(price), Double.parseDouble(amount), 1 , ChargeActivity.this);
                    } else {
                        AlipayHelper.getInstance(ChargeActivity.this).subscribeVip(typeTwoCharges.get(0).getProductId(), "2", Double.parseDouble(price), Double.parseDouble(amount), 1,ChargeActivity.this );
                    }
                }else {
                    String amount = typeThreeCharges.get(0).promotionPrice;
                    String price =(Float.parseFloat(typeThreeCharges.get(0).getPromotionPrice()) - Float.parseFloat(coupon.price)) + "";
                    if (type == 1) {
                        WxPayManager .getInstance(ChargeActivity.this).payOrder(typeThreeCharges.get(0).getProductId(), "2", Double.parseDouble(price), Double.parseDouble(amount), 1 , ChargeActivity.this);
                    } else {
                        AlipayHelper.getInstance(ChargeActivity.this).subscribeVip(typeThreeCharges.get(0).getProductId(), "3", Double.parseDouble(price), Double.parseDouble(amount), 1,ChargeActivity.this );
                    }
                }
            }
        });

        useCouponDialog.show();
    }

    /**
     * Sorts in place by getPrice parsed as double, highest first, using a bubble sort, and returns
     * the same list. For [30, 90, 60], the first pass swaps 30 with 90 and then 30 with 60, giving
     * [90, 60, 30]. Equal prices are never swapped, and a non-numeric price throws
     * NumberFormatException.
     */
    private static List<ChargeInfo> sortByPriceDesc(List<ChargeInfo> sourceList){
        for (int i = 0; i < sourceList.size() - 1; i++) {
            for (int j = 1; j < sourceList.size() - i; j++) {
                double price1 = Double.parseDouble(sourceList.get(j - 1).getPrice());
                double price2 = Double.parseDouble(sourceList.get(j).getPrice());
                if(Double.compare(price1, price2) < 0){
                    ChargeInfo chargeInfo = sourceList.get(j - 1);
                    sourceList.set(j - 1 , sourceList.get(j));
                    sourceList.set(j , chargeInfo);
                }
            }
        }
        return sourceList;
    }


    /**
     * Every branch either shows the coupon dialog or finishes. The dialog appears only when
     * couponValid is false, type-2 plans exist and the user is logged in. Category 0 then also
     * needs a non-VIP user and a top type-2 promotion price of at least 90; any other category
     * needs a non-SVIP user. couponValid is set before the dialog, so the next back press finishes
     * directly.
     */
    private void handleExit() {
        if(!couponValid && typeTwoCharges != null && !typeTwoCharges.isEmpty()) {
            couponValid = true;
              if(UserInfo.getInstance(this).isLogin()){
                  if(couponCategory == 0){
                      if(!VipManager.getInstance().isVip()){
                          if(Float.parseFloat(typeTwoCharges.get(0).promotionPrice) >= 90) {
                              showCouponDialog();
                          }else {
                              finish();
                          }
                      }else {
                          finish();
                      }

                  }else{
                      if(VipManager.getInstance().isSvip()){
                          finish();
                      }else {
                          showCouponDialog();
                      }
                  }
              }else {
                  finish();
              }

        }else {
            finish();
        }
    }

    /**
     * @describe 设置ViewPager
     */
    private void setupViewPager() {
        // Adds a single ChargeFragment that holds both sorted plan lists. The list is appended on
        // each call, and the handler calls this once per load.
        fragments.add(ChargeFragment.newInstance(typeTwoCharges, typeThreeCharges, vipIndex));
        ChargePagerAdapter chargePagerAdapter = new ChargePagerAdapter(getSupportFragmentManager());
        chargePagerAdapter.setFragments(fragments);
        mViewPager.setAdapter(chargePagerAdapter);
        mViewPager.setOffscreenPageLimit(3);

        // The pager listener and the tab listener keep the tab strip and the page in step in both
        // directions.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
            }
            public void onPageScrolled(int arg0, float arg1, int arg2) { }
            public void onPageScrollStateChanged(int arg0) { }
        });

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            public void onTabSelect(int position) {
                tabLayout.setCurrentTab(position);
                mViewPager.setCurrentItem(position);
            }
            public void onTabReselect(int position) {}
        });
        tabLayout.setViewPager(mViewPager, titles);
        // titles has one entry, so initialTab must be 0 to select an existing tab and page.
        tabLayout.setCurrentTab(initialTab);
        tabLayout.notifyDataSetChanged();
        mViewPager.setCurrentItem(initialTab);
    }


    /**
     * 分类价格状态
     */
    private void classifyCharges() {
        // Clearing first keeps a repeated classification from duplicating plans.
        typeTwoCharges.clear();
        typeOneCharges.clear();
        typeThreeCharges.clear();
        if (allCharges == null) {
            ToastHelper.showToast(this, "数据获取失败，请检查网络!");
            return;
        }
        // Plans whose product type is not "1", "2" or "3" go into none of the lists.
        for (int i = 0; i < allCharges.size(); i++) {
            if (allCharges.get(i).getProductType().equals("1")) {
                typeOneCharges.add(allCharges.get(i));
            } else if (allCharges.get(i).getProductType().equals("2")) {
                typeTwoCharges.add(allCharges.get(i));
            } else if (allCharges.get(i).getProductType().equals("3")) {
                typeThreeCharges.add(allCharges.get(i));
            }
        }


        // Sorting highest-price-first is what makes index 0 the plan that handleExit checks
        // against 90 and that showCouponDialog discounts.
        typeTwoCharges = sortByPriceDesc(typeTwoCharges);
        typeThreeCharges = sortByPriceDesc(typeThreeCharges);
    }

}
