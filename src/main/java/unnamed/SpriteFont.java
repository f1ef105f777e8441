/*
 * Loads a bitmap font from a .sprites text description and a matching .png, cutting one Glyph per
 * character into a map keyed by the character. The text is parsed by string search rather than as
 * XML, reading name, x, y, w, h, fx and fy in that order. Drawing and measuring walk the text
 * character by character, using spaceWidth for characters without a glyph, and align glyphs
 * against the baseline of the "o" glyph.
 */
package unnamed;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.KeyValueStore;
import com.taltavik.platform.Logger;
import com.taltavik.platform.ResourceLoader;

import javax.microedition.lcdui.Graphics;

public final class SpriteFont
{

    /**
     * Keys are one-character strings, as built by String.valueOf(char) in measureWidth and
     * drawText.
     */
    private KeyValueStore sprites; //key - Glyph
    private int spaceWidth;
    private int lineHeight;
    private int baseline;

    public SpriteFont(String filename)
    {
        try
        {
            sprites = new KeyValueStore();
            String sprFile = ResourceLoader.readText(filename + ".sprites");

            int spriteCount = 0;

            int index = 0;
            // The loop only counts entries, so the number of parsing passes below comes from how
            // often the tag appears.
            while ((index = sprFile.indexOf("<spr", index + 1)) != -1)
            {
                spriteCount++;
            }

            Bitmap bmp = new Bitmap(filename + ".png");

            int startName = 0;

            for (int i = 0; i < spriteCount; i++)
            {
                // Searching from where the previous entry ended keeps the entries in file order.
                int indexName = sprFile.indexOf("<spr name=\"", startName);
                int valueName = indexName + "<spr name=\"".length();

                int endIndex = sprFile.indexOf("x=", valueName); // breaks when the sprite name contains x=

                // The name ends at the last quote before the x attribute, so a name that is itself
                // a quote character yields an empty substring.
                int endIndexName = sprFile.lastIndexOf('"', endIndex);
                startName = endIndexName;
                String key = sprFile.substring(valueName, endIndexName);

                if (key.equals(""))
                {
                    // An empty name is mapped back to the double-quote character.
                    key = "\"";
                }
                else if (key.equals(" "))
                {
                    // Space is not stored, so it falls back to spaceWidth; startName has already
                    // moved past the name, so the next search still advances.
                    continue;
                }

                // Each attribute is searched from the previous one, so the order x, y, w, h, fx,
                // fy must hold inside every entry.
                int indexX = sprFile.indexOf("x=\"", valueName) + "x=\"".length();
                int x = Integer.parseInt(sprFile.substring(indexX, sprFile.indexOf("\"", indexX)));
                int indexY = sprFile.indexOf("y=\"", indexX) + "y=\"".length();
                int y = Integer.parseInt(sprFile.substring(indexY, sprFile.indexOf("\"", indexY)));
                int indexW = sprFile.indexOf("w=\"", indexY) + "w=\"".length();
                int w = Integer.parseInt(sprFile.substring(indexW, sprFile.indexOf("\"", indexW)));
                int indexH = sprFile.indexOf("h=\"", indexW) + "h=\"".length();
                int h = Integer.parseInt(sprFile.substring(indexH, sprFile.indexOf("\"", indexH)));
                int indexAdv = sprFile.indexOf("fx=\"", indexH) + "fx=\"".length();
                int advance = Integer.parseInt(sprFile.substring(indexAdv, sprFile.indexOf("\"", indexAdv)));
                int indexAdvYOff = sprFile.indexOf("fy=\"", indexAdv) + "fy=\"".length();
                int indexAdvYOffE = sprFile.indexOf("\"", indexAdvYOff);
                int yOffset = Integer.parseInt(sprFile.substring(indexAdvYOff, indexAdvYOffE));

                startName = indexAdvYOffE; // for the next

                // add a new char
                // skip the zero width one
                if (w != 0 && h != 0)
                {
                    Glyph glyph = new Glyph();
                    glyph.image = Bitmap.extractSubimage(bmp, x, y, w, h);
                    glyph.advance = advance;
                    glyph.yOffset = yOffset;

                    sprites.put(key, glyph);
                }
            }
        }
        catch (Exception e)
        {
            // A parse error keeps whatever glyphs were read before it.
            Logger.logMessage("Error In MyFont " + e);
        }

        try
        {
            // The "o" glyph sets the space width, line height and baseline; if it is missing, the
            // null access throws and the digit "0" is used instead.
            spaceWidth = ((Glyph) sprites.get("o")).image.getWidth();
            lineHeight = ((Glyph) sprites.get("o")).image.getHeight();
            baseline = ((Glyph) sprites.get("o")).yOffset;
        }
        catch (Exception ex)
        {
            spaceWidth = ((Glyph) sprites.get("0")).image.getWidth();
            lineHeight = ((Glyph) sprites.get("0")).image.getHeight();
            baseline = ((Glyph) sprites.get("0")).yOffset;
        }
    }

    public final int measureWidth(String text)
    {
        int width = 0;

        for (int i = 0; i < text.length(); ++i)
        {
            Glyph glyph = (Glyph) sprites.get(String.valueOf(text.charAt(i)));

            if (glyph == null)
            {
                // Characters without a glyph count as one space width, so "a b" measures as
                // advance(a) + spaceWidth + advance(b).
                width += spaceWidth;
            }
            else
            {
                width += glyph.advance;
            }
        }

        return width;
    }

    public final int getLineHeight()
    {
        return lineHeight;
    }

    public final void drawText(String text, Graphics g, int x, int y)
    {
        Glyph[] glyphs = new Glyph[text.length()];

        for (int i = 0; i < text.length(); ++i)
        {
            // Glyphs are looked up before drawing, so the loop below only handles nulls and
            // positions.
            glyphs[i] = (Glyph) sprites.get(String.valueOf(text.charAt(i)));
        }

        // draw each character one by one
        int start = 0;
        for (int i = 0; i < glyphs.length; ++i)
        {

            if (glyphs[i] == null)
            {
                start += spaceWidth;
            }
            else
            {
                // Subtracting the baseline places each glyph relative to "o": with baseline 3 and
                // a yOffset of 1, the glyph is drawn 2 pixels above y.
                Bitmap.drawBitmap(g, glyphs[i].image, x + start, y + glyphs[i].yOffset - baseline);
                // The pen moves by the advance rather than the image width, which allows
                // kerning-like spacing.
                start += glyphs[i].advance;
            }
        }
    }

}
