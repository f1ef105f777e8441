/*
 * Loads a bitmap from the given path, recording its width and a zero frame index.
 */
package unnamed;

import com.taltavik.platform.Bitmap;

public final  class SpriteImage {
	public int width, frameIndex;
	public   Bitmap image;
	
	public SpriteImage (String imgSrc) {
		image  = new Bitmap(imgSrc);
		width = image.getWidth();
		image.getHeight();
		frameIndex = 0;
	}
}
