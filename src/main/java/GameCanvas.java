/*
 * Drives the full-screen canvas. startLoop starts a thread whose loop runs about one frame per 50
 * ms while running is true and paused is false. The platform's input callbacks mostly just queue
 * events as int arrays under the canvas lock. Each frame hands the queued events to currentScreen,
 * queues a repeat of a held key once its time comes, animates overlays, ticks the screen and
 * repaints. Static fields share the current screen, the overlays and the layout metrics that
 * updateMetrics derives from the screen size.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable {
	public static int keyHoldDelay = 800;
	/**
	 * The frame loop checks for a repeat only once per frame, so a held key is queued again about
	 * once each 50 ms frame, not every 10 ms.
	 */
	private static int repeatIntervalMs = 10;
	// -1982 means that no key is held
	private int heldKey = -1982;
	/**
	 * Time in ms when the held key is next queued; a press at t=1000 with the 800 ms hold delay
	 * gives the first repeat at t=1800.
	 */
	private long nextRepeatTime;
	/**
	 * Filled by the input callbacks and drained by the frame loop; the additions and the dispatch
	 * both hold the canvas lock.
	 */
	private Vector pendingEvents = new Vector();
	public static boolean running;
	// Set from the MIDlet's pause and resume on other threads; the frame loop reads it anew each turn.
	public static volatile boolean paused;
	public static int frameCount;
	public static int screenWidth;
	public static int screenHeight;
	public static int centerX;
	public static int centerY;
	public static int oneThirdWidth;
	public static int oneThirdHeight;
	public static int quarterWidth;
	public static int twoThirdsWidth;
	public static int twoThirdsHeight;
	public static int threeQuarterWidth;
	public static int threeQuarterHeight;
	public static int sixthWidth;
	public static int sixthHeight;
	public static BaseScreen currentScreen;
	public static Vector overlays = new Vector();
	/**
	 * Counted down once per frame; when it reaches zero the loop calls vibrate(0) on the display.
	 */
	public int vibrateTicks;
	/**
	 * Set by detectPlatform to a value from 0 to 3; mapKeyCode and TextInputField use it to adapt
	 * key codes.
	 */
	private static int platformType = 0;
	public static boolean loading = false;
	public static MainController midlet;
	
	public GameCanvas() {
		setFullScreenMode(true);
		System.gc();
		screenWidth = getWidth();
		screenHeight = getHeight();
		updateMetrics();
		platformType = detectPlatform();
		TextInputField.setPlatform(platformType);
	}
	
	/**
	 * The checks run in order and the first match wins: a FIRE key code of -20 gives 1, a platform
	 * property containing the checked vendor name gives 2, a loadable vendor vibration class gives
	 * 3, and anything else gives 0.
	 */
	private int detectPlatform() {
		if (getKeyCode(8) == -20) {
			return 1;
		}
		// A device may not report the property at all.
		String platform = System.getProperty("microedition.platform");
		if (platform != null && platform.indexOf("SonyEricsson") != -1) {
			return 2;
		}
		try {
			Class.forName("com.samsung.util.Vibration");
			return 3;
		} catch (Throwable e) {
			return 0;
		}
	}
	
	protected final void sizeChanged(int newWidth, int newHeight) {
		super.sizeChanged(newWidth, newHeight);
		screenWidth = newWidth;
		screenHeight = newHeight;
		updateMetrics();
	}
	
	/**
	 * For a 240x320 screen: centerX 120, centerY 160, oneThirdWidth 80, quarterWidth 60,
	 * threeQuarterWidth 180 and sixthWidth 40, and a height of 320 picks a border width of 6. If a
	 * screen is set, it is laid out again afterwards.
	 */
	private static void updateMetrics() {
		centerX = screenWidth >> 1;
		centerY = screenHeight >> 1;
		oneThirdWidth = screenWidth / 3;
		oneThirdHeight = screenHeight / 3;
		twoThirdsWidth = 2 * screenWidth / 3;
		twoThirdsHeight = 2 * screenHeight / 3;
		threeQuarterWidth = 3 * screenWidth / 4;
		threeQuarterHeight = 3 * screenHeight / 4;
		sixthWidth = screenWidth / 6;
		sixthHeight = screenHeight / 6;
		quarterWidth = screenWidth >> 2;
		if (screenHeight >= 480) {
			GameColors.borderWidth = 10;
		} else if (screenHeight >= 320) {
			GameColors.borderWidth = 6;
		} else {
			GameColors.borderWidth = 3;
		}
		if (currentScreen != null) {
			currentScreen.relayout();
		}
	}
	
	public static void setScreen(BaseScreen newScreen) {
		currentScreen = newScreen;
	}
	
	/**
	 * A null argument gives false even when no screen is set.
	 */
	public static boolean isCurrentScreen(BaseScreen screen) {
		if (currentScreen != null && currentScreen == screen) {
			return true;
		}
		return false;
	}
	
	public static BaseScreen getScreen() {
		return currentScreen;
	}
	
	public final void startLoop() {
		new Thread(this).start();
	}
	
	public final void run() {
		running = true;
		while (running) {
			// While paused the loop body is skipped. Any exception ends the current frame early
			// and the loop carries on.
			if (!paused) {
				try {
					long frameStart = System.currentTimeMillis();
					++frameCount;
					if (vibrateTicks > 0) {
						vibrateTicks--;
						if (vibrateTicks == 0) {
							Display.getDisplay(MainController.midlet)
							        .vibrate(
							                0);
						}
					}
					GameCanvas self = this;
					if (!pendingEvents.isEmpty()) {
						synchronized (this) {
							try {
								// each event is {type, ...}: 0/1 key press/release, 2 pointer press, 3 drag, 4 release
								for (int i = 0; i < self.pendingEvents.size(); ++i) {
									int[] arr = (int[]) self.pendingEvents
									        .elementAt(i);
									switch (arr[0]) {
										case 0 :
										case 1 : {
											// Press and release both go to keyPressed, with the
											// event type as the first argument so that the screen
											// can tell them apart.
											currentScreen.keyPressed(arr[0], arr[1]);
											break;
										}
										case 2 : {
											currentScreen.pointerPressed(arr[1], arr[2]);
											break;
										}
										case 3 : {
											currentScreen.pointerDragged(arr[1], arr[2]);
											break;
										}
										case 4 : {
											currentScreen.pointerReleased(arr[1], arr[2]);
										}
									}
								}
							} finally {
								// Cleared once the events are dispatched, or once one of them throws, so
								// that no event is dispatched again next frame. Callbacks block on the
								// lock meanwhile, so no event arriving is dropped.
								self.pendingEvents.removeAllElements();
							}
						}
					}
					long t = System.currentTimeMillis();
					// A repeat is queued as a type 0 press and is dispatched on the next frame.
					if (self.heldKey != -1982
					        && self.nextRepeatTime <= t) {
						synchronized (this) {
							self.pendingEvents.addElement(new int[] {
							        0, self.heldKey
							});
						}
						self.nextRepeatTime = t + (long) GameCanvas.repeatIntervalMs;
					}
					// Overlays animate only while a screen is set, though paint draws them either
					// way.
					if (currentScreen != null) {
						for (int i = 0; i < overlays.size(); ++i) {
							((DefaultWidget) overlays.elementAt(i)).animate();
						}
						currentScreen.tick();
					}
					repaint();
					serviceRepaints();
					long sleepTime;
					// Pads each frame to 50 ms: a 20 ms frame sleeps 30 ms, and a 60 ms frame does
					// not sleep.
					if ((sleepTime = 50L - (System.currentTimeMillis() - frameStart)) > 0L) {
						Thread.sleep(sleepTime);
					}
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * The remapped code becomes the held key. A focused TextInputField receives the key directly on this
	 * thread and nothing is queued.
	 */
	protected final void keyPressed(int keyCode) {
		keyCode = mapKeyCode(keyCode);
		this.heldKey = keyCode;
		this.nextRepeatTime = System.currentTimeMillis()
		        + (long) GameCanvas.keyHoldDelay;
		Component focused;
		// A focused TextInputField that accepts the key consumes it here, so nothing is queued.
		// heldKey was still set above, so repeats of that key still reach the queue.
		if (currentScreen != null && currentScreen.rootContainer != null
		        && ((focused = currentScreen.rootContainer.getFocusedLeaf(true)) instanceof TextInputField)
		        && focused.handleKey(0, keyCode)) {
			return;
		}
		synchronized (this) {
			// Codes -5, -6 and -7 are queued on release, by keyReleased; every other code is
			// queued on press.
			if (keyCode != -5 && keyCode != -6 && keyCode != -7) {
				pendingEvents.addElement(new int[] {
				        0, keyCode
				});
			}
		}
	}
	
	protected final void keyReleased(int keyCode) {
		// Releasing any key stops the repeat, even while another key is still down.
		this.heldKey = -1982;
		keyCode = mapKeyCode(keyCode);
		synchronized (this) {
			if (keyCode == -5 || keyCode == -6 || keyCode == -7) {
				pendingEvents.addElement(new int[] {
				        1, keyCode
				});
			}
		}
	}
	
	private static int mapKeyCode(int keyCode) {
		// The platform 1 case has no break, so its swapped code then goes through the common
		// mapping: -6 becomes -2, and -2 becomes -3. In the common mapping -39 becomes -2, -38
		// becomes -1, -22 becomes -7, -21 and 4098 become -6, and -20 and 10 become -5; other
		// codes pass unchanged.
		switch (platformType) {
			case 1 : {
				switch (keyCode) {
					case -6 :
						keyCode = -2;
						break;
					case -5 :
						keyCode = -4;
						break;
					case -2 :
						keyCode = -3;
				}
			}
			default : {
				switch (keyCode) {
					case -39 : {
					}
					case -2 :
						keyCode = -2;
						break;
					case -38 : {
					}
					case -1 :
						keyCode = -1;
						break;
					case -4 :
						keyCode = -4;
						break;
					case -3 :
						keyCode = -3;
						break;
					case -22 : {
					}
					case -7 :
						keyCode = -7;
						break;
					case -21 : {
					}
					case -6 : {
					}
					case 4098 : {
						keyCode = -6;
						break;
					}
					case -20 : {
					}
					case -5 : {
					}
					case 10 :
						keyCode = -5;
				}
				return keyCode;
			}
		}
	}
	
	/**
	 * Empty because the frame loop makes repeats from heldKey.
	 */
	protected final void keyRepeated(int keyCode) {
	}
	
	protected final void pointerDragged(int x, int y) {
		synchronized (this) {
			pendingEvents.addElement(new int[] {
			        3, x, y
			});
		}
	}
	
	protected final void pointerPressed(int x, int y) {
		synchronized (this) {
			pendingEvents.addElement(new int[] {
			        2, x, y
			});
		}
	}
	
	protected final void pointerReleased(int x, int y) {
		synchronized (this) {
			pendingEvents.addElement(new int[] {
			        4, x, y
			});
		}
	}
	
	protected final void paint(Graphics g) {
		// With no screen set the canvas is filled black; overlays are painted on top in list
		// order.
		if (currentScreen != null) {
			currentScreen.paint(g);
		} else {
			g.setColor(0);
			g.fillRect(0, 0, screenWidth, screenHeight);
		}
		for (int i = 0; i < overlays.size(); ++i) {
			((DefaultWidget) GameCanvas.overlays.elementAt(i)).paint(
			        g);
		}
	}
	
	/**
	 * Closes the current screen's popup; does nothing when no screen is set.
	 */
	public static void refreshScreen() {
		if (currentScreen != null) {
			currentScreen.closePopup();
		}
	}
}
