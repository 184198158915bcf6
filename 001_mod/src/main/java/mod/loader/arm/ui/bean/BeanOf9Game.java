/*
 * Reads and writes a game record made of an id, a response State and a Data block holding game
 * details, a download entry and a video entry, using Gson. Parsing goes through fromJson,
 * fromJsonFile or load (which finds the file by game id), and each route ends in fixResult, so
 * callers get either a record with game and download present or null. The getters turn game fields
 * into display text and fall back to "Unknown" when a field is missing or empty, and toJson writes
 * only @Expose fields back out.
 */
package mod.loader.arm.ui.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melvabex.sandbox.p.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mod.loader.arm.LoaderConfig;
import mod.loader.hook.AppFileUtils;
import mod.loader.hook.R;

public class BeanOf9Game implements Serializable {

    @Expose
    @SerializedName("data")
    public Data data;
    @Expose
    @SerializedName("state")
    public State state;
    @Expose
    @SerializedName("id")
    public long id;

    /**
     * Any parse error is caught and gives null instead of an exception; so does JSON text that
     * Gson maps to null, because calling fixResult on it then throws.
     */
    public static BeanOf9Game fromJson(String json) {
        try {
            return new Gson().newBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create().fromJson(json, BeanOf9Game.class).fixResult();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null for a null, missing or non-regular file before trying to read it, and null for
     * any read or parse failure.
     */
    public static BeanOf9Game fromJsonFile(File jsonFile) {
        if (jsonFile == null || !jsonFile.exists() || !jsonFile.isFile()) {
            return null;
        }
        try {
            return new Gson().newBuilder().setPrettyPrinting().create().fromJson(FileUtils.readTextFile(jsonFile), BeanOf9Game.class).fixResult();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null when the config file for this id is missing or fails to parse.
     */
    public static BeanOf9Game load(long gameId) {
        return BeanOf9Game.fromJsonFile(LoaderConfig.getGameConfigFile(gameId));
    }

    public static String toJson(BeanOf9Game game) {
        return BeanOf9Game.toJson(game, false);
    }

    public static String toJson(BeanOf9Game game, boolean ugly) {
        try {
            GsonBuilder builder = new GsonBuilder();
            builder.excludeFieldsWithoutExposeAnnotation();
            if (!ugly)
                builder.setPrettyPrinting();
            Gson gson = builder.create();
            return gson.toJson(game, BeanOf9Game.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Acts as the validity gate for both parse paths: a record lacking data, data.game or
     * data.download is rejected as a whole by returning null, even when state or video are
     * present. The video entry is not required.
     */
    public BeanOf9Game fixResult() {
        if (data == null || data.game == null || data.download == null) {
            return null;
        }
        return this;
    }

    public String getDesc() {
        if (data != null && data.game != null && !TextUtils.isEmpty(data.game.description)) {
            return data.game.description;
        }
        return "Unknown";
    }

    public String getLabel() {
        if (data != null && data.game != null && !TextUtils.isEmpty(data.game.gameName)) {
            return data.game.gameName;
        }
        return "Unknown";
    }

    /**
     * The publisher text comes from the game's instruction field.
     */
    public String getPublisher() {
        if (data != null && data.game != null && !TextUtils.isEmpty(data.game.instruction)) {
            return data.game.instruction;
        }
        return "Unknown";
    }

    /**
     * Collects at most two tags, category first and platform second; null or empty values are
     * skipped, so the list may be empty but is never null.
     */
    public List<String> getTags() {
        List<String> tags = new ArrayList<>();
        if (data != null && data.game != null) {
            if (!TextUtils.isEmpty(data.game.categoryName))
                tags.add(data.game.categoryName);
            if (!TextUtils.isEmpty(data.game.platformName))
                tags.add(data.game.platformName);
        }
        return tags;
    }

    /**
     * Only the year and month captured by the pattern are used: the day is forced to 1 and the
     * time groups are ignored. find() lets the pattern match anywhere inside the text, and text
     * with no match, or a record with no game, yields "Unknown".
     */
    public String getTimeTag() {
        if (data != null && data.game != null && !TextUtils.isEmpty(data.game.updateTime)) {
            Matcher matcher = Pattern.compile("(\\d+)-(\\d+)-(\\d+) (\\d+):(\\d+):(\\d+)").matcher(data.game.updateTime);
            if (matcher.find()) {
                int year = Integer.parseInt(matcher.group(1));
                int month = Integer.parseInt(matcher.group(2));
                Calendar calendar = Calendar.getInstance();
                // Calendar months are zero-based
                calendar.set(year, month - 1, 1);
                return AppFileUtils.formatTimestamp(calendar.getTimeInMillis(), R.string.app_date_ym_tag);
            }
        }
        return "Unknown";
    }

    @NonNull
    @Override
    public String toString() {
        return "id:" + id + "[Data:" + data + "]";
    }

    /**
     * Response status part; it is parsed and written but neither fixResult nor the getters consult
     * it.
     */
    public class State implements Serializable {

        @Expose
        @SerializedName("rt")
        public int rt;
        @Expose
        @SerializedName("code")
        public int code;
        @Expose
        @SerializedName("size")
        public int size;
        @Expose
        @SerializedName("msg")
        public String msg;

    }

    /**
     * Payload holding the three parts; fixResult requires game and download, while video may be
     * null.
     */
    public class Data implements Serializable {

        @Expose
        @SerializedName("video")
        public Video video;
        @Expose
        @SerializedName("download")
        public Download download;
        @Expose
        @SerializedName("game")
        public Game game;

        @NonNull
        @Override
        public String toString() {
            return "[Game:" + game + ", Video:" + video + "]";
        }

        public class Video implements Serializable {

            @Expose
            @SerializedName("videoUrl")
            public String videoUrl;
            @Expose
            @SerializedName("previewImageUrl")
            public String previewImageUrl;
            @Expose
            @SerializedName("width")
            public Number width;
            @Expose
            @SerializedName("height")
            public Number height;

            @NonNull
            @Override
            public String toString() {
                return "[video:" + videoUrl + ",width:" + width + ", height:" + height + "]";
            }
        }

        /**
         * Game details; getTimeTag only produces a label when updateTime holds digits in a "d-d-d
         * d:d:d" layout.
         */
        public class Game implements Serializable {

            @Expose
            @SerializedName("gameId")
            public long gameId;
            @Expose
            @SerializedName("gameName")
            public String gameName;
            @Expose
            @SerializedName("version")
            public String version;
            @Expose
            @SerializedName("description")
            public String description;
            @Expose
            @SerializedName("updateTime")
            public String updateTime;
            @Expose
            @SerializedName("categoryName")
            public String categoryName;
            @Expose
            @SerializedName("platformName")
            public String platformName;
            @Expose
            @SerializedName("status")
            public String status;
            @Expose
            @SerializedName("instruction")
            public String instruction;
            @Expose
            @SerializedName("iconUrl")
            public String iconUrl;

            @NonNull
            @Override
            public String toString() {
                return "[gameId:" + gameId + ",gameName:" + gameName + ", icon:" + iconUrl + "]";
            }
        }

        /**
         * fileSize is kept as text, not as a number.
         */
        public class Download implements Serializable {

            @Expose
            @SerializedName("downloadUrl")
            public String downloadUrl;
            @Expose
            @SerializedName("fileSize")
            public String fileSize;
            @Expose
            @SerializedName("isDownloadable")
            public boolean isDownloadable;

        }
    }
}
