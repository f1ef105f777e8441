/*
 * Shows a centred logo on a white background for about three seconds, then switches to the menu;
 * any key press skips the wait.
 */
package unnamed;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.SpriteFrame;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Graphics3D;

public final class LoadingScreen extends SceneObject {
	private Bitmap logo;
	private SpriteFrame[] logoFrames; 
	/**
	 * Set at construction, so the three-second wait counts from when the screen object is built,
	 * not from its first update.
	 */
	private long startTime;
	private int tick = 0;
	private int[] rgbBuffer = new int[3];
	private int[] rgbTemp = new int[3];
	private boolean firstFrameDone = false;
	public LoadingScreen() {
		logo = new Bitmap("/company_logo.png"); 
		startTime = System.currentTimeMillis();
	}

	

	public  void update() {
		 long now = System.currentTimeMillis();
		// The first update only sets the flag and returns, so even after a long load the switch
		// waits for a second update call.
		if (!firstFrameDone) {firstFrameDone = true; return;}
		 if (now - startTime > 3000) {
		        GameManager.changeScreen(ShapeType.menu);
		    }
	}

	public  void render(Graphics g) {  
			Bitmap.fillRectColor(g, 0, 0, GameController.width, GameController.height, 
					255, 255, 255);
			Bitmap.drawBitmap(g, logo, (int)(GameController.width/2 - logo.getWidth()/2),
	        		(int)(GameController.height/2 - logo.getHeight()/2));
	}

	 

	public  void keyPressed(int key) {
		GameManager.changeScreen(ShapeType.menu);
		
	}

	public  void keyReleased(int key) { 
		
	}
	
	public  void onEvent(int eventId) { 
		
	}


	public  void onPause() {
		
	}

	public  void onResume() {
		
	}

	/**
	 * Drops bitmap references; paint reads logo, so it must not run afterwards.
	 */
	public  void release() {
		logo = null;
		logoFrames = null;
	}
	
	public  void pointerPressed(int pointerId, int x, int y) {
		
	}

	public  void pointerReleased(int pointerId, int x, int y) {
		
	}

	public  void pointerDragged(int x, int y) {
		
	}

	public  void onBack() {
	}



	@Override
	public void paint2D(Graphics g2D) {
	}

	@Override
	public void paint3D(Graphics3D g3D) {
	}
}
