/*
 * Lists one anchor row's emotion samples, each with its name and a use button, and highlights the
 * one selected sample across all anchor rows. The host sets this adapter's anchor row, the shared
 * selection and the listener. getView reads all three to colour the name and to tag both click
 * callbacks with the sample position and anchor row. setSampleList is the only setter that redraws
 * the list.
 */
package com.welnoria.jmggly.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.bizinterface.model.AnchorDetail;
import com.welnoria.jmggly.module.listener.SampleSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The emotion samples of one anchor row. A row tap selects a sample (onSampleChanged); its "use"
 * button takes the anchor with that emotion (onSamplePlay). Both report the sample position and
 * the anchor row.
 */
public class EmotionAdapter extends BaseAdapter {
    private final Context context;
    private List<AnchorDetail.SampleBean> samples = new ArrayList<>();
    private SampleSelectListener listener;
    private int anchorPosition;
    /**
     * Both start at -1, so nothing is highlighted until setSelection is called.
     */
    private int selectedPosition = -1;
    private int selectedAnchorPosition = -1;

    public EmotionAdapter(Context context) {
        this.context = context;
    }

    public void setAnchorPosition(int anchorPosition) {
        // This does not redraw; visible rows take the new value at their next getView.
        this.anchorPosition = anchorPosition;
    }

    /**
     * The selected sample and the anchor row it belongs to; -1, -1 for none.
     */
    public void setSelection(int selectedPosition, int selectedAnchorPosition) {
        this.selectedPosition = selectedPosition;
        this.selectedAnchorPosition = selectedAnchorPosition;
    }

    public void setSampleList(List<AnchorDetail.SampleBean> samples) {
        this.samples = samples;
        notifyDataSetChanged();
    }

    public void setOnSampleSelectListener(SampleSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return samples.size();
    }

    @Override
    public Object getItem(int position) {
        return samples.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_emotion, parent, false);
        }
        TextView nameTv = convertView.findViewById(R.id.m_name_tv);
        TextView useTv = convertView.findViewById(R.id.m_use_tv);
        nameTv.setText(samples.get(position).getName());
        // Example: with selection (2, 5), the adapter whose anchor row is 5 colours its third
        // sample, while an adapter for row 3 colours none, even at position 2.
        boolean selected = position == selectedPosition && anchorPosition == selectedAnchorPosition;
        nameTv.setTextColor(context.getResources().getColor(selected ? R.color.theme_color : R.color.title_txt));
        // Listeners are set on every call because a recycled view still holds the previous row's
        // listeners and positions.
        convertView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSampleChanged(position, anchorPosition);
            }
        });
        useTv.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSamplePlay(position, anchorPosition);
            }
        });
        return convertView;
    }
}
