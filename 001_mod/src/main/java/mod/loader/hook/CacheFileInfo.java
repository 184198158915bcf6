/*
 * Describes one file in the cache-clean list; size is measured once by FileOps.sizeOf and is not
 * refreshed afterwards.
 */
package mod.loader.hook;

import java.io.File;

import mod.loader.arm.ui.loader.CacheCleanManager;

public class CacheFileInfo {
	public File file;
	public boolean selected;
	public CacheCleanManager.CacheType cacheType;
	public String label;
	public long size;
	public CacheFileInfo(File file){
		this.file = file;
		this.size=FileOps.sizeOf(file);
	}
}
