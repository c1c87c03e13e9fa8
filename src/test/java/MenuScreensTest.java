/*
 * Drives one shared MIDlet, started by Game.start, through the logo, the message, the title, the
 * name form and every menu entry, checking the canvas state, the current screen and the saved
 * records. The methods run in name order, and each begins on the screen the one before it left: b
 * expects the name form that a opened, c to i start from the menu, and z exits the MIDlet, so
 * renaming or reordering them breaks the chain. Private canvas fields are read by reflection
 * through Game.get.
 */
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;

/** Jobs of the start, the name form and the menu screens, on one started MIDlet, in order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuScreensTest {

    @Test
    public void a_startShowsLogoMessageThenTitle() throws Exception {
        // The time is taken before Game.start, so the 2900 ms bounds below measure how long the
        // logo (state 1) and then the message (state 2) stay up.
        long start = System.currentTimeMillis();
        Game.start();
        Game.waitForState(1, 2000);
        // A press of 5 during the logo must leave the canvas as the current screen.
        Game.press(Canvas.KEY_NUM5);
        assertSame("5 does nothing on the logo", Game.canvas, Game.current());
        Game.waitForState(2, 5000);
        long message = System.currentTimeMillis();
        assertTrue(message - start >= 2900);
        Game.waitForState(Game.TITLING, 5000);
        assertTrue(System.currentTimeMillis() - message >= 2900);
        Game.press(Canvas.KEY_NUM5);
        assertTrue(Game.current() instanceof NameForm);
    }

    @Test
    public void b_emptyNameBecomesPlayerAndOkShowsMenu() throws Exception {
        // This is the name form that the last press in a_startShowsLogoMessageThenTitle opened.
        NameForm form = (NameForm) Game.current();
        Game.pressCommand(form);
        // The text field was left empty, so the form reports the default name.
        assertEquals("Player", form.getPlayerName());
        assertSame(Game.canvas, Game.current());
        Game.waitForState(Game.MENU_SHOWING, 1000);
    }

    @Test
    public void c_menuWrapsAroundWithoutContinue() throws Exception {
        // No game is in progress, so the menu hides item 0, Continue.
        assertFalse(((Menu) Game.get(Game.canvas, "menu")).showsFirstItem);
        assertEquals(1, Game.selected());
        // From item 1, pressing 2 wraps up to the last item, 8, and pressing 8 then wraps down
        // past the hidden item 0 back to 1.
        Game.press(Canvas.KEY_NUM2);
        assertEquals(8, Game.selected());
        Game.press(Canvas.KEY_NUM8);
        assertEquals("Continue is skipped", 1, Game.selected());
    }

    @Test
    public void c_shortMenuLaysOutAndPaintsItsOwnItems() throws Exception {
        Font font = Font.getDefaultFont();
        Menu menu = new Menu(new String[] {"Continue", "Start", "Exit"}, 3, new Rect(0, 0, 240, 320), font);
        // The two visible lines plus 5 pixels are centred in the 320-pixel height: with a font
        // height of 16 that gives (320 - 37) / 2 = 141 by integer division.
        assertEquals((320 - (font.getHeight() * 2 + 5)) / 2, ((Integer) Game.get(menu, "startY")).intValue());
        // Painting into an off-screen image only checks that painting does not throw.
        menu.paint(Image.createImage(240, 320).getGraphics());
    }

    @Test
    public void d_musicToggleIsSavedAndStopsAndStartsTheMusic() throws Exception {
        // The canvas's music object keeps its media Player in a private field named player.
        Object music = Game.get(Game.canvas, "music");
        assertEquals(Player.STARTED, ((Player) Game.get(music, "player")).getState());
        Game.choose(2);
        // nvbs.ini holds one three-byte record; choosing item 2 turns its third byte to 0 and
        // stops the player, and a second 5 on the same item turns it back to 1.
        assertArrayEquals(new byte[] {1, 0, 0}, Game.records("nvbs.ini")[0]);
        assertNotEquals(Player.STARTED, ((Player) Game.get(music, "player")).getState());
        Game.press(Canvas.KEY_NUM5);
        assertArrayEquals(new byte[] {1, 0, 1}, Game.records("nvbs.ini")[0]);
        assertEquals(Player.STARTED, ((Player) Game.get(music, "player")).getState());
    }

    @Test
    public void e_soundToggleIsSavedAndGatesTheEffects() throws Exception {
        // Every event name from the fire sound's Player is collected, so any event shows the sound
        // was started.
        final Vector events = new Vector();
        Game.canvas.fireSound.addPlayerListener(new PlayerListener() {
            public void playerUpdate(Player player, String event, Object data) { events.addElement(event); }
        });
        // Sound is off at this point, so restarting the effect must raise no event within 300 ms.
        Game.canvas.restartSound(Game.canvas.fireSound);
        Thread.sleep(300);
        assertTrue("silent while sound is off", events.isEmpty());
        Game.choose(3);
        // Item 3 sets the second byte to 1 and keeps the music byte left by d.
        assertArrayEquals(new byte[] {1, 1, 1}, Game.records("nvbs.ini")[0]);
        Game.canvas.restartSound(Game.canvas.fireSound);
        Game.waitFor(2000, new Game.Check() { public boolean ok() { return !events.isEmpty(); } });
    }

    @Test
    public void f_highScoresShowSixDefaultEntries() throws Exception {
        // The table holds six rows, each a GameWorld with a name and a score.
        Game.choose(4);
        Game.waitForState(Game.HIGHSCORES_SHOWING, 1000);
        Vector entries = (Vector) Game.get(Game.get(Game.canvas, "highScores"), "entries");
        assertEquals(6, entries.size());
        for (int i = 0; i < 6; i++) {
            assertEquals("Noname", ((GameWorld) entries.elementAt(i)).name);
            assertEquals(0, ((GameWorld) entries.elementAt(i)).score);
        }
        Game.press(Canvas.KEY_NUM5);
        Game.waitForState(Game.MENU_SHOWING, 1000);
    }

    @Test
    public void g_controlsScreenReturnsOn5() throws Exception {
        Game.choose(5);
        Game.waitForState(Game.SHOW_CONTROLS, 1000);
        Game.press(Canvas.KEY_NUM5);
        Game.waitForState(Game.MENU_SHOWING, 1000);
    }

    @Test
    public void h_helpAlertShowsTextAndReturns() throws Exception {
        // Item 6 shows an Alert instead of changing the canvas state; its text is string 34 of
        // Strings.
        Game.choose(6);
        Alert alert = (Alert) Game.current();
        assertEquals(Strings.getString(34), alert.getString());
        // Dismissing it through its first command returns to the canvas, which is still in the
        // menu state.
        Game.pressCommand(alert);
        assertSame(Game.canvas, Game.current());
        assertEquals(Game.MENU_SHOWING, Game.state());
    }

    @Test
    public void i_creditsScrollAndReturnOn5() throws Exception {
        Game.choose(7);
        Game.waitForState(Game.ROLLING_CREDITS, 1000);
        // creditsOffset falls as the credits scroll, so after 300 ms it must be smaller.
        int offset = ((Integer) Game.get(Game.canvas, "creditsOffset")).intValue();
        Thread.sleep(300);
        assertTrue(((Integer) Game.get(Game.canvas, "creditsOffset")).intValue() < offset);
        Game.press(Canvas.KEY_NUM5);
        Game.waitForState(Game.MENU_SHOWING, 1000);
    }

    @Test
    public void z_exitEndsTheLoopReleasesMusicAndDestroysTheMidlet() throws Exception {
        // These references are taken before exiting because they are compared and read after the
        // MIDlet is gone.
        final Object midlet = MIDletBridge.getCurrentMIDlet();
        final Object music = Game.get(Game.canvas, "music");
        // Item 8 exits: the loop sets gameThread to null, the host's current MIDlet changes, and
        // the music object drops its player.
        Game.choose(8);
        Game.waitFor(3000, new Game.Check() { public boolean ok() throws Exception {
            return Game.get(Game.canvas, "gameThread") == null && MIDletBridge.getCurrentMIDlet() != midlet; } });
        assertNull(Game.get(music, "player"));
    }
}
