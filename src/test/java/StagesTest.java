/*
 * Plays the stage flow. a_bossComesAfterTheKillsAndClearsTheStage starts a game with no name,
 * shoots enemies until the Invader boss appears, destroys it, and checks the score and the move to
 * stage 2. b_lastStageIsWonAndTheCreditsWaitFor5 calls the private startStage with 5, writes the
 * kill counters directly, and finishes that stage through the credits and the table to the menu.
 * killUntilBoss and killBoss repeat Game.shoot under 60 s and 30 s limits.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/** Clearing stage 1 through its boss, then winning the last stage. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StagesTest {

    @Test
    public void a_bossComesAfterTheKillsAndClearsTheStage() throws Exception {
        // An empty name makes the form use its default name.
        Game.enterName("");
        Game.choose(1);
        Game.waitForState(Game.STAGE_RUNNING, 5000);
        Invader boss = killUntilBoss();
        // On stage 1 the boss came only after more than 10 kills of plain enemies and more than 20
        // armored kills, and it has strength 8.
        assertTrue(intField("enemyKills") > 2 * 5);
        assertTrue(intField("armoredKills") > 2 * 10);
        assertEquals(2 * 4, boss.strength);
        killBoss();
        // Each kill scored one point and the boss scored 100.
        assertEquals(intField("enemyKills") + intField("armoredKills") + 100, Game.canvas.score);
        Game.waitForState(Game.INITIALIZING_STAGE, 4000);
        // Stage 2 opens with three small enemies, one more than stage 1.
        assertEquals(2, intField("stage"));
        assertEquals(3, Game.count(CollectibleSprite.class));
    }

    @Test
    public void b_lastStageIsWonAndTheCreditsWaitFor5() throws Exception {
        Game.call(Game.canvas, GameCanvas.class, "startStage", new Class[] {int.class}, new Object[] {Integer.valueOf(5)});
        Game.waitForState(Game.STAGE_RUNNING, 5000);
        Game.set(Game.canvas, "enemyKills", Integer.valueOf(6 * 5));
        Game.set(Game.canvas, "armoredKills", Integer.valueOf(6 * 10));
        killUntilBoss();
        Game.press(Canvas.KEY_NUM5);
        killBoss();
        // Winning the last stage goes to the credits, which stay until 5 is pressed, then the
        // table, then the menu without Continue.
        Game.waitForState(Game.ROLLING_CREDITS, 4000);
        Thread.sleep(300);
        assertEquals("the credits wait for 5", Game.ROLLING_CREDITS, Game.state());
        Game.press(Canvas.KEY_NUM5);
        Game.waitForState(Game.HIGHSCORES_SHOWING, 1000);
        Game.press(Canvas.KEY_NUM5);
        Game.waitForState(Game.MENU_SHOWING, 1000);
        assertFalse(((Menu) Game.get(Game.canvas, "menu")).showsFirstItem);
    }

    private static int intField(String name) throws Exception {
        return ((Integer) Game.get(Game.canvas, name)).intValue();
    }

    /** Shoots down every enemy that comes until the boss appears. */
    private static Invader killUntilBoss() throws Exception {
        long end = System.currentTimeMillis() + 60000;
        // find returns null until an Invader is in the sprite list.
        while (Game.find(Invader.class) == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            BaseSprite target = null;
            synchronized (Game.canvas) {
                // The first live small or armored enemy is picked under the lock, so the list
                // cannot change during the scan; Game.shoot and its waits run after the lock is
                // released.
                for (int i = 0; i < Game.canvas.sprites.size() && target == null; i++) {
                    Object s = Game.canvas.sprites.elementAt(i);
                    if (s instanceof CollectibleSprite && !((CollectibleSprite) s).isDestroyed()
                        || s instanceof BonusSprite && !((BonusSprite) s).isDestroyed())
                        target = (BaseSprite) s;
                }
            }
            if (target != null)
                Game.shoot(target);
            else
                Thread.sleep(20);
        }
        return (Invader) Game.find(Invader.class);
    }

    /** Shoots the boss until it is destroyed and the stage is cleared. */
    private static void killBoss() throws Exception {
        long end = System.currentTimeMillis() + 30000;
        // The loop ends when the stage stops running; the state must then be STAGE_CLEARED, 8, and
        // not game over.
        while (Game.state() == Game.STAGE_RUNNING) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Invader boss = (Invader) Game.find(Invader.class);
            if (boss != null && !boss.isDestroyed())
                Game.shoot(boss);
            else
                Thread.sleep(20);
        }
        assertEquals(Game.STAGE_CLEARED, Game.state());
    }
}
