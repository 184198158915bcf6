/*
 * Fills a game card view from a GameCardItem. The card shows either a cover image loaded by Glide
 * or the HTML description in the cover's place. When the item has a link, tapping the cover area
 * opens it in the in-app web browser and a blinking play button appears. Tapping the card
 * container always opens the game detail screen. Holders are recycled, so each bind resets
 * listeners and visibility left by an earlier item.
 */
package mod.loader.hook;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import mod.loader.arm.LoaderConfig;
import mod.loader.arm.ui.activities.ActivityOfGameDetail;
import mod.loader.arm.ui.activities.ActivityOfWebBrower;
import mod.loader.arm.ui.multitype.ItemViewBinder;

public class GameCardViewBinder extends ItemViewBinder<GameCardItem, GameCardViewBinder.GameCardViewHolder> {
   private Activity activity;
   /**
    * A single animation instance is shared by every play button this binder attaches.
    */
   AlphaAnimation blinkAnimation;

   public GameCardViewBinder(Activity activity) {
      this.activity = activity;
      this.blinkAnimation = new AlphaAnimation(0.0F, 1.0F);
      this.blinkAnimation.setDuration(1000L);
      // A repeat count of -1 (Animation.INFINITE) and repeat mode 2 (Animation.REVERSE) make the
      // button fade in over one second and back out, endlessly.
      this.blinkAnimation.setRepeatCount(-1);
      this.blinkAnimation.setRepeatMode(2);
   }

   /**
    * This method and openPlayLink both open the same linkUrl and ignore the view argument.
    */
   private void openCoverLink(GameCardItem item, View view) {
      ActivityOfWebBrower.start(this.activity, item.linkUrl);
   }

   private void openPlayLink(GameCardItem item, View view) {
      ActivityOfWebBrower.start(this.activity, item.linkUrl);
   }

   private void openGameDetail(GameCardItem item, View view) {
      ActivityOfGameDetail.start2(this.activity, item.gameId);
   }

   @Override
   protected void onBindViewHolder(@NonNull GameCardViewBinder.GameCardViewHolder holder, @NonNull GameCardItem item) {
      // With no cover, the description moves into the cover slot, and descView shows a label
      // looked up by gameId instead.
      if (TextUtils.isEmpty(item.coverUrl)) {
         holder.coverView.setVisibility(View.GONE);
         holder.coverDescView.setVisibility(View.VISIBLE);
         holder.coverDescView.setText(HtmlTextUtils.toSpanned(item.description));
         holder.descView.setText(OnlineCfgManager.getInstance().resolveLabel(item.gameId));
      } else {
         holder.coverDescView.setVisibility(View.GONE);
         holder.coverView.setVisibility(View.VISIBLE);
         // Glide ties the image request to the activity's lifecycle and fills coverView
         // asynchronously.
         Glide.with(this.activity).load(item.coverUrl).into(holder.coverView);
         holder.descView.setText(HtmlTextUtils.toSpanned(item.description));
      }

      // Drop the listener left over from a previous bind of this recycled holder
      if (holder.playButtonView.getTag() != null) {
         holder.playButtonView.removeOnAttachStateChangeListener((View.OnAttachStateChangeListener)holder.playButtonView.getTag());
         // The tag is cleared so that a later bind without a link does not try to remove the same
         // listener again.
         holder.playButtonView.setTag((Object)null);
      }

      // Click listeners are cleared explicitly; otherwise a holder recycled from a linked item
      // would keep opening that item's old URL.
      if (TextUtils.isEmpty(item.linkUrl)) {
         holder.playButtonView.setVisibility(View.GONE);
         holder.coverDescView.setOnClickListener(null);
         holder.coverDescView.setClickable(false);
         holder.coverView.setOnClickListener(null);
         holder.coverView.setClickable(false);
      } else {
         holder.coverDescView.setOnClickListener(view -> this.openCoverLink(item, view));
         holder.coverView.setOnClickListener(view -> this.openPlayLink(item, view));
         holder.playButtonView.setVisibility(View.VISIBLE);
         // The animation is set only when the button is attached to a window; nothing is undone on
         // detach.
         View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
               view.setAnimation(GameCardViewBinder.this.blinkAnimation);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
         };
         holder.playButtonView.addOnAttachStateChangeListener(listener);
         // The tag keeps a reference to the listener so the next bind of this holder can remove
         // it.
         holder.playButtonView.setTag(listener);
      }

      // The icon is read from a per-game file, and the app icon is shown while it loads.
      Glide.with(this.activity).load(LoaderConfig.getNoMediaIconFile(item.gameId)).placeholder(R.drawable.app_icon).into(holder.iconView);
      // The container click does not depend on linkUrl, so every card opens its detail screen.
      holder.containerView.setOnClickListener(view -> this.openGameDetail(item, view));
   }

   @Override
   @NonNull
   protected GameCardViewBinder.GameCardViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
      return new GameCardViewBinder.GameCardViewHolder(inflater, parent);
   }

   /**
    * Child views are looked up once when the holder is created, then reused on every bind.
    */
   static class GameCardViewHolder extends RecyclerView.ViewHolder {
      View containerView;
      TextView coverDescView;
      ImageView coverView;
      TextView descView;
      ImageView iconView;
      ImageView playButtonView;

      GameCardViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
         super(inflater.inflate(R.layout.cardview_gameitem, parent, false));
         this.coverDescView = (TextView)this.itemView.findViewById(R.id.coverdesc);
         this.coverView = (ImageView)this.itemView.findViewById(R.id.cover);
         this.playButtonView = (ImageView)this.itemView.findViewById(R.id.btn_play);
         this.iconView = (ImageView)this.itemView.findViewById(R.id.icon);
         this.descView = (TextView)this.itemView.findViewById(R.id.desc);
         this.containerView = this.itemView.findViewById(R.id.container);
      }
   }
}
