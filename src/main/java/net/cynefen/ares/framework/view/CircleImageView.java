/*
 * An image view subclass with only the layout constructor, plus a static factory for a drawable
 * avatar: a filled circle in one of six colours with a white initial drawn over it.
 */
package net.cynefen.ares.framework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An avatar view; createTextDrawable makes the round text avatar of a contact.
 */
public class CircleImageView extends AppCompatImageView {

    private static final int[] COLORS = {0xFF4284D9, 0xFF43A047, 0xFFFB8C00, 0xFF8E24AA, 0xFFE53935, 0xFF00897B};

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A circle, its colour chosen by the address, with the name's first letter in white. */
    public static Drawable createTextDrawable(String email, String name) {
        // Lower-casing the address gives every case of it the same colour. The remainder of the
        // hash lies between -5 and 5, and Math.abs turns it into an index from 0 to 5: -7 % 6 = -1
        // gives index 1. An empty name gives no letter, only the circle.
        return new TextAvatar(name.isEmpty() ? "" : name.substring(0, 1).toUpperCase(),
                COLORS[Math.abs(email.toLowerCase().hashCode() % COLORS.length)]);
    }

    /** The round text avatar. */
    public static class TextAvatar extends Drawable {
        private final String letter;
        private final int color;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        TextAvatar(String letter, int color) {
            this.letter = letter;
            this.color = color;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            // The radius is half the shorter side, so the circle fits bounds that are not square:
            // 100 by 80 gives radius 40.
            float radius = Math.min(bounds.width(), bounds.height()) / 2f;
            paint.setColor(color);
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, paint);
            paint.setColor(0xFFFFFFFF);
            paint.setTextSize(radius);
            paint.setTextAlign(Paint.Align.CENTER);
            // The text size equals the radius and the baseline sits radius/3 below the centre.
            // With radius 40 that is about 13 px, which brings the letter's body to about the
            // middle.
            canvas.drawText(letter, bounds.exactCenterX(), bounds.exactCenterY() + radius / 3, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent, because everything outside the circle is left transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
