/*
 * Runs one vertical race on a MIDP GameCanvas. Each paint call is one game step: it draws the
 * frame and also advances scrolling, obstacles, the shot, pickups, the rival and every timer, so
 * the game runs only as fast as paint is called. scrollY is the player's distance and enemyScroll
 * the rival's. paint moves the player, drawEnemies moves the four obstacle slots, the shot and the
 * pickup cycle, and updateOpponent paces the rival; state and phase choose between racing,
 * explosion, finish and the level-up screen. The key handlers only set moveDir, the shot and the
 * pause flag, which the next paint acts on. Images are loaded per level by loadImages or the two
 * level loaders and dropped by unloadImages, and reset puts the race fields back to their start
 * values between levels.
 */
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The main screen that paints all the objects
 */
final class GameScreen extends GameCanvas {

    /**
     * Source for obstacle types and x positions, pickup kinds and rival speeds. Each pick is
     * Math.abs(random.nextInt() % n), which gives a value from 0 to n-1.
     */
    Random random = new Random();
    /**
     * Owning MIDlet. It supplies the screen size, the font, the display used to switch to the menu
     * canvas, and the menu canvas whose intro images, page and levelMax this screen reads and
     * writes.
     */
    DeathCharge_M2 game;
    /**
     * Tick counter, advanced once per paint and only in phase 1. Its parity picks between
     * two-frame sprites, frame % 5 paces the crash speed ramp and frame % 15 paces the ammo
     * countdown.
     */
    int frame;
    /**
     * Current level, 1 to 3. It selects the image set, the lane limits, the extra obstacle speed
     * and which bonus slot computeBonus fills; loadImages loads no level-specific images for any
     * other value.
     */
    byte level;
    /**
     * Screen mode: 0 is racing, with the sub-mode in phase; 1 is the level-up screen; 2 is a
     * handoff that paint turns back into 0 at the end of the same call.
     */
    byte state;
    /**
     * Level images, filled by loadImages or the level loaders. Level 3 loads no bgBottom, side
     * images or starImage1 to 3, and none of its drawing paths use them.
     */
    Image bgTop, bgBottom, statusIcon;
    Image sideLine, playerImage, playerLeftImage, playerRightImage, frameImage;
    Image sideLeftImage, sideRightImage, starImage1, starImage2, starImage3, npcImage;
    Image effectA, effectB, effectC, shadowImage, enemyImage1, enemyShieldImage;
    /**
     * Two-frame pickup images. Index 0 of each array is loaded only in the constructor and kept by
     * unloadImages; index 1 is released there and reloaded by loadImages.
     */
    Image lifeImages[];
    Image starImages[], enemyImage2, enemyImage3, finishLine;
    Image blastFrame1, blastFrame2, blastFrame3, blastFrame4;
    Image blastFrame5, blastFrame6, fireball1, fireball2, fireball3;
    Image flash1, flash2, flash3, boostImages[];
    /**
     * phase is the racing sub-mode while state is 0: 1 is play, 99 the player explosion, 98 and
     * 100 the exit runs. moveDir is the held direction as set by the keys: 0 none, 2 up, 8 down, 4
     * left, 6 right.
     */
    int phase = 1, moveDir;
    /**
     * introTimer and introFrame drive the level-up screen. timeBonus holds the bonus of the level
     * just ended and is shown there.
     */
    int introTimer, introFrame, screenHeight, screenWidth, timeBonus;
    /**
     * paused freezes all play, because every step happens inside paint. locked blocks fire and the
     * menu key. Each of the five hit flags is set and cleared within one collision test.
     */
    boolean paused, locked, playerHit, boostHit, repairHit, shotHit, shieldHit, imagesLoaded;
    /**
     * Player sprite top-left corner. ammo counts down by one every 15 frames in phase 1 and ends
     * the run at 0; whatever is left becomes the level bonus in computeBonus.
     */
    int playerX = 52, playerY = 134, bonus1, bonus2, bonus3, ammo = 99;
    /**
     * shotActive is 1 while a shot is in flight. bgFlip alternates the two background images each
     * call. baseY is the rival's screen y before offsetY is added. scrollSpeed is the player's
     * advance per call and enemySpeed the rival's.
     */
    int bonusTime, shotActive, bgFlip, baseY = 134, scrollSpeed, enemySpeed;
    /**
     * enemyScroll and scrollY are the rival's and the player's distance; the race ends when either
     * reaches 10000. offsetY is scrollY - enemyScroll and shifts the rival on screen. blastX and
     * blastY hold where the player exploded.
     */
    int enemyScroll, scrollY, offsetY, blastX, blastY, shotX, shotY;
    /**
     * initFlag 0 makes drawEnemies pick fresh obstacle types and positions. attackState is the
     * active pickup effect: 0 none, 1 boost, 2 repair, 3 shield. spawnState 0 means a new pickup
     * is to be chosen.
     */
    int enemyY = -210, shieldTimer, initFlag, attackState, spawnState, spawnType;
    /**
     * damage rises by 10 per crash and is capped at 100. crashRamp is 1 while speed recovers after
     * a crash. blastFrame counts explosion and hit-flash frames. flashTimer counts boost frames
     * and is -100 when no boost is running.
     */
    int damage, crashRamp, spawnX, spawnY, blastFrame, flashTimer = -100;
    /**
     * Frame counters: npcAnim for the level-3 obstacle sprite swap, effectFrame for the exhaust
     * under player and rival, fireballFrame for the shot image.
     */
    int npcAnim, effectFrame, fireballFrame;
    /**
     * Per-slot point where the shot hit, used as the centre of that slot's hit flash.
     */
    int hitX[] = {-210, -260, -310, -360}, hitY[] = {-210, -260, -310, -360};
    /**
     * Per-slot obstacle x, y and status. Status 0 is live, 2 is showing a hit flash, and 1 is
     * wrecked and not drawn until the slot respawns. The four start y values are 50 apart, so the
     * slots arrive one after another.
     */
    int ex[] = {-250, -250, -250, -250}, ey[] = {-210, -260, -310, -360}, es[] = {0, 0, 0, 0};
    /**
     * etype picks the sprite group: 0-2, 3-4 or 5-6. eanim[0] to eanim[2] are one animation
     * counter per group, shared by every slot in that group.
     */
    int etype[] = {0, 0, 0, 0}, eanim[] = {0, 0, 0, 0};
    /**
     * Start values that reset copies into new working arrays, so the working arrays can change
     * during a race while these keep their start values.
     */
    int ex1[] = {-250, -250, -250, -250}, ey1[] = {-210, -260, -310, -360}, es1[] = {0, 0, 0, 0};
    int hx1[] = {-210, -260, -310, -360}, hy1[] = {-210, -260, -310, -360}, etype1[] = {0, 0, 0, 0};
    int eanim1[] = {0, 0, 0, 0};
    /**
     * Level 3 only: npcImage1 and npcImage2 are the exhaust frames for the rival and for type 3-4
     * obstacles, and enemyImageA and enemyImageB are those for type 5-6 obstacles.
     */
    Image enemyImageA, enemyImageB, npcImage1, npcImage2;

    /**
     * Creates a GameScreen object of the MIDlet
     * @param game1 the MIDlet
     */
    public GameScreen(DeathCharge_M2 game1) {
        // Passing false keeps key events flowing to keyPressed and keyReleased, which all the
        // controls depend on.
        super(false);
        try {
            // Both frames of the three pickups are loaded here, before any level images. The loads
            // share one try block, so a failure is only printed, the remaining loads in the block
            // are skipped, and those entries stay null.
            boostImages = new Image[2];
            boostImages[0] = Image.createImage("/su.png");
            boostImages[1] = Image.createImage("/su1.png");
            starImages = new Image[2];
            lifeImages = new Image[2];
            lifeImages[0] = Image.createImage("/life.png");
            starImages[0] = Image.createImage("/star.png");
            lifeImages[1] = Image.createImage("/life1.png");
            starImages[1] = Image.createImage("/star1.png");
        } catch (Exception ex1) {
            System.out.println("Error in image loading" + ex1);
        }
        game = game1;
        // The screen size is copied once. The pause overlay and repaintRegion use these copies.
        screenWidth = game.screenWidth;
        screenHeight = game.screenHeight;
    }

    /**
     * Called from showNotify every time the screen is shown. The imagesLoaded guard makes repeat
     * calls do nothing until unloadImages clears it.
     */
    public void loadImages() {
        if (!imagesLoaded) {
            // Asks the menu canvas to release its images before this screen loads its own.
            game.menuCanvas.releaseImages();
            // Each level has its own try block. A failing file stops only the rest of that level's
            // loads, and the shared images below still load.
            switch (level) {
                case 1:
                    try {
                        bgTop = Image.createImage("/bg11.png");
                        bgBottom = Image.createImage("/bg12.png");
                        npcImage = Image.createImage("/npc1.png");
                        enemyImage1 = Image.createImage("/en11.png");
                        enemyImage2 = Image.createImage("/en12.png");
                        enemyImage3 = Image.createImage("/en13.png");
                        playerImage = Image.createImage("/player1.png");
                        playerLeftImage = Image.createImage("/player1l.png");
                        playerRightImage = Image.createImage("/player1r.png");
                        sideLeftImage = Image.createImage("/side1l.png");
                        sideRightImage = Image.createImage("/side1r.png");
                        sideLine = Image.createImage("/sline1.png");
                        effectA = Image.createImage("/sm1.png");
                        effectB = Image.createImage("/sm2.png");
                        effectC = Image.createImage("/sm3.png");
                        starImage1 = Image.createImage("/st1.png");
                        starImage2 = Image.createImage("/st2.png");
                        starImage3 = Image.createImage("/st3.png");
                    } catch (Exception ex1) {
                        System.out.println("Error in image loading" + ex1);
                    }
                    break;
                case 2:
                    try {
                        bgTop = Image.createImage("/bg21.png");
                        bgBottom = Image.createImage("/bg22.png");
                        npcImage = Image.createImage("/npc2.png");
                        enemyImage1 = Image.createImage("/en21.png");
                        enemyImage2 = Image.createImage("/en22.png");
                        enemyImage3 = Image.createImage("/en23.png");
                        playerImage = Image.createImage("/player2.png");
                        playerLeftImage = Image.createImage("/player2l.png");
                        playerRightImage = Image.createImage("/player2r.png");
                        sideLeftImage = Image.createImage("/side2l.png");
                        sideRightImage = Image.createImage("/side2r.png");
                        sideLine = Image.createImage("/sline2.png");
                        effectA = Image.createImage("/wt1.png");
                        effectB = Image.createImage("/wt2.png");
                        effectC = Image.createImage("/wt3.png");
                    } catch (Exception ex1) {
                        System.out.println("Error in image loading" + ex1);
                    }
                    break;
                // Level 3 reuses npc3 as enemyImage2 and player3 as the right-turn image, and it
                // loads the shield sprite and the extra exhaust frames that only this level draws.
                case 3:
                    try {
                        bgTop = Image.createImage("/bg3.png");
                        npcImage = Image.createImage("/npc3.png");
                        enemyImage1 = Image.createImage("/en32.png");
                        enemyImage2 = Image.createImage("/npc3.png");
                        enemyImage3 = Image.createImage("/en31.png");
                        playerImage = Image.createImage("/player3.png");
                        playerLeftImage = Image.createImage("/player31.png");
                        playerRightImage = Image.createImage("/player3.png");
                        sideLine = Image.createImage("/sline2.png");
                        enemyShieldImage = Image.createImage("/en311.png");
                        effectA = Image.createImage("/en31f1.png");
                        effectB = Image.createImage("/en31f2.png");
                        effectC = Image.createImage("/en31f3.png");
                        npcImage1 = Image.createImage("/npc3f1.png");
                        npcImage2 = Image.createImage("/npc3f2.png");
                        enemyImageA = Image.createImage("/en3f1.png");
                        enemyImageB = Image.createImage("/en3f2.png");
                    } catch (Exception ex1) {
                        System.out.println("Error in image loading" + ex1);
                    }
                    break;
            }
            // Images shared by every level. Index 1 of the pickup arrays is reloaded here because
            // unloadImages drops it.
            try {
                frameImage = Image.createImage("/frame.png");
                blastFrame1 = Image.createImage("/bz1.png");
                blastFrame2 = Image.createImage("/bz2.png");
                blastFrame3 = Image.createImage("/bz3.png");
                blastFrame4 = Image.createImage("/bz4.png");
                blastFrame5 = Image.createImage("/bz5.png");
                blastFrame6 = Image.createImage("/bz6.png");
                flash1 = Image.createImage("/fx1.png");
                flash2 = Image.createImage("/fx2.png");
                flash3 = Image.createImage("/fx3.png");
                fireball1 = Image.createImage("/f1.png");
                fireball2 = Image.createImage("/f2.png");
                fireball3 = Image.createImage("/f3.png");
                boostImages[1] = Image.createImage("/su1.png");
                lifeImages[1] = Image.createImage("/life1.png");
                starImages[1] = Image.createImage("/star1.png");
                statusIcon = Image.createImage("/ps.png");
                shadowImage = Image.createImage("/shd.png");
                finishLine = Image.createImage("/fline.png");
            } catch (Exception ex1) {
                System.out.println("Error in image loading" + ex1);
            }
            // Set even after a failed load, so a missing image is not retried until unloadImages
            // runs.
            imagesLoaded = true;
        }
    }

    /**
     * Drops every image this screen loads, except index 0 of the pickup arrays, and then asks for
     * garbage collection. The guard makes it do nothing when no images are loaded, and it clears
     * the flag so the next loadImages loads again.
     */
    public void unloadImages() {
        if (imagesLoaded) {
            try {
                enemyShieldImage = npcImage1 = npcImage2 = enemyImageA = enemyImageB = bgTop = bgBottom = npcImage = enemyImage1 = enemyImage2 = enemyImage3 = null;
                playerImage = playerLeftImage = playerRightImage = sideLeftImage = sideRightImage = sideLine = null;
                effectA = effectB = effectC = starImage1 = starImage2 = starImage3 = null;
                frameImage = enemyShieldImage = blastFrame1 = blastFrame2 = blastFrame3 = blastFrame4 = blastFrame5 = blastFrame6 = null;
                flash1 = flash2 = flash3 = fireball1 = fireball2 = fireball3 = lifeImages[1] = boostImages[1] = starImages[1] = statusIcon = shadowImage = finishLine = null;
                System.gc();
                imagesLoaded = false;
            } catch (Exception ex2) {
                System.out.println("Error in image loading" + ex2);
            }
        }
    }

    // Bounding-box overlap test between an image at (sx, sy) and another at (dx, dy)
    private static boolean overlap(Image in1, Image in2, int sx, int sy, int dx, int dy) {
        // Each branch names one arrangement of the two boxes' edges on both axes, with touching
        // edges counted, and the result is true if any listed arrangement holds. For example, with
        // both images 20 by 30, a first box at (52, 134) and a second at (60, 120) first match the
        // branch at 197: 134 lies within 120..150, 164 >= 150, 52 <= 60, and 72 lies within
        // 60..80.
        int w = in1.getWidth();
        int h = in1.getHeight();
        int cw = in2.getWidth();
        int ch = in2.getHeight();
        if ((sy <= dy) && ((sy + h) >= dy) && ((sx + w) <= (dx + cw)) && ((sy + h) <= (dy + ch)) && (sx <= dx) && ((sx + w) >= dx)) {
            return true;
        } else if ((sy <= dy) && ((sy + h) >= dy) && (sx >= dx) && (sx <= (dx + cw)) && ((sx + w) <= (dx + cw)) && ((sy + h) <= (dy + ch))) {
            return true;
        } else if ((sy <= dy) && ((sy + h) >= dy) && (sx >= dx) && (sx <= (dx + cw)) && ((sx + w) >= (dx + cw)) && ((sy + h) <= (dy + ch))) {
            return true;
        } else if ((sy >= dy) && (sy <= (dy + ch)) && ((sy + h) >= (dy + ch)) && (sx <= dx) && ((sx + w) >= dx) && ((sx + w) <= (dx + cw))) {
            return true;
        } else if ((sy >= dy) && (sy <= (dy + ch)) && ((sy + h) >= (dy + ch)) && (sx >= dx) && (sx <= (dx + cw)) && ((sx + w) <= (dx + cw))) {
            return true;
        } else if ((sy >= dy) && (sy <= (dy + ch)) && ((sy + h) >= (dy + ch)) && (sx >= dx) && (sx <= (dx + cw)) && ((sx + w) >= (dx + cw))) {
            return true;
        } else if ((sy >= dy) && (sy <= (dy + ch)) && (sx >= dx) && (sx <= (dx + cw)) && ((sx + w) >= (dx + cw)) && ((sy + h) <= (dy + ch))) {
            return true;
        } else if ((sy >= dy) && (sy <= (dy + ch)) && (sx <= dx) && ((sx + w) >= dx) && ((sx + w) <= (dx + cw)) && ((sy + h) <= (dy + ch))) {
            return true;
        } else if ((sx > dx) && (sx < (dx + cw)) && ((sx + w) < (dx + cw)) && (sy >= dy) && (sy <= (dy + ch)) && ((sy + h) <= (dy + ch))) {
            return true;
        } else if ((sy <= dy) && ((sy + h) >= dy) && (sx <= dx) && ((sx + w) >= dx) && ((sx + w) >= (dx + cw)) && ((sy + h) >= (dy + ch))) {
            return true;
        } else if ((sy <= dy) && ((sy + h) >= dy) && (sx <= dx) && ((sx + w) >= dx) && ((sx + w) <= (dx + cw)) && ((sy + h) >= (dy + ch))) {
            return true;
        } else if ((sy <= dy) && ((sy + h) >= dy) && (sx <= dx) && ((sx + w) >= dx) && ((sx + w) >= (dx + cw)) && ((sy + h) <= (dy + ch))) {
            return true;
        } else if ((sy <= dy) && ((sy + h) >= dy) && (sx <= dx) && ((sx + w) >= dx) && ((sx + w) <= (dx + cw)) && ((sy + h) >= (dy + ch))) {
            return true;
        }
        // First box starting inside the second horizontally, reaching past its right edge, and
        // spanning it vertically.
        if ((sx >= dx) && (sx <= (dx + cw)) && ((sx + w) >= (dx + cw)) && (sy <= dy) && ((sy + h) >= dy) && ((sy + h) >= (dy + ch))) {
            return true;
        }
        return false;
    }

    /**
     * Same test as overlap, but the first box is moved 3 left and 14 up first, to line the shot
     * image up with its drawn position.
     */
    private static boolean overlapOffset(Image in1, Image in2, int sx, int sy, int dx, int dy) {
        // Applies the same branches as overlap after the shift below. sx and sy are parameter
        // copies, so the caller's shot position stays unchanged.
        int w = in1.getWidth();
        int h = in1.getHeight();
        int cw = in2.getWidth();
        int ch = in2.getHeight();
        sx -= 3;
        sy -= 14;
        if ((sy <= dy) && ((sy + h) >= dy) && ((sx + w) <= (dx + cw)) && ((sy + h) <= (dy + ch)) && (sx <= dx) && ((sx + w) >= dx)) {
            return true;
        } else if ((sy <= dy) && ((sy + h) >= dy) && (sx >= dx) && (sx <= (dx + cw)) && ((sx + w) <= (dx + cw)) && ((sy + h) <= (dy + ch))) {
            return true;
        } else if ((sy <= dy) && ((sy + h) >= dy) && (sx >= dx) && (sx <= (dx + cw)) && ((sx + w) >= (dx + cw)) && ((sy + h) <= (dy + ch))) {
            return true;
        } else if ((sy >= dy) && (sy <= (dy + ch)) && ((sy + h) >= (dy + ch)) && (sx <= dx) && ((sx + w) >= dx) && ((sx + w) <= (dx + cw))) {
            return true;
        } else if ((sy >= dy) && (sy <= (dy + ch)) && ((sy + h) >= (dy + ch)) && (sx >= dx) && (sx <= (dx + cw)) && ((sx + w) <= (dx + cw))) {
            return true;
        } else if ((sy >= dy) && (sy <= (dy + ch)) && ((sy + h) >= (dy + ch)) && (sx >= dx) && (sx <= (dx + cw)) && ((sx + w) >= (dx + cw))) {
            return true;
        } else if ((sy >= dy) && (sy <= (dy + ch)) && (sx >= dx) && (sx <= (dx + cw)) && ((sx + w) >= (dx + cw)) && ((sy + h) <= (dy + ch))) {
            return true;
        } else if ((sy >= dy) && (sy <= (dy + ch)) && (sx <= dx) && ((sx + w) >= dx) && ((sx + w) <= (dx + cw)) && ((sy + h) <= (dy + ch))) {
            return true;
        } else if ((sx > dx) && (sx < (dx + cw)) && ((sx + w) < (dx + cw)) && (sy >= dy) && (sy <= (dy + ch)) && ((sy + h) <= (dy + ch))) {
            return true;
        } else if ((sy <= dy) && ((sy + h) >= dy) && (sx <= dx) && ((sx + w) >= dx) && ((sx + w) >= (dx + cw)) && ((sy + h) >= (dy + ch))) {
            return true;
        } else if ((sy <= dy) && ((sy + h) >= dy) && (sx <= dx) && ((sx + w) >= dx) && ((sx + w) <= (dx + cw)) && ((sy + h) >= (dy + ch))) {
            return true;
        } else if ((sy <= dy) && ((sy + h) >= dy) && (sx <= dx) && ((sx + w) >= dx) && ((sx + w) >= (dx + cw)) && ((sy + h) <= (dy + ch))) {
            return true;
        } else if ((sy <= dy) && ((sy + h) >= dy) && (sx <= dx) && ((sx + w) >= dx) && ((sx + w) <= (dx + cw)) && ((sy + h) >= (dy + ch))) {
            return true;
        }
        if ((sx >= dx) && (sx <= (dx + cw)) && ((sx + w) >= (dx + cw)) && (sy <= dy) && ((sy + h) >= dy) && ((sy + h) >= (dy + ch))) {
            return true;
        }
        return false;
    }

    /**
     * Platform callback run when the canvas becomes visible. It reloads this screen's images,
     * which loadImages skips if they are already loaded.
     */
    public void showNotify() {
        loadImages();
    }

    /**
     * Each call is one game tick: it draws the frame, moves the player, obstacles, shot, pickup
     * and rival, counts the timers and switches modes, so game speed follows the repaint rate. In
     * phase 1, drawing order decides what covers what: background, road edges, finish line,
     * exhausts, rival, obstacles, player, then the HUD frame on top.
     */
    public void paint(Graphics g) {
        // While paused, only a white band with PAUSED is drawn. The method then returns before any
        // counter or position moves, so play resumes exactly where it stopped.
        if (paused) {
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            g.setColor(255, 255, 255);
            g.fillRect(0, screenHeight / 2 - 10, screenWidth, 20);
            g.setColor(0, 0, 0);
            g.drawString("PAUSED", screenWidth / 2, screenHeight / 2 - 5, Graphics.HCENTER | Graphics.TOP);
            return;
        }
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, 250, 250);
        // frame advances only in phase 1, so sprite flicker and the ammo countdown stop in the
        // explosion and exit phases.
        if (phase == 1) {
            frame++;
        }
        if (state == 0) {
            switch (phase) {
                case 1:
                    // Level 3 tiles bgTop every 208 pixels and draws only tiles whose top lies
                    // between -258 and 208. At scrollY 300, tile 1 lands at y 92 and tile 2 at
                    // -116, and the rest are skipped. Fifty tiles span 10400 pixels, which is past
                    // the 10000 finish.
                    if (level == 3) {
                        for (int i = 0; i < 50; i++) {
                            if ((-208 * i + scrollY <= 208) && (-208 * i + scrollY >= -258)) {
                                g.drawImage(bgTop, 19, -208 * i + scrollY, Graphics.LEFT | Graphics.TOP);
                            }
                        }
                    }
                    else {
                        // Levels 1 and 2 keep the background fixed and swap between the two images
                        // on every call, which gives a two-frame animation.
                        switch (bgFlip) {
                            case 0:
                                g.drawImage(bgTop, 19, 0, Graphics.LEFT | Graphics.TOP);
                                bgFlip = 1;
                                break;
                            case 1:
                                g.drawImage(bgBottom, 19, 0, Graphics.LEFT | Graphics.TOP);
                                bgFlip = 0;
                                break;
                        }
                    }
                    drawTerrain(g);
                    // The finish line's y is scrollY - 9866. It reaches y 134, the player's row,
                    // when scrollY is 10000, the distance that ends the race further down.
                    g.drawImage(finishLine, 43, -10000 + scrollY + 134, Graphics.LEFT | Graphics.TOP);
                    // After a collision, crashRamp is 1 and the speed ramps from 0 by 2 every 5
                    // frames. It takes 25 frames to reach 10, which clears the flag. The test for
                    // exactly 10 needs the ramp to start at an even value.
                    if (crashRamp == 0) {
                        // flashTimer >= 0 means a boost pickup is active: speed 20 for 51 frames,
                        // after which it parks at -100, meaning inactive, and the boost's
                        // attackState 1 ends so that pickups can be taken again.
                        if (flashTimer >= 0 && flashTimer <= 50) {
                            flashTimer++;
                            scrollSpeed = 20;
                        }
                        else {
                            scrollSpeed = 10;
                            flashTimer = -100;
                            if (attackState == 1) {
                                attackState = 0;
                            }
                        }
                    }
                    else {
                        if (frame % 5 == 0) {
                            scrollSpeed += 2;
                        }
                        if (scrollSpeed == 10) {
                            crashRamp = 0;
                        }
                    }
                    // Up adds 15 and down adds 5 to scrollY in place of scrollSpeed, except under
                    // a shield or during the crash ramp. Left and right move the player 8 pixels
                    // within the clamps and keep the normal advance.
                    switch (moveDir) {
                        case 0:
                            scrollY += scrollSpeed;
                            break;
                        case 2:
                            if (attackState == 3 || crashRamp == 1) {
                                scrollY += scrollSpeed;
                            }
                            else {
                                scrollY += 15;
                            }
                            break;
                        case 4:
                            // Lane limits by level, starting from x 52: levels 1 and 2 allow one
                            // step left to 44 and steps right up to 108; level 3 allows left down
                            // to 28 and right up to 92.
                            if (level == 3) {
                                if (playerX >= 34) {
                                    playerX -= 8;
                                }
                            }
                            else {
                                if (playerX >= 49) {
                                    playerX -= 8;
                                }
                            }
                            scrollY += scrollSpeed;
                            break;
                        case 6:
                            if (level == 3) {
                                if (playerX <= 86) {
                                    playerX += 8;
                                }
                            }
                            else {
                                if (playerX <= 100) {
                                    playerX += 8;
                                }
                            }
                            scrollY += scrollSpeed;
                            break;
                        case 8:
                            if (attackState == 3 || crashRamp == 1) {
                                scrollY += scrollSpeed;
                            }
                            else {
                                scrollY += 5;
                            }
                            break;
                    }
                    // One effectFrame counter animates the exhaust under both the player and the
                    // rival. Level 1 counts 1 to 6 and then 0, drawing A on 0-1, B on 2-3, C on
                    // 4-5 and nothing on 6, a seven-call cycle. Level 2 wraps after 5, a six-call
                    // cycle. Level 3 wraps after 4 and draws only the rival's npcImage1 or
                    // npcImage2.
                    switch (level) {
                        case 1:
                            if (effectFrame > 5) {
                                effectFrame = 0;

                            }
                            else {
                                effectFrame++;
                            }
                            if (effectFrame >= 0 && effectFrame <= 1) {
                                g.drawImage(effectA, playerX + 5, playerY + 30, Graphics.LEFT | Graphics.TOP);
                                g.drawImage(effectA, 133, baseY + 26 + offsetY, Graphics.LEFT | Graphics.TOP);
                            }
                            else {
                                if (effectFrame > 1 && effectFrame <= 3) {
                                    g.drawImage(effectB, playerX + 5, playerY + 30, Graphics.LEFT | Graphics.TOP);
                                    g.drawImage(effectB, 133, baseY + 26 + offsetY, Graphics.LEFT | Graphics.TOP);
                                }
                                else {
                                    if (effectFrame > 3 && effectFrame <= 5) {
                                        g.drawImage(effectC, playerX + 5, playerY + 30, Graphics.LEFT | Graphics.TOP);
                                        g.drawImage(effectC, 133, baseY + 26 + offsetY, Graphics.LEFT | Graphics.TOP);
                                    }
                                }
                            }
                            break;
                        case 2:
                            if (effectFrame > 4) {
                                effectFrame = 0;

                            }
                            else {
                                effectFrame++;
                            }
                            if (effectFrame >= 0 && effectFrame <= 1) {
                                g.drawImage(effectA, playerX - 16, playerY, Graphics.LEFT | Graphics.TOP);
                                g.drawImage(effectA, 118, baseY + offsetY, Graphics.LEFT | Graphics.TOP);
                            }
                            else {
                                if (effectFrame > 1 && effectFrame <= 3) {
                                    g.drawImage(effectB, playerX - 16, playerY, Graphics.LEFT | Graphics.TOP);
                                    g.drawImage(effectB, 118, baseY + offsetY, Graphics.LEFT | Graphics.TOP);
                                }
                                else {
                                    if (effectFrame > 3 && effectFrame <= 5) {
                                        g.drawImage(effectC, playerX - 16, playerY, Graphics.LEFT | Graphics.TOP);
                                        g.drawImage(effectC, 118, baseY + offsetY, Graphics.LEFT | Graphics.TOP);
                                    }
                                }
                            }
                            break;
                        case 3:
                            if (effectFrame > 3) {
                                effectFrame = 0;

                            }
                            else {
                                effectFrame++;
                            }
                            if (effectFrame >= 0 && effectFrame <= 1) {
                                g.drawImage(npcImage1, 137, baseY + offsetY + 27, Graphics.LEFT | Graphics.TOP);
                            }
                            else {
                                if (effectFrame > 1 && effectFrame <= 4) {
                                    g.drawImage(npcImage2, 137, baseY + offsetY + 27, Graphics.LEFT | Graphics.TOP);
                                }
                            }
                            break;
                    }

                    // The rival is drawn at baseY + offsetY, using the offsetY that updateOpponent
                    // computed on the previous call. A rival ahead of the player (larger
                    // enemyScroll) gives a negative offsetY and is drawn higher; a rival behind is
                    // drawn lower.
                    g.drawImage(npcImage, 133, baseY + offsetY, Graphics.LEFT | Graphics.TOP);
                    // Besides the obstacles, this moves the shot and the pickup, and a crash or
                    // pickup here can change damage, scrollSpeed, crashRamp, attackState and
                    // flashTimer before the player is drawn.
                    drawEnemies(g);

                    // Shield (attackState 3): shadowImage flashes over the player on even frames,
                    // and shieldTimer ends the shield after 50 calls.
                    if (attackState == 3) {

                        shieldTimer++;
                        // Level 3 alternates playerImage and playerLeftImage on every frame
                        // whatever the direction, while levels 1 and 2 choose the sprite from
                        // moveDir.
                        if (level == 3) {
                            if (frame % 2 == 0) {
                                g.drawImage(playerImage, playerX, playerY, Graphics.LEFT | Graphics.TOP);
                            }
                            else {
                                g.drawImage(playerLeftImage, playerX, playerY, Graphics.LEFT | Graphics.TOP);
                            }
                            if (frame % 2 == 0) {
                                g.drawImage(shadowImage, playerX - 7, playerY - 10, Graphics.LEFT | Graphics.TOP);
                            }
                        }
                        else {
                            switch (moveDir) {
                                case 0:
                                case 2:
                                case 8:
                                    g.drawImage(playerImage, playerX, playerY, Graphics.LEFT | Graphics.TOP);
                                    if (frame % 2 == 0) {
                                        g.drawImage(shadowImage, playerX - 15, playerY - 10, Graphics.LEFT | Graphics.TOP);
                                    }
                                    break;
                                case 4:
                                    g.drawImage(playerLeftImage, playerX, playerY, Graphics.LEFT | Graphics.TOP);
                                    if (frame % 2 == 0) {
                                        g.drawImage(shadowImage, playerX - 15, playerY - 10, Graphics.LEFT | Graphics.TOP);
                                    }
                                    break;
                                case 6:
                                    if (frame % 2 == 0) {
                                        g.drawImage(shadowImage, playerX - 15, playerY - 10, Graphics.LEFT | Graphics.TOP);
                                    }
                                    g.drawImage(playerRightImage, playerX, playerY, Graphics.LEFT | Graphics.TOP);
                                    break;
                            }
                        }
                        if (shieldTimer >= 50) {
                            shieldTimer = 0;
                            attackState = 0;
                        }
                    }
                    else {
                        if (level == 3) {
                            if (frame % 2 == 0) {
                                g.drawImage(playerImage, playerX, playerY, Graphics.LEFT | Graphics.TOP);
                            }
                            else {
                                g.drawImage(playerLeftImage, playerX, playerY, Graphics.LEFT | Graphics.TOP);
                            }
                        }
                        else {
                            switch (moveDir) {
                                case 0:
                                case 2:
                                case 8:
                                    g.drawImage(playerImage, playerX, playerY, Graphics.LEFT | Graphics.TOP);
                                    break;
                                case 4:
                                    g.drawImage(playerLeftImage, playerX, playerY, Graphics.LEFT | Graphics.TOP);
                                    break;
                                case 6:
                                    g.drawImage(playerRightImage, playerX, playerY, Graphics.LEFT | Graphics.TOP);
                                    break;
                            }
                        }

                    }

                    // Recomputes offsetY and the rival's speed for the next call; the rival drawn
                    // above used the previous values.
                    updateOpponent(g);

                    g.setColor(255, 0, 0);

                    g.drawImage(frameImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                    g.drawImage(statusIcon, 3, 21, Graphics.LEFT | Graphics.TOP);
                    // One unit every 15 frames, so 99 units last 1485 frames of phase 1.
                    if (frame % 15 == 0) {
                        ammo--;
                    }
                    GameView.drawOutlinedText(g, "" + ammo, 162, 187, 0, 0, 0, 255, 255, 0);
                    g.setColor(255, 0, 0);
                    // Progress marker at y = 151 - 13 * scrollY / 1000. It moves from 151 at the
                    // start to 21 at 10000; at scrollY 5000 it sits at 151 - 65 = 86. The multiply
                    // happens before the integer divide.
                    g.fillRect(5, 151 - 13 * scrollY / 1000, 6, 6);
                    g.setColor(128, 128, 255);
                    // The blue rival marker shares the player's y. It is nudged 2 pixels down when
                    // the rival is below the screen and 2 up when it is above, rather than showing
                    // the rival's own distance.
                    if ((baseY + offsetY >= 0) && (baseY + offsetY < 208)) {
                        g.fillRect(13, 151 - 13 * scrollY / 1000, 6, 6);
                    }
                    else if (baseY + offsetY >= 208) {
                        g.fillRect(13, 151 - 13 * scrollY / 1000 + 2, 6, 6);
                    }
                    else if (baseY + offsetY < 0) {
                        g.fillRect(13, 151 - 13 * scrollY / 1000 - 2, 6, 6);
                    }

                    g.setFont(game.font);
                    g.setColor(255, 0, 0);
                    g.drawString("DAMAGE:", 32, 187, Graphics.LEFT | Graphics.TOP);
                    g.setColor(255, 255, 255);
                    g.fillRect(80, 192, 50, 8);
                    g.setColor(255, 0, 0);
                    // The bar is 50 pixels wide for 100 damage, so each 10-point crash adds 5
                    // pixels.
                    g.fillRect(80, 192, damage / 2, 8);
                    g.setColor(0, 0, 0);
                    g.drawRect(80, 192, 50, 8);

                    // Ten collisions end the run with an explosion. Two in one frame can take
                    // damage past 100, so it is held at 100 for the bar and the bonus.
                    if (damage >= 100) {
                        damage = 100;
                        blastX = playerX;
                        blastY = playerY;
                        playerX = -500;
                        playerY = -500;
                        phase = 99;
                    }
                    // With ammo at 0, computeBonus gives this level a bonus of 1. The run then
                    // leaves through MIDlet state 18 on the menu canvas.
                    if (ammo <= 0) {
                        computeBonus();
                        DeathCharge_M2.state = 18;
                        game.display.setCurrent(game.menuCanvas);
                    }
                    // Whichever of player and rival first reaches 10000 sends the race to phase
                    // 100, where the two distances are compared to decide the winner.
                    if (scrollY >= 10000 || enemyScroll >= 10000) {
                        phase = 100;
                    }
                    break;
                // Explosion phase: the scene keeps drawing and obstacles keep falling at the
                // current scrollSpeed, but frame, ammo and the player, parked at -500, stay still.
                // blastFrame counts from 1 to 21; six images cover frames 1-18 and nothing shows
                // on 19-21. The next call sees 21 > 20 and ends the run with the bonus computed.
                case 99:
                    if (level == 3) {
                        for (int i = 0; i < 50; i++) {
                            if ((-208 * i + scrollY <= 208) && (-208 * i + scrollY >= -258)) {
                                g.drawImage(bgTop, 19, -208 * i + scrollY, Graphics.LEFT | Graphics.TOP);
                            }
                        }
                    }
                    else {
                        switch (bgFlip) {
                            case 0:
                                g.drawImage(bgTop, 19, 0, Graphics.LEFT | Graphics.TOP);
                                bgFlip = 1;
                                break;
                            case 1:
                                g.drawImage(bgBottom, 19, 0, Graphics.LEFT | Graphics.TOP);
                                bgFlip = 0;
                                break;
                        }
                    }
                    g.drawImage(finishLine, 43, -10000 + scrollY + 134, Graphics.LEFT | Graphics.TOP);
                    drawEnemies(g);
                    updateOpponent(g);
                    drawTerrain(g);
                    // blastFrame is also the hit-flash counter in drawEnemies, which this phase
                    // calls above. A flash still running on an obstacle therefore advances it as
                    // well.
                    if (blastFrame > 20) {
                        blastFrame = 0;
                        computeBonus();
                        DeathCharge_M2.state = 18;
                        game.display.setCurrent(game.menuCanvas);
                    }
                    else {
                        blastFrame++;
                    }
                    if (blastFrame > 0 && blastFrame <= 3) {
                        // Anchor 3 combines HCENTER and VCENTER, so each blast image is centred on
                        // the point where the player was.
                        g.drawImage(blastFrame1, blastX, blastY, 3);
                    }
                    else if (blastFrame > 3 && blastFrame <= 5) {
                        g.drawImage(blastFrame2, blastX, blastY, 3);
                    }
                    else if (blastFrame > 5 && blastFrame <= 8) {
                        g.drawImage(blastFrame3, blastX, blastY, 3);
                    }
                    else if (blastFrame > 8 && blastFrame <= 11) {
                        g.drawImage(blastFrame4, blastX, blastY, 3);
                    }
                    else if (blastFrame > 11 && blastFrame <= 15) {
                        g.drawImage(blastFrame5, blastX, blastY, 3);
                    }
                    else if (blastFrame > 15 && blastFrame <= 18) {
                        g.drawImage(blastFrame6, blastX, blastY, 3);
                    }
                    g.drawImage(frameImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                    GameView.drawOutlinedText(g, "" + ammo, 162, 187, 0, 0, 0, 255, 255, 0);
                    g.drawImage(statusIcon, 3, 21, Graphics.LEFT | Graphics.TOP);
                    g.setColor(255, 0, 0);
                    g.fillRect(5, 151, 6 - 0 * scrollY, 6);
                    g.setColor(128, 128, 255);
                    g.fillRect(13, 151, 6 - 0 * enemyScroll, 6);
                    g.setFont(game.font);
                    g.setColor(255, 0, 0);
                    g.drawString("DAMAGE:", 32, 187, Graphics.LEFT | Graphics.TOP);
                    g.setColor(255, 255, 255);
                    g.fillRect(80, 192, 50, 8);
                    g.setColor(255, 0, 0);
                    g.fillRect(80, 192, damage / 2, 8);
                    g.setColor(0, 0, 0);
                    g.drawRect(80, 192, 50, 8);
                    break;
                // Phase 98 moves the rival up 20 pixels per call until baseY + offsetY falls below
                // -50. It then shows the menu with MIDlet state 18, and computes no bonus.
                case 98:
                    if (level == 3) {
                        for (int i = 0; i < 50; i++) {
                            if ((-208 * i + scrollY <= 208) && (-208 * i + scrollY >= -258)) {
                                g.drawImage(bgTop, 19, -208 * i + scrollY, Graphics.LEFT | Graphics.TOP);
                            }
                        }
                    }
                    else {
                        switch (bgFlip) {
                            case 0:
                                g.drawImage(bgTop, 19, 0, Graphics.LEFT | Graphics.TOP);
                                bgFlip = 1;
                                break;
                            case 1:
                                g.drawImage(bgBottom, 19, 0, Graphics.LEFT | Graphics.TOP);
                                bgFlip = 0;
                                break;
                        }
                    }
                    g.drawImage(finishLine, 43, -10000 + scrollY + 134, Graphics.LEFT | Graphics.TOP);
                    drawTerrain(g);
                    if (baseY + offsetY >= -50) {
                        baseY -= 20;
                    }
                    else {
                        DeathCharge_M2.state = 18;
                        game.display.setCurrent(game.menuCanvas);
                    }
                    g.setColor(255, 0, 0);
                    g.drawImage(playerImage, playerX, playerY, Graphics.LEFT | Graphics.TOP);
                    g.drawImage(npcImage, 133, baseY + offsetY, Graphics.LEFT | Graphics.TOP);
                    g.drawImage(frameImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                    GameView.drawOutlinedText(g, "" + ammo, 162, 187, 0, 0, 0, 255, 255, 0);
                    g.drawImage(statusIcon, 3, 21, Graphics.LEFT | Graphics.TOP);
                    g.setFont(game.font);
                    g.setColor(255, 0, 0);
                    g.drawString("DAMAGE:", 32, 187, Graphics.LEFT | Graphics.TOP);
                    g.setColor(255, 255, 255);
                    g.fillRect(100, 192, 50, 8);
                    g.setColor(255, 0, 0);
                    g.fillRect(80, 192, damage / 2, 8);
                    g.setColor(0, 0, 0);
                    g.drawRect(80, 192, 50, 8);
                    g.setColor(255, 0, 0);
                    g.fillRect(5, 151, 6 - 0 * scrollY, 6);
                    g.setColor(80, 128, 255);
                    g.fillRect(13, 151, 6 - 0 * enemyScroll, 6);
                    break;
                // Finish: if enemyScroll > scrollY, the rival is ahead, drives off upward, and the
                // run ends through computeBonus and MIDlet state 18. A tie or a player lead
                // instead drives the player off the top and opens the level-up screen with state
                // 1.
                case 100:
                    if (level == 3) {
                        for (int i = 0; i < 50; i++) {
                            if ((-208 * i + scrollY <= 208) && (-208 * i + scrollY >= -258)) {
                                g.drawImage(bgTop, 19, -208 * i + scrollY, Graphics.LEFT | Graphics.TOP);
                            }
                        }
                    }
                    else {
                        switch (bgFlip) {
                            case 0:
                                g.drawImage(bgTop, 19, 0, Graphics.LEFT | Graphics.TOP);
                                bgFlip = 1;
                                break;
                            case 1:
                                g.drawImage(bgBottom, 19, 0, Graphics.LEFT | Graphics.TOP);
                                bgFlip = 0;
                                break;
                        }
                    }
                    g.drawImage(finishLine, 43, -10000 + scrollY + 134, Graphics.LEFT | Graphics.TOP);
                    drawTerrain(g);
                    if (enemyScroll > scrollY) {
                        if (baseY + offsetY >= -50) {
                            baseY -= 20;
                        }
                        else {
                            computeBonus();
                            DeathCharge_M2.state = 18;
                            game.display.setCurrent(game.menuCanvas);
                        }
                        g.setColor(255, 0, 0);
                    }
                    else {
                        g.setColor(255, 0, 0);
                        // From playerY 134, ten steps of 20 reach -66. The next call finds it
                        // below -50, computes the bonus and sets state 1.
                        if (playerY >= -50) {
                            playerY -= 20;
                        }
                        else {
                            computeBonus();
                            state = 1;
                        }
                    }
                    g.drawImage(playerImage, playerX, playerY, Graphics.LEFT | Graphics.TOP);
                    g.drawImage(npcImage, 133, baseY + offsetY, Graphics.LEFT | Graphics.TOP);
                    g.setColor(255, 0, 0);
                    g.drawImage(frameImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                    g.drawImage(statusIcon, 3, 21, Graphics.LEFT | Graphics.TOP);
                    GameView.drawOutlinedText(g, "" + ammo, 162, 187, 0, 0, 0, 255, 255, 0);
                    g.setFont(game.font);
                    g.setColor(255, 0, 0);
                    g.drawString("DAMAGE:", 32, 187, Graphics.LEFT | Graphics.TOP);
                    g.setColor(255, 255, 255);
                    g.fillRect(80, 192, 50, 8);
                    g.setColor(255, 0, 0);
                    g.fillRect(80, 192, damage / 2, 8);
                    g.setColor(0, 0, 0);
                    g.drawRect(80, 192, 50, 8);
                    g.setColor(255, 0, 0);
                    g.fillRect(5, 151, 6 - 0 * scrollY, 6);
                    g.setColor(128, 128, 255);
                    g.fillRect(13, 151, 6 - 0 * enemyScroll, 6);
                    break;

            }
        }
        else if (state == 1) {
            // Level-up screen after levels 1 and 2. The intro images are loaded into the menu
            // canvas slots if empty and shown alternating while introTimer is 1 to 4. At 5 they
            // are released, the next level's images load, level goes up and state 2 hands back to
            // racing.
            if (level == 1 || level == 2) {
                introFrame++;
                introTimer++;
                if (introFrame > 1) {
                    introFrame = 0;
                }
                // The background images are dropped and collected before the two intro images
                // load.
                if (game.menuCanvas.introImages[0] == null) {
                    bgTop = null;
                    bgBottom = null;
                    System.gc();
                    try {
                        game.menuCanvas.introImages[0] = Image.createImage("/intro1.png");
                        game.menuCanvas.introImages[1] = Image.createImage("/intro2.png");
                    } catch (Exception ex1) {
                        System.out.println("Error in image loading" + ex1);
                    }
                }
                if (introTimer < 5) {
                    g.drawImage(game.menuCanvas.introImages[introFrame], game.screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
                }

                g.drawImage(frameImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                g.drawImage(statusIcon, 3, 21, Graphics.LEFT | Graphics.TOP);

                GameView.drawOutlinedText(g, "LEVEL UP", game.screenWidth / 2 + 10, game.screenHeight / 2 - 30, 0, 0, 0, 255, 255, 255);
                GameView.drawOutlinedText(g, "TIME BONUS: " + timeBonus, game.screenWidth / 2 + 10, game.screenHeight / 2 - 10, 0, 0, 0, 255, 255, 255);
                switch (level) {
                    case 1:
                        if (introTimer == 5) {
                            game.menuCanvas.introImages[0] = null;
                            game.menuCanvas.introImages[1] = null;
                            System.gc();
                            // loadLevel2Images calls reset, which sets state to 0; the state = 2
                            // set after it overrides that.
                            loadLevel2Images();
                            level = 2;
                            state = 2;
                            introTimer = 0;
                            introFrame = 0;
                        }
                        break;
                    case 2:
                        if (introTimer == 5) {
                            game.menuCanvas.introImages[0] = null;
                            game.menuCanvas.introImages[1] = null;
                            System.gc();
                            loadLevel3Images();
                            level = 3;
                            state = 2;
                            introTimer = 0;
                            introFrame = 0;
                        }
                        break;
                }
                GameView.drawOutlinedText(g, "Loading next terrain...", game.screenWidth / 2 + 10, game.screenHeight - 22, 255, 255, 255, 255, 0, 0);
            }
            else {
                // After level 3 there is no next level. The intro slots are cleared and the MIDlet
                // goes to state 17 on the menu canvas.
                game.menuCanvas.introImages[0] = null;
                game.menuCanvas.introImages[1] = null;
                System.gc();
                DeathCharge_M2.state = 17;
                game.display.setCurrent(game.menuCanvas);
            }
        }
        // State 2 never lasts past the call that set it: here it becomes 0 and the menu canvas
        // page goes back to 0.
        if (state == 2) {
            state = 0;
            game.menuCanvas.page = 0;
        }
    }

    /**
     * Only records intent (a direction, a new shot, a menu exit or a pause toggle); paint applies
     * it on its next call.
     */
    public void keyPressed(int keyCode) {
        switch (getGameAction(keyCode)) {
            case UP:
            case KEY_NUM2:
                if (!paused && phase > 0) {
                    // Up and down cannot take effect while a boost is running (flashTimer >= 0) or
                    // during the crash ramp.
                    if (flashTimer < 0 && crashRamp == 0) {
                        moveDir = 2;
                    }
                }
                return;
            case DOWN:
            case KEY_NUM8:
                if (!paused && phase > 0) {
                    if (flashTimer < 0 && crashRamp == 0) {
                        moveDir = 8;
                    }
                }
                return;
            case LEFT:
            case KEY_NUM4:
                if (!paused && phase > 0) {
                    moveDir = 4;
                }
                return;
            case RIGHT:
            case KEY_NUM6:
                if (!paused && phase > 0) {
                    moveDir = 6;
                }
                return;
            case FIRE:
            case KEY_NUM5:
                if (!paused && !locked) {
                    if (state == 0 && !locked) {
                        if (phase > 0) {
                            // Only one shot flies at a time, so a second press does nothing until
                            // the shot hits or leaves the top. The shot starts 10 pixels right of
                            // the player's x, 15 in level 3, and 2 above its top edge.
                            if (shotActive == 0) {
                                if (level == 3) {
                                    shotX = playerX + 15;
                                }
                                else {
                                    shotX = playerX + 10;
                                }
                                shotY = playerY - 2;
                                shotActive = 1;
                            }
                        }
                    }
                    // Every accepted fire press also records the highest finished level. For
                    // example, in level 3 with levelMax 1, levelMax becomes 2 and progress is
                    // saved; when the value would not rise, nothing is saved.
                    if (level - 1 > game.menuCanvas.levelMax) {
                        game.menuCanvas.levelMax = level - 1;
                        game.saveProgress();
                    }
                }
                break;
            default:
                // These key codes and the star key leave for the menu with MIDlet state 15, unless
                // play is paused or locked.
                if (keyCode == -21 || keyCode == KEY_STAR || keyCode == 21) {
                    if (!paused && !locked) {
                        DeathCharge_M2.state = 15;
                        game.display.setCurrent(game.menuCanvas);
                    }
                }
                // The pause toggle works even while locked, and the repaint request makes the
                // overlay appear or the game resume drawing.
                if (keyCode == -22 || keyCode == KEY_POUND || keyCode == 22) {
                    paused = !paused;
                    repaint();
                }
                break;
        }
    }

    /**
     * Releasing up or down clears moveDir only while no boost is running. Releasing left or right
     * always clears it, even if another direction key is still held.
     */
    public void keyReleased(int keyCode) {
        switch (getGameAction(keyCode)) {
            case UP:
            case DOWN:
            case KEY_NUM2:
            case KEY_NUM8:
                if (!paused && phase > 0) {
                    if (flashTimer < 0) {
                        moveDir = 0;
                    }
                }
                return;
            case LEFT:
            case KEY_NUM4:
            case RIGHT:
            case KEY_NUM6:
                if (!paused && phase > 0) {
                    moveDir = 0;
                }
                return;
        }
    }

    /**
     * Draws the road edges repeated every 206 pixels above the start and shifted down by scrollY:
     * 50 repeats, 10300 pixels, in levels 1 and 2, and 63 in level 3. All repeats are drawn on
     * each call, including those far off screen. Level 1 adds star decorations on the right at
     * offsets 0, 60, 120 and 165; level 2 stacks three side pieces per repeat at 0, 70 and 140.
     */
    private void drawTerrain(Graphics g) {
        switch (level) {
            case 1:
                for (int i = 0; i < 50; i++) {
                    g.drawImage(sideLeftImage, 28, -206 * i + scrollY, Graphics.LEFT | Graphics.TOP);
                    g.drawImage(sideRightImage, 153, -206 * i + scrollY, Graphics.LEFT | Graphics.TOP);
                    g.drawImage(sideLine, 124, -206 * i + scrollY, Graphics.LEFT | Graphics.TOP);

                    g.drawImage(starImage2, 153, -206 * i + scrollY, Graphics.LEFT | Graphics.TOP);
                    g.drawImage(starImage3, 153, -206 * i + scrollY + 60, Graphics.LEFT | Graphics.TOP);
                    g.drawImage(starImage1, 153, -206 * i + scrollY + 120, Graphics.LEFT | Graphics.TOP);
                    g.drawImage(starImage1, 153, -206 * i + scrollY + 165, Graphics.LEFT | Graphics.TOP);
                }
                break;
            case 2:
                for (int i = 0; i < 50; i++) {
                    g.drawImage(sideLeftImage, 28, -206 * i + scrollY + 140, Graphics.LEFT | Graphics.TOP);
                    g.drawImage(sideRightImage, 153, -206 * i + scrollY + 140, Graphics.LEFT | Graphics.TOP);
                    g.drawImage(sideLeftImage, 28, -206 * i + scrollY + 70, Graphics.LEFT | Graphics.TOP);
                    g.drawImage(sideRightImage, 153, -206 * i + scrollY + 70, Graphics.LEFT | Graphics.TOP);
                    g.drawImage(sideLeftImage, 28, -206 * i + scrollY + 0, Graphics.LEFT | Graphics.TOP);
                    g.drawImage(sideRightImage, 153, -206 * i + scrollY + 0, Graphics.LEFT | Graphics.TOP);
                    g.drawImage(sideLine, 124, -206 * i + scrollY, Graphics.LEFT | Graphics.TOP);
                }
                break;
            case 3:
                for (int i = 0; i < 63; i++) {
                    g.drawImage(sideLine, 124, -206 * i + scrollY, Graphics.LEFT | Graphics.TOP);
                }
                break;
        }
    }

    /**
     * Swaps the level-1 images for level 2. The level images are nulled and garbage collection is
     * requested before loading, so the old set can be collected before the new one loads; the race
     * is then reset. starImage1 to 3 stay null, and level 2 never draws them.
     */
    private void loadLevel2Images() {
        bgTop = null;
        bgBottom = null;
        npcImage = null;
        enemyImage1 = null;
        enemyImage2 = null;
        enemyImage3 = null;
        playerImage = null;
        playerLeftImage = null;
        playerRightImage = null;
        sideLeftImage = null;
        sideRightImage = null;
        sideLine = null;
        effectA = null;
        effectB = null;
        effectC = null;
        starImage1 = null;
        starImage2 = null;
        starImage3 = null;

        System.gc();
        try {
            bgTop = Image.createImage("/bg21.png");
            bgBottom = Image.createImage("/bg22.png");
            npcImage = Image.createImage("/npc2.png");
            enemyImage1 = Image.createImage("/en21.png");
            enemyImage2 = Image.createImage("/en22.png");
            enemyImage3 = Image.createImage("/en23.png");
            playerImage = Image.createImage("/player2.png");
            playerLeftImage = Image.createImage("/player2l.png");
            playerRightImage = Image.createImage("/player2r.png");
            sideLeftImage = Image.createImage("/side2l.png");
            sideRightImage = Image.createImage("/side2r.png");
            sideLine = Image.createImage("/sline2.png");
            effectA = Image.createImage("/wt1.png");
            effectB = Image.createImage("/wt2.png");
            effectC = Image.createImage("/wt3.png");
        } catch (Exception ex1) {
            System.out.println("Error in image loading" + ex1);
        }
        // reset keeps level and the bonus fields, so the bonuses earned so far carry into the new
        // level.
        reset();
        ammo = 99;
    }

    /**
     * Same swap as loadLevel2Images for level 3. It also loads the level-3-only images: the
     * alternate obstacle sprite enemyShieldImage and the exhaust frames in npcImage1, npcImage2,
     * enemyImageA and enemyImageB.
     */
    private void loadLevel3Images() {
        bgTop = null;
        bgBottom = null;
        npcImage = null;
        enemyImage1 = null;
        enemyImage2 = null;
        enemyImage3 = null;
        playerImage = null;
        playerLeftImage = null;
        playerRightImage = null;
        sideLeftImage = null;
        sideRightImage = null;
        sideLine = null;
        effectA = null;
        effectB = null;
        effectC = null;
        starImage1 = null;
        starImage2 = null;
        starImage3 = null;

        System.gc();
        try {
            bgTop = Image.createImage("/bg3.png");
            npcImage = Image.createImage("/npc3.png");
            enemyImage1 = Image.createImage("/en32.png");
            enemyImage2 = Image.createImage("/npc3.png");
            enemyImage3 = Image.createImage("/en31.png");
            enemyShieldImage = Image.createImage("/en311.png");
            playerImage = Image.createImage("/player3.png");
            playerLeftImage = Image.createImage("/player31.png");
            playerRightImage = Image.createImage("/player3.png");
            sideLine = Image.createImage("/sline2.png");

            effectA = Image.createImage("/en31f1.png");
            effectB = Image.createImage("/en31f2.png");
            effectC = Image.createImage("/en31f3.png");
            npcImage1 = Image.createImage("/npc3f1.png");
            npcImage2 = Image.createImage("/npc3f2.png");
            enemyImageA = Image.createImage("/en3f1.png");
            enemyImageB = Image.createImage("/en3f2.png");
        } catch (Exception ex1) {
            System.out.println("Error in image loading" + ex1);
        }
        reset();
        ammo = 99;
    }

    /**
     * Paces the rival by where it sits on screen, choosing its speed for the next call. Visible (0
     * to 208): level 1 picks 9-11, level 2 picks 10-13 and level 3 picks 10-14, around the
     * player's normal 10. Below the screen, meaning behind: 15-19, so it closes in. Above the
     * screen, meaning ahead: 8-9, so the player can catch up.
     */
    private void updateOpponent(Graphics g1) {
        // offsetY is taken before enemyScroll advances, so it trails the rival's move by one call.
        offsetY = scrollY - enemyScroll;
        enemyScroll += enemySpeed;
        if ((baseY + offsetY >= 0) && (baseY + offsetY <= 208)) {
            g1.drawImage(enemyImage1, 134, enemyY, Graphics.LEFT | Graphics.TOP);
            switch (level) {
                case 1:
                    enemySpeed = 9 + Math.abs(random.nextInt() % 3);
                    break;
                case 2:
                    enemySpeed = 10 + Math.abs(random.nextInt() % 4);
                    break;
                case 3:
                    enemySpeed = 10 + Math.abs(random.nextInt() % 5);
                    break;
                default:
                    return;
            }
            return;
        }
        if (baseY + offsetY > 208) {
            enemySpeed = 15 + Math.abs(random.nextInt() % 5);
        }
        else {
            if (baseY + offsetY >= 0) {
                return;
            }
            enemySpeed = 8 + Math.abs(random.nextInt() % 2);
        }
    }

    /**
     * Moves and draws the four obstacle slots and tests each live one against the shot and the
     * player. It then moves the shot and runs the pickup cycle. Obstacles fall by scrollSpeed each
     * call, plus 1 in level 2 and plus 2 in level 3, so in those levels they still approach while
     * the speed is 0 after a crash.
     */
    private void drawEnemies(Graphics g1) {
        // On the first call after reset, each slot gets a type from 0 to 6 and an x from 41 to 108
        // (31 to 98 in level 3). Later picks happen only on respawn.
        if (initFlag == 0) {
            etype[0] = Math.abs(random.nextInt() % 7);
            etype[1] = Math.abs(random.nextInt() % 7);
            etype[2] = Math.abs(random.nextInt() % 7);
            etype[3] = Math.abs(random.nextInt() % 7);

            for (int i = 0; i < ex.length; i++) {
                if (level == 3) {
                    ex[i] = 31 + Math.abs(random.nextInt() % 68);
                }
                else {
                    ex[i] = 41 + Math.abs(random.nextInt() % 68);
                }
            }
            initFlag++;
        }
        for (int i = 0; i < ex.length; i++) {
            switch (level) {
                case 1:
                    ey[i] += scrollSpeed;
                    break;
                case 2:
                    ey[i] = ey[i] + scrollSpeed + 1;
                    break;
                case 3:
                    ey[i] = ey[i] + scrollSpeed + 2;
                    break;
            }
            // A slot is drawn and tested only while its top lies between -20 and 207. Once it
            // reaches 208 it respawns at y -30, whatever its status.
            if ((ey[i] >= -20) && (ey[i] < 208)) {
                switch (etype[i]) {
                    case 0:
                    case 1:
                    case 2:
                        if (es[i] == 0) {
                            switch (level) {
                                case 1:
                                    // The group counter advances once per live slot drawn, so two
                                    // live slots of the same group on screen step it twice per
                                    // call. In level 1 the draw tests start at 1, so values 0 and
                                    // 6 show no exhaust.
                                    if (eanim[0] > 5) {
                                        eanim[0] = 0;
                                    }
                                    else {
                                        eanim[0]++;
                                    }
                                    if (eanim[0] > 0 && eanim[0] <= 1) {
                                        g1.drawImage(effectA, ex[i] + 5, ey[i] + 30, Graphics.LEFT | Graphics.TOP);
                                    }
                                    else if (eanim[0] > 1 && eanim[0] <= 3) {
                                        g1.drawImage(effectB, ex[i] + 5, ey[i] + 30, Graphics.LEFT | Graphics.TOP);
                                    }
                                    else if (eanim[0] > 3 && eanim[0] <= 5) {
                                        g1.drawImage(effectC, ex[i] + 5, ey[i] + 30, Graphics.LEFT | Graphics.TOP);
                                    }
                                    break;
                                case 2:
                                    if (eanim[0] > 4) {
                                        eanim[0] = 0;
                                    }
                                    else {
                                        eanim[0]++;
                                    }
                                    if (eanim[0] >= 0 && eanim[0] <= 1) {
                                        g1.drawImage(effectA, ex[i] - 15, ey[i], Graphics.LEFT | Graphics.TOP);
                                    }
                                    else if (eanim[0] > 1 && eanim[0] <= 3) {
                                        g1.drawImage(effectB, ex[i] - 15, ey[i], Graphics.LEFT | Graphics.TOP);
                                    }
                                    else if (eanim[0] > 3 && eanim[0] <= 5) {
                                        g1.drawImage(effectC, ex[i] - 15, ey[i], Graphics.LEFT | Graphics.TOP);
                                    }
                                    break;
                                case 3:
                                    if (eanim[0] > 4) {
                                        eanim[0] = 0;
                                    }
                                    else {
                                        eanim[0]++;
                                    }
                                    if (eanim[0] >= 0 && eanim[0] <= 1) {
                                        g1.drawImage(effectA, ex[i] + 2, ey[i] + 21, Graphics.LEFT | Graphics.TOP);
                                    }
                                    else if (eanim[0] > 1 && eanim[0] <= 3) {
                                        g1.drawImage(effectB, ex[i] + 2, ey[i] + 21, Graphics.LEFT | Graphics.TOP);
                                    }
                                    else if (eanim[0] > 3 && eanim[0] <= 5) {
                                        g1.drawImage(effectC, ex[i] + 2, ey[i] + 21, Graphics.LEFT | Graphics.TOP);
                                    }
                                    break;
                            }
                            g1.drawImage(enemyImage1, ex[i], ey[i], Graphics.LEFT | Graphics.TOP);
                            // The shot test runs before the player test. A hit records the shot
                            // point for the flash, parks the shot at -500 off the road, frees fire
                            // for a new shot and sets status 2.
                            shotHit = overlapOffset(fireball1, enemyImage1, shotX, shotY, ex[i], ey[i]);
                            if (shotHit) {
                                shotActive = 0;
                                fireballFrame = 0;

                                hitX[i] = shotX;
                                hitY[i] = shotY;
                                shotX = -500;
                                shotY = -500;
                                es[i] = 2;
                                shotHit = false;
                            }
                            // A crash, not tested while shielded, wrecks the obstacle, adds 10
                            // damage and drops the speed to 0 so paint starts the crash ramp. It
                            // also ends any boost and sets attackState to 0, which ends a repair
                            // state as well.
                            if (attackState != 3) {
                                playerHit = overlap(playerImage, enemyImage1, playerX, playerY, ex[i], ey[i]);
                                if (playerHit) {
                                    es[i] = 1;
                                    damage += 10;
                                    scrollSpeed = 0;
                                    crashRamp = 1;
                                    flashTimer = -100;
                                    attackState = 0;
                                    playerHit = false;
                                }
                            }
                        }
                        break;
                    case 3:
                    case 4:
                        if (es[i] == 0) {
                            switch (level) {
                                case 1:
                                    if (eanim[1] > 5) {
                                        eanim[1] = 0;
                                    }
                                    else {
                                        eanim[1]++;
                                    }
                                    if (eanim[1] > 0 && eanim[1] <= 1) {
                                        g1.drawImage(effectA, ex[i] + 5, ey[i] + 30, Graphics.LEFT | Graphics.TOP);
                                    }
                                    else if (eanim[1] > 1 && eanim[1] <= 3) {
                                        g1.drawImage(effectB, ex[i] + 5, ey[i] + 30, Graphics.LEFT | Graphics.TOP);
                                    }
                                    else if (eanim[1] > 3 && eanim[1] <= 5) {
                                        g1.drawImage(effectC, ex[i] + 5, ey[i] + 30, Graphics.LEFT | Graphics.TOP);
                                    }
                                    break;
                                case 2:
                                    if (eanim[1] > 4) {
                                        eanim[1] = 0;
                                    }
                                    else {
                                        eanim[1]++;
                                    }
                                    if (eanim[1] >= 0 && eanim[1] <= 1) {
                                        g1.drawImage(effectA, ex[i] - 15, ey[i], Graphics.LEFT | Graphics.TOP);
                                    }
                                    else if (eanim[1] > 1 && eanim[1] <= 3) {
                                        g1.drawImage(effectB, ex[i] - 15, ey[i], Graphics.LEFT | Graphics.TOP);
                                    }
                                    else if (eanim[1] > 3 && eanim[1] <= 5) {
                                        g1.drawImage(effectC, ex[i] - 15, ey[i], Graphics.LEFT | Graphics.TOP);
                                    }
                                    break;
                                case 3:
                                    if (eanim[1] > 3) {
                                        eanim[1] = 0;
                                    }
                                    else {
                                        eanim[1]++;
                                    }
                                    if (eanim[1] >= 0 && eanim[1] <= 1) {
                                        g1.drawImage(npcImage2, ex[i] + 4, ey[i] + 27, Graphics.LEFT | Graphics.TOP);
                                    }
                                    else if (eanim[1] > 1 && eanim[1] <= 4) {
                                        g1.drawImage(npcImage1, ex[i] + 4, ey[i] + 27, Graphics.LEFT | Graphics.TOP);
                                    }
                                    break;
                            }
                            g1.drawImage(enemyImage2, ex[i], ey[i], Graphics.LEFT | Graphics.TOP);
                            shotHit = overlapOffset(fireball1, enemyImage2, shotX, shotY, ex[i], ey[i]);
                            if (shotHit) {
                                shotActive = 0;
                                fireballFrame = 0;

                                hitX[i] = shotX;
                                hitY[i] = shotY;
                                shotX = -500;
                                shotY = -500;
                                es[i] = 2;
                                shotHit = false;
                            }
                            if (attackState != 3) {
                                playerHit = overlap(playerImage, enemyImage2, playerX, playerY, ex[i], ey[i]);
                                if (playerHit) {
                                    es[i] = 1;
                                    damage += 10;
                                    scrollSpeed = 0;
                                    crashRamp = 1;
                                    flashTimer = -100;
                                    attackState = 0;
                                    playerHit = false;
                                }
                            }
                        }
                        break;
                    case 5:
                    case 6:
                        if (es[i] == 0) {
                            switch (level) {
                                case 1:
                                    if (eanim[2] > 5) {
                                        eanim[2] = 0;
                                    }
                                    else {
                                        eanim[2]++;
                                    }
                                    if (eanim[2] > 0 && eanim[2] <= 1) {
                                        g1.drawImage(effectA, ex[i] + 5, ey[i] + 30, Graphics.LEFT | Graphics.TOP);
                                    }
                                    else if (eanim[2] > 1 && eanim[2] <= 3) {
                                        g1.drawImage(effectB, ex[i] + 5, ey[i] + 30, Graphics.LEFT | Graphics.TOP);
                                    }
                                    else if (eanim[2] > 3 && eanim[2] <= 5) {
                                        g1.drawImage(effectC, ex[i] + 5, ey[i] + 30, Graphics.LEFT | Graphics.TOP);
                                    }
                                    break;
                                case 2:
                                    if (eanim[2] > 4) {
                                        eanim[2] = 0;
                                    }
                                    else {
                                        eanim[2]++;
                                    }
                                    if (eanim[2] >= 0 && eanim[2] <= 1) {
                                        g1.drawImage(effectA, ex[i] - 15, ey[i], Graphics.LEFT | Graphics.TOP);
                                    }
                                    else if (eanim[2] > 1 && eanim[2] <= 3) {
                                        g1.drawImage(effectB, ex[i] - 15, ey[i], Graphics.LEFT | Graphics.TOP);
                                    }
                                    else if (eanim[2] > 3 && eanim[2] <= 5) {
                                        g1.drawImage(effectC, ex[i] - 15, ey[i], Graphics.LEFT | Graphics.TOP);
                                    }
                                    break;
                                case 3:
                                    if (eanim[2] > 5) {
                                        eanim[2] = 0;
                                    }
                                    else {
                                        eanim[2]++;
                                    }
                                    if (eanim[2] > 0 && eanim[2] <= 2) {
                                        g1.drawImage(enemyImageA, ex[i] + 8, ey[i] + 29, Graphics.LEFT | Graphics.TOP);
                                    }
                                    else if (eanim[2] > 2 && eanim[2] <= 5) {
                                        g1.drawImage(enemyImageB, ex[i] + 8, ey[i] + 29, Graphics.LEFT | Graphics.TOP);
                                    }
                                    break;
                            }
                            // Level 3 swaps enemyImage3 and enemyShieldImage every three calls
                            // through npcAnim, which, like the group counters, is shared by every
                            // slot in this group. The collision box always uses enemyImage3.
                            if (level == 3) {
                                if (npcAnim < 5) {
                                    npcAnim++;
                                }
                                else {
                                    npcAnim = 0;
                                }
                                if (npcAnim >= 0 && npcAnim <= 2) {
                                    g1.drawImage(enemyImage3, ex[i], ey[i], Graphics.LEFT | Graphics.TOP);
                                }
                                else if (npcAnim >= 3 && npcAnim <= 5) {
                                    g1.drawImage(enemyShieldImage, ex[i], ey[i], Graphics.LEFT | Graphics.TOP);
                                }
                            }
                            else {
                                g1.drawImage(enemyImage3, ex[i], ey[i], Graphics.LEFT | Graphics.TOP);
                            }
                            shotHit = overlapOffset(fireball1, enemyImage3, shotX, shotY, ex[i], ey[i]);
                            if (shotHit) {
                                shotActive = 0;
                                fireballFrame = 0;

                                hitX[i] = shotX;
                                hitY[i] = shotY;
                                shotX = -500;
                                shotY = -500;
                                es[i] = 2;
                                shotHit = false;
                            }
                            if (attackState != 3) {
                                playerHit = overlap(playerImage, enemyImage3, playerX, playerY, ex[i], ey[i]);
                                if (playerHit) {
                                    es[i] = 1;
                                    damage += 10;
                                    scrollSpeed = 0;
                                    crashRamp = 1;
                                    flashTimer = -100;
                                    attackState = 0;
                                    playerHit = false;
                                }
                            }
                        }
                        break;
                }

                // Hit flash: starting in the call that scored the hit, blastFrame counts from 1 to
                // 6, showing flash1 on 1, flash2 on 2-3, flash3 on 4-5 and nothing on 6. The next
                // call finds it above 5, resets it and marks the slot wrecked. The counter is
                // shared by all slots and by the explosion phase.
                if (es[i] == 2) {
                    if (blastFrame > 5) {
                        blastFrame = 0;
                        es[i] = 1;
                    }
                    else {
                        blastFrame++;
                    }
                    if (blastFrame > 0 && blastFrame <= 1) {
                        g1.drawImage(flash1, hitX[i], hitY[i], 3);
                    }
                    else if (blastFrame > 1 && blastFrame <= 3) {
                        g1.drawImage(flash2, hitX[i], hitY[i], 3);
                    }
                    else if (blastFrame > 3 && blastFrame <= 5) {
                        g1.drawImage(flash3, hitX[i], hitY[i], 3);
                    }
                }
            }
            else if (ey[i] >= 208) {
                // Respawn picks a type from 0 to 8. Types 7 and 8 match no case, so such a slot
                // falls undrawn and cannot collide until it respawns again. The new x uses the
                // same ranges as the first pick.
                etype[i] = Math.abs(random.nextInt() % 9);
                if (level == 3) {
                    ex[i] = 31 + Math.abs(random.nextInt() % 68);
                }
                else {
                    ex[i] = 41 + Math.abs(random.nextInt() % 68);
                }
                ey[i] = -30;
                es[i] = 0;
                eanim[i] = 0;
            }
        }

        // The shot rises 10 pixels per frame, cycling through three images. Once it passes y = 0
        // it becomes inactive, parked at -500 as after a hit so that it hits nothing more, and fire
        // can launch another.
        if (shotActive == 1) {
            // From the start y of playerY - 2 = 132, the shot is drawn at 122, 112, down to 2 and
            // then -8, fourteen draws in all, and is parked on the following call.
            if (shotY >= 0) {
                shotY -= 10;
                switch (fireballFrame) {
                    case 0:
                        g1.drawImage(fireball1, shotX, shotY, 3);
                        fireballFrame = 1;
                        break;
                    case 1:
                        g1.drawImage(fireball2, shotX, shotY, 3);
                        fireballFrame = 2;
                        break;
                    case 2:
                        g1.drawImage(fireball3, shotX, shotY, 3);
                        fireballFrame = 0;
                        break;
                }
            }
            else {
                shotActive = 0;
                fireballFrame = 0;
                shotX = -500;
                shotY = -500;
            }
        }
        // Pickup cycle. spawnState 0 chooses a kind from 0 to 4. Kinds 0 and 1 place nothing and
        // leave spawnY unchanged, so after a finished cycle (spawnY at least 208) the next call
        // ends the empty cycle at once; after reset spawnY is 0, so the first empty cycle lasts
        // while it falls to 208. Kinds 2 to 4 start at y -500, and at speed 10 they take 71 moves
        // to pass 208.
        if (spawnState == 0) {
            spawnType = Math.abs(random.nextInt() % 5);
            switch (spawnType) {
                case 0:
                case 1:
                    break;
                case 2:
                    spawnX = 41 + Math.abs(random.nextInt() % 68);
                    spawnY = -500;
                    break;
                case 3:
                    spawnX = 41 + Math.abs(random.nextInt() % 68);
                    spawnY = -500;
                    break;
                case 4:
                    spawnX = 41 + Math.abs(random.nextInt() % 68);
                    spawnY = -500;
                    break;
                default:
                    return;
            }
            spawnState = 1;
        }
        else if (spawnY < 208) {
            spawnY += scrollSpeed;
            switch (spawnType) {
                case 0:
                case 1:
                    break;
                case 2:
                    // A pickup is drawn and can be taken only while no pickup effect is active
                    // (attackState 0); otherwise it falls unseen. Taking one moves it to x -500
                    // for the rest of the cycle.
                    if (attackState == 0) {
                        if (frame % 2 == 0) {
                            g1.drawImage(boostImages[0], spawnX, spawnY, Graphics.LEFT | Graphics.TOP);
                        }
                        else {
                            g1.drawImage(boostImages[1], spawnX, spawnY, Graphics.LEFT | Graphics.TOP);
                        }
                        // Boost: attackState 1 and flashTimer 0 make paint hold speed at 20 for 51
                        // calls.
                        boostHit = overlap(playerImage, boostImages[0], playerX, playerY, spawnX, spawnY);
                        if (boostHit) {
                            attackState = 1;
                            flashTimer = 0;
                            spawnX = -500;
                            boostHit = false;
                        }
                    }
                    break;
                case 3:
                    if (attackState == 0) {
                        if (frame % 2 == 0) {
                            g1.drawImage(lifeImages[0], spawnX, spawnY, Graphics.LEFT | Graphics.TOP);
                        }
                        else {
                            g1.drawImage(lifeImages[1], spawnX, spawnY, Graphics.LEFT | Graphics.TOP);
                        }
                        repairHit = overlap(playerImage, lifeImages[1], playerX, playerY, spawnX, spawnY);
                        if (repairHit) {
                            // A life pickup repairs 10 damage if there is any. attackState 2 is
                            // cleared when this pickup cycle ends, once the pickup passes y = 208.
                            attackState = 2;
                            if (damage > 0) {
                                damage -= 10;
                            }
                            spawnX = -500;
                            repairHit = false;
                        }
                    }
                    break;
                case 4:
                    if (attackState == 0) {
                        if (frame % 2 == 0) {
                            g1.drawImage(starImages[0], spawnX, spawnY, Graphics.LEFT | Graphics.TOP);
                        }
                        else {
                            g1.drawImage(starImages[1], spawnX, spawnY, Graphics.LEFT | Graphics.TOP);
                        }
                        shieldHit = overlap(playerImage, starImages[1], playerX, playerY, spawnX, spawnY);
                        if (shieldHit) {
                            // A star gives 50 frames of invulnerability; see the shieldTimer
                            // handling in paint.
                            attackState = 3;
                            spawnX = -500;
                            shieldHit = false;
                        }
                    }
                    break;
            }
        }
        else if (spawnY >= 208) {
            // Ending a cycle clears only the repair state. A boost or a shield ends on its own
            // timer in paint.
            if (attackState == 2) {
                attackState = 0;
            }
            spawnState = 0;
        }
    }

    /**
     * Returns the race fields to their start values and copies the template arrays into new
     * working arrays. initFlag 0 makes the next drawEnemies pick fresh obstacle types and
     * positions. level, paused, locked, moveDir, bgFlip, effectFrame, npcAnim, the intro counters
     * and the bonus fields are left unchanged.
     */
    void reset() {
        frame = 0;
        state = 0;
        phase = 1;
        shotActive = 0;
        fireballFrame = 0;
        playerHit = false;
        boostHit = false;
        shotHit = false;
        repairHit = false;
        shieldHit = false;
        playerX = 52;
        playerY = 134;
        baseY = 134;
        scrollSpeed = 0;
        enemySpeed = 0;
        enemyScroll = 0;
        scrollY = 0;
        offsetY = 0;
        blastX = 0;
        blastY = 0;
        shotX = 0;
        shotY = 0;
        enemyY = -210;
        shieldTimer = 0;
        initFlag = 0;
        attackState = 0;
        spawnState = 0;
        spawnType = 0;
        damage = 0;
        crashRamp = 0;
        spawnX = 0;
        spawnY = 0;
        blastFrame = 0;
        flashTimer = -100;
        ammo = 99;
        ex = new int[ex1.length];
        ey = new int[ey1.length];
        es = new int[es1.length];
        hitX = new int[hx1.length];
        hitY = new int[hy1.length];
        etype = new int[etype1.length];
        eanim = new int[eanim1.length];
        for (int i = 0; i < ex.length; i++) {
            ex[i] = ex1[i];
            ey[i] = ey1[i];
            es[i] = es1[i];
            hitX[i] = hx1[i];
            hitY[i] = hy1[i];
            etype[i] = etype1[i];
            eanim[i] = eanim1[i];
        }
    }

    /**
     * The level's bonus is the ammo left, or 1 when the player is wrecked (damage 100) or ammo ran
     * out. timeBonus shows that level's figure and bonusTime sums the levels so far. Example: with
     * bonus1 at 55, finishing level 2 with 40 left gives bonus2 40, timeBonus 40 and bonusTime 95.
     */
    private void computeBonus() {
        switch (level) {
            case 1:
                bonus1 = ((damage != 100) && (ammo != 0)) ? ammo : 1;
                timeBonus = bonus1;
                bonusTime = bonus1;
                break;
            case 2:
                bonus2 = ((damage != 100) && (ammo != 0)) ? ammo : 1;
                timeBonus = bonus2;
                bonusTime = bonus1 + bonus2;
                break;
            case 3:
                bonus3 = ((damage != 100) && (ammo != 0)) ? ammo : 1;
                timeBonus = bonus3;
                bonusTime = bonus1 + bonus2 + bonus3;
                break;
        }
    }

    /**
     * Takes the race out of pause, for Continue on the main menu.
     */
    void resumeGame() {
        paused = false;
    }

    /**
     * Clears the bonus fields and sets level 1. reset does not touch these fields.
     */
    void initStats() {
        bonusTime = bonus1 = bonus2 = bonus3 = timeBonus = 0;
        level = 1;
    }

    /**
     * Requests a repaint of the whole screen, using the size copied in the constructor.
     */
    public void repaintRegion() {
        repaint(0, 0, screenWidth, screenHeight);
    }
}
