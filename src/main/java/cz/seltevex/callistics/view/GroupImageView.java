/*
 * Draws a 256-pixel square bitmap for a group, with one cell per entry of uris. Each cell is the
 * contact's photo, or a coloured square with the initial. It then shows the bitmap and greys it
 * out through a colour filter when the group is inactive. setColored can switch the colour later
 * without redrawing, and numberOfContacts is only stored for getNumberOfContacts.
 */
package cz.seltevex.callistics.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.AttributeSet;
import android.widget.ImageView;

import cz.seltevex.callistics.util.ChartColors;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Tile image of a number group: up to four contacts side by side, each its photo or its initial
 * on a chart colour. An inactive group is drawn in grey.
 */
public class GroupImageView extends ImageView {
    /**
     * The side of the square bitmap in pixels; cells are halves or quarters of it.
     */
    private static final int SIZE = 256;
    private int numberOfContacts;

    public GroupImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param uris             contact URIs of the shown contacts (a null entry draws the initial)
     * @param names            their initials (null draws a blank cell)
     * @param active           whether the group is active
     * @param numberOfContacts all contacts of the group, shown or not
     */
    public void setData(List<Uri> uris, List<Character> names, boolean active, int numberOfContacts) throws IOException {
        this.numberOfContacts = numberOfContacts;
        // A new bitmap is built on each call, so a repeated setData replaces the previous image.
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        // The cell count follows uris. names is read at the same indexes, so it must be at least
        // as long.
        int count = uris.size();
        // With three or four entries, index i goes to column i % 2 and row i / 2, so i = 2 gives
        // Rect(0, 128, 128, 256). With three entries the bottom-right quarter stays transparent.
        for (int i = 0; i < count; i++) {
            // one contact fills the tile, two split it in halves, three or four in quarters
            Rect cell = count == 1 ? new Rect(0, 0, SIZE, SIZE)
                    : count == 2 ? new Rect(i * SIZE / 2, 0, (i + 1) * SIZE / 2, SIZE)
                    : new Rect(i % 2 * SIZE / 2, i / 2 * SIZE / 2, (i % 2 + 1) * SIZE / 2, (i / 2 + 1) * SIZE / 2);
            Bitmap photo = null;
            if (uris.get(i) != null) {
                InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(getContext().getContentResolver(), uris.get(i));
                if (in != null) {
                    // decodeStream gives null for data it cannot decode, and that cell then falls
                    // back to the coloured square below.
                    photo = BitmapFactory.decodeStream(in);
                    in.close();
                }
            }
            if (photo != null) {
                // A null source rectangle scales the whole photo into the cell, whatever its
                // aspect ratio.
                canvas.drawBitmap(photo, null, cell, paint);
            } else {
                // The colour is chosen by position and wraps round the palette, so a given slot
                // always gets the same colour.
                paint.setColor(ChartColors.chartColors[i % ChartColors.chartColors.length]);
                canvas.drawRect(cell, paint);
                if (names.get(i) != null) {
                    paint.setColor(Color.WHITE);
                    // The text is half the cell height, and the baseline is pushed down a sixth of
                    // the height to centre the letter. On a full tile the size is 128 and the
                    // baseline is at 128 + 42 = 170.
                    paint.setTextSize(cell.height() / 2);
                    canvas.drawText(String.valueOf(names.get(i)).toUpperCase(), cell.exactCenterX(), cell.exactCenterY() + cell.height() / 6, paint);
                }
            }
        }
        setImageBitmap(bitmap);
        // The filter changes how the view draws, not the bitmap itself, so setColored can undo it
        // later.
        setColored(active);
    }

    public void setColored(boolean colored) {
        if (colored) {
            clearColorFilter();
        } else {
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 turns every pixel grey while keeping its brightness and alpha.
            matrix.setSaturation(0);
            setColorFilter(new ColorMatrixColorFilter(matrix));
        }
    }

    public int getNumberOfContacts() {
        return numberOfContacts;
    }
}
