/*
 * Binds promotion items to recycler cards: a game icon, title, a reward line computed from
 * BeanOfActives, and an action button. Whether the promoted package is installed decides the
 * button's look and click. If installed, a click launches the game, records the play and logs
 * analytics. If not, it opens the game detail page or, without a game id, the promotion URL.
 */
package mod.loader.hook;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import mod.loader.arm.LoaderConfig;
import mod.loader.arm.mods.ActiveTracker;
import mod.loader.arm.ui.activities.ActivityOfGameDetail;
import mod.loader.arm.ui.activities.ActivityOfGameLaunch;
import mod.loader.arm.ui.activities.ActivityOfWebBrower;
import mod.loader.arm.ui.bean.BeanOfActives;
import mod.loader.arm.ui.bean.BeanOfGameDetail;
import mod.loader.arm.ui.multitype.ItemViewBinder;

public class PromotionBinder extends ItemViewBinder<PromotionItem, PromotionBinder.PromotionViewHolder> {
    private Activity activity;

    /**
     * The activity is used for Glide requests and for starting screens, and is held for the
     * binder's lifetime.
     */
    public PromotionBinder(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    protected PromotionViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        return new PromotionViewHolder(inflater, viewGroup);
    }

    @Override
    protected void onBindViewHolder(@NonNull final PromotionViewHolder holder, @NonNull final PromotionItem promotionItem) {
        // checked decides which of the two icon views shows; both get the same image, so either
        // one is ready when it becomes visible.
        holder.icon.setVisibility(promotionItem.checked ? View.VISIBLE : View.GONE);
        holder.iconRight.setVisibility(promotionItem.checked ? View.GONE : View.VISIBLE);
        Glide.with(activity).load(LoaderConfig.getGameIconFile(promotionItem.promotion.gameid)).into(holder.icon);
        Glide.with(activity).load(LoaderConfig.getGameIconFile(promotionItem.promotion.gameid)).into(holder.iconRight);
        holder.labelText.setText(promotionItem.promotion.title);
        holder.descText.setText(null);
        holder.buttonPanel.setOnClickListener(null);

        // The reward amount is computed at bind time and captured by the click listener, so
        // analytics logs the same value the card displays.
        final BeanOfActives actives = BeanOfActives.load(promotionItem.label);
        long gain = actives.getAvailablePlayAP(promotionItem.promotion.pkgname, promotionItem.checked);

        holder.descText.setText(HtmlTextUtils.getHtmlStringFormatted(R.string.chat_game_ap_promotion, gain));

        // Installed state is read only at bind time, so the card changes only when it is bound
        // again.
        if (PackageUtils.isPackageInstalled(promotionItem.promotion.pkgname)) {
            holder.buttonPanel.setBackgroundResource(R.drawable.button_green);
            holder.buttonPanel.setOnClickListener(view -> {onPromotionClick(promotionItem, actives, gain, view);});
        } else {
            holder.buttonPanel.setBackgroundResource(R.drawable.button_light);
            holder.buttonPanel.setOnClickListener(view -> {openPromotionTarget(promotionItem, view);});
        }
    }

    /**
     * Views are looked up once per inflated card and reused as the card is recycled.
     */
    public class PromotionViewHolder extends RecyclerView.ViewHolder {
        public TextView descText;
        public TextView labelText;
        public View buttonPanel;
        public ImageView icon;
        public ImageView iconRight;

        public PromotionViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
            super(inflater.inflate(R.layout.cardview_promotion, container, false));
            descText = itemView.findViewById(R.id.desc);
            labelText = itemView.findViewById(R.id.label);
            buttonPanel = itemView.findViewById(R.id.buttonPanel);
            icon = itemView.findViewById(R.id.icon);
            iconRight = itemView.findViewById(R.id.icon_r);
        }
    }

    /**
     * mod_2 on the merged game detail chooses the sandbox launch path over a direct app launch.
     * The play is then recorded on the BeanOfActives loaded at bind time, and the beat is queried
     * at click time for the analytics event.
     */
    private void onPromotionClick(PromotionItem promotionItem, BeanOfActives actives, long gain, View view) {
        BeanOfGameDetail pInfo = BeanOfGameDetail.merge(promotionItem.promotion.pkgname);
        if (pInfo.mod_2)
            ActivityOfGameLaunch.launchPackage(promotionItem.promotion.pkgname, "promotion");
        else
            AppFileUtils.launchApp(activity, promotionItem.promotion.pkgname);

        actives.playPromotion(promotionItem.promotion.pkgname, promotionItem.checked);

        Analytics.getInstance().logPromotionLaunch(
                promotionItem.promotion,
                promotionItem.label,
                ActiveTracker.queryBeat(activity, promotionItem.label),
                gain);
    }

    private void openPromotionTarget(PromotionItem promotionItem, View view) {
        BeanOfGameDetail.Promotion promotion = promotionItem.promotion;
        // A game id of 0 means there is no detail page, so the URL is opened instead.
        if (promotion.gameid != 0)
            ActivityOfGameDetail.startWithIds(activity, promotion.pkgname, promotion.gameid, promotion.cmid);
        else
            ActivityOfWebBrower.start(activity, promotion.url);
    }
}
