/*
 * Keeps a local copy of ExportHistory's list in records, which loadRecords refills on every resume
 * and after each rename or delete, and MyRecordAdapter shows that same list. Row actions come back
 * by position into records: export and more through RecordActionListener, rename, edit and delete
 * through MoreDialog's listener. onEdit rebuilds editor state in AppConfig and preferences from
 * the saved text and voice names before starting SynthesizerActivity.
 */
package com.welnoria.jmggly.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hwangjr.rxbus.RxBus;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.common.AppConfig;
import com.welnoria.jmggly.bl.common.AppUtils;
import com.welnoria.jmggly.bl.rxbus.RefreshEvent;
import com.welnoria.jmggly.bl.tts.Anchor;
import com.welnoria.jmggly.bl.tts.AnchorManager;
import com.welnoria.jmggly.bl.tts.VoicePerson;
import com.welnoria.jmggly.common.util.ToastHelper;
import com.welnoria.jmggly.dialog.ConfirmDialogs;
import com.welnoria.jmggly.dialog.MoreDialog;
import com.welnoria.jmggly.permission.StoragePermissionHelper;
import com.welnoria.jmggly.ui.adapter.MyRecordAdapter;
import com.welnoria.jmggly.ui.exportshare.ExportActivity;
import com.welnoria.jmggly.ui.play.PlayActivity;
import com.welnoria.jmggly.ui.tts.SynthesizerActivity;
import com.welnoria.jmggly.ui.tts.TTsSettingsActivity;
import com.welnoria.jmggly.userdata.storage.AudioItem;
import com.welnoria.jmggly.userdata.storage.ExportHistory;

import java.util.ArrayList;
import java.util.List;

import common.util.common.PreferenceUtils;

/**
 * Home tab 1, "我的作品": the saved works, newest first. A tap plays the list from that work; each
 * row exports, or renames, re-edits or deletes through MoreDialog. With no work the empty view
 * leads to the editor.
 */
public class MyRecordFragment extends Fragment implements MyRecordAdapter.RecordActionListener, MoreDialog.OnMoreActionListener {
    ImageView mBackIv;
    TextView mTitleTv;
    TextView mRightTv;
    LinearLayout mRootLl;
    ListView mRecordLv;
    LinearLayout mEmptyLl;

    private Unbinder unbinder;
    private MyRecordAdapter adapter;
    /**
     * Final, so the adapter keeps one list instance; loadRecords clears and refills it in place.
     */
    private final ArrayList<AudioItem> records = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_record, container, false);
        unbinder = ButterKnife.bind(this, v);
        // The title bar keeps only its title on this tab.
        mBackIv.setVisibility(View.GONE);
        mRightTv.setVisibility(View.GONE);
        mTitleTv.setText("我的作品");
        adapter = new MyRecordAdapter(getActivity());
        adapter.setRecords(records);
        adapter.setListener(this);
        mRecordLv.setAdapter(adapter);
        return v;
    }

    /** Works are saved from other screens, so the list is read again whenever the tab shows. */
    @Override
    public void onResume() {
        super.onResume();
        loadRecords();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void loadRecords() {
        // Refills in place and then notifies; the list and the empty view swap visibility, so
        // exactly one of them shows.
        records.clear();
        records.addAll(ExportHistory.getInstance(getActivity()).getList());
        adapter.notifyDataSetChanged();
        mEmptyLl.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
        mRecordLv.setVisibility(records.isEmpty() ? View.GONE : View.VISIBLE);
    }

    void OnItemClick(int position) {
        // Passes a copy, so later reloads here don't change the list the player got.
        PlayActivity.start(new ArrayList<>(records), position, getActivity(), false);
    }

    /** The empty view's "去制作": the TTS editor, behind the same storage gate as the home tiles. */
    void onViewClicked(View view) {
        if (StoragePermissionHelper.requestStorageIfNeeded(requireContext())) {
            return;
        }
        startActivity(new Intent(getActivity(), SynthesizerActivity.class));
    }

    @Override
    public void onExport(AudioItem item) {
        ExportActivity.start(getActivity(), item);
    }

    @Override
    public void onMore(int pos) {
        MoreDialog dialog = new MoreDialog(getActivity());
        // The position goes with the dialog and returns in onNote, onEdit or onDelete.
        dialog.setPosition(pos);
        dialog.setListener(this);
        dialog.show();
    }

    /** Renames the work. */
    @Override
    public void onNote(int position) {
        final AudioItem item = records.get(position);
        // On save the item is written back and the list reloaded; on error the message is shown as
        // a toast.
        ConfirmDialogs.show(getActivity(), item, new ConfirmDialogs.SaveCallback() {
            @Override
            public void onSave() {
                ExportHistory.getInstance(getActivity()).save(item);
                loadRecords();
            }

            @Override
            public void onError(String message) {
                ToastHelper.showToast(getActivity(), message);
            }
        });
    }

    /**
     * Opens the work again where it was made, as the player's "重新编辑" does: several voices on
     * the multi-voice page, a recording (no text) on the settings screen, one voice in the editor.
     */
    @Override
    public void onEdit(int position) {
        AudioItem item = records.get(position);
        Intent intent = new Intent(getActivity(), SynthesizerActivity.class);
        // A ';' in voiceName marks a multi-voice work. Names and texts pair up by index and the
        // shorter array sets the row count: "A;B" with "x|&|y|&|z" gives two rows.
        String[] names = item.voiceName.split(";");
        if (names.length > 1) {
            // split takes a regex, so the pipes are escaped.
            String[] texts = item.text.split("\\|&\\|");
            List<VoicePerson> voices = new ArrayList<>();
            for (int i = 0; i < texts.length && i < names.length; i++) {
                VoicePerson voice = new VoicePerson();
                voice.name = names[i];
                voice.input = texts[i];
                Anchor anchor = AnchorManager.instance().getAnchorByName(voice.name);
                voice.icon = anchor != null && anchor.getIcon() != -1 ? anchor.getIcon() : R.mipmap.avatar_default;
                // An unknown anchor keeps the default avatar and no id.
                if (anchor != null) voice.id = anchor.getDetail().getAnchor().getId();
                voices.add(voice);
            }
            AppConfig.getInstance().setMultiVoiceList(voices);
            intent.putExtra("index", 1);
        } else if (AppUtils.isEmpty(item.text)) {
            TTsSettingsActivity.launch(getActivity(), item);
            return;
        } else {
            Anchor anchor = AnchorManager.instance().getAnchorByName(item.voiceName);
            if (anchor != null) {
                // Only a known anchor updates the selected voice; the text is loaded either way.
                AppConfig.getInstance().setVoicePersonId(anchor.getDetail().getAnchor().getId());
                AppConfig.getInstance().setSvipVoicePerson(anchor.getDetail().getAnchor().getIssvip());
                AppConfig.getInstance().setVoicePersonName(item.voiceName);
            }
            // The text goes into the "cache" preference and a "txtInput" refresh is posted, so the
            // editor picks it up.
            PreferenceUtils.put(getActivity(), "cache", item.text.trim());
            RxBus.get().post("refresh", new RefreshEvent<>("txtInput"));
            intent.putExtra("index", 0);
        }
        startActivity(intent);
    }

    @Override
    public void onDelete(int position) {
        // Removes from storage by item, then reloads so positions match the new list.
        ExportHistory.getInstance(getActivity()).remove(records.get(position));
        loadRecords();
    }
}
