package com.taltavik.platform;

import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import unnamed.InputBase;
import unnamed.MultiTouchHandler;
import unnamed.Provider;
import unnamed.StoreFactory;

/**
 * The MIDlet that the phone starts: it shows the game canvas, starts the game and the optional
 * parts the phone supports, and holds the dialogs the game asks for.
 */
public class GameMIDlet extends MIDlet implements CommandListener {

	public static GameMIDlet instance;
	/** Set when the in-app purchase is paid for (IapManager). */
	public static boolean iap;

	public GameCanvas gameCanvas;
	public Display display;
	public Random random = new Random();
	public boolean isShowFps;
	public boolean isMultitouchEnabled;
	public boolean isSecondaryMultitouchEnabled;
	public SwipeDetector myGesture;
	/** The last accelerometer reading: x, y, z and the sensor's range min, max. */
	public double[] acceleration;

	private InputBase gestures;
	private final Command yesCommand = new Command("Yes", Command.OK, 1);
	private final Command noCommand = new Command("No", Command.CANCEL, 1);
	private int answer;

	protected void startApp() {
		if (gameCanvas != null) {
			display.setCurrent(gameCanvas);
			return;
		}
		instance = this;
		display = Display.getDisplay(this);
		gameCanvas = new GameCanvas(this);
		display.setCurrent(gameCanvas);
		gameCanvas.initialize();

		isMultitouchEnabled = MultiTouchHandler.isSupported();
		try {
			StoreFactory.createStore();
		} catch (ClassNotFoundException e) {
			Logger.logMessage("No IAP");
		}
		try {
			Provider.create().start();
		} catch (ClassNotFoundException e) {
			Logger.logMessage("No accelerometer");
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		gameCanvas.running = false;
	}

	public void exit() {
		destroyApp(true);
		notifyDestroyed();
	}

	public int getWidth() {
		return gameCanvas.getWidth();
	}

	public int getHeight() {
		return gameCanvas.getHeight();
	}

	public boolean isTouchSupported() {
		return gameCanvas.hasPointerEvents();
	}

	/** Asks a yes/no question and blocks the calling game thread until the player answers. */
	public synchronized boolean showYesNoDialog(String title, String text) {
		Alert alert = new Alert(title, text, null, AlertType.CONFIRMATION);
		alert.setTimeout(Alert.FOREVER);
		alert.addCommand(yesCommand);
		alert.addCommand(noCommand);
		alert.setCommandListener(this);
		answer = 0;
		display.setCurrent(alert);
		while (answer == 0) {
			try {
				wait();
			} catch (InterruptedException e) {
			}
		}
		display.setCurrent(gameCanvas);
		return answer == 1;
	}

	public void showMessageBox(String title, String text) {
		Alert alert = new Alert(title, text, null, AlertType.INFO);
		alert.setTimeout(Alert.FOREVER);
		display.setCurrent(alert);
	}

	/** Asks the player to rate the game, without waiting for the answer. */
	public void rateMyApp() {
		display.setCurrent(new Alert("Rate", "Enjoying the game? Please rate it.", null, AlertType.INFO), gameCanvas);
	}

	public void showFeedbackForm() {
		Form form = new Form("Feedback");
		form.append(new TextField("Your feedback", "", 500, TextField.ANY));
		form.addCommand(new Command("Back", Command.BACK, 1));
		form.setCommandListener(this);
		display.setCurrent(form);
	}

	/** Turns swipes into GameController.handleSwipe: the phone's gestures API, else the canvas's own drags. */
	public void enableGestures() {
		try {
			gestures = InputBase.create();
		} catch (ClassNotFoundException e) {
			myGesture = new SwipeDetector();
		}
	}

	public void disableGestures() {
		if (gestures != null) gestures.unregister();
		gestures = null;
		myGesture = null;
	}

	public void dataReceived(double x, double y, double z, double min, double max) {
		acceleration = new double[] {x, y, z, min, max};
	}

	/** The yes/no dialog's answers; any other command (the error alert's Close, the feedback form's Back) returns to the game. */
	public synchronized void commandAction(Command c, Displayable d) {
		if (c == yesCommand || c == noCommand) {
			answer = c == yesCommand ? 1 : 2;
			notifyAll();
		} else {
			display.setCurrent(gameCanvas);
		}
	}
}
