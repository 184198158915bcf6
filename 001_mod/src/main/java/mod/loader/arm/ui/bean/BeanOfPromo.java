/*
 * Holds the promotion page config, with a banner url, description, timestamp and titled tag groups
 * of package items. It is stored as cfg.json in the promos directory, and its cover is cover.png
 * in the no-media directory. exist only checks that both files are present, while isCoverValid
 * also checks that the cover decodes as a bitmap. save deletes the old config and writes a fresh
 * one, and load reads it back, returning null when the file is missing or unparsable.
 */
package mod.loader.arm.ui.bean;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melvabex.sandbox.p.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import mod.loader.arm.LoaderConfig;
import mod.loader.hook.R;
import mod.loader.hook.AppFileUtils;
import mod.loader.hook.BitmapUtils;

public class BeanOfPromo implements Serializable {

    /**
     * Key string for the last promotion version seen; nothing in this class reads it.
     */
    public static final String LastSeenVersion = "PromoV";

    public static class TAG implements Serializable {
        @SerializedName("title")
        @Expose
        public String title;
        @SerializedName("items")
        @Expose
        public List<Item> items;
    }

    public static class Item implements Serializable {
        @SerializedName("pkg")
        @Expose
        public String pkgname;
        @SerializedName("desc")
        @Expose
        public String desc;
        @SerializedName("video")
        @Expose
        public String video;
        @SerializedName("cover")
        @Expose
        public String coverurl;
    }


    //region public fields
    @SerializedName("pic")
    @Expose
    public String bannerUrl;
    @SerializedName("desc")
    @Expose
    public String desc;
    @SerializedName("ts")
    @Expose
    public long timestamp;
    @SerializedName("tags")
    @Expose
    public List<TAG> tags;
    //endregion

    //region static members
    public static BeanOfPromo fromJson(String json) {
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            return gson.fromJson(json, BeanOfPromo.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static File getCover() {
        return new File(LoaderConfig.getPromsNoMediaDir(), "cover.png");
    }

    public static File getConfig() {
        return new File(LoaderConfig.getPromsDir(), "cfg.json");
    }

    public static boolean isCoverValid() {
        // A file that exists but fails to decode counts as invalid, so exist can be true while
        // this is false.
        Bitmap bm = BitmapUtils.decodeFile(BeanOfPromo.getCover());
        if (bm == null) return false;
        return true;
    }

    public static boolean exist() {
        if (!BeanOfPromo.getCover().exists()) return false;
        if (!BeanOfPromo.getConfig().exists()) return false;
        return true;
    }

    public static BeanOfPromo load() {
        File f = getConfig();
        if (f == null || !f.exists() || !f.isFile()) {
            return null;
        }
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            return gson.fromJson(FileUtils.readTextFile(f), BeanOfPromo.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static void save(BeanOfPromo info) {
        if (info == null) return;
        File f = getConfig();
        // The old file is removed first and the parent directories are created, so the write works
        // even on the first save.
        FileUtils.rm(f);
        f.getParentFile().mkdirs();
        GsonBuilder builder = new GsonBuilder();
        builder.excludeFieldsWithoutExposeAnnotation();
        builder.setPrettyPrinting();
        FileUtils.stringToFile(f, builder.create().toJson(info, BeanOfPromo.class));
    }

    //endregion

    @Override
    public String toString() {
        // Shows only the formatted timestamp and leaves out the banner and tags.
        return AppFileUtils.formatTimestamp(timestamp, R.string.app_date_ymdhms);
    }
}
