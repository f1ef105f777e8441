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
        String properties = ResourceLoader.readText((new StringBuffer(String.valueOf(fileName))).append(".sprites").toString());
        while((idx = properties.indexOf("<spr", idx + 1)) != -1)
            sprCount++;
        idx = properties.indexOf("scale=\"");
        int scale = 100;
        if(idx != -1)
        {
            int idx0 = idx + 7;
            scale = Integer.parseInt(properties.substring(idx0, properties.indexOf("\"", idx0 + 1)));
        }
        SpriteFrame frames[] = new SpriteFrame[sprCount];
        Bitmap atlas = new Bitmap((new StringBuffer(String.valueOf(fileName))).append(".png").toString());
        idx = 0;
        for(int i = 0; i < sprCount; i++)
        {
            frames[i] = new SpriteFrame();
            int x = properties.indexOf("x=\"", properties.indexOf("<spr", idx)) + 3;
            int idx0 = Integer.parseInt(properties.substring(x, properties.indexOf("\"", x)));
            int y = properties.indexOf("y=\"", x) + 3;
            int idx2 = Integer.parseInt(properties.substring(y, properties.indexOf("\"", y)));
            int w = properties.indexOf("w=\"", y) + 3;
            int idx4 = Integer.parseInt(properties.substring(w, properties.indexOf("\"", w)));
            int h = properties.indexOf("h=\"", w) + 3;
            int idx6 = Integer.parseInt(properties.substring(h, properties.indexOf("\"", h)));
            int xo = properties.indexOf("fx=\"", h) + 4;
            int xoe = properties.indexOf("\"", xo);
            frames[i].trimX = Integer.parseInt(properties.substring(xo, xoe));
            int yo = properties.indexOf("fy=\"", xo) + 4;
            int yoe = properties.indexOf("\"", yo);
            frames[i].trimY = Integer.parseInt(properties.substring(yo, yoe));
            int wo = properties.indexOf("fw=\"", yo) + 4;
            int woe = properties.indexOf("\"", wo);
            frames[i].trimWidth = Integer.parseInt(properties.substring(wo, woe));
            int ho = properties.indexOf("fh=\"", wo) + 4;
            int hoe = properties.indexOf("\"", ho);
            frames[i].trimHeight = Integer.parseInt(properties.substring(ho, hoe));
            frames[i].bitmap = Bitmap.extractSubimage(atlas, idx0 * scale / 100, idx2 * scale / 100, idx4 * scale / 100, idx6 * scale / 100);
            idx = properties.indexOf("<spr", hoe);
        }

        return frames;
    }

    public Bitmap bitmap;
    public int trimX;
    public int trimY;
    public int trimWidth;
    public int trimHeight;
}
