/*
 * Shows a list of background music items passed in through arguments, lets the user preview one
 * with a single reused MediaPlayer, and on choosing one stores it in AppConfig, posts a refresh
 * event and closes the activity. onCreateView binds the list and calls initList, whose adapter
 * listener drives playMusic and the use action. The MediaPlayer callbacks onPrepared, onCompletion
 * and onError then move the adapter's selected row, sharing player and playingIndex with
 * playMusic. Download manager callbacks reach this fragment only after attachToHolder registers
 * it, and each one just asks the handler to redraw the list.
 */
package com.welnoria.jmggly.ui.fragment;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hwangjr.rxbus.RxBus;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.bizinterface.model.BgMusicItem;
import com.welnoria.jmggly.bl.common.AppConfig;
import com.welnoria.jmggly.bl.rxbus.RefreshEvent;
import com.welnoria.jmggly.common.music.DownloadManager;
import com.welnoria.jmggly.common.music.DownloadTask;
import com.welnoria.jmggly.dialog.LoadingDialog;
import com.welnoria.jmggly.ui.adapter.MusicAdapter;

import java.io.IOException;
import java.util.ArrayList;

public class MusicFragment extends Fragment implements DownloadManager.DownloadListener,
    MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
  @BindView(R.id.m_music_lv) ListView mMusicLv;

  /**
   * Read from the "items" argument in initList; stays null if the fragment has no arguments.
   */
  ArrayList<BgMusicItem> musicItems;

  /**
   * Row of the item most recently sent to prepareAsync, or -1 before the first preview; onPrepared
   * highlights this row once playback starts.
   */
  int playingIndex = -1;
  MusicAdapter adapter;


  /**
   * Created lazily in playMusic, then released and set to null when a preview is stopped, on error
   * and in onDestroy.
   */
  MediaPlayer player;

  LoadingDialog loadingDialog;

  /**
   * Every download callback sends message 0 here, so adapter redraws run on this handler's looper
   * rather than on the caller's thread; adapter is null until initList runs.
   */
  @SuppressLint("HandlerLeak") final Handler handler = new Handler() {
    @Override public void handleMessage(Message msg) {
      if (msg.what == 0) {
        if (adapter != null) adapter.notifyDataSetChanged();
      }
    }
  };

  public MusicFragment() {
    // This handler is never stored, so nothing posts messages to it.
    new Handler() {
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
          case 1000:
            if (getActivity() == null) {
              return;
            }
            if (loadingDialog != null) {
              loadingDialog.dismiss();
            }
            DownloadTask task = (DownloadTask) msg.obj;
            AppConfig.getInstance().setBackgroundMusicName(task.name);
            AppConfig.getInstance().setIsBackgroundMusic(true);
            RxBus.get().post("refresh", new RefreshEvent<String>("music"));
            getActivity().finish();
            break;
          case 2000:
            if (loadingDialog != null) {
              loadingDialog.dismiss();
            }
            break;
        }
      }
    };
  }

  /**
   * Items travel as a Serializable argument so they survive fragment recreation; initList reads
   * them back under the same "items" key.
   */
  public static MusicFragment newInstance(ArrayList<BgMusicItem> items) {
    MusicFragment instance = new MusicFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable("items", items);
    instance.setArguments(bundle);
    return instance;
  }

  /**
   * With stop true, only a player that is currently playing is stopped and released and the
   * highlight cleared; otherwise the call does nothing. With stop false, the player is reset,
   * pointed at item.url and prepared asynchronously, and onPrepared starts it. pos goes into
   * playingIndex first so onPrepared highlights the right row.
   */
  private void playMusic(BgMusicItem item, boolean stop, int pos) {
    if (stop) {
      if (player != null && player.isPlaying()) {
        adapter.setSelectedPosition(-1);
        adapter.notifyDataSetChanged();
        player.stop();
        player.release();
        player = null;
        return;
      }
    } else {
      if (player == null) player = new MediaPlayer();
      playingIndex = pos;
      try {
        // reset returns a reused player to its idle state, which setDataSource needs after an
        // earlier track.
        player.reset();
        player.setOnCompletionListener(this);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnErrorListener(this);
        player.setOnPreparedListener(this);
        player.setDataSource(item.url);
        player.prepareAsync();
        // The row is marked selected as soon as preparation starts, and marked again in
        // onPrepared.
        adapter.setSelectedPosition(playingIndex);
        adapter.notifyDataSetChanged();
        return;
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      } catch (SecurityException e) {
        e.printStackTrace();
      } catch (IllegalStateException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
        onError(player, 0, 0);
      }
    }
  }

  private void initList() {
    if (getArguments() != null) {
      musicItems = (ArrayList<BgMusicItem>) getArguments().getSerializable("items");
    }
    adapter = new MusicAdapter(getActivity());
    adapter.setItems(musicItems);
    adapter.setListener(new MusicAdapter.OnMusicActionListener() {
      @Override public void onItemUse(BgMusicItem item) {
        // The loading dialog is created once and reused on later uses.
        if (loadingDialog == null) {
          loadingDialog = new LoadingDialog(getActivity(), "解码中...");
        }
        loadingDialog.show();
        AppConfig.getInstance().setBackgroundMusicName(item.name);
        AppConfig.getInstance().setIsBackgroundMusic(true);
        RxBus.get().post("refresh", new RefreshEvent<String>("music"));
        // The chosen name is saved and announced on the "refresh" bus topic before the hosting
        // activity closes.
        getActivity().finish();
      }

      @Override public void onItemPlay(BgMusicItem item, boolean pause, int position) {
        playMusic(item, pause, position);
      }
    });
    mMusicLv.setAdapter(adapter);
  }

  @Override public void onCompletion(MediaPlayer mp) {
    if (adapter != null) {
      adapter.setSelectedPosition(-1);
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * When MediaPlayer itself reports the error, returning false makes it also call onCompletion,
   * which clears the selection again. The try block keeps a failure in the toast or a null adapter
   * from escaping the callback.
   */
  @Override public boolean onError(MediaPlayer mp, int what, int extra) {
    try {
      if (player != null) {
        player.release();
        player = null;
      }
      Toast.makeText(getActivity(), "播放出错，请稍候重试", Toast.LENGTH_LONG).show();
      adapter.setSelectedPosition(-1);
      adapter.notifyDataSetChanged();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Starts playback once asynchronous preparation finishes and highlights the row that playMusic
   * stored in playingIndex.
   */
  @Override public void onPrepared(MediaPlayer player) {
    player.start();
    adapter.setSelectedPosition(playingIndex);
    adapter.notifyDataSetChanged();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The views must be bound before initList, because initList sets the adapter on mMusicLv.
    View rootView = inflater.inflate(R.layout.fragment_music, null);
    ButterKnife.bind(this, rootView);
    initList();
    return rootView;
  }

  @Override public void onTaskStart(DownloadTask task) {
    handler.sendEmptyMessage(0);
  }

  @Override public void onAllTasksFinished() {
    handler.sendEmptyMessage(0);
  }

  @Override public void onTaskComplete(DownloadTask task) {
    handler.sendEmptyMessage(0);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Releasing here frees the player if a preview is still playing or preparing when the fragment
    // is destroyed.
    if (player != null) {
      player.release();
      player = null;
    }
    if (loadingDialog != null) loadingDialog.dismiss();
    // Clears the download manager's listener unless another page has taken it since.
    if (DownloadManager.getInstance().listener == this) DownloadManager.getInstance().listener = null;
  }

  @Override public void onTaskFailed(DownloadTask task) {
    handler.sendEmptyMessage(0);
  }

  @Override public void onTaskProgress(DownloadTask task, float percent) {
    handler.sendEmptyMessage(0);
  }

  @Override public void onTaskError(DownloadTask task, int status_code, String extra, String url) {
    handler.sendEmptyMessage(0);
  }

  /**
   * Download callbacks, and so the handler-driven list redraws, arrive only after this is called;
   * it replaces whatever listener was set before.
   */
  public void attachToHolder() {
    DownloadManager.getInstance().listener = this;
  }
}
