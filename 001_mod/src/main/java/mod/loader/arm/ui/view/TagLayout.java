/*
 * Arranges child views left to right in rows, starting a new row when the next child, margins
 * included, would pass the available width. onMeasure walks the visible children first to size the
 * view from its rows, and onLayout repeats the same wrapping walk to place them. tagSpacing
 * separates children within a row and tagPadding separates rows.
 */
package mod.loader.arm.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class TagLayout extends ViewGroup {
    /**
     * Horizontal gap between children in a row, also used as the first row's left offset.
     */
    private int tagSpacing = 10;
    /**
     * Vertical gap between rows, also added above the first row.
     */
    private int tagPadding = 20;

    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagLayout(Context context) {
        super(context);
    }

    /**
     * All three generators return MarginLayoutParams because onMeasure and onLayout cast every
     * child's params to that type.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(this.getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams params) {
        return new MarginLayoutParams(params);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = getWidth();
        int t = this.tagPadding;
        // the first line starts offset by the spacing, wrapped lines start at 0
        int l = this.tagSpacing;
        int lineWidth = 0;
        int maxLineHeight = 0;
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = this.getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
                int cw = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
                int ch = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
                // A child that does not fit starts a new row, whose width and height begin with
                // this child alone; e.g. width 300, spacing 10, children 120 wide: 130 after one,
                // 260 after two, and the third wraps since 260 + 120 = 380 > 300.
                if ((lineWidth + cw) > width) {
                    t += maxLineHeight + this.tagPadding;
                    l = 0;
                    lineWidth = cw;
                    maxLineHeight = ch;
                } else {
                    lineWidth += cw + this.tagSpacing;
                    maxLineHeight = Math.max(maxLineHeight, ch);
                }

                int cleft = params.leftMargin + l;
                int ctop = params.topMargin + t;
                child.layout(cleft, ctop, cleft + child.getMeasuredWidth(), ctop + child.getMeasuredHeight());
                l += cw + this.tagSpacing;
            }
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Starts at the spec's size and only grows when a finished row was wider than it.
        int lineWidthWithSpacing = View.MeasureSpec.getSize(widthMeasureSpec);
        int totalLineWidth = 0;
        int totalLineHeight = this.tagPadding;
        int maxLineHeight = 0;
        int childCount = this.getChildCount();

        for (int i = 0; i < childCount; ++i) {
            View child = this.getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            this.measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int childPlusMarginWidth = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            int childPlusMarginHeight = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;

            if ((totalLineWidth + childPlusMarginWidth) > lineWidthWithSpacing) {
                // totalLineWidth still holds the finished row here, before it is reset to the new
                // child.
                lineWidthWithSpacing = Math.max(lineWidthWithSpacing, totalLineWidth);
                totalLineWidth = childPlusMarginWidth;
                totalLineHeight += maxLineHeight + this.tagPadding;
                maxLineHeight = childPlusMarginHeight;
            } else {
                totalLineWidth += childPlusMarginWidth + this.tagSpacing;
                maxLineHeight = Math.max(maxLineHeight, childPlusMarginHeight);
            }
        }
        // Height is the leading tagPadding, each finished row plus tagPadding, then the last row;
        // e.g. padding 20 with rows 40 and 50 gives 20 + 60 + 50 = 130, which resolveSize then
        // fits to the spec.
        this.setMeasuredDimension(
                View.resolveSize(Math.max(lineWidthWithSpacing, totalLineWidth), widthMeasureSpec),
                View.resolveSize(totalLineHeight + maxLineHeight, heightMeasureSpec));

    }
}
