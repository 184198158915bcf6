/*
 * Pairs a game detail bean with a checked flag that starts as true.
 */
package mod.loader.hook;

import mod.loader.arm.ui.bean.BeanOfGameDetail;

public class GameDetailHolder {
    public BeanOfGameDetail detail;
    boolean checked;

    public GameDetailHolder(BeanOfGameDetail detail) {
        this.detail = detail;
        this.checked = true;
    }
}
