/*
 * Draws and drives the game's front-end screens on one canvas: the loading bar, animated intro,
 * main, level and pause menus, story, help, about, score and end-of-game screens. The static
 * DeathCharge_M2.state selects what paint draws and how keyPressed and handleSelect react. Screens
 * change by assigning that state and, where play starts or resumes, by handing midlet.display to
 * midlet.gameCanvas or midlet.menuCanvas. Images are loaded in stages: the constructor loads intro
 * art, loadMenuImages swaps it for menu art, and releaseImages and loadGameImages trade menu art
 * against the game canvas's images. Animations advance once per paint, which advanceTick triggers
 * through repaint, and parseSettings fills the six-slot top-score arrays from a delimited string.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameView extends GameCanvas {

    /**
     * Index into introImages for the intro animation; it flips between 0 and 1 on every paint in
     * state 1, and handleSelect resets it to 0.
     */
    int frame;
    /**
     * Vertical lift in pixels of the intro figure, kept within 0..3; slideDirection 0 raises it
     * and 1 lowers it. From 0 it runs 1, 2, 3, holds 3 for the paint that flips direction, then 2,
     * 1, 0 and holds again, a cycle of eight paints.
     */
    int slideOffset;
    int slideDirection;
    /**
     * Loaded in the constructor for the state 0 screen and dropped by loadMenuImages once the
     * intro is dismissed.
     */
    Image loadingImage;
    Image[] introImages;
    Image buttonBg;
    Image selectorImage;
    Image arrowDown;
    Image arrowUp;
    Image footerImage;
    Image introMan;
    Image introTitle;
    Image mainTitle;
    Image manHead;
    Image textBox;
    Image gameOverImage;
    /**
     * Counts 0..100 and wraps back to 0; only advanceTick changes it.
     */
    public int tick;
    /**
     * Current page of a multi-page text screen. keyPressed keeps it within 0..3 for the story
     * (state 20), 0..2 for help (21 and 221) and 0..1 for about (25), and handleSelect resets it
     * to 0.
     */
    public int page;

    /**
     * Width in pixels of the red loading bar. It grows by 5 per paint in state 0 and reaches 120
     * after 24 paints, which is still inside the byte range, and the state moves on at that point.
     */
    byte loadProgress;

    /**
     * While true, menu navigation and FIRE are ignored, but UP and DOWN still turn pages on the
     * text screens.
     */
    boolean inputLocked;

    /**
     * Set when the player chooses to enter or submit a score, and cleared when they decline with
     * the right soft key in state 13.
     */
    boolean submitPending;
    /**
     * Marks a game interrupted for the pause menu. While it is set, state 20 resumes play instead
     * of showing the story; Play Again and New Game clear it.
     */
    boolean hasSavedGame;

    /**
     * Six parallel slots filled by parseSettings. Slots 0..4 form the displayed table.
     */
    String[] topNames;
    int[] topScores;
    /**
     * Item 0 is relabeled Start Game, Continue or Play Again as play progresses, and handleSelect
     * branches on that text. Item 2 toggles between Sound On and Sound Off.
     */
    String[] mainMenuItems;
    String[] levelNames;
    String[] pauseMenuItems;

    /**
     * Owning MIDlet. It supplies screen size, fonts, the display, the sound player and the other
     * screens this view hands control to.
     */
    DeathCharge_M2 midlet;
    /**
     * Inclusive upper bound for levelIndex when UP and DOWN wrap around the level list.
     */
    int levelMax;
    /**
     * Selected main menu entry, 0..6; handleSelect maps it to state menuIndex + 20.
     */
    int menuIndex;
    int pauseIndex;
    /**
     * Set to 0 when the menu canvas takes over from play and to 2 when the game canvas is shown.
     * The top score table in state 23 draws only while it is 0.
     */
    int scoreMode;
    int levelIndex;

    /**
     * Fills the menu label and score tables, then loads only the images the loading and intro
     * screens use. A failed load is printed, and that image and every later one in the block stay
     * null.
     */
    public GameView(DeathCharge_M2 midlet) {
        // Passing false keeps key events delivered to keyPressed instead of suppressing them for
        // key-state polling.
        super(false);

        topNames = new String[]{"A", "B", "C", "D", "E", "F"};
        topScores = new int[]{0, 0, 0, 0, 0, 0};
        mainMenuItems = new String[]{"Start Game", "Instructions", "Sound On",
                                     "Top Score", "Global Scorecard",
                                     "About Orbitplay", "Exit"};
        levelNames = new String[]{"Jungle Raid", "Desert Raid", "Urban Raid"};
        pauseMenuItems = new String[]{"Continue", "New Game", "Main Menu", "Exit"};
        this.midlet = midlet;
        try {
            this.loadingImage = Image.createImage("/loading.png");
            this.introTitle = Image.createImage("/ititle.png");
            introImages = new Image[2];
            introImages[0] = Image.createImage("/intro1.png");
            introImages[1] = Image.createImage("/intro2.png");
            this.introMan = Image.createImage("/introman.png");
            this.footerImage = Image.createImage("/p.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops every menu image except those the loading and intro screens use, then asks the VM to
     * collect. The introImages array is kept, but both of its slots are emptied. Menu states draw
     * these images, so loadGameImages must run before they are painted again.
     */
    public final void releaseImages() {
        arrowUp = null;
        arrowDown = null;
        manHead = null;
        textBox = null;
        mainTitle = null;
        introImages[0] = null;
        introImages[1] = null;
        buttonBg = null;
        selectorImage = null;
        gameOverImage = null;
        System.gc();
    }

    /**
     * Asks the game canvas to drop its images first, so the two sets are not held at once, then
     * reloads exactly what releaseImages dropped. All loads share one try, so the first failure
     * leaves that image and every image after it unloaded.
     */
    private void loadGameImages() {
        midlet.gameCanvas.unloadImages();
        try {
            introImages[0] = Image.createImage("/intro1.png");
            introImages[1] = Image.createImage("/intro2.png");
            arrowUp = Image.createImage("/arrowu.png");
            arrowDown = Image.createImage("/arrowd.png");
            manHead = Image.createImage("/manhead.png");
            textBox = Image.createImage("/textbox.png");
            mainTitle = Image.createImage("/mtitle.png");
            buttonBg = Image.createImage("/btns2.png");
            selectorImage = Image.createImage("/btns3.png");
            gameOverImage = Image.createImage("/gameover.png");
        } catch (Exception e) {
            System.out.println("Error in image loading" + e);
        }
    }

    /**
     * Runs when the intro is dismissed. It drops the loading and intro art and loads the menu art,
     * keeping introImages and footerImage from the constructor, then switches to the main menu
     * state. Nulling the old images before System.gc lets that memory be reclaimed before the new
     * images are allocated.
     */
    private void loadMenuImages() {
        introTitle = null;
        loadingImage = null;
        introMan = null;
        System.gc();
        try {
            arrowUp = Image.createImage("/arrowu.png");
            arrowDown = Image.createImage("/arrowd.png");
            manHead = Image.createImage("/manhead.png");
            textBox = Image.createImage("/textbox.png");
            mainTitle = Image.createImage("/mtitle.png");
            gameOverImage = Image.createImage("/gameover.png");
            buttonBg = Image.createImage("/btns2.png");
            selectorImage = Image.createImage("/btns3.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        DeathCharge_M2.state = 2;
    }

    /**
     * Called once per repaint. The branch for the current state draws its screen, and several
     * branches also advance animations or change state, so the rate of paints sets their pace.
     */
    public final void paint(Graphics g) {
        g.setFont(midlet.menuFont);
        g.setColor(0, 0, 0);
        // Clears a 250 by 250 area to black before the state-specific drawing.
        g.fillRect(0, 0, 250, 250);
        switch (DeathCharge_M2.state) {

            case 0:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, 250, 250);
                // Anchors are the MIDP Graphics flags: 3 centers on both axes, 17 is horizontal
                // center with top, 33 horizontal center with bottom, 20 left with top, and 40
                // right with bottom.
                g.drawImage(loadingImage, midlet.screenWidth / 2, midlet.screenHeight / 2, 3);
                g.fillRect(midlet.screenWidth / 2 - 60, midlet.screenHeight - 20, 120, 10);
                g.setColor(255, 0, 0);
                // The bar grows with each paint rather than with actual load work; the outline
                // drawn afterwards keeps a fixed 120-pixel frame around it.
                loadProgress += 5;
                g.fillRect(midlet.screenWidth / 2 - 60, midlet.screenHeight - 20, loadProgress, 10);
                g.setColor(0, 0, 0);
                g.drawRect(midlet.screenWidth / 2 - 60, midlet.screenHeight - 20, 120, 10);
                g.setColor(0xffffff);
                // After 24 paints loadProgress reaches 120, resets to 0, and the intro begins on
                // the next paint.
                if (this.loadProgress >= 120) {
                    loadProgress = 0;

                    DeathCharge_M2.state = 1;

                }
                break;
            case 1:
                try {
                    // Called on every intro paint. Any exception from the player is ignored, so a
                    // failing sound does not stop the intro.
                    midlet.introPlayer.start();
                } catch (Exception ex) {
                }
                // Alternates the two intro images on each paint: 0, 1, 0, 1.
                this.frame++;
                if (this.frame > 1) {
                    this.frame = 0;
                }
                g.drawImage(introImages[this.frame], midlet.screenWidth / 2, 0, 17);
                g.drawImage(introTitle, midlet.screenWidth / 2, 0, 17);
                switch (slideDirection) {
                    case 0:
                        if (slideOffset < 3) {
                            slideOffset++;
                        } else if (slideOffset == 3) {
                            slideDirection = 1;
                        }
                        break;
                    case 1:
                        if (slideOffset > 0) {
                            slideOffset--;
                        } else if (slideOffset == 0) {
                            slideDirection = 0;
                        }
                        break;
                }
                // With bottom-center anchor 33, the figure's lower edge sits slideOffset pixels
                // above the screen bottom, so it rises and sinks by up to 3 pixels.
                g.drawImage(introMan, midlet.screenWidth / 2, midlet.screenHeight - slideOffset, 33);
                g.drawImage(footerImage, midlet.screenWidth / 2, midlet.screenHeight - 4, 33);

                break;
            case 2:
                try {
                    // Stops the intro sound on every main menu paint; failures are ignored.
                    midlet.introPlayer.stop();
                } catch (Exception ex) {
                }
                g.drawImage(introImages[0], midlet.screenWidth / 2, 0, 17);
                g.drawImage(mainTitle, midlet.screenWidth / 2, 0, 17);
                g.drawImage(arrowUp, midlet.screenWidth / 2, 69, 33);
                g.drawImage(arrowDown, midlet.screenWidth / 2, 192, 17);

                g.setColor(255, 255, 0);
                // Four menu slots are visible; past the fourth item the list scrolls
                for (int i2 = 0; i2 < 4; i2++) {
                    // With menuIndex 0..3, the slots show items 0..3 and the slot equal to
                    // menuIndex is highlighted. The button top is screenHeight / 6 - 6 + slot * 31
                    // + 41. On a 208-pixel screen, slot 0 sits at 34 - 6 + 41 = 69, right under
                    // the up arrow's bottom edge, and slot 3 sits at 162.
                    if (menuIndex < 4) {
                        if (i2 == menuIndex) {
                            g.drawImage(buttonBg, midlet.screenWidth / 2, midlet.screenHeight / 6 - 6 + i2 * 31 + 41, 17);
                            g.setColor(255, 0, 0);
                            drawOutlinedText(g, mainMenuItems[i2], midlet.screenWidth / 2, midlet.screenHeight / 6 - 6 + i2 * 31 + 47, 0, 0, 0, 255, 147, 0);
                            g.drawImage(selectorImage, midlet.screenWidth / 2 + 65, midlet.screenHeight / 6 - 6 + i2 * 31 + 45, 17);
                        } else {
                            g.drawImage(buttonBg, midlet.screenWidth / 2, midlet.screenHeight / 6 - 6 + i2 * 31 + 41, 17);
                            g.setColor(0, 0, 0);
                            drawOutlinedText(g, mainMenuItems[i2], midlet.screenWidth / 2, midlet.screenHeight / 6 - 6 + i2 * 31 + 47, 0, 0, 0, 255, 255, 255);
                        }
                    } else if (i2 == 3) {
                        g.drawImage(buttonBg, midlet.screenWidth / 2, midlet.screenHeight / 6 - 6 + i2 * 31 + 41, 17);
                        g.setColor(255, 0, 0);
                        drawOutlinedText(g, mainMenuItems[i2 + (menuIndex - 3)], midlet.screenWidth / 2, midlet.screenHeight / 6 - 6 + i2 * 31 + 47, 0, 0, 0, 255, 147, 0);
                        g.drawImage(selectorImage, midlet.screenWidth / 2 + 65, midlet.screenHeight / 6 - 7 + i2 * 31 + 45, 17);
                    } else {
                        g.drawImage(buttonBg, midlet.screenWidth / 2, midlet.screenHeight / 6 - 6 + i2 * 31 + 41, 17);
                        g.setColor(0, 0, 0);
                        drawOutlinedText(g, mainMenuItems[i2 + (menuIndex - 3)], midlet.screenWidth / 2, midlet.screenHeight / 6 - 6 + i2 * 31 + 47, 0, 0, 0, 255, 255, 255);
                    }
                }
                break;
            case 3:
                g.drawImage(introImages[0], 0, 0, 20);
                g.drawImage(mainTitle, midlet.screenWidth / 2, 0, 17);

                // Same button layout as the main menu, but with 35-pixel spacing and no scrolling,
                // since all three level names fit.
                for (int i3 = 0; i3 < levelNames.length; i3++) {
                    if (i3 == levelIndex) {
                        g.drawImage(buttonBg, midlet.screenWidth / 2, midlet.screenHeight / 6 - 6 + i3 * 35 + 41, 17);
                        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                        g.setColor(255, 0, 0);
                        drawOutlinedText(g, levelNames[i3], midlet.screenWidth / 2, midlet.screenHeight / 6 - 6 + i3 * 35 + 47, 0, 0, 0, 255, 147, 0);
                        g.drawImage(selectorImage, midlet.screenWidth / 2 + 65, midlet.screenHeight / 6 - 6 + i3 * 35 + 45, 17);
                    } else {
                        g.drawImage(buttonBg, midlet.screenWidth / 2, midlet.screenHeight / 6 - 6 + i3 * 35 + 41, 17);
                        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                        g.setColor(0, 0, 0);
                        drawOutlinedText(g, levelNames[i3], midlet.screenWidth / 2, midlet.screenHeight / 6 - 6 + i3 * 35 + 47, 0, 0, 0, 255, 255, 255);
                    }
                }
                break;
            case 13:
                g.drawImage(introImages[0], 0, 0, 20);
                // The Yes and No labels sit over the left and right soft keys, which the state 13
                // branches in keyPressed handle.
                drawOutlinedText(g, "Submit your score to", midlet.screenWidth / 2, midlet.screenHeight / 2 - 60, 0, 0, 0, 255, 255, 255);
                drawOutlinedText(g, "compete with gamers", midlet.screenWidth / 2, midlet.screenHeight / 2 - 40, 0, 0, 0, 255, 255, 255);
                drawOutlinedText(g, "all round the globe.", midlet.screenWidth / 2, midlet.screenHeight / 2 - 20, 0, 0, 0, 255, 255, 255);
                drawOutlinedText(g, "(This feature will", midlet.screenWidth / 2, midlet.screenHeight / 2, 0, 0, 0, 255, 255, 255);
                drawOutlinedText(g, "depend on carrier", midlet.screenWidth / 2, midlet.screenHeight / 2 + 20, 0, 0, 0, 255, 255, 255);
                drawOutlinedText(g, "networks and handset", midlet.screenWidth / 2, midlet.screenHeight / 2 + 40, 0, 0, 0, 255, 255, 255);
                drawOutlinedText(g, "compatibility.)", midlet.screenWidth / 2, midlet.screenHeight / 2 + 60, 0, 0, 0, 255, 255, 255);
                drawOutlinedText(g, "Yes", 15, midlet.screenHeight - 20, 0, 0, 0, 255, 255, 255);
                drawOutlinedText(g, "No", midlet.screenWidth - 15, midlet.screenHeight - 20, 0, 0, 0, 255, 255, 255);
                break;
            // States 15 to 18 are hand-off states reached when play stops. Each one shows LOADING,
            // reloads the menu images (which unloads the game canvas's), relabels menu item 0,
            // picks the next state and puts the menu canvas on display. State 15 leads to the
            // pause menu with Continue, 16 to the submit prompt, 17 to state 10 and 18 to state 9.
            case 15:
                drawLoadingText(g);
                loadGameImages();
                this.mainMenuItems[0] = "Continue";
                this.hasSavedGame = true;
                pauseIndex = 0;
                DeathCharge_M2.state = 100;
                scoreMode = 0;
                midlet.display.setCurrent(midlet.menuCanvas);
                break;
            case 16:
                drawLoadingText(g);
                loadGameImages();
                this.mainMenuItems[0] = "Play Again";
                DeathCharge_M2.state = 13;
                scoreMode = 0;
                midlet.display.setCurrent(midlet.menuCanvas);
                break;
            case 17:
                drawLoadingText(g);
                loadGameImages();
                this.mainMenuItems[0] = "Play Again";
                DeathCharge_M2.state = 10;
                scoreMode = 0;
                midlet.display.setCurrent(midlet.menuCanvas);
                break;
            case 18:
                drawLoadingText(g);
                loadGameImages();
                this.mainMenuItems[0] = "Play Again";
                DeathCharge_M2.state = 9;
                scoreMode = 0;
                midlet.display.setCurrent(midlet.menuCanvas);
                break;
            case 20:
                // Without a paused game the story pages are shown; with one, play resumes directly
                // on the game canvas.
                if (!this.hasSavedGame) {
                    g.setColor(0, 0, 0);
                    g.fillRect(0, 0, 176, 208);
                    g.drawImage(introImages[0], 0, 0, 20);
                    g.setColor(0, 0, 0);
                    g.drawImage(textBox, midlet.screenWidth / 2, midlet.screenHeight - 5, 33);
                    g.drawImage(manHead, midlet.screenWidth, midlet.screenHeight, 40);
                    // Page 0 and any page outside 0..3 return early and skip the up arrow, while
                    // pages 1 to 3 break out to draw it. Page 3 has no down arrow because DOWN
                    // stops there.
                    switch (page) {
                        case 0:
                            drawOutlinedText(g, "Become agent Gray Storm", midlet.screenWidth / 2, 25, 255, 255, 255, 0, 0, 0);
                            drawOutlinedText(g, "in his latest adventure", midlet.screenWidth / 2, 43, 255, 255, 255, 0, 0, 0);
                            drawOutlinedText(g, "and destroy the evil", midlet.screenWidth / 2, 61, 255, 255, 255, 0, 0, 0);
                            drawOutlinedText(g, "drug smuggler Ortega.", midlet.screenWidth / 2, 79, 255, 255, 255, 0, 0, 0);
                            drawOutlinedText(g, "Guide agent Storm", midlet.screenWidth / 2, 97, 255, 255, 255, 0, 0, 0);
                            drawOutlinedText(g, "as he fights it out", midlet.screenWidth / 2, 115, 255, 255, 255, 0, 0, 0);
                            drawOutlinedText(g, "with Ortega in a no", midlet.screenWidth / 2, 133, 255, 255, 255, 0, 0, 0);
                            g.drawImage(arrowDown, midlet.screenWidth / 2, 150, 17);
                            return;
                        case 1:
                            drawOutlinedText(g, "holds-bar DEATH CHASE", midlet.screenWidth / 2, 25, 255, 255, 255, 0, 0, 0);
                            drawOutlinedText(g, "over land, sea and air", midlet.screenWidth / 2, 43, 255, 255, 255, 0, 0, 0);
                            drawOutlinedText(g, "in a race where", midlet.screenWidth / 2, 61, 255, 255, 255, 0, 0, 0);
                            drawOutlinedText(g, "only one will survive.", midlet.screenWidth / 2, 79, 255, 255, 255, 0, 0, 0);
                            drawOutlinedText(g, "Defeat Ortega", midlet.screenWidth / 2, 97, 255, 255, 255, 0, 0, 0);
                            drawOutlinedText(g, "and give Storm", midlet.screenWidth / 2, 115, 255, 255, 255, 0, 0, 0);
                            drawOutlinedText(g, "what he wants most", midlet.screenWidth / 2, 133, 255, 255, 255, 0, 0, 0);
                            g.drawImage(arrowDown, midlet.screenWidth / 2, 150, 17);
                            break;
                        case 2:
                            drawOutlinedText(g, "-- REVENGE", midlet.screenWidth / 2, 25, 255, 255, 255, 0, 0, 0);
                            drawOutlinedText(g, "On every level,", midlet.screenWidth / 2, 43, 255, 255, 255, 0, 0, 0);
                            drawOutlinedText(g, "you'll have a control", midlet.screenWidth / 2, 61, 255, 255, 255, 0, 0, 0);
                            drawOutlinedText(g, "panel on the right hand", midlet.screenWidth / 2, 79, 255, 255, 255, 0, 0, 0);
                            drawOutlinedText(g, "side of the screen", midlet.screenWidth / 2, 97, 255, 255, 255, 0, 0, 0);
                            drawOutlinedText(g, "that shows you", midlet.screenWidth / 2, 115, 255, 255, 255, 0, 0, 0);
                            drawOutlinedText(g, "Ortega's position.", midlet.screenWidth / 2, 131, 255, 255, 255, 0, 0, 0);
                            g.drawImage(arrowDown, midlet.screenWidth / 2, 150, 17);
                            break;
                        case 3:
                            drawOutlinedText(g, "Cross the level first", midlet.screenWidth / 2, 43, 255, 255, 255, 0, 0, 0);
                            drawOutlinedText(g, "to move on,", midlet.screenWidth / 2, 61, 255, 255, 255, 0, 0, 0);
                            drawOutlinedText(g, "else you lose", midlet.screenWidth / 2, 79, 255, 255, 255, 0, 0, 0);
                            drawOutlinedText(g, "and are destroyed", midlet.screenWidth / 2, 97, 255, 255, 255, 0, 0, 0);

                            break;
                        default:
                            return;
                    }
                    g.drawImage(arrowUp, midlet.screenWidth / 2, 20, 33);
                    return;
                }
                // Marks that the game canvas now owns the display.
                scoreMode = 2;
                midlet.display.setCurrent(midlet.gameCanvas);
                break;
            case 21:
            case 221:
                // State 21 is the Instructions entry of the main menu. State 221 shows the same
                // pages on the way into a new game, and selecting there starts play.
                g.drawImage(introImages[0], 0, 0, 20);
                g.drawImage(mainTitle, midlet.screenWidth / 2, 0, 17);
                drawHelpPage(g);
                break;
            case 23:
                // Drawn only while scoreMode is 0; otherwise this state leaves just the black
                // clear.
                if (scoreMode == 0) {
                    g.drawImage(introImages[0], midlet.screenWidth / 2, 0, 17);
                    g.drawImage(mainTitle, midlet.screenWidth / 2, 0, 17);
                    int yOffs = 85;
                    drawOutlinedText(g, "TOP 5", 30, 63, 0, 0, 0, 255, 255, 255);
                    drawOutlinedText(g, "Name", 75, 63, 0, 0, 0, 255, 255, 255);
                    drawOutlinedText(g, "Score", 145, 63, 0, 0, 0, 255, 255, 255);
                    // Stops one short of the last slot, so only slots 0..4 get rows. Rows start at
                    // y 85 and step by 22, landing at 85, 107, 129, 151 and 173.
                    for (int i = 0; i < this.topScores.length - 1; i++) {
                        g.setColor(255, 255, 255);
                        g.drawLine(10, yOffs - 3, midlet.screenWidth - 10, yOffs - 3);
                        drawOutlinedText(g, "" + (i + 1), 30, yOffs + 2, 0, 0, 0, 255, 255, 255);
                        drawOutlinedText(g, "" + this.topNames[i], 75, yOffs + 2, 0, 0, 0, 255, 255, 255);
                        drawOutlinedText(g, "" + this.topScores[i], 145, yOffs + 2, 0, 0, 0, 255, 255, 255);
                        yOffs += 22;
                    }
                }
                break;
            case 24:
                g.drawImage(introImages[0], 0, 0, 20);
                g.drawImage(mainTitle, midlet.screenWidth / 2, 0, 17);
                // Continue sits over the left soft key and Back over the right, matching the state
                // 24 branches in keyPressed.
                drawOutlinedText(g, "Retrieval of", midlet.screenWidth / 2, midlet.screenHeight / 2 - 36, 0, 0, 0, 255, 255, 255);
                drawOutlinedText(g, "Global Scorecard", midlet.screenWidth / 2, midlet.screenHeight / 2 - 18, 0, 0, 0, 255, 255, 255);
                drawOutlinedText(g, "will depend on carrier", midlet.screenWidth / 2, midlet.screenHeight / 2, 0, 0, 0, 255, 255, 255);
                drawOutlinedText(g, "networks and handset", midlet.screenWidth / 2, midlet.screenHeight / 2 + 18, 0, 0, 0, 255, 255, 255);
                drawOutlinedText(g, "compatibility", midlet.screenWidth / 2, midlet.screenHeight / 2 + 36, 0, 0, 0, 255, 255, 255);
                drawOutlinedText(g, "Back", midlet.screenWidth - 30, midlet.screenHeight - 25, 0, 0, 0, 255, 255, 255);
                drawOutlinedText(g, "Continue", 40, midlet.screenHeight - 25, 0, 0, 0, 255, 255, 255);
                break;
            case 25:
                g.drawImage(introImages[0], 0, 0, 20);
                g.drawImage(mainTitle, midlet.screenWidth / 2, 0, 17);
                switch (page) {
                    case 0:
                        // Page 0 shows only a down arrow and page 1 only an up arrow, matching the
                        // 0..1 range DOWN and UP allow for state 25.
                        drawOutlinedText(g, "Did you know", midlet.screenWidth / 2, 70, 0, 0, 0, 255, 255, 255);
                        drawOutlinedText(g, "that Orbitplay is", midlet.screenWidth / 2, 88, 0, 0, 0, 255, 255, 255);
                        drawOutlinedText(g, "a fatal delicacy?", midlet.screenWidth / 2, 106, 0, 0, 0, 255, 255, 255);
                        drawOutlinedText(g, "Now experience the", midlet.screenWidth / 2, 124, 0, 0, 0, 255, 255, 255);
                        drawOutlinedText(g, "same heart pounding", midlet.screenWidth / 2, 142, 0, 0, 0, 255, 255, 255);
                        g.drawImage(arrowDown, midlet.screenWidth / 2, 192, 17);
                        break;
                    case 1:
                        drawOutlinedText(g, "but yet deliciously", midlet.screenWidth / 2, 70, 0, 0, 0, 255, 255, 255);
                        drawOutlinedText(g, "prepared menu of games @", midlet.screenWidth / 2, 88, 0, 0, 0, 255, 255, 255);
                        drawOutlinedText(g, "www.orbitplay.example.", midlet.screenWidth / 2, 106, 0, 0, 0, 255, 255, 255);
                        drawOutlinedText(g, "What are you waiting for?", midlet.screenWidth / 2, 124, 0, 0, 0, 255, 255, 255);
                        drawOutlinedText(g, "Get Hooked!", midlet.screenWidth / 2, 142, 0, 0, 0, 255, 255, 255);
                        g.drawImage(arrowUp, midlet.screenWidth / 2, 69, 33);
                        break;
                }
                break;

            case 26:
                // The MIDlet's own cleanup runs before the platform is told the MIDlet has been
                // destroyed.
                midlet.destroyApp(false);
                midlet.notifyDestroyed();
                break;

            case 100:

                // Pause menu, entered through state 15. Its button rows use screenHeight / 4
                // instead of / 6, and pauseIndex selects Continue, New Game, Main Menu or Exit as
                // handled in handleSelect.
                g.setColor(0xffffff);
                g.fillRect(0, 0, 250, 250);
                g.drawImage(introImages[0], midlet.screenWidth / 2, 0, 17);
                g.drawImage(mainTitle, midlet.screenWidth / 2, 0, 17);

                for (int i = 0; i < pauseMenuItems.length; i++) {
                    if (i == pauseIndex) {
                        g.drawImage(buttonBg, midlet.screenWidth / 2, midlet.screenHeight / 4 - 6 + i * 31 + 20, 17);
                        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                        g.setColor(255, 0, 0);
                        drawOutlinedText(g, pauseMenuItems[i], midlet.screenWidth / 2, midlet.screenHeight / 4 - 6 + i * 31 + 26, 0, 0, 0, 255, 147, 0);
                        g.drawImage(selectorImage, midlet.screenWidth / 2 + 65, midlet.screenHeight / 4 - 6 + i * 31 + 24, 17);
                    } else {
                        g.drawImage(buttonBg, midlet.screenWidth / 2, midlet.screenHeight / 4 - 6 + i * 31 + 20, 17);
                        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                        g.setColor(0, 0, 0);
                        drawOutlinedText(g, pauseMenuItems[i], midlet.screenWidth / 2, midlet.screenHeight / 4 - 6 + i * 31 + 26, 0, 0, 0, 255, 255, 255);
                    }
                }

                break;

            case 666:
                g.drawImage(introImages[0], 0, 0, 20);
                // Victory screen, reached by FIRE from state 10. It shows gameCanvas.timeBonus,
                // and selecting moves on to the submit prompt in state 13.
                drawOutlinedText(g, "You are the victor", midlet.screenWidth / 2, 20, 0, 0, 0, 255, 255, 255);
                drawOutlinedText(g, "and Ortega has", midlet.screenWidth / 2, 40, 0, 0, 0, 255, 255, 255);
                drawOutlinedText(g, "paid the price", midlet.screenWidth / 2, 60, 0, 0, 0, 255, 255, 255);
                drawOutlinedText(g, "with his life.", midlet.screenWidth / 2, 80, 0, 0, 0, 255, 255, 255);
                drawOutlinedText(g, "REVENGE is sweet...", midlet.screenWidth / 2, 100, 0, 0, 0, 255, 255, 255);
                drawOutlinedText(g, "Scorecard", midlet.screenWidth / 2, 140, 0, 0, 0, 255, 255, 255);
                drawOutlinedText(g, "TIME BONUS: " + midlet.gameCanvas.timeBonus, midlet.screenWidth / 2, 160, 0, 0, 0, 255, 255, 255);
                g.drawImage(footerImage, midlet.screenWidth / 2, midlet.screenHeight - 4, 33);
                break;
            case 9:

                // States 9 and 10 draw the same game-over art. FIRE sends state 9 to the defeat
                // text in 555 and state 10 to the victory text in 666.
                g.drawImage(introImages[0], 0, 0, 20);
                g.drawImage(gameOverImage, midlet.screenWidth / 2, 0, 17);
                g.drawImage(footerImage, midlet.screenWidth / 2, midlet.screenHeight - 4, 33);

                break;
            case 10:

                g.drawImage(introImages[0], 0, 0, 20);
                g.drawImage(gameOverImage, midlet.screenWidth / 2, 0, 17);
                g.drawImage(footerImage, midlet.screenWidth / 2, midlet.screenHeight - 4, 33);

                break;
            case 555:
                g.drawImage(introImages[0], 0, 0, 20);
                // Defeat screen, reached by FIRE from state 9. Like 666, it shows
                // gameCanvas.timeBonus and leads to state 13 on select.
                drawOutlinedText(g, "The Death Chase", midlet.screenWidth / 2, 40, 0, 0, 0, 255, 255, 255);
                drawOutlinedText(g, "has ended and you", midlet.screenWidth / 2, 60, 0, 0, 0, 255, 255, 255);
                drawOutlinedText(g, " are the loser.", midlet.screenWidth / 2, 80, 0, 0, 0, 255, 255, 255);
                drawOutlinedText(g, " Rest in peace.", midlet.screenWidth / 2, 100, 0, 0, 0, 255, 255, 255);
                drawOutlinedText(g, "Scorecard", midlet.screenWidth / 2, 140, 0, 0, 0, 255, 255, 255);
                drawOutlinedText(g, "TIME BONUS: " + midlet.gameCanvas.timeBonus, midlet.screenWidth / 2, 160, 0, 0, 0, 255, 255, 255);
                g.drawImage(footerImage, midlet.screenWidth / 2, midlet.screenHeight - 4, 33);
                break;
            case 999:
                // State 999 is set whenever Continue hands control back to the game canvas.
                drawLoadingText(g);
                break;
        }
    }

    /**
     * Steps tick through 0..100, wrapping 100 back to 0, and requests a repaint, which is what
     * advances the paint-driven animations.
     */
    public final void advanceTick() {
        tick = tick < 100 ? tick + 1 : 0;
        repaint();
    }

    /**
     * Maps the key code to a game action for the UP, DOWN and FIRE cases. Any key whose action
     * matches none of them reaches the default branch, which checks raw codes for the soft keys.
     */
    public final void keyPressed(int keyCode) {
        switch (getGameAction(keyCode)) {
            case UP:
            case KEY_NUM2:
                if (!inputLocked) {
                    if (DeathCharge_M2.state == 2) {
                        // Wraps upward: from item 0 it jumps to the last item, 0 + 6 = 6 for the
                        // seven-entry main menu. The level list wraps to levelMax and the pause
                        // menu to its last entry.
                        menuIndex = menuIndex <= 0 ? menuIndex + (mainMenuItems.length - 1) : menuIndex - 1;
                    } else if (DeathCharge_M2.state == 3) {
                        levelIndex = levelIndex <= 0 ? levelIndex + levelMax : levelIndex - 1;
                    } else if (DeathCharge_M2.state == 100) {
                        pauseIndex = pauseIndex <= 0 ? pauseIndex + (pauseMenuItems.length - 1) : pauseIndex - 1;
                    }
                }
                // Page turning ignores inputLocked and stops at page 0; the return skips the
                // break.
                if (((DeathCharge_M2.state == 20) || (DeathCharge_M2.state == 25) || (DeathCharge_M2.state == 21) || (DeathCharge_M2.state == 221)) && (page > 0)) {
                    page--;
                    return;
                }
                break;
            case DOWN:
            case KEY_NUM8:
                if (!this.inputLocked) {
                    if (DeathCharge_M2.state == 2) {
                        // Wraps downward to item 0 after the last entry; the level list wraps
                        // after levelMax.
                        menuIndex = menuIndex >= mainMenuItems.length - 1 ? 0 : menuIndex + 1;
                    } else if (DeathCharge_M2.state == 3) {
                        levelIndex = levelIndex >= levelMax ? 0 : levelIndex + 1;
                    } else if (DeathCharge_M2.state == 100) {
                        pauseIndex = pauseIndex >= pauseMenuItems.length - 1 ? 0 : pauseIndex + 1;
                    }
                }
                // Page limits per text screen: the story has four pages, help has three and about
                // has two.
                switch (DeathCharge_M2.state) {
                    case 20:
                        if (page >= 3) {
                            return;
                        }
                        page++;
                        return;
                    case 21:
                    case 221:
                        if (page >= 2) {
                            return;
                        }
                        page++;
                        return;
                    case 25:
                        if (page >= 1) {
                            return;
                        }
                        page++;
                        return;
                }
                break;
            case FIRE:
            case KEY_NUM5:
                if (!this.inputLocked) {
                    // These end-of-game and prompt states do not use select. FIRE turns state 10
                    // into the victory screen and state 9 into the defeat screen, and does nothing
                    // in 7, 11 and 13, which respond to the soft keys.
                    if ((DeathCharge_M2.state == 10) || (DeathCharge_M2.state == 7) || (DeathCharge_M2.state == 13) || (DeathCharge_M2.state == 11) || (DeathCharge_M2.state == 9)) {

                        if (DeathCharge_M2.state == 10) {
                            DeathCharge_M2.state = 666;
                            midlet.display.setCurrent(midlet.menuCanvas);
                        } else if (DeathCharge_M2.state == 9) {
                            DeathCharge_M2.state = 555;
                            midlet.display.setCurrent(midlet.menuCanvas);
                        }
                        return;
                    } else {
                        handleSelect();
                        return;
                    }
                }
                break;
            default:
                // Left soft key
                if ((keyCode == -21) || (keyCode == KEY_STAR) || (keyCode == 21)) {
                    // In state 13 this is Yes: the score entry screen opens directly, without the
                    // top-five check that the right soft key runs.
                    if (DeathCharge_M2.state == 13) {
                        submitPending = true;
                        midlet.display.setCurrent(midlet.scoreEntryScreen);
                    } else if (DeathCharge_M2.state == 24) {
                        // State 12 is set as the global scorecard screen is shown in mode 1.
                        DeathCharge_M2.state = 12;
                        midlet.globalScoreScreen.mode = 1;
                        midlet.display.setCurrent(midlet.globalScoreScreen);
                    } else if (DeathCharge_M2.state == 11) {
                        submitPending = true;
                        midlet.display.setCurrent(midlet.submitScreen);
                    } else if ((DeathCharge_M2.state != 10) && (DeathCharge_M2.state != 7) && (DeathCharge_M2.state != 13) && (DeathCharge_M2.state != 11) && (DeathCharge_M2.state != 35)) {
                        handleSelect();
                    }
                }
                // Right soft key
                if ((keyCode == -22) || (keyCode == KEY_POUND) || (keyCode == 22)) {
                    if (DeathCharge_M2.state == 13) {
                        submitPending = false;
                        // Slot 5 is scratch space for the score just earned; only slots 0..4 are
                        // shown in the table, and the entry screen opens only when this score ties
                        // or beats at least one of them; else the player is back on the main menu.
                        topScores[5] = midlet.gameCanvas.timeBonus;
                        // Each comparison uses >=, so a tie with any of the five slots qualifies.
                        // A score of 30 against a table whose lowest entry is 30 still opens the
                        // entry screen.
                        if ((midlet.gameCanvas.timeBonus >= topScores[0]) || (midlet.gameCanvas.timeBonus >= topScores[1]) || (midlet.gameCanvas.timeBonus >= topScores[2]) || (midlet.gameCanvas.timeBonus >= topScores[3]) || (midlet.gameCanvas.timeBonus >= topScores[4])) {
                            midlet.display.setCurrent(midlet.scoreEntryScreen);
                        } else {
                            DeathCharge_M2.state = 2;
                        }
                    } else if (DeathCharge_M2.state == 24) {
                        DeathCharge_M2.state = 2;
                    }
                }
                break;
        }
    }

    /**
     * Acts on the selection in the current screen. States 1, 21, 23 and 25 are view-only and
     * simply return to the main menu, loading the menu images first when leaving the intro. Every
     * path ends by resetting frame and page, so the next screen starts at its first page.
     */
    private void handleSelect() {
        if ((DeathCharge_M2.state != 1) && (DeathCharge_M2.state != 21) && (DeathCharge_M2.state != 23) && (DeathCharge_M2.state != 25)) {
            if ((DeathCharge_M2.state == 2) && (menuIndex == 2)) {
                if (this.mainMenuItems[2].equals("Sound On")) {
                    // Only the label flips here; the state stays 2.
                    this.mainMenuItems[2] = "Sound Off";
                } else if (this.mainMenuItems[2].equals("Sound Off")) {
                    this.mainMenuItems[2] = "Sound On";
                }
            } else if (DeathCharge_M2.state == 2) {
                // Maps the menu position to a screen: 0 to 20 (story), 1 to 21 (help), 3 to 23
                // (top score), 4 to 24 (global scorecard), 5 to 25 (about) and 6 to 26 (exit).
                // Index 2 is caught by the branch above and never gets here.
                DeathCharge_M2.state = menuIndex + 20;
                // The label checks below refine item 0. Play Again resets the game, Start Game
                // clears timeBonus, and Continue replaces the state just set with 999 and resumes
                // the paused game.
                if ((mainMenuItems[0].equals("Play Again")) && (menuIndex == 0)) {
                    hasSavedGame = false;

                    midlet.gameCanvas.reset();
                    midlet.gameCanvas.initStats();
                }
                if ((mainMenuItems[0].equals("Start Game")) && (menuIndex == 0)) {
                    midlet.gameCanvas.timeBonus = 0;
                }
                if ((mainMenuItems[0].equals("Continue")) && (menuIndex == 0)) {
                    DeathCharge_M2.state = 999;
                    midlet.gameCanvas.resumeGame();
                    scoreMode = 2;
                    midlet.display.setCurrent(midlet.gameCanvas);
                }
            } else if (DeathCharge_M2.state == 100) {
                switch (pauseIndex) {
                    case 0:
                        // Continue sets state 999 and gives the display to the game canvas.
                        DeathCharge_M2.state = 999;
                        scoreMode = 2;
                        midlet.display.setCurrent(midlet.gameCanvas);
                        break;
                    case 1:
                        // New Game clears the paused game and returns to state 20. Because
                        // hasSavedGame is now false, that state shows the story pages again.
                        hasSavedGame = false;

                        midlet.gameCanvas.reset();
                        midlet.gameCanvas.initStats();
                        DeathCharge_M2.state = 20;
                        midlet.display.setCurrent(midlet.menuCanvas);
                        break;
                    case 2:
                        DeathCharge_M2.state = 2;
                        midlet.display.setCurrent(midlet.menuCanvas);
                        break;
                    case 3:
                        // The exit itself is carried out by paint in state 26.
                        DeathCharge_M2.state = 26;
                        break;
                }
            } else if (DeathCharge_M2.state == 20) {
                // From the story, select moves on to the help pages in state 221 before play
                // starts.
                DeathCharge_M2.state = 221;
            } else if (DeathCharge_M2.state == 221) {
                // Starts a new run at level 1, phase 1, on the game canvas.
                midlet.gameCanvas.level = 1;
                midlet.gameCanvas.phase = 1;
                scoreMode = 2;
                midlet.display.setCurrent(midlet.gameCanvas);
            } else if ((DeathCharge_M2.state == 555) || (DeathCharge_M2.state == 666)) {
                // After the victory or defeat screen, the submit prompt follows.
                DeathCharge_M2.state = 13;
                midlet.display.setCurrent(midlet.menuCanvas);
            }
        } else {
            if (DeathCharge_M2.state == 1) {
                loadMenuImages();
            }
            DeathCharge_M2.state = 2;
        }
        frame = 0;
        page = 0;
    }

    /**
     * Draws LOADING in a white 15-pixel strip along the bottom edge, and leaves the small font and
     * black color set on g.
     */
    private void drawLoadingText(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, midlet.screenHeight - 15, midlet.screenWidth, 15);
        g.setFont(midlet.smallFont);
        g.setColor(0, 0, 0);
        g.drawString("LOADING...", midlet.screenWidth / 2, midlet.screenHeight - 15, 17);
    }

    /**
     * Draws str horizontally centered at x with its top at y. It first draws four copies in the
     * first color, offset one pixel left, right, down and up, then one copy in the second color on
     * top, which gives a 1-pixel outline. g is left with the second color set.
     */
    public static void drawOutlinedText(Graphics g, String str, int x, int y, int r1, int g1, int b1, int r2, int g2, int b2) {
        g.setColor(r1, g1, b1);
        g.drawString(str, x - 1, y, 17);
        g.drawString(str, x + 1, y, 17);
        g.drawString(str, x, y + 1, 17);
        g.drawString(str, x, y - 1, 17);
        g.setColor(r2, g2, b2);
        g.drawString(str, x, y, 17);
    }


    /**
     * Draws help page 0, 1 or 2 over the background the caller has already drawn; any other page
     * value draws nothing.
     */
    private void drawHelpPage(Graphics g) {
        switch (this.page) {
            case 0:
                drawOutlinedText(g, "Use the joystick / keypad", midlet.screenWidth / 2, 70, 0, 0, 0, 255, 255, 255);
                drawOutlinedText(g, "to control your vehicle", midlet.screenWidth / 2, 88, 0, 0, 0, 255, 255, 255);
                drawOutlinedText(g, "and press joystick / 5", midlet.screenWidth / 2, 106, 0, 0, 0, 255, 255, 255);
                drawOutlinedText(g, "to fire missiles to clear", midlet.screenWidth / 2, 124, 0, 0, 0, 255, 255, 255);
                drawOutlinedText(g, "obstructing vehicles.", midlet.screenWidth / 2, 142, 0, 0, 0, 255, 255, 255);
                g.drawImage(arrowDown, midlet.screenWidth / 2, 192, 17);
                break;
            case 1:
                drawOutlinedText(g, "Collect goodies", midlet.screenWidth / 2, 70, 0, 0, 0, 255, 255, 255);
                drawOutlinedText(g, "on the way", midlet.screenWidth / 2, 88, 0, 0, 0, 255, 255, 255);
                drawOutlinedText(g, "to help you", midlet.screenWidth / 2, 106, 0, 0, 0, 255, 255, 255);
                drawOutlinedText(g, "in your chase", midlet.screenWidth / 2, 124, 0, 0, 0, 255, 255, 255);
                drawOutlinedText(g, "and avoid damage", midlet.screenWidth / 2, 142, 0, 0, 0, 255, 255, 255);
                g.drawImage(arrowUp, midlet.screenWidth / 2, 69, 33);
                g.drawImage(arrowDown, midlet.screenWidth / 2, 192, 17);
                break;
            case 2:
                g.drawImage(arrowUp, midlet.screenWidth / 2, 69, 33);
                // Page 2 shows the first frame of three pickup image arrays owned by the game
                // canvas. Anchor 20 places each image's top-left corner on the screen's center
                // column.
                g.drawImage(midlet.gameCanvas.lifeImages[0], midlet.screenWidth / 2, 70, 20);
                drawOutlinedText(g, "Repairs the vehicle damage", midlet.screenWidth / 2, 88, 0, 0, 0, 255, 255, 255);
                g.drawImage(midlet.gameCanvas.boostImages[0], midlet.screenWidth / 2, 106, 20);
                drawOutlinedText(g, "Boosts your vehicle speed", midlet.screenWidth / 2, 124, 0, 0, 0, 255, 255, 255);
                g.drawImage(midlet.gameCanvas.starImages[0], midlet.screenWidth / 2, 142, 20);
                drawOutlinedText(g, "Provides your vehicle", midlet.screenWidth / 2, 158, 0, 0, 0, 255, 255, 255);
                drawOutlinedText(g, "with armour shield", midlet.screenWidth / 2, 176, 0, 0, 0, 255, 255, 255);
        }
    }

    // Record layout: name@score/name*score~name^score(name)score!name#score%name&score[$extra]
    final void parseSettings(String dump) {
        // Each field is cut between the first occurrences of its delimiters, so names must not
        // contain any of @ / * ~ ^ ( ) ! # % & $. For A@10/B*8~C^6(D)4!E#2%F&0, the names become A
        // to F and the scores 10, 8, 6, 4, 2 and 0.
        System.out.println("temp " + dump);
        try {
            this.topNames[0] = dump.substring(0, dump.indexOf('@'));
            this.topScores[0] = Integer.parseInt(dump.substring(dump.indexOf('@') + 1, dump.indexOf('/')));
            this.topNames[1] = dump.substring(dump.indexOf('/') + 1, dump.indexOf('*'));
            this.topScores[1] = Integer.parseInt(dump.substring(dump.indexOf('*') + 1, dump.indexOf('~')));
            this.topNames[2] = dump.substring(dump.indexOf('~') + 1, dump.indexOf('^'));
            this.topScores[2] = Integer.parseInt(dump.substring(dump.indexOf('^') + 1, dump.indexOf('(')));
            this.topNames[3] = dump.substring(dump.indexOf('(') + 1, dump.indexOf(')'));
            this.topScores[3] = Integer.parseInt(dump.substring(dump.indexOf(')') + 1, dump.indexOf('!')));
            this.topNames[4] = dump.substring(dump.indexOf('!') + 1, dump.indexOf('#'));
            this.topScores[4] = Integer.parseInt(dump.substring(dump.indexOf('#') + 1, dump.indexOf('%')));
            this.topNames[5] = dump.substring(dump.indexOf('%') + 1, dump.indexOf('&'));
            // When a $ is present, slot 5's score ends at it and the rest of the string goes to
            // midlet.settingsExtra, so a dump ending &0$xyz gives score 0 and extra xyz. Without a
            // $, the score runs to the end of the string.
            if (dump.indexOf("$") != -1) {
                this.topScores[5] = Integer.parseInt(dump.substring(dump.indexOf('&') + 1, dump.indexOf('$')));
                midlet.settingsExtra = dump.substring(dump.indexOf('$') + 1, dump.length());
            } else {
                this.topScores[5] = Integer.parseInt(dump.substring(dump.indexOf('&') + 1, dump.length()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Here is an exception in reading Game settings" + ex);
        }
    }
}
