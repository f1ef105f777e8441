/*
 * Runs a four-location shop in a two-by-two grid. A tap on a locked location sets a request flag,
 * and the next update turns that flag into a confirm dialog or a not-enough-coins message. On
 * confirmation it deducts the price from GameManager.coins and writes the bought flag, selection
 * count and coin total to Preferences. Affordability is recomputed every update from fixed prices,
 * so taps are judged against the previous frame's coin total. Directional keys are routed through
 * Selector, whose cursor position is fed to the same pointer handler.
 */
package unnamed;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Logger;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Preferences;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Graphics3D;

/**
 * Location selection screen.
 * Locations are unlocked by paying coins.
 */
public final class Inventory extends SceneObject {

	private Bitmap backButton;
	private Bitmap location1Image;
	private Bitmap location2Image;
	private Bitmap location3Image;
	private Bitmap location4Image;
	private Bitmap lockIcon;

	/**
	 * Top-left corners, each centring a box the size of location1Image on a point at 25% or 75% of
	 * the width and 28% or 72% of the height; on a 240 by 320 screen with a 100 by 80 image,
	 * location1 sits at (10, 49.6).
	 */
	private Vector2 location1Position;
	private Vector2 location2Position;
	private Vector2 location3Position;
	private Vector2 location4Position;
	private Vector2 backButtonPosition;

	private SpriteFont priceFont;

	/**
	 * Static bought flags, 0 for locked and 1 for bought, shared by every instance and persisted
	 * as strings under location1bought to location4bought.
	 */
	public static short location1Bought = 0;
	public static short location2Bought = 0;
	public static short location3Bought = 0;
	public static short location4Bought = 0;

	/**
	 * Incremented on every confirmed purchase and saved as bgSelectionNo.
	 */
	public static short selectionCount = 0;

	private boolean canAffordLocation1, canAffordLocation2, canAffordLocation3, canAffordLocation4;
	/**
	 * Request flags are set by pointerPressed and consumed and cleared by the next update.
	 */
	private boolean notEnoughCoins, buyRequest1, buyRequest2, buyRequest3, buyRequest4, purchaseConfirmed;

	public Inventory() {
		priceFont = new SpriteFont("/images/level");

		backButton = new Bitmap("pause/back-button.png");

		location1Image = new Bitmap("/locations/location1.png");
		location2Image = new Bitmap("/locations/location2.png");
		location3Image = new Bitmap("/locations/location3.png");
		location4Image = new Bitmap("/locations/location4.png");
		lockIcon = new Bitmap("/locations/lock.png");

		location1Position = new Vector2(GameController.width * 0.25f - location1Image.getWidth() / 2,
				GameController.height * 0.28f - location1Image.getHeight() / 2);
		location2Position = new Vector2(GameController.width * 0.25f - location1Image.getWidth() / 2,
				GameController.height * 0.72f - location1Image.getHeight() / 2);
		location3Position = new Vector2(GameController.width * 0.75f - location1Image.getWidth() / 2,
				GameController.height * 0.28f - location1Image.getHeight() / 2);
		location4Position = new Vector2(GameController.width * 0.75f - location1Image.getWidth() / 2,
				GameController.height * 0.72f - location1Image.getHeight() / 2);
		backButtonPosition = new Vector2(0, GameController.height - backButton.getHeight());
	}

	@Override
	public void paint2D(Graphics graphics) {
	}

	@Override
	public void paint3D(Graphics3D graphics) {
	}

	public void update() {
		// Prices are 75000, 85000, 100000 and 150000 coins; each flag is true when the balance is
		// at least that amount.
		if (GameManager.coins >= 75000) {
			canAffordLocation1 = true;
		} else {
			canAffordLocation1 = false;
		}
		if (GameManager.coins >= 85000) {
			canAffordLocation2 = true;
		} else {
			canAffordLocation2 = false;
		}
		if (GameManager.coins >= 100000) {
			canAffordLocation3 = true;
		} else {
			canAffordLocation3 = false;
		}
		if (GameManager.coins >= 150000) {
			canAffordLocation4 = true;
		} else {
			canAffordLocation4 = false;
		}

		if (notEnoughCoins) {
			PlatformService.showMessage("Oops!!!", "NOT ENOUGH COINS");
			notEnoughCoins = false;
		}

		// The else-if chain handles one request per update; any other set flag waits for a later
		// frame.
		if (buyRequest1) {
			// The dialog's result decides the purchase; a refusal only clears the request below.
			purchaseConfirmed = PlatformService.showConfirm("Location Shop", "Do you want to Buy this Location?");
			if (purchaseConfirmed) {
				// Coins are deducted, the flag is set, the selection count is raised and all are
				// persisted only on confirmation.
				selectionCount++;
				Preferences.put("bgSelectionNo", selectionCount + "");
				GameManager.coins -= 75000;
				location1Bought = 1;
				Preferences.put("location1bought", location1Bought + "");
				saveCoins();
			}
			buyRequest1 = false;

		} else if (buyRequest2) {
			purchaseConfirmed = PlatformService.showConfirm("Location Shop", "Do you want to Buy this Location?");
			if (purchaseConfirmed && canAffordLocation2) {
				selectionCount++;
				Preferences.put("bgSelectionNo", selectionCount + "");
				GameManager.coins -= 85000;
				location2Bought = 1;
				Preferences.put("location2bought", location2Bought + "");
				saveCoins();
			}
			buyRequest2 = false;

		} else if (buyRequest3) {
			purchaseConfirmed = PlatformService.showConfirm("Location Shop", "Do you want to Buy this Location?");
			if (purchaseConfirmed && canAffordLocation3) {
				selectionCount++;
				Preferences.put("bgSelectionNo", selectionCount + "");
				GameManager.coins -= 100000;
				location3Bought = 1;
				Preferences.put("location3bought", location3Bought + "");
				saveCoins();
			}
			buyRequest3 = false;

		} else if (buyRequest4) {
			purchaseConfirmed = PlatformService.showConfirm("Location Shop", "Do you want to Buy this Location?");
			if (purchaseConfirmed && canAffordLocation4) {
				selectionCount++;
				Preferences.put("bgSelectionNo", selectionCount + "");
				GameManager.coins -= 150000;
				location4Bought = 1;
				Preferences.put("location4bought", location4Bought + "");
				saveCoins();
			}
			buyRequest4 = false;

		}

		Selector.update();
	}

	/**
	 * Persists the balance as a decimal string under StoredCoins.
	 */
	private static void saveCoins() {
		Preferences.put("StoredCoins", "" + GameManager.coins);
	}

	public void render(Graphics g) {
		Bitmap.fillRectColor(g, 0, 0, GameController.width, GameController.height, 0, 0, 0);

		//draw locations
		Bitmap.drawBitmap(g, location1Image, (int) location1Position.x, (int) location1Position.y);
		Bitmap.drawBitmap(g, location2Image, (int) location2Position.x, (int) location2Position.y);
		Bitmap.drawBitmap(g, location3Image, (int) location3Position.x, (int) location3Position.y);
		Bitmap.drawBitmap(g, location4Image, (int) location4Position.x, (int) location4Position.y);

		// Locked locations get the lock icon centred on the tile and the price below it, starting
		// 5 px left of the icon and 3 px under its bottom edge.
		if (location1Bought == 0) {
			Bitmap.drawBitmap(g, lockIcon,
					(int) location1Position.x + location1Image.getWidth() / 2 - lockIcon.getWidth() / 2,
					(int) location1Position.y + location1Image.getHeight() / 2 - lockIcon.getHeight() / 2);
			priceFont.drawText("75000", g,
					(int) location1Position.x + location1Image.getWidth() / 2 - lockIcon.getWidth() / 2 - 5,
					(int) location1Position.y + location1Image.getHeight() / 2 + lockIcon.getHeight() / 2 + 3);
		}
		if (location2Bought == 0) {
			Bitmap.drawBitmap(g, lockIcon,
					(int) location2Position.x + location1Image.getWidth() / 2 - lockIcon.getWidth() / 2,
					(int) location2Position.y + location1Image.getHeight() / 2 - lockIcon.getHeight() / 2);
			priceFont.drawText("85000", g,
					(int) location2Position.x + location1Image.getWidth() / 2 - lockIcon.getWidth() / 2 - 5,
					(int) location2Position.y + location1Image.getHeight() / 2 + lockIcon.getHeight() / 2 + 3);
		}
		if (location3Bought == 0) {
			Bitmap.drawBitmap(g, lockIcon,
					(int) location3Position.x + location1Image.getWidth() / 2 - lockIcon.getWidth() / 2,
					(int) location3Position.y + location1Image.getHeight() / 2 - lockIcon.getHeight() / 2);
			priceFont.drawText("100000", g,
					(int) location3Position.x + location1Image.getWidth() / 2 - lockIcon.getWidth() / 2 - 5,
					(int) location3Position.y + location1Image.getHeight() / 2 + lockIcon.getHeight() / 2 + 3);
		}
		if (location4Bought == 0) {
			Bitmap.drawBitmap(g, lockIcon,
					(int) location4Position.x + location1Image.getWidth() / 2 - lockIcon.getWidth() / 2,
					(int) location4Position.y + location1Image.getHeight() / 2 - lockIcon.getHeight() / 2);
			priceFont.drawText("150000", g,
					(int) location4Position.x + location1Image.getWidth() / 2 - lockIcon.getWidth() / 2 - 5,
					(int) location4Position.y + location1Image.getHeight() / 2 + lockIcon.getHeight() / 2 + 3);
		}

		Bitmap.drawBitmap(g, backButton, 0, GameController.height - backButton.getHeight());
		// Rendered last so the Selector overlay sits above the shop.
		Selector.render(g);
	}

	@Override
	public void keyPressed(int key_code) {
		Selector.onKeyPressed(key_code);

		// Keys 103, 102 and 108 act as a tap at Selector's current position, passing the key
		// code as the first pointer argument; key 101 leaves for the map.
		if (key_code == 103 || key_code == 102 || key_code == 108) {
			if (Selector.selectorPos != null) {
				pointerPressed(key_code, (int) Selector.selectorPos.x, (int) Selector.selectorPos.y);
			}
		} else if (key_code == 101) { 
			GameManager.changeScreen(ShapeType.levelMap); 
		}
	}

	@Override
	public void keyReleased(int key_code) {
		Selector.onKeyReleased(key_code);

		// Releases for the same keys are forwarded to pointerReleased, which does nothing on
		// this screen.
		if (key_code == 103 || key_code == 102 || key_code == 108) {
			if (Selector.selectorPos != null) {
				pointerReleased(key_code, (int) Selector.selectorPos.x, (int) Selector.selectorPos.y);
			}
		}
	}

	@Override
	public void onEvent(int eventId) {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}
 
	@Override
	public void release() {
		// Nulls bitmaps, positions and font but keeps backButtonPosition; render and pointer input
		// must not run afterwards.
		backButton = null;

		location1Image = null;
		location2Image = null;
		location3Image = null;
		location4Image = null;
		lockIcon = null;

		location1Position = null;
		location2Position = null;
		location3Position = null;
		location4Position = null;

		priceFont = null;
	}

	@Override
	public void pointerPressed(int pointerId, int x, int y) {
		// The back area extends 10 px beyond the button on each side and is tested first, so it
		// wins over any overlapping tile.
		if ((x > backButtonPosition.x - 10) && (y > backButtonPosition.y - 10) && (x < backButtonPosition.x
				+ backButton.getWidth() + 10) && (y < backButtonPosition.y + backButton.getHeight() + 10)) {
			GameManager.playClick();
			GameManager.changeScreen(ShapeType.levelMap);
		}
		
		else if (x > location1Position.x && x < location1Position.x + location1Image.getWidth() 
		&& y > location1Position.y && y < location1Position.y + location1Image.getHeight()) {
			Logger.logMessage("bg2 selected");
			if (location1Bought == 0) {
				if (canAffordLocation1) {
					buyRequest1 = true;
				} else {
					// Shown as a message on the next update.
					notEnoughCoins = true;
				}
			}
		}
		
		else if (x > location2Position.x && x < location2Position.x + location2Image.getWidth() 
		&& y > location2Position.y&& y < location2Position.y + location2Image.getHeight()) {
			Logger.logMessage("bg2 selected");
			if (location2Bought == 0) {
				if (canAffordLocation2) {
					buyRequest2 = true;
				} else {
					notEnoughCoins = true;
				}
			}
		}
		else if (x > location3Position.x && x < location3Position.x + location3Image.getWidth() 
		&& y > location3Position.y && y < location3Position.y + location3Image.getHeight()) {
			Logger.logMessage("bg3 selected");

			if (location3Bought == 0) {
				if (canAffordLocation3) {
					buyRequest3 = true;

				} else {
					notEnoughCoins = true;
				}
			}
		}
		
		else if (x > location4Position.x && x < location4Position.x + location4Image.getWidth() 
		&& y > location4Position.y && y < location4Position.y + location4Image.getHeight()) {
			Logger.logMessage("bg4 selected");
			if (location4Bought == 0) {
				if (canAffordLocation4) {
					buyRequest4 = true;
				} else {
					notEnoughCoins = true;
				}
			}
		}
	}

	@Override
	public void pointerReleased(int pointerId, int x, int y) {
	}

	@Override
	public void pointerDragged(int x, int y) {
	}

	@Override
	public void onBack() {
        // Returns to the map, as key 101 and the back button do.
        GameManager.changeScreen(ShapeType.levelMap);
	}

}
