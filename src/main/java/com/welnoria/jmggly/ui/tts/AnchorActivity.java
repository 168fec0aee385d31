/*
 * Shows a voice-anchor picker: a four-column grid of style labels built from AnchorManager's
 * anchor types, above a list of the anchors of the selected type. Tapping a label reaches
 * onItemClick here, which stops any preview and refills the list for that type. Tapping an anchor
 * stores its details in AppConfig, posts a "refresh" event on RxBus and closes the screen.
 * visibleAnchors is shared between the loader and the list adapter, so list positions index it.
 * The isShowYZS preference decides whether anchors with the xzs_ id prefix are listed.
 */
package com.welnoria.jmggly.ui.tts;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.bizinterface.model.AnchorTypes;
import com.welnoria.jmggly.bl.common.AppConfig;
import com.welnoria.jmggly.bl.common.GridSpacingItemDecoration;
import com.welnoria.jmggly.bl.common.ScreenUtils;
import com.welnoria.jmggly.bl.rxbus.RefreshEvent;
import com.welnoria.jmggly.bl.tts.Anchor;
import com.welnoria.jmggly.bl.tts.AnchorManager;
import com.welnoria.jmggly.userdata.listener.DialogClickListener;
import com.welnoria.jmggly.ui.adapter.AnchorAdapter;
import com.welnoria.jmggly.ui.adapter.AnchorTypeAdapter;
import com.welnoria.jmggly.ui.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import common.util.common.PreferenceUtils;
import com.welnoria.jmggly.bl.common.AppUtils;

public class AnchorActivity extends BaseActivity implements DialogClickListener {
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.part_line)
    View partLine;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_label_rv)
    RecyclerView mLabelRv;
    @BindView(R.id.list)
    ListView mListView;

    String[] names;
    String[] types;
    String[] tags;
    AnchorTypeAdapter labelAdapter;                         // 主播风格标签列表的适配器
    List<Anchor> anchors;            // 当前类型的主播
    private AnchorAdapter listAdapter;                                   // 落地页主播列表的适配器
    int selectedIndex = 0;                                        //标签页当前选中项的索引

    List<Anchor> visibleAnchors = new ArrayList<>();

    /**
     * Fills visibleAnchors for one type. If the manager returns an empty list it calls
     * loadAnchors, but anchors is not fetched again, so this call still yields an empty list. With
     * isShowYZS set, visibleAnchors becomes the very list the manager returned. Otherwise the
     * current list is cleared and refilled in place, so an adapter already holding it sees the new
     * content.
     */
    private void loadAnchorsByType(String type) {
        anchors = AnchorManager.instance().getAnchorsByType(type);
        if (anchors.size() == 0) AnchorManager.instance().loadAnchors();

        // The preference defaults to false, so by default the prefix filter applies.
        Boolean isShowYZS = PreferenceUtils.getBoolean(this, "isShowYZS", Boolean.FALSE);
        if (isShowYZS) {
            visibleAnchors = anchors;
        } else {
            // 未开启时过滤掉 id 以 xzs_ 开头的主播
            visibleAnchors.clear();
            for (int i = 0; i < anchors.size(); i++) {
                if (!anchors.get(i).getDetail().getAnchor().getId().startsWith("xzs_")) {
                    visibleAnchors.add(anchors.get(i));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The null check covers a back press that comes before initView has created the list
        // adapter.
        super.onBackPressed();
        if (listAdapter != null)
            listAdapter.stopPlayback();
    }

    String type;

    @OnClick({R.id.m_back_iv})
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void initView() {
        type = getIntent().getStringExtra("type");
        if (AppUtils.isEmpty(type)) type = "";
        mTitleTv.setText("配音主播");
        partLine.setVisibility(View.GONE);
        applyTitleBar(mRootLl);

        AnchorTypes anchorTypes = AnchorManager.instance().getAnchorTypes();
        // The three arrays are parallel: index i in names, types and tags describes the same
        // anchor type, and label position i maps to types[i] in onItemClick.
        names = new String[anchorTypes.getItems().size()];
        types = new String[anchorTypes.getItems().size()];
        tags = new String[anchorTypes.getItems().size()];
        for (int i = 0; i < anchorTypes.getItems().size(); i++) {
            names[i] = anchorTypes.getItems().get(i).getName();
            types[i] = anchorTypes.getItems().get(i).getType();
            tags[i] = anchorTypes.getItems().get(i).getTag();
        }

        //标签列表
        labelAdapter = new AnchorTypeAdapter(this);
        labelAdapter.setNames(names);
        labelAdapter.setTags(tags);
        labelAdapter.setListener(this);
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        mLabelRv.setLayoutManager(manager);
        mLabelRv.addItemDecoration(new GridSpacingItemDecoration(4, ScreenUtils.dpToPx(10.0F), false));
        mLabelRv.setAdapter(labelAdapter);

        //列表落地页
        loadAnchorsByType(types[0]);
        // The first type is loaded before the adapter exists, so the list starts on label 0,
        // matching selectedIndex = 0. An empty type list would throw on types[0].
        listAdapter = new AnchorAdapter(this);
        listAdapter.setData(visibleAnchors, 0);
        listAdapter.setMode(types[0]);
        listAdapter.setListener(new DialogClickListener() {
            @Override
            public void onItemClick(int i) {           //选中了一个anchor
                // i is a position in visibleAnchors, the list handed to the adapter through
                // setData.
                Anchor anchor = visibleAnchors.get(i);
                String id = anchor.getDetail().getAnchor().getId();

                AppConfig.getInstance().setSvipVoicePerson(anchor.getDetail().getAnchor().getIssvip());
                AppConfig.getInstance().setVoicePersonId(id);
                AppConfig.getInstance().setVoicePersonName(anchor.getDetail().getAnchor().getName());
                AppConfig.getInstance().setVoicePersonIcon(anchor.getIcon());

                // Speed is reset to 50 on every pick, whatever it was before.
                AppConfig.getInstance().setVoiceSpeed(50);
                AppConfig.getInstance().setVoiceLanguage(anchor.getDetail().getAnchor().getLg());

                // A "tts" type posts the payload "anchor"; any other value, including the empty
                // default, posts "anchor2". Both go out under the "refresh" tag.
                if (type.equals("tts")) {
                    RxBus.get().post("refresh", new RefreshEvent<String>("anchor"));
                } else {
                    RxBus.get().post("refresh", new RefreshEvent<String>("anchor2"));
                }

                AnchorActivity.this.finish();
            }
        });
        mListView.setAdapter(listAdapter);
    }


    @Override
    public void onItemClick(int i) {
        listAdapter.stopPlayback();

        if (selectedIndex != i) {
            loadAnchorsByType(types[i]);

            listAdapter.setData(visibleAnchors, selectedIndex);
            listAdapter.setMode(types[i]);
            listAdapter.notifyDataSetChanged();
        }

        selectedIndex = i;
        labelAdapter.selectedPosition = i;
        labelAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_anchor;
    }
}
