/*
 * Wraps an LCDUI Image and provides static drawing helpers for loading PNGs from the JAR, drawing
 * sprite frames, extracting pixels, drawing colored shapes and text, drawing ground strips and
 * rendering textured M3G meshes. The 2D helpers set the Graphics color and draw directly.
 * renderMesh instead fills the vertex, texture-coordinate, index and texture objects held in the
 * shared static renderState, so renderState and the texture of its first appearance must be set up
 * before any mesh is drawn.
 */
package com.taltavik.platform;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.TriangleStripArray;

import unnamed.CarSelectScreen;
import unnamed.MathUtil2;
import unnamed.GameController;
import unnamed.Vector2;

public final class Bitmap {
      
	public Image image;    
	private static boolean cacheEnabled = false;
	private static Bitmap cachedInstance = null;
	
	/**
	 * Shared M3G objects used by every renderMesh call; each call overwrites their contents before
	 * rendering.
	 */
	public static PlatformService renderState;
	
	public Bitmap() {
	}

	/**
	 * Turns the name into an absolute .png resource path, so "hud" loads "/hud.png"; if loading
	 * fails, an error alert is shown and image stays null.
	 */
	public Bitmap(String fileName) {
		Logger.logMessage("loading.. "+fileName);
		if (!fileName.endsWith(".png")) {
			fileName += ".png";
		}
		if (!fileName.startsWith("/")) {
			fileName = "/" + fileName;
		}
		try {
			image = Image.createImage(fileName);
		} catch (Exception e) {
			PlatformService.showErrorAlert("Error:platform:Bitmap:constructor:" + fileName + ":" + e);
		}
	}
	
	public Bitmap(Image img) {
		this.image = img;
	}
	
	public final int getWidth() {
		return image.getWidth();
	}

	public final int getHeight() {
		return image.getHeight();
	}

	public static void drawBitmap(Graphics g, Bitmap i, int x, int y) {
		g.drawImage(i.image, x, y, 0);
	}

	public static void drawFrame(Graphics g, SpriteFrame f, int x, int y) {
		String s = "334co3434pyr45454i34ght 343re344n444de443r434ed 3434id343ea3434s34";
		
		if (s.equals("A"))
		{
			return;
		}
		// Draws the frame's bitmap shifted by the frame's trimX and trimY offsets.
		g.drawImage(f.bitmap.image, x+f.trimX, y +f.trimY, 0);

	}

	/**
	 * Reads the whole image row by row into packed 0xAARRGGBB ints, one per pixel.
	 */
	private static int[] getPixels( Bitmap source)
	{
		int[] pixels = new int [source.image.getWidth()*source.image.getHeight()];
		source.image.getRGB(pixels,0,source.image.getWidth(),0,0,source.image.getWidth(),source.image.getHeight());

		return pixels;
	}

	/**
	 * Drops alpha and splits each pixel into three bytes in R, G, B order, so 0xFF336699 becomes
	 * 0x33, 0x66, 0x99; the result is three times the pixel count.
	 */
	public static byte[] getRgbBytes(Bitmap source)
	{
		int[] pixels = getPixels(source);

        byte[] rgb = new byte[pixels.length * 3];
        int index = 0;
        for(int i = 0; i < pixels.length; ++i) {
            rgb[index++] = (byte) (pixels[i] >> 16);
            rgb[index++] = (byte) (pixels[i] >> 8);
            rgb[index++] = (byte) pixels[i];
        }
        return rgb;
	}

	public static void fillRectColor(Graphics g, int x, int y, int w, int h, int r, int gColor, int b)
	{
		g.setColor(r,gColor,b);
		g.fillRect(x,y,w,h);
	}

	public static void drawText(Graphics g, String s, int x, int y, int r, int gColor, int b)
	{
		g.setColor(r,gColor,b);
		g.drawString(s, x, y, 0);
	}

	/**
	 * Copies a w by h region starting at (sX, sY) into a new image that keeps alpha; for example
	 * (10, 20, 32, 16) copies 512 pixels.
	 */
	public static final Bitmap extractSubimage(Bitmap source, int sX, int sY, int w, int h)
	{
		int[] pixels = new int [w*h];
		source.image.getRGB(pixels,0,w,sX,sY,w,h);

		if(sX+w > source.image.getWidth() || sY+h > source.image.getHeight())
			Logger.logMessage("Warning: attempting extract using ("+sX+","+sY+","+w+","+h+") when image is "+"("+source.image.getWidth()+","+source.image.getHeight()+")");

        Bitmap bmp = new Bitmap();
        bmp.image = Image.createRGBImage(pixels,w,h,true);
        return bmp;
	}
	/**
	 * Joins consecutive points with lines, then draws a closing line from the last point back to
	 * the first; nothing is drawn when numPoints is zero or less.
	 */
	public static void drawPolygonOutline( Graphics g, Vector2[] points, int numPoints, int r, int gColor, int b)
	{
		if( numPoints > 0)
		{
			for( int i = 0 ; i < numPoints - 1 ; i++ )
			{
				g.setColor( r,gColor,b);
				g.drawLine( (int)points[i].x, (int)points[i].y, (int)points[i+1].x, (int)points[i+1].y);
			}
			g.drawLine( (int)points[numPoints - 1].x, (int)points[numPoints - 1].y, (int)points[0].x, (int)points[0].y);
		}
	}
	
	/**
	 * Each segment from point i to i+1, offset by (startX, startY), gets an edge line repeated
	 * thickness times at y offsets 0 to thickness-1, so thickness 3 draws at y, y+1 and y+2.
	 */
	public static void drawTriangleStrip( Graphics g, int startX, int startY, Vector2[] points, int thickness, int numPoints, int r, int gColor, int b, int er, int eg, int eb)
	{
		if( numPoints > 0)
		{
			for( int i = 0 ; i < numPoints - 1 ; i++ )
			{
				g.setColor( r,gColor,b);					
				
				// Fill mode 1 fills the area from the segment down by GameController.height with
				// two triangles that form a quadrilateral, and the edge is then drawn on top of
				// it.
				if (CarSelectScreen.groundFillMode == 1)
				{
					g.fillTriangle ((int)points[i].x + startX, (int)points[i].y +startY, (int)points[i+1].x + startX, (int)points[i+1].y +startY, (int)points[i].x + startX, (int)points[i].y +startY + GameController.height);
					g.fillTriangle ((int)points[i+1].x + startX, (int)points[i+1].y +startY, (int)points[i+1].x + startX, (int)points[i+1].y +startY + GameController.height, (int)points[i].x + startX, (int)points[i].y +startY +GameController.height);						
				}						
				
				
				// Switches to the edge color; the fill color is set again at the top of the next
				// iteration.
				g.setColor( er,eg,eb);		
				
				
				for (int j = 0 ; j < thickness; j++)
				{
					g.drawLine( (int)points[i].x+startX, (int)points[i].y+startY+j, (int)points[i+1].x+startX, (int)points[i+1].y+startY+j);
				}
			}
		}
	}
	/**
	 * Draws a 2-pixel dot at the position plus a circle whose diameter is twice the radius,
	 * truncated, so radius 2.7 gives diameter 5, offset by 2 to center it.
	 */
	public static void drawPointMarker( Graphics g, Vector2 position, float radius, int r, int gColor, int b)
	{
		int diameter = (int)(radius*2.0f);
		g.setColor( r,gColor,b);
		g.drawArc( (int)position.x-1, (int)position.y-1, 2, 2, 0, 360 );
		g.setColor( r,gColor,b);
		g.drawArc( (int)position.x-diameter/2, (int)position.y-diameter/2, diameter, diameter, 0, 360 );
	}
	

	/**
	 * Vertices are read as triples and uvCoords as pairs. When x, y and theta are all zero, the
	 * input array is used as is. Otherwise a new array holds each point moved by (x, y), and a
	 * nonzero theta also passes the pivot (x, y), the moved point and theta to MathUtil2.rotateX
	 * and rotateY.
	 */
	public static void renderMesh(Graphics3D g3d, short[] vertices, short[] uvCoords, float x, float y, float theta, int[] indices, Bitmap bmp)
	{		
		short[] finalVertices = vertices;
		if (x != 0 || y != 0 || theta != 0)
		{
			finalVertices = new short[vertices.length];
			int j = vertices.length;
			if (theta == 0)
			{
				for (int i = 0 ; i < j; i+=3)
				{
					finalVertices[i] = (short)(vertices[i]+x);
					finalVertices[i+1] = (short)(vertices[i+1]+y);
				}
			} else {
					for (int i = 0 ; i < j; i+=3)
				{
					float x1 = vertices[i]+x;
					float y1 = vertices[i+1]+y;
					finalVertices[i] = (short)(MathUtil2.rotateX(x,y,x1,y1,theta));
					finalVertices[i+1] = (short)(MathUtil2.rotateY(x,y,x1,y1,theta));
				}
			}
		}
		
		Bitmap.renderState.positions.set(0, finalVertices.length/3, finalVertices);
		Bitmap.renderState.texCoords.set(0, uvCoords.length/2, uvCoords);
		
       														
		Bitmap.renderState.vertexBuffer.setPositions(Bitmap.renderState.positions, 1.0f, null);
		Bitmap.renderState.vertexBuffer.setTexCoords(0, Bitmap.renderState.texCoords, 0.003921569f, null);				
		Bitmap.renderState.indexBuffer = new TriangleStripArray(0,indices);
		
		// The bitmap replaces whatever texture image the first appearance held from the previous
		// call.
		Bitmap.renderState.appearances[0].getTexture(0).setImage(new Image2D(100, bmp.image));
 
		g3d.render(Bitmap.renderState.vertexBuffer, Bitmap.renderState.indexBuffer, Bitmap.renderState.appearances[0], null);	

	}

}
