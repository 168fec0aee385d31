package com.welnoria.jmggly.ui.tts;

import android.content.Intent;

import com.welnoria.jmggly.dialog.ConfirmDialogs;
import com.welnoria.jmggly.dialog.DialogHelper;
import com.welnoria.jmggly.common.music.DownloadTask;
import com.welnoria.jmggly.ui.bgmusic.SeleteMusicActivity;

class TTsSettingsActivity$6 implements ConfirmDialogs.Callback {
   final DownloadTask task;
   final TTsSettingsActivity activity;

   TTsSettingsActivity$6(TTsSettingsActivity activity, DownloadTask task) {
      this.activity = activity;
      this.task = task;
   }

   // 0: unlock the track, 1: pick another track
   @Override
   public void onSelected(int which) {
      // The task's current mode goes to the dialog unchanged. On success, TTsSettingsActivity$6$1
      // resets it.
      if (which == 0) {
         DialogHelper.getInstance(this.activity).showDialog(null, this.task.mode, "解锁音乐", DialogHelper.UNLOCK_TYPE, new TTsSettingsActivity$6$1(this));
      } else if (which == 1) {
         // Any other value of which is ignored.
         this.activity.needsRebuild = false;
         this.activity.updatePlayButtons(2);
         Intent intent = new Intent(this.activity, SeleteMusicActivity.class);
         // The result handler must match request code 1000.
         this.activity.startActivityForResult(intent, 1000);
      }

   }
}
