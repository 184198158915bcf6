package mod.loader.hook;

import java.util.List;

import mod.loader.arm.ui.bean.BeanOfVideos;

public class VideoListItem {
    public List<BeanOfVideos.Video> videos;
    public boolean expanded;

    public VideoListItem(List<BeanOfVideos.Video> videos, boolean expanded) {
        this.videos = videos;
        this.expanded = expanded;
    }
}
