/*
 * Screen that exports one AudioItem, which start passes in the extra "data". initView shows the
 * item's title and export cost. Each of the five destination rows asks the AudioExporter singleton
 * to export with its ExportType, with this activity as the listener. onSuccess stores the item the
 * exporter returns and posts a refresh event, and onResult reports only failures.
 */
package com.welnoria.jmggly.ui.exportshare;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.rxbus.RefreshEvent;
import com.welnoria.jmggly.ui.main.BaseActivity;
import com.welnoria.jmggly.userdata.export.AudioExporter;
import com.welnoria.jmggly.userdata.export.ExportType;
import com.welnoria.jmggly.userdata.storage.AudioItem;

/**
 * Export of one work or sample: AudioExporter makes the mp3 (with its music), charges its coins
 * unless it is paid or free, and hands it to the card folder, WeChat, QQ, another app or a
 * U-storage. A completed charge is announced as "export".
 */
public class ExportActivity extends BaseActivity implements AudioExporter.ExportListener {
    private AudioItem item;

    public static void start(Context context, AudioItem item) {
        Intent intent = new Intent(context, ExportActivity.class);
        intent.putExtra("data", item);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_export;
    }

    @Override
    protected void initView() {
        item = (AudioItem) getIntent().getSerializableExtra("data");
        applyTitleBar(findViewById(R.id.m_root_ll));
        ((TextView) findViewById(R.id.m_title_tv)).setText("导出");
        ((TextView) findViewById(R.id.m_name_tv)).setText(item.title);
        // Example: a price of 30 on an unpaid item shows "导出需消耗30金币" (costs 30 coins), and a paid
        // item or a price of 0 or less shows the free text.
        int price = AudioExporter.getInstance(this).bindData(item).price;
        ((TextView) findViewById(R.id.m_price_tv)).setText(item.isPaid || price <= 0 ? "本作品可免费导出" : "导出需消耗" + price + "金币");
        findViewById(R.id.m_back_iv).setOnClickListener(v -> finish());
        findViewById(R.id.export_card_ll).setOnClickListener(v -> export(ExportType.ExportCardType));
        findViewById(R.id.export_wx_ll).setOnClickListener(v -> export(ExportType.ExportToWX));
        findViewById(R.id.export_qq_ll).setOnClickListener(v -> export(ExportType.ExportToQQ));
        findViewById(R.id.export_other_ll).setOnClickListener(v -> export(ExportType.ExportToOther));
        findViewById(R.id.export_ustorage_ll).setOnClickListener(v -> export(ExportType.ExportToUStorage));
    }

    private void export(ExportType type) {
        // bindData is called again on each tap so the exporter works on the current item, which
        // onSuccess may have replaced.
        AudioExporter.getInstance(this).bindData(item).startExport(type, this);
    }

    @Override
    public void onSuccess(AudioItem item) {
        this.item = item;
        ((TextView) findViewById(R.id.m_price_tv)).setText("本作品可免费导出");
        // This is posted on the "refresh" tag with type "export"; PayCenterActivity2 listens on
        // that tag but closes only on "pay_vip_success".
        RxBus.get().post("refresh", new RefreshEvent<>("export"));
    }

    @Override
    public void onResult(boolean success) {
        // A successful result shows nothing here.
        if (!success) {
            toast("导出失败，请重试");
        }
    }
}
