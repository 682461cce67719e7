package app.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.core.graphics.ColorUtils;

/**
 * Paints corner and edge shadow bands as gradients that fade from startColor to a transparent end.
 */
public class ShadowPainter {
    /**
     * These static arrays are shared by every instance and refilled on each draw call. Their
     * contents are only meaningful within a single call.
     */
    private static final int[] edgeColors = new int[3];
    private static final float[] edgePositions = {0.0f, 0.5f, 1.0f};

    private static final int[] cornerColors = new int[4];
    private static final float[] cornerPositions = {0.0f, 0.0f, 0.5f, 1.0f};

    private final Path cornerPath = new Path();
    private Paint clipPaint = new Paint();

    private final Paint shadowPaint;
    private final Paint cornerPaint;
    private final Paint edgePaint;
    private int endColor;
    private int midColor;
    private int startColor;

    /**
     * Constructor.
     *
     * <p>This is the same as calling {@code ShadowPainter(BLACK)}.
     */
    public ShadowPainter() {
        this(Color.BLACK);
    }

    /**
     * Constructor.
     *
     * @param shadowColor The color used to draw the shadow.
     */
    public ShadowPainter(int shadowColor) {
        // Must be created before setShadowColor, which writes the start color into this paint.
        shadowPaint = new Paint();
        setShadowColor(shadowColor);
        clipPaint.setColor(Color.TRANSPARENT);

        cornerPaint = new Paint(Paint.DITHER_FLAG);
        cornerPaint.setStyle(Paint.Style.FILL);
        // Copies the dither flag and fill style from cornerPaint, so it must follow the setStyle
        // call.
        edgePaint = new Paint(cornerPaint);
    }

    /**
     * Draws a corner shadow.
     *
     * @param canvas The {@link Canvas} to draw upon.
     * @param matrix The {@link Matrix} that is concatenated to the {@link Canvas} before drawing.
     * @param bounds The bounds of the corner rect.
     * @param cornerOffset The width of the shadow band around the corner.
     * @param startAngle The angle of the corner section.
     * @param sweepAngle The angle of sweep of the corner section.
     */
    public void drawCornerShadow(
            Canvas canvas,
            Matrix matrix,
            RectF bounds,
            int cornerOffset,
            float startAngle,
            float sweepAngle) {

        // A negative sweep reverses the color order. It also skips the wedge path, the clip and
        // the bounds inset, so bounds is used as given.
        final boolean drawRightCorner = sweepAngle < 0;
        Path cornerShadowPath = cornerPath;
        if (drawRightCorner) {
            cornerColors[0] = 0;
            cornerColors[1] = endColor;
            cornerColors[2] = midColor;
            cornerColors[3] = startColor;
        } else {
            cornerShadowPath.rewind();
            cornerShadowPath.moveTo(bounds.centerX(), bounds.centerY());
            cornerShadowPath.arcTo(bounds, startAngle, sweepAngle);
            cornerShadowPath.close();
            // This grows the caller's RectF in place. For example, a 20×20 rect with an offset of
            // 10 becomes 40×40, giving a radius of 20.
            bounds.inset(-cornerOffset, -cornerOffset);
            cornerColors[0] = 0;
            cornerColors[1] = startColor;
            cornerColors[2] = midColor;
            cornerColors[3] = endColor;
        }

        float cornerRadius = bounds.width() / 2f;
        // An empty or inverted rect draws nothing. The caller's bounds may already have been inset
        // by then.
        if (cornerRadius <= 0) {
            return;
        }

        // With a radius of 20 and an offset of 10 this gives 0.5, so the positions become {0, 0.5,
        // 0.75, 1}. The fade happens in the outer half of the radius.
        float innerRadiusRatio = 1f - cornerOffset / cornerRadius;

        cornerPositions[1] = innerRadiusRatio;
        cornerPositions[2] = innerRadiusRatio + ((1f - innerRadiusRatio) / 2f);

        cornerPaint.setShader(
                new RadialGradient(
                        bounds.centerX(),
                        bounds.centerY(),
                        cornerRadius,
                        cornerColors,
                        cornerPositions,
                        Shader.TileMode.CLAMP));

        // The save and restore keep the matrix and clip from leaking to later drawing on this
        // canvas.
        canvas.save();
        canvas.concat(matrix);
        if (!drawRightCorner) {
            // Divide out the corner area to make sure we draw in the right place.
            canvas.clipPath(cornerShadowPath, Region.Op.DIFFERENCE);
            // Clear the paint above the arc.
            canvas.drawPath(cornerShadowPath, clipPaint);
        }
        canvas.drawArc(bounds, startAngle, sweepAngle, true, cornerPaint);
        canvas.restore();
    }

    /**
     * Draws an edge shadow.
     *
     * @param canvas The {@link Canvas} to draw upon.
     * @param matrix The {@link Matrix} that is concatenated to the {@link Canvas} before drawing.
     * @param bounds The bounds of the edge rect.
     * @param offset The distance by which the rect is moved up and extended downwards.
     */
    public void drawEdgeShadow(Canvas canvas, Matrix matrix, RectF bounds, int offset) {
        // This also modifies the caller's RectF. The net effect moves only the top edge up by
        // offset, so top 10, bottom 20 and offset 5 gives top 5, bottom 20.
        bounds.bottom += offset;
        bounds.offset(0, -offset);
        // The gradient runs from the transparent end at the top to startColor at the bottom.
        edgeColors[0] = endColor;
        edgeColors[1] = midColor;
        edgeColors[2] = startColor;

        // Draw the rect with a gradient shader.
        edgePaint.setShader(
                new LinearGradient(
                        bounds.left,
                        bounds.top,
                        bounds.left,
                        bounds.bottom,
                        edgeColors,
                        edgePositions,
                        Shader.TileMode.CLAMP));
        canvas.save();
        canvas.concat(matrix);
        canvas.drawRect(bounds, edgePaint);
        canvas.restore();
    }

    /**
     * Gets a reference to the underlying shadow {@link Paint}.
     */
    public Paint getShadowPaint() {
        return shadowPaint;
    }

    /**
     * Sets the color of the shadow.
     *
     * @param shadowColor The shadow color.
     */
    public void setShadowColor(int shadowColor) {
        startColor = ColorUtils.setAlphaComponent(shadowColor, 68);
        midColor = ColorUtils.setAlphaComponent(shadowColor, 20);
        endColor = ColorUtils.setAlphaComponent(shadowColor, 0);
        // The plain shadow paint uses the strongest of the three colors.
        shadowPaint.setColor(startColor);
    }
}
