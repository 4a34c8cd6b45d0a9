import java.io.File;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator's headless host and works its keys and paints on the host's
 * own event thread, where the game loop's repaints run too, so that a test's steps never overlap
 * a frame.
 */
final class Phone {

    /**
     * The negative codes are the host's arrow and fire keys. 42 and 35 are the character codes of
     * '*' and '#'.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, STAR = 42, POUND = 35;

    static {
        // The file record store lives under user.home: a new one inside target/ for each test run.
        File home = new File("target/phone-home");
        // Cleared before use, so scores in a "file" store from an earlier run do not carry over.
        delete(home);
        home.mkdirs();
        // Set in the static block so it is in place before the first Headless.main.
        System.setProperty("user.home", home.getAbsolutePath());
    }

    private static void delete(File file) {
        // listFiles gives null for a plain file or a missing path, which ends the recursion.
        // Children go first because a directory must be empty to be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    final DeathCharge_M2 midlet;
    /**
     * All paints go into this 176x220 image, and the pixel checks read from it rather than from
     * the host's screen.
     */
    final Image screen = Image.createImage(176, 220);
    final Graphics g = screen.getGraphics();

    private Phone(DeathCharge_M2 midlet) {
        this.midlet = midlet;
    }

    /** A new run of the game, as after switching the phone on: rms is "memory" or "file". */
    static Phone start(String rms) {
        return start(rms, "target/DeathCharge_M2.jad");
    }

    /** The same, with the JAD's attributes, Score-URL among them, read from jad. */
    static Phone start(String rms, String jad) {
        Object old = MIDletBridge.getCurrentMIDlet();
        // The last test's game is ended first; destroyApp stops its loop thread, so only the new
        // game ticks.
        if (old instanceof DeathCharge_M2) {
            ((DeathCharge_M2) old).destroyApp(true);
            ((DeathCharge_M2) old).notifyDestroyed();
        }
        // A fresh VM would start with the static state at 0; this JVM runs the game many times.
        DeathCharge_M2.state = 0;
        // The system class loader makes the game's classes the same ones the tests use, so the
        // tests read and set the same static state.
        Headless.main(new String[] {"--appclassloader", "system", "--rms", rms, "DeathCharge_M2",
                "--propertiesjad", jad});
        return new Phone((DeathCharge_M2) MIDletBridge.getCurrentMIDlet());
    }

    /** Runs the step on the host's event thread and waits for it. */
    void ui(Runnable step) {
        CountDownLatch done = new CountDownLatch(1);
        Throwable[] failure = new Throwable[1];
        // callSerially runs the step in order with key events and repaints, so the step never runs
        // in the middle of a frame.
        midlet.display.callSerially(() -> {
            try {
                step.run();
            } catch (Throwable t) {
                // Failures are kept and thrown again on the test thread, where JUnit sees them.
                failure[0] = t;
            } finally {
                done.countDown();
            }
        });
        try {
            // The time limit turns a stuck event thread into a failed test instead of a hang.
            if (!done.await(10, TimeUnit.SECONDS)) {
                throw new AssertionError("the event thread did not run the step");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (failure[0] instanceof RuntimeException) {
            throw (RuntimeException) failure[0];
        } else if (failure[0] != null) {
            // Only unchecked throwables can come out of Runnable.run, so this cast holds.
            throw (Error) failure[0];
        }
    }

    /** A key press and release as the host delivers them to the shown screen. */
    void press(int key) {
        down(key);
        up(key);
    }

    void down(int key) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
        // Waits for the event thread to reach this point, so the key has been handled when down
        // returns.
        ui(() -> { });
    }

    void up(int key) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
        ui(() -> { });
    }

    /** One frame of the shown canvas; call it inside ui. */
    void paint() {
        if (midlet.display.getCurrent() == midlet.gameCanvas) {
            midlet.gameCanvas.paint(g);
        } else if (midlet.display.getCurrent() == midlet.globalScoreScreen) {
            midlet.globalScoreScreen.paint(g);
        } else {
            midlet.menuCanvas.paint(g);
        }
    }

    /** Paints frame after frame until the condition holds; the host switches screens in between. */
    void paintUntil(BooleanSupplier condition, int most) {
        // The condition is checked before each paint, so nothing is painted if it already holds.
        for (int i = 0; i < most && !condition.getAsBoolean(); i++) {
            ui(this::paint);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("not reached in " + most + " frames");
        }
    }

    /** Waits, painting nothing itself, until the game loop has made the condition hold. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the game loop did not get there");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** From the start to the main menu: the loading bar, the intro, then FIRE. */
    Phone toMenu() {
        // 30 frames cover the 24-frame bar and the first frame of the intro.
        paintUntil(() -> DeathCharge_M2.state == 1, 30);
        press(FIRE);
        return this;
    }

    /** From the main menu through the story and the help into the race on level 1. */
    Phone toRace() {
        press(FIRE);
        press(FIRE);
        press(FIRE);
        return this;
    }

    /** From the race to the score prompt: the opponent finishes first, then FIRE twice. */
    Phone toScorePrompt() {
        ui(() -> {
            clearRoad();
            // 10000 puts the opponent at the finish; nearFinish's 9990 is 10 short of it.
            midlet.gameCanvas.enemyScroll = 10000;
        });
        paintUntil(() -> DeathCharge_M2.state == 9, 10);
        press(FIRE);
        press(FIRE);
        return this;
    }

    /** Types the name into the shown name entry and chooses its OK command. */
    void enterName(String name) {
        ui(() -> midlet.scoreEntryScreen.setString(name));
        try {
            // getCommands is not public MIDP API. Reflection reads the host's list, whose only
            // entry is the OK command added in startApp.
            Method commands = Displayable.class.getDeclaredMethod("getCommands");
            commands.setAccessible(true);
            Command ok = (Command) ((Vector<?>) commands.invoke(midlet.scoreEntryScreen)).elementAt(0);
            // The command goes through the host as a soft key would, so commandAction runs as it
            // does on a phone.
            MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(ok, midlet.scoreEntryScreen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ui(() -> { });
    }

    /** An empty road, inside ui: enemies and pickups parked far above, no crash slow-down, no boost. */
    void clearRoad() {
        GameScreen s = midlet.gameCanvas;
        s.initFlag = 1;
        for (int i = 0; i < s.ey.length; i++) {
            // -5000 puts every enemy far above the screen, where none reaches the player during a
            // test.
            s.ey[i] = -5000;
        }
        s.spawnState = 1;
        s.spawnType = 0;
        s.spawnY = -5000;
        s.crashRamp = 0;
        s.flashTimer = -100;
    }

    /** Enemy slot 0, inside ui: set so that the next frame drives it into the player. */
    void enemyOnPlayer() {
        GameScreen s = midlet.gameCanvas;
        s.etype[0] = 0;
        s.es[0] = 0;
        s.ex[0] = s.playerX;
        // 10 above the player, so the next frame's movement brings the enemy onto the player.
        s.ey[0] = s.playerY - 10;
    }

    /** Inside ui: an empty road, the player 10 short of the finish and the opponent far behind. */
    void nearFinish() {
        clearRoad();
        midlet.gameCanvas.scrollY = 9990;
        midlet.gameCanvas.enemyScroll = 0;
    }

    /** From near the finish, races on to the next level or to the end of the game. */
    void finishLevel() {
        GameScreen s = midlet.gameCanvas;
        int level = s.level;
        ui(this::nearFinish);
        // Stops on the next level, or when the menu canvas comes back after the last level.
        paintUntil(() -> s.level != level || midlet.display.getCurrent() == midlet.menuCanvas, 40);
    }

    /** The colour (0xRRGGBB) that the last paint left at x, y. */
    int pixel(int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        // getRGB gives ARGB; the mask drops the alpha so results compare with 0xRRGGBB.
        return rgb[0] & 0xffffff;
    }
}
