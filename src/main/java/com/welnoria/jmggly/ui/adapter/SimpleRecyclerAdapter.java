package com.welnoria.jmggly.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The RecyclerView list base. A list adapter extends {@link BaseListAdapter} and declares each row
 * as an inner class extending {@code BaseRecyclerAdapter<...>.ItemHolder}, which inflates its layout
 * and fills it by position in {@code bind}.
 */
public final class SimpleRecyclerAdapter {

    private SimpleRecyclerAdapter() {
    }

    /**
     * Row click: the list, the clicked row view and the row's position.
     */
    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, View itemView, int position);
    }

    public abstract static class BaseRecyclerAdapter<VH extends BaseRecyclerAdapter<?>.ItemHolder> extends RecyclerView.Adapter<VH> {
        private final Context context;
        private RecyclerView recyclerView;
        private OnItemClickListener itemClickListener;

        public BaseRecyclerAdapter(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            itemClickListener = listener;
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            this.recyclerView = null;
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            holder.bind(position);
        }

        public abstract class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public ItemHolder(int layoutId) {
                // The list is the parent, so the row keeps the layout params of its XML.
                super(LayoutInflater.from(BaseRecyclerAdapter.this.context).inflate(layoutId, BaseRecyclerAdapter.this.recyclerView, false));
                itemView.setOnClickListener(this);
            }

            public View findView(int id) {
                return itemView.findViewById(id);
            }

            public View findViewById(int id) {
                return findView(id);
            }

            public abstract void bind(int position);

            @Override
            public void onClick(View v) {
                int position = getBindingAdapterPosition();
                if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(recyclerView, v, position);
                }
            }
        }
    }

    /**
     * Holds the rows' items. The list is kept by reference: callers may refill it in place and
     * then notify.
     */
    public abstract static class BaseListAdapter<T> extends BaseRecyclerAdapter<BaseRecyclerAdapter<?>.ItemHolder> {
        private List<T> data;

        public BaseListAdapter(Context context) {
            super(context);
        }

        public void setData(List<T> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        public List<T> getData() {
            return data;
        }

        public void setList(List<T> list) {
            setData(list);
        }

        public List<T> getList() {
            return data;
        }

        public T getItem(int position) {
            return data.get(position);
        }

        public int getDataCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public int getItemCount() {
            return getDataCount();
        }

        public void refreshItem(int position) {
            notifyItemChanged(position);
        }

        public void refreshItemRange(int start, int count) {
            notifyItemRangeChanged(start, count);
        }
    }
}
