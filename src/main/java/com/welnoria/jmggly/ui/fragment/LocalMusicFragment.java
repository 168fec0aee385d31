/*
 * Shows the device's local tracks in a list, or an empty-state layout when the adapter starts with
 * none. Tapping a row's play control previews that track through one shared MediaPlayer:
 * playingPosition is recorded before the asynchronous prepare, and onPrepared starts playback and
 * highlights that row. Completion and error callbacks clear the highlight. Tapping the row itself
 * opens a confirmation dialog that copies the file into the app's music directory, registers it
 * with the download manager, makes it the background music, posts a refresh event and closes the
 * activity.
 */
package com.welnoria.jmggly.ui.fragment;

import android.media.AudioManager;
import android.net.Uri;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hwangjr.rxbus.RxBus;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.common.AppConfig;
import com.welnoria.jmggly.bl.common.FileUtils;
import com.welnoria.jmggly.bl.common.StoragePaths;
import com.welnoria.jmggly.bl.rxbus.RefreshEvent;
import com.welnoria.jmggly.common.config.RemoteConfig;
import com.welnoria.jmggly.common.music.Track;
import com.welnoria.jmggly.dialog.ConfirmDialogs;
import com.welnoria.jmggly.common.music.DownloadManager;
import com.welnoria.jmggly.common.music.DownloadTask;
import com.welnoria.jmggly.ui.adapter.LocalMusicAdapter;

import java.io.File;
import java.io.IOException;


/**
 * Hosts the local track list and plays a preview of one track at a time; the single MediaPlayer is
 * created lazily and released on stop, error or when the view is destroyed.
 */
public class LocalMusicFragment extends Fragment
        implements LocalMusicAdapter.OnItemActionListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {
    @BindView(R.id.m_music_lv)
    ListView mMusicLv;

    @BindView(R.id.m_empty_ll)
    LinearLayout mEmptyLl;

    LocalMusicAdapter mAdapter;

    MediaPlayer mediaPlayer;

    /**
     * Index of the track most recently asked to play; it is set before preparing so onPrepared
     * highlights the right row, and it is not cleared when playback stops.
     */
    private int playingPosition;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_music, null);
        // Binding must come before setupList, which reads mMusicLv and mEmptyLl.
        ButterKnife.bind(this, view);

        setupList();

        return view;
    }

    private void setupList() {
        mAdapter = new LocalMusicAdapter(getActivity(), this);

        mMusicLv.setAdapter(mAdapter);

        // Checked only once, at view creation; no later change to the adapter swaps the list back
        // in.
        if (mAdapter.getCount() == 0) {
            mEmptyLl.setVisibility(View.VISIBLE);
            mMusicLv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPlayClick(int position, Track track) {
        // Tapping the item that is currently playing stops playback
        if (position == playingPosition && mediaPlayer != null && mediaPlayer.isPlaying()) {
            // Selection -1 removes the highlight; the player is released and nulled so the next
            // tap builds a new one.
            mAdapter.setSelectedPosition(-1);
            mAdapter.notifyDataSetChanged();
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        // A track that is still preparing is not yet playing, so tapping it again falls through to
        // here and restarts it.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        playingPosition = position;
        try {
            // reset returns the player to its idle state, so setDataSource is legal even if a
            // previous track was playing or had completed.
            mediaPlayer.reset();

            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);

            mediaPlayer.setDataSource(track.path);
            // Returns at once; playback and the row highlight wait for onPrepared.
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            // These failures are only printed: the highlight is left unchanged and no error
            // message is shown.
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // A missing or unreadable file is told as a playback error.
            onError(mediaPlayer, 0, 0);
        }
    }

    @Override
    public void onItemClick(int position, Track track) {
        ConfirmDialogs.show(getActivity(), track, new ConfirmDialogs.ConfirmCallback() {
            @Override
            public void onConfirm(String title) {
                File file = new File(track.path);
                // The source may have been deleted since the list was built, so it is checked
                // before importing.
                if (!file.exists()){
                    Toast.makeText(getActivity(), "\u6587\u4ef6\u4e0d\u5b58\u5728\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9", Toast.LENGTH_LONG).show();
                    return;
                }
                // Folder and title are joined with no separator, e.g. title "Rain" becomes the
                // music directory followed by "Rain.mp3".
                String path = String.format("%s%s.mp3", StoragePaths.getMusicDir(), title);
                // The source file's URI is the key that detects an earlier import of the same
                // file.
                String url = Uri.fromFile(file).toString();
                DownloadTask task = DownloadManager.getInstance().findTask(url);
                if(task != null){
                    // Already imported: only select it as background music
                    AppConfig.getInstance().setBackgroundMusicName(task.name);
                    AppConfig.getInstance().setIsBackgroundMusic(true);
                    RxBus.get().post("refresh", new RefreshEvent<>("music"));
                    getActivity().finish();
                    Toast.makeText(getActivity(),"\u8be5\u6587\u4ef6\u5df2\u7ecf\u5bfc\u5165" ,Toast.LENGTH_LONG).show();
                    return;
                }
                // A failed copy leaves nothing registered and only shows a message.
                boolean copy;
                try {
                    FileUtils.copyFileContents(file, new File(path));
                    copy = true;
                } catch (IOException e) {
                    copy = false;
                }
                if (copy) {
                    DownloadTask downloadTask = new DownloadTask();
                    downloadTask.url = url;
                    downloadTask.price = RemoteConfig.getInstance(getActivity()).getLocalMusicPrice();
                    downloadTask.path = path;
                    downloadTask.source = DownloadTask.Source.Local;
                    downloadTask.md5 = "";
                    downloadTask.name = title;
                    downloadTask.extension = "mp3";
                    // Converts bytes to megabytes with one decimal, e.g. 5,242,880 bytes gives
                    // "5.0"; the default locale picks the decimal mark.
                    downloadTask.sizeText = String.format("%.1f", (double) track.size / 1024.0 / 1024.0);
                    // The task must be added before start so the manager picks it up.
                    DownloadManager.getInstance().addTask(downloadTask);
                    DownloadManager.getInstance().start();
                    AppConfig.getInstance().setBackgroundMusicName(title);
                    AppConfig.getInstance().setIsBackgroundMusic(true);
                    RxBus.get().post("refresh", new RefreshEvent<>("music"));
                    getActivity().finish();
                } else {
                    Toast.makeText(getActivity(), "\u65e0\u6cd5\u5bfc\u5165\uff0c\u8bf7\u68c0\u67e5\u662f\u5426\u5185\u5b58\u4e0d\u8db3", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The player is kept after completion; the next tap resets and reuses it.
        if (mAdapter != null) {
            mAdapter.setSelectedPosition(-1);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        try {
            // Also called directly from onPlayClick when the file cannot be read, so it releases
            // the field rather than relying on the argument.
            if (this.mediaPlayer != null) {
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            }

            Toast.makeText(getActivity(), "\u64ad\u653e\u51fa\u9519\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5", Toast.LENGTH_LONG).show();

            mAdapter.setSelectedPosition(-1);
            mAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        // The highlight appears only once audio actually starts, using the index saved in
        // onPlayClick.
        mAdapter.setSelectedPosition(playingPosition);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The preview ends with the list it plays from.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
