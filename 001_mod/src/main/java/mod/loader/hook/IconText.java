/*
 * Pairs styled text with a drawable resource id; the one-argument constructor defaults the icon to
 * the game icon.
 */
package mod.loader.hook;

import android.text.Spanned;

public class IconText {
    public int iconRes;
    public Spanned text;

    public IconText(Spanned spanned) {
        this.iconRes = R.drawable.ic_game;
        this.text = spanned;
    }

    public IconText(Spanned spanned, int i) {
        this.text = spanned;
        this.iconRes = i;
    }
}
