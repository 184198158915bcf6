/*
 * Holds a list of video entries with a timestamp, stored as JSON in cfg.json under LoaderConfig's
 * video directory, and opens or previews those videos outside the app. load and fromJson turn JSON
 * into the bean and return null on any read or parse failure, so callers must null-check. save
 * writes only @Expose fields. Opening a video first tries an app URI scheme and falls back to a
 * browser URL when no activity resolves the scheme or starting it throws. fetchBilibiliCover
 * requests video metadata asynchronously and passes the cover address to a bitmap loader task.
 */
package mod.loader.arm.ui.bean;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melvabex.sandbox.p.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import mod.loader.arm.LoaderConfig;
import mod.loader.hook.R;
import mod.loader.hook.CustomToast;
import mod.loader.hook.HttpHelper;
import mod.loader.hook.ResourceFetcher;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class BeanOfVideos implements Serializable {

    public static class Video implements Serializable {
        @Expose
        @SerializedName("pkg1")
        public String pkg1;

        @Expose
        @SerializedName("pkg2")
        public String pkg2;

        @Expose
        @SerializedName("title")
        public String title;

        @Expose
        @SerializedName("did")
        public String did;

        @Expose
        @SerializedName("bid")
        public String bid;

        public long random_seed;
    }

    @Expose
    @SerializedName("time")
    public long timestamp;

    @Expose
    @SerializedName("ids")
    public List<Video> ids;

    /**
     * Asynchronous: the callback is reached only through the bitmap task after a good reply, while
     * a network failure or an unusable reply ends in the empty onFailure and the callback is not
     * called.
     */
    public static void fetchBilibiliCover(String vid, ResourceFetcher.LoadCallback callback) {
        String url = "https://api.bilibili.com/x/web-interface/view?bvid=" +vid;
        // The API answers JSON; the cover image is the address in data.pic.
        HttpHelper.request(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A non-JSON body, or a reply without a data object or pic field, throws a
                    // runtime exception here, which the catch below routes to onFailure.
                    JsonObject data = new Gson().fromJson(response.body().string(), JsonObject.class).getAsJsonObject("data");
                    new ResourceFetcher.BitmapLoadTask(callback)
                            .execute(data.get("pic").getAsString());
                } catch (RuntimeException ex) {
                    // Wrapped because onFailure only accepts an IOException.
                    onFailure(call, new IOException(ex));
                }
            }
        });
    }

    /**
     * Malformed JSON yields null instead of an exception.
     */
    public static BeanOfVideos fromJson(String json) {
        try {
            Gson gson = new Gson().newBuilder()
                    .setPrettyPrinting().create();
            return gson.fromJson(json, BeanOfVideos.class);
        } catch (Exception ex) {
            // ignore
            return null;
        }
    }

    /**
     * load and save both resolve the file through here, so they always agree on its location.
     */
    private static File getConfigFile() {
        File cfgDir = LoaderConfig.getVideoDir();
        return new File(cfgDir, "cfg.json");
    }

    public static BeanOfVideos load() {
        File cfg = getConfigFile();
        // A directory named cfg.json is treated the same as a missing file.
        if (!cfg.exists() || !cfg.isFile()) {
            return null;
        }
        try {
            Gson gson = new Gson().newBuilder()
                    .setPrettyPrinting().create();
            String json = FileUtils.readTextFile(cfg);
            return gson.fromJson(json, BeanOfVideos.class);
        } catch (Exception ex) {
            // ignore
            return null;
        }
    }

    /**
     * Last fallback for a video: if even a browser activity cannot start, only an error toast is
     * shown.
     */
    private static void openBilibiliInBrowser(Context ctx, String vid) {
        try {
            String url = "https://www.bilibili.com/video/"+vid;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // Needed because ctx may be a non-Activity context, which cannot start an activity
            // without a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (Exception ex) {
            CustomToast.show2(ctx, R.string.app_err_video_b2);
        }
    }

    public static void openBilibiliVideo(Context ctx, String vid) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("bilibili://video/" + vid));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 检查是否有应用可以处理此Intent
            if (intent.resolveActivity(ctx.getPackageManager()) != null) {
                ctx.startActivity(intent);
            } else {
                openBilibiliInBrowser(ctx, vid);
            }
        } catch (Exception ex) {
            // Any failure while resolving or starting the app scheme, such as no matching
            // activity, also falls back to the web page.
            openBilibiliInBrowser(ctx, vid);
        }
    }

    /**
     * Same fallback as the browser method above, using the discover page with the id as modal_id
     * and its own error toast.
     */
    private static void openDouyinInBrowser(Context ctx, String vid) {
        try {
            String url = "https://www.douyin.com/discover?modal_id=" +vid;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (Exception ex) {
            CustomToast.show2(ctx, R.string.app_err_video_d2);
        }
    }

    /**
     * Same app-scheme-then-browser flow as openBilibiliVideo, with the aweme detail scheme.
     */
    public static void openDouyinVideo(Context ctx, String vid) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("snssdk1128://aweme/detail/" + vid));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 检查是否有应用可以处理此Intent
            if (intent.resolveActivity(ctx.getPackageManager()) != null) {
                ctx.startActivity(intent);
            } else {
                openDouyinInBrowser(ctx, vid);
            }
        } catch (Exception ex) {
            openDouyinInBrowser(ctx, vid);
        }
    }

    /**
     * platform is matched case-insensitively, so "Douyin" opens the douyin path; any other value
     * does nothing, and a null platform throws.
     */
    public static void openVideoByPlatform(Context ctx, String platform, String vid) {
        switch (platform.toLowerCase()) {
            case "bilibili":
                openBilibiliVideo(ctx, vid);
                break;

            case "douyin":
                openDouyinVideo(ctx, vid);
                break;
        }
    }

    /**
     * A null bean is a no-op; otherwise the old file is deleted and rewritten in full.
     */
    public static void save(BeanOfVideos videos) {
        if (videos == null) {
            return;
        }
        File cfg = getConfigFile();
        FileUtils.rm(cfg);
        // Recreates the video directory in case it does not exist yet, so the write below has a
        // parent.
        cfg.getParentFile().mkdirs();
        // 必须排除没有@Expose注解的属性
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .setPrettyPrinting()
                .create();
        FileUtils.stringToFile(cfg, gson.toJson(videos, BeanOfVideos.class));
    }
}
