import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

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

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, STAR = 42, POUND = 35;

    static {
        // The file record store lives under user.home: a new one inside target/ for each test run.
        File home = new File("target/phone-home");
        delete(home);
        home.mkdirs();
        System.setProperty("user.home", home.getAbsolutePath());
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    final DeathCharge_M2 midlet;
    final Image screen = Image.createImage(176, 220);
    final Graphics g = screen.getGraphics();

    private Phone(DeathCharge_M2 midlet) {
        this.midlet = midlet;
    }

    /** A new run of the game, as after switching the phone on: rms is "memory" or "file". */
    static Phone start(String rms) {
        Object old = MIDletBridge.getCurrentMIDlet();
        if (old instanceof DeathCharge_M2) {
            ((DeathCharge_M2) old).destroyApp(true);
            ((DeathCharge_M2) old).notifyDestroyed();
        }
        // A fresh VM would start with the static state at 0; this JVM runs the game many times.
        DeathCharge_M2.state = 0;
        Headless.main(new String[] {"--appclassloader", "system", "--rms", rms, "DeathCharge_M2",
                "--propertiesjad", "target/DeathCharge_M2.jad"});
        return new Phone((DeathCharge_M2) MIDletBridge.getCurrentMIDlet());
    }

    /** Runs the step on the host's event thread and waits for it. */
    void ui(Runnable step) {
        CountDownLatch done = new CountDownLatch(1);
        Throwable[] failure = new Throwable[1];
        midlet.display.callSerially(() -> {
            try {
                step.run();
            } catch (Throwable t) {
                failure[0] = t;
            } finally {
                done.countDown();
            }
        });
        try {
            if (!done.await(10, TimeUnit.SECONDS)) {
                throw new AssertionError("the event thread did not run the step");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (failure[0] instanceof RuntimeException) {
            throw (RuntimeException) failure[0];
        } else if (failure[0] != null) {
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
        ui(() -> { });
    }

    void up(int key) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
        ui(() -> { });
    }

    /** Paints the shown canvas n times, one frame each: n game ticks in the race. */
    void frames(int n) {
        ui(() -> {
            for (int i = 0; i < n; i++) {
                paint();
            }
        });
    }

    /** One frame of the shown canvas; call it inside ui. */
    void paint() {
        if (midlet.display.getCurrent() == midlet.gameCanvas) {
            midlet.gameCanvas.paint(g);
        } else {
            midlet.menuCanvas.paint(g);
        }
    }

    /** Paints frame after frame until the condition holds. */
    void paintUntil(BooleanSupplier condition, int most) {
        ui(() -> {
            for (int i = 0; i < most && !condition.getAsBoolean(); i++) {
                paint();
            }
        });
        if (!condition.getAsBoolean()) {
            throw new AssertionError("not reached in " + most + " frames");
        }
    }

    /** From the start to the main menu: the loading bar, the intro, then FIRE. */
    Phone toMenu() {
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

    /** The colour (0xRRGGBB) that the last paint left at x, y. */
    int pixel(int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }
}
