/*
 * Runs a canvas arcade shooter. A game thread started by startGame loops, turns key state into
 * player moves and menu choices, then forces a repaint and waits for it. paint advances a
 * timer-driven state machine (logo, message, title, menu, stage intro, play, clear, game over,
 * credits, scores) and, during play, moves sprites and resolves collisions in drawGame. The key
 * handlers only set keysDown and keysReleased flags, which the loop and menu read and clear.
 * frameTime, measured once per loop pass, is the clock every timer and sprite update shares.
 * startGame must run before the loop, since it loads the images and builds the sprite list, menu,
 * scroller and health bar.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Runnable supplies the game loop in run; the CommandListener part is the empty commandAction
 * below.
 */
final class GameCanvas
    extends Canvas
    implements Runnable, CommandListener
{
    private NameForm					nameForm;
    /**
     * highScores is built with nameForm; wherever findByName returns -1, the flow goes to the menu
     * instead of the scores screen.
     */
    private HighScores					highScores;

    /**
     * Values of state: paint switches on all of them, and run checks a few to decide how keys are
     * handled.
     */
    private final static int INITIALIZING_GAME 	= 0;		// Initializing game
    private final static int SPLASHING_LOGO 	= 1;		// Showing company logo
    private final static int FLASHING_MESSAGE	= 2;		// Flashing message
    private final static int TITLING 			= 3;		// Title
    private final static int MENU_SHOWING 		= 4;		// Menu is showing
    private final static int INITIALIZING_STAGE = 5;		// Initializing stage
    private final static int STAGE_RUNNING 		= 6;		// Stage is running
    private final static int GAME_OVER 			= 7;		// Game Over
    private final static int STAGE_CLEARED 		= 8;		// Stage Cleared
    private final static int SHOW_CONTROLS 		= 9;		// Show control
    private final static int ROLLING_CREDITS 	= 10;		// Show credits
    private final static int HIGHSCORES_SHOWING	= 11;		// Showing high scores

    // Indices into keysDown and keysReleased
    final static int KEY_LEFT			= 2;
    final static int KEY_RIGHT			= 3;
    final static int KEY_UP				= 4;
    final static int KEY_DOWN			= 5;
    final static int KEY_FIRE			= 6;

    // Sprite groups
    final static int GROUP_PLAYER		= 0;
    /**
     * Sprites in GROUP_NONE are never tested for collisions in drawGame, and other sprites only
     * collide with a sprite of a different group.
     */
    final static int GROUP_NONE			= 1;
    final static int GROUP_ENEMY		= 2;
    final static int GROUP_ARMORED		= 3;
    final static int GROUP_BOSS			= 4;
    final static int GROUP_BULLET		= 5;
    final static int GROUP_POWERUP		= 6;
    final static int GROUP_WEAPON		= 7;

    // Size of the game area
    private final static int VIEW_WIDTH			= 240;
    private final static int VIEW_HEIGHT		= 320;

    /**
     * Every image and string is drawn with this anchor, so the x and y passed are always the
     * top-left corner.
     */
    private final static int absAnchor = Graphics.TOP | Graphics.LEFT;

    private int state = INITIALIZING_GAME;               	// Current state of the game
    /**
     * Saved only when the star key opens the menu from a screen handled by the loop's last branch;
     * menu item 0 restores it.
     */
    private int previousState = INITIALIZING_GAME;

    /**
     * Index 0 is the star key, 1 the pound key, 2 to 6 the KEY_ constants; an entry is true while
     * its key is held.
     */
    private boolean[] keysDown = new boolean[7];            // Is key down?
    /**
     * Set on release and cleared on the next press or by whoever acts on it, so each release is
     * handled once.
     */
    public boolean[] keysReleased = new boolean[7];         // Has key just been released?

    private final BlackStarMIDlet midlet;                             // A reference to the application class
    private final Display display;                    // Device's display, needed for changing screens

    /**
     * Time of the previous loop pass; it is also reset after score saving so that time is not
     * counted as one long frame.
     */
    private long lastTime;                       	// Used to calculate elapsed time in the game
    private volatile Thread gameThread = null;          	// The thread that does the work

    /**
     * Milliseconds since the previous loop pass; paint adds it to each timer, so a 3000 ms timer
     * ends after about 150 passes at 20 ms.
     */
    private long frameTime;						// Each frame the number of ms it took to render.

    private boolean paused = false;						// Is game paused?
    /**
     * Makes the pound key toggle pause once per press: set on the first pass it is seen down,
     * cleared once it is up.
     */
    private boolean pauseKeyHeld = false;				// Is pause key held

    // Resource
    private Image backgroundImage,
                  logoImage,
                  titleImage,
                  menuBackgroundImage,
                  ammoImage,
                  bossImage,
                  shieldImage,
                  fallStarImage,
                  explosionImage;
    private Image[] shipImages;
    public Image[] bulletImages;
    private Image bufferImage = null;
    private Font smallFont, mediumFont, largeFont;
    private Random random;

    // Flags and timers
    private long logoTimer = 0,
                 stageTimer = 0,
                 clearTimer = 0,
                 gameOverTimer = 0,
                 messageTimer = 0,
                 blinkTimer = 0;
    /**
     * Shared by the title prompt and the pause message; it flips every 500 ms of blinkTimer.
     */
    private boolean blinkOn = true;

    /**
     * Order matches the cases of handleMenuAction; entries 2 and 3 are rewritten to show whether
     * music and sound are on.
     */
    private String[] menuItems = {Strings.getString(0), Strings.getString(1),
                                  Strings.getString(31), Strings.getString(29),
                                  Strings.getString(2), Strings.getString(3),
                                  Strings.getString(4), Strings.getString(5),
                                  Strings.getString(6)};
    private Menu menu;
    private MidiPlayer music;
    /**
     * Y of the first credits line; it drops one pixel per paint and wraps back to the screen
     * bottom.
     */
    private int creditsOffset;
    /**
     * True after onStageCleared until the next startStage; the credits screen uses it to decide
     * whether to show high scores.
     */
    private boolean stageCleared = false;
    public ProgressBar healthBar;
    /**
     * Starts as the 240 by 320 game area at the origin; startGame shifts it by offsetX and offsetY
     * to its place on screen.
     */
    public Rect viewport = new Rect(0, 0, VIEW_WIDTH, VIEW_HEIGHT);
    public int score;
    private int stage;
    private boolean[] flags = new boolean[5];

    /** The number of pixels for the horizontal and vertical offsets 
      * to center the viewport on the screen. */
    private int offsetX = 0,
                offsetY = 0;
    /**
     * Whether a stage is in progress; showMenu copies it to menu.showsFirstItem so the first item
     * only appears when play can resume.
     */
    private boolean canContinue = false;
    private ScrollLayer scroller;
    public Vector sprites;
    private Turret player = null;
    /**
     * Indexed by stage - 1, so stages run 1 to 5. For stage 2 (value 3): 3 enemies at start,
     * armored enemies after more than 15 regular kills, no more armored after more than 30 armored
     * kills, and a boss of strength 12.
     */
    private int[] stageEnemyLimits = {2,3,4,5,6};
    /**
     * Reset only by startStage, so kills made before the player loses a life still count.
     */
    private int enemyKills = 0,
                armoredKills = 0;
    public Player fireSound = null,
                  explodeSound = null;
    /**
     * Keeps to one boss per attempt; cleared by startStage and when the player respawns.
     */
    private boolean bossSpawned = false;
    private SettingsStore settings;

    /**
     * Only fonts and the random source are made here; images and game objects wait for startGame.
     * The early repaint draws the INITIALIZING_GAME screen, which needs only smallFont and fills
     * black while bufferImage is null.
     */
    public GameCanvas(BlackStarMIDlet midlet, Display display) {
        smallFont  = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        repaint();
        mediumFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        largeFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);

        // Store the reference to the application class so that the canvas can
        // exit the application as well as pass in the display that's needed
        // when setting screens.
        this.midlet = midlet;
        this.display = display;
        frameTime = 0;
		random = new Random();
    }

    /** Spawns a regular enemy, or an armored one once enough regular
      * enemies have been destroyed in the current stage. */
    public final void spawnEnemy()
    {
        // Stage 1 has limit 2, so after more than 10 regular kills, every spawn request gives an
        // armored enemy instead.
        if (enemyKills > stageEnemyLimits[stage-1]*5) {
			spawnArmoredEnemy();
            return;
		} else {
			// randomInt(5) + 1 picks one of ship images 1 to 5; image 0 is the player's turret.
			CollectibleSprite e = new CollectibleSprite(this, shipImages[randomInt(5)+1]);
			// respawn gets its own random pick, which may differ from the image given to the
			// constructor.
			e.respawn(shipImages[randomInt(5)+1]);
			// 30% chance to drop ammo; a shield chance is only rolled when health is at 1 or less.
			e.dropsAmmo = (randomInt(100) < 30);
			if (healthBar.getValue() <= 1) e.dropsShield = (randomInt(100) < 50);
			sprites.addElement(e);
		}
    }

    /** Spawns an armored enemy unless enough armored enemies have
      * already been destroyed in the current stage. */
    public final void spawnArmoredEnemy()
    {
		// Stage 1 stops making armored enemies after more than 20 armored kills; the call then
		// adds nothing.
		if (armoredKills > stageEnemyLimits[stage-1]*10)
			return;
        else {
			BonusSprite e = new BonusSprite(this, shipImages[randomInt(5)+1]);
			e.respawn(shipImages[randomInt(5)+1]);
			// Armored enemies rarely drop ammo (5%) but, at low health, drop a shield 90% of the
			// time.
			e.dropsAmmo = (randomInt(100) < 5);
			if (healthBar.getValue() <= 1) e.dropsShield = (randomInt(100) < 90);
			sprites.addElement(e);
		}
    }

    /** Creates ammo at a specified location.
      * @param x The x position for the sprite to spawn at.
      * @param y The y position for the sprite to spawn at. */
    public final void spawnAmmo(int x, int y)
    {
        // Adds an ammo pickup at the given point; it joins sprites and is drawn and collided by
        // drawGame.
        RoamingSprite r = new RoamingSprite(this, ammoImage);
        r.reset();
        r.setPosition(x, y);
        sprites.addElement(r);
    }

    /** Creates a shield at a specified location.
      * @param x The x position for the sprite to spawn at.
      * @param y The y position for the sprite to spawn at. */
    public final void spawnShield(int x, int y)
    {
        // Same pattern as spawnAmmo, but for a shield; drawGame counts a touched powerup as one
        // extra point of health.
        LoopingSprite l = new LoopingSprite(this, shieldImage);
        l.reset();
        l.setPosition(x, y);
        sprites.addElement(l);
    }

    /** Horizontal distance from the given x to the player's center,
      * or to the viewport's center when the player is hidden.
      * @param offsetX The x coordinate to measure from
      * @return The horizontal distance. */
    public final int offsetFromPlayerX(int offsetX)
    {
        // Default is the viewport's horizontal center, e.g. left 60 and width 240 give 180.
        int pos = viewport.left + viewport.width() / 2;

        // Always return a valid position, even if the player isn't visible.
        if ( player.isVisible() )
            pos = player.getX() + player.getFrameWidth() / 2;

        return pos - offsetX;
    }

     /** Vertical distance from the given y to the player's center,
       * or to just below the viewport when the player is hidden.
       * @param offsetY The y coordinate to measure from
       * @return The vertical distance. */
    public final int offsetFromPlayerY(int offsetY)
    {
        // Default is one frame height below the viewport bottom, e.g. top 160, height 320 and
        // frame 16 give 496.
        int pos = viewport.top + viewport.height() + player.getFrameHeight();

        // Always return a valid position, even if the player isn't visible.
        if ( player.isVisible() )
            pos = player.getY() + player.getFrameHeight() / 2;

        return pos - offsetY;
    }

    /** Keeps the canvas in full screen mode. */
    protected final void sizeChanged(int w, int h) {
        // Reapplies full screen whenever the device reports a new size, whatever the new width and
        // height.
        setFullScreenMode(true);
    }

    /** Loads the resources and starts the game thread. */
    public final synchronized void startGame()
    {
        // synchronized so it can't overlap stopGame while gameThread is set.
        setFullScreenMode(true);
        settings = new SettingsStore();

        // Prepare audio playback
        music = new MidiPlayer();
        // Either sound may come back null when loading fails; restartSound skips null players.
        fireSound = loadSound("/fire.wav","audio/x-wav");
        explodeSound = loadSound("/explode.wav","audio/x-wav");

        // Load images
        logoImage = BlackStarMIDlet.loadImage("condetsoft");
        titleImage = BlackStarMIDlet.loadImage("title");
        backgroundImage = BlackStarMIDlet.loadImage("bkg");
        menuBackgroundImage = BlackStarMIDlet.loadImage("menu_bkg");
        ammoImage = BlackStarMIDlet.loadImage("ammo");
        bossImage = BlackStarMIDlet.loadImage("boss");
        shipImages = BlackStarMIDlet.loadImages("ship",6);
        shieldImage = BlackStarMIDlet.loadImage("shield");
        fallStarImage = BlackStarMIDlet.loadImage("fall_star");
        explosionImage = BlackStarMIDlet.loadImage("explosion");
        bulletImages = BlackStarMIDlet.loadImages("bullet",3);

        // A full-screen black image that drawBackground copies as the base of every screen.
        int width = getWidth();
        int height = getHeight();
        bufferImage = Image.createImage(width, height);
        Graphics g = bufferImage.getGraphics();
        g.setColor(0x000000);
        g.fillRect(0, 0, width, height);
        // Centers the 240 by 320 game area; a 360 by 640 screen gives offsetX 60 and offsetY 160.
        offsetX = (getWidth() - VIEW_WIDTH) / 2;
        offsetY = (getHeight() - VIEW_HEIGHT) / 2;
        viewport.left += offsetX;
        viewport.top += offsetY;
        viewport.right += offsetX;
        viewport.bottom += offsetY;
        // Health bar sits 6 pixels in and 11 down from the game area's top-left corner.
        healthBar = new ProgressBar(6+offsetX, 11+offsetY,40, 4, 255, 255, 255, 0, 0, 255, 3);
        scroller = new ScrollLayer(this, backgroundImage, 0, 1, 0);
        sprites = new Vector();
        player = new Turret(this, shipImages[0]);
        // The menu covers the whole screen, not just the game area.
        menu = new Menu(menuItems, menuItems.length, new Rect(0, 0, getWidth(), getHeight()), smallFont);
        nameForm = new NameForm(display,this);
        highScores = new HighScores(nameForm, getWidth(), getHeight(), smallFont);
        
        for (int i=0; i<flags.length; i++) {
            flags[i] = false;
        }
        // Start the game thread
        gameThread = new Thread(this);
        // Set right before start so the first frameTime is not inflated by loading time.
        lastTime = System.currentTimeMillis();
        gameThread.start();

    }

    /** Stops the game thread. */
    public final synchronized void stopGame() {

        // The loop compares itself with gameThread each pass, so clearing it ends the loop after
        // the current frame; the thread then releases music and calls destroyApp.
        gameThread = null;
    }

    /** The game loop that we stay in until the game is over. */
    public final void run() {

        // Frames quicker than 20 ms are padded with a wait, capping the rate near 50 per second.
        long minimumFrameTime = 20;  // At most 50 frames per second.
        Thread thisThread = Thread.currentThread();

        /* Runs until the thread is stopped or the midlet is asked to quit. */
        try {
            // Start with the logo splash
            state = SPLASHING_LOGO;
            // Menu music plays through the logo and title screens; startStage later swaps in stage
            // music.
            music.load("menu.mid");
            if (settings.musicEnabled) music.start(true);

            // Stops when stopGame clears gameThread or when the quit item sets
            // midlet.exitRequested.
            while (thisThread == gameThread && thisThread != null && !midlet.exitRequested) {

                // Check when each frame ends so we can calculate game time
                long thisTime = System.currentTimeMillis();
                // When no milliseconds have passed, the pass is skipped and lastTime kept, so
                // frameTime is never zero in paint.
                frameTime = thisTime - lastTime;

                // Skip the frame if no time has passed
                if (frameTime == 0)
                    continue;
                else
                    lastTime = thisTime;

                // Screens that only wait for a fire release come first; the menu handles its own
                // input; every other state falls through to the pause, menu and movement keys.
                if (state == TITLING) {
                    if (keysReleased[KEY_FIRE]) {
                        keysReleased[KEY_FIRE] = false;
                        // Fire on the title switches the display to the name form; the game thread
                        // keeps running meanwhile.
                        display.setCurrent(nameForm);
                    }
                } else if (state == HIGHSCORES_SHOWING) {
                    if (keysReleased[KEY_FIRE]) {
                        keysReleased[KEY_FIRE] = false;
                        showMenu();
                    }
                } else if (state == SHOW_CONTROLS) {
                    if (keysReleased[KEY_FIRE]) {
                        keysReleased[KEY_FIRE] = false;
                        showMenu();
                    }
                } else if (state == ROLLING_CREDITS) {
                    if (keysReleased[KEY_FIRE]) {
                        keysReleased[KEY_FIRE] = false;
                        if (stageCleared) {
                            // After a win, a name found in the high-score list shows the scores
                            // before the menu.
                            if (highScores.findByName() != -1) state = HIGHSCORES_SHOWING;
                            else showMenu();
                        } else {
                            showMenu();
                        }
                    }
                } else if (state == MENU_SHOWING) {
                    // While the menu shows, the star, pound and movement handling below is
                    // skipped.
                    menu.handleInput(this);
                } else {
                    // The star key opens the menu.
                    // The pound key pauses/unpauses the game.
                    if (keysDown[0]) {
                        // Remembers where the menu was opened from so the Continue item can return
                        // there.
                        previousState = state;
                        showMenu();
                    }

                    if (keysDown[1]) {
                        // Only the first pass with pound down toggles; holding it does nothing
                        // more until it is released.
                        if (!pauseKeyHeld) {
                            pauseKeyHeld = true;

                            paused = !paused;

                            if (paused) {
                                // Resetting the blink makes the pause message appear at once;
                                // music only stops or starts when music is enabled.
                                blinkOn = true;
                                blinkTimer = 0L;
                                if (settings.musicEnabled) music.stop();
                            } else {
                                if (settings.musicEnabled) music.start(true);
                            }
                        }
                    } else {
                        pauseKeyHeld = false;
                    }

                    // While paused, keys don't move the player, and a player already exploding
                    // ignores input.
                    if (state == STAGE_RUNNING && !paused) {
                        if (player != null &&
                            !player.isExploding()) {
                            // One direction at a time, with left over right over up over down;
                            // each pass moves 3 pixels.
                            if (keysDown[KEY_LEFT]) {
                                player.setOffsetX(-3);
                                player.setOffsetY(0);
                            } else if (keysDown[KEY_RIGHT]) {
                                player.setOffsetX(3);
                                player.setOffsetY(0);
                            } else if (keysDown[KEY_UP]) {
                                player.setOffsetX(0);
                                player.setOffsetY(-3);
                            } else if (keysDown[KEY_DOWN]) {
                                player.setOffsetX(0);
                                player.setOffsetY(3);
                            } else {
                                player.setOffsetX(0);
                                player.setOffsetY(0);
                            }

                            // Held fire hands the frame time to the turret's fire; when fire is
                            // up, fireTimer is reset to 10000.
                            if (keysDown[KEY_FIRE]) {
                                player.fire(frameTime);
                            } else {
                                player.fireTimer = 10000;
                            }
                        }
                    }
                }

                // Repaint the whole canvas and wait until it is done.
                repaint(0, 0, getWidth(), getHeight());
                // Blocks until paint finishes, so each pass runs exactly one update and draw step
                // in paint.
                serviceRepaints();

                // E.g. a 12 ms frame waits 8 ms; the wait is on this canvas, which is also the
                // lock that startGame and stopGame use.
                if (frameTime < minimumFrameTime) {
                    synchronized (this) {
                        wait(minimumFrameTime - frameTime);
                    }
                } else if (thisThread != null) {
                    Thread.yield();  // let other threads run
                }
            }

            // This code is invoked after the thread is asked to shutdown.
            music.release();
            // Runs once the loop ends, after music is released.
            if (midlet != null)
                midlet.destroyApp(true); // Tell the midlet we're going away
        } catch (InterruptedException e) {
        }
    }

    /**
     * Before startGame makes bufferImage, the screen is filled black directly.
     */
    private void drawBackground(Graphics g){
        if (bufferImage == null) {
            g.setColor(0,0,0);
            g.fillRect(0,0,getWidth(),getHeight());
        } else {
            g.drawImage(bufferImage,0,0,absAnchor);
        }
    }

    /** Draws the screen for the current state. */
    public final void paint(Graphics g) {
        // Timed screens advance here rather than in run, by adding frameTime to their timer and
        // switching state once it passes its limit.
        switch (state) {
            case INITIALIZING_GAME:
                drawBackground(g);
                drawCenteredText(g,Strings.getString(7),smallFont);
                break;
            case SPLASHING_LOGO:
                drawBackground(g);
                drawMenuBackground(g);
                drawCentered(g, logoImage);
                // Logo shows for just over 3000 ms before the flashing message.
                logoTimer += frameTime;
                if (logoTimer > 3000) {
                    state = FLASHING_MESSAGE;
                    logoTimer = 0;
                }
                break;
            case FLASHING_MESSAGE:
                drawBackground(g);
                drawMenuBackground(g);
                drawCenteredText(g,Strings.getString(8),mediumFont);
                messageTimer += frameTime;
                if (messageTimer > 3000) {
                    // Clearing the fire release stops an earlier press from skipping the title,
                    // and the blink restarts visible.
                    blinkOn = true;
                    blinkTimer = 0L;
                    keysReleased[KEY_FIRE] = false;
                    state = TITLING;
                    messageTimer = 0;
                }
                break;
            case TITLING:
                // Title image with a blinking prompt below it
                drawBackground(g);
                drawCentered(g, titleImage);
                // The prompt sits near the bottom of the game area, 309 pixels below its top.
                if (blinkOn)
                    drawTextAt(g,Strings.getString(13), smallFont, getWidth()/2, 309+offsetY);
                blinkTimer += frameTime;
                if (blinkTimer > 500) {
                    blinkOn = !blinkOn;
                    blinkTimer = 0;
                }
                break;
            case MENU_SHOWING:
                drawBackground(g);
                drawMenuBackground(g);
                menu.paint(g);
                break;
            case INITIALIZING_STAGE:
                drawBackground(g);
                drawMenuBackground(g);
                drawCenteredText(g,Strings.getString(9)+" "+stage,mediumFont);
                stageTimer += frameTime;
                // Stage number shows for 3000 ms; startPlaying then starts music and play.
                if (stageTimer > 3000) {
                    stageTimer = 0;
                    startPlaying();
                }
                break;
            case STAGE_RUNNING:
                drawGame(g);
                break;
            case GAME_OVER:
                drawGame(g);
                // While paused, the game-over text and its timer are frozen.
                if (!paused) {
                    drawCenteredText(g,Strings.getString(10),largeFont);
                    gameOverTimer += frameTime;
                    if (gameOverTimer > 3000) {
                        gameOverTimer = 0;
                        keysReleased[KEY_FIRE] = false;
                        // After game over, scores show if the name is listed; otherwise the menu
                        // opens.
                        if (highScores.findByName() != -1)
                            state = HIGHSCORES_SHOWING;
                        else
                            showMenu();
                    }
                }
                break;
            case STAGE_CLEARED:
                drawGame(g);
                if (!paused) {
                    // Stage 5 is the last, since stageEnemyLimits has five entries.
                    if (stage == 5)
                        drawCenteredText(g,Strings.getString(11),largeFont);
                    else
                        drawCenteredText(g,Strings.getString(12),largeFont);
                    clearTimer += frameTime;
                    if (clearTimer > 3000) {
                        clearTimer = 0;
                        if (stage == 5) {
                            // The game is over after the last stage, so Continue leaves the menu.
                            canContinue = false;
                            showCredits();
                        } else {
                            startStage(stage+1);
                        }
                    }
                }
                break;
            case SHOW_CONTROLS:
                drawBackground(g);
                drawMenuBackground(g);
                drawControls(g);
                break;
            case ROLLING_CREDITS:
                drawBackground(g);
                drawMenuBackground(g);
                drawCentered(g,logoImage);
                drawCredits(g);
                drawLetterbox(g);
                break;
            case HIGHSCORES_SHOWING:
                drawBackground(g);
                drawMenuBackground(g);
                highScores.draw(g);
                break;
        }
    }

    // Draws an image centered on the screen
    private void drawCentered(Graphics g, Image i) {
        // Image centered on the whole screen, not on the game area.
        int x = (getWidth() - i.getWidth()) / 2;
        int y = (getHeight() - i.getHeight()) / 2;

        g.drawImage(i, x, y, absAnchor);
    }

    // Center string on coordinate
    private static void drawTextAt(Graphics g, String text, Font font,
                                   int x, int y)
    {
        // Centers text on (x, y): width 40 and height 12 at (120, 309) give top-left (100, 303).
        // The gray copy drawn first shows as a shadow up and left of the white copy.
        int left = x - font.stringWidth(text) / 2;
        int top = y - font.getHeight() / 2;

        g.setFont(font);
        g.setColor(0x404040);
        g.drawString(text, left, top, absAnchor);
        g.setColor(0xFFFFFF);
        g.drawString(text, left + 1, top + 1, absAnchor);
    }
    
    // Centre string on the screen
    private void drawCenteredText(Graphics g, String text, Font font) {
        // Centers on the full screen with the same gray-then-white shadow as drawTextAt.
        int x = (getWidth() - font.stringWidth(text)) / 2,
            y = (getHeight() - font.getHeight()) / 2;

        g.setFont(font);
        g.setColor(0x404040);
        g.drawString(text, x, y, absAnchor);
        g.setColor(0xFFFFFF);
        g.drawString(text, x + 1, y + 1, absAnchor);
    }

    // Draw credits
    private void drawCredits(Graphics g) {
        String[] lines = {"Black Star", "Version 1.0", "", "Design & Programming", "Sam Carter", "", "Arts",
                          "Sam Carter", "", "Thanks to", "Alex & Jordan B."};
        // Block height is all lines plus 3-pixel gaps; 11 lines at height 12 give 132 + 30 = 162.
        int height = (smallFont.getHeight()*lines.length)+(3*(lines.length-1));
        int y = creditsOffset;

        g.setFont(smallFont);
        for (int i=0; i<lines.length; i++) {
            int x = (getWidth() - smallFont.stringWidth(lines[i])) / 2;

            g.setColor(0x404040);
            g.drawString(lines[i], x, y, absAnchor);
            g.setColor(0xFFFFFF);
            g.drawString(lines[i], x + 1, y + 1, absAnchor);
            y += smallFont.getHeight()+3;
        }
        // Scrolls up one pixel per paint, so speed depends on the frame rate, not on frameTime.
        creditsOffset--;

        // Once the whole block has left the top (offset -162 in the example), it restarts at the
        // bottom.
        if (creditsOffset <= -height)
            creditsOffset = getHeight();
    }

    // Draw keyboard controls
    private void drawControls(Graphics g) {
        String header = Strings.getString(14);
        String[] keys = {Strings.getString(15), "2", "8", "4", "6", "5", "*", "#"},
                 actions = {Strings.getString(27), Strings.getString(17), Strings.getString(18), Strings.getString(19),
                            Strings.getString(20), Strings.getString(21), Strings.getString(22), Strings.getString(23)};
        // Space for 11 rows: header, blank, eight key rows and a spare row, with 10 pixels of
        // gaps. x2 centers a row as wide as key 0's label, three spaces and action 5; x3 is where
        // the action column starts.
        int height = smallFont.getHeight()*11+10,
            y = (getHeight() - height) / 2,
            x2 = (getWidth() - smallFont.stringWidth(Strings.getString(15)+"   "+actions[5])) / 2,
            x3 = x2+smallFont.stringWidth(Strings.getString(15)+"   ");

        // Header/Instruction of screen
        g.setFont(smallFont);
        int x4 = (getWidth() - smallFont.stringWidth(header)) / 2;
        g.setColor(0x808080);
        g.drawString(header, x4, y, absAnchor);
        g.setColor(0xFFFFFF);
        g.drawString(header, x4 + 1, y + 1, absAnchor);
        // Skips the header line and one blank line.
        y += smallFont.getHeight()+smallFont.getHeight()+1; // Header line plus an empty line

        // Keys control details
        for (int i=0; i<keys.length; i++) {
            g.setColor(0x808080);
            g.drawString(keys[i], x2, y, absAnchor);
            g.setColor(0xFFFFFF);
            g.drawString(keys[i], x2 + 1, y + 1, absAnchor);

            g.setColor(0x808080);
            g.drawString(actions[i], x3, y, absAnchor);
            g.setColor(0xFFFFFF);
            g.drawString(actions[i], x3 + 1, y + 1, absAnchor);

            // Rows are one font height plus one pixel apart.
            y += smallFont.getHeight()+1;
        }
    }

    /**
     * Resets a stage but does not start play: it leaves the state at INITIALIZING_STAGE, and the
     * intro screen later calls startPlaying.
     */
    private void startStage(int stageNumber)
    {
        stage = stageNumber;
        paused = false;
        canContinue = true;

        // Score carries over from stage to stage and resets only for a new game.
        if (stage == 1)
            score = 0;

        // Each stage starts with health 3, whatever was left before.
        healthBar.setValue(3);
        stageCleared = false;
        stageTimer = 0;
        scroller.reset();
        bossSpawned = false;

        enemyKills = armoredKills = 0;
        // Drops every sprite from the last stage before adding the player, three meteors and the
        // stage's starting enemies.
        sprites.removeAllElements();
        player.respawn(shipImages[0]);
        sprites.addElement(player);

        // Create intial falling stars
        for (int i = 0; i < 3; i++) {
            Meteor star = new Meteor(this, fallStarImage);
            star.reset();
            sprites.addElement(star);
        }

        // Create initial enemies
        for (int i = 0; i < stageEnemyLimits[stage-1]; i++)
            spawnEnemy();

        // Stage music is loaded here but only starts in startPlaying, after the intro.
        music.load("bkgm.mid");
        state = INITIALIZING_STAGE;
    }

    private void startPlaying()
    {
        // Called from the stage intro and after a respawn; music only plays when enabled.
        if (settings.musicEnabled) music.start(true);
        state = STAGE_RUNNING;
    }

    public final int randomInt(int n)
    {
        // Absolute value then remainder; with n = 5, a draw of -12 gives 12 % 5 = 2.
        return Math.abs(random.nextInt()) % n;
    }

    private void showCredits()
    {
        // Credits start just below the screen, and a stale fire release is cleared so the screen
        // isn't left at once.
        creditsOffset = getHeight();
        keysReleased[KEY_FIRE] = false;
        state = ROLLING_CREDITS;
    }

    public final void onStageCleared()
    {
        // Records the score as soon as the stage is won and persists the records.
        stageCleared = true;

        highScores.addScore(score);
        highScores.saveRecords();

        clearTimer = 0;
        // Resetting lastTime keeps the score-saving time out of the next frameTime, so the clear
        // timer doesn't jump.
        lastTime = System.currentTimeMillis();
        state = STAGE_CLEARED;
    }

    private void drawLetterbox(Graphics g)
    {
        // Only does anything when the screen is larger than 240 by 320; it paints black over the
        // area outside the game view.
        if (getWidth() > VIEW_WIDTH ||
            getHeight() > VIEW_HEIGHT) {
            int width = VIEW_WIDTH;
            int height = VIEW_HEIGHT;
            int left = offsetX;
            int right = left + width;
            int top = offsetY;
            int bottom = top + height;

            g.setColor(0x000000);
            // Left.
            g.fillRect(0,0,left,this.getHeight());
            // Right.
            g.fillRect(right,0,this.getWidth(),this.getHeight());
            // Top.
            g.fillRect(left,0,right,top);
            // Bottom.
            g.fillRect(left,bottom,right,this.getHeight());
        }
    }

    // Checks whether two visible sprites overlap.
    private static boolean collision(BaseSprite first, BaseSprite second)
    {
        // Hidden sprites never collide. Edges are strict, so boxes that only touch don't count:
        // first.right 10 and second.left 10 is no hit.
        if (first.isVisible() && second.isVisible()) {
            Rect firstBounds = new Rect();
            Rect secondBounds = new Rect();
            first.getBounds(firstBounds);
            second.getBounds(secondBounds);
            return firstBounds.right > secondBounds.left && firstBounds.bottom > secondBounds.top &&
                   secondBounds.right > firstBounds.left && secondBounds.bottom > firstBounds.top;
        }
        return false;
    }

    /**
     * Does the per-frame play logic and draws the play screen; used in STAGE_RUNNING, GAME_OVER
     * and STAGE_CLEARED, but only changes the game while running and unpaused.
     */
    private synchronized void drawGame(Graphics g)
    {
        // If the player is gone, end the game or restart the stage.
        if (state == STAGE_RUNNING &&
            !paused &&
            !player.isVisible())
        {
            // With no health left, the game ends: scores are saved, Continue is removed and the
            // game-over timer starts from zero.
            if (healthBar.getValue() <= 0) {
                canContinue = false;
                highScores.addScore(score);
                highScores.saveRecords();
                gameOverTimer = 0;
                lastTime = System.currentTimeMillis();
                state = GAME_OVER;
            } else {
                // With health left, the stage is rebuilt like startStage, but the score, stage
                // number and kill counts are kept.
                scroller.reset();
                bossSpawned = false;

                sprites.removeAllElements();
                player.respawn(shipImages[0]);
                sprites.addElement(player);

                // Spawn new meteors.
                for (int i = 0; i < 3; i++) {
                    Meteor star = new Meteor(this, fallStarImage);
                    star.reset();
                    sprites.addElement(star);
                }

                // Spawn new enemies
                for (int i=0; i<stageEnemyLimits[stage-1]; i++)
                    spawnEnemy();
                startPlaying();
            }
        }

        // Background only scrolls during unpaused play, but it is painted on every call.
        if (state == STAGE_RUNNING && !paused)
        {
            // Scroll the background.
            scroller.update(frameTime);
        }

        scroller.paint(g, offsetX, offsetY);

        // Update sprites and perform collision detection
        boolean allCleared = true;
        Enumeration e = sprites.elements();
        while (e.hasMoreElements()) {
            BaseSprite sprite = (BaseSprite)e.nextElement();

            if (sprite.getGroup() == GROUP_ENEMY ||
                sprite.getGroup() == GROUP_ARMORED) {
                allCleared = false;
            }

            // Sprites of the non-colliding group are skipped

            BaseSprite sprite1 = sprite;
            // Each usable sprite is checked against every other, so a pair comes up twice; only
            // the turn where sprite1 is the player or a kind-0 bullet does anything.
            if(sprite1.isVisible()&&sprite1.isActive()&&sprite1.getGroup()!=GROUP_NONE)
            {
                Enumeration elements = sprites.elements();

                while(elements.hasMoreElements())
                {
                    BaseSprite sprite2 = (BaseSprite)elements.nextElement();
                    // Same-group pairs and inactive sprites are skipped, so e.g. bullets never hit
                    // each other.
                    if(sprite1.getGroup() != sprite2.getGroup() &&
                       sprite2.getGroup() != GROUP_NONE &&
                       sprite2.isActive())
                    {
                        if( collision(sprite1, sprite2) )
                        {
							if( sprite1.getGroup() == GROUP_PLAYER )
							{
								// Bullets of any kind but 0 are enemy shots: they destroy the
								// player and are used up.
								if( sprite2.getGroup() == GROUP_BULLET &&
									((Bullet)sprite2).getKind() != 0)
								{
									((Turret)sprite1).destroy(explosionImage);
									sprite2.setVisible(false);
									sprite2.setActive(false);
								}
                                else if(sprite2.getGroup() == GROUP_ENEMY)
                                {
                                    // An enemy already destroyed (e.g. still exploding) no longer
                                    // harms the player.
                                    if(!((CollectibleSprite)sprite2).isDestroyed())
                                        ((Turret)sprite1).destroy(explosionImage);
                                }
                                else if(sprite2.getGroup() == GROUP_ARMORED)
                                {
                                    if(!((BonusSprite)sprite2).isDestroyed())
                                        ((Turret)sprite1).destroy(explosionImage);
                                }
								else if(sprite2.getGroup() == GROUP_BOSS)
								{
									if( !((Invader)sprite2).isDestroyed() )
										((Turret)sprite1).destroy(explosionImage);
								}
								else if( sprite2.getGroup() == GROUP_WEAPON )
								{
									((Turret)sprite1).bulletKind =
										((FrameSprite)sprite2).getColumn() + 1;
									// The pickup's frame column plus one has just become the
									// turret's bulletKind, e.g. column 1 gives kind 2; hiding and
									// deactivating the pickup makes it count once.
									sprite2.setVisible(false);
									sprite2.setActive(false);
								}
								else if( sprite2.getGroup() == GROUP_POWERUP )
								{
									// A shield adds one health point with no upper bound in this
									// code.
									healthBar.setValue(healthBar.getValue()+1);
									sprite2.setVisible(false);
									sprite2.setActive(false);
								}
							}
							else if( sprite1.getGroup() == GROUP_BULLET &&
									( (Bullet)sprite1 ).getKind() == 0)
							{
								// Kind-0 bullets are the player's: each hit takes getDamage from
								// the target's strength.
								if(sprite2.getGroup() == GROUP_ENEMY)
								{
									((CollectibleSprite)sprite2).strength -=
										((Bullet)sprite1).getDamage();
									// Enemy destroyed.
									if( ((CollectibleSprite)sprite2).strength <= 0)
                                    {
                                        // Only the kill, not every hit, counts toward the armored
                                        // and boss thresholds.
                                        enemyKills++;
										((CollectibleSprite)sprite2).destroy(explosionImage);
                                    }
                                    // The bullet is used up whether or not the enemy survives the
                                    // hit.
                                    sprite1.setVisible(false);
									sprite1.setActive(false);
								}
                                else if(sprite2.getGroup() == GROUP_ARMORED)
                                {
                                    ((BonusSprite)sprite2).strength -=
                                        ((Bullet)sprite1).getDamage();
                                    // Enemy destroyed.
									if( ((BonusSprite)sprite2).strength <= 0)
                                    {
                                        // Armored kills count toward the boss threshold.
                                        armoredKills++;
                                        ((BonusSprite)sprite2).destroy(explosionImage);
                                    }
                                    sprite1.setVisible(false);
									sprite1.setActive(false);
                                }
								else if(sprite2.getGroup() == GROUP_BOSS)
								{
									((Invader)sprite2).strength -=
									    ((Bullet)sprite1).getDamage();
									// Boss kills change no counter here; the boss is only marked
									// destroyed.
									if(((Invader)sprite2).strength <= 0)
										((Invader)sprite2).destroy(explosionImage);
									sprite1.setVisible(false);
									sprite1.setActive(false);
								}
							}
						}
					}
				}
            }

            // Inactive sprites are removed from the list; active ones update only during unpaused
            // play and are painted in list order, except the player.
            if(sprite.isActive())
            {
                if (state == STAGE_RUNNING && !paused) sprite.update(frameTime);
                if(sprite.getGroup() != GROUP_PLAYER) sprite.paint(g);
            } else {
                sprites.removeElement(sprite);
            }
        }
        // The player is painted after all other sprites so it stays on top.
        if(player != null && player.isActive())
            player.paint(g);

        // Spawn boss?
        if (enemyKills > stageEnemyLimits[stage-1]*5 && armoredKills > stageEnemyLimits[stage-1]*10 && allCleared && !bossSpawned)
        {
            // Boss appears once both kill counts pass their thresholds and no regular or armored
            // enemy is left.
            Invader invader = new Invader(this, bossImage);
            invader.respawn(bossImage);
            // Strength is four times the stage's limit: 8 in stage 1, 24 in stage 5.
            invader.strength = stageEnemyLimits[stage-1]*4; // Boss strength grows with the stage
            sprites.addElement(invader);
            bossSpawned = true;
        }

        // HUD: health bar, top score at top right, stage at bottom left, score at bottom right.
        healthBar.draw(g);
        {
            String text = Strings.getString(33)+": "+highScores.topScore();
            // Text ends 6 pixels inside the right edge, since drawTextAt centers on x.
            drawTextAt(g,text,smallFont,offsetX+(VIEW_WIDTH-6)-(smallFont.stringWidth(text)/2),offsetY+11);
        }
        {
            String text = Strings.getString(9)+": "+stage;
            // Text starts 6 pixels inside the left edge, 11 pixels above the bottom.
            drawTextAt(g,text,smallFont,offsetX+6+(smallFont.stringWidth(text)/2),offsetY+(VIEW_HEIGHT-11));
        }
        {
            String text = Strings.getString(28)+": "+score;
            drawTextAt(g,text,smallFont,offsetX+(VIEW_WIDTH-6)-(smallFont.stringWidth(text)/2),offsetY+(VIEW_HEIGHT-11));
        }

        // While paused, the frozen frame stays on screen under a message that blinks every 500 ms.
        if (paused) {
            if(blinkOn) {
                drawCenteredText(g,Strings.getString(24),mediumFont);
             }

             blinkTimer += frameTime;
             if(blinkTimer > 500) {
                blinkOn = !blinkOn;
                blinkTimer = 0;
            }
        }
        // Drawn last so it covers sprites that stray outside the game area.
        drawLetterbox(g);
    }

    public final void showMenu()
    {
        // First item is shown only when a stage can be resumed; the selection restarts at the top.
        menu.showsFirstItem = canContinue;
        menu.resetSelection();
        // Clearing these releases stops the key that opened the menu from also moving or choosing
        // in it.
        keysReleased[KEY_FIRE] = false;
        keysReleased[KEY_UP] = keysReleased[KEY_DOWN] = false;

        if (settings.musicEnabled) {
            menuItems[2] = Strings.getString(31);
        } else {
            menuItems[2] = Strings.getString(32);
        }

        if (settings.soundEnabled) {
            menuItems[3] = Strings.getString(29);
        } else {
            menuItems[3] = Strings.getString(30);
        }

        // Menu music is reloaded each time the menu opens, even from a running stage.
        music.load("menu.mid");
        if (settings.musicEnabled) music.start(true);
        state = MENU_SHOWING;
    }

    public final void handleMenuAction(int index)
    {
        switch(index)
        {
            // Goes back to the screen saved in previousState and reloads stage music, whichever
            // screen that was.
            case 0: // Continue
                state = previousState;
				music.load("bkgm.mid");
				if (settings.musicEnabled) music.start(true);
                break;
            case 1: // New Game
                startStage(1);
                break;
            case 2: // Music
                // Each toggle is saved at once; the music toggle also starts or stops playback
                // right away.
                settings.musicEnabled = !settings.musicEnabled;
                settings.save();
                if (settings.musicEnabled) {
                    menuItems[2] = Strings.getString(31);
                    music.start(true);
                } else {
                    menuItems[2] = Strings.getString(32);
                    music.stop();
                }
                break;
            case 3: // Sound
                settings.soundEnabled = !settings.soundEnabled;
                settings.save();
                if (settings.soundEnabled) {
                    menuItems[3] = Strings.getString(29);
                } else {
                    menuItems[3] = Strings.getString(30);
                }
                break;
            case 4: // Records
                // The scores screen is left with a fire release, handled in run.
                state = HIGHSCORES_SHOWING;
                break;
            case 5: // Controls
                state = SHOW_CONTROLS;
                break;
            case 6: // Alert screen
                AlertHelper.show(display);
                break;
            case 7: // Credits
                showCredits();
                break;
            case 8: // Quit
                // run sees this flag, leaves its loop, releases music and calls destroyApp.
                midlet.exitRequested = true;
                break;
        }
    }

    /**
     * Empty, so any command sent to this listener has no effect.
     */
    public final void commandAction(Command c,Displayable d) {
    }

    /** Records key presses. */
    public final void keyPressed(int keyCode) {
        // Game actions are mapped first. When the key has no game action (0), digit keys 2, 4, 5,
        // 6 and 8 act as up, left, fire, right and down.
        int action = getGameAction(keyCode);

        switch (action) {
            case Canvas.LEFT:
                keysDown[KEY_LEFT] = true;
                keysReleased[KEY_LEFT] = false;
                break;
            case Canvas.RIGHT:
                keysDown[KEY_RIGHT] = true;
                keysReleased[KEY_RIGHT] = false;
                break;
            case Canvas.UP:
                keysDown[KEY_UP] = true;
                keysReleased[KEY_UP] = false;
                break;
            case Canvas.DOWN:
                keysDown[KEY_DOWN] = true;
                keysReleased[KEY_DOWN] = false;
                break;
            case Canvas.FIRE:
                keysDown[KEY_FIRE] = true;
                keysReleased[KEY_FIRE] = false;
                break;
            case 0:
                switch (keyCode) {
                    case Canvas.KEY_NUM2:
                        keysDown[KEY_UP] = true;
                        keysReleased[KEY_UP] = false;
                        break;
                    case Canvas.KEY_NUM4:
                        keysDown[KEY_LEFT] = true;
                        keysReleased[KEY_LEFT] = false;
                        break;
                    case Canvas.KEY_NUM5:
                        keysDown[KEY_FIRE] = true;
                        keysReleased[KEY_FIRE] = false;
                        break;
                    case Canvas.KEY_NUM6:
                        keysDown[KEY_RIGHT] = true;
                        keysReleased[KEY_RIGHT] = false;
                        break;
                    case Canvas.KEY_NUM8:
                        keysDown[KEY_DOWN] = true;
                        keysReleased[KEY_DOWN] = false;
                        break;
                }
                break;
        }

        // Star and pound are checked on the raw key code, apart from the game-action switch.
        if (keyCode == Canvas.KEY_STAR) {
            keysDown[0] = true;
            keysReleased[0] = false;
        } else if (keyCode == Canvas.KEY_POUND) {
            keysDown[1] = true;
            keysReleased[1] = false;
        }
    }

    /** Records key releases. */
    public final void keyReleased(int keyCode) {
        // Mirrors keyPressed, clearing keysDown and setting keysReleased for the same key mapping.
        int action = getGameAction(keyCode);

        switch (action) {
            case Canvas.LEFT:
                keysDown[KEY_LEFT] = false;
                keysReleased[KEY_LEFT] = true;
                break;
            case Canvas.RIGHT:
                keysDown[KEY_RIGHT] = false;
                keysReleased[KEY_RIGHT] = true;
                break;
            case Canvas.UP:
                keysDown[KEY_UP] = false;
                keysReleased[KEY_UP] = true;
                break;
            case Canvas.DOWN:
                keysDown[KEY_DOWN] = false;
                keysReleased[KEY_DOWN] = true;
                break;
            case Canvas.FIRE:
                keysDown[KEY_FIRE] = false;
                keysReleased[KEY_FIRE] = true;
                break;
            case 0:
                switch (keyCode) {
                    case Canvas.KEY_NUM2:
                        keysDown[KEY_UP] = false;
                        keysReleased[KEY_UP] = true;
                        break;
                    case Canvas.KEY_NUM4:
                        keysDown[KEY_LEFT] = false;
                        keysReleased[KEY_LEFT] = true;
                        break;
                    case Canvas.KEY_NUM5:
                        keysDown[KEY_FIRE] = false;
                        keysReleased[KEY_FIRE] = true;
                        break;
                    case Canvas.KEY_NUM6:
                        keysDown[KEY_RIGHT] = false;
                        keysReleased[KEY_RIGHT] = true;
                        break;
                    case Canvas.KEY_NUM8:
                        keysDown[KEY_DOWN] = false;
                        keysReleased[KEY_DOWN] = true;
                        break;
                }
                break;
        }

        if (keyCode == Canvas.KEY_STAR) {
            keysDown[0] = false;
            keysReleased[0] = true;
        } else if (keyCode == Canvas.KEY_POUND) {
            keysDown[1] = false;
            keysReleased[1] = true;
        }
    }

    private void drawMenuBackground(Graphics g)
    {
        // Menu background is drawn at the game area's corner, not the screen's.
        g.drawImage(menuBackgroundImage,offsetX,offsetY,absAnchor);
    }
    
    public static void drawImageClipped(Graphics g, int x, int y, int width,
                                        int height, Image image, int imgx, int imgy)
    {
        // Draws the width by height region of the image that starts at (imgx, imgy) at (x, y);
        // e.g. imgx 16 draws the image at x - 16, and the clip keeps only the part from column 16
        // on.
        g.setClip(x, y, width, height);
        g.drawImage(image, x - imgx, y - imgy, absAnchor);
        g.setClip(0,0,image.getWidth(),image.getHeight());
    }

    private Player loadSound(String path,String type)
    {
        Player sound = null;

        try {
            // On an I/O or media error, the method returns null instead of a player.
            InputStream is = this.getClass().getResourceAsStream(path);
            sound = Manager.createPlayer(is,type);
            sound.prefetch();
        } catch (IOException ioe2) {
            // The sound is optional; a failure is ignored.
        } catch (MediaException me) {
            // The sound is optional; a failure is ignored.
        }

        return sound;
    }

    /**
     * Stops, rewinds and restarts so a repeated effect plays from the beginning; does nothing when
     * sound is off or the player is null.
     */
    public final void restartSound(Player s)
    {
        if (settings.soundEnabled) {
            if (s != null) {
                try {
                    s.stop();
                    s.setMediaTime(0);
                    s.start();
                } catch (MediaException me) {
                    // Playback failures are ignored.
                }
            }
        }
    }
}
