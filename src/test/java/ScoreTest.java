/*
 * Drives the end-of-game score flow against a copy of the game's JAD whose score URL points at a
 * chosen loopback port. atPrompt brings a game to the prompt with a fixed five-entry table, and
 * the tests then press POUND or STAR and enter a name. One test runs stubs/ScoreServer.java as its
 * own process and checks that the posted score comes back on the board. The others use a port with
 * no listener.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/** The score prompt, the name entry, the Top Score table and the global score board. */
public class ScoreTest {

    /** A loopback port that nothing listens on. */
    private static int freePort() throws IOException {
        // Port 0 lets the system pick a free port. The socket closes on return, so nothing keeps
        // that port reserved for the caller.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** The game's JAD with its Score-URL on the given port. */
    private static String jad(int port) throws IOException {
        // One file per port, so tests on different ports don't overwrite each other's JAD.
        Path jad = Path.of("target/score-" + port + ".jad");
        Files.writeString(jad, Files.readString(Path.of("target/DeathCharge_M2.jad"))
                .replace("localhost:8090", "localhost:" + port));
        return jad.toString();
    }

    /** A game lost with the five best at 100, 80, 60, 40, 20 and the given time bonus. */
    private static Phone atPrompt(String rms, String jad, int bonus) {
        Phone p = Phone.start(rms, jad).toMenu().toRace().toScorePrompt();
        GameView v = p.midlet.menuCanvas;
        p.ui(() -> {
            for (int i = 0; i < 5; i++) {
                v.topNames[i] = "P" + i;
                // Gives P0 to P4 the scores 100, 80, 60, 40 and 20.
                v.topScores[i] = 100 - 20 * i;
            }
            // The tests below show the entered name scoring exactly this bonus.
            p.midlet.gameCanvas.timeBonus = bonus;
        });
        assertEquals(13, DeathCharge_M2.state);
        return p;
    }

    private static String table(GameView v) {
        String table = "";
        // Reads six slots, not five, so an entry ranked sixth, such as Cy 10, still appears.
        for (int i = 0; i < 6; i++) {
            table += v.topNames[i] + " " + v.topScores[i] + ",";
        }
        return table;
    }

    @Test
    public void nameThatMakesTheFiveShowsInTopScoreAndIsSaved() throws IOException {
        Phone p = atPrompt("file", jad(freePort()), 50);
        p.press(Phone.POUND);
        assertSame(p.midlet.scoreEntryScreen, p.midlet.display.getCurrent());
        p.enterName("Ann Lee");
        assertEquals(23, DeathCharge_M2.state);
        assertSame(p.midlet.menuCanvas, p.midlet.display.getCurrent());
        // 50 beats P3's 40, so Ann Lee goes fourth and P3 and P4 move down one slot.
        String table = "P0 100,P1 80,P2 60,Ann Lee 50,P3 40,P4 20,";
        assertEquals(table, table(p.midlet.menuCanvas));
        // A fresh Phone on "file" must show the same six entries.
        assertEquals(table, table(Phone.start("file").midlet.menuCanvas));
    }

    @Test
    public void noOutsideTheFiveGoesBackToTheMainMenu() throws IOException {
        Phone p = atPrompt("memory", jad(freePort()), 10);
        p.press(Phone.POUND);
        assertEquals(2, DeathCharge_M2.state);
        assertSame(p.midlet.menuCanvas, p.midlet.display.getCurrent());
    }

    @Test
    public void yesOutsideTheFiveStaysHiddenAndWithoutServerTheBoardSaysSo() throws IOException {
        Phone p = atPrompt("memory", jad(freePort()), 10);
        p.press(Phone.STAR);
        p.enterName("Cy");
        // 10 is below P4's 20, so Cy is kept only in the sixth slot.
        assertEquals("P0 100,P1 80,P2 60,P3 40,P4 20,Cy 10,", table(p.midlet.menuCanvas));
        GlobalScoreScreen board = p.midlet.globalScoreScreen;
        assertSame(board, p.midlet.display.getCurrent());
        assertEquals(0, board.mode);
        // Nothing listens on the port, so the board's request fails, and this polls until the
        // failure message is set.
        Phone.waitFor(() -> "Server not reached".equals(board.message));
        p.ui(p::paint);
        p.press(Phone.FIRE);
        assertEquals(2, DeathCharge_M2.state);
        assertSame(p.midlet.menuCanvas, p.midlet.display.getCurrent());
    }

    @Test
    public void scoreSentWithYesComesBackOnTheGlobalScorecard() throws Exception {
        // The same port goes to both the server and the JAD copy, so the game posts to this
        // server.
        int port = freePort();
        // Runs the stub in source-file mode with this JDK's java, and sends all its output to a
        // log.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/ScoreServer.java", "" + port).redirectOutput(new File("target/score-server.log"))
                .redirectErrorStream(true).start();
        try {
            waitForServer(port);
            Phone p = atPrompt("memory", jad(port), 50);
            GlobalScoreScreen board = p.midlet.globalScoreScreen;
            p.press(Phone.STAR);
            p.enterName("Ann Lee");
            // Waits until the board has cleared its message and filled the first row from the
            // server's answer.
            Phone.waitFor(() -> board.message == null && board.names[0] != null);
            assertEquals("1 Ann Lee 50", board.count + " " + board.names[0] + " " + board.scores[0]);
            p.press(Phone.FIRE);
            for (int i = 0; i < 4; i++) {
                p.press(Phone.DOWN);
            }
            p.press(Phone.FIRE);
            assertEquals(24, DeathCharge_M2.state);
            // Clearing the row makes the next wait prove that a new fetch refilled it.
            board.names[0] = null;
            p.press(Phone.STAR);
            assertSame(board, p.midlet.display.getCurrent());
            assertEquals(1, board.mode);
            Phone.waitFor(() -> board.message == null && board.names[0] != null);
            assertEquals("1 Ann Lee 50", board.count + " " + board.names[0] + " " + board.scores[0]);
        } finally {
            // Stops the server even when an assertion fails, so the process does not outlive the
            // test.
            server.destroy();
        }
    }

    /**
     * Tries a connection up to 300 times, 100 ms apart, which gives the server about 30 seconds to
     * start.
     */
    private static void waitForServer(int port) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            try (Socket socket = new Socket("localhost", port)) {
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        throw new AssertionError("the score server did not start");
    }
}
