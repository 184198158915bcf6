package mod.loader.manager.plugin.Views;

import android.content.Context;

public class PluginView extends PluginViewImpl
{
	public PluginView(Context context)
	{
		super(context);
	}
}
