/*
 * Loads the FAQ list for an asset name: the asset under "faqs/" is copied into the app cache
 * directory under the same relative path, and that copy is parsed with Gson reading only @Expose
 * fields. Any failure, such as a missing asset, gives null.
 */
package mod.loader.arm.ui.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melvabex.sandbox.p.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import mod.loader.arm.MyApp;

public class BeanOfFAQs implements Serializable {

    @Expose
    @SerializedName("faqs")
    public List<FAQ> faqs;

    public static BeanOfFAQs fromAssets(String name) {
        try {
            File cache = new File(MyApp.getContext().getCacheDir(), "faqs/" + name);
            FileUtils.copyToFile(MyApp.getContext().getAssets().open("faqs/" + name), cache);
            Gson gson = new Gson().newBuilder().excludeFieldsWithoutExposeAnnotation().create();
            return gson.fromJson(FileUtils.readTextFile(cache), BeanOfFAQs.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static class FAQ implements Serializable {
        @Expose
        @SerializedName("q")
        public String question;
        @Expose
        @SerializedName("a")
        public String answer;
    }
}
