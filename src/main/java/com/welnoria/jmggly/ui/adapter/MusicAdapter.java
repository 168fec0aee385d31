/*
 * Backs a list of background music tracks, showing each row's name, unlocked size, a play/pause
 * icon and a status button driven by the track's download state. getView reuses rows through
 * ViewHolder and then calls bindStatus. bindStatus looks up a DownloadTask by url and name and
 * wires the row click to start, toggle, cancel or use that download. setItems must supply the list
 * before rows are drawn, setSelectedPosition marks the playing row, and setListener receives play
 * and use events. Downloads of unowned tracks first request storage permission.
 */
package com.welnoria.jmggly.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.bizinterface.model.BgMusicItem;
import com.welnoria.jmggly.bl.common.AppUtils;
import com.welnoria.jmggly.bl.common.StoragePaths;
import com.welnoria.jmggly.userdata.storage.UserInfo;
import com.welnoria.jmggly.common.music.DownloadManager;
import com.welnoria.jmggly.common.music.DownloadTask;
import com.welnoria.jmggly.common.util.ToastHelper;
import common.util.common.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class MusicAdapter extends BaseAdapter {

    Context context;
    ArrayList<BgMusicItem> items;
    OnMusicActionListener listener;
    /**
     * Index of the row whose play icon shows pause; -1 matches no row, since positions start at 0.
     */
    int selectedPosition = -1;

    public MusicAdapter(Context context) {
        this.context = context;
    }


    @Override
    public int getCount() {
        // An unset list counts as empty, so the list shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just row positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A null view means there is no row to recycle: inflate one and keep its holder in the
        // tag, so later calls skip the view lookups.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_music, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.mNameTv.setText(items.get(position).name);
        holder.mSizeTv.setText("已解锁" + items.get(position).size + "M");
        // Only the selected row shows the pause icon and every other row resets to play, which
        // matters because recycled views keep their old image.
        if (selectedPosition == position) {
            holder.mPlayIv.setImageResource(R.mipmap.icon_record_pause);
        } else {
            holder.mPlayIv.setImageResource(R.mipmap.icon_record_play);
        }
        // A new listener is set on each bind, so a recycled view reports its current position
        // rather than the one it was first built for; the selected flag is read at click time.
        holder.mPlayIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemPlay(items.get(position), selectedPosition == position, position);
                }
            }
        });
        bindStatus(holder, items.get(position));
        return view;
    }

    public void setListener(OnMusicActionListener listener) {
        this.listener = listener;
    }

    public void bindStatus(final ViewHolder holder, final BgMusicItem item) {
        // Tasks are matched by url and name. No task means the track has never been queued;
        // otherwise the task's status picks the label and the click action.
        final DownloadTask task = DownloadManager.getInstance().findTask(item.url, item.name);
        if (task == null) {
            // Owned tracks with a positive score skip the permission request and download at price
            // 0. The score must parse as a decimal integer, or parseInt throws.
            if (UserInfo.getInstance(context).hasMusicId(item.id) && Integer.parseInt(item.score) > 0) {
                // already paid for: download without charging again
                holder.mStatusTv.setBackgroundResource(R.drawable.rect_gray_13);
                holder.mStatusTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
                holder.mStatusTv.setText("已付费");
                holder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DownloadTask task = new DownloadTask();
                        task.id = item.id;
                        task.price = 0;
                        task.path = StoragePaths.getMusicDir() + item.name;
                        task.url = item.url;
                        task.name = item.name;
                        task.size = item.size;
                        DownloadManager.getInstance().startDownload(task);
                    }
                });
            } else {
                holder.mStatusTv.setBackgroundResource(R.drawable.rect_gray_13);
                holder.mStatusTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
                holder.mStatusTv.setText("下载");
                // Unowned tracks, and owned ones with score 0, need storage permission before the
                // download starts with the score as its price.
                holder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        XXPermissions permission = XXPermissions.with(context);
                        permission.permission("android.permission.MANAGE_EXTERNAL_STORAGE");
                        permission.request(new OnPermissionCallback() {
                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                // default denial handling of the permission library
                                OnPermissionCallback.super.onDenied(permissions, never);
                                if (never) {
                                    // first permanent denial is only remembered, later ones open the app settings
                                    boolean firstTime = (Boolean) PreferenceUtils.get(context, "permanently_deny_storage_permission_first_time", Boolean.FALSE);
                                    if (firstTime) {
                                        AppUtils.openAppSettings(context);
                                    } else {
                                        PreferenceUtils.put(context, "permanently_deny_storage_permission_first_time", Boolean.TRUE);
                                    }
                                }
                                // This toast appears on every denial, permanent or not.
                                ToastHelper.showToast(context, "下载需要文件存储权限，请手动开启");
                            }

                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                // all is false when only some of the requested permissions were
                                // granted; in that case nothing is downloaded.
                                if (all) {
                                    DownloadTask task = new DownloadTask();
                                    task.id = item.id;
                                    // Unlike the paid branch, the price carries the score, e.g.
                                    // score "5" gives price 5.
                                    task.price = Integer.parseInt(item.score);
                                    task.path = StoragePaths.getMusicDir() + item.name;
                                    task.url = item.url;
                                    task.name = item.name;
                                    task.size = item.size;
                                    DownloadManager.getInstance().startDownload(task);
                                } else {
                                    ToastHelper.showToast(context, "下载失败");
                                }
                            }
                        });
                    }
                });
            }
        } else {
            AdapterUtils.logStatus(task.status);
            // Every status branch sets the same gray style except Finished, which uses the theme
            // background and white text; each branch replaces the row click.
            switch (task.status) {
                // Waiting, Paused and Failed rows all toggle the task on click, leaving the
                // manager to decide what toggling means for that state.
                case Waiting:
                    holder.mStatusTv.setBackgroundResource(R.drawable.rect_gray_13);
                    holder.mStatusTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
                    holder.mStatusTv.setText("等待");
                    holder.root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DownloadManager.getInstance().toggleTask(task);
                        }
                    });
                    break;
                case Downloading:
                    holder.mStatusTv.setBackgroundResource(R.drawable.rect_gray_13);
                    holder.mStatusTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
                    // Progress is computed in float and then truncated, e.g. progress 512 of total
                    // 2048 gives 25%.
                    holder.mStatusTv.setText((int) (task.progress * 100.0F / task.total) + "%");
                    holder.root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Clicking a running download cancels it rather than pausing it.
                            DownloadManager.getInstance().cancelTask(task);
                        }
                    });
                    break;
                case Finished:
                    holder.mStatusTv.setBackgroundResource(R.drawable.rect_theme_13);
                    holder.mStatusTv.setTextColor(ContextCompat.getColor(context, R.color.white));
                    holder.mStatusTv.setText("使用");
                    holder.root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A finished track is handed to the listener to be used.
                            listener.onItemUse(item);
                        }
                    });
                    break;
                case Paused:
                    holder.mStatusTv.setBackgroundResource(R.drawable.rect_gray_13);
                    holder.mStatusTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
                    holder.mStatusTv.setText("暂停");
                    holder.root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DownloadManager.getInstance().toggleTask(task);
                        }
                    });
                    break;
                case Failed:
                    holder.mStatusTv.setBackgroundResource(R.drawable.rect_gray_13);
                    holder.mStatusTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
                    holder.mStatusTv.setText("失败");
                    holder.root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DownloadManager.getInstance().toggleTask(task);
                        }
                    });
                    break;
                default:
                    // Any other status changes neither the label nor the click handler.
                    break;
            }
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        // The setter only stores the index, so callers must refresh the list for the icons to
        // change.
        this.selectedPosition = selectedPosition;
    }

    public void setItems(ArrayList<BgMusicItem> items) {
        // The list is stored by reference, so later changes made by the caller appear after the
        // next refresh.
        this.items = items;
    }

    /**
     * Holds one row's views; ButterKnife.bind fills the annotated fields from the view through the
     * generated binding class.
     */
    static class ViewHolder {
        @BindView(R.id.m_name_tv)
        TextView mNameTv;
        @BindView(R.id.m_size_tv)
        TextView mSizeTv;
        @BindView(R.id.m_play_iv)
        ImageView mPlayIv;
        @BindView(R.id.m_status_tv)
        TextView mStatusTv;
        @BindView(R.id.root)
        LinearLayout root;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * onItemPlay receives the item, whether its row was the selected one at click time, and its
     * position; onItemUse fires only from Finished rows.
     */
    public interface OnMusicActionListener {
        void onItemPlay(BgMusicItem item, boolean selected, int position);

        void onItemUse(BgMusicItem item);
    }

}
