import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Test helper: runs the MIDlet in MicroEmulator's headless host, once per test JVM,
 * and plays it through the keypad as a person would.
 */
final class Game {

    // GameCanvas states
    static final int TITLING = 3, MENU_SHOWING = 4, INITIALIZING_STAGE = 5, STAGE_RUNNING = 6,
        GAME_OVER = 7, STAGE_CLEARED = 8, SHOW_CONTROLS = 9, ROLLING_CREDITS = 10,
        HIGHSCORES_SHOWING = 11;

    /**
     * Set once by start and shared by every test class in this JVM, so each class continues from
     * the screen the previous one left behind.
     */
    static GameCanvas canvas;

    interface Check { boolean ok() throws Exception; }

    private Game() {}

    /** Starts the host with the MIDlet and waits for its game loop. */
    static synchronized GameCanvas start() throws Exception {
        // Only the first call starts the host; later calls return the same canvas, so tests in one
        // JVM share one MIDlet and its record stores.
        if (canvas == null) {
            // The host runs on its own thread so the test thread stays free to poll and press
            // keys.
            Thread host = new Thread(new Runnable() {
                public void run() {
                    Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory",
                        "--resizableDevice", "240", "320", "BlackStarMIDlet"});
                }
            });
            // Daemon, so the JVM can exit when the tests end without stopping the host first.
            host.setDaemon(true);
            host.start();
            // The check tests for a current MIDlet first, so current() is reached only once there
            // is one to look up.
            waitFor(10000, new Check() { public boolean ok() {
                return MIDletBridge.getCurrentMIDlet() != null && current() instanceof GameCanvas; } });
            canvas = (GameCanvas) current();
            // State 1 is the first state the game loop enters, so reaching it shows that the loop
            // is running.
            waitForState(1, 10000);
        }
        return canvas;
    }

    static Displayable current() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    /**
     * Polls every 10 ms and fails with "timed out" once the time is up. A check that is already
     * true returns at once without sleeping.
     */
    static void waitFor(long millis, Check check) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!check.ok()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    static void waitForState(final int state, long millis) throws Exception {
        waitFor(millis, new Check() { public boolean ok() throws Exception { return state() == state; } });
    }

    /** Presses and releases a key, giving the game loop a few frames for each. */
    static void press(int keyCode) throws Exception {
        // The key handlers run on the test thread. The 80 ms pauses let the game loop see the
        // press and then the release on separate frames.
        canvas.keyPressed(keyCode);
        Thread.sleep(80);
        canvas.keyReleased(keyCode);
        Thread.sleep(80);
    }

    /** Holds a key down for the given time. */
    static void hold(int keyCode, long millis) throws Exception {
        canvas.keyPressed(keyCode);
        Thread.sleep(millis);
        canvas.keyReleased(keyCode);
        Thread.sleep(80);
    }

    /** Waits for the title, opens the name form with 5 and confirms the name with OK. */
    static void enterName(String name) throws Exception {
        start();
        waitForState(TITLING, 10000);
        press(Canvas.KEY_NUM5);
        NameForm form = (NameForm) current();
        ((javax.microedition.lcdui.TextField) form.get(0)).setString(name);
        pressCommand(form);
    }

    /** Invokes the first command of a screen, as its soft key does. */
    static void pressCommand(Displayable screen) throws Exception {
        // The command list is read through reflection. A screen with no commands makes
        // elementAt(0) throw.
        Command command = (Command) ((Vector) call(screen, Displayable.class, "getCommands")).elementAt(0);
        // A screen that is its own listener is called directly; any other screen is passed to the
        // host, as a soft key would be.
        if (screen instanceof CommandListener)
            ((CommandListener) screen).commandAction(command, screen);
        else
            MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(command, screen);
        Thread.sleep(80);
    }

    static int selected() throws Exception {
        return ((Integer) get(get(canvas, "menu"), "selected")).intValue();
    }

    /** Moves the menu selection down to an item and selects it with 5. */
    static void choose(int item) throws Exception {
        // Key 8 moves down and wraps, so this ends only if the item can be selected. A hidden
        // item, such as Continue with no game running, loops forever with no timeout.
        while (selected() != item)
            press(Canvas.KEY_NUM8);
        press(Canvas.KEY_NUM5);
    }

    static int state() throws Exception {
        return ((Integer) get(canvas, "state")).intValue();
    }

    /**
     * getDeclaredField looks only at the runtime class itself. A field inherited from a superclass
     * throws NoSuchFieldException.
     */
    static Object get(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static void set(Object owner, String name, Object value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    static Object call(Object owner, Class type, String name) throws Exception {
        return call(owner, type, name, new Class[0], new Object[0]);
    }

    static Object call(Object owner, Class type, String name, Class[] types, Object[] args) throws Exception {
        // The declaring class is passed explicitly so that methods declared on a superclass, such
        // as Displayable, can be found.
        Method method = type.getDeclaredMethod(name, types);
        method.setAccessible(true);
        return method.invoke(owner, args);
    }

    static Turret player() throws Exception {
        return (Turret) get(canvas, "player");
    }

    /** The first sprite of a class, or null. */
    static BaseSprite find(Class type) {
        for (int i = 0; i < canvas.sprites.size(); i++)
            if (type.isInstance(canvas.sprites.elementAt(i)))
                return (BaseSprite) canvas.sprites.elementAt(i);
        return null;
    }

    static int count(Class type) {
        int n = 0;
        for (int i = 0; i < canvas.sprites.size(); i++)
            if (type.isInstance(canvas.sprites.elementAt(i)))
                n++;
        return n;
    }

    /** Moves every enemy and enemy bullet far above the view, so that none reaches the turret for a while. */
    static void clearSky() {
        // Moves happen under the canvas lock, so they land between two frames rather than in the
        // middle of one.
        synchronized (canvas) {
            for (int i = 0; i < canvas.sprites.size(); i++) {
                BaseSprite s = (BaseSprite) canvas.sprites.elementAt(i);
                // Groups 2 to 4 and bullets of any kind but 0 are moved away; kind 0 is the
                // turret's own shot.
                if (s.getGroup() == 2 || s.getGroup() == 3 || s.getGroup() == 4
                    || s instanceof Bullet && ((Bullet) s).getKind() != 0)
                    s.setPosition(s.getX(), canvas.viewport.top - 3000);
            }
        }
    }

    /** Places a sprite over the turret, between two frames. */
    static void placeOnPlayer(BaseSprite sprite) throws Exception {
        synchronized (canvas) {
            sprite.setPosition(player().getX(), player().getY());
        }
    }

    /**
     * Clears the sky, fires one turret bullet, as holding 5 does, lets it climb clear of the
     * turret and places the target in its way; returns when the bullet is spent.
     */
    static void shoot(BaseSprite target) throws Exception {
        final Bullet bullet;
        clearSky();
        synchronized (canvas) {
            player().fire(801);
            // This relies on the new bullet being inserted at the front of the sprite list.
            bullet = (Bullet) canvas.sprites.elementAt(0);
        }
        waitFor(3000, new Check() { public boolean ok() throws Exception {
            // The bullet has to climb 48 pixels above the turret first, so the target is not
            // placed overlapping the turret. The wait also ends if the bullet is already spent.
            return bullet.getY() < player().getY() - 48 || !bullet.isActive(); } });
        synchronized (canvas) {
            // Centres the target on the bullet across, and puts the target's middle at the
            // bullet's top. For example, bullet x 100 and width 4 with a target 20 wide gives 100
            // + (4 - 20) / 2 = 92.
            target.setPosition(bullet.getX() + (bullet.getFrameWidth() - target.getFrameWidth()) / 2,
                bullet.getY() - target.getFrameHeight() / 2);
        }
        // This waits only for the bullet to be spent; whether it hit is left to the caller to
        // check.
        waitFor(3000, new Check() { public boolean ok() { return !bullet.isActive(); } });
    }

    /** The records of a record store, in the order they are enumerated. */
    static byte[][] records(String name) throws Exception {
        // With create set to true, a missing store is made empty and yields no records. With no
        // comparator, MIDP leaves the enumeration order unspecified.
        RecordStore store = RecordStore.openRecordStore(name, true);
        RecordEnumeration e = store.enumerateRecords(null, null, false);
        byte[][] result = new byte[e.numRecords()][];
        for (int i = 0; i < result.length; i++)
            result[i] = e.nextRecord();
        store.closeRecordStore();
        return result;
    }
}
