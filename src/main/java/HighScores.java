import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Highscore table.
 * Keeps a table of highest ranking players in current game world.
 * Automatically saves and loads highscore tables from the record store.
 */
public final class HighScores {

    /** Holds the high score data. */
    private Vector entries;

    /** Font to use when drawing the score table. */
    private Font font;

    /** Width and height of the canvas to position table. */
    private int width, height;

    /** Reference to name form to read current player's name. */
    private NameForm profile;
    
    /**
     * Constructor.
     * @param profile Reference to profile form, needed to mark
     * current player's name highlighted in high score list.
     * @param width Screen width.
     * @param height Screen height.
     * @param font Font to use when drawing table entries.
     */
    public HighScores(NameForm profile,
        int width, int height, Font font) {

        this.profile = profile;
        this.font = font;
        this.width = width;
        this.height = height;

        entries = new Vector();

        boolean success = false;

        // Other methods read elementAt(0) and the last element, so the table must never be empty.
        // A failed or empty load falls back to six zero entries.
        if(loadRecords())
            if(entries.size() > 0)
                success = true;

        if(!success) {

            // This drops any entries read before a load error, so one bad record resets the whole
            // table to defaults.
            entries.removeAllElements();

            entries.addElement(new GameWorld("Noname", 0));
            entries.addElement(new GameWorld("Noname", 0));
            entries.addElement(new GameWorld("Noname", 0));
            entries.addElement(new GameWorld("Noname", 0));
            entries.addElement(new GameWorld("Noname", 0));
            entries.addElement(new GameWorld("Noname", 0));
        }
    }

    /**
     * Load high score table.
     * High scores are fetched from "nvbs.hsc" record store.
     * If no records found or an error occured, use default scores.
     * @return true if table is loaded correctly.
     */
    private boolean loadRecords() {
        RecordStore rs = null;
        RecordEnumeration re = null;
        boolean returnValue = true;

        try {
            rs = RecordStore.openRecordStore("nvbs.hsc", true);
        } catch(RecordStoreException e) {
            System.out.println(e); e.printStackTrace();
            return false;
        }

        try {
            re = rs.enumerateRecords(null, null, false);
        } catch(RecordStoreException e) {
            System.out.println(e); e.printStackTrace();
            returnValue = false;
        }

        // The table is rebuilt only from the store, so nothing kept in memory survives a load.
        entries.removeAllElements();

        try {
            while(re.hasNextElement()) {
                int recID = re.nextRecordId();
                ByteArrayInputStream bais = new ByteArrayInputStream(
                    rs.getRecord(recID));
                DataInputStream dis = new DataInputStream(bais);
                try {
                    // Each record holds one entry, a UTF name followed by an int score, the same
                    // layout saveRecords writes. Entries are inserted sorted because a null
                    // comparator leaves the enumeration order undefined.
                    insertSorted(new GameWorld(dis.readUTF(), dis.readInt()));
                } catch(EOFException e) {
                    System.out.println(e); e.printStackTrace();
                    returnValue = false;
                }
            }
        } catch(RecordStoreException e) {
            System.out.println(e); e.printStackTrace();
            returnValue = false;
        } catch(IOException e) {
            System.out.println(e); e.printStackTrace();
            returnValue = false;
        }

        try {
            // The store is closed even after read errors, so each open is matched by one close.
            rs.closeRecordStore();
        } catch(RecordStoreException e) {
            System.out.println(e); e.printStackTrace();
            returnValue = false;
        }

        return returnValue;
    }

    /**
     * Save high score data to persistent storage.
     */
    public final void saveRecords() {

        RecordStore rs = null;
        RecordEnumeration re = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        int recID = 0;

        try {
            rs = RecordStore.openRecordStore("nvbs.hsc", true);
        } catch(RecordStoreException e) {
            System.out.println(e); e.printStackTrace();
            return;
        }

        try {
            re = rs.enumerateRecords(null, null, false);
        } catch(RecordStoreException e) {
            System.out.println(e); e.printStackTrace();
        }

        // Every existing record is deleted first, so afterwards the store holds just the current
        // table.
        try {
            while(re.hasNextElement()) {
                recID = re.nextRecordId();
                try {
                    rs.deleteRecord(recID);
                } catch(RecordStoreException e) {
                    System.out.println(e); e.printStackTrace();
                }
            }
        } catch(RecordStoreException e) {
            System.out.println(e); e.printStackTrace();
        }

        for(int i = 0; i < entries.size(); i++) {

            GameWorld elem = (GameWorld)entries.elementAt(i);

            try {
                dos.writeUTF(elem.name);
                dos.writeInt(elem.score);
                dos.flush();
            } catch(IOException e) {
                System.out.println(e); e.printStackTrace();
            }

            // Each entry becomes its own record. baos is reset after a successful add, so the next
            // record holds only the next entry.
            byte[] rec = baos.toByteArray();

            try {
                rs.addRecord(rec, 0, rec.length);
                baos.reset();
            } catch(RecordStoreException e) {
                System.out.println(e); e.printStackTrace();
            }
        }

        try {
            rs.closeRecordStore();
        } catch(RecordStoreException e) {
            System.out.println(e); e.printStackTrace();
        }
    }

    /**
     * Attempts to add a new score to highscore table.
     * If score is higher than high score, it is added.
     * @param score Player's final score.
     */
    public final void addScore(int score) {
        GameWorld elem =
            new GameWorld(profile.getPlayerName(), score);
        int oldScoreIdx;

        // Names match case-insensitively, and each name keeps a single entry. An equal or lower
        // score leaves that entry unchanged.
        if((oldScoreIdx = findByName()) != -1) {
            GameWorld oldScoreElem =
                (GameWorld)entries.elementAt(oldScoreIdx);
            if(elem.score > oldScoreElem.score) {
                entries.removeElementAt(oldScoreIdx);
                insertSorted(elem);
            }
        } else {
            // A new name must strictly beat the lowest entry. The lowest is then removed, so the
            // table keeps its size.
            GameWorld scoreElem =
                (GameWorld)entries.elementAt(entries.size() - 1);
            if(elem.score > scoreElem.score) {
                insertSorted(elem);
                entries.removeElementAt(entries.size() - 1);
            }
        }
    }

    /**
     * Insert new score into its correct place in table.
     */
    private void insertSorted(GameWorld entry) {
        // The table is kept in descending order. A new entry goes before the first strictly lower
        // score, so it ranks below existing equal scores. For example, 300 inserted into 500, 300,
        // 0 lands at index 2, before 0.
        for(Enumeration e = entries.elements(); e.hasMoreElements();) {
            GameWorld tmp = (GameWorld) e.nextElement();

            if(tmp.score < entry.score)
            {
                entries.insertElementAt(entry, entries.indexOf(tmp));
                // Returning right after the insert means the enumeration is never advanced over
                // the changed Vector.
                return;
            }
        }

        entries.addElement(entry);
    }

    /**
     * Search for a high score by player's name.
     * @return Index of high score with player name,
     * -1 if entry not found.
     */
    public final int findByName() {

        // Names are compared in upper case, so "kim" and "KIM" are the same player.
        String name = (profile.getPlayerName()).toUpperCase();

        for(int i = 0; i < entries.size(); i++) {

            GameWorld elem = (GameWorld)entries.elementAt(i);

            if(name.compareTo(elem.name.toUpperCase()) == 0)
                return i;
        }

        return -1;
    }

    /**
     * Get the top score value.
     * @return Highest score player's high score.
     */
    public final int topScore() {
        // This relies on the table never being empty, which the constructor and addScore maintain.
        GameWorld gw = (GameWorld)entries.elementAt(0);
        return gw.score;
    }

    /**
     * Draws the high scores with given graphics on its canvas.
     * First the name of entry is drawn, beginning from left side
     * of canvas, and score is drawn at the rigth of entry.
     * Players with names match highlighted with white.
     * @param g Graphics to draw with.
     */
    public final void draw(Graphics g) {

        String title = Strings.getString(2);

        int entries = this.entries.size();
        // Two extra lines cover the title and the blank line below it. Worked example: font height
        // 12 and 6 entries give 8 lines, so the block is 12*8 + 3*7 = 117, and a height of 208
        // gives startY (208-117)/2 = 45.
        int lines = entries + 2;

        int gap = 3;
        int tx = 0;

        // Compute starting y-position for drawing
        int startY = (height - (font.getHeight() * lines +
            gap * (lines - 1))) / 2;
        int rowY = startY;

        g.setFont(font);
        tx = (width - font.stringWidth(title)) / 2;

        // Dark text is drawn first and a lighter copy one pixel down and right, which gives each
        // string a shadow.
        g.setColor(64, 64, 64);
        g.drawString(title, tx, rowY, Graphics.TOP|Graphics.LEFT);

        g.setColor(128, 128, 128);
        g.drawString(title, tx + 1, rowY + 1, Graphics.TOP|Graphics.LEFT);

        rowY += font.getHeight() + font.getHeight() + gap;

        // The sample string fixes the column width. Names start at nameX and scores are
        // right-aligned to scoreX.
        int nameX = (width - font.stringWidth("Kim Example   9999")) / 2;
        int scoreX = nameX + font.stringWidth("Kim Example   9999");

        String name = (profile.getPlayerName()).toUpperCase();

        for(int i = 0; i < entries; i++) {

            GameWorld gw = (GameWorld)this.entries.elementAt(i);

            // The current player's row uses white in place of grey.
            if(name.compareTo(gw.name.toUpperCase()) == 0) {

                g.setColor(64, 64, 64);
                g.drawString(gw.name, nameX, rowY, Graphics.TOP|Graphics.LEFT);
                g.setColor(255, 255, 255);
                g.drawString(gw.name, nameX + 1, rowY + 1,
                    Graphics.TOP|Graphics.LEFT);

                String scoreStr = Integer.toString(gw.score);

                g.setColor(64, 64, 64);
                g.drawString(scoreStr, scoreX - font.stringWidth(scoreStr),
                    rowY, Graphics.TOP|Graphics.LEFT);
                g.setColor(255, 255, 255);
                g.drawString(scoreStr, scoreX - font.stringWidth(scoreStr) + 1,
                    rowY + 1, Graphics.TOP|Graphics.LEFT);
            } else {

                g.setColor(64, 64, 64);
                g.drawString(gw.name, nameX, rowY, Graphics.TOP|Graphics.LEFT);
                g.setColor(128, 128, 128);
                g.drawString(gw.name, nameX + 1, rowY + 1,
                    Graphics.TOP|Graphics.LEFT);

                String scoreStr = Integer.toString(gw.score);

                g.setColor(64, 64, 64);
                g.drawString(scoreStr, scoreX - font.stringWidth(scoreStr),
                    rowY, Graphics.TOP|Graphics.LEFT);
                g.setColor(128, 128, 128);
                g.drawString(scoreStr, scoreX - font.stringWidth(scoreStr) + 1,
                    rowY + 1, Graphics.TOP|Graphics.LEFT);
            }

            rowY += font.getHeight() + gap;
        }
    }
}
