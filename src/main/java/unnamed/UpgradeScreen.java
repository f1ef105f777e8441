/*
 * Runs the car upgrade screen, where the player spends coins on five upgrades: engine, suspension,
 * air dynamics, break power and tyre grip. Each upgrade is capped at level 10. A tap or selector
 * key press only records the chosen tile in pendingAction; the next update() shows the confirm
 * dialog, checks the coin balance, applies the purchase and writes it to Preferences. The static
 * level fields are shared with every instance and reloaded from Preferences by each constructor.
 * Prices, coins and effect values live in GameManager statics, which render() reads each frame.
 */
package unnamed;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Logger;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Preferences;
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Graphics3D;

public final class UpgradeScreen extends SceneObject {
    private Bitmap backButtonImage;
    private Bitmap backgroundImage;
    private Bitmap engineImage;
    private Bitmap suspensionImage;
     private Bitmap tyreGripImage;
      private Bitmap airDynamicsImage;
       private Bitmap breakPowerImage;
       
       private Bitmap grayBoxImage;
       private Bitmap upgradesTextImage;
    
    private Bitmap engineTextImage;
     private Bitmap suspensionTextImage;
      private Bitmap tyreGripTextImage;
       private Bitmap airDynamicsTextImage;
         private Bitmap breakPowerTextImage;
    /**
     * Top-left corners, in screen pixels, of the back button and the five tiles; they are computed
     * once in the constructor and used by both render() and pointerPressed(), so drawing and hit
     * testing always agree.
     */
    private Vector2 backButtonPosition;
           private Vector2 enginePosition;
    private Vector2 suspensionPosition;
    private Vector2 tyreGripPosition;
    private Vector2 airDynamicsPosition;
    private Vector2 breakPowerPosition;
            
    /**
     * Horizontal gap in pixels between neighbouring upgrade tiles; it is added after each tile
     * width in the constructor's layout.
     */
    private int itemSpacing = 15;
    /**
     * Each flag holds the answer from that upgrade's last confirm dialog; it is set back to false
     * after a purchase so the closing check in update() resets pendingAction.
     */
    private boolean engineConfirmed;
      private boolean airDynamicsConfirmed;
      private boolean breakPowerConfirmed;
       private boolean tyreGripConfirmed;
       private boolean suspensionConfirmed;
    /**
     * Written by update() just before checkAffordable() reads it, so that order of calls must be
     * kept.
     */
    private boolean canAffordUpgrade;
    /**
     * Starts at 0, which matches no branch in update(), so nothing happens until pointerPressed()
     * stores a tile code.
     */
    private int pendingAction;// this variable decides which option to be upgraded (111-115), 116 when none
    
    /**
     * Static, so every UpgradeScreen sees the same levels; the constructor reloads them, update()
     * raises them by one per purchase and stops at 10, and render() prints them as "Level:n/10".
     */
    private static int enginePowerLevel;
     private static int breakPowerLevel;
      private static int suspensionPowerLevel;
       private static int tyreGripLevel;
       private static int airDynamicsLevel;
    /**
     * Sprite font used for the level and price text under each tile.
     */
    private SpriteFont levelFont;
    
    public UpgradeScreen() {
        levelFont = new SpriteFont("/images/mygrade");
        backButtonImage = new Bitmap("pause/back-button.png");
        backgroundImage = new Bitmap("menuView/background.png");
        engineImage = new Bitmap("menuView/engine.png");
        suspensionImage = new Bitmap("menuView/suspension.png");
        tyreGripImage = new Bitmap("menuView/tyregrip.png");
        airDynamicsImage = new Bitmap("menuView/airdynamics.png");
        breakPowerImage = new Bitmap("menuView/breakpower.png");
        grayBoxImage = new Bitmap("menuView/gray-box.png");
        upgradesTextImage = new Bitmap("menuView/upgrades-text.png");
        engineTextImage = new Bitmap("menuView/engine-text.png");
        suspensionTextImage = new Bitmap("menuView/suspension-text.png");
        tyreGripTextImage = new Bitmap("menuView/tyreGrip-text.png");
        airDynamicsTextImage = new Bitmap("menuView/airdynamics-text.png");
        breakPowerTextImage = new Bitmap("menuView/breakpower-text.png");
        // All five tiles share one row at 45% of the screen height. With width 640 and an 80 px
        // tile, engine x = 83.2 - 40 = 43.2, and each later tile steps 95 px right: suspension
        // 138.2, air 233.2, break 328.2, tyre 423.2.
        enginePosition = new Vector2(GameController.width * 0.13F-tyreGripImage.getWidth()/2, GameController.height * 0.45F-engineImage.getHeight()/2);
        // Every step uses tyreGripImage's width, so the layout relies on all tile images being the
        // same width.
        suspensionPosition = new Vector2(enginePosition.x+tyreGripImage.getWidth()+itemSpacing, GameController.height * 0.45F-engineImage.getHeight()/2);//suspension
        airDynamicsPosition = new Vector2(suspensionPosition.x+tyreGripImage.getWidth()+itemSpacing, GameController.height * 0.45F-engineImage.getHeight()/2);//air
        breakPowerPosition = new Vector2(airDynamicsPosition.x+tyreGripImage.getWidth()+itemSpacing, GameController.height * 0.45F-engineImage.getHeight()/2); //break
        tyreGripPosition = new Vector2(breakPowerPosition.x+tyreGripImage.getWidth()+itemSpacing, GameController.height * 0.45F-engineImage.getHeight()/2);////tyre
        
        // Bottom-left corner, the same spot render() draws the back button, so its hit box in
        // pointerPressed() lines up with the image.
        backButtonPosition = new Vector2(0, GameController.height-backButtonImage.getHeight());
        
        String savedEngineLevel;
        String savedBreakPowerlevel;
        String savedSuspensionPowerlevel;
        String savedTyrePowerlevel;
        String savedAirPowerlevel;
        // A missing key means the upgrade was never bought and starts at level 0; a stored value
        // that isn't a decimal integer makes Integer.parseInt throw out of the constructor.
        if ((savedEngineLevel =  Preferences.get("enginePowerVersionNo")) != null) {
            enginePowerLevel = Integer.parseInt(savedEngineLevel);
        } else {
            enginePowerLevel = 0;
        }
        if ((savedBreakPowerlevel =  Preferences.get("breakPowerVersionNo")) != null) {
            breakPowerLevel = Integer.parseInt(savedBreakPowerlevel);
        } else {
            breakPowerLevel = 0;
        }
        if ((savedSuspensionPowerlevel =  Preferences.get("suspensionPowerVersionNo")) != null) {
            suspensionPowerLevel = Integer.parseInt(savedSuspensionPowerlevel);
        } else {
            suspensionPowerLevel = 0;
        }
        if ((savedTyrePowerlevel =  Preferences.get("tyrePowerVersionNo")) != null) {
            tyreGripLevel = Integer.parseInt(savedTyrePowerlevel);
        } else {
            tyreGripLevel = 0;
        }
        if ((savedAirPowerlevel =  Preferences.get("airPowerVersionNo")) != null) {
            airDynamicsLevel = Integer.parseInt(savedAirPowerlevel);
        } else {
            airDynamicsLevel = 0;
        }
      
    }

    /**
     * Called each frame. It carries out at most one pending purchase, chosen by pendingAction, and
     * every branch follows the same steps: cap check, confirm dialog, coin check, apply and
     * persist, then reset to 116.
     */
    public void update() {
        // The selector is advanced before the purchase logic, so key-driven taps use its current
        // position.
        Selector.update();
        try {
            if (pendingAction == 112) {
        // At level 10 it returns without touching pendingAction, so the code stays set and each
        // later frame returns here until another tile is pressed.
        if(breakPowerLevel >= 10) {
            return;
        }
        
       // The confirm dialog is shown before the coin check, so a player who can't pay still
       // answers it and then sees the "NOT ENOUGH COINS" message.
       breakPowerConfirmed = PlatformService.showConfirm("Upgrade Break", "Break Power slows down  or stops  a moving Car and also helps to reverse car Cost:" + GameManager.breakPowerPrice);
            if (GameManager.coins >= GameManager.breakPowerPrice) {
                canAffordUpgrade = true;
            } else {
                canAffordUpgrade = false;
            }
             // When coins fall short, this shows the message and sets pendingAction to 116; the
             // purchase block below is then skipped even if the player confirmed.
             checkAffordable();
            if (canAffordUpgrade == true) {
            if (breakPowerConfirmed == true) {
                // Example: with 5000 coins and a price of 3000, coins drop to 2000,
                // breakPowerValue rises by 1 and the next price becomes 5900.
                GameManager.coins = GameManager.coins - GameManager.breakPowerPrice;
                GameManager.breakPowerValue += 1;
                 GameManager.breakPowerPrice+=2900;
                breakPowerLevel++;
                // The effect value, the new price and the level are stored under three separate
                // keys. The level key is the one the constructor reads back.
                Preferences.put("valueOfBreakPower", String.valueOf(GameManager.breakPowerValue));
                Preferences.put("breakPower", String.valueOf(GameManager.breakPowerPrice));
                Preferences.put("breakPowerVersionNo", String.valueOf(breakPowerLevel));
                // The coin total is stored right after the upgrade, so the saved balance matches
                // the saved level.
                saveCoins();
                breakPowerConfirmed = false;
            }
        }
            // A declined dialog and a finished purchase both leave the flag false, so every pass
            // through a branch without an exception ends with pendingAction at 116.
            if (breakPowerConfirmed == false) {
                pendingAction = 116;
            }
        
    } else if (pendingAction == 111) {
        // Engine branch: the same steps as the break branch, with its own price, keys and a +150
        // step in enginePowerValue.
        if(enginePowerLevel >= 10) {
            return;
        }
        engineConfirmed = PlatformService.showConfirm("Upgrade Engine?", "It increases the overall maximum speed of the vehicle.  Cost:" + GameManager.enginePowerPrice);
            if (GameManager.coins >= GameManager.enginePowerPrice) {
                canAffordUpgrade = true;
            } else {
                canAffordUpgrade = false;
            }
             checkAffordable();
            if (canAffordUpgrade == true) {
            if (engineConfirmed == true) {
                GameManager.coins = GameManager.coins - GameManager.enginePowerPrice;
                // Example: with 4000 coins and a price of 2500, coins become 1500,
                // enginePowerValue grows by 150 and the price rises to 3800.
                GameManager.enginePowerValue += 150;
                GameManager.enginePowerPrice += 1300;
                enginePowerLevel++;
                Preferences.put("valueOfEnginePower", String.valueOf(GameManager.enginePowerValue));
                Preferences.put("enginePower", String.valueOf(GameManager.enginePowerPrice));
                Preferences.put("enginePowerVersionNo", String.valueOf(enginePowerLevel));
               saveCoins();
                engineConfirmed = false;
            }
        }
            if (engineConfirmed == false) {
                pendingAction = 116;
            }
    }  else if (pendingAction == 115) {
    // Air dynamics branch: each purchase lowers airPowerValue by 0.2 and adds 2100 to its price.
    if(airDynamicsLevel >= 10) {
            return;
        }
        airDynamicsConfirmed = PlatformService.showConfirm("Upgrade Air Dynamics?", "It enhances the ability of balance)(Makes the vehicle easier to control while in Air. Cost:" + GameManager.airPowerPrice);
            if (GameManager.coins >= GameManager.airPowerPrice) {
                canAffordUpgrade = true;
            } else {
                canAffordUpgrade = false;
            }
             checkAffordable();
            if (canAffordUpgrade == true) {
            if (airDynamicsConfirmed == true) {
                GameManager.coins = GameManager.coins - GameManager.airPowerPrice;
                GameManager.airPowerValue -=0.2;
                GameManager.airPowerPrice+=2100;
                airDynamicsLevel++;
                Preferences.put("valueOfAirPower", String.valueOf(GameManager.airPowerValue));
                Preferences.put("airPower", String.valueOf(GameManager.airPowerPrice));
                Preferences.put("airPowerVersionNo", String.valueOf(airDynamicsLevel));
                saveCoins();
                airDynamicsConfirmed = false;
            }
        }
            if (airDynamicsConfirmed == false) {
                pendingAction = 116;
            }
    } else if (pendingAction == 113) {
        // Suspension branch: each purchase lowers suspensionPowerValue by 0.05 and adds 1200 to
        // its price.
        if(suspensionPowerLevel >= 10) {
            return;
        }
        suspensionConfirmed = PlatformService.showConfirm("Upgrade Suspension?", "It prevents unwanted bounciness of the vehicle.  Cost:"+GameManager.suspensionPowerPrice);
            if (GameManager.coins >= GameManager.suspensionPowerPrice) {
                canAffordUpgrade = true;
            } else {
                canAffordUpgrade = false;
            }
             checkAffordable();
            if (canAffordUpgrade == true) {
            if (suspensionConfirmed == true) {
                GameManager.coins = GameManager.coins - GameManager.suspensionPowerPrice;
                GameManager.suspensionPowerValue-=0.05;
                 GameManager.suspensionPowerPrice+=1200;
                suspensionPowerLevel++;
                Preferences.put("valueOfSuspensionPower", String.valueOf(GameManager.suspensionPowerValue));
                Preferences.put("suspensionPower", String.valueOf(GameManager.suspensionPowerPrice));
                Preferences.put("suspensionPowerVersionNo", String.valueOf(suspensionPowerLevel));
                saveCoins();
                suspensionConfirmed = false;
            }
        }
            if (suspensionConfirmed == false) {
                pendingAction = 116;
            }
    }  else if (pendingAction == 114) {
        // Tyre grip branch: each purchase adds 5 to tyrePowerValue and 1500 to its price.
        if(tyreGripLevel >= 10) {
            return;
        }
        tyreGripConfirmed = PlatformService.showConfirm("Upgrade Tyre grip?", "it increase the grip ability of vehicle for better balace.  Cost:"+GameManager.tyrePowerPrice);
            if (GameManager.coins >= GameManager.tyrePowerPrice) {
                canAffordUpgrade = true;
            } else {
                canAffordUpgrade = false;
            }
             checkAffordable();
            if (canAffordUpgrade == true) {
            if (tyreGripConfirmed == true) {
                GameManager.coins = GameManager.coins - GameManager.tyrePowerPrice;
                GameManager.tyrePowerValue+=5;
                 GameManager.tyrePowerPrice+=1500;
                tyreGripLevel++;
                Preferences.put("valueOfTyrePower", String.valueOf(GameManager.tyrePowerValue));
                Preferences.put("tyrePower", String.valueOf(GameManager.tyrePowerPrice));
                Preferences.put("tyrePowerVersionNo", String.valueOf(tyreGripLevel));
                saveCoins();
                tyreGripConfirmed = false;
            }
        }
            if (tyreGripConfirmed == false) {
                pendingAction = 116;
            }
    }
        } catch (Exception e) {
            // Exceptions are printed and swallowed so they don't escape the frame update;
            // pendingAction keeps whatever value it had when the exception was thrown.
            e.printStackTrace();
        }
    }
    /**
     * Persists the in-memory coin total under "StoredCoins" and is called after each purchase.
     */
    private static void saveCoins() {
        Preferences.put("StoredCoins", String.valueOf(GameManager.coins));
    }

    /**
     * Relies on canAffordUpgrade having just been set by the calling branch; it only acts when the
     * coins are short.
     */
    private void checkAffordable() {
        if (canAffordUpgrade == false) {
            PlatformService.showMessage("Oops!!!", "NOT ENOUGH COINS");
            pendingAction = 116;
        }
    }

    /**
     * Draws back to front: background, back button, gray panel, title, tiles, labels, level and
     * price text, and finally the selector on top.
     */
    public void render(Graphics graphics) {
        Bitmap.drawBitmap(graphics, backgroundImage,GameController.width / 2 - backgroundImage.getWidth() / 2, GameController.height/2 - backgroundImage.getHeight()/2);
        Bitmap.drawBitmap(graphics, backButtonImage, 0,GameController.height - backButtonImage.getHeight());
        
        // The gray panel is centred on the screen, and the "upgrades" title is centred at 10% of
        // the screen height.
        Bitmap.drawBitmap(graphics, grayBoxImage,GameController.width / 2 - grayBoxImage.getWidth() / 2, (int) (GameController.height * 0.5F) - grayBoxImage.getHeight() / 2);
        Bitmap.drawBitmap(graphics, upgradesTextImage,GameController.width / 2 - upgradesTextImage.getWidth() / 2, (int) (GameController.height * 0.1F) - upgradesTextImage.getHeight() / 2);

        Bitmap.drawBitmap(graphics, engineImage,(int) enginePosition.x, (int) enginePosition.y);
        Bitmap.drawBitmap(graphics, tyreGripImage,(int) tyreGripPosition.x, (int) tyreGripPosition.y);
        Bitmap.drawBitmap(graphics, airDynamicsImage,(int) airDynamicsPosition.x, (int) airDynamicsPosition.y);
        Bitmap.drawBitmap(graphics, breakPowerImage,(int) breakPowerPosition.x, (int) breakPowerPosition.y);
        Bitmap.drawBitmap(graphics, suspensionImage,(int) suspensionPosition.x, (int) suspensionPosition.y);
       //textData images
        Bitmap.drawBitmap(graphics, engineTextImage,  (int) enginePosition.x+engineImage.getWidth()/2-engineTextImage.getWidth()/2, (int) enginePosition.y-15);
        Bitmap.drawBitmap(graphics, tyreGripTextImage,  (int) tyreGripPosition.x+tyreGripImage.getWidth()/2-tyreGripTextImage.getWidth()/2, (int) tyreGripPosition.y-15);
        Bitmap.drawBitmap(graphics, airDynamicsTextImage,  (int) airDynamicsPosition.x+airDynamicsImage.getWidth()/2-airDynamicsTextImage.getWidth()/2, (int) airDynamicsPosition.y-15);
        Bitmap.drawBitmap(graphics, breakPowerTextImage,  (int) breakPowerPosition.x+breakPowerImage.getWidth()/2-breakPowerTextImage.getWidth()/2, (int) breakPowerPosition.y-15);
        Bitmap.drawBitmap(graphics, suspensionTextImage,  (int) suspensionPosition.x+suspensionImage.getWidth()/2-suspensionTextImage.getWidth()/2, (int) suspensionPosition.y-15);
        
        
        // Every text row uses enginePosition.y because all tiles share one row; levels sit 10 px
        // below the tiles and prices 15 px lower again.
        levelFont.drawText("Level:" + enginePowerLevel + "/10", graphics, (int) enginePosition.x, (int) enginePosition.y + engineImage.getHeight() + 10);
        levelFont.drawText("Level:" + tyreGripLevel + "/10", graphics, (int) tyreGripPosition.x, (int) enginePosition.y + engineImage.getHeight() + 10);
        levelFont.drawText("Level:" + airDynamicsLevel + "/10", graphics, (int) airDynamicsPosition.x, (int) enginePosition.y + engineImage.getHeight() + 10);
        levelFont.drawText("Level:" + breakPowerLevel + "/10", graphics, (int) breakPowerPosition.x, (int) enginePosition.y + engineImage.getHeight() + 10);
        levelFont.drawText("Level:" + suspensionPowerLevel + "/10", graphics, (int) suspensionPosition.x, (int) enginePosition.y + engineImage.getHeight() + 10);
        // A price is drawn only below level 10, so a maxed upgrade shows just "Level:10/10".
        if((suspensionPowerLevel < 10)) {
            levelFont.drawText("" + GameManager.suspensionPowerPrice, graphics, (int) suspensionPosition.x + 5, (int) enginePosition.y + engineImage.getHeight() + 25);
        }
        if((enginePowerLevel < 10)) {
          
            levelFont.drawText("" + GameManager.enginePowerPrice, graphics, (int) enginePosition.x + 5, (int) enginePosition.y + engineImage.getHeight() + 25);
        }
        
        if((breakPowerLevel < 10)) {
            levelFont.drawText("" + GameManager.breakPowerPrice, graphics, (int) breakPowerPosition.x + 5, (int) enginePosition.y + engineImage.getHeight() + 25);
        }
        if((airDynamicsLevel < 10)) {
            levelFont.drawText("" + GameManager.airPowerPrice, graphics, (int) airDynamicsPosition.x + 5, (int) enginePosition.y + engineImage.getHeight() + 25);
        }
        if((tyreGripLevel < 10)) {
            levelFont.drawText("" + GameManager.tyrePowerPrice, graphics, (int) tyreGripPosition.x + 5, (int) enginePosition.y + engineImage.getHeight() + 25);
        }
        
        // Drawn last so the selector stays visible over the tiles.
        Selector.render(graphics);
        //Render on top
    }

    /**
     * Key codes 103, 102 and 108 act as a tap at the selector's current position, so keyboard and
     * touch use the same hit tests. Key 101 is checked separately and returns to the menu.
     */
    public void keyPressed(int key) {
        Selector.onKeyPressed(key);
        if (key == 103 || key == 102 || key == 108) {
             // When there is no selector position, the key press is ignored rather than sent as a
             // tap.
             if(Selector.selectorPos != null){
                    pointerPressed(key, (int) Selector.selectorPos.x, (int) Selector.selectorPos.y);
                }
        } if(key == 101){
            GameManager.changeScreen(ShapeType.menu);
        }
    }
   
    /**
     * The release is forwarded as well, but pointerReleased() is empty, so only the Selector
     * reacts to it.
     */
    public void keyReleased(int key) {
        Selector.onKeyReleased(key);
        if (key == 103 || key == 102 || key == 108) {
            if(Selector.selectorPos != null){
                    pointerReleased(key, (int) Selector.selectorPos.x, (int) Selector.selectorPos.y);
            }
        }
    }

    /**
     * Only records which tile was hit; the dialog and purchase happen in the next update(). The
     * index argument is not used.
     */
    public void pointerPressed(int index, int x, int y) {
        // The back button's hit box is 10 px larger than the image on every side, and returning
        // here skips the tile checks.
        if(x > backButtonPosition.x -10 && y > backButtonPosition.y -10
                && x < backButtonPosition.x + backButtonImage.getWidth()  + 10
                && y < backButtonPosition.y + backButtonImage.getHeight() + 10){
            GameManager.playClick();
            GameManager.changeScreen(ShapeType.menu);
            return;
        }
        try {
        // Tile bounds are inclusive and checked in a fixed order. Only the first match sets
        // pendingAction, and a tap between tiles leaves it unchanged.
        if (x >= enginePosition.x && x <= enginePosition.x + engineImage.getWidth()
                && y >= enginePosition.y && y <= enginePosition.y + engineImage.getHeight()) {
            GameManager.playClick();
            Logger.logMessage("engine pressed");
            pendingAction = 111;
        }else if (x >= airDynamicsPosition.x && x <= airDynamicsPosition.x + airDynamicsImage.getWidth()
                && y >= airDynamicsPosition.y && y <= airDynamicsPosition.y + airDynamicsImage.getHeight()) {
            GameManager.playClick();
            Logger.logMessage("airDynamics pressed");
           pendingAction = 115;
        } else if (x >= breakPowerPosition.x && x <= breakPowerPosition.x + breakPowerImage.getWidth()
                && y >= breakPowerPosition.y && y <= breakPowerPosition.y + breakPowerImage.getHeight()) {
            GameManager.playClick();
            Logger.logMessage("breakPower pressed");
           pendingAction = 112;
        }else if (x >= tyreGripPosition.x && x <= tyreGripPosition.x + tyreGripImage.getWidth()
                && y >= tyreGripPosition.y && y <= tyreGripPosition.y + tyreGripImage.getHeight()) {
            GameManager.playClick();
            Logger.logMessage("tyre pressed");
           pendingAction = 114;
        }
        else if (x >= suspensionPosition.x && x <= suspensionPosition.x + suspensionImage.getWidth()
                && y >= suspensionPosition.y && y <= suspensionPosition.y + suspensionImage.getHeight()) {
            GameManager.playClick();
            Logger.logMessage("suspension pressed");
           pendingAction = 113;
        }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Releases and drags have no effect on this screen.
     */
    public void pointerReleased(int index, int x, int y) {
    }

    public void pointerDragged(int x, int y) {
    }

    /**
     * The system back action goes to the menu, the same as the on-screen back button and key 101.
     */
    public void onBack() {
        GameManager.changeScreen(ShapeType.menu);
    }

    public void onPause() {
        
    }

    public void onResume() {
    }

    /**
     * Drops every image, position and the font. After this, render() or pointerPressed() would
     * dereference null fields, so release must be the last call on the instance.
     */
    public void release() {
        
        backButtonImage = null;
        backgroundImage = null;
        backButtonImage = null;
        backgroundImage = null;
        engineImage = null;
        suspensionImage = null;
        tyreGripImage = null;
       airDynamicsImage = null;
      breakPowerImage = null;
  grayBoxImage = null;
       upgradesTextImage = null;
       engineTextImage = null;
        suspensionTextImage = null;
         tyreGripTextImage = null;
       airDynamicsTextImage = null;
         breakPowerTextImage = null;
             backButtonPosition = null;
      enginePosition = null;
       tyreGripPosition = null;
       airDynamicsPosition = null;
       breakPowerPosition = null;
       suspensionPosition = null;
       levelFont = null;
    }

    /**
     * These SceneObject hooks do nothing here; all drawing goes through render().
     */
    public void onEvent(int eventId) {
    
    }

    public void paint2D(Graphics g) {
    }

    public void paint3D(Graphics3D g3d) {
    }
}
