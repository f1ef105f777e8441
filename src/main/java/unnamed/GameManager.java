/*
 * Holds the game's global state in static fields: the sound setting, the click sound, the coin
 * count, the sprite font, and upgrade prices with the car values they buy. loadSettings runs at
 * startup. It shows a LoadingScreen, loads the click sound and reads each saved value from
 * Preferences, writing defaults for prices and upgrade values when none are stored. changeScreen
 * swaps GameController.currentScreen by releasing the current screen and building the one for a
 * ShapeType code, so a screen must already be in place. playClick plays the click sound when one
 * is loaded.
 */
package unnamed;

import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.Preferences;
import com.taltavik.platform.SoundPlayer;

public final class GameManager
{

    /**
     * Set when leaving a LevelScreen for the menu, so the rating prompt runs once after the old
     * screen is released.
     */
    private static boolean shouldRateApp;
    public static boolean soundEnabled;
    /**
     * Null until loadClickSound succeeds; changeScreen unloads it when entering a level with sound
     * off.
     */
    private static SoundPlayer clickSound;
    public static int coins;
    public static SpriteFont font;
    // upgrade prices (*PowerPrice) and the car values they buy (*PowerValue)
    public static int enginePowerPrice,  breakPowerPrice,  suspensionPowerPrice,  tyrePowerPrice,  airPowerPrice;
    /**
     * These defaults match the ones loadSettings writes when no saved value exists.
     */
    public static float enginePowerValue = 500,  breakPowerValue = 2,  suspensionPowerValue = 0.5f,  airPowerValue = 4,  tyrePowerValue = 8;

    public static void loadSettings()
    {
        // Set first so a screen exists for changeScreen to release, even if the loading below
        // fails.
        GameController.currentScreen = new LoadingScreen();
        soundEnabled = true;
        loadClickSound();
        // Selector.init runs only when touch input is not supported.
        if(!GameMIDlet.instance.isTouchSupported())
        {
            Selector.init();
        }
        // One try covers all the loading: a value that fails to parse, such as a stored price of
        // abc, stops everything after it, so the font, level data, coins and shop state that
        // follow are not loaded.
        try
        {

            String storedPower = Preferences.get( "airPower" );
            // On first run the default is stored so later runs read it back; each price and
            // upgrade value below follows the same pattern.
            if( storedPower == null )
            {
                Preferences.put( "airPower", "4200" );
                airPowerPrice = 4200;
            }
            else
            {
                airPowerPrice = Integer.parseInt( storedPower );
            }
            storedPower = Preferences.get( "tyrePower" );
            if( storedPower == null )
            {
                Preferences.put( "tyrePower", "2500" );
                tyrePowerPrice = 2500;
            }
            else
            {
                tyrePowerPrice = Integer.parseInt( storedPower );
            }
            storedPower = Preferences.get( "suspensionPower" );
            if( storedPower == null )
            {
                Preferences.put( "suspensionPower", "4500" );
                suspensionPowerPrice = 4500;
            }
            else
            {
                suspensionPowerPrice = Integer.parseInt( storedPower );
            }
            storedPower = Preferences.get( "breakPower" );
            if( storedPower == null )
            {
                Preferences.put( "breakPower", "3500" );
                breakPowerPrice = 3500;
            }
            else
            {
                breakPowerPrice = Integer.parseInt( storedPower );
            }
            storedPower = Preferences.get( "enginePower" );
            if( storedPower == null )
            {
                Preferences.put( "enginePower", "7500" );
                enginePowerPrice = 7500;
            }
            else
            {
                enginePowerPrice = Integer.parseInt( storedPower );
            }

            storedPower = Preferences.get( "valueOfSuspensionPower" );
            if( storedPower == null )
            {
                Preferences.put( "valueOfSuspensionPower", "0.5" );
                suspensionPowerValue = 0.5f;
            }
            else
            {
                suspensionPowerValue = Float.parseFloat( storedPower );
            }
            storedPower = Preferences.get( "valueOfAirPower" );
            if( storedPower == null )
            {
                Preferences.put( "valueOfAirPower", "4" );
                airPowerValue = 4f;
            }
            else
            {
                airPowerValue = Float.parseFloat( storedPower );
            }
            storedPower = Preferences.get( "valueOfTyrePower" );
            if( storedPower == null )
            {
                Preferences.put( "valueOfTyrePower", "8" );
                tyrePowerValue = 8f;
            }
            else
            {
                tyrePowerValue = Float.parseFloat( storedPower );
            }
            storedPower = Preferences.get( "valueOfBreakPower" );
            if( storedPower == null )
            {
                Preferences.put( "valueOfBreakPower", "2" );
                breakPowerValue = 2f;
            }
            else
            {
                breakPowerValue = Float.parseFloat( storedPower );
            }
            storedPower = Preferences.get( "valueOfEnginePower" );
            if( storedPower == null )
            {
                Preferences.put( "valueOfEnginePower", "500" );
                enginePowerValue = 500f;
            }
            else
            {
                enginePowerValue = Float.parseFloat( storedPower );
            }

            font = new SpriteFont( "/images/fonts" );

            LevelData.loadLevelData();

            String storedValue = Preferences.get( "StoredCoins" );
            if( storedValue == null )
            {
                Preferences.put( "StoredCoins", "0" );
                coins = 0;
            }
            else
            {
                coins = Integer.parseInt( storedValue );
            }
            // Unlike the prices, missing selection, location and player values default to 0
            // without being written back.
            storedValue = Preferences.get( "bgSelectionNo" );
            if( storedValue == null )
            {
                Inventory.selectionCount = 0;
            }
            else
            {
                Inventory.selectionCount = Short.parseShort( storedValue );
            }
            storedValue = Preferences.get( "location1bought" );
            if( storedValue == null )
            {
                Inventory.location1Bought = 0;
            }
            else
            {
                Inventory.location1Bought = Short.parseShort( storedValue );
            }
            storedValue = Preferences.get( "location2bought" );
            if( storedValue == null )
            {
                Inventory.location2Bought = 0;
            }
            else
            {
                Inventory.location2Bought = Short.parseShort( storedValue );
            }

            storedValue = Preferences.get( "location3bought" );
            if( storedValue == null )
            {
                Inventory.location3Bought = 0;
            }
            else
            {
                Inventory.location3Bought = Short.parseShort( storedValue );
            }

            storedValue = Preferences.get( "location4bought" );
            if( storedValue == null )
            {
                Inventory.location4Bought = 0;
            }
            else
            {
                Inventory.location4Bought = Short.parseShort( storedValue );
            }

            storedValue = Preferences.get( "player1" );
            if( storedValue == null )
            {
                PlayerShopScreen.lucyOwned = 0;
            }
            else
            {
                PlayerShopScreen.lucyOwned = Short.parseShort( storedValue );
            }
            storedValue = Preferences.get( "player2" );
            if( storedValue == null )
            {
                PlayerShopScreen.santaOwned = 0;
            }
            else
            {
                PlayerShopScreen.santaOwned = Short.parseShort( storedValue );
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void changeScreen( int screenCode )
    {
        // Checked before the current screen is replaced, since it tests the screen being left.
        if( screenCode == ShapeType.menu && GameController.currentScreen instanceof LevelScreen )
        {
            shouldRateApp = true;
        }

        GameScreen screen = GameController.currentScreen;
        // currentScreen is null while the old screen releases, and stays null if the code matches
        // none of the branches below.
        GameController.currentScreen = null;
        screen.release();

        // The rating prompt comes after the old screen has been released.
        if( shouldRateApp )
        {
            shouldRateApp = false;
            GameMIDlet.instance.rateMyApp();
        }

        if( screenCode == ShapeType.menu )
        {
            // Returning to the menu reloads the click sound that entering a level may have
            // unloaded.
            loadClickSound();
            GameController.currentScreen = new MenuScreen();
        }
        else if( screenCode == ShapeType.level )
        {
            // With sound off, the click sound is freed when a level starts; it stays loaded only
            // while sound is on.
            if( !soundEnabled && clickSound != null )
            {
                clickSound.unloadSound();
                clickSound = null;
            }
            GameController.currentScreen = new LevelScreen();
        }
        else if( screenCode == ShapeType.credits )
        {
            GameController.currentScreen = new HelpScreen();
        }
        else if( screenCode == ShapeType.help )
        {
            GameController.currentScreen = new HelpScreen2();
        }
        else if( screenCode == ShapeType.highScores )
        {
            GameController.currentScreen = new HighScoreScreen();
        }
        else if( screenCode == ShapeType.levelMap )
        {
            GameController.currentScreen = new CarSelectScreen();
        }  
        else if( screenCode == ShapeType.upgrades )
        {
            GameController.currentScreen = new UpgradeScreen();
        }
        else if( screenCode == ShapeType.characterSelection )
        {
            GameController.currentScreen = new CharacterSelectionScreen();
        }
        else if( screenCode == ShapeType.shopMenu )
        {
            GameController.currentScreen = new ShopMenuScreen();
        }
        else if( screenCode == ShapeType.playerShop )
        {
            GameController.currentScreen = new PlayerShopScreen();
        }
        else if( screenCode == ShapeType.locationShop )
        {
            GameController.currentScreen = new Inventory();
        }
    }

    private static void loadClickSound()
    {
        // Loads only once; a failure is printed and leaves clickSound null, so playClick then does
        // nothing.
        if( soundEnabled && GameController.supportsMixing )
        {
            try
            {
                if( clickSound == null )
                {
                    clickSound = new SoundPlayer( 100, "/sounds/click.wav", 1 );
                }
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
        }
    }

    public static void playClick()
    {
        if( soundEnabled && GameController.supportsMixing )
        {
            // This null check covers a sound that never loaded or was unloaded on entering a
            // level.
            if( clickSound != null )
            {
                clickSound.playInBackground();
            }
        }
    }
}
