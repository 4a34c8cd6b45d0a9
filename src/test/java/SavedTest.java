/*
 * Checks that the top-five table and the highest completed level outlast a restart. Each test
 * changes state through one Phone started on the "file" store, then starts a second Phone on the
 * same store and reads the values back.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** What the record store keeps from one run of the game to the next. */
public class SavedTest {

    @Test
    public void topScoreShowsTheFiveKeptAcrossRuns() {
        Phone p = Phone.start("file").toMenu();
        GameView v = p.midlet.menuCanvas;
        // Only slots 0 and 4 are set, so the later check covers both ends of the five.
        p.ui(() -> {
            v.topNames[0] = "Ann";
            v.topScores[0] = 90;
            v.topNames[4] = "Bo";
            v.topScores[4] = 10;
            p.midlet.saveProgress();
        });
        // A new Phone on the same "file" store gets its table only from what saveProgress wrote.
        Phone again = Phone.start("file").toMenu();
        GameView w = again.midlet.menuCanvas;
        for (int i = 0; i < 3; i++) {
            again.press(Phone.DOWN);
        }
        again.press(Phone.FIRE);
        assertEquals(23, DeathCharge_M2.state);
        assertEquals("Ann 90 Bo 10", w.topNames[0] + " " + w.topScores[0] + " " + w.topNames[4] + " " + w.topScores[4]);
        again.press(Phone.FIRE);
        assertEquals(2, DeathCharge_M2.state);
    }

    @Test
    public void highestCompletedLevelIsSavedAndReadBack() {
        Phone p = Phone.start("file").toMenu().toRace();
        p.press(Phone.FIRE);
        p.finishLevel();
        p.press(Phone.FIRE);
        assertEquals(1, p.midlet.menuCanvas.levelMax);
        // A fresh Phone that never reaches the menu already reads levelMax 1, so the level is
        // loaded as the game starts.
        assertEquals(1, Phone.start("file").midlet.menuCanvas.levelMax);
    }
}
