/*
 * Shows a two-phase pick screen: first one of the owned characters, then one of the owned
 * locations, and stores both choices in static fields before handing over to the level map. The
 * constructor picks the starting phase from the shop's ownership flags, loads every bitmap and
 * works out slot positions once from the screen size, Inventory.selectionCount and which
 * characters are owned. While drawing, render also records which layout it chose, in
 * secondSlotIsLucy and the locationChoice fields. pointerPressed reads those fields to turn a tap
 * into a selection, so it relies on render having drawn the current phase at least once. Key
 * presses become taps at the Selector's position.
 */
package unnamed;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Logger;
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Graphics3D;

public final class CharacterSelectionScreen extends SceneObject {

	//Images
	private Bitmap alexIcon;
	/**
	 * Slot 2 shows either lucyIcon or santaIcon, but pointerPressed always tests it with
	 * lucyIcon's size, so the two icons are expected to share one size.
	 */
	private Bitmap lucyIcon;
	private Bitmap santaIcon;
	
	/**
	 * location0Image fills the first slot in every branch of render that draws locations. Each
	 * locationNImage, with N from 1 to 4, stands for the location whose selectedBackground index
	 * is N.
	 */
	private Bitmap location01Image;
	private Bitmap location02Image;
	private Bitmap location03Image;
	private Bitmap location04Image;
	private Bitmap location0Image;
	
	private Bitmap locationSelectionText;
	private Bitmap playerSelectionText;
	
	private Bitmap backButton;
	
	//Positions
	private Vector2 locationPos2;
	/**
	 * Top-left corners for up to five location slots. The constructor fills only as many as
	 * Inventory.selectionCount calls for; the unused ones stay as freshly constructed vectors.
	 */
	private Vector2 locationPos3;
	private Vector2 locationPos4;
	private Vector2 locationPos5;
	private Vector2 locationPos1;
	
	/**
	 * Top-left corners of the character slots. They are assigned only when Lucy or Santa is owned.
	 * With neither owned they stay null, but phase then starts at 200 and never returns to 100, so
	 * no code reads them.
	 */
	private Vector2 playerPos1;
	private Vector2 playerPos2;
	private Vector2 playerPos3;
	
	private Vector2 backButtonPos;

	/**
	 * The current step of the screen: 100 while a character is picked, 200 while a location is
	 * picked. It only ever moves from 100 to 200, and only inside pointerPressed.
	 */
	private int phase;
	
	/**
	 * Index of the chosen location, from 0 for location0Image up to 4 for location04Image. It is
	 * static, so the value outlives this screen instance, and it is written only when a location
	 * slot is tapped.
	 */
	public static int selectedBackground;
	/**
	 * The chosen character: 1 for the first slot, 2 when Lucy's icon is tapped, 3 when Santa's is.
	 * Like selectedBackground, it is static and outlives the screen.
	 */
	public static int selectedCharacter;
	
	/**
	 * Number of character slots shown, either 3 or 2. It stays 0 when neither extra character is
	 * owned, and then no slot-2 or slot-3 branch can select anything.
	 */
	private int characterCount;
	
	/**
	 * Each field holds the code of the layout render last drew when one, two or three extra
	 * locations are owned. Each code names one combination of bought flags, which lets
	 * pointerPressed map a tapped slot back to a location. They start at 0, which matches no case,
	 * so a tap on slot 2 or later before render has drawn phase 200 selects nothing.
	 */
	private int locationChoice1;
	private int locationChoice2;
	private int locationChoice3;
	
	
	/**
	 * Set by render in phase 100 when exactly two characters are shown: true if Lucy fills slot 2,
	 * false if Santa does. pointerPressed uses it to choose 2 or 3 for a slot-2 tap. Until render
	 * has run it is false, which would choose 3.
	 */
	private boolean secondSlotIsLucy;
	
	
	
	public CharacterSelectionScreen() {
	
		
		Logger.logMessage("111111");
		
		
		// With neither Lucy nor Santa owned there is only one character, so the character phase is
		// skipped and the screen opens on location selection.
		if(PlayerShopScreen.lucyOwned == 0 && PlayerShopScreen.santaOwned == 0) {
			Logger.logMessage("33333333");
			phase = 200;
		}
		else {
			Logger.logMessage("222222222");
			phase = 100;	
		}
		
		
	
		Logger.logMessage("444444");
		
		// Every bitmap is loaded here, once. release is the only place they are dropped, and
		// nothing else in this class loads them again.
		alexIcon = new Bitmap("/playersSelection/alexIcon.png");
		lucyIcon = new Bitmap("/playersSelection/lucyIcon.png");
		santaIcon = new Bitmap("/playersSelection/santaCluseIcon.png");
		
		Logger.logMessage("5555555");
		
		location0Image	= new Bitmap("/locations/location0.png");
		location01Image = new Bitmap("/locations/location01.png");
		location02Image = new Bitmap("/locations/location02.png");
		location03Image = new Bitmap("/locations/location03.png");
		location04Image = new Bitmap("/locations/location04.png");
		
		Logger.logMessage("66666666");
		
		
		
		backButton = new Bitmap("pause/back-button.png");
		
		locationSelectionText = new Bitmap("locations/locationSelectionText.png");
		playerSelectionText = new Bitmap("playersSelection/playerSelectionText.png");
		
		Logger.logMessage("777777777");
		
		
		locationPos5 = new Vector2();
		locationPos4 = new Vector2();
		locationPos3 = new Vector2();
		locationPos1 = new Vector2();
		locationPos2 = new Vector2();
		
		
		// The back button sits at the bottom-left corner. With a screen height of 320 and a
		// 40-pixel-high button, its top is at y = 280. render draws it at the same spot, and
		// pointerPressed tests taps against this stored position.
		backButtonPos 	= new Vector2((0.0f), (GameController.height - backButton.getHeight()));
		
		
		
		
		// The layout lines up with render's drawing only when selectionCount equals the number of
		// the four location flags that are set: there are selectionCount + 1 slots, because
		// location0Image always takes slot 1. Each position centres a box the size of
		// location03Image on a fraction of the screen. For example, a 240-pixel-wide screen and an
		// 80-pixel-wide image give 240 * 0.3 - 40 = 32 for x. At 0 or below no branch runs, and
		// every slot keeps its default coordinates.
		if (Inventory.selectionCount == 1) { // two locations side by side
			locationPos1.x = GameController.width * (0.3f) - location03Image.getWidth() / 2;
			locationPos1.y = GameController.height * (0.5f) - location03Image.getHeight() / 2;
			locationPos2.x = GameController.width * (0.7f) - location03Image.getWidth() / 2;
			locationPos2.y = GameController.height * (0.5f) - location03Image.getHeight() / 2;
		} else if (Inventory.selectionCount == 2) { // one location on top, two below
			locationPos1.x = GameController.width * (0.5f) - location03Image.getWidth() / 2;
			locationPos1.y = GameController.height * (0.32f) - location03Image.getHeight() / 2;
			locationPos2.x = GameController.width * (0.25f) - location03Image.getWidth() / 2;
			locationPos2.y = GameController.height * (0.69f) - location03Image.getHeight() / 2;
			locationPos3.x = GameController.width * (0.75f) - location03Image.getWidth() / 2;
			locationPos3.y = GameController.height * (0.69f) - location03Image.getHeight() / 2;
		} else if (Inventory.selectionCount == 3) { // 2 x 2 grid
			locationPos1.x = GameController.width * (0.3f) - location03Image.getWidth() / 2;
			locationPos1.y = GameController.height * (0.3f) - location03Image.getHeight() / 2;
			locationPos2.x = GameController.width * (0.3f) - location03Image.getWidth() / 2;
			locationPos2.y = GameController.height * (0.7f) - location03Image.getHeight() / 2;
			locationPos3.x = GameController.width * (0.7f) - location03Image.getWidth() / 2;
			locationPos3.y = GameController.height * (0.3f) - location03Image.getHeight() / 2;
			locationPos4.x = GameController.width * (0.7f) - location03Image.getWidth() / 2;
			locationPos4.y = GameController.height * (0.7f) - location03Image.getHeight() / 2;
		} else if (Inventory.selectionCount >= 4) { // two on the left, one in the centre, two on the right
			locationPos1.x = GameController.width * (0.25f) - location03Image.getWidth() / 2;
			locationPos1.y = GameController.height * (0.3f) - location03Image.getHeight() / 2;
			locationPos2.x = GameController.width * (0.25f) - location03Image.getWidth() / 2;
			locationPos2.y = GameController.height * (0.7f) - location03Image.getHeight() / 2;
			locationPos3.x = GameController.width * (0.5f) - location03Image.getWidth() / 2;
			locationPos3.y = GameController.height * (0.5f) - location03Image.getHeight() / 2;
			locationPos4.x = GameController.width * (0.75f) - location03Image.getWidth() / 2;
			locationPos4.y = GameController.height * (0.3f) - location03Image.getHeight() / 2;
			locationPos5.x = GameController.width * (0.75f) - location03Image.getWidth() / 2;
			locationPos5.y = GameController.height * (0.7f) - location03Image.getHeight() / 2;
		}
		
		
		
		// Character slots are centred at mid-height on fractions of the screen width, and every
		// slot uses alexIcon's size: three slots at 15%, 50% and 85%, or two at 25% and 75%. In
		// the two-character cases playerPos3 is still created, so the slot-3 hit test in
		// pointerPressed has a non-null vector; characterCount keeps that test from selecting
		// anything.
		if(PlayerShopScreen.lucyOwned != 0 && PlayerShopScreen.santaOwned != 0) {
			
			characterCount = 3;
			
			playerPos1 = new Vector2(GameController.width * (0.15f) - alexIcon.getWidth() / 2, GameController.height * (0.5f) - alexIcon.getHeight() / 2);
			playerPos2 = new Vector2(GameController.width * (0.5f) - alexIcon.getWidth() / 2, GameController.height * (0.5f) - alexIcon.getHeight() / 2);
			playerPos3 = new Vector2(GameController.width * (0.85f) - alexIcon.getWidth() / 2, GameController.height * (0.5f) - alexIcon.getHeight() / 2);
		}
		else if(PlayerShopScreen.lucyOwned != 0 && PlayerShopScreen.santaOwned == 0) {
			
			characterCount = 2;
		
			playerPos3 = new Vector2();
			playerPos1 = new Vector2(GameController.width * (0.25f) - alexIcon.getWidth() / 2, GameController.height * (0.5f) - alexIcon.getHeight() / 2);
			playerPos2 = new Vector2(GameController.width * (0.75f) - alexIcon.getWidth() / 2, GameController.height * (0.5f) - alexIcon.getHeight() / 2);
			
		}
		else if(PlayerShopScreen.santaOwned != 0 && PlayerShopScreen.lucyOwned == 0) {
			
			characterCount = 2;
			
			playerPos3 = new Vector2();
			playerPos1 = new Vector2(GameController.width * (0.25f) - alexIcon.getWidth() / 2, GameController.height * (0.5f) - alexIcon.getHeight() / 2);
			playerPos2 = new Vector2(GameController.width * (0.75f) - alexIcon.getWidth() / 2, GameController.height * (0.5f) - alexIcon.getHeight() / 2);
		
		}
		
		
	}

	/**
	 * Only the touch selector advances each frame; every change to this screen's state happens in
	 * the input handlers.
	 */
	@Override
	public void update() {

		Selector.update(); // for touch selector
		
	}


	@Override
	public void render(Graphics g) {
		
		// The frame is drawn inside a try, so an exception thrown while drawing is printed and
		// ends the frame instead of propagating to the caller.
		try {
		
		//draw black background
		Bitmap.fillRectColor(g, 0, 0, GameController.width, GameController.height, 0, 0, 0);
		

		// Drawn at the same corner the constructor stored in backButtonPos, in both phases.
		Bitmap.drawBitmap(g, backButton, 0, GameController.height - backButton.getHeight());

		
		Bitmap.drawText(g, "debug 1", 60, 80, 255, 255, 255);
		
		// Phase 100 draws the owned characters. The branch also records secondSlotIsLucy, which
		// pointerPressed needs in the two-character case.
		if(phase == 100) {
		
		Bitmap.drawBitmap(g, playerSelectionText, (int) (GameController.width * (0.5)) - playerSelectionText.getWidth() / 2, (int) (GameController.height * (0.15)) - playerSelectionText.getHeight() / 2);
		
		
		
		// Ownership is read again every frame rather than taken from characterCount. These
		// branches mirror the constructor's three cases, and the playerPos values they use were
		// computed there for the same case.
		if(PlayerShopScreen.lucyOwned != 0 && PlayerShopScreen.santaOwned != 0) {
			
			//draw players
			Bitmap.drawBitmap(g, alexIcon, (int) playerPos1.x, (int) playerPos1.y);
			Bitmap.drawBitmap(g, lucyIcon, (int) playerPos2.x, (int) playerPos2.y);
			Bitmap.drawBitmap(g, santaIcon, (int) playerPos3.x, (int) playerPos3.y);
			
			Bitmap.drawText(g, "debug 2", 60, 80, 255, 255, 255);
			
			}
			else if(PlayerShopScreen.lucyOwned != 0) {
			
				//draw players
			Bitmap.drawBitmap(g, alexIcon, (int) playerPos1.x, (int) playerPos1.y);
			Bitmap.drawBitmap(g, lucyIcon, (int) playerPos2.x, (int) playerPos2.y);
			
			Bitmap.drawText(g, "debug 3", 60, 80, 255, 255, 255);
			
			// Recorded during drawing so that a tap on slot 2 resolves to Lucy.
			secondSlotIsLucy = true;
			}
			else if(PlayerShopScreen.santaOwned != 0) {
				//draw players
				Bitmap.drawBitmap(g, alexIcon, (int) playerPos1.x, (int) playerPos1.y);
				Bitmap.drawBitmap(g, santaIcon, (int) playerPos2.x, (int) playerPos2.y);
				
				Bitmap.drawText(g, "debug 4", 60, 80, 255, 255, 255);
				
				secondSlotIsLucy = false;
			}
		
			}
		else if(phase == 200) {
			 
			//draw location title
			Bitmap.drawBitmap(g, locationSelectionText, (int) (GameController.width * (0.5)) - locationSelectionText.getWidth() / 2, (int) (GameController.height * (0.1)) - locationSelectionText.getHeight() / 2);
								
			//draw locations
			
			//one extra location owned
			if(Inventory.location1Bought != 0 && Inventory.location2Bought == 0 && Inventory.location3Bought == 0 && Inventory.location4Bought == 0) {
				// This branch and those that follow cover each of the 15 non-empty sets of bought
				// location flags exactly once: four with one flag, six with two, four with three
				// and one with all four. With none bought, no branch matches and only the title is
				// drawn. Slot 1 always gets location0Image; the other slots get the bought images
				// in the order each branch lists.
				Bitmap.drawBitmap(g, location0Image, (int) 	locationPos1.x, (int)  locationPos1.y);
				Bitmap.drawBitmap(g, location01Image, 		(int) 	locationPos2.x, (int)  locationPos2.y);
				Bitmap.drawText(g, "debug 5", 60, 80, 255, 255, 255);
				
				// locationChoice1 records which single location is bought, 1 to 4 by its number,
				// so a slot-2 tap can be turned into that location's index.
				locationChoice1 = 1;
			}
			else if(Inventory.location2Bought != 0 && Inventory.location1Bought == 0 && Inventory.location3Bought == 0 && Inventory.location4Bought == 0) {
				Bitmap.drawBitmap(g, location0Image, (int) 	locationPos1.x, (int)  locationPos1.y);
				Bitmap.drawBitmap(g, location02Image, 		(int) 	locationPos2.x, (int)  locationPos2.y);
				Bitmap.drawText(g, "debug 6", 60, 80, 255, 255, 255);
				
				locationChoice1 = 2;
			}
			else if(Inventory.location3Bought != 0 && Inventory.location1Bought == 0 && Inventory.location2Bought == 0 && Inventory.location4Bought == 0) {
				Bitmap.drawBitmap(g, location0Image, (int) 	locationPos1.x, (int)  locationPos1.y);
				Bitmap.drawBitmap(g, location03Image, 		(int) 	locationPos2.x, (int)  locationPos2.y);
				Bitmap.drawText(g, "debug 7", 60, 80, 255, 255, 255);
				
				locationChoice1 = 3;
			}
			else if(Inventory.location4Bought != 0 && Inventory.location1Bought == 0 && Inventory.location3Bought == 0 && Inventory.location2Bought == 0) {
				Bitmap.drawBitmap(g, location0Image, (int) 	locationPos1.x, (int)  locationPos1.y);
				Bitmap.drawBitmap(g, location04Image, 		(int) 	locationPos2.x, (int)  locationPos2.y);
				Bitmap.drawText(g, "debug 8", 60, 80, 255, 255, 255);
				
				locationChoice1 = 4;
			}
			//two extra locations owned
			else if(Inventory.location1Bought != 0 && Inventory.location2Bought != 0 && Inventory.location3Bought == 0 && Inventory.location4Bought == 0) {
				Bitmap.drawBitmap(g, location0Image, (int) 	locationPos1.x, (int)  locationPos1.y);
				Bitmap.drawBitmap(g, location01Image, 		(int) 	locationPos2.x, (int)  locationPos2.y);
				Bitmap.drawBitmap(g, location02Image, 		(int) 	locationPos3.x, (int)  locationPos3.y);
				Bitmap.drawText(g, "debug 9", 60, 80, 255, 255, 255);
				
				// locationChoice2 codes the pair: 1 = {1,2}, 2 = {1,3}, 3 = {1,4}, 4 = {2,3}, 5 =
				// {3,4}, 6 = {2,4}. pointerPressed decodes slots 2 and 3 from this code, so a new
				// pair case has to be added in both places.
				locationChoice2 = 1;
			}
			else if(Inventory.location1Bought != 0 && Inventory.location3Bought != 0 && Inventory.location2Bought == 0 && Inventory.location4Bought == 0) {
				Bitmap.drawBitmap(g, location0Image, (int) 	locationPos1.x, (int)  locationPos1.y);
				Bitmap.drawBitmap(g, location01Image, 		(int) 	locationPos2.x, (int)  locationPos2.y);
				Bitmap.drawBitmap(g, location03Image, 		(int) 	locationPos3.x, (int)  locationPos3.y);
				Bitmap.drawText(g, "debug 10", 60, 80, 255, 255, 255);
				
				locationChoice2 = 2;
			}
			else if(Inventory.location1Bought != 0 && Inventory.location4Bought != 0 && Inventory.location3Bought == 0 && Inventory.location2Bought == 0) {
				Bitmap.drawBitmap(g, location0Image, (int) 	locationPos1.x, (int)  locationPos1.y);
				Bitmap.drawBitmap(g, location01Image, 		(int) 	locationPos2.x, (int)  locationPos2.y);
				Bitmap.drawBitmap(g, location04Image, 		(int) 	locationPos3.x, (int)  locationPos3.y);
				Bitmap.drawText(g, "debug 11", 60, 80, 255, 255, 255);
				
				locationChoice2 = 3;
			}
			else if(Inventory.location2Bought != 0 && Inventory.location3Bought != 0 && Inventory.location1Bought == 0 && Inventory.location4Bought == 0) {
				Bitmap.drawBitmap(g, location0Image, (int) 	locationPos1.x, (int)  locationPos1.y);
				Bitmap.drawBitmap(g, location02Image, 		(int) 	locationPos2.x, (int)  locationPos2.y);
				Bitmap.drawBitmap(g, location03Image, 		(int) 	locationPos3.x, (int)  locationPos3.y);
				Bitmap.drawText(g, "debug 12", 60, 80, 255, 255, 255);
				
				locationChoice2 = 4;
			}
			else if(Inventory.location3Bought != 0 && Inventory.location4Bought != 0 && Inventory.location2Bought == 0 && Inventory.location1Bought == 0) {
				Bitmap.drawBitmap(g, location0Image, (int) 	locationPos1.x, (int)  locationPos1.y);
				Bitmap.drawBitmap(g, location03Image, 		(int) 	locationPos2.x, (int)  locationPos2.y);
				Bitmap.drawBitmap(g, location04Image, 		(int) 	locationPos3.x, (int)  locationPos3.y);
				Bitmap.drawText(g, "debug 13", 60, 80, 255, 255, 255);
				
				locationChoice2 = 5;
			}
			else if(Inventory.location2Bought != 0 && Inventory.location4Bought != 0 && Inventory.location3Bought == 0 && Inventory.location1Bought == 0) {
				Bitmap.drawBitmap(g, location0Image, (int) 	locationPos1.x, (int)  locationPos1.y);
				Bitmap.drawBitmap(g, location02Image, 		(int) 	locationPos2.x, (int)  locationPos2.y);
				Bitmap.drawBitmap(g, location04Image, 		(int) 	locationPos3.x, (int)  locationPos3.y);
				Bitmap.drawText(g, "debug 14", 60, 80, 255, 255, 255);
				
				locationChoice2 = 6;
			}
			//three extra locations owned
			else if(Inventory.location1Bought != 0 && Inventory.location2Bought != 0 && Inventory.location3Bought != 0 && Inventory.location4Bought == 0) {
				Bitmap.drawBitmap(g, location0Image, (int) 	locationPos1.x, (int)  locationPos1.y);
				Bitmap.drawBitmap(g, location01Image, 		(int) 	locationPos2.x, (int)  locationPos2.y);
				Bitmap.drawBitmap(g, location02Image, 		(int) 	locationPos3.x, (int)  locationPos3.y);
				Bitmap.drawBitmap(g, location03Image, 		(int) 	locationPos4.x, (int)  locationPos4.y);
				Bitmap.drawText(g, "debug 15", 60, 80, 255, 255, 255);
				
				// locationChoice3 codes the triple: 1 = {1,2,3}, 2 = {1,2,4}, 3 = {2,3,4} drawn in
				// the order 4, 2, 3, and 4 = {1,3,4} drawn in the order 1, 4, 3.
				locationChoice3 = 1;
			}
			else if(Inventory.location1Bought != 0 && Inventory.location2Bought != 0 && Inventory.location4Bought != 0 && Inventory.location3Bought == 0) {
				Bitmap.drawBitmap(g, location0Image, (int) 	locationPos1.x, (int)  locationPos1.y);
				Bitmap.drawBitmap(g, location01Image, 		(int) 	locationPos2.x, (int)  locationPos2.y);
				Bitmap.drawBitmap(g, location02Image, 		(int) 	locationPos3.x, (int)  locationPos3.y);
				Bitmap.drawBitmap(g, location04Image, 		(int) 	locationPos4.x, (int)  locationPos4.y);
				Bitmap.drawText(g, "debug 16", 60, 80, 255, 255, 255);
				
				locationChoice3 = 2;
			}
			else if(Inventory.location4Bought != 0 && Inventory.location2Bought != 0 && Inventory.location3Bought != 0 && Inventory.location1Bought == 0) {
				Bitmap.drawBitmap(g, location0Image, (int) 	locationPos1.x, (int)  locationPos1.y);
				Bitmap.drawBitmap(g, location04Image, 		(int) 	locationPos2.x, (int)  locationPos2.y);
				Bitmap.drawBitmap(g, location02Image, 		(int) 	locationPos3.x, (int)  locationPos3.y);
				Bitmap.drawBitmap(g, location03Image, 		(int) 	locationPos4.x, (int)  locationPos4.y);
				Bitmap.drawText(g, "debug 17", 60, 80, 255, 255, 255);
				
				locationChoice3 = 3;
			}
			else if(Inventory.location1Bought != 0 && Inventory.location4Bought != 0 && Inventory.location3Bought != 0 && Inventory.location2Bought == 0) {
				Bitmap.drawBitmap(g, location0Image, (int) 	locationPos1.x, (int)  locationPos1.y);
				Bitmap.drawBitmap(g, location01Image, 		(int) 	locationPos2.x, (int)  locationPos2.y);
				Bitmap.drawBitmap(g, location04Image, 		(int) 	locationPos3.x, (int)  locationPos3.y);
				Bitmap.drawBitmap(g, location03Image, 		(int) 	locationPos4.x, (int)  locationPos4.y);
				Bitmap.drawText(g, "debug 18", 60, 80, 255, 255, 255);
				
				locationChoice3 = 4;
			}
			//all locations owned
			else if(Inventory.location1Bought != 0 && Inventory.location2Bought != 0 && Inventory.location3Bought != 0 && Inventory.location4Bought != 0) {
				// With all four bought, no choice code is needed, because pointerPressed maps
				// slots 2 to 5 directly to indices 1 to 4.
				Bitmap.drawBitmap(g, location0Image, (int) 	locationPos1.x, (int)  locationPos1.y);
				Bitmap.drawBitmap(g, location01Image, 		(int) 	locationPos2.x, (int)  locationPos2.y);
				Bitmap.drawBitmap(g, location02Image, 		(int) 	locationPos3.x, (int)  locationPos3.y);
				Bitmap.drawBitmap(g, location03Image, 		(int) 	locationPos4.x, (int)  locationPos4.y);
				Bitmap.drawBitmap(g, location04Image, 		(int) 	locationPos5.x, (int)  locationPos5.y);
				Bitmap.drawText(g, "debug 19", 60, 80, 255, 255, 255);
			}
		
			
			
		}
		
		
		

		//render touch pointer
		Selector.render(g);
		

			}
		 catch (Exception e) {
			e.printStackTrace();
		}

	}
	

	/**
	 * Selector sees every key first. Key codes 103, 102 and 108 act as a tap at the selector's
	 * current position, so keys and touch share the hit tests in pointerPressed; nothing happens
	 * while selectorPos is null. Key 101 goes to the menu at once, without the click sound the
	 * on-screen back button plays.
	 */
	@Override
	public void keyPressed(int key) {

		Selector.onKeyPressed(key); 
		
		if(key == 103  || key == 102 || key == 108 ) {
			if(Selector.selectorPos != null) {
				pointerPressed(key, (int) Selector.selectorPos.x, (int) Selector.selectorPos.y);
			}
		}
		
		else if(key == 101 )
		{
		
			GameManager.changeScreen(ShapeType.menu);
		}
	}


	/**
	 * Mirrors keyPressed for the same three key codes. pointerReleased is empty, so apart from
	 * Selector's own handling a release has no effect here.
	 */
	@Override
	public void keyReleased(int key) {
		
		Selector.onKeyReleased(key);

		if(key == 103  || key == 102 || key == 108 ) {
			if(Selector.selectorPos != null) {
				pointerReleased(key, (int) Selector.selectorPos.x, (int) Selector.selectorPos.y);
			}
		 }
		
		
	}
	

	/**
	 * Events are ignored by this screen.
	 */
	@Override
	public void onEvent(int event) {
	}

	/**
	 * Turns a tap into a choice by testing areas in a fixed order, and the first hit wins: the
	 * back button first, then each slot in turn. Slot boxes use strict comparisons, so a tap
	 * exactly on an edge misses. The back button's box is widened by 10 pixels on each side in
	 * phase 100 and by 5 in phase 200. With backButtonPos.y = 280, a tap at y = 271 counts in
	 * phase 100 but not in phase 200.
	 */
	@Override
	public void pointerPressed(int id, int x, int y) {
		
		if(phase ==  100) {
			if(x > backButtonPos.x -10 && y > backButtonPos.y -10 && x < backButtonPos.x + backButton.getWidth() +10 && y < backButtonPos.y +backButton.getHeight() +10) {
				GameManager.playClick();
				GameManager.changeScreen(ShapeType.menu);
			}
			else if(x > playerPos1.x && x < playerPos1.x+alexIcon.getWidth() && y > playerPos1.y && y < playerPos1.y+alexIcon.getHeight()) {
				// Slot 1 holds the first character in every layout.
				selectedCharacter = 1;
				Logger.logMessage("character 1 selected");
				
				// With no extra location bought there is nothing to choose, so the screen goes
				// straight to the level map. Otherwise it switches to phase 200, and the next
				// render draws the locations and sets the choice codes.
				if(Inventory.location1Bought == 0 && Inventory.location2Bought == 0 && Inventory.location3Bought == 0 && Inventory.location4Bought == 0) {
					Logger.logMessage("character 1 selected");
					GameManager.changeScreen(ShapeType.levelMap);
				}
				else {
					phase = 200;
				}
			}
			
			else if(x > playerPos2.x && x < playerPos2.x+lucyIcon.getWidth() && y > playerPos2.y && y < playerPos2.y+lucyIcon.getHeight()) {
				//select character 2
				
				if(characterCount == 2) {
					
					
					// Slot 2's character depends on the flag render set. With three characters,
					// Lucy always takes slot 2.
					if(secondSlotIsLucy) {
						selectedCharacter = 2;
						Logger.logMessage("character 2 selected");
						
						if(Inventory.location1Bought == 0 && Inventory.location2Bought == 0 && Inventory.location3Bought == 0 && Inventory.location4Bought == 0) {
							Logger.logMessage("character 2 selected");
							GameManager.changeScreen(ShapeType.levelMap);
						}
						else {
							phase = 200;
						}
					}
					else {
						selectedCharacter = 3;
						Logger.logMessage("character 3 selected");
						
						if(Inventory.location1Bought == 0 && Inventory.location2Bought == 0 && Inventory.location3Bought == 0 && Inventory.location4Bought == 0) {
							Logger.logMessage("character 3 selected");
							GameManager.changeScreen(ShapeType.levelMap);
						}
						else {
							phase = 200;
						}
					}
						
					
				}
				else if(characterCount == 3) {
					selectedCharacter = 2;
					Logger.logMessage("character 2 selected");
					
					if(Inventory.location1Bought == 0 && Inventory.location2Bought == 0 && Inventory.location3Bought == 0 && Inventory.location4Bought == 0) {
						Logger.logMessage("character 2 selected");
						GameManager.changeScreen(ShapeType.levelMap);
					}
					else {
						phase = 200;
					}
				}
			}
			else if(x > playerPos3.x && x < playerPos3.x+santaIcon.getWidth() && y > playerPos3.y && y < playerPos3.y+santaIcon.getHeight()) {
				//select character 3 (only when three characters are shown)
				if(characterCount == 3) {
					// Slot 3 exists only in the three-character layout. In the two-character
					// layouts playerPos3 is a default vector, and this check keeps the test from
					// selecting anything.
					selectedCharacter = 3;
					Logger.logMessage("character 3 selected");
					
					if(Inventory.location1Bought == 0 && Inventory.location2Bought == 0 && Inventory.location3Bought == 0 && Inventory.location4Bought == 0) {
						Logger.logMessage("character 3 selected");
						GameManager.changeScreen(ShapeType.levelMap);
					}
					else {
						phase = 200;
					}
				}
			}
			
		}
		
		else if(phase == 200) {
			// The same back-button test as in phase 100, but with a 5-pixel margin.
			if(x > backButtonPos.x -5 && y > backButtonPos.y -5 && x < backButtonPos.x + backButton.getWidth() +5 && y < backButtonPos.y +backButton.getHeight() +5) {
				GameManager.playClick();
				GameManager.changeScreen(ShapeType.menu);
			}
			else if(x > locationPos1.x && x < locationPos1.x+location0Image.getWidth() && y > locationPos1.y && y < locationPos1.y+location0Image.getHeight()) {
				
					
				// Slot 1 is location0Image in every layout, so each selectionCount from 1 upward
				// gives index 0. With selectionCount 0 or below nothing is selected.
				if(Inventory.selectionCount >= 4) {
					selectedBackground = 0;
					Logger.logMessage("bg1 selected");
					GameManager.changeScreen(ShapeType.levelMap);
				}
				else if(Inventory.selectionCount == 3) {
					selectedBackground = 0;
					Logger.logMessage("bg1 selected");
					GameManager.changeScreen(ShapeType.levelMap);
				}
				else if(Inventory.selectionCount == 2) {
					selectedBackground = 0;
					Logger.logMessage("bg1 selected");
					GameManager.changeScreen(ShapeType.levelMap);
				}
				else if(Inventory.selectionCount == 1) {
					selectedBackground = 0;
					Logger.logMessage("bg1 selected");
					GameManager.changeScreen(ShapeType.levelMap);
				}
			}
			
			else if(x > locationPos2.x && x < locationPos2.x+location01Image.getWidth() && y > locationPos2.y && y < locationPos2.y+location01Image.getHeight()) {
				//select background 2
				
				if(Inventory.selectionCount >= 4) {
					// With selectionCount 4 or more, the slots need no decoding: slot 2 is index
					// 1, slot 3 index 2, slot 4 index 3 and slot 5 index 4.
					selectedBackground = 1;
					Logger.logMessage("bg2 selected");
					GameManager.changeScreen(ShapeType.levelMap);
				}
				else if(Inventory.selectionCount == 3) {
					
					
					// For three extra locations, the index follows the image render drew in slot 2
					// for the current locationChoice3: location04Image for code 3, location01Image
					// for the others.
					Logger.logMessage("bgSelectionNo3");
					
					
					if(locationChoice3 == 1) {
						selectedBackground = 1;
						Logger.logMessage("bg2 selected");
						GameManager.changeScreen(ShapeType.levelMap);
					}
					else if(locationChoice3 == 2) {
						selectedBackground = 1;
						Logger.logMessage("bg2 selected");
						GameManager.changeScreen(ShapeType.levelMap);
					}
					else if(locationChoice3 == 3) {
						selectedBackground = 4;
						Logger.logMessage("bg5 selected");
						GameManager.changeScreen(ShapeType.levelMap);
					}
					else if(locationChoice3 == 4) {
						selectedBackground = 1;
						Logger.logMessage("bg2 selected");
						GameManager.changeScreen(ShapeType.levelMap);
					}
				}
				else if(Inventory.selectionCount == 2) {
					
					
					// For pairs, slot 2 holds location01Image for codes 1 to 3, location02Image
					// for codes 4 and 6, and location03Image for code 5. For example, code 5
					// ({3,4}) gives index 3.
					Logger.logMessage("bgSelectionNo2");
					
					
					if(locationChoice2 == 1) {
						selectedBackground = 1;
						Logger.logMessage("bg2 selected");
						GameManager.changeScreen(ShapeType.levelMap);
					}
					else if(locationChoice2 == 2) {
						selectedBackground = 1;
						Logger.logMessage("bg2 selected");
						GameManager.changeScreen(ShapeType.levelMap);
					}
					else if(locationChoice2 == 3) {
						selectedBackground = 1;
						Logger.logMessage("bg2 selected");
						GameManager.changeScreen(ShapeType.levelMap);
					}
					else if(locationChoice2 == 4) {
						selectedBackground = 2;
						Logger.logMessage("bg3 selected");
						GameManager.changeScreen(ShapeType.levelMap);
					}
					else if(locationChoice2 == 5) {
						selectedBackground = 3;
						Logger.logMessage("bg4 selected");
						GameManager.changeScreen(ShapeType.levelMap);
					}
					else if(locationChoice2 == 6) {
						selectedBackground = 2;
						Logger.logMessage("bg4 selected");
						GameManager.changeScreen(ShapeType.levelMap);
					}
				}
				else if(Inventory.selectionCount == 1) {
					
					Logger.logMessage("bgSelectionNo1");
					
					
					// A single extra location sits in slot 2, so its number is the index:
					// locationChoice1 = 3 gives selectedBackground = 3.
					if(locationChoice1 == 1) {
						
						selectedBackground = 1;
						Logger.logMessage("bg2 selected");
						GameManager.changeScreen(ShapeType.levelMap);
					}
					else if(locationChoice1 == 2) {
						selectedBackground = 2;
						Logger.logMessage("bg3 selected");
						GameManager.changeScreen(ShapeType.levelMap);
					}
					else if(locationChoice1 == 3) {
						selectedBackground = 3;
						Logger.logMessage("bg4 selected");
						GameManager.changeScreen(ShapeType.levelMap);
					}
					else if(locationChoice1 == 4) {
						selectedBackground = 4;
						Logger.logMessage("bg5 selected");
						GameManager.changeScreen(ShapeType.levelMap);
					}
					
				}
			
			}
			
			else if(x > locationPos3.x && x < locationPos3.x+location02Image.getWidth() && y > locationPos3.y && y < locationPos3.y+location02Image.getHeight()) {
				//select background 3
				
				

				if(Inventory.selectionCount >= 4) {
					selectedBackground = 2;
					Logger.logMessage("bg3 selected");
					GameManager.changeScreen(ShapeType.levelMap);
				}
				else if(Inventory.selectionCount == 3) {
					
					
					// Slot 3 is location02Image for triple codes 1, 2 and 3 and location04Image
					// for code 4, which gives index 2 or 4.
					if(locationChoice3 == 1) {
						selectedBackground = 2;
						Logger.logMessage("bg3 selected");
						GameManager.changeScreen(ShapeType.levelMap);
						
					}
					else if(locationChoice3 == 2) {
						selectedBackground = 2;
						Logger.logMessage("bg3 selected");
						GameManager.changeScreen(ShapeType.levelMap);
						
					}
					else if(locationChoice3 == 3) {
						selectedBackground = 2;
						Logger.logMessage("bg3 selected");
						GameManager.changeScreen(ShapeType.levelMap);
						
					}
					else if(locationChoice3 == 4) {
						selectedBackground = 4;
						Logger.logMessage("bg5 selected");
						GameManager.changeScreen(ShapeType.levelMap);
						
					}
					
					
					
				}
				else if(Inventory.selectionCount == 2) {
					
					// For pairs, slot 3 holds the higher-numbered image of the pair: code 2
					// ({1,3}) gives 3, and code 6 ({2,4}) gives 4.
					if(locationChoice2 == 1) {
						selectedBackground = 2;
						Logger.logMessage("bg3 selected");
						GameManager.changeScreen(ShapeType.levelMap);
						
					}
					else if(locationChoice2 == 2) {
						selectedBackground = 3;
						Logger.logMessage("bg4 selected");
						GameManager.changeScreen(ShapeType.levelMap);
						
					}
					else if(locationChoice2 == 3) {
						selectedBackground = 4;
						Logger.logMessage("bg5 selected");
						GameManager.changeScreen(ShapeType.levelMap);
						
					}
					else if(locationChoice2 == 4) {
						selectedBackground = 3;
						Logger.logMessage("bg4 selected");
						GameManager.changeScreen(ShapeType.levelMap);
						
					}
					else if(locationChoice2 == 5) {
						selectedBackground = 4;
						Logger.logMessage("bg5 selected");
						GameManager.changeScreen(ShapeType.levelMap);
						
					}
					else if(locationChoice2 == 6) {
						selectedBackground = 4;
						Logger.logMessage("bg5 selected");
						GameManager.changeScreen(ShapeType.levelMap);
						
					}
					
					

				}
			}
			else if(x > locationPos4.x && x < locationPos4.x+location03Image.getWidth() && y > locationPos4.y && y < locationPos4.y+location03Image.getHeight()) {
				//select background 4
				
				if(Inventory.selectionCount >= 4) {
					selectedBackground = 3;
					Logger.logMessage("bg4 selected");
					GameManager.changeScreen(ShapeType.levelMap);
				}
				else if(Inventory.selectionCount == 3) {
					
					// Slot 4 exists only with three or more extra locations. For triples it holds
					// location03Image, except code 2 ({1,2,4}), where location04Image gives index
					// 4.
					if(locationChoice3 == 1) {
						selectedBackground = 3;
						Logger.logMessage("bg4 selected");
						GameManager.changeScreen(ShapeType.levelMap);
						
					}
					else if(locationChoice3 == 2) {
						selectedBackground = 4;
						Logger.logMessage("bg5 selected");
						GameManager.changeScreen(ShapeType.levelMap);
						
					}
					else if(locationChoice3 == 3) {
						selectedBackground = 3;
						Logger.logMessage("bg4 selected");
						GameManager.changeScreen(ShapeType.levelMap);
						
					}
					else if(locationChoice3 == 4) {
						selectedBackground = 3;
						Logger.logMessage("bg4 selected");
						GameManager.changeScreen(ShapeType.levelMap);
						
					}
					
				}
			}
			
			
			else if(x > locationPos5.x && x < locationPos5.x+location04Image.getWidth() && y > locationPos5.y && y < locationPos5.y+location04Image.getHeight()) {
				//select background 5
				if(Inventory.selectionCount >= 4) {
					// Slot 5 is used only in the layout for four or more extra locations.
					selectedBackground = 4;
					Logger.logMessage("bg5 selected");
					GameManager.changeScreen(ShapeType.levelMap);
				}
			}
			
			
		}
		

		
	}

	/**
	 * Taps are handled entirely on press. Release does nothing here, including the releases that
	 * keyReleased forwards.
	 */
	@Override
	public void pointerReleased(int id, int x, int y) {
		
	}


	/**
	 * Dragging has no effect on this screen.
	 */
	@Override
	public void pointerDragged(int x, int y) {
		
	}


	/**
	 * All drawing goes through render, so both paint hooks are left empty.
	 */
	@Override
	public void paint2D(Graphics g) {
		
	}


	@Override
	public void paint3D(Graphics3D g3d) {
		
	}


	/**
	 * Goes to the menu, the same target as key 101 and the on-screen back button, but without
	 * playClick.
	 */
	@Override
	public void onBack() {
		GameManager.changeScreen(ShapeType.menu);
	}
	

	@Override
	public void onPause() {}

	@Override
	public void onResume() {}

	/**
	 * Drops every bitmap and position reference so they can be reclaimed. Only the constructor
	 * creates them.
	 */
	@Override
	public void release() {
		alexIcon = null;
		lucyIcon = null;
		santaIcon = null;
		backButton = null;
		locationSelectionText = null;
		playerSelectionText = null;
		location01Image = null;
		location02Image = null;
		location03Image = null;
		location04Image = null;
		location0Image = null;
		locationPos2 = null;
		locationPos3 = null;
		locationPos4 = null;
		locationPos5 = null;
		locationPos1 = null;
		playerPos1 = null;
		playerPos2 = null;
		playerPos3 = null;
		backButtonPos = null;
	}



}
