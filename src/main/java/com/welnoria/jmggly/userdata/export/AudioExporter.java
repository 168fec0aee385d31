/*
 * Exports a generated audio item as an MP3, charging coins first when needed, then saves it to
 * card storage or sends it to WeChat, QQ, the system share chooser or the ExportUStorageActivity
 * screen. One shared instance holds the bound item, its price and the chosen target. bindData must
 * set the item and price before startExport, which either dispatches at once for paid or
 * zero-price items or goes through the coin purchase in exportWithCoins first. Most targets start
 * with prepareAudio, which generates or checks the MP3 in the works directory, copies it to the
 * external works directory and records it in export history. Results reach the caller through
 * ExportListener callbacks.
 */
package com.welnoria.jmggly.userdata.export;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.hwangjr.rxbus.RxBus;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.common.AppUtils;
import com.welnoria.jmggly.bl.common.FileUtils;
import com.welnoria.jmggly.bl.common.StoragePaths;
import com.welnoria.jmggly.bl.rxbus.RefreshEvent;
import com.welnoria.jmggly.bl.tts.AnchorManager;
import com.welnoria.jmggly.dialog.TwoButtonDialog;
import com.welnoria.jmggly.dialog.ConfirmDialogs;
import com.welnoria.jmggly.ui.exportshare.ExportUStorageActivity;
import com.welnoria.jmggly.ui.exportshare.PayCenterActivity2;
import com.welnoria.jmggly.common.config.EventReporter;
import com.welnoria.jmggly.userdata.purchase.CoinManager;
import com.welnoria.jmggly.userdata.purchase.PurchaseCallback;
import com.welnoria.jmggly.userdata.storage.AudioItem;
import com.welnoria.jmggly.userdata.storage.ExportHistory;
import com.welnoria.jmggly.userdata.storage.ShareManager;
import com.welnoria.jmggly.userdata.storage.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import android.media.MediaScannerConnection;
import com.welnoria.jmggly.common.config.RemoteConfig;
import lib.core.util.LogUtils.Logger;

/**
 * The context, audioItem and loadingDialog fields used here come from ExportBase, as do
 * generateAudio, purchaseAudio and purchaseAndRun.
 */
public class AudioExporter extends ExportBase {
    /**
     * Log tag used only when sharing to QQ throws.
     */
    private static final String LOG_TAG = "\u68de\u4f79\u63b0\u6a85\u5b1a\u630b\u6238\u6f80\u666f\u946f\u743f";

    /**
     * Single shared exporter returned by getInstance; its bound item, price and export type
     * persist between calls until the next bindData or startExport.
     */
    private static AudioExporter instance;

    /**
     * Target chosen by the latest startExport; dispatchExport reads it when it runs, possibly
     * after an asynchronous coin purchase, so a newer startExport call changes where that export
     * goes.
     */
    private ExportType exportType;

    /**
     * Coin cost of the bound item, set by bindData; exportWithCoins sets it to zero for free
     * items, and zero makes startExport skip payment.
     */
    public int price;

    public AudioExporter(Context context) {
        this.context = context;
    }

    /**
     * Ensures the bound item has an MP3 in the works directory, then calls callback.onSuccess.
     * When the item has no file name or RemoteConfig rejects its path, the audio is generated into
     * a temporary MP3 and moved into place; otherwise the existing file is size-checked. Either
     * path may delete an undersized file and call this method again, so success is reported only
     * once a file passes the check.
     */
    private void prepareAudio(final ExportBase.Callback callback) {
        if (null == audioItem.fileName || audioItem.fileName.isEmpty() || !RemoteConfig.isValid(audioItem.getFilePath())) {
            generateAudio(audioItem, new ExportBase.Callback() {
                @Override
                public void onError(String msg) {
                    callback.onError(msg);
                }

                @Override
                public void onSuccess() {
                    // generateAudio leaves its output at the temporary path; it is moved, not
                    // copied, below.
                    File tmp = new File(getTmpMp3Path());
                    // Default name from the current time in seconds formatted as yyyyMMddHHmmss,
                    // kept only when the item has neither a stored file name nor a usable name.
                    String fileName = String.format("%s.mp3", AppUtils.formatTimestamp(System.currentTimeMillis() / 1000 + "", "yyyyMMddHHmmss"));
                    // A non-null stored name is reused as is, so regenerated audio keeps the name
                    // already recorded for the item.
                    if (audioItem.fileName != null) {
                        fileName = audioItem.fileName;
                    } else {
                        if (null != audioItem.name && !audioItem.name.isEmpty()) {
                            fileName = String.format("%s.mp3", audioItem.name);
                            // Avoids overwriting other works: with name Hello the candidates are
                            // Hello.mp3, then Hello_1.mp3, Hello_2.mp3 and so on until one is not
                            // readable in the works directory.
                            int i = 1;
                            while (FileUtils.canReadPath(StoragePaths.getWorksDir() + fileName)) {
                                fileName = String.format("%s_%s.mp3", audioItem.name, i++);
                            }
                        }
                    }
                    String dstAudioPath = StoragePaths.getWorksDir();
                    File worksDir = new File(dstAudioPath);
                    // The works directory may not exist on first export, and the move below needs
                    // it.
                    if (!worksDir.exists()) worksDir.mkdirs();
                    dstAudioPath += fileName;
                    // renameTo returns false rather than throwing, which leads to the error
                    // branch.
                    if (tmp.renameTo(new File(dstAudioPath))) {
                        long fsize = FileUtils.getFileSize(context, dstAudioPath);
                        // Type 5 items (samples) have no source to compare with, as below.
                        long src = audioItem.type == 5 ? 0 : audioItem.path != null ? FileUtils.getFileSize(context, audioItem.path) : FileUtils.getFileSize(context, audioItem.defaultPath);
                        // An output far smaller than its source is treated as broken and generated again
                        if (src / 15 > fsize) {
                            // Example: a 3,000,000-byte source gives 200,000, so a 150,000-byte
                            // output is deleted and the whole preparation restarts; a type 5 item
                            // uses 0 and never fails this check.
                            FileUtils.deleteFile(dstAudioPath);
                            prepareAudio(callback);
                            return;
                        }
                        // The external copy is best effort: an IOException is only printed and the
                        // export still succeeds from the works directory.
                        try {
                            FileUtils.copyFileContents(new File(dstAudioPath), new File(StoragePaths.getExternalWorksDir() + fileName));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The name is recorded only once the file is in place; export history is
                        // then saved and a refresh event carrying the item is posted on the
                        // refresh tag so subscribers can show the new file.
                        audioItem.fileName = fileName;
                        ExportHistory.getInstance(context).save(audioItem);
                        RefreshEvent event = new RefreshEvent<>("data");
                        event.setItem(audioItem);
                        RxBus.get().post("refresh", event);
                        callback.onSuccess();
                    } else {
                        // Failure is reported with code -1 and a tip dialog; the loading dialog is
                        // closed only if it is showing and the Activity behind context is not
                        // destroyed, so context must be an Activity here.
                        callback.onError("-1");
                        ConfirmDialogs.showTip(context, null, "无法存储，请联系客服解决。");
                        if (loadingDialog.isShowing() && !((Activity)context).isDestroyed()) {
                            loadingDialog.dismiss();
                        }
                    }
                }
            });
            // The rest handles an item whose file already exists; this branch finishes
            // asynchronously through the callback above.
            return ;
        }
        // For an existing file of any type other than 5, the same one-fifteenth size rule applies;
        // a failing file is deleted and the preparation restarts.
        if (audioItem.type != 5) {
            long fs = FileUtils.getFileSize(context, audioItem.getFilePath());
            long src = audioItem.path != null ? FileUtils.getFileSize(context, audioItem.path) : FileUtils.getFileSize(context, audioItem.defaultPath);
            // An output far smaller than its source is treated as broken and generated again
            if (src / 15 > fs) {
                FileUtils.deleteFile(audioItem.getFilePath());
                prepareAudio(callback);
                return;
            }
        }
        // The external copy is made only when missing, and a copy error is printed and ignored.
        File externalCopy = new File(StoragePaths.getExternalWorksDir() + audioItem.fileName);
        if (!externalCopy.exists()) {
            try {
                FileUtils.copyFileContents(new File(audioItem.getFilePath()), externalCopy);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        callback.onSuccess();
    }

    /**
     * Shared preparation step for the WeChat, QQ and system-share targets; it adds nothing to
     * prepareAudio.
     */
    private void prepareForExport(final ExportBase.Callback callback) {
        prepareAudio(callback);
    }

    /**
     * For the ExportUStorageActivity target: an item with no sid gets its MP3 prepared and is
     * passed with its file path and the callback to purchaseAndRun; an item that already has a sid
     * succeeds at once without touching the file.
     */
    private void prepareUStorage(final ExportBase.Callback callback) {
        if (audioItem.sid == null || audioItem.sid.length() == 0) {
            prepareAudio(new Callback() {
                @Override
                public void onError(String msg) {
                    callback.onError(msg);
                }

                @Override
                public void onSuccess() {
                    purchaseAndRun(audioItem, audioItem.getFilePath(), callback, context);
                }
            });
        } else {
            callback.onSuccess();
        }
    }

    /**
     * Hands the bound item to ExportUStorageActivity as the data extra.
     */
    private void openUStorageExport() {
        Intent intent = new Intent(context, ExportUStorageActivity.class);
        intent.putExtra("data", audioItem);
        context.startActivity(intent);
    }

    private void shareToWeChat() {
        // From Android N plain file URIs cannot be shared, so the file goes out as a FileProvider
        // content URI with a read grant, aimed straight at WeChat's share activity; startActivity
        // throws ActivityNotFoundException when that activity is absent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = new File(audioItem.getFilePath());
            Intent intent = new Intent(Intent.ACTION_SEND);
            Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            intent.setType("audio/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage("com.tencent.mm");
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            intent.setComponent(comp);
            context.startActivity(intent);
        } else {
            // Older versions use the WeChat SDK instead: the file is sent by its plain path to a
            // chat session, with the file name as title, description and tag.
            IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
            api.registerApp("YOUR_WECHAT_APP_ID");
            WXFileObject wxFile = new WXFileObject();
            wxFile.setFilePath(audioItem.getFilePath());

            WXMediaMessage msg = new WXMediaMessage();
            msg.description = audioItem.fileName;
            msg.mediaObject = wxFile;
            msg.mediaTagName = audioItem.fileName;
            msg.title = audioItem.fileName;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction string only needs to differ per request; the millisecond clock keeps
            // it distinct across taps.
            req.transaction = "file" + System.currentTimeMillis();
            req.scene = SendMessageToWX.Req.WXSceneSession;
            req.message = msg;
            // sendReq returns false when the request cannot be handed over; the dialog then offers
            // a help page in a browser, and the close button does nothing.
            if (!api.sendReq(req)) {
                AlertDialog.Builder errDialog = new AlertDialog.Builder(context);
                errDialog.setTitle("微信导出失败");
                errDialog.setMessage("导出文件大于10M，需要直接从微信应用里面导出，是否查看导出教程?");
                errDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse("http://www.help-center.example/app/android/help/zh_hans/export_help.html?app=texttospeech");
                        intent.setData(content_url);
                        context.startActivity(intent);
                    }
                });
                errDialog.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                errDialog.show();
            }
        }
    }

    /**
     * After prepareAudio, asks the media scanner to index the file so other apps can find it, then
     * shows where it lies.
     */
    private void exportToCard(final ExportListener listener) {
        prepareAudio(new Callback() {
            @Override
            public void onError(String msg) {
                listener.onResult(false);
            }

            @Override
            public void onSuccess() {
                MediaScannerConnection.scanFile(context, new String[]{String.format("/%s/%s", StoragePaths.getWorksDir(), audioItem.fileName)}, null, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("文件位置");
                // The shown location uses only the last folder name of the external works
                // directory, after the storage-card label.
                builder.setMessage(String.format("存储卡/%s/%s", new File(StoragePaths.getExternalWorksDir()).getName(), audioItem.fileName));
                builder.setPositiveButton("查看导出教程", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse("http://www.help-center.example/app/android/help/zh_hans/export_help.html?app=texttospeech");
                        intent.setData(content_url);
                        context.startActivity(intent);
                    }
                });
                builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                // The dialog is shown only while the Activity is alive, but the result is reported
                // as success either way.
                if (null != context && !((Activity)context).isFinishing() && !((Activity)context).isDestroyed()) {
                    builder.show();
                }
                listener.onResult(true);
            }
        });
    }

    /**
     * Charges the item through CoinManager and, on success, marks it paid and runs the chosen
     * export. The sid argument is the display name picked by startExport, and coinPrice is a
     * CoinManager constant such as COIN_EXPORT or PAID_EXPORT rather than an amount.
     */
    final void exportWithCoins(final ExportListener listener, final String sid, String coinPrice) {
        // Nothing is charged when the price is zero or negative; startExport already dispatches
        // zero-price items itself.
        if (price <= 0) {
            return;
        }
        CoinManager.getInstance(context).refreshCoins();
        // Free items still go through consumeCoins, with price zero and the FREE_EXPORT constant;
        // the zero stays in the shared price until bindData runs again.
        if (audioItem.free) {
            price = 0;
            coinPrice = CoinManager.FREE_EXPORT;
        }
        CoinManager.getInstance(context).consumeCoins(audioItem, price, sid, coinPrice, new PurchaseCallback() {
            @Override
            public void onSuccess() {
                String fn = audioItem.fileName;
                if (null != audioItem.category && !AppUtils.isEmpty(audioItem.category)
                        && !"null".equals(audioItem.category) && !audioItem.category.equals("声坊-专业配音服务软件")) {
                    fn = audioItem.category;
                } else if (null != audioItem.name && !AppUtils.isEmpty(audioItem.name)
                        && !"null".equals(audioItem.name)) {
                    fn = audioItem.name;
                } else if (null != audioItem.category && !AppUtils.isEmpty(audioItem.category)
                        && !"null".equals(audioItem.category)) {
                    fn = audioItem.title.length() > 20 ? AppUtils.sanitizeString(audioItem.title.substring(0, 20)).substring(0, 10)
                            : AppUtils.sanitizeString(audioItem.title);
                }

                // Marking the item paid and saving it makes a later startExport for the same item
                // skip payment; the export starts before onSuccess is reported, and the event
                // records the item's charge type.
                audioItem.isPaid = true;
                ExportHistory.getInstance(context).save(audioItem);
                dispatchExport(listener);
                EventReporter.reportEvent(context, "Export_MP3_File_Coin_Consume", String.format("%d", audioItem.chargeType));
                listener.onSuccess(audioItem);
            }

            @Override
            public void onError() {
                listener.onResult(false);
            }
        });
    }

    /**
     * Sends the file to QQ through its JumpActivity wrapped in a chooser; any exception while
     * building or starting the intent is logged and swallowed, so dispatchExport still reports
     * success.
     */
    private void shareToQQ() {
        try {
            File file = new File(audioItem.getFilePath());
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file));
            intent.setType("audio/mpeg");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            ComponentName comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            intent.setComponent(comp);
            context.startActivity(Intent.createChooser(intent, "Share"));
        } catch (Exception e) {
            Logger.log(LOG_TAG, "Sent to qq exception: " + e.getMessage());
        }
    }

    /**
     * Runs the target held in exportType. Each branch runs a preparation step first and reports
     * through listener.onResult: false when preparation fails, true once the share or screen has
     * been started; only the WeChat branch turns a missing target activity into false.
     */
    private void dispatchExport(final ExportListener listener) {
        switch (exportType) {
            case ExportCardType:
                exportToCard(listener);
                break;
            case ExportToWX:
                prepareForExport(new Callback() {
                    @Override
                    public void onError(String msg) {
                        listener.onResult(false);
                    }

                    @Override
                    public void onSuccess() {
                        // Without WeChat on the device there is no activity to share to.
                        try {
                            shareToWeChat();
                            listener.onResult(true);
                        } catch (ActivityNotFoundException e) {
                            listener.onResult(false);
                        }
                    }
                });
                break;
            case ExportToQQ:
                prepareForExport(new Callback() {
                    @Override
                    public void onError(String msg) {
                        listener.onResult(false);
                    }

                    @Override
                    public void onSuccess() {
                        shareToQQ();
                        listener.onResult(true);
                    }
                });
                break;
            case ExportToOther:
                prepareForExport(new Callback() {
                    @Override
                    public void onError(String msg) {
                        listener.onResult(false);
                    }

                    @Override
                    public void onSuccess() {
                        shareToOther();
                        listener.onResult(true);
                    }
                });
                break;
            case ExportToUStorage:
                prepareUStorage(new Callback() {
                    @Override
                    public void onError(String msg) {
                        listener.onResult(false);
                    }

                    @Override
                    public void onSuccess() {
                        openUStorageExport();
                        listener.onResult(true);
                    }
                });
                break;
        }
    }

    /**
     * Offers the file to any app that accepts audio through the system chooser; the read grant
     * lets the chosen app open the FileProvider URI.
     */
    private void shareToOther() {
        // 指定共享的文件

        Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(audioItem.getFilePath()));

        // 指定要发送的内容
        Intent shareIntent = new Intent();

        // 设置要发送的动作
        shareIntent.setAction(Intent.ACTION_SEND);

        // 设置分享资源的类型

        shareIntent.setType("audio/*");

        // 添加data
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // 目标应用选择对话框的标题
        Intent intent = Intent.createChooser(shareIntent, "分享到:");
        context.startActivity(intent);
    }

    /**
     * Returns the one shared exporter, replacing its context with the caller's each time so
     * dialogs and activities start from the current screen; synchronized so two first calls cannot
     * create two instances.
     */
    public static synchronized AudioExporter getInstance(Context context) {
        if (instance == null) {
            instance = new AudioExporter(context);
        } else {
            instance.context = context;
        }
        return instance;
    }

    /**
     * Asks the server on a new thread whether the export for sid is allowed, using a URL template
     * from resources filled with sid, the user id and the bound item's sid. A code of 1 in the
     * JSON body gives true; any other code or any exception gives false. The callback runs on that
     * background thread, so callers must switch threads before touching UI.
     */
    public void queryExportPermission(final String sid, final ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(String.format(context.getString(R.string.export_us_result), sid, UserInfo.getInstance(context).userId, audioItem.sid));
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    // Only connecting is limited to 10 seconds; no read timeout is set here.
                    connection.setConnectTimeout(10000);
                    int responseCode = connection.getResponseCode();
                    if (responseCode == 200) {
                        InputStream inputStream = connection.getInputStream();
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                        String line;
                        StringBuilder response = new StringBuilder();
                        // readLine drops line breaks, which JSON parsing does not need.
                        while ((line = bufferedReader.readLine()) != null) {
                            response.append(line);
                        }
                        bufferedReader.close();
                        JSONObject obj = new JSONObject(response + "");
                        if (1 == obj.getInt("code")) {
                            callback.onResult(true);
                        } else {
                            callback.onResult(false);
                        }
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult(false);
                }
            }
        }).start();
    }

    /**
     * Entry point after bindData: records the target, then either exports at once or goes through
     * coins. Free items skip the balance check; items short of coins send a logged-in user to
     * PayCenterActivity2 and ask others to log in, reporting false if they cancel.
     */
    public void startExport(ExportType et, final ExportListener listener) {
        exportType = et;
        if (audioItem.isPaid || price == 0) {
            dispatchExport(listener);
        } else {
            // The item name, when set and not the text null, otherwise its category, is passed to
            // the coin purchase as its sid.
            final String category = audioItem.name != null && !AppUtils.isEmpty(audioItem.name)
                    && !"null".equals(audioItem.name) ? audioItem.name : audioItem.category;
            if (!audioItem.free && ShareManager.getInstance(context).getCoins() < price) {
                if (UserInfo.getInstance(context).isLogin()) {
                    Intent intent = new Intent(context, PayCenterActivity2.class);
                    intent.putExtra("data", audioItem);
                    context.startActivity(intent);
                } else {
                    TwoButtonDialog dialog = new TwoButtonDialog(context, context.getString(R.string.coin_not_enough),
                            "请登录后购买金币", "登录", "取消");
                    dialog.setListener(new TwoButtonDialog.ConfirmListener() {
                        @Override
                        public void onCancel() {
                            listener.onResult(false);
                        }

                        @Override
                        public void onConfirm() {
                            if (!UserInfo.getInstance(context).isLogin()) {
                                AppUtils.goToLogin((Activity)context);
                            }
                        }
                    });
                    dialog.show();
                }
            } else {
                // Type 5 items are first bought through purchaseAudio; its callback is moved onto
                // the UI thread because exportWithCoins can show dialogs and start activities, and
                // it then charges with PAID_EXPORT instead of COIN_EXPORT.
                if (5 != audioItem.type) {
                    exportWithCoins(listener, category, CoinManager.COIN_EXPORT);
                } else {
                    purchaseAudio(audioItem, new SuccessCallback() {
                        @Override
                        public void onSuccess() {
                            ((Activity)context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    exportWithCoins(listener, category, CoinManager.PAID_EXPORT);
                                }
                            });
                        }
                    }, context);
                }
            }
        }
    }

    // Binds the audio item and resolves its export price; call before startExport
    public AudioExporter bindData(AudioItem audioItem) {
        this.audioItem = audioItem;
        // Price depends on item type: type 3 takes the charge price from RemoteConfig, type 5 its
        // own coinPrice, and others the first value from the anchor price table looked up by
        // anchor and charge type.
        if (audioItem.type == 3) {
            price = RemoteConfig.getInstance(context).getChargePrice();
        } else if (audioItem.type == 5) {
            price = audioItem.coinPrice;
        } else {
            int[] val = AnchorManager.instance().getAnchorPriceById(audioItem.anchorId, audioItem.chargeType);
            if (null != val) {
                price = val[0];
                int vip = val[1];
            }
        }
        // Returning this lets callers chain bindData with startExport.
        return this;
    }

    /**
     * Caller hooks: onSuccess fires after a successful coin payment, onResult with the outcome of
     * the export or of a failed or cancelled payment.
     */
    public interface ExportListener {
        void onSuccess(AudioItem item);

        void onResult(boolean success);
    }

    /**
     * Answer type for queryExportPermission, delivered on a background thread.
     */
    public interface ResultCallback {
        void onResult(boolean success);
    }
}
