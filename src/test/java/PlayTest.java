/*
 * Plays one new game as Ann on the shared MIDlet, with the tests run in name order, each picking
 * up where the one before stopped. a_newGameShowsLevelThenTheStage starts stage 1; the tests from
 * b to e cover firing, hits, drops, pause, the menu and movement;
 * f_hitsExplodeTheTurretUntilGameOverAndTheTable runs the health down to game over and the
 * high-score table. Most tests call Game.clearSky first, which moves enemies and enemy bullets
 * 3000 pixels above the view so they cannot hit the turret during the checks. Sprites are moved
 * inside synchronized (Game.canvas) blocks.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/** A new game played by "Ann": moving, firing, hits, drops, pause and menu, losing every life. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {

    @Test
    public void a_newGameShowsLevelThenTheStage() throws Exception {
        // Entering a name and choosing item 1 leads to the level screen, state 5, before play
        // starts.
        Game.enterName("Ann");
        Game.choose(1);
        Game.waitForState(Game.INITIALIZING_STAGE, 1000);
        long start = System.currentTimeMillis();
        // Stage 1 opens with one turret, three meteors, two small enemies, full health of 3 and a
        // score of 0.
        assertEquals(1, Game.count(Turret.class));
        assertEquals(3, Game.count(Meteor.class));
        assertEquals(2, Game.count(CollectibleSprite.class));
        assertEquals(3, Game.canvas.healthBar.getValue());
        assertEquals(0, Game.canvas.score);
        BaseSprite meteor = Game.find(Meteor.class);
        int y = meteor.getY();
        // The meteor must not move during the level screen.
        Thread.sleep(1000);
        assertEquals("nothing moves before the stage starts", y, meteor.getY());
        Game.waitForState(Game.STAGE_RUNNING, 4000);
        // The level screen lasts at least 2500 ms.
        assertTrue(System.currentTimeMillis() - start >= 2500);
        Thread.sleep(200);
        // Once the stage is running, 200 ms is enough for the meteor to move.
        assertTrue(meteor.getY() != y);
    }

    @Test
    public void b_holding5FiresEvery800msAndOwnBulletsAreHarmless() throws Exception {
        Game.clearSky();
        Vector fired = new Vector();
        // Holding 5 for 1200 ms fires at the press and again 800 ms later, so two distinct bullets
        // are expected; a third would need 1600 ms.
        Game.canvas.keyPressed(Canvas.KEY_NUM5);
        for (long end = System.currentTimeMillis() + 1200; System.currentTimeMillis() < end; Thread.sleep(10)) {
            // Game.shoot reads the newest bullet at index 0, and find returns the first Bullet in
            // the list, so each new bullet is recorded when it first shows up.
            BaseSprite bullet = Game.find(Bullet.class);
            if (bullet != null && !fired.contains(bullet))
                fired.addElement(bullet);
        }
        Game.canvas.keyReleased(Canvas.KEY_NUM5);
        assertEquals(2, fired.size());
        Bullet bullet = (Bullet) fired.elementAt(1);
        // Kind 0 marks the turret's own bullets, which clearSky leaves in place.
        assertEquals(0, bullet.getKind());
        assertEquals(1, bullet.getDamage());
        // The turret's own bullets do not hurt it: it is not exploding and health is still 3.
        assertFalse(Game.player().isExploding());
        assertEquals(3, Game.canvas.healthBar.getValue());
    }

    @Test
    public void c_hitsTakeDamageOffStrengthAndDropAmmo() throws Exception {
        Game.clearSky();
        CollectibleSprite enemy = (CollectibleSprite) Game.find(CollectibleSprite.class);
        // Forcing the drop makes the ammo pickup certain.
        enemy.dropsAmmo = true;
        Game.shoot(enemy);
        assertTrue(enemy.isDestroyed());
        // One kill adds one point.
        assertEquals(1, Game.canvas.score);
        final RoamingSprite ammo = (RoamingSprite) Game.find(RoamingSprite.class);
        assertNotNull("ammo dropped", ammo);
        synchronized (Game.canvas) {
            // The dropped ammo is parked above the view and used again later in this test.
            ammo.setPosition(ammo.getX(), Game.canvas.viewport.top - 3000);
        }
        final CollectibleSprite destroyed = enemy;
        // The destroyed enemy must leave the list, and a new one must keep the count at two.
        Game.waitFor(3000, new Game.Check() { public boolean ok() {
            return !Game.canvas.sprites.contains(destroyed) && Game.count(CollectibleSprite.class) == 2; } });

        // An armored enemy of strength 2 takes two plain bullets.
        BonusSprite armored = spawnArmored();
        // With damage-1 bullets, strength 2 falls to 1 on the first hit and to 0, destroyed, on
        // the second.
        armored.strength = 2;
        armored.dropsAmmo = false;
        Game.shoot(armored);
        assertEquals(1, armored.strength);
        assertFalse(armored.isDestroyed());
        Game.shoot(armored);
        assertTrue(armored.isDestroyed());

        // Ammo of the second kind makes bullets that take 2.
        ammo.setColumn(1);
        Game.placeOnPlayer(ammo);
        Game.waitFor(1000, new Game.Check() { public boolean ok() { return !ammo.isActive(); } });
        assertEquals(2, Game.player().bulletKind);
        armored = spawnArmored();
        armored.strength = 2;
        Game.shoot(armored);
        assertTrue(armored.isDestroyed());
        // Each of the three kills in this test adds one point.
        assertEquals(3, Game.canvas.score);
    }

    @Test
    public void d_pauseFreezesAndMenuContinuesTheGame() throws Exception {
        Game.clearSky();
        // The pound key pauses the game: the meteor and the turret stay still even while 4 is
        // held, and a second press resumes play.
        Game.press(Canvas.KEY_POUND);
        BaseSprite meteor = Game.find(Meteor.class);
        int y = meteor.getY(), x = Game.player().getX();
        Game.hold(Canvas.KEY_NUM4, 300);
        assertEquals(y, meteor.getY());
        assertEquals(x, Game.player().getX());
        Game.press(Canvas.KEY_POUND);
        Thread.sleep(200);
        assertTrue(meteor.getY() != y);

        Game.hold(Canvas.KEY_NUM2, 100);
        // The score is kept so the check below can show that the menu does not change it.
        int score = Game.canvas.score;
        // The star key opens the menu during play; Continue, item 0, is now shown and selected,
        // and 5 resumes the same stage with the same sprites.
        Game.press(Canvas.KEY_STAR);
        Game.waitForState(Game.MENU_SHOWING, 1000);
        assertTrue(((Menu) Game.get(Game.canvas, "menu")).showsFirstItem);
        assertEquals("Continue is selected", 0, Game.selected());
        Game.press(Canvas.KEY_NUM5);
        Game.waitForState(Game.STAGE_RUNNING, 1000);
        assertTrue(Game.canvas.sprites.contains(meteor));
        assertEquals(score, Game.canvas.score);
    }

    @Test
    public void e_turretMovesAndStaysInsideTheView() throws Exception {
        Game.clearSky();
        Turret player = Game.player();
        // 1500 ms of 6 reaches the right edge, where x is clamped to right minus the frame width.
        Game.hold(Canvas.KEY_NUM6, 1500);
        assertEquals(Game.canvas.viewport.right - player.getFrameWidth(), player.getX());
        // 2 and 8 are each held for 2300 ms; y stops at top and at bottom minus the frame height.
        Game.hold(Canvas.KEY_NUM2, 2300);
        assertEquals(Game.canvas.viewport.top, player.getY());
        // Enemies have had 2.3 s to come back down, so the sky is cleared again before the long
        // move down.
        Game.clearSky();
        Game.hold(Canvas.KEY_NUM8, 2300);
        assertEquals(Game.canvas.viewport.bottom - player.getFrameHeight(), player.getY());
    }

    @Test
    public void f_hitsExplodeTheTurretUntilGameOverAndTheTable() throws Exception {
        Game.clearSky();
        // An enemy bullet of kind 3 is placed first in the list and on the turret, so the next
        // frame hits the turret and health drops from 3 to 2.
        Bullet shot = new Bullet(Game.canvas, Game.canvas.bulletImages, 3, 5);
        shot.setKind(3);
        synchronized (Game.canvas) {
            Game.canvas.sprites.insertElementAt(shot, 0);
            Game.placeOnPlayer(shot);
        }
        loseLife(2);

        // A shield gives one health back, up to 3.
        Game.canvas.spawnShield(0, 0);
        Game.placeOnPlayer(Game.find(LoopingSprite.class));
        Game.waitFor(1000, new Game.Check() { public boolean ok() { return Game.canvas.healthBar.getValue() == 3; } });
        // A second shield is used up at full health, but health stays at 3.
        Game.canvas.spawnShield(0, 0);
        final BaseSprite shield = Game.find(LoopingSprite.class);
        Game.placeOnPlayer(shield);
        Game.waitFor(1000, new Game.Check() { public boolean ok() { return !shield.isActive(); } });
        assertEquals(3, Game.canvas.healthBar.getValue());

        // Ramming small enemies takes health from 3 to 2, then to 1, then to 0, which leads to
        // game over, state 7.
        Game.placeOnPlayer(Game.find(CollectibleSprite.class));
        loseLife(2);
        Game.press(Canvas.KEY_NUM5);
        Game.placeOnPlayer(Game.find(CollectibleSprite.class));
        loseLife(1);
        Game.placeOnPlayer(Game.find(CollectibleSprite.class));
        Game.waitForState(Game.GAME_OVER, 3000);

        int score = Game.canvas.score;
        boolean saved = false;
        // Each nvbs.hsc record is a UTF name followed by an int score; the && skips readInt unless
        // the name is Ann, and at least one row must hold Ann's final score.
        byte[][] records = Game.records("nvbs.hsc");
        for (int i = 0; i < records.length; i++) {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(records[i]));
            saved |= in.readUTF().equals("Ann") && in.readInt() == score;
        }
        assertTrue("score saved", saved);
        // Game over moves to the table by itself within 4 s, and the table then stays until 5 is
        // pressed.
        Game.waitForState(Game.HIGHSCORES_SHOWING, 4000);
        Thread.sleep(300);
        assertEquals("the table waits for 5", Game.HIGHSCORES_SHOWING, Game.state());

        // The player's row is drawn in white, and a new start reads the same table.
        Image screen = Image.createImage(Game.canvas.getWidth(), Game.canvas.getHeight());
        Game.canvas.paint(screen.getGraphics());
        int[] pixels = new int[screen.getWidth() * screen.getHeight()];
        screen.getRGB(pixels, 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());
        int white = 0;
        for (int i = 0; i < pixels.length; i++)
            if ((pixels[i] & 0xFFFFFF) == 0xFFFFFF) white++;
        assertTrue(white > 0);
        // A new HighScores reads the saved store; the canvas's form still names Ann, so her row is
        // 0 and the top score is hers.
        HighScores table = new HighScores((NameForm) Game.get(Game.canvas, "nameForm"), 240, 320, Font.getDefaultFont());
        assertEquals(0, table.findByName());
        assertEquals(score, table.topScore());

        Game.press(Canvas.KEY_NUM5);
        Game.waitForState(Game.MENU_SHOWING, 1000);
        // After game over the menu hides Continue again.
        assertFalse("nothing to continue", ((Menu) Game.get(Game.canvas, "menu")).showsFirstItem);
    }

    private static BonusSprite spawnArmored() {
        // spawnArmoredEnemy appends to sprites; holding the lock keeps the game loop from changing
        // the list between the spawn and lastElement.
        synchronized (Game.canvas) {
            Game.canvas.spawnArmoredEnemy();
            return (BonusSprite) Game.canvas.sprites.lastElement();
        }
    }

    /** Waits for the turret's explosion to end with the given health left, and for its respawn. */
    private static void loseLife(final int health) throws Exception {
        // Waiting first for the explosion to begin stops the second wait from passing on the state
        // before the hit; the second wait then needs the given health, a visible turret and no
        // explosion.
        Game.waitFor(1000, new Game.Check() { public boolean ok() throws Exception { return Game.player().isExploding(); } });
        Game.waitFor(3000, new Game.Check() { public boolean ok() throws Exception {
            return Game.canvas.healthBar.getValue() == health && Game.player().isVisible() && !Game.player().isExploding(); } });
        // Clears out enemies that came down during the respawn.
        Game.clearSky();
    }
}
