/*
 * Shows one label per name in a RecyclerView. The label at selectedPosition is highlighted, and an
 * optional tag badge comes from a parallel tags array. Neither setter refreshes the list; the
 * caller must notify the adapter after changing names, tags or selectedPosition.
 */
package com.welnoria.jmggly.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.userdata.listener.DialogClickListener;

/**
 * The anchor category labels. A tap reports the position through onItemClick; the caller sets
 * selectedPosition and refreshes. Tag "1" marks a new category, "2" a recommended one.
 */
public class AnchorTypeAdapter extends RecyclerView.Adapter<AnchorTypeAdapter.ViewHolder> {
    private final Context context;
    private String[] names = new String[0];
    private String[] tags = new String[0];
    private DialogClickListener listener;
    /**
     * Public so the caller can move the highlight; 0 highlights the first label until it is
     * changed.
     */
    public int selectedPosition = 0;

    public AnchorTypeAdapter(Context context) {
        this.context = context;
    }

    public void setNames(String[] names) {
        // names decides the item count; tags may be shorter than it.
        this.names = names;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public void setListener(DialogClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_anchor_type, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.nameTv.setText(names[position]);
        boolean selected = position == selectedPosition;
        // Both states set the background and the text color, so a recycled holder never keeps the
        // previous item's look.
        holder.nameTv.setBackgroundResource(selected ? R.drawable.rect_theme_13 : R.drawable.rect_gray_13);
        holder.nameTv.setTextColor(context.getResources().getColor(selected ? R.color.white : R.color.title_txt));
        // Positions past the end of tags count as untagged, e.g. five names with three tags leave
        // positions 3 and 4 without a badge.
        String tag = position < tags.length ? tags[position] : null;
        if ("1".equals(tag)) {
            holder.tagTv.setText("新");
            holder.tagTv.setVisibility(View.VISIBLE);
        } else if ("2".equals(tag)) {
            holder.tagTv.setText("荐");
            holder.tagTv.setVisibility(View.VISIBLE);
        } else {
            // Hidden explicitly because a recycled holder may still show an earlier item's badge.
            holder.tagTv.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at tap time, not taken from the bound value, so it stays
                // right after items move. RecyclerView gives NO_POSITION (-1) for a holder that is
                // no longer bound to an item.
                listener.onItemClick(holder.getBindingAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameTv;
        final TextView tagTv;

        ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.m_name_tv);
            tagTv = itemView.findViewById(R.id.m_tag_tv);
        }
    }
}
