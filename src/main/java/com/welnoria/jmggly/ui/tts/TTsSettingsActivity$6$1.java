package com.welnoria.jmggly.ui.tts;

import com.welnoria.jmggly.bl.common.AppConfig;
import com.welnoria.jmggly.common.music.CloudUploader;
import com.welnoria.jmggly.userdata.purchase.PurchaseCallback;
import com.welnoria.jmggly.pay.wxpay.ResultCallback;
import com.welnoria.jmggly.common.config.EventReporter;
import com.welnoria.jmggly.userdata.storage.UserInfo;
import com.welnoria.jmggly.common.music.DownloadManager;
import com.welnoria.jmggly.common.music.DownloadTask;

/**
 * Runs after the unlock dialog reports a purchase. A failure leaves the task unchanged.
 */
class TTsSettingsActivity$6$1 implements PurchaseCallback {
   final TTsSettingsActivity$6 outer;

   TTsSettingsActivity$6$1(TTsSettingsActivity$6 outer) {
      this.outer = outer;
   }

   @Override
   public void onFailure() {
   }

   @Override
   public void onSuccess() {
      TTsSettingsActivity$6 listener = this.outer;
      DownloadTask task = listener.task;
      task.mode = 0;
      // Store records the music id and notifies; Local uploads the track. Any other mode does
      // neither.
      if (task.source == DownloadTask.Source.Store) {
         UserInfo.getInstance(listener.activity).addMusicId(task.id);
         ResultCallback.getInstance(this.outer.activity).post("", null);
      } else if (task.source == DownloadTask.Source.Local) {
         CloudUploader.getInstance(listener.activity).uploadTrack(task);
      }

      // The download restart, event report and background name update run for every storage mode.
      DownloadManager.getInstance().start();
      listener = this.outer;
      EventReporter.reportEvent(listener.activity, "Music_Coin_Consume", listener.task.name);
      AppConfig.getInstance().setBackgroundMusicName(task.name);
   }
}
