/*
 * Holds one character image with its horizontal advance and vertical offset.
 */
package unnamed;

import com.taltavik.platform.Bitmap;

final class Glyph
{

    Bitmap image;
    int advance;
    int yOffset;

}
