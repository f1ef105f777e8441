/*
 * A full-screen canvas that runs the game on its own thread. A fixed-step loop calls
 * GameController.update once for each frameDelay of elapsed time, then repaints and sleeps for the
 * rest of the frame. Key press, repeat and release events are translated to the controller's
 * codes, with game actions checked first. Touch events are forwarded with a pointer index and also
 * fed to the MIDlet's gesture detector. initialize must be called after construction to create the
 * controller and start the thread, and hideNotify and showNotify pause and resume the controller.
 */
package com.taltavik.platform;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import unnamed.GameController;

public final class GameCanvas extends Canvas implements Runnable, CommandListener {


	private GameMIDlet midlet;
	private Thread gameThread;
	/**
	 * The loop runs while this is true; setting it to false ends the thread after the current
	 * iteration.
	 */
	public boolean running = true;
	
	public GameController controller;
	
	private int frameDelay; // 1sec/framerate
	private long accumulatedTime;
	/**
	 * Read when the loop starts and in showNotify; 30 gives a frameDelay of 33 ms because of
	 * integer division.
	 */
	public int frameRate = 30;
	/**
	 * Captures frameRate at construction, so later changes to frameRate don't affect the delay
	 * that hideNotify sets.
	 */
	private int initialFrameRate = frameRate;
	private boolean paused = false;
	private int smoothedFps, fps;
	boolean repaintThreadRunning = false;


	public GameCanvas(GameMIDlet _midlet) {
		midlet = _midlet;
		setFullScreenMode(true);
	}
	
	/**
	 * The controller is created before the thread starts, and the input handlers call it through
	 * this field. The back command is added only on devices with pointer events.
	 */
	public final void initialize()
	{
		controller = new GameController();
		gameThread = new Thread(this);
		gameThread.start();

		sizeChanged(this.getWidth(), this.getHeight());

		if (hasPointerEvents()) {
			backCommand = new Command("Back",  Command.BACK, 1);
			addCommand(backCommand);
		}


		this.setCommandListener(this);
	}

	public final void run() {
			GameController.startGame();
			long lastTime = System.currentTimeMillis();
			long timeNow = 0;
			// Computed once here; hideNotify and showNotify recompute it while the loop runs.
			frameDelay = 1000/frameRate;
			accumulatedTime = 0;
			while( running )
			{
				timeNow = System.currentTimeMillis();
				long deltaTime = timeNow - lastTime;
				lastTime = timeNow;
				// clamp long stalls to a single frame
				if (deltaTime > frameDelay * 5) {
						deltaTime = frameDelay;
				}

				// Leftover time carries over between iterations: with a 33 ms step and 70 ms
				// elapsed from zero, two updates run and 4 ms remains.
				accumulatedTime += deltaTime;
	
				while (accumulatedTime >= frameDelay)
				{
					 GameController.update();
					
					accumulatedTime -= frameDelay;
				}
				
				if(midlet.myGesture != null)
					midlet.myGesture.detectSwipe();
				
				
				
				// serviceRepaints blocks until paint has run, so the sleep below accounts for both
				// update time and paint time.
				repaint();
				serviceRepaints();
				long now = System.currentTimeMillis();
	
				// lastTime holds this iteration's start, so if update and paint took 20 ms of a 33
				// ms frame the thread sleeps 13 ms; an overrun still sleeps 1 ms.
				int delay = frameDelay - (int)(now - lastTime);
	
				
				if (delay <= 0) delay = 1;
				        
				try
				{
					Thread.sleep( delay );
				}catch(Exception e){}
			}
	}

	private long lastFpsUpdate = 0;
	private long lastFrameTime =0;
	public final void paint(Graphics g)
	{
		GameController.paint(g, accumulatedTime/frameDelay);

		if (midlet.isShowFps) {

			long currTime = System.currentTimeMillis();

			// Averages the previous value with this frame's instant rate: a previous value of 30
			// and a 40 ms gap give (30 + 25) / 2 = 27. The equality check avoids dividing by zero
			// when two paints fall in the same millisecond.
			if(currTime != lastFrameTime)
				smoothedFps += (1000 / (currTime - lastFrameTime));

			smoothedFps /= 2;

			// The displayed number changes at most about once per second.
			if(System.currentTimeMillis() - lastFpsUpdate > 1000) {
				fps = smoothedFps;
				lastFpsUpdate = currTime;
			}
			g.setColor(255,0,0);
			g.drawString("Fps:" +fps, 0, 0, 0);
			lastFrameTime = currTime;
		}
	}


	// Device keys are translated into the controller's own key codes (101..117)
	public final void keyPressed(int keycode) {
			// Game actions are checked first, so on a device that maps the 2 key to UP, pressing 2
			// sends 114 rather than 105. Each branch returns, so a key reaches at most one
			// controller code, and a key that matches nothing is ignored.
			int gameAction = getGameAction(keycode);

			if (gameAction == Canvas.UP) {
				controller.keyPressed(114);
				return;
			}
			if (gameAction == Canvas.DOWN) {
				controller.keyPressed(115);
				return;
			}
			if (gameAction == Canvas.LEFT) {
				controller.keyPressed(116);
				return;
			}
			if (gameAction == Canvas.RIGHT) {
				controller.keyPressed(117);
				return;
			}
			if (keycode == KEY_NUM5 || keycode == -6 || keycode == -10) { // n5
				controller.keyPressed(101);
				return;
			}
			if (keycode == -5) {
				controller.keyPressed(103);
				return;
			}
			if (keycode == -7 || keycode == '1') {
				controller.keyPressed(102);
				return;
			}

			if (keycode == '1' || keycode == 'r') { // n1
				controller.keyPressed(104);
				return;
			}
			if (keycode == '2' || keycode == 't') { // n2
				controller.keyPressed(105);
				return;
			}
			if (keycode == '3' || keycode == 'y') { // n3
				controller.keyPressed(106);
				return;
			}
			if (keycode == '4' || keycode == 'f') { // n4
				controller.keyPressed(107);
				return;
			}
			if (keycode == '5' || keycode == 'g') { // n5
				controller.keyPressed(108);
				return;
			
			}
			if (keycode == '6' || keycode == 'h') { // n6
				controller.keyPressed(109);
				return;
			}
			if (keycode == '7' || keycode == 'v') { // n7
				controller.keyPressed(110);
				return;
			}
			if (keycode == '8' || keycode == 'b') { // n8
				controller.keyPressed(111);
				return;
			}
			if (keycode == '9' || keycode == 'n') { // n9
				controller.keyPressed(112);
				return;
			}
			

			if (keycode == '0' || keycode == 'm') { // n0
				controller.keyPressed(113);
				return;
			}
	}

	public final void keyReleased(int keycode) {
		
			// Follows the same branch order and codes as keyPressed, so each release reaches the
			// same code as its press.
			int gameAction = getGameAction(keycode);

			if (gameAction == Canvas.UP) {
				GameController.keyReleased(114);
				return;
			}
			if (gameAction == Canvas.DOWN) {
				GameController.keyReleased(115);
				return;
			}
			if (gameAction == Canvas.LEFT) {
				GameController.keyReleased(116);
				return;
			}
			if (gameAction == Canvas.RIGHT) {
				GameController.keyReleased(117);
				return;
			}
			if (keycode == KEY_NUM5 || keycode == -6 || keycode == -10) { // n5
				GameController.keyReleased(101);
				return;
			}
			if (keycode == -5) {
				GameController.keyReleased(103);
				return;
			}
			if (keycode == -7 || keycode == '1') {
				GameController.keyReleased(102);
				return;
			}
			
			if (keycode == '1' || keycode == 'r') { // n1
				GameController.keyReleased(104);
				return;
			}
			if (keycode == '2' || keycode == 't') { // n2
				GameController.keyReleased(105);
				return;
			}
			if (keycode == '3' || keycode == 'y') { // n3
				GameController.keyReleased(106);
				return;
			}
			if (keycode == '4' || keycode == 'f') { // n4
				GameController.keyReleased(107);
				return;
			}
			if (keycode == '5' || keycode == 'g') { // n5
				GameController.keyReleased(108);
				return;
			
			}
			if (keycode == '6' || keycode == 'h') { // n6
				GameController.keyReleased(109);
				return;
			}
			if (keycode == '7' || keycode == 'v') { // n7
				GameController.keyReleased(110);
				return;
			}
			if (keycode == '8' || keycode == 'b') { // n8
				GameController.keyReleased(111);
				return;
			}
			if (keycode == '9' || keycode == 'n') { // n9
				GameController.keyReleased(112);
				return;
			}


			if (keycode == '0' || keycode == 'm') { // n0
				GameController.keyReleased(113);
				return;
			}
			
			return;

	}

	public final void keyRepeated(int keycode) {
			// Uses the same translation for auto-repeat, except that the -5 key shares code 101
			// with the centre keys instead of getting 103.
			int gameAction = getGameAction(keycode);

			if (gameAction == Canvas.UP) {
				GameController.keyRepeated(114);
				return;
			}
			if (gameAction == Canvas.DOWN) {
				GameController.keyRepeated(115);
				return;
			}
			if (gameAction == Canvas.LEFT) {
				GameController.keyRepeated(116);
				return;
			}
			if (gameAction == Canvas.RIGHT) {
				GameController.keyRepeated(117);
				return;
			}
			if (keycode == KEY_NUM5 || keycode == -5 || keycode == -6 || keycode == -10) { // n5
				GameController.keyRepeated(101);
				return;
			}
			if (keycode == -7 || keycode == '1') {
				GameController.keyRepeated(102);
				return;
			}
			
			if (keycode == '1' || keycode == 'r') { // n1
				GameController.keyRepeated(104);
				return;
			}
			if (keycode == '2' || keycode == 't') { // n2
				GameController.keyRepeated(105);
				return;
			}
			if (keycode == '3' || keycode == 'y') { // n3
				GameController.keyRepeated(106);
				return;
			}
			if (keycode == '4' || keycode == 'f') { // n4
				GameController.keyRepeated(107);
				return;
			}

			if (keycode == '5' || keycode == 'g') { // n5
				GameController.keyRepeated(108);
				return;
			
			}
			if (keycode == '6' || keycode == 'h') { // n6
				GameController.keyRepeated(109);
				return;
			}
			if (keycode == '7' || keycode == 'v') { // n7
				GameController.keyRepeated(110);
				return;
			}
			if (keycode == '8' || keycode == 'b') { // n8
				GameController.keyRepeated(111);
				return;
			}
			if (keycode == '9' || keycode == 'n') { // n9
				GameController.keyRepeated(112);
				return;
			}


			if (keycode == '0' || keycode == 'm') { // n0
				GameController.keyRepeated(113);
				return;
			}

	}

	/*
	 * These methods provide multitouch functionality.
	*/

	public final void pointerPressed (int x, int y) {

		// The pointer index comes from a system property. When it is set, the MIDlet's secondary
		// multitouch flag is turned on and the value is parsed as the index; otherwise pointer 0
		// is used. When midlet.isMultitouchEnabled is true, the controller receives nothing here
		// and only the gesture detector gets the point.
		String pointerNumber = System.getProperty("com.nokia.pointer.number");

		if (!midlet.isMultitouchEnabled) {
			if (pointerNumber != null) {
				midlet.isSecondaryMultitouchEnabled = true;
				controller.pointerPressed(Integer.parseInt( pointerNumber),x,y);
			} else {
				controller.pointerPressed(0,x,y);
			}
		}

		if (midlet.myGesture != null)
		{
			// A new touch clears swipeSent and starts the gesture trail with this point.
			midlet.myGesture.swipeSent = false;       
			midlet.myGesture.addPoint(x,y);
		}
	}

	public final void pointerReleased (int x, int y){
        
		// Uses the same pointer-index rule as pointerPressed.
		String pointerNumber = System.getProperty("com.nokia.pointer.number");
        
		if (!midlet.isMultitouchEnabled) {
			if (pointerNumber != null) {
				midlet.isSecondaryMultitouchEnabled = true;
				GameController.pointerReleased(Integer.parseInt( pointerNumber),x,y);
			} else {
				GameController.pointerReleased(0,x,y);
			}
		}


		if(midlet.myGesture != null)
		{
			// The release point ends the trail and a swipe check runs. The indices and touch time
			// are then reset so the next press starts a fresh gesture.
			midlet.myGesture.addPoint(x,y);
			midlet.myGesture.detectSwipe();
			midlet.myGesture.startIndex = 0 ;
			midlet.myGesture.endIndex = -1;
			midlet.myGesture.lastTouchTime = 0 ;
		}
	}
		 
	public final void pointerDragged (int x, int y) {
         
			// Drag points extend the gesture trail between press and release.
			String pointerNumber = System.getProperty("com.nokia.pointer.number");
         
			if (!midlet.isMultitouchEnabled) {
					if (pointerNumber != null) {
						midlet.isSecondaryMultitouchEnabled = true;
						GameController.pointerDragged(Integer.parseInt( pointerNumber),x,y);
					} else{
						GameController.pointerDragged(0,x,y);
					}
			}
         
			if (midlet.myGesture != null)
			{
				midlet.myGesture.addPoint(x,y);
			}
	}

	/**
	 * Empty; initialize calls it with the current canvas size.
	 */
	protected final void sizeChanged(int w, int h) {
	}

	/**
	 * While hidden, the delay comes from initialFrameRate; showNotify restores it from the current
	 * frameRate.
	 */
	public final void hideNotify()
	{
		GameController.pause();
		frameDelay = 1000/initialFrameRate;
	}

	public final void showNotify()
	{
		GameController.resume();
		frameDelay = 1000/frameRate;
	}

	private Command backCommand;

	/**
	 * Only the back command, which exists only on devices with pointer events, goes to onBackKey;
	 * every other command is passed to GameController.commandAction.
	 */
	public final void commandAction(Command c, Displayable d) {
		if (c == backCommand) {
			GameController.onBackKey();
		} else {
			System.out.println("pass");
			GameController.commandAction(c);
		}
	}
}
