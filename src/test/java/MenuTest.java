/*
 * Each test starts a new run of the game with an in-memory record store and drives it by key
 * presses and paints through Phone. It checks DeathCharge_M2.state, the menu canvas's indexes and
 * pages, and pixel colours of the last painted frame. Checks that depend on timing run inside ui,
 * so no frame from the game loop falls between a paint and its assertion.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The menu canvas: the start, the main menu and the screens that it opens. */
public class MenuTest {

    @Test
    public void startShowsLoadingBarThenIntroThenMenu() {
        // With "memory" nothing saved by an earlier test is read back at start.
        Phone p = Phone.start("memory");
        GameView v = p.midlet.menuCanvas;
        Phone.waitFor(() -> v.tick > 1 && v.loadProgress > 0);
        p.ui(() -> {
            assertSame(v, p.midlet.display.getCurrent());
            // The game loop may have painted part of the bar already; it fills in 24 frames.
            for (int i = v.loadProgress / 5 + 1; i < 24; i++) {
                p.paint();
            }
            // The full bar still leaves state 0; the next paint moves to 1, the intro.
            assertEquals(0, DeathCharge_M2.state);
            p.paint();
            assertEquals(1, DeathCharge_M2.state);
            int frame = v.frame;
            int offset = v.slideOffset;
            p.paint();
            assertNotEquals("the backgrounds flip", frame, v.frame);
            assertNotEquals("the figure bobs", offset, v.slideOffset);
        });
        // press waits for the event thread, so state 2 is set by the time it is checked.
        p.press(Phone.FIRE);
        assertEquals(2, DeathCharge_M2.state);
        assertNotNull(v.mainTitle);
    }

    @Test
    public void mainMenuWrapsRoundAndScrollsPastTheFourthItem() {
        Phone p = Phone.start("memory").toMenu();
        GameView v = p.midlet.menuCanvas;
        // UP from the first item wraps to the last, 6: seven items, with About at 5 and Exit at 6.
        p.press(Phone.UP);
        assertEquals(6, v.menuIndex);
        p.ui(p::paint);
        // The selector (orange) stays in the fourth slot while the list scrolls to Exit.
        assertEquals(0xff9300, p.pixel(156, 170));
        // y 78 is the first slot, unlit while the list is scrolled; DOWN from Exit wraps back to
        // it.
        assertNotEquals(0xff9300, p.pixel(156, 78));
        p.press(Phone.DOWN);
        assertEquals(0, v.menuIndex);
        p.ui(p::paint);
        assertEquals(0xff9300, p.pixel(156, 78));
    }

    @Test
    public void startGameGoesThroughStoryAndHelpIntoTheRace() {
        Phone p = Phone.start("memory").toMenu();
        GameView v = p.midlet.menuCanvas;
        p.press(Phone.FIRE);
        assertEquals(20, DeathCharge_M2.state);
        // Five DOWNs stop at page 3, the story's last; UP steps back one.
        for (int i = 0; i < 5; i++) {
            p.press(Phone.DOWN);
        }
        assertEquals(3, v.page);
        p.press(Phone.UP);
        assertEquals(2, v.page);
        // FIRE goes on to the help, state 221, at its page 0; the next FIRE starts the race.
        p.press(Phone.FIRE);
        assertEquals(221, DeathCharge_M2.state);
        assertEquals(0, v.page);
        p.press(Phone.FIRE);
        GameScreen s = p.midlet.gameCanvas;
        assertSame(s, p.midlet.display.getCurrent());
        assertEquals(1, s.level);
        p.ui(() -> {
            int y = s.scrollY;
            p.paint();
            assertTrue("the race moves", s.scrollY > y);
        });
        // The level 1 track is drawn.
        int track = p.pixel(60, 100);
        // Either of two greens counts as track.
        assertTrue(track == 0x286428 || track == 0x2a682a);
    }

    @Test
    public void instructionsHaveThreePagesTheLastWithThePickups() {
        Phone p = Phone.start("memory").toMenu();
        p.press(Phone.DOWN);
        p.press(Phone.FIRE);
        assertEquals(21, DeathCharge_M2.state);
        // Three DOWNs stop at page 2, the last.
        for (int i = 0; i < 3; i++) {
            p.press(Phone.DOWN);
        }
        assertEquals(2, p.midlet.menuCanvas.page);
        p.ui(p::paint);
        // One pickup colour per row, 36 pixels apart, at x 92.
        assertEquals("repair", 0x00dc00, p.pixel(92, 74));
        assertEquals("boost", 0xffe600, p.pixel(92, 110));
        assertEquals("shield", 0x00dce6, p.pixel(92, 146));
        p.press(Phone.FIRE);
        assertEquals(2, DeathCharge_M2.state);
    }

    @Test
    public void soundItemTogglesItsLabel() {
        Phone p = Phone.start("memory").toMenu();
        p.press(Phone.DOWN);
        p.press(Phone.DOWN);
        p.press(Phone.FIRE);
        // FIRE on the third item only flips its label and keeps the main menu shown.
        assertEquals("Sound Off", p.midlet.menuCanvas.mainMenuItems[2]);
        assertEquals(2, DeathCharge_M2.state);
        p.press(Phone.FIRE);
        assertEquals("Sound On", p.midlet.menuCanvas.mainMenuItems[2]);
    }

    @Test
    public void aboutHasTwoPages() {
        Phone p = Phone.start("memory").toMenu();
        // Two UPs go 0, 6, 5: About.
        p.press(Phone.UP);
        p.press(Phone.UP);
        p.press(Phone.FIRE);
        assertEquals(25, DeathCharge_M2.state);
        p.press(Phone.DOWN);
        p.press(Phone.DOWN);
        assertEquals(1, p.midlet.menuCanvas.page);
        p.press(Phone.UP);
        assertEquals(0, p.midlet.menuCanvas.page);
        p.press(Phone.FIRE);
        assertEquals(2, DeathCharge_M2.state);
    }

    @Test
    public void exitDestroysTheMidlet() {
        Phone p = Phone.start("memory").toMenu();
        p.press(Phone.UP);
        p.press(Phone.FIRE);
        assertEquals(26, DeathCharge_M2.state);
        // The game loop paints state 26, which ends the MIDlet and with it the event thread's steps.
        Phone.waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof DeathCharge_M2));
    }
}
