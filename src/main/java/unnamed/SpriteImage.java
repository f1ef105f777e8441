/*
 * Loads a bitmap from the given path, recording its width and a zero scroll offset.
 */
package unnamed;

import com.taltavik.platform.Bitmap;

public final  class SpriteImage {
	public int width, offsetX;
	public   Bitmap image;
	
	public SpriteImage (String imgSrc) {
		image  = new Bitmap(imgSrc);
		width = image.getWidth();
		image.getHeight();
		offsetX = 0;
	}
}
