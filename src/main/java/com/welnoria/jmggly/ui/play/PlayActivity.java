/*
 * Hosts playback of one audio item from a list and drives a separate player service entirely
 * through RxBus: it posts commands on the "music" tag and reacts to progress and state events the
 * service posts back on the same tag. A Handler keyed by message codes 0–6 sequences delayed work:
 * lyric ticks, seek bar and time refreshes, the delayed play command, and export or share results.
 * The field playMode (0 loop, 1 single, 2 sequential) decides what happens when a track finishes,
 * and playOrderMode mirrors it as the index shown in the order dialog. Looping and sequential play
 * can be gated behind a coin payment dialog. Lyrics come from a cached preference, a local file,
 * or a download, and export or share goes through verification and coin purchase.
 */
package com.welnoria.jmggly.ui.play;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.welnoria.jmggly.MyApplication;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.common.AppConfig;
import com.welnoria.jmggly.bl.common.AppUtils;
import com.welnoria.jmggly.bl.common.StoragePaths;
import com.welnoria.jmggly.bl.rxbus.PlayEvent;
import com.welnoria.jmggly.bl.rxbus.PlayerService;
import com.welnoria.jmggly.bl.rxbus.RefreshEvent;
import com.welnoria.jmggly.bl.tts.Anchor;
import com.welnoria.jmggly.bl.tts.AnchorManager;
import com.welnoria.jmggly.bl.tts.VoicePerson;
import com.welnoria.jmggly.dialog.ActionConfirmDialog;
import com.welnoria.jmggly.dialog.BufferProgressDialog;
import com.welnoria.jmggly.dialog.TwoButtonDialog;
import com.welnoria.jmggly.dialog.ConfirmDialogs;
import com.welnoria.jmggly.dialog.PlayOrderDialog;
import com.welnoria.jmggly.image.loader.AvatarLoader;
import com.welnoria.jmggly.userdata.manager.ExportManager;
import com.welnoria.jmggly.common.trial.ContentVerifier;
import com.welnoria.jmggly.common.net.ApiHelper;
import com.welnoria.jmggly.common.net.ConfirmListener;
import com.welnoria.jmggly.userdata.listener.DialogClickListener;
import com.welnoria.jmggly.userdata.purchase.CoinManager;
import com.welnoria.jmggly.userdata.manager.PlayRecordManager;
import com.welnoria.jmggly.userdata.purchase.PurchaseCallback;
import com.welnoria.jmggly.common.config.EventReporter;
import com.welnoria.jmggly.userdata.service.VipManager;
import com.welnoria.jmggly.userdata.storage.AudioItem;
import com.welnoria.jmggly.userdata.storage.ExportHistory;
import com.welnoria.jmggly.userdata.storage.ShareManager;
import com.welnoria.jmggly.userdata.storage.UserInfo;
import com.welnoria.jmggly.ui.exportshare.ExportActivity;
import com.welnoria.jmggly.ui.exportshare.PayCenterActivity2;
import com.welnoria.jmggly.ui.main.BaseActivity;
import com.welnoria.jmggly.ui.tts.SynthesizerActivity;
import com.welnoria.jmggly.ui.tts.TTsSettingsActivity;
import com.welnoria.jmggly.ui.usercenter.ChargeActivity;
import com.welnoria.widget.RoundImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.welnoria.jmggly.bl.common.ScreenUtils;

import common.util.common.PreferenceUtils;
import me.wcy.lrcview.LrcView;

/**
 * The activity is its own seek bar listener, so a drag is reported to the player service from
 * onStopTrackingTouch.
 */
public class PlayActivity  extends BaseActivity  implements SeekBar.OnSeekBarChangeListener{
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.right_as_tv)
    TextView mRightTv;
    @BindView(R.id.anchor_icon)
    RoundImageView mAnchorIcon;
    @BindView(R.id.anchor_name_tv)
    TextView mAnchorNameTv;
    @BindView(R.id.cur_dur_tv)
    TextView mCurDurTv;
    @BindView(R.id.play_bar)
    SeekBar mPlayBar;
    @BindView(R.id.total_dur_tv)
    TextView mTotalDurTv;
    @BindView(R.id.play_btn)
    ImageView mBtnPlay;
    @BindView(R.id.play_model_tv)
    TextView mPlayModelTv;
    @BindView(R.id.play_model_iv)
    ImageView mPlayModelIv;
    @BindView(R.id.export_tv)
    TextView mExportTv;
    @BindView(R.id.export_iv)
    ImageView mExportIv;
    @BindView(R.id.m_lrc_view)
    LrcView mLrcView;
    @BindView(R.id.m_edit_btn)
    Button mEditBtn;
    @BindView(R.id.root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.container)
    RelativeLayout container;
    /**
     * Playback position in milliseconds. Service events, seek gestures and lyric taps all write
     * it, and the handler's lyric, seek bar, time and play messages read it.
     */
    int currentPosition;
    /**
     * Read once in initView. Handler message 5 uses it to choose between the paid export path and
     * a plain share.
     */
    boolean canUseService;
    AudioItem currentItem;
    /**
     * Track length in milliseconds, taken from the service's play_start event. It bounds the lyric
     * tick loop and the end-of-track checks.
     */
    int duration;
    private int playMode = 1;//播放模式 0 单曲循环，1 单曲播放，2 顺序播放
    /**
     * Handle of the audio download in progress, kept so that loadAndPlay can cancel it before
     * starting another one.
     */
    private HttpHandler downloadHandler;
    private HttpUtils httpUtils;
    /**
     * Items passed in through the "data" extra. playIndex and startIndex index into this list.
     */
    ArrayList<AudioItem> playList;
    /**
     * Index the playback started at. Sequential mode wraps back here instead of to zero.
     */
    private int startIndex;
    private int playIndex;
    /**
     * Coin cost compared with the balance in handleExport. showExportDialog only starts a purchase
     * when it is above zero.
     */
    int price;
    /**
     * Option index used by PlayOrderDialog: 0 single, 1 sequential, 2 loop. updatePlayModeView
     * maps playMode 0→2, 1→0 and 2→1.
     */
    int playOrderMode = 0;
    /**
     * Set in initView when the item has neither path nor musicPath. It turns the export button
     * into share and lets any play mode be chosen without payment.
     */
    boolean isShareMode=false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play;
    }

    /**
     * When true, the next onPlayFinish only clears this flag and does not repeat or advance. Seeks
     * and loop restarts set it.
     */
    private boolean isTracking = false;
    /**
     * Starts true because initView begins playback at once. The play button toggles it.
     */
    boolean isPlaying=true;

    @Override
    protected void initView() {
        // Registers before the service is started, so this activity's subscriptions are in place
        // for any event that follows.
        RxBus.get().register(this);
        Intent intent=getIntent();
        if(intent==null){
            finish();
        }
        startService(new Intent(this, PlayerService.class));
        // start() puts an ArrayList<AudioItem> under "data", which is why this cast holds for
        // launches made through it.
        playList = (ArrayList<AudioItem>) intent.getSerializableExtra("data");
        // An empty list falls back to the saved export history. "pos" still indexes into that
        // fallback list.
        if(playList.size()==0){
            playList=ExportHistory.getInstance(this).getList();
        }
        playIndex = intent.getIntExtra("pos", 0);
        startIndex=playIndex;
        currentItem = playList.get(playIndex);
        // Shared items are not posted as play records. onRefresh does the same check for the
        // "export" action.
        if(!currentItem.isShare){
            PlayRecordManager.getInstance().post(currentItem);
        }
        container.setVisibility(View.VISIBLE);
        canUseService= VipManager.getInstance(this).isSvip();
        applyTitleBar(mRootLl);
        mPlayBar.setOnSeekBarChangeListener(this);
        // Zero padding and zero thumb offset make the track span the whole width of the view.
        mPlayBar.setPadding(0, 0, 0, 0);
        mPlayBar.setThumbOffset(0);
        // A tap on a lyric line seeks there. isTracking is set so the finish or stop caused by the
        // seek does not advance playback, and the tapped time in milliseconds goes to the service
        // as lrc_click.
        mLrcView.setOnPlayClickListener(new LrcView.OnPlayClickListener() {
            @Override
            public boolean onPlayClick(long time) {
                isTracking=true;
                int ms= (int) time;
                currentPosition=ms;
                // Jumping back to zero also reloads the lyric file into the view.
                if(currentPosition==0){
                    updateLrcView();
                }
                PlayEvent playEvent=new PlayEvent("lrc_click");
                playEvent.value=ms;
                RxBus.get().post("music",playEvent);
                return true;
            }
        });
        // refreshPlayInfo, called next, sets playMode again from login and payment state, so the 0
        // set here only holds in the cases where refreshPlayInfo also picks 0.
        if(AppUtils.isEmpty(currentItem.path)&&AppUtils.isEmpty(currentItem.musicPath)){
            playMode=0;
            isShareMode=true;
        }
        refreshPlayInfo();
        if(isShareMode){
            mRightTv.setVisibility(View.GONE);
            mExportTv.setText("分享");
            mExportIv.setImageResource(R.mipmap.icon_share);
            mEditBtn.setText("选择模板制作");
        }else{
            mExportTv.setText("导出Mp3");
            mExportIv.setImageResource(R.mipmap.icon_export_mp3);
            mEditBtn.setText("重新编辑");
            // Items with status 3 show no lyrics.
            if(currentItem.status==3){
                mLrcView.setVisibility(View.GONE);
            }
        }
        updatePlayModeView();
        playMusic();
    }

    /**
     * Downloads the lyric file to a path built from the samples directory, the item id and
     * "lrc.lrc"; for id 42 that is "<dir>42lrc.lrc". On success it reads the file back with the
     * time tags stripped and stores that text, its length and the path on the item. It caches the
     * text under "cache_lrc_key_"+id, which loadAndPlay checks before downloading again. A failed
     * download is ignored, and the item simply has no lyrics.
     */
    private void loadLrc(AudioItem item) {
        if(AppUtils.isEmpty(item.lrcUrl)){
            return;
        }
        String lrcPath=String.format("%s%slrc.lrc",StoragePaths.getTextSamplesTypePath(),Integer.valueOf(item.id));
        HttpUtils httpUtils=new HttpUtils();
        httpUtils.download(item.lrcUrl, lrcPath, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> info) {
                // try-with-resources closes the stream whether or not reading succeeds.
                try (FileInputStream inputStream=new FileInputStream(lrcPath)) {
                    String lrcText=readStream(inputStream);
                    item.text =lrcText;
                    item.length=lrcText.length();
                    item.lrcPath =lrcPath;
                    // Message 3 reloads the lyric view from the new file and starts the 300 ms
                    // lyric tick.
                    handler.sendEmptyMessageDelayed(3,300);
                    PreferenceUtils.put(PlayActivity.this,"cache_lrc_key_"+item.id,lrcText);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }


        });
    }

    /**
     * Prefers the path recorded on the item. Otherwise it uses the same id-based path that loadLrc
     * writes to. Any load error is only printed, and the view keeps what it showed before.
     */
    private void updateLrcView() {
        if(mLrcView!=null){
            try {
                if(AppUtils.isEmpty(currentItem.lrcPath)){
                        String lrcPath=String.format("%s%slrc.lrc",StoragePaths.getTextSamplesTypePath(),Integer.valueOf(currentItem.id));
                        mLrcView.loadLrc(new File(lrcPath));
                }else{
                    mLrcView.loadLrc(new File(currentItem.lrcPath));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Static, so the value is shared by every instance. onPlayFinish uses it to drop finish events
     * that arrive within 300 ms of the previous one.
     */
    public static long lastFinishTime = 0;
    /**
     * Launch helper. "data" and "pos" are the extras initView reads.
     */
    public static void start(ArrayList<AudioItem> list,int pos,Context context,boolean isShowAd){
        Intent intent=new Intent(context, PlayActivity.class);
        intent.putExtra("data",list);
        intent.putExtra("pos",pos);
        intent.putExtra("show_ad",isShowAd);
        context.startActivity(intent);
    }
    /**
     * voiceName can hold several voices separated by ';'. Only the first is shown, with its avatar
     * or the default one. The title falls back from title to url to the first 20 characters of the
     * text.
     */
    private void refreshPlayInfo() {
       if(currentItem!=null){
           String nameArray[]=currentItem.voiceName.split(";");
           String name=nameArray[0];
           Anchor anchor= AnchorManager.instance().getAnchorByName(name);
           if(anchor!=null){
               AvatarLoader.load(this,mAnchorIcon, anchor);
           }else{
               mAnchorIcon.setImageResource(R.mipmap.avatar_default);
           }
           if(AppUtils.isEmpty(currentItem.title)){
                    if(AppUtils.isEmpty(currentItem.url)){
                        if(currentItem.text.length()>20){
                            mTitleTv.setText(currentItem.text.substring(0,20));
                        }else{
                            mTitleTv.setText(currentItem.text);
                        }
                    }else{
                        mTitleTv.setText(currentItem.url);
                    }
           }else{
               mTitleTv.setText(currentItem.title);
           }
           mAnchorNameTv.setText(name);
           // Chooses the starting mode. A logged-in user with an unshared, unpaid item gets single
           // play (1) when the first price entry is above zero and loop (0) otherwise. Shared or
           // paid items get loop. A logged-out user always gets single play. For example, a
           // logged-in user with an unpaid item priced {5, …} gets mode 1.
           if(UserInfo.getInstance(this).isLogin()){
               if(!currentItem.isShare&&!currentItem.isPaid){
                   int [] sampleArray= AnchorManager.instance().getAnchorPriceById(name,currentItem.length);
                   if((sampleArray==null?0:sampleArray[0])>0){
                       playMode=1;
                   }else{
                       playMode=0;
                   }
               }else{
                   playMode=0;
               }
           }else{
               playMode=1;
           }
       }
    }
  /**
   * "data" swaps in a new current item. "export" hides the container for shared items and records
   * play history for the others.
   */
  @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event){
      String action=event.action;
      if(action.equals("data")){
          currentItem = (AudioItem) event.getItem();
      }else if(action.equals("export")){
          if(currentItem.isShare){
              container.setVisibility(View.GONE);
          }else{
              PlayRecordManager.getInstance().post(currentItem);
          }
      }
  }
    /**
     * Set when sequential play advances to an item whose mode refreshPlayInfo dropped to single.
     * When that item finishes, onPlayFinish offers the payment dialog.
     */
    public boolean isWaitingLoop = false;
    @OnClick({R.id.download, R.id.m_back_iv, R.id.play_btn, R.id.play_order, R.id.m_edit_btn})
    public void onViewClicked(View view) {
      switch (view.getId()) {
            // In share mode the button shares. An item that needs verification and is unpaid is
            // verified asynchronously first, and the result continues in handler message 6.
            // Otherwise the export screen opens directly.
            case R.id.download: {
                if(isShareMode){
                    ExportManager.getInstance(this).share(currentItem,this);
                    break;
                }
                AudioItem item=currentItem;
                if(item.needVerify&&!item.isPaid){
                    checkExportPermission();
                    return;
                }
                ExportActivity.start(this,item);
                break;
            }
            case R.id.m_back_iv:
                // Clears pending play, lyric and time messages so none of them run against a
                // finishing activity.
                handler.removeCallbacksAndMessages(null);
                finish();
                break;
            case R.id.play_order: {
                // The dialog is preselected with the current option. A value outside 0–2 leaves
                // the mode the dialog was built with.
                PlayOrderDialog dialog = new PlayOrderDialog(this,0);
                switch (playOrderMode){
                    case 0:
                        dialog.setMode(0);
                        break;
                    case 1:
                        dialog.setMode(1);
                        break;
                    case 2:
                        dialog.setMode(2);
                        break;
                }
                dialog.setOnSelectListener(new DialogClickListener() {
                    @Override
                    public void onSelect(int position) {
                        // Option 0 switches to single play at once. Options 1 and 2 go through
                        // checkPaymentAndPlay and may only take effect after payment.
                        // playOrderMode is set here before that outcome, and updatePlayModeView
                        // sets it again whenever a mode is applied.
                        playOrderMode=position;
                        switch (position){
                            case 0://单曲播放
                                playMode=1;
                                updatePlayModeView();
                                break;
                            case 1://顺序播放
                               checkPaymentAndPlay(2);
                                break;
                            case 2://循环播放
                                checkPaymentAndPlay(0);
                                break;
                        }
                    }
                });
                // Shows the popup at the bottom-left gravity, offset 26 dp horizontally and 140 dp
                // vertically.
                dialog.showAtLocation(mPlayModelIv, Gravity.BOTTOM | Gravity.LEFT, ScreenUtils.dpToPx(26.0F),ScreenUtils.dpToPx(140.0F));
                break;
            }
            // The activity finishes after this branch.
            case R.id.m_edit_btn:
                Intent intent=new Intent();
                if(currentItem.text!=null){
                    String trim = currentItem.text.trim();
                    String[] nameArray = currentItem.voiceName.split(";");
                    // More than one voice name means a multi-voice script. The text is split on
                    // "|&|", and segment i is paired with name i; for example, "A;B" and "hi|&|yo"
                    // give A/hi and B/yo. There must be at least as many names as segments.
                    if(nameArray.length>1){
                        intent.setClass(this, SynthesizerActivity.class);
                        intent.putExtra("index",1);
                        String []textArray = currentItem.text.split("\\|&\\|");
                        List<VoicePerson>votList=new ArrayList<>();
                        for (int i = 0; i < textArray.length; i++) {
                            VoicePerson vop=new VoicePerson();
                            vop.name=nameArray[i];
                            vop.input=textArray[i];
                            Anchor anchor=AnchorManager.instance().getAnchorByName(vop.name);
                            if(anchor!=null){
                               int icon=anchor.getIcon();
                               // -1 means the anchor has no icon, so the default avatar is used.
                               if(-1!=icon){
                                   vop.icon=icon;
                               }else{
                                   vop.icon= R.mipmap.avatar_default;
                               }
                               vop.id=anchor.getDetail().getAnchor().getId();
                            }else{
                                vop.icon=R.mipmap.avatar_default;
                            }
                            votList.add(vop);
                        }
                        // The voice list reaches the synthesizer through the AppConfig singleton,
                        // and extra "index" 1 goes with it.
                        AppConfig.getInstance().setMultiVoiceList(votList);
                        startActivity(intent);
                    }else{
                        // For a single voice, empty text opens the settings screen. Otherwise the
                        // synthesizer opens with the trimmed text.
                        if(AppUtils.isEmpty(currentItem.text)){
                            TTsSettingsActivity.launch(this,currentItem);
                        }else{
                            openSynthesizer(intent, trim);
                        }
                    }
                }else{
                    // A recording has no text: its settings screen.
                    TTsSettingsActivity.launch(this,currentItem);
                }
                finish();
                break;
            case R.id.play_btn:
                // In loop mode, "loop_index" is stored as -1 on pause and as playIndex on resume,
                // each followed by a "loop_status" refresh event so other subscribers can read it.
                // Resuming calls playMusic, which restarts from the saved currentPosition.
                if (isPlaying) {
                    isPlaying = false;
                    mBtnPlay.setImageResource(R.mipmap.icon_music_play);
                    if(playMode==0){
                        PreferenceUtils.put(this,"loop_index",-1);
                        RxBus.get().post("refresh", new RefreshEvent<>("loop_status"));
                    }
                    RxBus.get().post("music", new PlayEvent("pause_music_pcm"));
                } else {
                    isPlaying = true;
                    if(playMode==0){
                        PreferenceUtils.put(this,"loop_index",playIndex);
                        RxBus.get().post("refresh", new RefreshEvent<>("loop_status"));
                    }
                    mBtnPlay.setImageResource(R.mipmap.icon_music_pause);
                    playMusic();
                }
                break;
        }
    }
    /**
     * Bound to the looper of the thread that creates the activity. Codes: 0 lyric tick, 1 seek
     * bar, 2 time text, 3 lyric reload plus tick, 4 start playback, 5 export or share result, 6
     * open export after verification.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 0://lrccontinue
                    scheduleLrcUpdate();
                    break;
                case 1://seekbar
                    updateSeekBar();
                    break;
                case 2://时间文本框
                    updateCurrentTime();
                    break;
                case 3://更新歌词
                    updateLrcView();
                    scheduleLrcUpdate();
                    break;
                case 4:
                    // arg1 is the start position in milliseconds. The source is the local file if
                    // there is one, otherwise the download URL. Math.toIntExact throws
                    // ArithmeticException if the item's duration does not fit in an int.
                    PlayEvent playEvent=new PlayEvent("play_music_pcm");
                    AudioItem item=currentItem;
                    playEvent.musicPath=item.musicPath;
                    playEvent.path=item.path;
                    playEvent.mode=1;
                    if (AppUtils.isEmpty(item.localPath)) {
                        playEvent.source=currentItem.downloadUrl;
                    }else{
                        playEvent.source=currentItem.localPath;
                    }
                    playEvent.value=msg.arg1;
                    playEvent.text=currentItem.sampleId+"";
                    playEvent.duration=Math.toIntExact(currentItem.getDuration());
                    RxBus.get().post("music", playEvent);
                    // Starting from zero also reloads the lyric file.
                    if(msg.arg1==0){
                        updateLrcView();
                    }
                    break;
                case 5:
                    try {
                        // arg1 0 means the item may go out. An SVIP user with an unshared, unpaid
                        // item and a non-zero price takes the coin export path, and everyone else
                        // shares directly. Any other arg1 marks the item with status 7, saves it
                        // and shows the sensitivity reminder.
                        if(msg.arg1==0){
                            AudioItem audioItem=currentItem;
                            if(canUseService&&!audioItem.isShare&&!audioItem.isPaid&&price!=0){
                                handleExport(audioItem);//导出
                            }else{
                                ExportManager.getInstance(PlayActivity.this).share(currentItem,PlayActivity.this);
                            }
                        }else{
                            currentItem.status=7;
                            ExportHistory.getInstance(PlayActivity.this).save(currentItem);
                            ConfirmDialogs.show(PlayActivity.this, new BufferProgressDialog.Callback() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onConfirm() {

                                }
                            },getString(R.string.sensitivity_remind));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 6://export
                    // Sent by checkExportPermission. arg1 1 marks the item paid and saves it
                    // before the export screen opens.
                    AudioItem audio= (AudioItem) msg.obj;
                    if(msg.arg1==1){
                        audio.isPaid=true;
                        ExportHistory.getInstance(PlayActivity.this).save(audio);
                    }
                    ExportActivity.start(PlayActivity.this,audio);
                    break;
            }
            return false;
        }
    });
    /**
     * Pushes the position to the lyric view and reposts itself every 300 ms while currentPosition
     * ≤ duration. removeMessages(0) keeps a single tick pending even when several callers start
     * the loop.
     */
    private void scheduleLrcUpdate() {
        mLrcView.updateTime(currentPosition);
        if(currentPosition<=duration){
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0,300);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for programmatic setProgress as well, since fromUser is not checked. Within 300 ms
        // of the end it stops playback and clears isTracking; for example, with duration 60000 and
        // progress 59800 the gap is 200, so it stops.
        if(duration>0){
            if(duration-progress<300){
                isTracking=false;
                RxBus.get().post("music",new PlayEvent("stop_music_pcm"));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks to where the thumb was released and sets isTracking so the resulting stop does not
        // count as a finish. Releasing exactly at the item's duration clears the flag, so the end
        // is handled like a natural finish.
        isTracking=true;
        int progress=mPlayBar.getProgress();
        currentPosition=progress;
        if(currentItem.duration==progress){
            isTracking=false;
        }
        PlayEvent playEvent=new PlayEvent("stop_tracking_touch");
        playEvent.value=progress;
        RxBus.get().post("music", playEvent);
    }

    private void updateSeekBar() {
        mPlayBar.setProgress(currentPosition);
    }

    private void updateCurrentTime() {
        mCurDurTv.setText(formatTime(currentPosition/1000));
    }

    /**
     * Verifies the content asynchronously. A success result of "2" gives arg1 1, which marks the
     * item paid; any other result gives 0. Both go through handler message 6. The single-argument
     * failure is ignored, and the two-argument failure goes to the token check.
     */
    private void checkExportPermission(){
        new ContentVerifier(PlayActivity.this).verify(currentItem.content, new ConfirmListener() {
            @Override
            public void onSuccess(String m) {
                Message message=new Message();
                message.obj=currentItem;
                message.what=6;
                if(m.equals("2")){
                    message.arg1=1;
                }else{
                    message.arg1=0;
                }
                handler.sendMessage(message);
            }

            @Override
            public void onFailed(String error) {

            }

            @Override
            public void onFailed(String error, String url) {
                ApiHelper.checkTokenState(this,error,url);
            }
        });
    }
    /**
     * For unshared items the coin balance is compared with price. If it is short, a logged-in user
     * is sent to the pay center with the item, and a logged-out user gets a login prompt. Its
     * confirm checks login again before choosing the charge screen or the login screen. With
     * enough coins, or for shared items, the purchase dialog is shown.
     */
    private void handleExport(AudioItem item) {
        if(!item.isShare){
            int balance=ShareManager.getInstance(this).getCoins();
            if(balance<price){
                if(UserInfo.getInstance(this).isLogin()){
                    Intent intent = new Intent(this, PayCenterActivity2.class);
                    intent.putExtra("data", item);
                    startActivity(intent);
                }else{
                    TwoButtonDialog dialog ;
                    dialog = new TwoButtonDialog(PlayActivity.this, getString(R.string.coin_not_login), getString(R.string.please_log_in_and_use), getString(R.string.login), getString(R.string.cancel));
                    dialog.setListener(new TwoButtonDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            if(UserInfo.getInstance(PlayActivity.this).isLogin()){
                                Intent  intent=new Intent(PlayActivity.this, ChargeActivity.class);
                                intent.putExtra("index",0);
                                startActivity(intent);
                            }else{
                                AppUtils.goToLogin(PlayActivity.this);
                            }
                        }
                        @Override
                        public void onCancel() {

                        }
                    });
                    dialog.show();
                }
            }else{
                showExportDialog(item, "分享导出", CoinManager.playDesc);
            }
        }else{
            showExportDialog(item, "分享导出", CoinManager.playDesc);
        }
    }

    /**
     * Only starts a purchase when price is above zero. Shared items are bought at price 0 with the
     * netCoins description.
     */
    private void showExportDialog(AudioItem item ,String title,String desc) {
        if(price>0){
            CoinManager.getInstance(this).getPurchaseCount();
            if(item.isShare){
                price=0;
                desc=CoinManager.netCoins;
            }
            CoinManager.getInstance(this).buy(item, price, title, desc, new PurchaseCallback() {
                @Override
                public void onBuy() {
                    // name falls back from the title (unless it is empty, "null" or the app's
                    // default title) to the url, and then to a sanitized prefix of the text.
                    String name= item.name;
                    String itemTitle=item.title;
                    if(itemTitle!=null&&!AppUtils.isEmpty(itemTitle)&&!"null".equals(item.title)&&!item.title.equals("悦声-专业配音服务软件")){
                        name=itemTitle;
                    }else{
                        String url=item.url;
                        if(url!=null&&!AppUtils.isEmpty(url)&&!"null".equals(item.url)){
                            name=url;
                        }else{
                            String txt=item.title;
                            if(txt!=null&&!AppUtils.isEmpty(txt)&&!"null".equals(item.title)){
                                if(item.text.length()>20){
                                    name=AppUtils.sanitizeString(item.text.substring(0,20));
                                    name=name.substring(0,10);
                                }else{
                                    name=AppUtils.sanitizeString(item.text);
                                }
                            }
                        }
                    }
                    // After a successful purchase the item is marked paid, saved to history and
                    // shared, and a consumption event is reported with the text length.
                    item.isPaid=true;
                    ExportHistory.getInstance(PlayActivity.this).save(item);
                    ExportManager.getInstance(PlayActivity.this).share(item,PlayActivity.this);
                    EventReporter.reportEvent(PlayActivity.this,"Export_Share_MP3_File_Coin_Consume",String.format("%d",item.length));//消费埋点
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }


    /**
     * Refreshes the anchor avatar and name, then starts the item. A local path plays after the 500
     * ms delay. A download URL goes through loadAndPlay. With neither, nothing is played. A stop
     * is posted first in both playing branches, so the service drops the previous track before the
     * new play command.
     */
    private void playMusic() {
        if(currentItem==null){
            return;
        }
        String name=currentItem.voiceName.split(";")[0];
        Anchor anchor= AnchorManager.instance().getAnchorByName(name);
        if(anchor!=null){
            AvatarLoader.load(this,mAnchorIcon, anchor);
        }else{
            mAnchorIcon.setImageResource(R.mipmap.avatar_default);
        }
        mAnchorNameTv.setText(name);
        if (!AppUtils.isEmpty(currentItem.path)) {
            RxBus.get().post("music",new PlayEvent("stop_music_pcm"));
            schedulePlayUpdate();
        }else if(!AppUtils.isEmpty(currentItem.downloadUrl)){
            RxBus.get().post("music",new PlayEvent("stop_music_pcm"));
            loadAndPlay(false);
        }
    }

    /**
     * Carries currentPosition as arg1 so playback resumes where it left off. For example, pausing
     * at 12000 ms makes the play event start at 12000.
     */
    private void schedulePlayUpdate() {
        Message message=new Message();
        message.what=4;//开始放音
        message.arg1=currentPosition;
        handler.sendMessageDelayed(message,500);
    }

    /**
     * Hands the single-voice settings to the synthesizer through AppConfig: voice id and SVIP flag
     * (only if the anchor is found), name, and language from filePath. It copies the text to the
     * clipboard when that setting is on, caches it under "cache" and posts "txtInput" before
     * opening the synthesizer with index 0.
     */
    private void openSynthesizer(Intent intent, String trim) {
        intent.setClass(this, SynthesizerActivity.class);
        intent.putExtra("index",0);
        Anchor anchor=AnchorManager.instance().getAnchorByName(currentItem.voiceName);
        if(anchor!=null){
            AppConfig.getInstance().setVoicePersonId(anchor.getDetail().getAnchor().getId());
            AppConfig.getInstance().setSvipVoicePerson(anchor.getDetail().getAnchor().getIssvip());
        }
        AppConfig.getInstance().setVoicePersonName(currentItem.voiceName);
        AppConfig.getInstance().setVoiceLanguage(currentItem.filePath);
        if(AppConfig.getInstance().isClipboardEnable()){
            ClipboardManager manager=(ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            manager.setPrimaryClip(ClipData.newPlainText(null,trim));
        }
        PreferenceUtils.put(this, "cache",trim);
        RxBus.get().post("refresh", new RefreshEvent<>("txtInput"));
        startActivity(intent);
    }

    private  void checkPaymentAndPlay(int newMode) {
        AnchorManager manager=AnchorManager.instance();
        // The coin cost is the first price entry, or 0 when there is no price.
        int price[]=manager.getAnchorPriceById(currentItem.voiceName,currentItem.length);
        int coinCost=0;
        if(price!=null){
            coinCost=price[0];
        }
        // Shared, share-mode and paid items switch freely when logged in, and share mode does when
        // logged out. In every other case a positive cost opens the pay dialog, and the mode
        // changes only when onResult fires, with the returned item replacing currentItem. For
        // example, a logged-out user with an unpaid item costing 3 stays in the old mode until a
        // result arrives.
        if(UserInfo.getInstance(this).isLogin()){
            if(isShareMode||currentItem.isShare||currentItem.isPaid){
              playMode=newMode;
              updatePlayModeView();
              return;
            }else{
                if(coinCost>0){
                    ActionConfirmDialog dialog=new ActionConfirmDialog(this);
                    dialog.setType("payCoin");
                    dialog.setItem(currentItem);
                    dialog.setCoinCost(coinCost);
                    dialog.setListener(new ActionConfirmDialog.ResultListener() {
                        @Override
                        public void onResult(AudioItem item) {
                            currentItem=item;
                            playMode=newMode;
                            updatePlayModeView();
                        }
                    });
                    dialog.show();
                }else{
                    playMode=newMode;
                    updatePlayModeView();
                }
            }
        }else{
            if(isShareMode){
                playMode=newMode;
                updatePlayModeView();
            }else{
                if(coinCost>0){
                    ActionConfirmDialog dialog=new ActionConfirmDialog(this);
                    dialog.setType("payCoin");
                    dialog.setItem(currentItem);
                    dialog.setCoinCost(coinCost);
                    dialog.setListener(new ActionConfirmDialog.ResultListener() {
                        @Override
                        public void onResult(AudioItem item) {
                            currentItem=item;
                            playMode=newMode;
                            updatePlayModeView();
                        }
                    });
                    dialog.show();
                }else{
                    playMode=newMode;
                    updatePlayModeView();
                }
            }
        }
    }

    /**
     * Keeps the icon, the label and playOrderMode in step with playMode. Any value other than 0, 1
     * or 2 changes nothing.
     */
    private void updatePlayModeView() {
        switch (playMode){
            case 0:
                playMode=0;
                playOrderMode=2;
                mPlayModelIv.setImageResource(R.mipmap.icon_choice_loop);
                mPlayModelTv.setText("循环播放");
                break;
            case 1:
                playMode=1;
                playOrderMode=0;
                mPlayModelIv.setImageResource(R.mipmap.icon_choice_single);
                mPlayModelTv.setText("单曲播放");
                break;
            case 2:
                playMode=2;
                playOrderMode=1;
                mPlayModelIv.setImageResource(R.mipmap.icon_choice_sequ);
                mPlayModelTv.setText("顺序播放");
                break;
        }
    }

    private void loadAndPlay(boolean autoLoop) {
        try {
            // The item's long duration is cast to int for the bar's maximum. An error here is only
            // printed.
            mPlayBar.setMax((int) currentItem.duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unless autoLoop is set, a missing sample file is downloaded to its storage path. An
        // existing HttpUtils is reused, and its previous download is cancelled first, so only one
        // download runs at a time.
        if(!autoLoop){
            File file=new File(StoragePaths.getSamplePath(currentItem.downloadUrl));
            if(!file.exists()){
                if (httpUtils ==null){
                    httpUtils =new HttpUtils();
                } else{
                    if(downloadHandler!=null){
                        downloadHandler.cancel();
                    }
                }
                downloadHandler= httpUtils.download(currentItem.downloadUrl, file.getAbsolutePath(), null, true, true, null);
            }
        }
        // Lyrics come from the item's own text when present and status is not 4, then from the
        // cached preference text (copied onto the item), and only otherwise from a fresh download.
        String cacheText=(String) PreferenceUtils.get(this,"cache_lrc_key_"+currentItem.id,"");
        if(!AppUtils.isEmpty(currentItem.text)&&currentItem.status!=4){
            updateLrcView();
        }else if(!AppUtils.isEmpty(cacheText)){
            currentItem.text=cacheText;
            currentItem.length=cacheText.length();
            updateLrcView();
        }else{
            loadLrc(currentItem);
        }
        // Playback starts as for a local file (the player service starts meanwhile), without
        // waiting for the background download.
        schedulePlayUpdate();
    }
    /**
     * Dispatches service events by action. play_start and play_resume take the position from the
     * event, and play_start also takes the duration.
     */
    @Subscribe(tags = {@Tag("music")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(PlayEvent event) {
        String action = event.action;
        if (action.equals("play_start")) {
            currentPosition=event.value;
            duration=event.duration;
            onPlayStart();
        } else if (action.equals("play_finish")) {
            onPlayFinish();
        } else if (action.equals("play_resume")) {
            currentPosition=event.value;
            resumePlay();
        }else if (action.equals("play_pause")) {
            showPaused();
        }else if (action.equals("play_stop")) {
           currentPosition=event.value;
           // A stop within 400 ms of the end counts as the end, and the position resets to zero.
           // For example, with duration 30000 a stop at 29700 gives 29700+400 > 30000, so 0.
           if(currentPosition+400>duration){
               currentPosition=0;
           }
           showStopped();
        }else if (action.equals("update_seekbar")) {
            currentPosition=event.value;
            updateSeekBar();
        }else if (action.equals("update_dur")) {
            currentPosition = event.value;
            updateCurrentTime();
        }else if (action.equals("reset_music")) {
            isTracking=false;
            mCurDurTv.setText("00:00:00");
            mPlayBar.setProgress(0);
            isPlaying=false;
            currentPosition=0;
        }else if (action.equals("play_mp3_completion")) {
              onPlayFinish();
        }else if (action.equals("play_mp3_error")) {
            // The toast depends on network availability, which separates a playback failure from a
            // connectivity failure.
            try {
                if(AppUtils.isNetworkAvailable(this)){
                    Toast.makeText(this, R.string.play_error, Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(this, R.string.network_error, Toast.LENGTH_LONG).show();
                }
                mBtnPlay.setImageResource(R.mipmap.icon_music_play);
                isPlaying=false;
                mCurDurTv.setText("00:00:00");
                mPlayBar.setProgress(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (action.equals("refresh_data")) {
            // Reloads the current item from export history by sampleId.
            currentItem=ExportHistory.getInstance(this).getItem(""+currentItem.sampleId);
        }
    }

    /**
     * Starts the lyric tick, sets the bar's maximum and the total time from the service's
     * duration, and shows the pause icon.
     */
    public void onPlayStart() {
        if(mLrcView!=null){
            mLrcView.updateTime(currentPosition);
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0,300);
        }
        mPlayBar.setMax(duration);
        mTotalDurTv.setText(formatTime(duration/1000));
        mBtnPlay.setImageResource(R.mipmap.icon_music_pause);
    }

    /**
     * play_finish and play_mp3_completion both come here, and finishes within 300 ms of the last
     * one are ignored. A set isTracking means the finish came from a seek or restart, so the flag
     * is only cleared.
     */
    public void onPlayFinish() {

        if(isTracking){
           isTracking=false;
        }else{

            long currentTime = System.currentTimeMillis();
            long timeD = currentTime - lastFinishTime;
            if ( 0 < timeD && timeD < 300) {
                return;
            }
            lastFinishTime = currentTime;
            // Loop mode sets isTracking so one following finish is consumed without action, then
            // rewinds and replays the same item.
            if(playMode==0){
                isTracking=true;
                RxBus.get().post("music",new PlayEvent("pause_music_pcm"));
                currentPosition=0;
                mPlayBar.setProgress(0);
                playMusic();
            }else{
                // Sequential mode advances and wraps to startIndex, not zero. For example, five
                // items started at 2 play 2, 3, 4, 2, 3, …. refreshPlayInfo then resets playMode
                // for the new item. A result of 0 (paid or shared) is restored to 2 so the
                // sequence continues. A result of 1 plays the item once and sets isWaitingLoop.
                if(playMode==2){
                    playIndex++;
                    if(playIndex==playList.size()){
                        playIndex=startIndex;
                    }
                    currentItem =playList.get(playIndex);
                    if(!currentItem.isShare){
                        PlayRecordManager.getInstance().post(currentItem);
                    }
                    refreshPlayInfo();
                    if(playMode==0){
                        playMode=2;
                        RxBus.get().post("music",new PlayEvent("pause_music_pcm"));
                        currentPosition=0;
                        mPlayBar.setProgress(0);
                        playMusic();
                    }else{
                        RxBus.get().post("music",new PlayEvent("pause_music_pcm"));
                        isWaitingLoop =true;
                        currentPosition=0;
                        mPlayBar.setProgress(0);
                        playMusic();
                    }
                }else{
                    // Single mode stops, shows the play icon and rewinds the bar. After a
                    // sequential advance it also resets to single mode and offers the pay dialog
                    // at the item's coin cost.
                    RxBus.get().post("music",new PlayEvent("pause_music_pcm"));
                    mPlayBar.setProgress(0);
                    mBtnPlay.setImageResource(R.mipmap.icon_music_play);
                    isPlaying=false;
                    if(isWaitingLoop){
                        isWaitingLoop =false;
                        int price[]=AnchorManager.instance().getAnchorPriceById(currentItem.voiceName,currentItem.length);
                        int coinCost=0;
                        if(price!=null){
                            coinCost=price[0];
                        }
                        playMode=1;
                        playOrderMode=0;
                        updatePlayModeView();
                        ActionConfirmDialog dialog=new ActionConfirmDialog(this);
                        dialog.setType("payCoin");
                        dialog.setItem(currentItem);
                        dialog.setCoinCost(coinCost);
                        dialog.setListener(new ActionConfirmDialog.ResultListener() {
                            @Override
                            public void onResult(AudioItem item) {
                                currentItem=item;
                                updatePlayModeView();
                            }
                        });
                        dialog.show();
                    }
                }
            }
        }
    }
    /**筛选歌词中的时间节点*/
    public void stripTimeTags(String input,StringBuilder outputBuilder) {
        // Tags of the form [mm:ss.xx] or [mm:ss.xxx] are replaced with a space; a line without one
        // is left out. Lines are appended with no separator between them.
        Pattern pattern = Pattern.compile("\\[(\\d{2}:\\d{2}\\.\\d{2,3})\\]");
        Matcher matcher = pattern.matcher(input);
        // replaceAll resets the matcher, so every tag in the line is replaced, not only the first
        // one found. For example, "[00:12.34]Hello" becomes " Hello".
        if (matcher.find()) {
            outputBuilder.append(matcher.replaceAll(" "));
        }
    }

    /**
     * Reads line by line with the platform default charset. For example, "[00:01.00]A" and
     * "[00:02.00]B" give " A B". The caller owns and closes the stream.
     */
    public String readStream(InputStream stream) throws IOException {
        InputStreamReader reader=new InputStreamReader(stream);
        BufferedReader bufferedReader=new BufferedReader(reader);
        StringBuilder builder=new StringBuilder();
        while (true){
            String line=bufferedReader.readLine();
            if(line==null){
                break;
            }else{
                stripTimeTags(line,builder);
            }
        }
        return  builder.toString();
    }

    /**
     * Splits seconds into hours, minutes and seconds, each zero-padded to at least two digits, and
     * fills the du_format resource in that order. For example, 3725 gives s=5, a remainder of 62,
     * m=2 and h=1, so "01", "02", "05". Hours do not wrap, so 100 hours stays "100".
     */
    private String formatTime(int seconds) {
        int s = seconds % 60;
        int remainingSeconds = seconds / 60;
        int m = remainingSeconds % 60;
        int h = remainingSeconds / 60;
        String sStr = s < 10 ? "0" + s : String.valueOf(s);
        String mStr = m < 10 ? "0" + m : String.valueOf(m);
        String hStr = h < 10 ? "0" + h : String.valueOf(h);
       return  String.format(MyApplication.getInstance().getString(R.string.du_format),hStr,mStr,sStr);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears pending handler messages after the back navigation.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending messages, announces "stop_play", stops the player service and unregisters
        // from RxBus, so no late event reaches this destroyed activity.
        handler.removeCallbacksAndMessages(null);
        RxBus.get().post("refresh",new RefreshEvent<>("stop_play"));
        stopService(new Intent(this, PlayerService.class));
        RxBus.get().unregister(this);
    }

    public void showStopped() {
        mCurDurTv.setText(formatTime(currentPosition/1000));
        mBtnPlay.setImageResource(R.mipmap.icon_music_play);
    }

    /**
     * Restarts the lyric tick and schedules a seek bar refresh and a time refresh 200 ms later.
     */
    public void resumePlay() {
        if(mLrcView!=null){
            mLrcView.updateTime(currentPosition);
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0,300);
        }
        Message message1=handler.obtainMessage(1);
        handler.sendMessageDelayed(message1,200);
        Message message2=handler.obtainMessage(2);
        handler.sendMessageDelayed(message2,200);
        mBtnPlay.setImageResource(R.mipmap.icon_music_pause);
    }

    public void showPaused() {
        mCurDurTv.setText("00:00:00");
        mBtnPlay.setImageResource(R.mipmap.icon_music_play);
        // Drops every pending message, including lyric ticks and any queued message 4, so a
        // delayed play command cannot restart audio after a pause.
        handler.removeCallbacksAndMessages(null);
    }


}
