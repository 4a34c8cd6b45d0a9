import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The global score board. mode 1 asks for the board; the board itself comes with score entry and
 * the global scorecard, which are not written yet, so this screen stays blank.
 */
final class GlobalScoreScreen extends Canvas {

    int mode;

    protected void paint(Graphics g) {
    }
}
