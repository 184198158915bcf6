package mod.loader.hook;

import android.graphics.drawable.Drawable;

/**
 * A question and answer card with an optional icon.
 */
public class SettingItem {
    public String question;
    public String answer;
    public Drawable icon;

    public SettingItem(String question, String answer, Drawable icon) {
        this.question = question;
        this.answer = answer;
        this.icon = icon;
    }
}
