package mod.loader.hook;

import mod.loader.arm.ui.bean.BeanOfGameDetail;

/**
 * One promotion entry of a game: checked marks the entry the game itself offers, label is the host
 * package.
 */
public class PromotionItem {
    public BeanOfGameDetail.Promotion promotion;
    public boolean checked;
    public String label;

    public PromotionItem(BeanOfGameDetail.Promotion promotion, boolean checked, String label) {
        this.promotion = promotion;
        this.checked = checked;
        this.label = label;
    }
}
