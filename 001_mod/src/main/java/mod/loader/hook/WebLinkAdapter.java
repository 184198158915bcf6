/*
 * Binds NotificationSpec items to card views in a list. Each card shows either a text button
 * labelled from the item's key or an image loaded with Glide from its summary string. Tapping
 * either one opens the item's title in the web video player when the item is enabled, and in the
 * web browser activity otherwise. A bound card with a non-empty title also gets a pulsing fade
 * animation on its create icon.
 */
package mod.loader.hook;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import mod.loader.arm.ui.activities.ActivityOfWebBrower;
import mod.loader.arm.ui.activities.ActivityOfWebVideoPlayer;
import mod.loader.arm.ui.multitype.ItemBinder;

public class WebLinkAdapter extends ItemBinder<NotificationSpec, WebLinkAdapter.LinkViewHolder> {
    
    private Activity activity;
    
    public WebLinkAdapter(Activity context) {
        this.activity = context;
    }
    
    static class LinkViewHolder extends RecyclerView.ViewHolder {
        
        Button videoButton;
        ImageButton imageButton;
        ImageView createButton;
        
        LinkViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            super(inflater.inflate(R.layout.cardview_webview, parent, false));
            videoButton = itemView.findViewById(R.id.video);
            imageButton = itemView.findViewById(R.id.image);
            createButton = itemView.findViewById(R.id.btn_create);
        }
    }
    
    @NonNull
    @Override
    protected LinkViewHolder createViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new LinkViewHolder(layoutInflater, viewGroup);
    }
    
    /**
     * Enabled items open in the video player activity and the rest in the browser; both receive
     * element.title.
     */
    private void onVideoClick(NotificationSpec element, View v) {
        if (!element.enabled) {
            ActivityOfWebBrower.start(activity, element.title);
        } else {
            ActivityOfWebVideoPlayer.start(activity, element.title, 0);
        }
    }
    
    private void onTitleClick(NotificationSpec element, View v) {
        if (!element.enabled) {
            ActivityOfWebBrower.start(activity, element.title);
        } else {
            ActivityOfWebVideoPlayer.start(activity, element.title, 0);
        }
    }
    
    /**
     * Both buttons are hidden first because a recycled holder may still show them from an earlier
     * item; an empty title then leaves the card with neither.
     */
    @Override
    protected void bindViewHolder(@NonNull LinkViewHolder holder, @NonNull NotificationSpec element) {
        holder.videoButton.setVisibility(View.GONE);
        holder.imageButton.setVisibility(View.GONE);
        
        if (TextUtils.isEmpty(element.title)) {
            return;
        }
        
        // With no summary, the key becomes the text button's label and the create icon stays at
        // normal size. With a summary, the image is shown instead and the icon is scaled 2.5
        // times.
        if (TextUtils.isEmpty(element.summary)) {
            holder.videoButton.setText(HtmlTextUtils.toSpanned(element.key));
            holder.videoButton.setVisibility(View.VISIBLE);
            
            holder.createButton.setScaleX(1);
            holder.createButton.setScaleY(1);
        } else {
            Glide.with(activity).load(element.summary).into(holder.imageButton);
            holder.imageButton.setVisibility(View.VISIBLE);
            
            holder.createButton.setScaleX(2.5F);
            holder.createButton.setScaleY(2.5F);
        }
        // Fades the icon from transparent to opaque over 1000 ms and back again without end, so
        // each full cycle lasts two seconds.
        final AlphaAnimation anim = new AlphaAnimation(0, 1);
        anim.setDuration(1000);
        // 设置动画一直循环播放
        anim.setRepeatCount(Animation.INFINITE);
        // 重新开始的方式
        anim.setRepeatMode(Animation.REVERSE);
        holder.createButton.setAnimation(anim);
        
        // The text button is wired to onTitleClick and the image to onVideoClick; both choose the
        // player or the browser in the same way.
        holder.videoButton.setOnClickListener(
                v -> onTitleClick(element, v)
        );
        holder.imageButton.setOnClickListener(
                v -> onVideoClick(element, v)
        );
    }
}
