/*
 * Shows a credits screen whose rows scroll upward over a centred background and restart from the
 * bottom once scrolled away. update moves the shared scrollOffset by scrollSpeed each frame unless
 * a drag is in progress, and drag events move it by half the finger movement instead. render places
 * row i of creditTitles and row i of creditLines at the same y, so a blank entry in one array
 * leaves room for text from the other. Key 101, onBack or a tap on the enlarged back-button corner
 * return to the menu.
 */
package unnamed;

import com.taltavik.platform.Bitmap;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Graphics3D;

public final class HelpScreen extends SceneObject {

    /**
     * Y of row 0 in pixels; it starts at the screen height so the first row enters from the bottom
     * edge, and it shrinks as rows move up.
     */
    private int scrollOffset = 0;
    private int lastTouchY;
    private int scrollSpeed = 1; // Adjust speed as needed
    private boolean dragging = false;
    /**
     * Scratch y of the row being drawn, shared by both render loops.
     */
    private int rowY;
    
    private Bitmap backButton;
    private Bitmap background;
    
    private SpriteFont secondFont;
    private SpriteFont font;
 

    /**
     * Heading column drawn with font; indices pair with creditLines, and only element 0 of each
     * inner array is read.
     */
    private String[][] creditTitles = {
    	{"HIll RACING"},
    	
    	{""},
    	
    	{""},
    	
    	{""},
        {"Copyright 2015"},
        {"Example Studio"},
        {""},{""},
        {"Info and Support"},{""},
        {""},
        {""},
        {"Privacy Policy"},
        {""},
        {""},
        {"Disclaimer"},
        {""},
        {""},     
        {""},
        {""},
        {""},
        {""},
        {""},
        {""},
        {"Credits"},
        {""},
        {"Project Lead"},
        {""},
        {""},
        {"Programmer"},
        {""},{""},
        {""},
        {"Artist"},
        {""},
        {""},
        {""},
        {"Level Design"},
        {""},
        {""},
        {"Quality Assurance"},
        {""},
        {""},
        {""},
        {"Like us on Facebook"},
        {"facebook.com/ExampleStudio"},
        {""},
        {""},
        {"Thanks for playing!"},
     };
    	 
 

    /**
     * Body column drawn with secondFont at the same row positions as creditTitles.
     */
    private String[][] creditLines = {
    			{""},
    			{""},
    			{"Version 1.0.0"},
    			{""},
    			{""},
    			{""},
    			{""},
    			{""},
    			{""},
    			{"www.studio.example"},
    			{"support@studio.example"},
    			{""},
    			{""},
    			{"www.studio.example/privacy"},
    			{""},{""},
    			{"This software is provided without"},
    			{"warranty of any kind.Developer will"},
    			{"not be liable to any damages or"},
    			{"loss relating to your use of this"},
    			{"software.Visit www.studio.example"},
    			{"for more details."},
    			{""},{""},{""},{""},{""},{""},
    			{"Alex Morgan"},
    			{""},{""},
    			{"Alex Morgan"},
    			{"Jordan Lee"},
    			{""},{""},
    			{"CASEY REED"},
    			{"Taylor Brooks"},
    			{""},{""},
    			{"Sam R Porter"},
    			{""},{""},
    			{"Alex Morgan"},
    			{"Jamie Carter"},
    };

    public HelpScreen() {
        // Start from the bottom of the screen
        scrollOffset = GameController.height;
        backButton = new Bitmap("pause/back-button.png");
        background = new Bitmap("menuView/background.png");
        
        font = new SpriteFont("/images/fonts");
        secondFont = new SpriteFont("/images/fonts2");
    }

    public  void update() {
         
        if (!dragging) {
            scrollOffset -= scrollSpeed;
        }

        // Loop the credits infinitely
        if (scrollOffset <= -(((creditTitles.length+creditLines.length)<<1) / 2) * font.getLineHeight()) {
            scrollOffset = GameController.height; // Reset when scrolled out of view
        }
        
        
    }

    public  void render(Graphics g) { 
        
        //draw bg
        Bitmap.drawBitmap(g, background, 
        		GameController.width/2 - background.getWidth()/2, 
        		GameController.height/2 - background.getHeight()/2); 
        
        for (int i = 0; i < creditTitles.length; i++) {
            if (creditTitles == null) return;
             
            // Rows are 1.5 line heights apart in integer math: a line height of 10 gives 15 px, so
            // row 4 at offset 100 lands at y 160.
            rowY = (i * (font.getLineHeight()*3/2)) + scrollOffset;
            if (GameController.width < 200) {
                // Text is centred by subtracting half its measured width from the screen centre.
                font.drawText(creditTitles[i][0].toUpperCase(), g, (GameController.width / 2) - (font.measureWidth(creditTitles[i][0].toUpperCase()) / 2), rowY);
            } else {
                font.drawText(creditTitles[i][0].toUpperCase(), g, (GameController.width / 2) - (font.measureWidth(creditTitles[i][0].toUpperCase()) / 2), rowY);
            } 
        }

        for (int i = 0; i < creditLines.length; i++) {
            if (creditLines == null) return;

           rowY = (i * (font.getLineHeight()*3/2)) + scrollOffset;

            if (GameController.width < 200) { 
                secondFont.drawText(creditLines[i][0].toUpperCase(), g, (GameController.width / 2) - (secondFont.measureWidth(creditLines[i][0].toUpperCase()) / 2), rowY);
            } else {
                secondFont.drawText(creditLines[i][0].toUpperCase(), g, (GameController.width / 2) - (secondFont.measureWidth(creditLines[i][0].toUpperCase()) / 2), rowY);
            }
        }
        
        Bitmap.drawBitmap(g, backButton, 0, GameController.height-backButton.getHeight());
    }

     

    public  void keyPressed(int key) {
        if (key == 101) {
            GameManager.changeScreen(ShapeType.menu);
        }
    }

    public  void keyReleased(int key) {
    }
    
    public  void onEvent(int eventId) {
    }
    


    public  void onPause() {
    }

    public  void onResume() {
    }
    
    public  void pointerPressed(int pointerId, int x, int y) {
    	// Back button area is enlarged by half its size
    	if ((x > 0)
				&& (x < backButton.getWidth() + (50*backButton.getWidth()/100))
				&& (y > GameController.height - (backButton.getHeight() + (50*backButton.getHeight()/100)))
				&& (y < GameController.height)) 
		{
			GameManager.changeScreen(ShapeType.menu);
		}
    	
    	
        // Dragging starts on every press, including one on the back button, and it pauses
        // auto-scroll until release.
        lastTouchY = y; 
        dragging = true;
    }

    public  void pointerReleased(int pointerId, int x, int y) { 
        dragging = false; 
    }

    public  void pointerDragged(int x, int y) { 
        int deltaY = y - lastTouchY; 
        // Half the finger movement is applied with truncating division, so a 1 px move adds
        // nothing while lastTouchY still advances.
        scrollOffset += deltaY / 2; 
        lastTouchY = y; 
    }
 

	/**
	 * Drops all references; update and render dereference the fonts and arrays, so the screen must
	 * not run after this.
	 */
	public  void release() { 
		
		
		backButton = null;
	    background = null;
	    
	    backButton = null;
	    background = null;
	    
	    creditTitles = null; 
	     creditLines = null;
	     
	     secondFont = null;
	     font = null;
		
	}
	

	@Override
	public void onBack() { 
		GameManager.changeScreen(ShapeType.menu);
	}

	@Override
	public void paint2D(Graphics g2D) {
	}

	@Override
	public void paint3D(Graphics3D g3D) {
	}


}
