package mod.loader.arm.utility.zxing.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * The scan frame over the camera preview: four corners and a scan line moving down the frame.
 */
public class ViewfinderView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long animatorDuration = 1500;
    private int cornerColor = 0xff00ff00;
    private int cornerLength = 60;
    private int[] lineColors;
    private float[] linePercents;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimatorDuration(long duration) {
        this.animatorDuration = duration;
    }

    public void setCornerColor(int color) {
        this.cornerColor = color;
    }

    public void setCornerLength(int length) {
        this.cornerLength = length;
    }

    public void setLineColors(int[] colors) {
        this.lineColors = colors;
    }

    public void setLinePercents(float[] percents) {
        this.linePercents = percents;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = Math.min(getWidth(), getHeight()) * 2 / 3;
        int left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
        int right = left + size, bottom = top + size;
        paint.setShader(null);
        paint.setColor(cornerColor);
        int w = 8;
        canvas.drawRect(left, top, left + cornerLength, top + w, paint);
        canvas.drawRect(left, top, left + w, top + cornerLength, paint);
        canvas.drawRect(right - cornerLength, top, right, top + w, paint);
        canvas.drawRect(right - w, top, right, top + cornerLength, paint);
        canvas.drawRect(left, bottom - w, left + cornerLength, bottom, paint);
        canvas.drawRect(left, bottom - cornerLength, left + w, bottom, paint);
        canvas.drawRect(right - cornerLength, bottom - w, right, bottom, paint);
        canvas.drawRect(right - w, bottom - cornerLength, right, bottom, paint);
        if (lineColors != null && linePercents != null && size > 0) {
            float fraction = (System.currentTimeMillis() % animatorDuration) / (float) animatorDuration;
            float y = top + size * fraction;
            paint.setShader(new LinearGradient(left, y, right, y, lineColors, linePercents, Shader.TileMode.CLAMP));
            canvas.drawRect(left, y, right, y + 4, paint);
            postInvalidateDelayed(16);
        }
    }
}
