import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The MIDlet: sets up the display, the fonts, the two canvases and the score screens, and runs the
 * loop that ticks whichever canvas is shown.
 */
public final class DeathCharge_M2 extends MIDlet implements Runnable, CommandListener {

    // The screen that GameView paints and handles keys for; GameScreen sets it to hand back.
    static int state;

    /**
     * The one store for settings and scores; startApp and saveProgress both open it by this name.
     */
    private static final String RECORD_STORE = "DeathCharge_M2";

    Display display;
    GameView menuCanvas;
    GameScreen gameCanvas;
    Font menuFont;
    Font smallFont;
    Font font;
    int screenWidth;
    int screenHeight;
    // The text after '$' in the saved record: the highest completed level.
    String settingsExtra;
    Player introPlayer;
    // The player's name for the score just earned; its OK command comes to commandAction.
    TextBox scoreEntryScreen;
    Displayable submitScreen;
    GlobalScoreScreen globalScoreScreen;

    /**
     * volatile because destroyApp clears it from another thread and run has to see that change to
     * stop.
     */
    private volatile Thread loop;

    protected void startApp() {
        // startApp runs again after pauseApp; the game is set up only once.
        if (display != null) {
            return;
        }
        display = Display.getDisplay(this);
        menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        menuCanvas = new GameView(this);
        menuCanvas.setFullScreenMode(true);
        // GameScreen copies the screen size when it is made.
        screenWidth = menuCanvas.getWidth();
        screenHeight = menuCanvas.getHeight();
        gameCanvas = new GameScreen(this);
        gameCanvas.setFullScreenMode(true);
        globalScoreScreen = new GlobalScoreScreen(this);
        globalScoreScreen.setFullScreenMode(true);
        submitScreen = globalScoreScreen;
        scoreEntryScreen = new TextBox("Enter your name", "", 8, TextField.ANY);
        scoreEntryScreen.addCommand(new Command("OK", Command.OK, 1));
        scoreEntryScreen.setCommandListener(this);
        try {
            introPlayer = Manager.createPlayer(getClass().getResourceAsStream("/intro.mid"), "audio/midi");
        } catch (Exception e) {
            // No sound here: introPlayer stays null and the intro is silent.
            System.out.println("No intro music: " + e);
        }
        try {
            // With create set to true, the first run makes an empty store instead of failing.
            RecordStore rs = RecordStore.openRecordStore(RECORD_STORE, true);
            if (rs.getNumRecords() > 0) {
                // Record 1 is the only record saveProgress ever adds. With an empty store
                // settingsExtra is not set here, so levelMax keeps its start value.
                menuCanvas.parseSettings(new String(rs.getRecord(1)));
            }
            rs.closeRecordStore();
            if (settingsExtra != null) {
                // Text after '$' that is not a number throws here; the catch below then leaves
                // levelMax as it was.
                menuCanvas.levelMax = Integer.parseInt(settingsExtra);
            }
        } catch (Exception e) {
            System.out.println("Error in reading Game settings" + e);
        }
        display.setCurrent(menuCanvas);
        // The loop starts last because run reads menuCanvas and gameCanvas on every tick.
        loop = new Thread(this);
        loop.start();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        // run stops after its current tick and sleep, once it sees that loop is no longer its own
        // thread.
        loop = null;
    }

    /**
     * About ten ticks a second: the menu canvas counts and repaints, and each repaint of the race
     * is one game tick.
     */
    public void run() {
        while (loop == Thread.currentThread()) {
            if (menuCanvas.isShown()) {
                menuCanvas.advanceTick();
            } else if (gameCanvas.isShown()) {
                gameCanvas.repaintRegion();
            }
            try {
                // The 100 ms sleep sets the tick rate, and with it how fast the race moves.
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * OK on the name entry: the name and the time bonus go into the scratch slot 5, which then
     * moves up past every score that it ties or beats, and the table is saved. Next comes the
     * submission when the player chose to send the score, else the Top Score table.
     */
    public void commandAction(Command c, Displayable d) {
        String[] n = menuCanvas.topNames;
        int[] s = menuCanvas.topScores;
        n[5] = scoreEntryScreen.getString();
        s[5] = gameCanvas.timeBonus;
        // Ties move above the older entry. Example: scores 50,40,30,20,10 with a new 30 in slot 5
        // give 50,40,30(new),30,20, and the old 10 ends in slot 5.
        for (int i = 5; i > 0 && s[i] >= s[i - 1]; i--) {
            String name = n[i];
            int score = s[i];
            n[i] = n[i - 1];
            s[i] = s[i - 1];
            n[i - 1] = name;
            s[i - 1] = score;
        }
        // The table is saved before the screen changes, so it is kept whatever the next screen
        // does.
        saveProgress();
        if (menuCanvas.submitPending) {
            // Mode 0 makes the board post this score before reading.
            globalScoreScreen.mode = 0;
            display.setCurrent(submitScreen);
        } else {
            state = 23;
            display.setCurrent(menuCanvas);
        }
    }

    /**
     * Saves the top five, the scratch slot and levelMax in the layout that GameView.parseSettings
     * reads, as the store's one record.
     */
    void saveProgress() {
        String[] n = menuCanvas.topNames;
        int[] s = menuCanvas.topScores;
        // Each slot has its own separator, and parseSettings looks for these same characters; a
        // change here needs the same change there. Example: "A@50/B*40~...&0$3".
        byte[] data = (n[0] + "@" + s[0] + "/" + n[1] + "*" + s[1] + "~" + n[2] + "^" + s[2] + "("
                + n[3] + ")" + s[3] + "!" + n[4] + "#" + s[4] + "%" + n[5] + "&" + s[5] + "$"
                + menuCanvas.levelMax).getBytes();
        try {
            RecordStore rs = RecordStore.openRecordStore(RECORD_STORE, true);
            // The first save adds record 1 and every later save overwrites it, so the store never
            // holds more than one record.
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Error in saving Game settings" + e);
        }
    }
}
