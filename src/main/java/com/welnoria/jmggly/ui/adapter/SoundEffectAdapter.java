/*
 * Shows sound effects in a RecyclerView with one row layout. Each row shows the effect's name, its
 * duration with an "s" suffix, and a status label read from the DownloadManager task for that
 * effect. The label is read only while binding, so a changed download state appears once the row
 * is bound again.
 */
package com.welnoria.jmggly.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.bizinterface.model.SoundEffectBean;
import com.welnoria.jmggly.common.music.DownloadManager;
import com.welnoria.jmggly.common.music.DownloadTask;

/**
 * The sound effects of one category: name, length in seconds and the state of its download.
 */
public class SoundEffectAdapter extends SimpleRecyclerAdapter.BaseListAdapter<SoundEffectBean> {

    public SoundEffectAdapter(Context context) {
        super(context);
    }

    @Override
    public SimpleRecyclerAdapter.BaseRecyclerAdapter<?>.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is one row type, so viewType is not used.
        return new SoundEffectViewHolder();
    }

    private final class SoundEffectViewHolder extends SimpleRecyclerAdapter.BaseRecyclerAdapter<SimpleRecyclerAdapter.BaseRecyclerAdapter<?>.ItemHolder>.ItemHolder {
        private final TextView nameTv;
        private final TextView durationTv;
        private final TextView statusTv;

        SoundEffectViewHolder() {
            super(R.layout.item_sound_effect);
            nameTv = (TextView) findView(R.id.m_name_tv);
            durationTv = (TextView) findView(R.id.m_duration_tv);
            statusTv = (TextView) findView(R.id.m_status_tv);
        }

        @Override
        public void bind(int position) {
            SoundEffectBean bean = getItem(position);
            nameTv.setText(bean.getSoundname());
            // Example: a duration of 3 shows as "3s".
            durationTv.setText(bean.getDuration() + "s");
            DownloadTask task = DownloadManager.getInstance().getTask(bean);
            // No task means no download was started and shows "下载" (download); a finished task
            // gives "使用" (use), a failed one "重试" (retry), and any other status "下载中"
            // (downloading).
            if (task == null) {
                statusTv.setText("下载");
            } else if (task.status == DownloadTask.Status.Finished) {
                statusTv.setText("使用");
            } else if (task.status == DownloadTask.Status.Failed) {
                statusTv.setText("重试");
            } else {
                statusTv.setText("下载中");
            }
        }
    }
}
