/*
 * Binds AppItem entries into list cards, picking each card's icon from whichever data the item
 * carries and opening an info dialog when the icon is tapped. createViewHolder inflates the card
 * layout into a CardViewHolder, which caches the icon and tip views, and bindItem then fills them
 * for each item. The Activity given to the constructor is shared by the package manager lookups,
 * Glide loads and the dialog.
 */
package mod.loader.hook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import mod.loader.arm.LoaderConfig;
import mod.loader.arm.ui.multitype.MultiTypeAdapter;

public class AppCardAdapter extends MultiTypeAdapter<AppItem, AppCardAdapter.CardViewHolder> {
  private Activity activity;
  public AppCardAdapter(Activity activity) {
    this.activity = activity;
  }

  private static void dismissDialog(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

  /**
   * Uses gameBean's label and description when gameBean is set; otherwise it uses the app's label
   * and turns the HTML in app.info into styled text. The OK button only dismisses the dialog.
   */
  private void showAppInfo(AppItem item, View view) {
    new AlertDialog.Builder(activity, LoaderConfig.themeStyle)
        .setTitle(item.gameBean != null ? item.gameBean.getLabel() : item.app.getLabel())
        .setMessage(
            item.gameBean != null
                ? item.gameBean.getDesc()
                : HtmlTextUtils.toSpanned(item.app.info))
        .setPositiveButton(
            android.R.string.ok,
            (dialog, which) -> dismissDialog(dialog, which))
        .show();
  }

  @Override
  protected void bindItem(@NonNull CardViewHolder holder, @NonNull AppItem item) {
    // Icon sources are tried in order: the installed package's icon, then a cached game icon file
    // looked up by gameId, then the bundled app_icon when there is no app, and last a cached icon
    // file keyed by the app's package name.
    if (item.packageInfo != null) {
      CardViewHolder.getIcon(holder).setImageDrawable(item.packageInfo.applicationInfo.loadIcon(activity.getPackageManager()));
    } else if (item.gameBean != null && item.gameBean.data != null && item.gameBean.data.game != null) {
      Glide.with(activity)
          .load(LoaderConfig.getGameIconFile(item.gameBean.data.game.gameId))
          .placeholder(null)
          .into(CardViewHolder.getIcon(holder));
    } else if (item.app == null) {
      CardViewHolder.getIcon(holder).setImageResource(R.drawable.app_icon);
    } else {
      Glide.with(activity)
          .load(LoaderConfig.getNoMediaIconFile(item.app.pkgname))
          .placeholder(null)
          .into(CardViewHolder.getIcon(holder));
    }
    // The tip is hidden on every bind, so a recycled holder never keeps a tip from an earlier
    // item.
    CardViewHolder.getTip(holder).setVisibility(View.GONE);
    // The listener captures this item, and rebinding a recycled holder replaces it with the new
    // item's listener.
    CardViewHolder.getIcon(holder).setOnClickListener(view -> showAppInfo(item, view));
  }

  @Override
  @NonNull
  protected CardViewHolder
      createViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
    // The parent is passed only for layout parameters with attachToRoot false, because
    // RecyclerView adds item views itself.
    return new CardViewHolder(
        layoutInflater.inflate(R.layout.cardview_title, viewGroup, false));
  }

  /**
   * Finds the icon and tip views once per holder, so binding does not search the view tree again.
   */
  static class CardViewHolder extends RecyclerView.ViewHolder {
    private ImageView icon;
    private TextView tip;

    CardViewHolder(View view) {
      super(view);
      icon = view.findViewById(R.id.icon);
      tip = view.findViewById(R.id.tip);
    }

    static ImageView getIcon(CardViewHolder holder) {
      return holder.icon;
    }

    static TextView getTip(CardViewHolder holder) {
      return holder.tip;
    }
  }
}
