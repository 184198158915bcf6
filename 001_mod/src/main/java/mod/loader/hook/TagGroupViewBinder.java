/*
 * Binds a TagGroup into a HelpViewHolder, showing each tag as a selectable item with the count of
 * packages OnlineCfgManager finds for it; tags with more than one match open ActivityOfTags for
 * that tag when clicked.
 */
package mod.loader.hook;

import android.app.Activity;
import android.text.SpannedString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.Set;

import mod.loader.arm.ui.activities.ActivityOfTags;
import mod.loader.arm.ui.multitype.ViewBinder;

public class TagGroupViewBinder extends ViewBinder<TagGroup, HelpViewHolder>
{
	private Activity activity;
	
	public TagGroupViewBinder(Activity activity) {
		this.activity = activity;
	}
	
	private void openTags(String x, View view) {
		ActivityOfTags.start(activity, x, false);
	}

    @Override
    protected void onBindViewHolder(@NonNull HelpViewHolder holder, @NonNull TagGroup item)
    {
		// A recycled holder still holds the previous group's items, so they are removed before
		// adding new ones.
		holder.clearItems();
		holder.setSelectable(true);
		holder.setShowCounts(true);
		for (String x : item.tags) {
			Set<String> ss = OnlineCfgManager.getInstance().searchPackages(x);
			// For example, 12 matches give "9+", 5 give "5", and 0 or 1 give null.
			String pages =
				ss.size() > 9 ? "9+": ss.size() > 1 ? Integer.toString(ss.size()): null;
			// A null count leaves the item without a click handler.
			holder.addItem(
				activity.getLayoutInflater(),
				new SpannedString(x),
				pages,
				TextUtils.isEmpty(pages) ? null: (view) -> openTags(x, view)
			);
		}
    }  

    @Override
    @NonNull
    protected HelpViewHolder onCreateViewHolder
        (
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent
        )
    {
        return new HelpViewHolder(inflater, parent, 0);
    }


}
