package unnamed;

import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.Preferences;
import com.taltavik.platform.SoundPlayer;

public final class GameManager
{

    private static boolean shouldRateApp;
    public static boolean soundReady;
    private static SoundPlayer clickSound;
    public static int coins;
    public static SpriteFont fonts;
    // upgrade prices (*PowerPrice) and the car values they buy (*PowerValue)
    public static int enginePowerPrice,  breakPowerPrice,  suspensionPowerPrice,  tyrePowerPrice,  airPowerPrice;
    public static float enginePowerValue = 500,  breakPowerValue = 2,  suspensionPowerValue = 0.5f,  airPowerValue = 4,  tyrePowerValue = 8;

    public static void loadSettings()
    {
        GameController.currentScreen = new LoadingScreen();
        soundReady = true;
        loadClickSound();
        if(!GameMIDlet.instance.isTouchSupported())
        {
            Selector.init();
        }
        try
        {

            String porcessPower = Preferences.get( "airPower" );
            if( porcessPower == null )
            {
                Preferences.put( "airPower", "4200" );
                airPowerPrice = 4200;
            }
            else
            {
                airPowerPrice = Integer.parseInt( porcessPower );
            }
            porcessPower = Preferences.get( "tyrePower" );
            if( porcessPower == null )
            {
                Preferences.put( "tyrePower", "2500" );
                tyrePowerPrice = 2500;
            }
            else
            {
                tyrePowerPrice = Integer.parseInt( porcessPower );
            }
            porcessPower = Preferences.get( "suspensionPower" );
            if( porcessPower == null )
            {
                Preferences.put( "suspensionPower", "4500" );
                suspensionPowerPrice = 4500;
            }
            else
            {
                suspensionPowerPrice = Integer.parseInt( porcessPower );
            }
            porcessPower = Preferences.get( "breakPower" );
            if( porcessPower == null )
            {
                Preferences.put( "breakPower", "3500" );
                breakPowerPrice = 3500;
            }
            else
            {
                breakPowerPrice = Integer.parseInt( porcessPower );
            }
            porcessPower = Preferences.get( "enginePower" );
            if( porcessPower == null )
            {
                Preferences.put( "enginePower", "7500" );
                enginePowerPrice = 7500;
            }
            else
            {
                enginePowerPrice = Integer.parseInt( porcessPower );
            }

            porcessPower = Preferences.get( "valueOfSuspensionPower" );
            if( porcessPower == null )
            {
                Preferences.put( "valueOfSuspensionPower", "0.5" );
                suspensionPowerValue = 0.5f;
            }
            else
            {
                suspensionPowerValue = Float.parseFloat( porcessPower );
            }
            porcessPower = Preferences.get( "valueOfAirPower" );
            if( porcessPower == null )
            {
                Preferences.put( "valueOfAirPower", "4" );
                airPowerValue = 4f;
            }
            else
            {
                airPowerValue = Float.parseFloat( porcessPower );
            }
            porcessPower = Preferences.get( "valueOfTyrePower" );
            if( porcessPower == null )
            {
                Preferences.put( "valueOfTyrePower", "8" );
                tyrePowerValue = 8f;
            }
            else
            {
                tyrePowerValue = Float.parseFloat( porcessPower );
            }
            porcessPower = Preferences.get( "valueOfBreakPower" );
            if( porcessPower == null )
            {
                Preferences.put( "valueOfBreakPower", "2" );
                breakPowerValue = 2f;
            }
            else
            {
                breakPowerValue = Float.parseFloat( porcessPower );
            }
            porcessPower = Preferences.get( "valueOfEnginePower" );
            if( porcessPower == null )
            {
                Preferences.put( "valueOfEnginePower", "500" );
                enginePowerValue = 500f;
            }
            else
            {
                enginePowerValue = Float.parseFloat( porcessPower );
            }

            fonts = new SpriteFont( "/images/fonts" );

            LevelData.loadLevelData();

            String coinData = Preferences.get( "StoredCoins" );
            if( coinData == null )
            {
                Preferences.put( "StoredCoins", "0" );
                coins = 0;
            }
            else
            {
                coins = Integer.parseInt( coinData );
            }
            coinData = Preferences.get( "bgSelectionNo" );
            if( coinData == null )
            {
                Inventory.selectionCount = 0;
            }
            else
            {
                Inventory.selectionCount = Short.parseShort( coinData );
            }
            coinData = Preferences.get( "location1bought" );
            if( coinData == null )
            {
                Inventory.location1Bought = 0;
            }
            else
            {
                Inventory.location1Bought = Short.parseShort( coinData );
            }
            coinData = Preferences.get( "location2bought" );
            if( coinData == null )
            {
                Inventory.location2Bought = 0;
            }
            else
            {
                Inventory.location2Bought = Short.parseShort( coinData );
            }

            coinData = Preferences.get( "location3bought" );
            if( coinData == null )
            {
                Inventory.location3Bought = 0;
            }
            else
            {
                Inventory.location3Bought = Short.parseShort( coinData );
            }

            coinData = Preferences.get( "location4bought" );
            if( coinData == null )
            {
                Inventory.location4Bought = 0;
            }
            else
            {
                Inventory.location4Bought = Short.parseShort( coinData );
            }

            coinData = Preferences.get( "player1" );
            if( coinData == null )
            {
                PlayerShopScreen.lucyOwned = 0;
            }
            else
            {
                PlayerShopScreen.lucyOwned = Short.parseShort( coinData );
            }
            coinData = Preferences.get( "player2" );
            if( coinData == null )
            {
                PlayerShopScreen.santaOwned = 0;
            }
            else
            {
                PlayerShopScreen.santaOwned = Short.parseShort( coinData );
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void changeScreen( int type )
    {
        if( type == ShapeType.menu && GameController.currentScreen instanceof LevelScreen )
        {
            shouldRateApp = true;
        }

        GameScreen screen = GameController.currentScreen;
        GameController.currentScreen = null;
        screen.release();

        if( shouldRateApp )
        {
            shouldRateApp = false;
            GameMIDlet.instance.rateMyApp();
        }

        if( type == ShapeType.menu )
        {
            loadClickSound();
            GameController.currentScreen = new MenuScreen();
        }
        else if( type == ShapeType.level )
        {
            if( !soundReady && clickSound != null )
            {
                clickSound.unloadSound();
                clickSound = null;
            }
            GameController.currentScreen = new LevelScreen();
        }
        else if( type == ShapeType.credits )
        {
            GameController.currentScreen = new HelpScreen();
        }
        else if( type == ShapeType.help )
        {
            GameController.currentScreen = new HelpScreen2();
        }
        else if( type == ShapeType.highScores )
        {
            GameController.currentScreen = new HighScoreScreen();
        }
        else if( type == ShapeType.levelMap )
        {
            GameController.currentScreen = new CarSelectScreen();
        }  
        else if( type == ShapeType.upgrades )
        {
            GameController.currentScreen = new UpgradeScreen();
        }
        else if( type == ShapeType.characterSelection )
        {
            GameController.currentScreen = new CharacterSelectionScreen();
        }
        else if( type == ShapeType.shopMenu )
        {
            GameController.currentScreen = new ShopMenuScreen();
        }
        else if( type == ShapeType.playerShop )
        {
            GameController.currentScreen = new PlayerShopScreen();
        }
        else if( type == ShapeType.locationShop )
        {
            GameController.currentScreen = new Inventory();
        }
    }

    private static void loadClickSound()
    {
        if( soundReady && GameController.supportsMixing )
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
        if( soundReady && GameController.supportsMixing )
        {
            if( clickSound != null )
            {
                clickSound.loadInBackground();
            }
        }
    }
}
