/*
 * Runs the global high-score screen: the first update loads the bitmaps, waits for a UUID and
 * starts a worker thread whose run method requests and parses the score list. Three flags shared
 * between that thread and the UI thread (loading, connectionFailed, showScores) decide what render
 * draws and which buttons the input handlers respond to. Keys are either handled directly or
 * turned into pointer presses at the Selector position. The retry paths restart the same fetch,
 * and release drops every loaded reference.
 */
package unnamed;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Logger;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.Preferences;
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Graphics3D;

public final class HighScoreScreen extends SceneObject implements Runnable
{

	//~ Instance fields ----------------------------------------------------------------------------
	private boolean firstRun = true;

	private Bitmap backButton;
	private Bitmap yesButton;
	private Bitmap noButton;
	private Bitmap background;
	private SpriteFont font;

	/**
	 * Starts true so that render draws only the plain black loading frame until the bitmaps and
	 * font have been assigned.
	 */
	private boolean loadingBitmaps = true;

	/**
	 * render checks these flags in the order loading, connectionFailed, showScores, so only the
	 * first true one counts; run writes them from the worker thread.
	 */
	private boolean connectionFailed;
	private boolean loading;
	private boolean showScores;

	/**
	 * parseScores fills these by index, one name and one score per pass, and render reads only the
	 * first ten entries.
	 */
	private String[] names;
	private String[] scores;
	private String rank;

	/**
	 * Bottom-right placement of the yes button; pointerPressed tests the same rectangle when
	 * deciding on a retry.
	 */
	private Vector2 retryButtonPos;

	//~ Methods ------------------------------------------------------------------------------------

	public void update()
	{
		
		if (firstRun)
		{
			Logger.logMessage("runOnlyOnce Code");
			{
				Logger.logMessage("loading bitmaps .... ");
				loadingBitmaps = true;
				// The repaint thread runs only while the bitmaps load and is stopped right after.
				PlatformService.startRepaintThread();
				
				backButton = new Bitmap("pause/back-button.png");
				yesButton = new Bitmap("/yes_button.png");
				noButton = new Bitmap("/no_button.png");
				background = new Bitmap("menuView/background.png");

				font = GameManager.font;
				PlatformService.stopRepaintThread();
				loadingBitmaps = false;				
			}
			
			connectionFailed = false;
			loading = true;
			showScores = false;

			names = new String[50];
			scores = new String[50];
			rank = "NA";
			// The yes button must already be loaded here, because its size places the retry
			// button.
			retryButtonPos = new Vector2(GameController.width - yesButton.getWidth(),
			                           GameController.height - yesButton.getHeight());
			Logger.logMessage("checkUUIDStatus-before isUUIDObtained: " + GameController.uuidReady);
			// Blocks this update until GameController reports a UUID, calling buildUuid with
			// random coordinates within the screen size on each pass; the UUID is sent with the
			// score request.
			while(!GameController.uuidReady)
			{
				GameController.buildUuid(PlatformService.randomInt(GameController.width), PlatformService.randomInt(GameController.height));
			}
			Logger.logMessage("checkUUIDStatus-after isUUIDObtained: " + GameController.uuidReady);
			Logger.logMessage("checkUUIDStatus UUID: " + GameController.uuid);
			
			fetchScores();
			
			firstRun = false;
		}
		
		
		// Runs every frame, including the first one after setup.
		Selector.update();
	}

	public void render(Graphics g)
	{
		if (loadingBitmaps)
		{
			String str = "Loading...";
			Bitmap.fillRectColor(g, 0, 0, GameController.width, GameController.height, 0, 0, 0);
			Bitmap.drawText(g, str, GameController.width / 2 - str.length() / 2, GameController.height / 2, 255, 255, 255);
			return;
		}
		
		
		Bitmap.drawBitmap(g, background , 0, 0);
		font.drawText("Global Hi-scores", g,
		              GameController.width / 2 - font.measureWidth("Global Hi-scores") / 2,
		              GameController.height / 30);

		if (loading)
		{
			//loading
			font.drawText("Loading", g, GameController.width / 2 - font.measureWidth("Loading") / 2,
			              GameController.height / 2 - font.getLineHeight() / 2);
			//back button
			Bitmap.drawBitmap(g, backButton, 0, GameController.height - backButton.getHeight());
		}

		else if (connectionFailed)
		{
			String str = "Connection to server failed. Retry?";

			//showing retry?
			font.drawText(str, g, GameController.width / 2 - font.measureWidth(str) / 2,
			              GameController.height / 2);

			//showing no button
			Bitmap.drawBitmap(g, noButton, 0, GameController.height - noButton.getHeight());

			//showing yes button
			Bitmap.drawBitmap(g, yesButton, (int) retryButtonPos.x, (int) retryButtonPos.y);
		}

		else if (showScores)
		{
			Bitmap.drawBitmap(g, backButton, 0, GameController.height - backButton.getHeight());

			// Rows are 17 pixels apart from y 45, so the third row (i = 2) is drawn at y 79.
			for (int i = 0; i < 10; ++i)
			{
				//row number
				font.drawText((i + 1) + ".", g, GameController.width / 15, 45 + i * 17);

				//name
				font.drawText(names[i], g, GameController.width / 6, 45 + i * 17);

				//score
				font.drawText(scores[i], g, GameController.width * 2 / 3, 45 + i * 17);
			}

			//show rank overall
			font.drawText("Your rank: " + rank, g,
			              GameController.width / 2 - font.measureWidth("Your rank: " + rank) / 2,
			              GameController.height - font.getLineHeight() * 2);
		}
	}

	public void keyPressed(int keyCode)
	{
		//back
		if (keyCode == 107 || keyCode == 116 || keyCode == 101)
		{
			GameManager.changeScreen(ShapeType.menu);
		}

		else if (connectionFailed)
		{
			//retry
			if (keyCode == 109 || keyCode == 117 || keyCode == 102)
			{
				retry();
			}
		}

		Selector.onKeyPressed(keyCode);

		// Code 102 is in the retry list too, so during a failure one press can both retry and be
		// forwarded as a pointer press at the selector position.
		if (keyCode == 103 || keyCode == 102 || keyCode == 108)
		{
			if (Selector.selectorPos != null)
			{
				pointerPressed(keyCode, (int) Selector.selectorPos.x, (int) Selector.selectorPos.y);
			}
		}
	}

	public void keyReleased(int keyCode)
	{
		Selector.onKeyReleased(keyCode);

		if (keyCode == 103 || keyCode == 102 || keyCode == 108)
		{
			if (Selector.selectorPos != null)
			{
				pointerReleased(keyCode, (int) Selector.selectorPos.x, (int) Selector.selectorPos.y);
			}
		}
	}

	public void pointerPressed(int id, int x, int y)
	{
		//back button pressed
		if (x > 0 && x < backButton.getWidth() &&
		    y > GameController.height - backButton.getHeight() && y < GameController.height)
		{
			GameManager.changeScreen(ShapeType.menu);
		}

		else if (connectionFailed)
		{
			//yes button pressed
			if (x > GameController.width - yesButton.getWidth() && x < GameController.width &&
			    y > GameController.height - yesButton.getHeight() && y < GameController.height)
			{
				retry();
			}
		}
	}

	public void pointerReleased(int id, int x, int y)
	{

	}

	public void pointerDragged(int x, int y)
	{

	}

	/**
	 * fetchScores sets the same flags again, so resetting them here only matters until the thread
	 * starts.
	 */
	private void retry()
	{
		loading = true;
		connectionFailed = false;
		fetchScores();
	}

	public void onBack()
	{
		GameManager.changeScreen(ShapeType.menu);
	}

	public void onResume()
	{

	}

	public void onPause()
	{

	}

	public void onEvent(int eventId)
	{
	}

	public void paint2D(Graphics g)
	{
	}

	public void paint3D(Graphics3D g)
	{
	}

	public void release()
	{
		backButton = null;
		yesButton = null;
		noButton = null;
		background = null;
		font = null;

		names = null;
		scores = null;
		rank = null;

		retryButtonPos = null;
	}

	/**
	 * Each call starts a new thread, and the flags are set before it starts so that render shows
	 * "Loading" at once.
	 */
	private void fetchScores()
	{
		connectionFailed = false;
		showScores = false;
		loading = true;

		Thread t = new Thread(this);
		t.start();
	}

	@Override
	public void run()
	{
		// no user name is sent; it is always null
		String userName = null;

		//fetch scores if everything is OK
		Logger.logMessage(" ======  Submitting Score: " + Preferences.get("topScore") + " with Username: " + userName);
		// the scores' address is the JAD's HighScore-URL; without one, the game's own server
		String url = GameMIDlet.instance.getAppProperty("HighScore-URL");
		if (url == null)
		{
			url = "http://www.highscores.example/scores/UnicornRun.php";
		}
		// The parameter string carries the UUID, the literal text null as the name, and the stored
		// top score.
		String reply = PlatformService.fetchString(url,
		                                         "UUID=" + GameController.uuid + "&fname=" + userName + "&score=" +
		                                         Preferences.get("topScore"));

		Logger.logMessage("str: " + reply);
		try
		{
			// A null reply is treated the same as a failed connection.
			if (reply != null)
			{
				parseScores(reply);
			}

			else
			{
				connectionFailed = true;
				loading = false;
				showScores = false;
			}
		}

		catch (Exception e)
		{
			connectionFailed = true;
			loading = false;
			showScores = false;
		}

		// showScores becomes true only when neither the null check nor the catch has flagged a
		// failure.
		if (!connectionFailed)
		{
			showScores = true;
			loading = false;
			connectionFailed = false;
		}
	}

	private void parseScores(String reply)
	{
		int position = 0;

		// response is "name|score|" repeated, followed by "rank|"
		for (int i = 0; i < 10 * 3; ++i)
		{
			names[i] = reply.substring(position, reply.indexOf("|", position));
			position = reply.indexOf("|", position) + 1;
			scores[i] = reply.substring(position, reply.indexOf("|", position));
			position = reply.indexOf("|", position) + 1;
		}

		// The rank is the field that follows the last pair read by the loop.
		rank = reply.substring(position, reply.indexOf("|", position));
	}
}
