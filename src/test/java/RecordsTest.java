/*
 * Checks HighScores and SettingsStore directly against the record stores of the running host,
 * without going through the menus. The tests share the host from Game.start and a static NameForm,
 * which each HighScores is given; playAs sets the current name by filling the form's text field
 * and pressing its first command. The last test replaces the host's record-store manager with a
 * proxy that throws on every call, and puts the original back in finally.
 */
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStoreException;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;

import static org.junit.Assert.*;

/** The rules of the high-score table and the settings record, in the running host. */
public class RecordsTest {

    private static NameForm form;

    private static void playAs(String name) throws Exception {
        ((TextField) form.get(0)).setString(name);
        Game.pressCommand(form);
    }

    @Test
    public void highScoresKeepSixSortedAndOneRowAName() throws Exception {
        Game.start();
        form = new NameForm(Display.getDisplay(MIDletBridge.getCurrentMIDlet()), Game.canvas);
        HighScores table = new HighScores(form, 240, 320, Font.getDefaultFont());

        playAs("Bob");
        // A score of 0 does not enter the table, so no row belongs to Bob and findByName gives -1.
        table.addScore(0);
        assertEquals("not above the lowest entry", -1, table.findByName());
        // Bob's 5 goes to the top, row 0, and Cid's 3 goes below it, row 1.
        table.addScore(5);
        assertEquals(0, table.findByName());
        playAs("Cid");
        table.addScore(3);
        assertEquals(1, table.findByName());
        // Lower-case bob matches Bob's row: 4 is below his 5, so the top stays 5, while 9 replaces
        // it and keeps one row for the name.
        playAs("bob");
        table.addScore(4);
        assertEquals("a known name only when higher", 5, table.topScore());
        table.addScore(9);
        assertEquals(0, table.findByName());
        assertEquals(9, table.topScore());
        // After saving, nvbs.hsc holds six records, and a new table reads back a top score of 9
        // with Cid still in row 1.
        table.saveRecords();

        assertEquals(6, Game.records("nvbs.hsc").length);
        table = new HighScores(form, 240, 320, Font.getDefaultFont());
        assertEquals(9, table.topScore());
        playAs("Cid");
        assertEquals(1, table.findByName());
    }

    @Test
    public void settingsStartWithMusicOnSoundOffAndSaveInPlace() throws Exception {
        Game.start();
        SettingsStore settings = new SettingsStore();
        // The defaults are sound off and music on.
        assertFalse(settings.soundEnabled);
        assertTrue(settings.musicEnabled);
        settings.soundEnabled = true;
        settings.musicEnabled = false;
        settings.save();
        // Saving rewrites the single nvbs.ini record, and a new SettingsStore reads the changed
        // flags back.
        assertEquals(1, Game.records("nvbs.ini").length);
        settings = new SettingsStore();
        assertTrue(settings.soundEnabled);
        assertFalse(settings.musicEnabled);
    }

    @Test
    public void storesThatCannotBeOpenedLeaveTheDefaults() throws Exception {
        Game.start();
        form = new NameForm(Display.getDisplay(MIDletBridge.getCurrentMIDlet()), Game.canvas);
        Common host = (Common) MIDletBridge.getMicroEmulator();
        RecordStoreManager manager = host.getRecordStoreManager();
        // Every method of the proxy throws RecordStoreException, so opening any store fails.
        host.setRecordStoreManager((RecordStoreManager) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {RecordStoreManager.class}, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    throw new RecordStoreException("no storage");
                }
            }));
        try {
            // Loading fails and the table keeps a top score of 0; saving the table and the
            // settings must not throw, and the settings keep their defaults.
            HighScores table = new HighScores(form, 240, 320, Font.getDefaultFont());
            assertEquals(0, table.topScore());
            table.saveRecords();
            SettingsStore settings = new SettingsStore();
            assertFalse(settings.soundEnabled);
            assertTrue(settings.musicEnabled);
            settings.save();
        } finally {
            // The real manager is restored even when an assertion fails, so other tests in the
            // same JVM still have storage.
            host.setRecordStoreManager(manager);
        }
    }
}
