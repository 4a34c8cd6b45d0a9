/*
 * Fetches and shows a score board over HTTP from the JAD's Score-URL attribute. Each showing
 * resets the screen to a connecting message and starts a thread in run. When mode is 0 that thread
 * posts the new score first; it then reads the reply into names, scores and count, or sets a
 * failure message. paint draws whichever it has, and any key returns to the main menu canvas.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The global score board, at the JAD's Score-URL. mode 0 sends the name just entered with the time
 * bonus, mode 1 only asks; the server answers its best five as lines of "score name". A key goes
 * back to the main menu.
 */
final class GlobalScoreScreen extends Canvas implements Runnable {

    /**
     * 0 posts before reading; any other value only reads. DeathCharge_M2.commandAction sets 0
     * before showing the screen.
     */
    int mode;

    private final DeathCharge_M2 midlet;
    // What the screen says instead of the board: connecting, or that the server was not reached.
    String message;
    String[] names = new String[5];
    String[] scores = new String[5];
    int count;

    GlobalScoreScreen(DeathCharge_M2 midlet) {
        this.midlet = midlet;
    }

    protected void showNotify() {
        message = "Connecting...";
        count = 0;
        // A fresh thread per showing, so each showing sends its own request; count 0 hides the
        // previous rows meanwhile.
        new Thread(this).start();
    }

    public void run() {
        HttpConnection c = null;
        try {
            c = (HttpConnection) Connector.open(midlet.getAppProperty("Score-URL"));
            if (mode == 0) {
                c.setRequestMethod(HttpConnection.POST);
                OutputStream out = c.openOutputStream();
                // The body is the time bonus, a space and the typed name, such as "120 Ann".
                out.write((midlet.gameCanvas.timeBonus + " " + midlet.scoreEntryScreen.getString()).getBytes("UTF-8"));
                out.close();
            }
            // Any status but 200 is thrown to the catch below, which shows the failure message
            // instead of a board.
            if (c.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new IOException("HTTP " + c.getResponseCode());
            }
            InputStream in = c.openInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                data.write(b);
            }
            in.close();
            String board = new String(data.toByteArray(), "UTF-8");
            int n = 0;
            int start = 0;
            // At most five rows. A reply "120 Ann\n95 Bob" gives scores "120" and "95", names
            // "Ann" and "Bob", and count 2; a line with no space, or one starting with a space,
            // takes no row.
            while (n < 5 && start < board.length()) {
                int end = board.indexOf('\n', start);
                if (end < 0) {
                    end = board.length();
                }
                String line = board.substring(start, end);
                int space = line.indexOf(' ');
                if (space > 0) {
                    scores[n] = line.substring(0, space);
                    names[n] = line.substring(space + 1);
                    n++;
                }
                start = end + 1;
            }
            count = n;
            message = null;
        } catch (Exception e) {
            System.out.println("Global score board: " + e);
            message = "Server not reached";
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (IOException e) {
            }
        }
        // Reached on success and failure alike, so the connecting message is replaced either way.
        repaint();
    }

    protected void paint(Graphics g) {
        g.setFont(midlet.menuFont);
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, 250, 250);
        // Anchor 20 is TOP|LEFT and 17 is TOP|HCENTER, so the title is centred along the top edge.
        g.drawImage(midlet.menuCanvas.introImages[0], 0, 0, 20);
        g.drawImage(midlet.menuCanvas.mainTitle, midlet.screenWidth / 2, 0, 17);
        if (message != null) {
            GameView.drawOutlinedText(g, message, midlet.screenWidth / 2, midlet.screenHeight / 2 - 9, 0, 0, 0, 255, 255, 255);
        } else {
            // Rows start at y 85 and step 22 pixels, each under a white rule 3 pixels above its
            // text.
            int yOffs = 85;
            GameView.drawOutlinedText(g, "GLOBAL", 30, 63, 0, 0, 0, 255, 255, 255);
            GameView.drawOutlinedText(g, "Name", 75, 63, 0, 0, 0, 255, 255, 255);
            GameView.drawOutlinedText(g, "Score", 145, 63, 0, 0, 0, 255, 255, 255);
            for (int i = 0; i < count; i++) {
                g.setColor(255, 255, 255);
                g.drawLine(10, yOffs - 3, midlet.screenWidth - 10, yOffs - 3);
                GameView.drawOutlinedText(g, "" + (i + 1), 30, yOffs + 2, 0, 0, 0, 255, 255, 255);
                GameView.drawOutlinedText(g, names[i], 75, yOffs + 2, 0, 0, 0, 255, 255, 255);
                GameView.drawOutlinedText(g, scores[i], 145, yOffs + 2, 0, 0, 0, 255, 255, 255);
                yOffs += 22;
            }
        }
        GameView.drawOutlinedText(g, "Back", midlet.screenWidth - 30, midlet.screenHeight - 25, 0, 0, 0, 255, 255, 255);
    }

    protected void keyPressed(int keyCode) {
        DeathCharge_M2.state = 2;
        midlet.display.setCurrent(midlet.menuCanvas);
    }
}
