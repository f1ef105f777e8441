/*
 * Runs the vehicle upgrade screen: it draws five upgrade icons with their level and next cost,
 * turns a tap on an icon into a pending purchase code, and completes that purchase in
 * processUpgrade. The constructor loads all bitmaps, lays the icons out in one row, and reloads
 * each upgrade level from Storage. onPointerPressed only records which upgrade was chosen in
 * pendingAction; processUpgrade later reads that code, asks for confirmation, checks coins,
 * updates the shared GameController cost and value fields, saves them, and resets the code to 116.
 * Levels are static, so every instance shares them, and each new instance overwrites them from
 * storage.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Graphics3D;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Debug;
import com.taltavik.platform.Dialog;
import com.taltavik.platform.Storage;

public final class UpgradeMenu extends BaseScreen {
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

	private Point backButtonPos;
	private Point enginePos;
	private Point tyreGripPos;
	private Point airDynamicsPos;
	private Point breakPowerPos;
	private Point suspensionPos;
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
	 * Upgrade levels run from 0 to 10; processUpgrade refuses a purchase at 10 and drawMenu hides
	 * the cost at 10.
	 */
	private static int engineLevel, breakPowerLevel, suspensionLevel, tyreGripLevel, airDynamicsLevel;

	private BitmapFont levelFont = new BitmapFont("/images/mygrade");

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
		enginePos = new Point(Settings.screenWidth * .13f - tyreGripImage.getWidth() / 2, Settings.screenHeight * .45f - engineImage.getHeight() / 2);
		suspensionPos = new Point(enginePos.x + tyreGripImage.getWidth() + itemGap, Settings.screenHeight * .45f - engineImage.getHeight() / 2);
		airDynamicsPos = new Point(suspensionPos.x + tyreGripImage.getWidth() + itemGap, Settings.screenHeight * .45f - engineImage.getHeight() / 2);
		breakPowerPos = new Point(airDynamicsPos.x + tyreGripImage.getWidth() + itemGap, Settings.screenHeight * .45f - engineImage.getHeight() / 2);
		tyreGripPos = new Point(breakPowerPos.x + tyreGripImage.getWidth() + itemGap, Settings.screenHeight * .45f - engineImage.getHeight() / 2);
		// Bottom-left corner, the same place drawMenu draws the back button, so the hit test in
		// onPointerPressed matches the picture.
		backButtonPos = new Point(0, Settings.screenHeight - backButton.getHeight());

		// engine
		String versionNo = Storage.getData("enginePowerVersionNo");
		if (versionNo != null) {
			engineLevel = Integer.parseInt(versionNo);
		} else {
			engineLevel = 0;
		}
		// breakPower
		String versionNo1 = Storage.getData("breakPowerVersionNo");
		if (versionNo1 != null) {
			breakPowerLevel = Integer.parseInt(versionNo1);
		} else {
			breakPowerLevel = 0;
		}
		// suspensionPower
		String versionNo2 = Storage.getData("suspensionPowerVersionNo");
		if (versionNo2 != null) {
			suspensionLevel = Integer.parseInt(versionNo2);
		} else {
			suspensionLevel = 0;
		}
		// tyrePower
		String versionNo3 = Storage.getData("tyrePowerVersionNo");
		if (versionNo3 != null) {
			tyreGripLevel = Integer.parseInt(versionNo3);
		} else {
			tyreGripLevel = 0;
		}
		// airDynamics
		String versionNo4 = Storage.getData("airPowerVersionNo");
		if (versionNo4 != null) {
			airDynamicsLevel = Integer.parseInt(versionNo4);
		} else {
			airDynamicsLevel = 0;
		}
	}

	public final void returnToMenu() {
		GameController.changeState(GameState.MAIN_MENU);
	}

	public final void onShow() {
	}

	@Override
	public void processUpgrade() {
		// Clears input state before the modal dialog, so a press held while the dialog was open is
		// not replayed afterwards.
		InputManager.reset();
		try {
			if (pendingAction == 111) {
				// At the cap the method returns without touching pendingAction, so the code stays
				// 111 and every later call returns here again until another tap changes it.
				if (engineLevel >= 10) {
					return;
				}
				// The dialog always appears before the coin check, so a player who cannot afford
				// the upgrade still sees the prompt and then the checkCoins alert.
				engineConfirm = Dialog.showConfirm("Upgrade Engine?", "It increases the overall maximum speed of the vehicle.  " + "Cost:" + GameController.engineCost);
				if (GameController.coins >= GameController.engineCost) {
					canAfford = true;
				} else {
					canAfford = false;

				}
				checkCoins();
				// Example: with 2500 coins and engineCost 1000, coins drop to 1500, engineValue
				// rises by 150, and the next cost becomes 2300. Value, cost, level and coins are
				// all written to Storage so the purchase survives a restart.
				if (canAfford && engineConfirm) {
					GameController.coins = GameController.coins - GameController.engineCost;
					GameController.engineValue += 150;
					GameController.engineCost = GameController.engineCost + 1300;
					engineLevel++;

					Storage.saveData("valueOfEnginePower", GameController.engineValue + "");
					Storage.saveData("enginePower", GameController.engineCost + "");
					Storage.saveData("enginePowerVersionNo", engineLevel + "");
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
				breakPowerConfirm = Dialog.showConfirm("Upgrade Break",
						"Break Power slows down  or stops  a moving Car and also helps to reverse car " + "Cost:" + GameController.breakPowerCost);
				if (GameController.coins >= GameController.breakPowerCost) {
					canAfford = true;
				} else {
					canAfford = false;
				}
				checkCoins();
				if (canAfford && breakPowerConfirm) {
					GameController.coins = GameController.coins - GameController.breakPowerCost;
					GameController.breakPowerValue += 1;
					GameController.breakPowerCost = GameController.breakPowerCost + 2900;
					breakPowerLevel++;

					Storage.saveData("valueOfBreakPower", GameController.breakPowerValue + "");
					Storage.saveData("breakPower", GameController.breakPowerCost + "");
					Storage.saveData("breakPowerVersionNo", breakPowerLevel + "");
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
				suspensionConfirm = Dialog.showConfirm("Upgrade Suspension?", "It prevents unwanted bounciness of the vehicle.  " + "Cost:" + GameController.suspensionCost);
				if (GameController.coins >= GameController.suspensionCost) {
					canAfford = true;
				} else {
					canAfford = false;
				}
				checkCoins();
				if (canAfford && suspensionConfirm) {
					GameController.coins = GameController.coins - GameController.suspensionCost;
					// The suspension value falls by 0.05 per level, so ten levels lower it by 0.5
					// in total.
					GameController.suspensionValue -= 0.05;
					GameController.suspensionCost = GameController.suspensionCost + 1200;
					suspensionLevel++;

					Storage.saveData("valueOfSuspensionPower", GameController.suspensionValue + "");
					Storage.saveData("suspensionPower", GameController.suspensionCost + "");
					Storage.saveData("suspensionPowerVersionNo", suspensionLevel + "");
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
				tyreGripConfirm = Dialog.showConfirm("Upgrade Tyre grip?", "it increase the grip ability of vehicle for better balace.  " + "Cost:" + GameController.tyreGripCost);
				if (GameController.coins >= GameController.tyreGripCost) {
					canAfford = true;
				} else {
					canAfford = false;
				}
				checkCoins();
				// Tyre grip adds 5 to its value and 1500 to its cost for each level bought.
				if (canAfford && tyreGripConfirm) {
					GameController.coins = GameController.coins - GameController.tyreGripCost;
					GameController.tyreGripValue += 5;
					GameController.tyreGripCost = GameController.tyreGripCost + 1500;
					tyreGripLevel++;

					Storage.saveData("tyrePower", GameController.tyreGripCost + "");
					Storage.saveData("tyrePowerVersionNo", tyreGripLevel + "");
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
				airDynamicsConfirm = Dialog.showConfirm("Upgrade Air Dynamics?",
						"It enhances the ability of balance)" + "(Makes the vehicle easier to control while in Air. " + "Cost:" + GameController.airDynamicsCost);
				if (GameController.coins >= GameController.airDynamicsCost) {
					canAfford = true;
				} else {
					canAfford = false;
				}
				checkCoins();
				if (canAfford && airDynamicsConfirm) {
					GameController.coins = GameController.coins - GameController.airDynamicsCost;
					// The air dynamics value falls by 0.2 per level, so ten levels lower it by
					// 2.0, and the cost rises by 2100 per level.
					GameController.airDynamicsValue -= 0.2;
					GameController.airDynamicsCost = GameController.airDynamicsCost + 2100;
					airDynamicsLevel++;

					Storage.saveData("valueOfAirPower", GameController.airDynamicsValue + "");
					Storage.saveData("airPower", GameController.airDynamicsCost + "");
					Storage.saveData("airPowerVersionNo", airDynamicsLevel + "");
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
		Storage.saveData("StoredCoins", GameController.coins + "");
	}

	/**
	 * Shows the shortage alert and cancels the pending purchase; it runs whatever the player
	 * answered, so a decline with too few coins still shows the alert.
	 */
	private void checkCoins() {
		if (!canAfford) {
			Dialog.showAlert("Oops!!!", "NOT ENOUGH COINS");
			pendingAction = 116;
		}
	}

	@Override
	public void drawMenu(Graphics g) {
		// Drawing order sets the layers: centred background, back button, gray box at half height,
		// title at 10% height, then icons, then text on top.
		Bitmap.drawImage(g, background, Settings.screenWidth / 2 - background.getWidth() / 2, Settings.screenHeight / 2 - background.getHeight() / 2);
		Bitmap.drawImage(g, backButton, 0, Settings.screenHeight - backButton.getHeight());
		Bitmap.drawImage(g, grayBox, Settings.screenWidth / 2 - grayBox.getWidth() / 2, (int) (Settings.screenHeight * .50f) - grayBox.getHeight() / 2);
		Bitmap.drawImage(g, upgradesTitle, Settings.screenWidth / 2 - upgradesTitle.getWidth() / 2, (int) (Settings.screenHeight * .10f) - upgradesTitle.getHeight() / 2);
		Bitmap.drawImage(g, engineImage, (int) enginePos.x, (int) enginePos.y);
		Bitmap.drawImage(g, tyreGripImage, (int) tyreGripPos.x, (int) tyreGripPos.y);
		Bitmap.drawImage(g, airDynamicsImage, (int) airDynamicsPos.x, (int) airDynamicsPos.y);
		Bitmap.drawImage(g, breakPowerImage, (int) breakPowerPos.x, (int) breakPowerPos.y);
		Bitmap.drawImage(g, suspensionImage, (int) suspensionPos.x, (int) suspensionPos.y);
		// Each label is centred over its icon's midpoint and placed 15 pixels above the icon's top
		// edge.
		Bitmap.drawImage(g, engineLabel, (int) enginePos.x + engineImage.getWidth() / 2 - engineLabel.getWidth() / 2, (int) enginePos.y - 15);
		Bitmap.drawImage(g, tyreGripLabel, (int) tyreGripPos.x + tyreGripImage.getWidth() / 2 - tyreGripLabel.getWidth() / 2, (int) tyreGripPos.y - 15);
		Bitmap.drawImage(g, airDynamicsLabel, (int) airDynamicsPos.x + airDynamicsImage.getWidth() / 2 - airDynamicsLabel.getWidth() / 2, (int) airDynamicsPos.y - 15);
		Bitmap.drawImage(g, breakPowerLabel, (int) breakPowerPos.x + breakPowerImage.getWidth() / 2 - breakPowerLabel.getWidth() / 2, (int) breakPowerPos.y - 15);
		Bitmap.drawImage(g, suspensionLabel, (int) suspensionPos.x + suspensionImage.getWidth() / 2 - suspensionLabel.getWidth() / 2, (int) suspensionPos.y - 15);

		// Level text sits 10 pixels below the icons; because every icon shares one y, enginePos.y
		// serves as the baseline for all five.
		levelFont.drawString("Level:" + engineLevel + "/10", g, (int) enginePos.x, (int) enginePos.y + engineImage.getHeight() + 10);

		levelFont.drawString("Level:" + tyreGripLevel + "/10", g, (int) tyreGripPos.x, (int) enginePos.y + engineImage.getHeight() + 10);
		levelFont.drawString("Level:" + airDynamicsLevel + "/10", g, (int) airDynamicsPos.x, (int) enginePos.y + engineImage.getHeight() + 10);
		levelFont.drawString("Level:" + breakPowerLevel + "/10", g, (int) breakPowerPos.x, (int) enginePos.y + engineImage.getHeight() + 10);
		levelFont.drawString("Level:" + suspensionLevel + "/10", g, (int) suspensionPos.x, (int) enginePos.y + engineImage.getHeight() + 10);

		// Costs go 25 pixels below the icons, 15 below the level text, and are left out once an
		// upgrade reaches level 10.
		if (suspensionLevel < 10) {
			levelFont.drawString(GameController.suspensionCost + "", g, (int) suspensionPos.x + 5, (int) enginePos.y + engineImage.getHeight() + 25);
		}
		if (engineLevel < 10) {
			levelFont.drawString(GameController.engineCost + "", g, (int) enginePos.x + 5, (int) enginePos.y + engineImage.getHeight() + 25);
		}
		if (breakPowerLevel < 10) {
			levelFont.drawString(GameController.breakPowerCost + "", g, (int) breakPowerPos.x + 5, (int) enginePos.y + engineImage.getHeight() + 25);
		}
		if (airDynamicsLevel < 10) {
			levelFont.drawString(GameController.airDynamicsCost + "", g, (int) airDynamicsPos.x + 5, (int) enginePos.y + engineImage.getHeight() + 25);
		}
		if (tyreGripLevel < 10) {
			levelFont.drawString(GameController.tyreGripCost + "", g, (int) tyreGripPos.x + 5, (int) enginePos.y + engineImage.getHeight() + 25);
		}
		// The input overlay is drawn last so it sits above the menu.
		InputManager.render(g);
	}

	@Override
	public void drawOverlay(Graphics g) {
	}

	public void render3D(Graphics3D g) {
	}

	public final void onTick(int deltaTime) {
	}

	public final void onKeyPressed(int keyCode) {

		InputManager.keyPressed(keyCode);
		// These key codes act as a tap at the current pointer position, but only while a pointer
		// exists, so the usual hit tests run for key presses too.
		if ((keyCode == 103 || keyCode == 102 || keyCode == 108) && (InputManager.pointer != null)) {
			onPointerPressed(keyCode, (int) InputManager.pointer.x, (int) InputManager.pointer.y);
		}
		// This key code leaves for the main menu without calling GameController.clearSelection,
		// unlike the on-screen back button.
		if (keyCode == 101) {
			GameController.changeState(GameState.MAIN_MENU);
		}
	}

	public final void onKeyReleased(int keyCode) {
		InputManager.keyReleased(keyCode);
		// On release the same keys are passed to onPointerDragged, which does nothing in this
		// class.
		if ((keyCode == 103 || keyCode == 102 || keyCode == 108) && (InputManager.pointer != null)) {
			int x = (int) InputManager.pointer.x;
			int y = (int) InputManager.pointer.y;

			onPointerDragged(keyCode, x, y);
		}
	}

	public final void onPointerPressed(int keyCode, int x, final int y) {
		// The back button's hit box is 10 pixels larger than the image on every side, and it is
		// tested first, so it wins over any icon it overlaps.
		if (x > backButtonPos.x - 10 && y > backButtonPos.y - 10 && x < backButtonPos.x + backButton.getWidth() + 10 && y < backButtonPos.y + backButton.getHeight() + 10) {
			GameController.clearSelection();
			GameController.changeState(GameState.MAIN_MENU);
			return;
		}
		int x1 = x;
		int y1 = y;
		try {
			// Icon hits use inclusive bounds and are tested in the order engine, air dynamics,
			// break power, tyre grip, suspension; the first match sets the code and returns. No
			// coins change here, and the purchase happens when processUpgrade next runs.
			if (x1 >= enginePos.x && x1 <= enginePos.x + engineImage.getWidth() && y1 >= enginePos.y && y1 <= enginePos.y + engineImage.getHeight()) {
				GameController.clearSelection();
				Debug.print("engine pressed");
				pendingAction = 111;
				return;
			}
			if (x1 >= airDynamicsPos.x && x1 <= airDynamicsPos.x + airDynamicsImage.getWidth() && y1 >= airDynamicsPos.y && y1 <= airDynamicsPos.y + airDynamicsImage.getHeight()) {
				GameController.clearSelection();
				Debug.print("airDynamics pressed");
				pendingAction = 115;
				return;
			}
			if (x1 >= breakPowerPos.x && x1 <= breakPowerPos.x + breakPowerImage.getWidth() && y1 >= breakPowerPos.y && y1 <= breakPowerPos.y + breakPowerImage.getHeight()) {
				GameController.clearSelection();
				Debug.print("breakPower pressed");
				pendingAction = 112;
				return;
			}
			if (x1 >= tyreGripPos.x && x1 <= tyreGripPos.x + tyreGripImage.getWidth() && y1 >= tyreGripPos.y && y1 <= tyreGripPos.y + tyreGripImage.getHeight()) {
				GameController.clearSelection();
				Debug.print("tyre pressed");
				pendingAction = 114;
				return;
			}
			if (x1 >= suspensionPos.x && x1 <= suspensionPos.x + suspensionImage.getWidth() && y1 >= suspensionPos.y && y1 <= suspensionPos.y + suspensionImage.getHeight()) {
				GameController.clearSelection();
				Debug.print("suspension pressed");
				pendingAction = 113;
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void onPointerDragged(int keyCode, int x, int y) {
	}

	public final void onPointerReleased(int x, int y) {
	}

	public final void onHide() {
	}

	/**
	 * Drops every bitmap, position and the font; after this, drawMenu or onPointerPressed would
	 * throw NullPointerException, so the screen must not be used again. The static levels are
	 * kept.
	 */
	public final void releaseResources() {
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
