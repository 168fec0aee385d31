/*
 * Shows the logged-in user's bill history in a list and lets the user request an invoice for
 * certain bills through a dialog. initView sets up the adapter and, only for a logged-in user,
 * creates the presenter and attaches this activity as its view. The presenter reports back through
 * onBillsLoaded or onLoadFailed, and both post messages to handler, which fills historyList and
 * hides the loading layout. Tapping an eligible row opens the invoice dialog. Its form values are
 * copied into the activity's fields, joined into one invoiceInfo string and sent with
 * InvoiceService.
 */
package com.welnoria.jmggly.ui.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.bizinterface.model.Bills;
import com.welnoria.jmggly.common.config.EventReporter;
import com.welnoria.jmggly.common.net.ApiHelper;
import com.welnoria.jmggly.common.net.ConfirmListener;
import com.welnoria.jmggly.userdata.storage.UserInfo;
import com.welnoria.jmggly.common.trial.BillsPresenter;
import com.welnoria.jmggly.common.trial.InvoiceService;
import com.welnoria.jmggly.dialog.BuyResourceDialog;
import com.welnoria.jmggly.ui.adapter.BillsAdapter;
import com.welnoria.jmggly.ui.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The BillsView callbacks never touch views directly; they post to handler, which runs on the
 * Looper of the thread that built the activity, the main thread.
 */
public class BillsActivity extends BaseActivity implements BillsPresenter.BillsView{

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_bills_lv)
    ListView mBillsLv;
    @BindView(R.id.m_empty_ll)
    LinearLayout mEmptyLl;
    @BindView(R.id.loading_layout)
    RelativeLayout mLoadingLl;
    BillsPresenter presenter;
    BillsAdapter adapter;
    /**
     * Backing list for both the adapter and item clicks, so a ListView position indexes straight
     * into it and both must keep the same order.
     */
    List<Bills.HistoryBean> historyList = new ArrayList<>();

    //发票类型
    String invoiceType = "企业单位";
    /**
     * Enterprise form values, read from the dialog's EditTexts each time apply is pressed;
     * invoiceTitle, taxNo, email and phone are required for the enterprise type.
     */
    String invoiceTitle;
    String taxNo;
    String email;
    String phone;

    /**
     * Personal form values; all four must be non-empty for a personal request, and personPhone is
     * sent as the contact rather than inside invoiceInfo.
     */
    String personPhone;
    String personName;
    String personCardNo;
    String personEmail;
    /**
     * Sent to InvoiceService as the contact: phone for the enterprise type, personPhone otherwise.
     */
    String contact;

    /**
     * Semicolon-separated key:value string built on submit and sent as the request body.
     */
    String invoiceInfo;
    //企业电话
    String enterprisePhone;
    //企业地址
    String enterpriseAddress;
    //开户银行
    String bankName;
    //银行账号
    String bankAccount;

    /**
     * Called through the list's item click listener set up in the ViewBinding; position is used as
     * an index into historyList.
     */
    @OnItemClick(R.id.m_bills_lv)
    public void OnItemClick(int position){
        Bills.HistoryBean history = historyList.get(position);
        // type is compared with "3".equals(type) and similar calls, so a null type counts as not
        // eligible and returns early.
        String type = history.getType();
        // Only these bill types can be invoiced
        if (!"3".equals(type)&&!"4".equals(type)&&!"12".equals(type)&&!"13".equals(type)&&!"14".equals(type)){
            return;
        }
        showInvoiceDialog(this,history);

    }

    /**
     * Builds and shows a fresh invoice dialog for one bill. The views are looked up once and
     * captured by the listeners below, and history is captured so its trade number and fee go into
     * the request.
     */
    private void showInvoiceDialog(Activity activity, Bills.HistoryBean history) {
        BuyResourceDialog.Builder builder = new BuyResourceDialog.Builder(activity);
        builder.setContentView(R.layout.dialog_invoice);
        builder.setWidth(80);
        builder.setAnimStyle(R.style.BottomAnimStyle);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.setOnClickListener(R.id.close_iv, (dialog, view) -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });

        // The two heading tabs act as a toggle: each click sets invoiceType, gives itself the
        // theme style and the other the grey one, and shows only its own form section. invoiceType
        // is an activity field and is not reset when a new dialog opens, so it keeps the last tab
        // picked.
        TextView heading_type_enterprise = (TextView) builder.findView(R.id.heading_type_enterprise);
        TextView heading_type_person = (TextView) builder.findView(R.id.heading_type_person);
        LinearLayout person_ll = (LinearLayout) builder.findView(R.id.person_ll);
        LinearLayout enterprise_ll = (LinearLayout) builder.findView(R.id.enterprise_ll);

        heading_type_enterprise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                invoiceType="企业单位";
                heading_type_enterprise.setBackgroundResource(R.drawable.rect_theme_5);
                heading_type_enterprise.setTextColor(ContextCompat.getColor(v.getContext(),R.color.white));

                heading_type_person.setBackgroundResource(R.drawable.rect_gray_5);
                heading_type_person.setTextColor(ContextCompat.getColor(v.getContext(),R.color.third_txt));

                person_ll.setVisibility(View.GONE);
                enterprise_ll.setVisibility(View.VISIBLE);

            }
        });

        heading_type_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                invoiceType="个人用户";
                heading_type_person.setBackgroundResource(R.drawable.rect_theme_5);
                heading_type_person.setTextColor(ContextCompat.getColor(v.getContext(),R.color.white));

                heading_type_enterprise.setBackgroundResource(R.drawable.rect_gray_5);
                heading_type_enterprise.setTextColor(ContextCompat.getColor(v.getContext(),R.color.third_txt));

                person_ll.setVisibility(View.VISIBLE);
                enterprise_ll.setVisibility(View.GONE);

            }
        });

        // Both forms are read on every submit, whichever tab is showing; only the fields of the
        // selected type are checked.
        EditText person_num_et = (EditText) builder.findView(R.id.person_num_et);
        EditText person_name_et = (EditText) builder.findView(R.id.person_name_et);
        EditText person_card_et = (EditText) builder.findView(R.id.person_card_et);
        EditText person_mailbox_et = (EditText) builder.findView(R.id.person_mailbox_et);

        EditText enterprise_name_et = (EditText) builder.findView(R.id.enterprise_name_et);
        EditText enterprise_tax_et = (EditText) builder.findView(R.id.enterprise_tax_et);
        EditText enterprise_mailbox_et = (EditText) builder.findView(R.id.enterprise_mailbox_et);
        EditText enterprise_num_et = (EditText) builder.findView(R.id.enterprise_num_et);
        EditText enterprise_phone_et = (EditText) builder.findView(R.id.enterprise_phone_et);
        EditText enterprise_address_et = (EditText) builder.findView(R.id.enterprise_address_et);
        EditText enterprise_bank_et = (EditText) builder.findView(R.id.enterprise_bank_et);
        EditText enterprise_bank_num_et = (EditText) builder.findView(R.id.enterprise_bank_num_et);

        TextView apply_for = (TextView) builder.findView(R.id.apply_for);
        apply_for.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                personPhone = person_num_et.getText().toString();
                personName = person_name_et.getText().toString();
                personCardNo = person_card_et.getText().toString();
                personEmail = person_mailbox_et.getText().toString();

                invoiceTitle = enterprise_name_et.getText().toString();
                taxNo = enterprise_tax_et.getText().toString();
                email = enterprise_mailbox_et.getText().toString();
                phone = enterprise_num_et.getText().toString();
                enterprisePhone = enterprise_phone_et.getText().toString();
                enterpriseAddress = enterprise_address_et.getText().toString();
                bankName = enterprise_bank_et.getText().toString();
                bankAccount = enterprise_bank_num_et.getText().toString();

                // With invoiceType still at its initial value "企业单位" the enterprise branch runs;
                // any other value, such as "个人用户" from the person tab, takes the personal branch.
                if ("企业单位".equals(invoiceType)){
                    // Only exactly empty text is rejected, so whitespace passes. Enterprise phone,
                    // address, bank name and account may be empty.
                    if ("".equals(invoiceTitle)||"".equals(taxNo)||"".equals(email)||"".equals(phone)){
                        toast("请填写完整的信息!");
                        return;
                    }
                    // For a bill with trade number T and fee 10 this starts "appname:<app
                    // name>;bills:T;fee:10;抬头名称:", and each later key follows a semicolon; empty
                    // optional fields still appear with nothing after their colon.
                    invoiceInfo="appname:"+getString(R.string.app_name)+
                            ";bills:"+history.getTradeno()+
                            ";fee:"+history.getFee()+
                            ";抬头名称:"+invoiceTitle+
                            ";税号:"+taxNo+
                            ";email:"+email+
                            ";手机号:"+phone+
                            ";企业电话:"+enterprisePhone+
                            ";企业地址:"+enterpriseAddress+
                            ";开户银行:"+bankName+
                            ";银行账号:"+bankAccount;
                    contact=phone;
                }else {
                    // Same rule for the personal form: any of the four fields being empty shows
                    // the toast and keeps the dialog open.
                    if ("".equals(personPhone)||"".equals(personName)||"".equals(personCardNo)||"".equals(personEmail)){
                        toast("请填写完整的信息!");
                        return;
                    }
                    invoiceInfo="appname:"+getString(R.string.app_name)+
                            ";bills:"+history.getTradeno()+
                            ";fee:"+history.getFee()+
                            ";姓名:"+personName+
                            ";身份证:"+personCardNo+
                            ";email:"+personEmail;
                    contact=personPhone;
                }

                // The loading view stays up until a listener callback dismisses it.
                showLoading("申请中...");
                InvoiceService service = new InvoiceService(v.getContext());
                // On success the whole activity finishes, closing the bill list as well; on a
                // one-argument failure only the dialog closes and the list stays.
                service.submit("开发票", invoiceType, invoiceInfo,
                        contact, "", new ConfirmListener() {
                            @Override
                            public void onSuccess(String result) {
                                toast("申请成功");
                                dismissLoading();
                                finish();
                            }

                            @Override
                            public void onFailed(String error) {
                                toast("申请失败");
                                dismissLoading();
                                builder.dismiss();
                            }

                            @Override
                            public void onFailed(String server, String code) {
                                // Failures that carry a server and code are handed to
                                // ApiHelper.checkTokenState for the token check.
                                ApiHelper.checkTokenState(this, server, code);
                            }
                        });
            }
        });

        builder.show();
    }

    @OnClick(R.id.m_back_iv)
    public void onViewClicked() {
        finish();
    }


    /**
     * Message codes: 1 carries a Bills in obj and appends its history; 2 and 3 only hide the
     * loading layout.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    Bills data = (Bills)msg.obj;
                    EventReporter.reportEventName(BillsActivity.this, "RequestBillData");
                    // Rows are appended in the order returned; historyList is not cleared here, so
                    // a second load adds to the rows already shown.
                    for (int i = 0;i<data.getHistory().size();i++){
                        historyList.add(data.getHistory().get(i));
                    }
                    mLoadingLl.setVisibility(View.GONE);
                    // notifyDataSetChanged makes the ListView redraw; if there are no rows the
                    // ListView shows mEmptyLl, set in initView.
                    adapter.setItems(historyList);
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    mLoadingLl.setVisibility(View.GONE);
                    break;
                case 3:
                    mLoadingLl.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Called by the presenter; posts code 1 with the result so the list is changed only inside
     * handler.
     */
    @Override
    public void onBillsLoaded(Bills bills) {
        Message msg = handler.obtainMessage();
        msg.obj = bills;
        msg.what = 1;
        msg.sendToTarget();
    }

    /**
     * The adapter and empty view are in place before the presenter attaches, so a result can be
     * shown as soon as it arrives. For a user who is not logged in no presenter is created and the
     * loading layout is hidden, leaving the empty view.
     */
    @Override
    protected void initView() {
        mTitleTv.setText("账单记录");
        applyTitleBar(mRootLl);
        adapter = new BillsAdapter(this);
        mBillsLv.setAdapter(adapter);
        mBillsLv.setEmptyView(mEmptyLl);
        UserInfo instance = UserInfo.getInstance(this);
        if (instance.isLogin()) {
            presenter = new BillsPresenter(this);
            presenter.attachView(this);
        }else {
            mLoadingLl.setVisibility(View.GONE);
        }
    }

    /**
     * The error text is not used; code 2 only hides the loading layout and the list keeps its
     * rows.
     */
    @Override
    public void onLoadFailed(String error) {
        handler.sendEmptyMessage(2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bills;
    }
}
