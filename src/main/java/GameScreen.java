/*
 * Runs a side-scrolling platform level on a MIDP game canvas. The constructor loads sprites
 * through GameAssets and starts one Timer that drives a SpriteAnimator for the player, each patrol
 * and each coin, then builds the LayerManager. run() is the Runnable frame loop. Each frame it
 * reads the key state, moves the player and the fifteen patrols, applies jumping and falling,
 * tests coin, patrol and spike collisions, scrolls the view through scrollView and paints the
 * layers plus a HUD. The gameOver, won and stopped flags carry the end of play between frames, and
 * the timer is cancelled once the loop exits.
 */
import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

/**
 * Extends GameCanvas for its off-screen buffer, polled key states and flushGraphics, and
 * implements Runnable so the frame loop can be handed to a Thread.
 */
public final class GameScreen extends GameCanvas
		implements Runnable {

	// Private data for platformer
	private final static int JUMPING = 1;

	/**
	 * Values stored in playerState; the left and right branches in run() compare against them so
	 * the frame sequence and transform are reset only when the direction changes.
	 */
	private final static int RUNNING_LEFT = 2;
	private final static int RUNNING_RIGHT = 5;

	private int scrollMargin; // pixel dist for scrolling
	private int viewOffsetY; // vertical view window offset
	/**
	 * Starting at -1 matches neither running state, so the first left or right press always sets
	 * the frame sequence and transform.
	 */
	private byte playerState = -1; // player states
	/**
	 * Left edge of the view window in level pixels; only scrollView assigns it, always within the
	 * clamped level span.
	 */
	private int viewX; // horizontal scroll position
	/**
	 * Wall-clock reference for the seconds counter; run() resets it to the current time each time
	 * 1000 ms or more have passed since it.
	 */
	private long lastSecondTime;
	private int secondsElapsed;

	// Platformer sprites
	private Sprite player;

	private Sprite patrol1;

	private Sprite patrol2;
	private Sprite patrol3;
	private Sprite patrol4;
	private Sprite patrol5;
	private Sprite patrol6;
	private Sprite patrol7;
	private Sprite patrol8;
	private Sprite patrol9;
	private Sprite patrol10;
	private Sprite patrol11;
	private Sprite patrol12;
	private Sprite patrol13;
	private Sprite patrol14;
	private Sprite patrol15;
	private Sprite coin1;

	private Sprite coin2;
	private Sprite coin3;
	private Sprite coin4;
	private Sprite coin5;
	private Sprite coin6;
	private Sprite coin7;
	private Sprite coin8;
	private Sprite coin9;
	private Sprite coin10;
	private Sprite coin11;
	private Sprite coin12;
	private Sprite coin13;
	private Sprite coin14;
	private Sprite coin15;
	private Sprite coin16;
	private Sprite coin17;

	// Platformer sprite animators
	private SpriteAnimator playerAnimator;
	/**
	 * Each animator is passed to timer.scheduleAtFixedRate, so it is a TimerTask running at the
	 * period GameAssets gives for its sprite; run() also calls animate() on it directly.
	 */
	private SpriteAnimator patrol1Animator;
	private SpriteAnimator patrol2Animator;
	private SpriteAnimator patrol3Animator;
	private SpriteAnimator patrol4Animator;
	private SpriteAnimator patrol5Animator;
	private SpriteAnimator patrol6Animator;
	private SpriteAnimator patrol7Animator;
	private SpriteAnimator patrol8Animator;
	private SpriteAnimator patrol9Animator;
	private SpriteAnimator patrol10Animator;
	private SpriteAnimator patrol11Animator;
	private SpriteAnimator patrol12Animator;
	private SpriteAnimator patrol13Animator;
	private SpriteAnimator patrol14Animator;
	private SpriteAnimator patrol15Animator;

	private SpriteAnimator coin1Animator;
	private SpriteAnimator coin2Animator;
	private SpriteAnimator coin3Animator;
	private SpriteAnimator coin6Animator;
	private SpriteAnimator coin9Animator;
	private SpriteAnimator coin12Animator;
	private SpriteAnimator coin14Animator;
	private SpriteAnimator coin16Animator;
	private SpriteAnimator coin4Animator;
	private SpriteAnimator coin7Animator;
	private SpriteAnimator coin10Animator;
	private SpriteAnimator coin13Animator;
	private SpriteAnimator coin15Animator;
	private SpriteAnimator coin17Animator;
	private SpriteAnimator coin5Animator;
	private SpriteAnimator coin8Animator;
	private SpriteAnimator coin11Animator;

	// Level Sprites
	private Sprite levelMap;

	// Enemy sprites

	private SpriteList enemies = new SpriteList();

	// Platform Blocksprites
	private final SpriteList platforms = new SpriteList();
	/**
	 * Contact between the player and any sprite in enemies or spikes sets gameOver.
	 */
	private final SpriteList spikes = new SpriteList();
	/**
	 * Set by a collision in run(); the next iteration shows gameOverSprite and stops the loop.
	 */
	private boolean gameOver;
	/**
	 * Copied from levelComplete at the end of a frame, so the win screen appears on the iteration
	 * after the last coin frame is painted.
	 */
	private boolean won;

	// Other
	private final Command moreCommand;
	/**
	 * Draws the level through its view window; collected coins are removed from it.
	 */
	private LayerManager layers;
	private Timer timer;
	/**
	 * A patrol's flag is true while it walks right toward its upper turning X and false while it
	 * walks left toward its lower one; all start false, so every patrol first heads left.
	 */
	private boolean patrol1Reversed;
	private boolean patrol2Reversed;
	private boolean patrol14Reversed;
	private boolean patrol15Reversed;
	/**
	 * hudCoin and hudLife each advance one frame per collected coin.
	 */
	private Sprite hudCoin;
	private Sprite hudBackground;
	private Sprite hudLife;
	private Sprite hudLabel;

	// Coin sprites
	private SpriteList coins = new SpriteList();
	/**
	 * Becomes true once the coins list is empty, that is after every coin has been collected.
	 */
	private boolean levelComplete;
	private boolean patrol3Reversed;
	private boolean patrol6Reversed;
	private boolean patrol8Reversed;
	private boolean patrol10Reversed;
	private boolean patrol12Reversed;
	private boolean patrol4Reversed;
	private boolean patrol7Reversed;
	private boolean patrol9Reversed;
	private boolean patrol11Reversed;
	private boolean patrol13Reversed;
	private boolean patrol5Reversed;
	/**
	 * Supplies sprites, animation periods and playerFrames, the frame sequence reapplied on each
	 * change of direction.
	 */
	private GameAssets assets;
	/**
	 * True only while rising; falling has no flag and happens whenever player Y is 316 or less and
	 * no platform supports the player.
	 */
	private boolean jumping = false;

	/**
	 * Drawn centred on the screen for the final frame of a lost or won game.
	 */
	private Sprite gameOverSprite;
	private Sprite winSprite;

	/**
	 * Loop exit flag for run(); set only by the win and game-over branches.
	 */
	private boolean stopped;

	/**
	 * Constructs the game screen.
	 */
	GameScreen(VisualMIDlet midlet) {
		// Passing true suppresses key events, so input is read only through getKeyStates() in
		// run().
		super(true);
		int height = getHeight();
		lastSecondTime = System.currentTimeMillis();

		// calculate scroll margin and view window size
		scrollMargin = height / 2;
		// The view is sized for a height of 384; on a shorter screen the window starts lower by
		// the difference, e.g. a 320-pixel screen gives viewOffsetY 64.
		if (height < 384) {
			viewOffsetY = 384 - getHeight();
		}

		// All loading shares one try block, so an IOException from any loader skips every later
		// step in it, including creating the layer manager.
		try {
			assets = new GameAssets();
			// One Timer thread drives all animators; it is cancelled when run() finishes.
			timer = new Timer();
			assets.load();

			levelMap = assets.loadLevelMap();
			// Platformer Player
			player = assets.loadPlayer();
			// Sets the reference pixel used by transforms; the mirror transform applied in run()
			// keeps this point fixed when the player turns.
			player.defineReferencePixel(8, 8);
			playerAnimator = new SpriteAnimator(this, player,false);
			timer.scheduleAtFixedRate(playerAnimator, 0, assets.playerPeriod);
			
			//enemies
			
			patrol1=assets.loadPatrol1();
			// Each patrol is loaded, its animator scheduled on the shared timer, and added to
			// enemies so run() tests it against the player.
			patrol1Animator = new SpriteAnimator(this, patrol1,true);
			timer.scheduleAtFixedRate(patrol1Animator, 0, assets.patrol1Period);
			enemies.add(patrol1);
			
			//231
			patrol2=assets.loadPatrol2();
			patrol2Animator = new SpriteAnimator(this, patrol2,true); 
			timer.scheduleAtFixedRate(patrol2Animator, 0, assets.patrol2Period);
			enemies.add(patrol2);
			
			//415
			patrol3=assets.loadPatrol3();
			patrol3Animator = new SpriteAnimator(this, patrol3,true); 
			timer.scheduleAtFixedRate(patrol3Animator, 0, assets.patrol3Period);
			enemies.add(patrol3);
			
			//650
			patrol4=assets.loadPatrol4();
			patrol4Animator = new SpriteAnimator(this, patrol4,true); 
			timer.scheduleAtFixedRate(patrol4Animator, 0, assets.patrol4Period);
			enemies.add(patrol4);
			
			//820
			patrol5=assets.loadPatrol5();
			patrol5Animator = new SpriteAnimator(this, patrol5,true); 
			timer.scheduleAtFixedRate(patrol5Animator, 0, assets.patrol5Period);
			enemies.add(patrol5);
			
			//1013
			patrol6=assets.loadPatrol6();

			patrol6Animator = new SpriteAnimator(this, patrol6,true); 
			timer.scheduleAtFixedRate(patrol6Animator, 0, assets.patrol6Period);
			enemies.add(patrol6);
			
			//1200
			patrol7=assets.loadPatrol7();

			patrol7Animator = new SpriteAnimator(this, patrol7,true); 
			timer.scheduleAtFixedRate(patrol7Animator, 0, assets.patrol7Period);
			enemies.add(patrol7);
			//1361
			patrol8=assets.loadPatrol8();

			patrol8Animator = new SpriteAnimator(this, patrol8,true); 
			timer.scheduleAtFixedRate(patrol8Animator, 0, assets.patrol8Period);
			enemies.add(patrol8);
			//1510
			patrol9=assets.loadPatrol9();

			patrol9Animator = new SpriteAnimator(this, patrol9,true); 
			timer.scheduleAtFixedRate(patrol9Animator, 0, assets.patrol9Period);
			enemies.add(patrol9);
			//1800
			patrol10=assets.loadPatrol10();

			patrol10Animator = new SpriteAnimator(this, patrol10,true); 
			timer.scheduleAtFixedRate(patrol10Animator, 0, assets.patrol10Period);
			enemies.add(patrol10);
			//1938
			patrol11=assets.loadPatrol11();

			patrol11Animator = new SpriteAnimator(this, patrol11,true); 
			timer.scheduleAtFixedRate(patrol11Animator, 0, assets.patrol11Period);
			enemies.add(patrol11);
			//2100
			patrol12=assets.loadPatrol12();

			patrol12Animator = new SpriteAnimator(this, patrol12,true); 
			timer.scheduleAtFixedRate(patrol12Animator, 0, assets.patrol12Period);
			enemies.add(patrol12);
			//2350
			patrol13=assets.loadPatrol13();

			patrol13Animator = new SpriteAnimator(this, patrol13,true); 
			timer.scheduleAtFixedRate(patrol13Animator, 0, assets.patrol13Period);
			enemies.add(patrol13);
			//2515
			patrol14=assets.loadPatrol14();

			patrol14Animator = new SpriteAnimator(this, patrol14,true); 
			timer.scheduleAtFixedRate(patrol14Animator, 0, assets.patrol14Period);
			enemies.add(patrol14);
			//2688
			patrol15=assets.loadPatrol15();

			patrol15Animator = new SpriteAnimator(this, patrol15,true); 
			timer.scheduleAtFixedRate(patrol15Animator, 0, assets.patrol15Period);
			enemies.add(patrol15);
			
			//coins
			coin1 = assets.loadCoin1();
			// Coins follow the same pattern but go into coins, whose size reaching zero completes
			// the level.
			coin1Animator = new SpriteAnimator(this, coin1,true);
			timer.scheduleAtFixedRate(coin1Animator, 0, assets.coin1Period);
			coins.add(coin1);
			
			coin2 = assets.loadCoin2();
			coin2Animator = new SpriteAnimator(this, coin2,true);
			timer.scheduleAtFixedRate(coin2Animator, 0, assets.coin2Period);
			coins.add(coin2);
			
			coin3 = assets.loadCoin3();
			coin3Animator = new SpriteAnimator(this, coin3,true);
			timer.scheduleAtFixedRate(coin3Animator, 0, assets.coin3Period);
			coins.add(coin3);
			
			coin4 = assets.loadCoin4();
			coin4Animator = new SpriteAnimator(this, coin4,true);
			timer.scheduleAtFixedRate(coin4Animator, 0, assets.coin4Period);
			coins.add(coin4);
			
			coin5 = assets.loadCoin5();
			coin5Animator = new SpriteAnimator(this, coin5,true);
			timer.scheduleAtFixedRate(coin5Animator, 0, assets.coin5Period);
			coins.add(coin5);
			
			coin6 = assets.loadCoin6();
			coin6Animator = new SpriteAnimator(this, coin6,true);
			timer.scheduleAtFixedRate(coin6Animator, 0, assets.coin6Period);
			coins.add(coin6);
			
			coin7 = assets.loadCoin7();
			coin7Animator = new SpriteAnimator(this, coin7,true);
			timer.scheduleAtFixedRate(coin7Animator, 0, assets.coin7Period);
			coins.add(coin7);
			
			coin8 = assets.loadCoin8();
			coin8Animator = new SpriteAnimator(this, coin8,true);
			timer.scheduleAtFixedRate(coin8Animator, 0, assets.coin8Period);
			coins.add(coin8);
			
			coin9 = assets.loadCoin9();
			coin9Animator = new SpriteAnimator(this, coin9,true);
			timer.scheduleAtFixedRate(coin9Animator, 0, assets.coin9Period);
			coins.add(coin9);
			
			coin10 = assets.loadCoin10();
			coin10Animator = new SpriteAnimator(this, coin10,true);
			timer.scheduleAtFixedRate(coin10Animator, 0, assets.coin10Period);
			coins.add(coin10);
			
			coin11 = assets.loadCoin11();
			coin11Animator = new SpriteAnimator(this, coin11,true);
			timer.scheduleAtFixedRate(coin11Animator, 0, assets.coin11Period);
			coins.add(coin11);
			
			coin12 = assets.loadCoin12();
			coin12Animator = new SpriteAnimator(this, coin12,true);
			timer.scheduleAtFixedRate(coin12Animator, 0, assets.coin12Period);
			coins.add(coin12);
			
			coin13 = assets.loadCoin13();
			coin13Animator = new SpriteAnimator(this, coin13,true);
			timer.scheduleAtFixedRate(coin13Animator, 0, assets.coin13Period);
			coins.add(coin13);
			
			coin14 = assets.loadCoin14();
			coin14Animator = new SpriteAnimator(this, coin14,true);
			timer.scheduleAtFixedRate(coin14Animator, 0, assets.coin14Period);
			coins.add(coin14);
			
			coin15 = assets.loadCoin15();
			coin15Animator = new SpriteAnimator(this, coin15,true);
			timer.scheduleAtFixedRate(coin15Animator, 0, assets.coin15Period);
			coins.add(coin15);
			
			coin16 = assets.loadCoin16();
			coin16Animator = new SpriteAnimator(this, coin16,true);
			timer.scheduleAtFixedRate(coin16Animator, 0, assets.coin16Period);
			coins.add(coin16);
			
			coin17 = assets.loadCoin17();
			coin17Animator = new SpriteAnimator(this, coin17,true);
			timer.scheduleAtFixedRate(coin17Animator, 0, assets.coin17Period);
			coins.add(coin17);
			
			// run() paints these directly at fixed screen positions after the layer pass, so
			// scrolling never moves them.
			hudCoin = assets.loadHudCoin();
			hudBackground = assets.loadHudBackground();
			hudLife = assets.loadHudLife();
			hudLabel = assets.loadHudLabel();
			gameOverSprite = assets.loadGameOverSprite();
			winSprite = assets.loadWinSprite();
			
			// Platforms are read only by onPlatform() to support the player; spikes only by the
			// collision check that ends the game.
			platforms.add(assets.loadPlatform1());
			platforms.add(assets.loadPlatform2());
			platforms.add(assets.loadPlatform3());
			platforms.add(assets.loadPlatform4());
			platforms.add(assets.loadPlatform5());
			platforms.add(assets.loadPlatform6());
			platforms.add(assets.loadPlatform7());
			platforms.add(assets.loadPlatform8());
			platforms.add(assets.loadPlatform9());
			platforms.add(assets.loadPlatform10());
			
			
			spikes.add(assets.loadSpike1());
			spikes.add(assets.loadSpike2());
			spikes.add(assets.loadSpike3());
			spikes.add(assets.loadSpike4());
			spikes.add(assets.loadSpike5());
			
			// Init sounds
			SoundManager.getInstance().register("maryo",
					"/com/tristit/sound/success.wav", "audio/x-wav", 1);

			// run() passes the registered names to play(): the first for each collected coin and
			// for level completion, this one for enemy or spike contact.
			SoundManager.getInstance().register("maryodead",
					"/com/tristit/sound/fail.wav", "audio/x-wav", 1);
			
			
			// intitialize the layer manager
			layers = new LayerManager();
			// The view window call below uses this manager, so it must be created before that
			// call.
			assets.addToLayers(layers);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		// The first view starts at viewX 0 and row viewOffsetY.
		layers.setViewWindow(viewX, viewOffsetY, getWidth(),
				viewOffsetY + getHeight());

		// add one menu command
		moreCommand = new Command("Daha Fazlasi", Command.EXIT, 0);
		// Commands are handled by the LinkExitCommandListener set below; getMoreCommand exposes
		// this instance to other code.
		addCommand(moreCommand);

		// add the command listener
		setCommandListener(new LinkExitCommandListener(this, midlet));
	}

	/**
	 * The main game loop.
	 */
	public final void run() {

		// One Graphics for the off-screen buffer is fetched once and reused every frame; nothing
		// shows until flushGraphics copies it out.
		Graphics g = getGraphics();

		// break when the engine is stopped
		while (!stopped) {
			// Key states are polled once per frame; with key events suppressed this is the only
			// input path.
			int keys = getKeyStates();

			// Counts whole seconds: when at least 1000 ms have passed, secondsElapsed rises by one
			// and the reference resets to now, so a 2500 ms stall adds only one second.
			if (System.currentTimeMillis() - lastSecondTime >= 1000) {
				secondsElapsed++;
				lastSecondTime = System.currentTimeMillis();
			}

			// go to win screen
			if (won) {
				// Centres the sprite: on a 240x320 screen a 100x50 win sprite lands at (70, 135).
				winSprite.setPosition(getWidth() / 2 - winSprite.getWidth() / 2, getHeight() / 2 - winSprite.getHeight() / 2);
				winSprite.setVisible(true);
				winSprite.paint(g);
				flushGraphics();
				try {
					Thread.sleep(100L);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
				// Setting stopped and continuing skips the rest of the frame; the while test then
				// ends the loop and the timer is cancelled.
				this.stopped = true;
				continue;
			}
			
			// go to game over screen
			if (gameOver) {
				// Same centring as the win screen, using the game-over sprite's size.
				gameOverSprite.setPosition(getWidth() / 2 - gameOverSprite.getWidth() / 2, getHeight() / 2 - gameOverSprite.getHeight() / 2);
				gameOverSprite.setVisible(true);
				gameOverSprite.paint(g);
				flushGraphics();
				try {
					Thread.sleep(100L);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
				this.stopped = true;
				continue;
			}

			// check if the left key is pressed
			if ((keys & GameCanvas.LEFT_PRESSED) != 0) {
				// mirror sprite and animate if state changes
				if (playerState != RUNNING_LEFT) {
					// Only on a change of direction: reapply the frame sequence and mirror the
					// sprite so it faces left.
					playerState = RUNNING_LEFT;
					player.setFrameSequence(assets.playerFrames);
					player.setTransform(Sprite.TRANS_MIRROR);
				}

				// move player and scroll view if not at the left border
				if (player.getX() > 0) {
					// The player steps 2 pixels and scrollView is asked to follow by the same 2;
					// it alone decides whether the view moves. Steps stop once X is 0 or less.
					playerAnimator.animate();
					player.move(-2, 0);
					scrollView(viewX - 2);
				}
			}
			// check if the right key is pressed
			else if ((keys & GameCanvas.RIGHT_PRESSED) != 0) {
				// reset sprite transform and animate if state changes
				if (playerState != RUNNING_RIGHT) {
					// Reached only when left is not held, so left wins if both keys are pressed.
					playerState = RUNNING_RIGHT;

					player.setFrameSequence(assets.playerFrames);
					player.setTransform(Sprite.TRANS_NONE);
				}

				// move player and scroll view if not past the right border
				if (player.getX() <= ((levelMap.getWidth()) << 2)
						- player.getWidth()) {
					// The right limit is levelMap width times four minus the player width: with a
					// map width of 720 and a 16-wide player, steps continue while X is 2864 or
					// less.
					playerAnimator.animate();
					player.move(2, 0);
					scrollView(viewX + 2);
				}
			}
			// stand still
			else {
				playerAnimator.setActive(false);
			}

			// if the up key is activated
			if ((keys & GameCanvas.UP_PRESSED) != 0
					&& playerState != JUMPING) {
				// A jump can start only from Y 316 or more, or while onPlatform() reports support;
				// the rise itself runs in the jumping block after the patrol updates.
				if (player.getY() >= 316 || onPlatform()) {
					jumping = true;
				}

			}
			// Each patrol paces at 1 pixel per frame: left until X falls to its lower bound, then
			// right until X reaches its upper bound; patrol1 uses 10 and 215. On the frame the
			// flag turns true, the reversed block also runs, so the two moves cancel and the
			// patrol holds still. The left step is skipped while X is negative.
			if (patrol1.getX() >= 0 && patrol1Reversed == false) {
				patrol1.move(-1, 0);
				patrol1Animator.setActive(true);
				patrol1Animator.animate();
				if (patrol1.getX() <= 10) {
					patrol1Reversed = true;
				}
			}
			// Right-hand leg: step right until X reaches the upper bound, then clear the flag so
			// the next frame walks left again.
			if (patrol1Reversed) {
				patrol1.move(1, 0);
				patrol1Animator.setActive(true);
				patrol1Animator.animate();
				if (patrol1.getX()>=215) {
					patrol1Reversed=false;
				}
			}
			// Same pacing for patrol2, between 231 and 399.
			if(patrol2.getX() >= 0 && patrol2Reversed == false) {
				patrol2.move(-1, 0);
				patrol2Animator.setActive(true);
				patrol2Animator.animate();
				if (patrol2.getX() <= 231) {
					patrol2Reversed = true;
				}
			}
			if(patrol2Reversed) {
				patrol2.move(1, 0);
				patrol2Animator.setActive(true);
				patrol2Animator.animate();
				if (patrol2.getX()>=399) {
					patrol2Reversed=false;
				}
			}
			
			// Same pacing for patrol3, between 415 and 557.
			if(patrol3.getX() >= 0 && patrol3Reversed == false) {
				patrol3.move(-1, 0);
				patrol3Animator.setActive(true);
				patrol3Animator.animate();
				if (patrol3.getX() <= 415) {
					patrol3Reversed = true;
				}
			}
			if(patrol3Reversed) {
				patrol3.move(1, 0);
				patrol3Animator.setActive(true);
				patrol3Animator.animate();
				if (patrol3.getX()>=557) {
					patrol3Reversed=false;
				}
			}
			
			// Same pacing for patrol4, between 650 and 804.
			if(patrol4.getX() >= 0 && patrol4Reversed == false) {
				patrol4.move(-1, 0);
				patrol4Animator.setActive(true);
				patrol4Animator.animate();
				if (patrol4.getX() <= 650) {
					patrol4Reversed = true;
				}
			}
			if(patrol4Reversed) {
				patrol4.move(1, 0);
				patrol4Animator.setActive(true);
				patrol4Animator.animate();
				if (patrol4.getX()>=804) {
					patrol4Reversed=false;
				}
			}
			
			
			
			// Same pacing for patrol5, between 820 and 997.
			if(patrol5.getX() >= 0 && patrol5Reversed == false) {
				patrol5.move(-1, 0);
				patrol5Animator.setActive(true);
				patrol5Animator.animate();
				if (patrol5.getX() <= 820) {
					patrol5Reversed = true;
				}
			}
			if(patrol5Reversed) {
				patrol5.move(1, 0);
				patrol5Animator.setActive(true);
				patrol5Animator.animate();
				if (patrol5.getX()>=997) {
					patrol5Reversed=false;
				}
			}
			
			// Same pacing for patrol6, between 1013 and 1128.
			if(patrol6.getX() >= 0 && patrol6Reversed == false) {
				patrol6.move(-1, 0);
				patrol6Animator.setActive(true);
				patrol6Animator.animate();
				if (patrol6.getX() <= 1013) {
					patrol6Reversed = true;
				}
			}
			if(patrol6Reversed) {
				patrol6.move(1, 0);
				patrol6Animator.setActive(true);
				patrol6Animator.animate();
				if (patrol6.getX()>=1128) {
					patrol6Reversed=false;
				}
			}
			
			
			// Same pacing for patrol7, between 1200 and 1345.
			if(patrol7.getX() >= 0 && patrol7Reversed == false) {
				patrol7.move(-1, 0);
				patrol7Animator.setActive(true);
				patrol7Animator.animate();
				if (patrol7.getX() <= 1200) {
					patrol7Reversed = true;
				}
			}
			if(patrol7Reversed) {
				patrol7.move(1, 0);
				patrol7Animator.setActive(true);
				patrol7Animator.animate();
				if (patrol7.getX()>=1345) {
					patrol7Reversed=false;
				}
			}
			
			
			// Same pacing for patrol8, between 1361 and 1494.
			if(patrol8.getX() >= 0 && patrol8Reversed == false) {
				patrol8.move(-1, 0);
				patrol8Animator.setActive(true);
				patrol8Animator.animate();
				if (patrol8.getX() <= 1361) {
					patrol8Reversed = true;
				}
			}
			if(patrol8Reversed) {
				patrol8.move(1, 0);
				patrol8Animator.setActive(true);
				patrol8Animator.animate();
				if (patrol8.getX()>=1494) {
					patrol8Reversed=false;
				}
			}
			
			
			
			// Same pacing for patrol9, between 1510 and 1693.
			if(patrol9.getX() >= 0 && patrol9Reversed == false) {
				patrol9.move(-1, 0);
				patrol9Animator.setActive(true);
				patrol9Animator.animate();
				if (patrol9.getX() <= 1510) {
					patrol9Reversed = true;
				}
			}
			if(patrol9Reversed) {
				patrol9.move(1, 0);
				patrol9Animator.setActive(true);
				patrol9Animator.animate();
				if (patrol9.getX()>=1693) {
					patrol9Reversed=false;
				}
			}
			
			
			
			
			
			// Same pacing for patrol10, between 1800 and 1922.
			if(patrol10.getX() >= 0 && patrol10Reversed == false) {
				patrol10.move(-1, 0);
				patrol10Animator.setActive(true);
				patrol10Animator.animate();
				if (patrol10.getX() <= 1800) {
					patrol10Reversed = true;
				}
			}
			if(patrol10Reversed) {
				patrol10.move(1, 0);
				patrol10Animator.setActive(true);
				patrol10Animator.animate();
				if (patrol10.getX()>=1922) {
					patrol10Reversed=false;
				}
			}
			
			
			// Same pacing for patrol11, between 1938 and 2084.
			if(patrol11.getX() >= 0 && patrol11Reversed == false) {
				patrol11.move(-1, 0);
				patrol11Animator.setActive(true);
				patrol11Animator.animate();
				if (patrol11.getX() <= 1938) {
					patrol11Reversed = true;
				}
			}
			if(patrol11Reversed) {
				patrol11.move(1, 0);
				patrol11Animator.setActive(true);
				patrol11Animator.animate();
				if (patrol11.getX()>=2084) {
					patrol11Reversed=false;
				}
			}
			
			
			// Same pacing for patrol12, between 2100 and 2274.
			if(patrol12.getX() >= 0 && patrol12Reversed == false) {
				patrol12.move(-1, 0);
				patrol12Animator.setActive(true);
				patrol12Animator.animate();
				if (patrol12.getX() <= 2100) {
					patrol12Reversed = true;
				}
			}
			if(patrol12Reversed) {
				patrol12.move(1, 0);
				patrol12Animator.setActive(true);
				patrol12Animator.animate();
				if (patrol12.getX()>=2274) {
					patrol12Reversed=false;
				}
			}
			
			
			// Same pacing for patrol13, between 2350 and 2499.
			if(patrol13.getX() >= 0 && patrol13Reversed == false) {
				patrol13.move(-1, 0);
				patrol13Animator.setActive(true);
				patrol13Animator.animate();
				if (patrol13.getX() <= 2350) {
					patrol13Reversed = true;
				}
			}
			if(patrol13Reversed) {
				patrol13.move(1, 0);
				patrol13Animator.setActive(true);
				patrol13Animator.animate();
				if (patrol13.getX()>=2499) {
					patrol13Reversed=false;
				}
			}
			
			
			
			// Same pacing for patrol14, between 2515 and 2672.
			if(patrol14.getX() >= 0 && patrol14Reversed == false) {
				patrol14.move(-1, 0);
				patrol14Animator.setActive(true);
				patrol14Animator.animate();
				if (patrol14.getX() <= 2515) {
					patrol14Reversed = true;
				}
			}
			if(patrol14Reversed) {
				patrol14.move(1, 0);
				patrol14Animator.setActive(true);
				patrol14Animator.animate();
				if (patrol14.getX()>=2672) {
					patrol14Reversed=false;
				}
			}
			
			
			// Same pacing for patrol15, between 2688 and 2851.
			if(patrol15.getX() >= 0 && patrol15Reversed == false) {
				patrol15.move(-1, 0);
				patrol15Animator.setActive(true);
				patrol15Animator.animate();
				if (patrol15.getX() <= 2688) {
					patrol15Reversed = true;
				}
			}
			if(patrol15Reversed) {
				patrol15.move(1, 0);
				patrol15Animator.setActive(true);
				patrol15Animator.animate();
				if (patrol15.getX()>=2851) {
					patrol15Reversed=false;
				}
			}
			

			// The player rises 2 pixels per frame until Y is 290 or less; from Y 316 that takes 13
			// frames. Otherwise the player falls 2 pixels per frame while Y is 316 or less and
			// unsupported, so a fall ends on a platform or just past 316.
			if (jumping == true) {
				// rising
				playerAnimator.animate();
				player.move(0, -2);
				if (player.getY() <= 290) {
					jumping = false;
				}
			} else if (player.getY() <= 316
					&& !onPlatform()) {
				// falling
				playerAnimator.animate();
				player.move(0, 2);
			}
			// Coin animators are stepped only while their coin is visible; a collected coin is
			// hidden below and stays hidden.
			if (coin1.isVisible())
			coin1Animator.animate();
			
			if (coin2.isVisible())
			coin2Animator.animate();
			
			if (coin3.isVisible()) 
			coin3Animator.animate();
			
			if (coin4.isVisible())
			coin4Animator.animate();
			if (coin5.isVisible()) 
			coin5Animator.animate();
			
			if (coin6.isVisible())
			coin6Animator.animate();
			if (coin7.isVisible())
			coin7Animator.animate();
			if (coin8.isVisible())
			coin8Animator.animate();
			if (coin9.isVisible())
			coin9Animator.animate();
			if (coin10.isVisible())
			coin10Animator.animate();
			if (coin11.isVisible())
			coin11Animator.animate();
			if (coin12.isVisible())
			coin12Animator.animate();
			if (coin13.isVisible())
			coin13Animator.animate();
			if (coin14.isVisible())
			coin14Animator.animate();
			if (coin15.isVisible())
			coin15Animator.animate();
			if (coin16.isVisible())
			coin16Animator.animate();
			if (coin17.isVisible())
			coin17Animator.animate();
			// Collecting a coin hides it, removes it from the layer manager and the coins list,
			// advances the HUD coin and life frames, and plays the success sound.
			for (int i = 0; i < coins.size(); i++) {
				if (coins.get(i).collidesWith(player, true)) {
					coins.get(i).setVisible(false);
					layers.remove(coins.get(i));
					coins.removeAt(i);
					hudCoin.nextFrame();
					hudLife.nextFrame();
					SoundManager.getInstance().play("maryo");
					
				}
			}
			// Each touching enemy or spike plays the fail sound and sets gameOver; this frame is
			// still painted and the game-over screen follows on the next iteration.
			for (int i = 0; i < enemies.size(); i++) {
				if (enemies.get(i).collidesWith(player, true)) {
					SoundManager.getInstance().play("maryodead");
					gameOver=true;
				}
			}
			for (int i = 0; i < spikes.size(); i++) {
				if (spikes.get(i).collidesWith(player, true)) {
					SoundManager.getInstance().play("maryodead");
					gameOver=true;
				}
			}
			// An empty coins list marks the level done; won is set only after painting, and the
			// next iteration stops the loop, so the sound plays once.
			if (coins.size()==0) {
				SoundManager.getInstance().play("maryo");
				levelComplete=true;
			}
			// Writes the player's Y to standard output every frame.
			System.out.println(player.getY());
			
			// Draws the current view window with its top-left at the screen origin; the HUD is
			// painted afterwards so it stays on top.
			layers.paint(g, 0, 0);

			// HUD positions are screen coordinates, independent of viewX; hudCoin at Y -5 sits
			// partly above the top edge.
			hudBackground.setPosition(0, 0);
			hudCoin.setPosition(50, -5);
			
			hudBackground.paint(g);
			hudCoin.paint(g);
			hudLabel.setPosition(0,20);
			hudLife.setPosition(10,16);
			hudLabel.paint(g);
			hudLife.paint(g);
			// Pushes the whole buffer, layers and HUD, to the display in one flush.
			flushGraphics(0, 0, getWidth(), getHeight());

			if(levelComplete) {
				won = true;
			}
			try {
				// The 20 ms pause caps the loop near 50 frames a second, so 2-pixel steps give at
				// most about 100 pixels per second.
				Thread.sleep(20);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
		// Cancelling the timer ends every animator task scheduled in the constructor.
		timer.cancel();
	}

	
	/**
	 * Moves the view's X to x only when the player is outside the band from thresholdMinX to
	 * thresholdMaxX, ignoring the side the player is not running toward, and clamps the result to
	 * the level's pixel span before updating the layer manager.
	 */
	private void scrollView(int x) {
		// Scroll window
		int px = player.getX();
		int thresholdMinX = viewX + scrollMargin;
		int thresholdMaxX = viewX + getWidth() - player.getWidth()
				- scrollMargin;

		// Running left scrolls only when the player is left of thresholdMinX, running right only
		// when past thresholdMaxX; other states scroll on either side.
		if (px < thresholdMinX || px > thresholdMaxX) {
			if ((playerState == RUNNING_LEFT) && (px >= thresholdMinX)) {
				return;
			}
			if ((playerState == RUNNING_RIGHT) && (px <= thresholdMaxX)) {
				return;
			}

			// otherwise scroll view
			if (x < (levelMap.getX()) << 2) {
				// The level spans map X times four to that plus map width times four. With map X
				// 0, width 720 and a 240-wide screen, viewX is limited to 0..2640, so x 2650
				// becomes 2640 and x -2 becomes 0.
				viewX = (levelMap.getX()) << 2;
			} else if (x > ((levelMap.getX()) << 2)
					+ ((levelMap.getWidth()) << 2) - getWidth()) {
				viewX = ((levelMap.getX()) << 2)
						+ ((levelMap.getWidth()) << 2) - getWidth();
			} else {
				viewX = x;
			}

			// viewY constantly adjusted by viewOffsetY
			layers.setViewWindow(viewX, viewOffsetY, getWidth(), viewOffsetY
					+ getHeight());
		}
	}
	/**
	 * True when some platform overlaps the player pixel-wise and its Y is at most player Y plus
	 * twice the player height; with player Y 200 and height 16 that admits platforms up to Y 232.
	 * An empty platform list gives false.
	 */
	private boolean onPlatform() {
		for (int i=0; i < platforms.size(); i++) {
			if(platforms.get(i).getY() <= player.getY() + (player.getHeight()<<1) &&
				platforms.get(i).collidesWith(player,true)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the more info command
	 *
	 * @param game
	 *            the game screen
	 * @return the command
	 */
	static Command getMoreCommand(GameScreen game) {
		// Returns the command created in the constructor of the given screen.
		return game.moreCommand;
	}

}
