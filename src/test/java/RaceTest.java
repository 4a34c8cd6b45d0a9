/*
 * Each test starts from a run already racing on level 1 and sets GameScreen's fields by hand
 * inside ui, then paints single frames. They check steering, speed, shots, crashes, pickups, the
 * finish and the hand-back to the menu canvas through DeathCharge_M2.state. Placing enemies,
 * spawns and scroll values directly makes each outcome land on a known frame.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The race canvas and the way it hands back to the menu canvas. */
public class RaceTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own fresh run.
     */
    private Phone p = Phone.start("memory").toMenu().toRace();
    private GameScreen s = p.midlet.gameCanvas;
    private GameView v = p.midlet.menuCanvas;

    @Test
    public void raceSteersChangesSpeedFiresOneShotAndCountsDownAmmo() {
        Phone.waitFor(() -> s.scrollY > 20);
        // Held LEFT moves the player 8 pixels a frame, 80 to 72; held RIGHT gives 80 to 88.
        p.down(Phone.LEFT);
        p.ui(() -> {
            p.clearRoad();
            s.playerX = 80;
            p.paint();
            assertEquals(72, s.playerX);
        });
        p.up(Phone.LEFT);
        p.down(Phone.RIGHT);
        p.ui(() -> {
            s.playerX = 80;
            p.paint();
            assertEquals(88, s.playerX);
        });
        p.up(Phone.RIGHT);
        // A frame covers 15 with UP held, 5 with DOWN and 10 with neither.
        int[] speeds = new int[3];
        p.down(Phone.UP);
        p.ui(() -> speeds[0] = speed());
        p.up(Phone.UP);
        p.down(Phone.DOWN);
        p.ui(() -> speeds[1] = speed());
        p.up(Phone.DOWN);
        p.ui(() -> speeds[2] = speed());
        assertEquals("faster, slower, normal", "[15, 5, 10]", java.util.Arrays.toString(speeds));
        p.ui(() -> {
            s.keyPressed(Phone.FIRE);
            assertEquals(1, s.shotActive);
            p.paint();
            int shotY = s.shotY;
            s.keyPressed(Phone.FIRE);
            assertEquals("one shot at a time", shotY, s.shotY);
            int ammo = s.ammo;
            // Fifteen frames take one off ammo, the same step that emptyAmmoEndsTheGame relies on.
            for (int i = 0; i < 15; i++) {
                p.paint();
            }
            assertEquals(ammo - 1, s.ammo);
            // The progress markers: the player's (red) and the opponent's (blue) beside it.
            s.scrollY = 5000;
            s.enemyScroll = 5010;
            p.paint();
            // With scrollY 5000 the marker row is 151 - 65 + 2 = 88; enemyScroll 5010 gives 13 *
            // 5010 / 1000 = 65 too, by integer division, so both markers sit on row 88.
            assertEquals(0xff0000, p.pixel(7, 151 - 13 * s.scrollY / 1000 + 2));
            assertEquals(0x8080ff, p.pixel(15, 151 - 13 * s.scrollY / 1000 + 2));
        });
    }

    /** How far one frame on an empty road takes the race. */
    private int speed() {
        p.clearRoad();
        int y = s.scrollY;
        p.paint();
        return s.scrollY - y;
    }

    @Test
    public void crashAddsTenDamageAndAHundredExplodes() {
        p.ui(() -> {
            p.clearRoad();
            p.enemyOnPlayer();
            p.paint();
            assertEquals(10, s.damage);
            assertEquals("the enemy is gone", 1, s.es[0]);
            p.clearRoad();
            s.damage = 90;
            p.enemyOnPlayer();
            // A second enemy on the player in the same frame takes the damage past 100.
            s.etype[1] = 0;
            s.es[1] = 0;
            s.ex[1] = s.ex[0];
            s.ey[1] = s.ey[0];
            // 90 plus two crashes of 10 is 110, past 100, so phase 99 starts the explosion.
            p.paint();
            assertEquals(99, s.phase);
        });
        // After it the race hands back to the menu canvas at state 9 with a time bonus of 1.
        p.paintUntil(() -> DeathCharge_M2.state == 9, 40);
        assertEquals("destroyed: the time bonus is 1", 1, s.timeBonus);
        assertSame(v, p.midlet.display.getCurrent());
    }

    @Test
    public void aShotThatHitsMarksThatEnemyShot() {
        p.ui(() -> {
            p.clearRoad();
            s.keyPressed(Phone.FIRE);
            s.shotY = 60;
            s.etype[0] = 3;
            s.es[0] = 0;
            s.ex[0] = s.shotX - 10;
            s.ey[0] = 31;
            // Shot at y 60, type 3 enemy at y 31 and 10 left of the shot's x: this frame hits it,
            // so es is 2 and the shot ends.
            p.paint();
            assertEquals(2, s.es[0]);
            assertEquals(0, s.shotActive);
            // A shot that has left the top of the screen hits nothing there.
            s.keyPressed(Phone.FIRE);
            int shotX = s.shotX;
            // From y 5 two frames carry the shot off the top, ending it; an enemy placed on its
            // line afterwards keeps es 0.
            s.shotY = 5;
            p.paint();
            p.paint();
            assertEquals(0, s.shotActive);
            s.etype[1] = 3;
            s.es[1] = 0;
            s.ex[1] = shotX - 10;
            s.ey[1] = -25;
            p.paint();
            assertEquals("no hit by a spent shot", 0, s.es[1]);
        });
    }

    @Test
    public void pickupsBoostRepairAndShield() {
        p.ui(() -> {
            p.clearRoad();
            // Type 2 is the boost: attackState 1 on pickup, speed 20 from the next frame, and back
            // to 10 within 51 frames.
            pickup(2);
            assertEquals(1, s.attackState);
            p.paint();
            assertEquals("boost", 20, s.scrollSpeed);
            // No new pickup meanwhile; once the boost is over the repair below can be taken.
            for (int i = 0; i < 51; i++) {
                s.spawnY = -5000;
                p.paint();
            }
            assertEquals("the boost is over", 10, s.scrollSpeed);
            p.clearRoad();
            s.damage = 30;
            pickup(3);
            // Repair takes 10 off: 30 to 20.
            assertEquals("repair", 20, s.damage);
            p.clearRoad();
            // attackState goes back to 0 by hand, as the boost's end did before the repair.
            s.attackState = 0;
            pickup(4);
            p.enemyOnPlayer();
            p.paint();
            assertEquals("shield", 20, s.damage);
        });
    }

    private void pickup(int type) {
        s.spawnState = 1;
        s.spawnType = type;
        s.spawnX = s.playerX + 2;
        s.spawnY = s.playerY - 8;
        p.paint();
    }

    @Test
    public void emptyAmmoEndsTheGame() {
        p.ui(() -> {
            p.clearRoad();
            s.ammo = 1;
            // Ammo 1 at frame 14: the next frame takes the last ammo and sets state 18, with 9 at
            // most two frames later.
            s.frame = 14;
            p.paint();
            assertEquals(18, DeathCharge_M2.state);
        });
        p.paintUntil(() -> DeathCharge_M2.state == 9, 2);
    }

    @Test
    public void finishingFirstShowsLevelUpThenTheNextLevel() {
        int[] ammo = new int[1];
        p.ui(() -> {
            p.nearFinish();
            // scrollY 9990 plus a frame of 10 reaches the finish at 10000, so phase is 100.
            p.paint();
            assertEquals(100, s.phase);
            ammo[0] = s.ammo;
        });
        // s.state is GameScreen's own state, 1 for LEVEL UP; the time bonus is the ammo held at
        // the finish.
        p.paintUntil(() -> s.state == 1, 20);
        assertEquals("time bonus", ammo[0], s.timeBonus);
        p.paintUntil(() -> s.level == 2, 10);
        assertEquals(0, s.state);
        assertEquals(1, s.phase);
        assertTrue("the next track starts at its start", s.scrollY < 100);
        assertSame(s, p.midlet.display.getCurrent());
    }

    @Test
    public void victoryAfterLevelThreeThenPlayAgainStartsAtLevelOne() {
        p.finishLevel();
        p.finishLevel();
        p.ui(() -> s.ammo = 50);
        p.finishLevel();
        // State 10 follows level 3; FIRE shows 666, then the end menu 13, whose first item reads
        // Play Again.
        p.paintUntil(() -> DeathCharge_M2.state == 10, 3);
        p.press(Phone.FIRE);
        assertEquals(666, DeathCharge_M2.state);
        assertEquals("time bonus: the ammo left at level 3's finish", s.ammo, s.timeBonus);
        p.press(Phone.FIRE);
        assertEquals(13, DeathCharge_M2.state);
        assertEquals("Play Again", v.mainMenuItems[0]);
        // POUND there opens the name entry; OK saves the score and shows the Top Score table,
        // state 23, and two FIREs reach the story.
        p.press(Phone.POUND);
        p.enterName("Vic");
        assertEquals(23, DeathCharge_M2.state);
        p.press(Phone.FIRE);
        p.press(Phone.FIRE);
        assertEquals(20, DeathCharge_M2.state);
        p.toRace();
        p.press(Phone.FIRE);
        assertSame(s, p.midlet.display.getCurrent());
        p.ui(() -> {
            p.paint();
            assertEquals(1, s.level);
            assertEquals("racing, not LEVEL UP", 0, s.state);
        });
    }

    @Test
    public void opponentFinishingFirstLosesTheGame() {
        p.ui(() -> {
            p.clearRoad();
            // The opponent at 10000 finishes this frame: phase 100, then state 9, 555 for the loss
            // and the end menu 13.
            s.enemyScroll = 10000;
            p.paint();
            assertEquals(100, s.phase);
        });
        p.paintUntil(() -> DeathCharge_M2.state == 9, 5);
        p.press(Phone.FIRE);
        assertEquals(555, DeathCharge_M2.state);
        p.press(Phone.FIRE);
        assertEquals(13, DeathCharge_M2.state);
    }

    @Test
    public void pauseOverlayAndPauseMenu() {
        p.press(Phone.POUND);
        assertTrue(s.paused);
        p.ui(() -> {
            int y = s.scrollY;
            p.paint();
            assertEquals("paused", y, s.scrollY);
        });
        p.press(Phone.POUND);
        assertFalse(s.paused);
        // STAR hands over to the menu canvas's pause menu, state 100, within two frames.
        p.press(Phone.STAR);
        p.paintUntil(() -> DeathCharge_M2.state == 100, 2);
        int y = s.scrollY;
        p.press(Phone.UP);
        // Four items: Continue, New Game, Main Menu, Exit. Each opening starts on Continue, as the
        // presses below show.
        assertEquals("wraps to Exit", 3, v.pauseIndex);
        p.press(Phone.DOWN);
        p.press(Phone.FIRE);
        assertSame("Continue", s, p.midlet.display.getCurrent());
        assertTrue(s.scrollY >= y);
        p.press(Phone.STAR);
        p.paintUntil(() -> DeathCharge_M2.state == 100, 2);
        // Two DOWNs select Main Menu, whose first item then reads Continue and resumes the same
        // race.
        p.press(Phone.DOWN);
        p.press(Phone.DOWN);
        p.press(Phone.FIRE);
        assertEquals("Main Menu", 2, DeathCharge_M2.state);
        assertEquals("Continue", v.mainMenuItems[0]);
        p.press(Phone.FIRE);
        assertSame(s, p.midlet.display.getCurrent());
        assertTrue("the same race goes on", s.scrollY >= y);
        p.press(Phone.STAR);
        p.paintUntil(() -> DeathCharge_M2.state == 100, 2);
        // One DOWN selects New Game, which resets scrollY to 0 and starts at the story.
        p.press(Phone.DOWN);
        p.press(Phone.FIRE);
        assertEquals("New Game: the story", 20, DeathCharge_M2.state);
        assertEquals(0, s.scrollY);
        p.toRace();
        p.press(Phone.FIRE);
        p.press(Phone.STAR);
        p.paintUntil(() -> DeathCharge_M2.state == 100, 2);
        p.press(Phone.UP);
        p.press(Phone.FIRE);
        // The game loop paints state 26, which ends the MIDlet and with it the event thread's steps.
        Phone.waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof DeathCharge_M2));
    }
}
