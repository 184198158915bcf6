package mod.loader.hook;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import mod.loader.arm.ui.bean.BeanOfVideos;
import mod.loader.arm.ui.multitype.ItemViewBinder;

/**
 * The videos of a game; a tap opens one in the Bilibili or Douyin app, else the browser.
 */
public class VideoListBinder extends ItemViewBinder<VideoListItem, HelpViewHolder> {
    private final Activity activity;

    public VideoListBinder(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    protected HelpViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new HelpViewHolder(inflater, parent, 0);
    }

    @Override
    protected void onBindViewHolder(@NonNull HelpViewHolder holder, @NonNull VideoListItem item) {
        holder.clear();
        holder.setTitle(activity.getString(R.string.game_videos));
        holder.setExpanded(true);
        for (BeanOfVideos.Video video : item.videos) {
            holder.addItem(activity.getLayoutInflater(), video.title, v -> open(video));
        }
    }

    void open(BeanOfVideos.Video video) {
        if (!TextUtils.isEmpty(video.bid)) {
            BeanOfVideos.openVideoByPlatform(activity, "bilibili", video.bid);
        } else {
            BeanOfVideos.openVideoByPlatform(activity, "douyin", video.did);
        }
    }
}
