/*
 * Holds one sprite cut from a texture atlas, together with the trim values read next to it.
 * loadSprites reads "<name>.sprites" through ResourceLoader and "<name>.png" through Bitmap, and
 * returns the frames in the order their tags appear in the file.
 */
package com.taltavik.platform;

public final class SpriteFrame
{
    public SpriteFrame()
    {
    }

    // Reads the sprite rectangles and trim data from the .sprites file and cuts each sprite out of the .png atlas.
    public static final SpriteFrame[] loadSprites(String fileName)
    {
        int sprCount = 0;
        int idx = 0;
        String spritesText = ResourceLoader.readText((new StringBuffer(String.valueOf(fileName))).append(".sprites").toString());
        // Counts "<spr" tags to size the array before any parsing starts.
        while((idx = spritesText.indexOf("<spr", idx + 1)) != -1)
            sprCount++;
        // Only the first scale attribute is read, and it is a percentage applied to atlas
        // coordinates; without one, 100 leaves them as they are.
        idx = spritesText.indexOf("scale=\"");
        int scale = 100;
        if(idx != -1)
        {
            int start = idx + 7;
            scale = Integer.parseInt(spritesText.substring(start, spritesText.indexOf("\"", start + 1)));
        }
        SpriteFrame frames[] = new SpriteFrame[sprCount];
        Bitmap atlas = new Bitmap((new StringBuffer(String.valueOf(fileName))).append(".png").toString());
        idx = 0;
        for(int i = 0; i < sprCount; i++)
        {
            frames[i] = new SpriteFrame();
            // Each attribute is searched from the position of the one before it, so inside a tag
            // the attributes must appear in the order x, y, w, h, fx, fy, fw, fh. The search for x
            // starts at the current "<spr" tag.
            int xAt = spritesText.indexOf("x=\"", spritesText.indexOf("<spr", idx)) + 3;
            int x = Integer.parseInt(spritesText.substring(xAt, spritesText.indexOf("\"", xAt)));
            int yAt = spritesText.indexOf("y=\"", xAt) + 3;
            int y = Integer.parseInt(spritesText.substring(yAt, spritesText.indexOf("\"", yAt)));
            int wAt = spritesText.indexOf("w=\"", yAt) + 3;
            int width = Integer.parseInt(spritesText.substring(wAt, spritesText.indexOf("\"", wAt)));
            int hAt = spritesText.indexOf("h=\"", wAt) + 3;
            int height = Integer.parseInt(spritesText.substring(hAt, spritesText.indexOf("\"", hAt)));
            int xo = spritesText.indexOf("fx=\"", hAt) + 4;
            int xoe = spritesText.indexOf("\"", xo);
            // Trim values are stored as written and are not scaled.
            frames[i].trimX = Integer.parseInt(spritesText.substring(xo, xoe));
            int yo = spritesText.indexOf("fy=\"", xo) + 4;
            int yoe = spritesText.indexOf("\"", yo);
            frames[i].trimY = Integer.parseInt(spritesText.substring(yo, yoe));
            int wo = spritesText.indexOf("fw=\"", yo) + 4;
            int woe = spritesText.indexOf("\"", wo);
            frames[i].trimWidth = Integer.parseInt(spritesText.substring(wo, woe));
            int ho = spritesText.indexOf("fh=\"", wo) + 4;
            int hoe = spritesText.indexOf("\"", ho);
            frames[i].trimHeight = Integer.parseInt(spritesText.substring(ho, hoe));
            // The rectangle is scaled with integer division: with scale 50, x=41 becomes 20 and
            // w=30 becomes 15.
            frames[i].bitmap = Bitmap.extractSubimage(atlas, x * scale / 100, y * scale / 100, width * scale / 100, height * scale / 100);
            // Moves to the next tag after the fh value, so the next pass starts its search there.
            idx = spritesText.indexOf("<spr", hoe);
        }

        return frames;
    }

    public Bitmap bitmap;
    public int trimX;
    public int trimY;
    public int trimWidth;
    public int trimHeight;
}
