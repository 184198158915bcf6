/*
 * Wraps a real Context so that assets, resources, theme, class loader and layout inflation come
 * from a separate plugin file and class loader, while everything else falls through to the wrapped
 * context. Assets are built once by reflectively adding the plugin path to a new AssetManager;
 * resources are built once on top of those assets using the base context's display metrics and
 * configuration; the theme is built once from those resources. Each cached object is created
 * lazily on first request and reused afterwards.
 */
package com.melvabex.sandbox.p;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.LayoutInflater;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PluginContext extends ContextWrapper {

	private File pluginFile;
	private ClassLoader classLoader;
	private Resources.Theme theme;
	private AssetManager assetManager=null;
	private Resources resources=null;
	private LayoutInflater layoutInflater=null;
	public PluginContext(Context realContext,File pluginFile,ClassLoader classLoader) {
		super(realContext);
		this.pluginFile=pluginFile;
		this.classLoader=classLoader;
	}
	
	@Override
	public AssetManager getAssets() {
		if(assetManager==null){
			try {
				assetManager=AssetManager.class.newInstance();		
				Method method=AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
				method.setAccessible(true);
				method.invoke(assetManager, pluginFile.getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
				assetManager=null;
			}
		}
		
		// When the reflective setup fails the field is reset to null, so the base context's assets
		// are used and creation is tried again next time.
		return assetManager!=null?assetManager:super.getAssets();
	}
	
	@Override
	public ClassLoader getClassLoader() {
		return classLoader;
	}
	
	@Override
	public String getPackageResourcePath() {
		return pluginFile!=null?pluginFile.getAbsolutePath():super.getPackageResourcePath();
	}
	
	@Override
	public Resources getResources() {
		if(resources==null){
			resources=new Resources(getAssets(), getBaseContext().getResources().getDisplayMetrics(), getBaseContext().getResources().getConfiguration());
		}
		return resources!=null? resources:super.getResources();
	}
	
	@Override
	public Object getSystemService(String name) {
		Object o=super.getSystemService(name);
		if(LAYOUT_INFLATER_SERVICE.equals(name)){
			if(layoutInflater==null){
				// The inflater is cloned once and its mContext field is pointed at this wrapper,
				// so inflation looks up resources and classes through the plugin.
				layoutInflater=((LayoutInflater)o).cloneInContext(this);
				try {
					Field field=LayoutInflater.class.getDeclaredField("mContext");
                    field.setAccessible(true);
                    field.set(layoutInflater, this);
				} catch (Exception e) {
				}		
			}
			o=layoutInflater;
		}
			
		return o;
	}
	
	
	@Override
	public Resources.Theme getTheme() {
		if(theme==null){
			theme=getResources().newTheme();
			// The theme is built from the plugin resources and given android.R.style.Theme_Black,
			// forced over any existing values.
			theme.applyStyle(android.R.style.Theme_Black, true);
		}
		return theme!=null?theme:super.getTheme();
	}
}
