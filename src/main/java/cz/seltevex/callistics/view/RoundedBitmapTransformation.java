/*
 * Draws the source through a clamped bitmap shader into a rounded rectangle, inset by the margin,
 * on a new bitmap of the same size. It then recycles the source and returns the new bitmap, as
 * Picasso expects when the result is a different bitmap.
 */
package cz.seltevex.callistics.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that rounds the corners of an image with the given radius, leaving the
 * given margin transparent around it.
 */
public class RoundedBitmapTransformation implements Transformation {
    private final int radius;
    private final int margin;

    public RoundedBitmapTransformation(int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // The shader maps source pixels at their own coordinates, so the margin crops the image
        // edges rather than shrinking the image. With a 100×100 source and margin 4, the drawn
        // area runs from 4 to 96 in each direction.
        canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin), radius, radius, paint);

        // The source is recycled after drawing because the output replaces it, so it must not be
        // used after transform returns.
        source.recycle();
        return output;
    }

    @Override
    public String key() {
        // Picasso caches results by this key, so the key must include every parameter that changes
        // the output.
        return "rounded(radius=" + radius + ", margin=" + margin + ")";
    }
}
