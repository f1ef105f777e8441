/*
 * Runs the vehicle upgrade screen: it draws five upgrade icons with their level and next cost,
 * turns a tap on an icon into a pending purchase code, and completes that purchase in
 * update. The constructor loads all bitmaps, lays the icons out in one row, and reloads
 * each upgrade level from Preferences. pointerPressed only records which upgrade was chosen in
 * pendingAction; update later reads that code, asks for confirmation, checks coins,
 * updates the shared GameManager price and value fields, saves them, and resets the code to 116.
 * Levels are static, so every instance shares them, and each new instance overwrites them from
 * storage.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Graphics3D;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Logger;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Preferences;

public final class UpgradeMenu extends SceneObject {
	private Bitmap backButton;
	private Bitmap background;
	private Bitmap engineImage;
	private Bitmap suspensionImage;
	private Bitmap tyreGripImage;
	private Bitmap airDynamicsImage;
	private Bitmap breakPowerImage;

	private Bitmap engineLabel;
	private Bitmap suspensionLabel;
	private Bitmap tyreGripLabel;
	private Bitmap airDynamicsLabel;
	private Bitmap breakPowerLabel;
	private Bitmap grayBox;
	private Bitmap upgradesTitle;

	private Vector2 backButtonPos;
	private Vector2 enginePos;
	private Vector2 tyreGripPos;
	private Vector2 airDynamicsPos;
	private Vector2 breakPowerPos;
	private Vector2 suspensionPos;
	/**
	 * Horizontal pixel gap between neighbouring icons; it is read only in the constructor, so
	 * changing it later does not move anything.
	 */
	private int itemGap = 15;

	/**
	 * Each confirm flag holds the answer to the last dialog for its upgrade, and canAfford is set
	 * just before checkCoins reads it.
	 */
	private boolean engineConfirm, airDynamicsConfirm, breakPowerConfirm, tyreGripConfirm, suspensionConfirm, canAfford;
	// 111-115 select an upgrade to offer, 116 means nothing is pending
	private int pendingAction;

	/**
	 * Upgrade levels run from 0 to 10; update refuses a purchase at 10 and render hides
	 * the cost at 10.
	 */
	private static int engineLevel, breakPowerLevel, suspensionLevel, tyreGripLevel, airDynamicsLevel;

	private SpriteFont levelFont = new SpriteFont("/images/mygrade");

	public UpgradeMenu() {
		backButton = new Bitmap("pause/back-button.png");
		background = new Bitmap("menuView/background.png");
		engineImage = new Bitmap("menuView/engine.png");
		suspensionImage = new Bitmap("menuView/suspension.png");
		tyreGripImage = new Bitmap("menuView/tyregrip.png");
		airDynamicsImage = new Bitmap("menuView/airdynamics.png");
		breakPowerImage = new Bitmap("menuView/breakpower.png");
		grayBox = new Bitmap("menuView/gray-box.png");
		upgradesTitle = new Bitmap("menuView/upgrades-text.png");
		engineLabel = new Bitmap("menuView/engine-text.png");
		suspensionLabel = new Bitmap("menuView/suspension-text.png");
		tyreGripLabel = new Bitmap("menuView/tyreGrip-text.png");
		airDynamicsLabel = new Bitmap("menuView/airdynamics-text.png");
		breakPowerLabel = new Bitmap("menuView/breakpower-text.png");

		// Every slot after the engine starts one tyreGripImage width plus itemGap to the right of
		// the last, giving the order engine, suspension, air dynamics, break power, tyre grip. For
		// example, with screenWidth 480 and an icon 60 wide, engine x is 480*0.13-30 = 32.4,
		// suspension 107.4, air dynamics 182.4. All icons share one y, centred at 45% of the
		// screen height.
		enginePos = new Vector2(GameController.width * .13f - tyreGripImage.getWidth() / 2, GameController.height * .45f - engineImage.getHeight() / 2);
		suspensionPos = new Vector2(enginePos.x + tyreGripImage.getWidth() + itemGap, GameController.height * .45f - engineImage.getHeight() / 2);
		airDynamicsPos = new Vector2(suspensionPos.x + tyreGripImage.getWidth() + itemGap, GameController.height * .45f - engineImage.getHeight() / 2);
		breakPowerPos = new Vector2(airDynamicsPos.x + tyreGripImage.getWidth() + itemGap, GameController.height * .45f - engineImage.getHeight() / 2);
		tyreGripPos = new Vector2(breakPowerPos.x + tyreGripImage.getWidth() + itemGap, GameController.height * .45f - engineImage.getHeight() / 2);
		// Bottom-left corner, the same place render draws the back button, so the hit test in
		// pointerPressed matches the picture.
		backButtonPos = new Vector2(0, GameController.height - backButton.getHeight());

		// engine
		String savedEngineLevel = Preferences.get("enginePowerVersionNo");
		if (savedEngineLevel != null) {
			engineLevel = Integer.parseInt(savedEngineLevel);
		} else {
			engineLevel = 0;
		}
		// breakPower
		String savedBreakPowerLevel = Preferences.get("breakPowerVersionNo");
		if (savedBreakPowerLevel != null) {
			breakPowerLevel = Integer.parseInt(savedBreakPowerLevel);
		} else {
			breakPowerLevel = 0;
		}
		// suspensionPower
		String savedSuspensionLevel = Preferences.get("suspensionPowerVersionNo");
		if (savedSuspensionLevel != null) {
			suspensionLevel = Integer.parseInt(savedSuspensionLevel);
		} else {
			suspensionLevel = 0;
		}
		// tyrePower
		String savedTyreGripLevel = Preferences.get("tyrePowerVersionNo");
		if (savedTyreGripLevel != null) {
			tyreGripLevel = Integer.parseInt(savedTyreGripLevel);
		} else {
			tyreGripLevel = 0;
		}
		// airDynamics
		String savedAirDynamicsLevel = Preferences.get("airPowerVersionNo");
		if (savedAirDynamicsLevel != null) {
			airDynamicsLevel = Integer.parseInt(savedAirDynamicsLevel);
		} else {
			airDynamicsLevel = 0;
		}
	}

	public final void onBack() {
		GameManager.changeScreen(ShapeType.menu);
	}

	public final void onPause() {
	}

	@Override
	public void update() {
		// Moves the keypad cursor first, as the other screens' update does.
		Selector.update();
		try {
			if (pendingAction == 111) {
				// At the cap the method returns without touching pendingAction, so the code stays
				// 111 and every later call returns here again until another tap changes it.
				if (engineLevel >= 10) {
					return;
				}
				// The dialog always appears before the coin check, so a player who cannot afford
				// the upgrade still sees the prompt and then the checkCoins alert.
				engineConfirm = PlatformService.showConfirm("Upgrade Engine?", "It increases the overall maximum speed of the vehicle.  " + "Cost:" + GameManager.enginePowerPrice);
				if (GameManager.coins >= GameManager.enginePowerPrice) {
					canAfford = true;
				} else {
					canAfford = false;

				}
				checkCoins();
				// Example: with 2500 coins and enginePowerPrice 1000, coins drop to 1500, enginePowerValue
				// rises by 150, and the next cost becomes 2300. Value, cost, level and coins are
				// all written to Preferences so the purchase survives a restart.
				if (canAfford && engineConfirm) {
					GameManager.coins = GameManager.coins - GameManager.enginePowerPrice;
					GameManager.enginePowerValue += 150;
					GameManager.enginePowerPrice = GameManager.enginePowerPrice + 1300;
					engineLevel++;

					Preferences.put("valueOfEnginePower", GameManager.enginePowerValue + "");
					Preferences.put("enginePower", GameManager.enginePowerPrice + "");
					Preferences.put("enginePowerVersionNo", engineLevel + "");
					saveCoins();
					// Clearing the flag lets the next check set pendingAction to 116, so one tap
					// buys at most one level.
					engineConfirm = false;
				}
				// Every path after the dialog ends with the code at 116: declined or bought
				// reaches this line, and confirmed but unaffordable was already reset by
				// checkCoins.
				if (!engineConfirm) {
					pendingAction = 116;
				}
			} else if (pendingAction == 112) {
				// Break power follows the same steps as the engine, with cost rising by 2900 and
				// the value by 1 per level.
				if (breakPowerLevel >= 10) {
					return;
				}
				breakPowerConfirm = PlatformService.showConfirm("Upgrade Break",
						"Break Power slows down  or stops  a moving Car and also helps to reverse car " + "Cost:" + GameManager.breakPowerPrice);
				if (GameManager.coins >= GameManager.breakPowerPrice) {
					canAfford = true;
				} else {
					canAfford = false;
				}
				checkCoins();
				if (canAfford && breakPowerConfirm) {
					GameManager.coins = GameManager.coins - GameManager.breakPowerPrice;
					GameManager.breakPowerValue += 1;
					GameManager.breakPowerPrice = GameManager.breakPowerPrice + 2900;
					breakPowerLevel++;

					Preferences.put("valueOfBreakPower", GameManager.breakPowerValue + "");
					Preferences.put("breakPower", GameManager.breakPowerPrice + "");
					Preferences.put("breakPowerVersionNo", breakPowerLevel + "");
					saveCoins();
					breakPowerConfirm = false;
				}
				if (!breakPowerConfirm) {
					pendingAction = 116;
				}
			} else if (pendingAction == 113) {
				if (suspensionLevel >= 10) {
					return;
				}
				// Suspension's cost rises by 1200 per level.
				suspensionConfirm = PlatformService.showConfirm("Upgrade Suspension?", "It prevents unwanted bounciness of the vehicle.  " + "Cost:" + GameManager.suspensionPowerPrice);
				if (GameManager.coins >= GameManager.suspensionPowerPrice) {
					canAfford = true;
				} else {
					canAfford = false;
				}
				checkCoins();
				if (canAfford && suspensionConfirm) {
					GameManager.coins = GameManager.coins - GameManager.suspensionPowerPrice;
					// The suspension value falls by 0.05 per level, so ten levels lower it by 0.5
					// in total.
					GameManager.suspensionPowerValue -= 0.05;
					GameManager.suspensionPowerPrice = GameManager.suspensionPowerPrice + 1200;
					suspensionLevel++;

					Preferences.put("valueOfSuspensionPower", GameManager.suspensionPowerValue + "");
					Preferences.put("suspensionPower", GameManager.suspensionPowerPrice + "");
					Preferences.put("suspensionPowerVersionNo", suspensionLevel + "");
					saveCoins();
					suspensionConfirm = false;
				}
				if (!suspensionConfirm) {
					pendingAction = 116;
				}
			} else if (pendingAction == 114) {
				if (tyreGripLevel >= 10) {
					return;
				}
				tyreGripConfirm = PlatformService.showConfirm("Upgrade Tyre grip?", "it increase the grip ability of vehicle for better balace.  " + "Cost:" + GameManager.tyrePowerPrice);
				if (GameManager.coins >= GameManager.tyrePowerPrice) {
					canAfford = true;
				} else {
					canAfford = false;
				}
				checkCoins();
				// Tyre grip adds 5 to its value and 1500 to its cost for each level bought.
				if (canAfford && tyreGripConfirm) {
					GameManager.coins = GameManager.coins - GameManager.tyrePowerPrice;
					GameManager.tyrePowerValue += 5;
					GameManager.tyrePowerPrice = GameManager.tyrePowerPrice + 1500;
					tyreGripLevel++;

					Preferences.put("valueOfTyrePower", GameManager.tyrePowerValue + "");
					Preferences.put("tyrePower", GameManager.tyrePowerPrice + "");
					Preferences.put("tyrePowerVersionNo", tyreGripLevel + "");
					saveCoins();
					tyreGripConfirm = false;
				}
				if (!tyreGripConfirm) {
					pendingAction = 116;
				}
			} else if (pendingAction == 115) {
				if (airDynamicsLevel >= 10) {
					return;
				}
				airDynamicsConfirm = PlatformService.showConfirm("Upgrade Air Dynamics?",
						"It enhances the ability of balance)" + "(Makes the vehicle easier to control while in Air. " + "Cost:" + GameManager.airPowerPrice);
				if (GameManager.coins >= GameManager.airPowerPrice) {
					canAfford = true;
				} else {
					canAfford = false;
				}
				checkCoins();
				if (canAfford && airDynamicsConfirm) {
					GameManager.coins = GameManager.coins - GameManager.airPowerPrice;
					// The air dynamics value falls by 0.2 per level, so ten levels lower it by
					// 2.0, and the cost rises by 2100 per level.
					GameManager.airPowerValue -= 0.2;
					GameManager.airPowerPrice = GameManager.airPowerPrice + 2100;
					airDynamicsLevel++;

					Preferences.put("valueOfAirPower", GameManager.airPowerValue + "");
					Preferences.put("airPower", GameManager.airPowerPrice + "");
					Preferences.put("airPowerVersionNo", airDynamicsLevel + "");
					saveCoins();
					airDynamicsConfirm = false;
				}
				if (!airDynamicsConfirm) {
					pendingAction = 116;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Coins are stored as their decimal string under one key, and each successful purchase
	 * rewrites it after the deduction.
	 */
	private static void saveCoins() {
		Preferences.put("StoredCoins", GameManager.coins + "");
	}

	/**
	 * Shows the shortage alert and cancels the pending purchase; it runs whatever the player
	 * answered, so a decline with too few coins still shows the alert.
	 */
	private void checkCoins() {
		if (!canAfford) {
			PlatformService.showMessage("Oops!!!", "NOT ENOUGH COINS");
			pendingAction = 116;
		}
	}

	@Override
	public void render(Graphics g) {
		// Drawing order sets the layers: centred background, back button, gray box at half height,
		// title at 10% height, then icons, then text on top.
		Bitmap.drawBitmap(g, background, GameController.width / 2 - background.getWidth() / 2, GameController.height / 2 - background.getHeight() / 2);
		Bitmap.drawBitmap(g, backButton, 0, GameController.height - backButton.getHeight());
		Bitmap.drawBitmap(g, grayBox, GameController.width / 2 - grayBox.getWidth() / 2, (int) (GameController.height * .50f) - grayBox.getHeight() / 2);
		Bitmap.drawBitmap(g, upgradesTitle, GameController.width / 2 - upgradesTitle.getWidth() / 2, (int) (GameController.height * .10f) - upgradesTitle.getHeight() / 2);
		Bitmap.drawBitmap(g, engineImage, (int) enginePos.x, (int) enginePos.y);
		Bitmap.drawBitmap(g, tyreGripImage, (int) tyreGripPos.x, (int) tyreGripPos.y);
		Bitmap.drawBitmap(g, airDynamicsImage, (int) airDynamicsPos.x, (int) airDynamicsPos.y);
		Bitmap.drawBitmap(g, breakPowerImage, (int) breakPowerPos.x, (int) breakPowerPos.y);
		Bitmap.drawBitmap(g, suspensionImage, (int) suspensionPos.x, (int) suspensionPos.y);
		// Each label is centred over its icon's midpoint and placed 15 pixels above the icon's top
		// edge.
		Bitmap.drawBitmap(g, engineLabel, (int) enginePos.x + engineImage.getWidth() / 2 - engineLabel.getWidth() / 2, (int) enginePos.y - 15);
		Bitmap.drawBitmap(g, tyreGripLabel, (int) tyreGripPos.x + tyreGripImage.getWidth() / 2 - tyreGripLabel.getWidth() / 2, (int) tyreGripPos.y - 15);
		Bitmap.drawBitmap(g, airDynamicsLabel, (int) airDynamicsPos.x + airDynamicsImage.getWidth() / 2 - airDynamicsLabel.getWidth() / 2, (int) airDynamicsPos.y - 15);
		Bitmap.drawBitmap(g, breakPowerLabel, (int) breakPowerPos.x + breakPowerImage.getWidth() / 2 - breakPowerLabel.getWidth() / 2, (int) breakPowerPos.y - 15);
		Bitmap.drawBitmap(g, suspensionLabel, (int) suspensionPos.x + suspensionImage.getWidth() / 2 - suspensionLabel.getWidth() / 2, (int) suspensionPos.y - 15);

		// Level text sits 10 pixels below the icons; because every icon shares one y, enginePos.y
		// serves as the baseline for all five.
		levelFont.drawText("Level:" + engineLevel + "/10", g, (int) enginePos.x, (int) enginePos.y + engineImage.getHeight() + 10);

		levelFont.drawText("Level:" + tyreGripLevel + "/10", g, (int) tyreGripPos.x, (int) enginePos.y + engineImage.getHeight() + 10);
		levelFont.drawText("Level:" + airDynamicsLevel + "/10", g, (int) airDynamicsPos.x, (int) enginePos.y + engineImage.getHeight() + 10);
		levelFont.drawText("Level:" + breakPowerLevel + "/10", g, (int) breakPowerPos.x, (int) enginePos.y + engineImage.getHeight() + 10);
		levelFont.drawText("Level:" + suspensionLevel + "/10", g, (int) suspensionPos.x, (int) enginePos.y + engineImage.getHeight() + 10);

		// Costs go 25 pixels below the icons, 15 below the level text, and are left out once an
		// upgrade reaches level 10.
		if (suspensionLevel < 10) {
			levelFont.drawText(GameManager.suspensionPowerPrice + "", g, (int) suspensionPos.x + 5, (int) enginePos.y + engineImage.getHeight() + 25);
		}
		if (engineLevel < 10) {
			levelFont.drawText(GameManager.enginePowerPrice + "", g, (int) enginePos.x + 5, (int) enginePos.y + engineImage.getHeight() + 25);
		}
		if (breakPowerLevel < 10) {
			levelFont.drawText(GameManager.breakPowerPrice + "", g, (int) breakPowerPos.x + 5, (int) enginePos.y + engineImage.getHeight() + 25);
		}
		if (airDynamicsLevel < 10) {
			levelFont.drawText(GameManager.airPowerPrice + "", g, (int) airDynamicsPos.x + 5, (int) enginePos.y + engineImage.getHeight() + 25);
		}
		if (tyreGripLevel < 10) {
			levelFont.drawText(GameManager.tyrePowerPrice + "", g, (int) tyreGripPos.x + 5, (int) enginePos.y + engineImage.getHeight() + 25);
		}
		// The input overlay is drawn last so it sits above the menu.
		Selector.render(g);
	}

	@Override
	public void paint2D(Graphics g) {
	}

	public void paint3D(Graphics3D g) {
	}

	public final void onEvent(int eventId) {
	}

	public final void keyPressed(int keyCode) {

		Selector.onKeyPressed(keyCode);
		// These key codes act as a tap at the current pointer position, but only while a pointer
		// exists, so the usual hit tests run for key presses too.
		if ((keyCode == 103 || keyCode == 102 || keyCode == 108) && (Selector.selectorPos != null)) {
			pointerPressed(keyCode, (int) Selector.selectorPos.x, (int) Selector.selectorPos.y);
		}
		// This key code leaves for the main menu without calling GameManager.playClick,
		// unlike the on-screen back button.
		if (keyCode == 101) {
			GameManager.changeScreen(ShapeType.menu);
		}
	}

	public final void keyReleased(int keyCode) {
		Selector.onKeyReleased(keyCode);
		// On release the same keys are passed to pointerReleased, which does nothing in this
		// class.
		if ((keyCode == 103 || keyCode == 102 || keyCode == 108) && (Selector.selectorPos != null)) {
			pointerReleased(keyCode, (int) Selector.selectorPos.x, (int) Selector.selectorPos.y);
		}
	}

	public final void pointerPressed(int pointerId, int x, final int y) {
		// The back button's hit box is 10 pixels larger than the image on every side, and it is
		// tested first, so it wins over any icon it overlaps.
		if (x > backButtonPos.x - 10 && y > backButtonPos.y - 10 && x < backButtonPos.x + backButton.getWidth() + 10 && y < backButtonPos.y + backButton.getHeight() + 10) {
			GameManager.playClick();
			GameManager.changeScreen(ShapeType.menu);
			return;
		}
		try {
			// Icon hits use inclusive bounds and are tested in the order engine, air dynamics,
			// break power, tyre grip, suspension; the first match sets the code and returns. No
			// coins change here, and the purchase happens when update next runs.
			if (x >= enginePos.x && x <= enginePos.x + engineImage.getWidth() && y >= enginePos.y && y <= enginePos.y + engineImage.getHeight()) {
				GameManager.playClick();
				Logger.logMessage("engine pressed");
				pendingAction = 111;
				return;
			}
			if (x >= airDynamicsPos.x && x <= airDynamicsPos.x + airDynamicsImage.getWidth() && y >= airDynamicsPos.y && y <= airDynamicsPos.y + airDynamicsImage.getHeight()) {
				GameManager.playClick();
				Logger.logMessage("airDynamics pressed");
				pendingAction = 115;
				return;
			}
			if (x >= breakPowerPos.x && x <= breakPowerPos.x + breakPowerImage.getWidth() && y >= breakPowerPos.y && y <= breakPowerPos.y + breakPowerImage.getHeight()) {
				GameManager.playClick();
				Logger.logMessage("breakPower pressed");
				pendingAction = 112;
				return;
			}
			if (x >= tyreGripPos.x && x <= tyreGripPos.x + tyreGripImage.getWidth() && y >= tyreGripPos.y && y <= tyreGripPos.y + tyreGripImage.getHeight()) {
				GameManager.playClick();
				Logger.logMessage("tyre pressed");
				pendingAction = 114;
				return;
			}
			if (x >= suspensionPos.x && x <= suspensionPos.x + suspensionImage.getWidth() && y >= suspensionPos.y && y <= suspensionPos.y + suspensionImage.getHeight()) {
				GameManager.playClick();
				Logger.logMessage("suspension pressed");
				pendingAction = 113;
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void pointerReleased(int pointerId, int x, int y) {
	}

	public final void pointerDragged(int x, int y) {
	}

	public final void onResume() {
	}

	/**
	 * Drops every bitmap, position and the font; after this, render or pointerPressed would
	 * throw NullPointerException, so the screen must not be used again. The static levels are
	 * kept.
	 */
	public final void release() {
		backButton = null;
		background = null;
		backButton = null;
		background = null;
		engineImage = null;
		suspensionImage = null;
		tyreGripImage = null;
		airDynamicsImage = null;
		breakPowerImage = null;
		grayBox = null;
		upgradesTitle = null;
		engineLabel = null;
		suspensionLabel = null;
		tyreGripLabel = null;
		airDynamicsLabel = null;
		breakPowerLabel = null;
		backButtonPos = null;
		enginePos = null;
		tyreGripPos = null;
		airDynamicsPos = null;
		breakPowerPos = null;
		suspensionPos = null;
		levelFont = null;
	}
}
