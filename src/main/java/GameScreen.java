/*
 * Runs a MIDP game as a state machine on one full-screen Canvas. A thread started by the
 * constructor advances timers and game objects about every 100 ms and then requests a repaint.
 * paint draws the screen selected by the state field, and the key callbacks move between states.
 * Images are grouped by screen: they are loaded when a screen first needs them and nulled, with
 * explicit garbage collection, when it is left. The state, paused and menu fields are written both
 * by the loop thread and by the key-event callbacks.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Passes itself to each game object it builds and drives them through update calls from run and
 * draw calls from paint.
 */
public class GameScreen extends Canvas implements Runnable {

    /**
     * Counts win-screen paints. The plane flame shows on even counts, and the count restarts after
     * reaching 50.
     */
    private byte planeBlink;
    /**
     * Stays 0 while the plane descends on the win screen. It becomes 1 once the plane hovers and
     * stays 1 until the win screen exits.
     */
    private byte planeLanded;
    /**
     * Position in a 30-step hover cycle, 0..29.
     */
    private byte hoverStep;
    /**
     * Frame of the waving figure, cycling 1..6. It is advanced before drawing, so the first win
     * paint shows frame 2.
     */
    private byte personFrame;
    /**
     * Counts win-screen paints. After 70 of them the screen returns to the menu.
     */
    private byte winTimer;
    /**
     * Vertical plane position. It starts at -120, above the top edge.
     */
    private int planeY;
    /**
     * Starts at -40, above the screen, and drops by 8 per paint on the death screen.
     */
    private byte deadTitleY;
    private Midlet midlet;
    private Thread thread;
    private int screenWidth;
    private int screenHeight;
    /**
     * Main-menu sub-page: 0 is the button list, 1 key help, 2 top score, 3 about, 4 exit.
     */
    private int menuPage;
    private boolean running;
    /**
     * Set by drawLoading once every required game image exists. paint then switches from the
     * loading state to play.
     */
    private boolean loaded;
    /**
     * Written from the key callback and read by the loop thread, hence volatile. While it is true,
     * run neither ticks, updates nor repaints.
     */
    public volatile boolean paused;
    /**
     * Set when play is left with key -7, so the menu draws continueButton over the button strip.
     * Cleared when a paused game is abandoned.
     */
    public boolean canContinue;
    /**
     * Counts loop ticks on the logo. 20 ticks at 100 ms each keep the logo up for about 2 seconds.
     */
    private byte logoTimer;
    /**
     * Loop tick counter that wraps back to 0 after passing 10000. The title prompt uses it to
     * blink.
     */
    private int tick;
    /**
     * Selected main-menu entry, 0..4, wrapping in both directions.
     */
    private byte menuIndex;
    /**
     * Counts loop ticks on the death screen before the return to the menu.
     */
    public int deadTimer;
    // 0 logo, 1 title, 2 menu, 4 game, 5 dead, 6 pause, 7 loading, 8 transition, 10 win
    public int state;
    /**
     * Width of the red bar drawn in state 8. The loop grows it by 8 per tick up to 176.
     */
    public int transitionWidth;
    /**
     * Y of the first menu row. The arrow moves down 32 px per menuIndex step.
     */
    public int menuCursorY;
    /**
     * Horizontal centre of the menu button strip. It starts at -84, off the left edge, and slides
     * right.
     */
    public int menuButtonX;
    public int level;
    /**
     * Image fields map to loadImages/releaseImages group numbers: 0 is the logo, 1 loads the menu
     * images and 2 frees most of them, 5 the death screen, 10 the win screen.
     */
    public Image logoImage;
    public Image menuBackground;
    public Image menuButtons;
    public Image menuArrow;
    public Image aboutImage;
    public Image submenuBackground;
    public Image continueButton;
    public Image winPerson;
    public Image winPersonWave;
    public Image winBackground;
    public Image planeImage;
    public Image planeFlame;
    public Image deadBackground;
    public Image deadImage;
    public Image deadPerson;
    public Image deadTitle;
    public final Font font;
    public Player player;
    public SceneView stage;
    public PuzzlePanel kit;
    public Gun gun;
    public RedBar redBar;
    public Records records;

    public GameScreen(Midlet midlet) {
        planeBlink = 0;
        planeLanded = 0;
        hoverStep = 0;
        personFrame = 1;
        winTimer = 0;
        planeY = -120;
        deadTitleY = -40;
        this.midlet = null;
        thread = null;
        // Full-screen mode is set before getWidth and getHeight are read, so the stored sizes are
        // those of the full-screen canvas.
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        menuPage = 0;
        running = true;
        loaded = false;
        canContinue = false;
        logoTimer = 0;
        tick = 0;
        menuIndex = 0;
        deadTimer = 0;
        state = 0;
        menuCursorY = 60;
        menuButtonX = -84;
        level = 1;
        // Small bold proportional font (Font.FACE_PROPORTIONAL, STYLE_BOLD, SIZE_SMALL). paint
        // applies it at the start of every frame.
        font = Font.getFont(64, 1, 8);
        this.midlet = midlet;
        // All game objects exist before the thread starts, so the first tick and paint can call
        // into them.
        player = new Player(this);
        stage = new SceneView(this);
        kit = new PuzzlePanel(this);
        gun = new Gun(this);
        redBar =  new RedBar(this);
        records =  new Records(this);
        resetState();
        thread =  new Thread(this);
        // If the store "000" exists, the stored score is loaded before the loop thread starts.
        if (records.recordExists("000")) records.load();
        thread.start();
    }

    /**
     * Puts the screen back on the logo, not paused. In this class only the constructor calls it.
     */
    private final void resetState() {
        state = 0;
        paused = false;
    }

    private final void drawLogo(Graphics graphics) {
        // Anchor 20 is TOP|LEFT, so the logo is drawn from the top-left corner.
        graphics.drawImage(logoImage, 0, 0, 20);
    }

    private final void drawTitle(Graphics graphics) {
        graphics.drawImage(menuBackground, 0, 0, 20);
        // blink the prompt
        if (0 == tick % 4) {
            // Anchor 17 is TOP|HCENTER. The prompt is centred 28 px above the bottom edge and
            // shown on one loop tick in four.
            graphics.setColor(255, 255, 0);
            graphics.drawString("Please Anykey To Start", screenWidth / 2, screenHeight - 28, 17);
        }
    }

    /**
     * State 3 draws nothing, so only the white fill done by paint is visible.
     */
    private final void drawIdle(Graphics graphics) {}

    private final void drawMenu(Graphics graphics) {
        // menuPage picks which main-menu page is drawn. keyPressed changes it and key -7 returns
        // the sub-pages to 0.
        switch (menuPage) {
            case 0: {
                graphics.drawImage(menuBackground, 0, 0, 20);
                // slide the buttons in from the left
                if (menuButtonX < screenWidth / 2) {
                    menuButtonX += 16;
                    graphics.drawImage(menuButtons, menuButtonX, 60, 17);
                    if (canContinue) graphics.drawImage(continueButton, menuButtonX, 60, 17);
                } else {
                    graphics.drawImage(menuButtons, menuButtonX, 60, 17);
                    if (canContinue) graphics.drawImage(continueButton, menuButtonX, 60, 17);
                }
                // The arrow appears only once the strip has settled. Its y for menuIndex 0..4 is
                // 60, 92, 124, 156 or 188.
                if (menuButtonX >= screenWidth / 2) graphics.drawImage(menuArrow, 10, menuCursorY + menuIndex * 32, 20);
                break;
            }
            case 1: {
                graphics.drawImage(submenuBackground, 0, 0, 0);
                graphics.setColor(255, 255, 0);
                graphics.drawString("0key:Open the kit. ", 15, 20, 0);
                graphics.drawString("1key:Use the tools. ", 15, 35, 0);
                graphics.drawString("3key:Change another gun. ", 15, 50, 0);
                graphics.drawString("7/9key:Move the select ", 15, 65, 0);
                graphics.drawString("frame of the kit. ", 15, 80, 0);
                graphics.drawString("*key:Clear up the  ", 15, 95, 0);
                graphics.drawString("digits you have entered. ", 15, 110, 0);
                graphics.drawString("#key:Control the   ", 15, 125, 0);
                graphics.drawString("movements of the red bar. ", 15, 140, 0);
                // Anchor 40 is BOTTOM|RIGHT, putting the label in the corner of a 176x208 layout.
                // Key -7 acts on it.
                graphics.drawString("BACK", 176, 208, 40);
                break;
            }
            case 2: {
                graphics.drawImage(submenuBackground, 0, 0, 0);
                graphics.setColor(255, 255, 0);
                graphics.drawString("BACK", 176, 208, 40);
                graphics.drawString("TOP", 88, 10, 17);
                graphics.drawString("SCORE1:", 30, 80, 0);
                // The stored score is concatenated onto an empty string so drawString gets text.
                graphics.drawString("" + records.score, 120, 80, 0);
                break;
            }
            case 3: {
                graphics.drawImage(submenuBackground, 0, 0, 0);
                graphics.drawImage(aboutImage, 0, 0, 0);
                graphics.setColor(255, 255, 0);
                graphics.drawString("BACK", 176, 208, 40);
                break;
            }
            case 4: {
                // Choosing the fifth menu entry frees the images of each game object whose flag
                // says they are loaded, drops the sub-menu background and ends the MIDlet, all
                // from inside paint.
                if (stage.imagesLoaded) stage.releaseImage(0);
                if (kit.imagesLoaded) kit.releaseImages();
                if (player.loaded) player.releaseImage();
                if (gun.imageLoaded) gun.releaseImage();
                if (redBar.loaded) redBar.releaseImage();
                submenuBackground = null;
                midlet.destroyApp(true);
                break;
            }
            default: {
                break;
            }
        }
    }

    private final void drawGame(Graphics graphics) {
        // Calls run back to front: scene, code digits, pickups, player, shadow overlays, gun, red
        // bar, effects, then the kit bar and hints on top.
        stage.drawScene(graphics);
        kit.drawCodeNumbers(graphics);
        kit.drawEnteredDigits(graphics);
        kit.handlePickups(graphics);
        player.paint(graphics);
        // The overlay is drawn only while the gun phase or red bar cycles lie in 0..8. Both tests can
        // pass, so it may be drawn twice in one frame.
        if (gun.state == 3 && gun.phase <= 8 && gun.phase >= 0) player.paintShadow(graphics);
        if (redBar.state == 3 && redBar.cycles <= 8 && redBar.cycles >= 0) player.paintShadow(graphics);
        gun.draw(graphics);
        redBar.paint(graphics);
        // The red-bar effect appears only while the player's actionType is 2 and redBar.state is
        // not 4. hudMode 2 also needs a nonzero keyCount, and hudMode 3 a nonzero hintCount.
        switch (stage.hudMode) {
            case 1: {
                if (player.actionType == 2 && redBar.state != 4) redBar.paintEffect(graphics);
                break;
            }
            case 2: {
                if (player.actionType == 2 && stage.keyCount != 0 && redBar.state != 4) redBar.paintEffect(graphics);
                break;
            }
            case 3: {
                if (player.actionType == 2 && stage.hintCount != 0 && redBar.state != 4) redBar.paintEffect(graphics);
                break;
            }
            default: {
                break;
            }
        }
        kit.drawEffects(graphics);

        // The bottom bar is shown only while the kit is open, toggled by key 48.
        if (kit.kitOpen) kit.drawBottomBar(graphics);
        stage.drawHints(graphics);
    }

    /**
     * Animates the win screen one step per paint rather than per loop tick, then returns to the
     * menu on its own.
     */
    private final void drawWin(Graphics graphics) {
        winTimer++;
        planeBlink++;
        // Descent example: from -120 in steps of 2, the plane reaches 16 after 68 paints. That
        // fails the test and switches to hovering.
        if (planeY <= 15 && planeLanded == 0) {
            planeY += 2;
        } else {
            planeLanded = 1;
            // plane bobs up and down while hovering
            switch (hoverStep) {
                // The plane rises one pixel at steps 1, 5, 9 and 13 and falls one at 17, 21, 25
                // and 29. The net change over a cycle is zero, with a 4-px swing.
                case 1:
                case 5:
                case 9:
                case 13:
                    planeY++;
                    break;
                case 17:
                case 21:
                case 25:
                case 29:
                    planeY--;
                    break;
                default:
                    break;
            }
            hoverStep++;
            if (hoverStep > 29) {
                hoverStep = 0;
            }
        }
        graphics.drawImage(winBackground, 0, 0, 0);
        graphics.drawImage(planeImage, 10, planeY, 0);
        graphics.drawImage(winPerson, 70, 140, 0);
        // Drawing the flame only on even counts makes it flicker at half the paint rate.
        if (planeBlink % 2 == 0) {
            graphics.drawImage(planeFlame, 15, planeY - 6, 0);
        }
        if (planeBlink == 50) {
            planeBlink = 0;
        }
        // The clip limits drawing to a 50x30 window. Each frame shifts the wider winPersonWave
        // image so a different part shows through. The offsets run 59, 3, -59, -59, 3, 59, so the
        // motion plays forward then back.
        graphics.setClip(60, 123, 50, 30);
        personFrame++;
        if (personFrame > 6) {
            personFrame = 1;
        }
        switch (personFrame) {
            case 1:
                graphics.drawImage(winPersonWave, 59, 121, 0);
                break;
            case 2:
                graphics.drawImage(winPersonWave, 3, 122, 0);
                break;
            case 3:
                graphics.drawImage(winPersonWave, -59, 124, 0);
                break;
            case 4:
                graphics.drawImage(winPersonWave, -59, 124, 0);
                break;
            case 5:
                graphics.drawImage(winPersonWave, 3, 122, 0);
                break;
            case 6:
                graphics.drawImage(winPersonWave, 59, 121, 0);
                break;
            default:
                break;
        }
        // winTimer reaches 71 three paints after the plane starts hovering. The exit then resets
        // every win-screen counter and the menu slide, and shows the menu.
        if (winTimer > 70) {
            menuIndex = 0;
            deadTimer = 0;
            state = 0;
            transitionWidth = 0;
            menuCursorY = 60;
            menuButtonX = -84;
            state = 2;
            planeBlink = 0;
            planeLanded = 0;
            hoverStep = 0;
            personFrame = 1;
            winTimer = 0;
            planeY = -120;
            // Menu images are loaded before the win images are freed. Clearing player.won keeps
            // the next transition from routing back to this screen.
            loadImages(1);
            state = 2;
            player.won = false;
            releaseImages(10);
        }
    }

    private final void drawDead(Graphics graphics) {
        // From -40 in steps of 8 the title arrives at 16 after 7 paints and then stops.
        if (deadTitleY <= 15) {
            deadTitleY += 8;
        }
        graphics.setColor(0);
        // Black covers a 176x208 area before the death images are drawn over it.
        graphics.fillRect(0, 0, 176, 208);
        graphics.setColor(255, 0, 0);
        graphics.drawImage(deadBackground, 0, 0, 0);
        graphics.drawImage(deadImage, 65, 70, 0);
        graphics.drawImage(deadPerson, 0, 0, 0);
        graphics.drawImage(deadTitle, 88, deadTitleY, 17);
    }

    /**
     * The loading screen works over several paints. The first paint frees the menu images. Later
     * paints ask each game object to load its own images until all are present.
     */
    private final void drawLoading(Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, 176, 220);
        graphics.setColor(255, 0, 0);
        graphics.drawString("LOADING...", 88, 105, 17);
        // releaseImages(2) nulls menuBackground, so the next paint takes the else branch.
        if (menuBackground != null) {
            releaseImages(2);
        } else {
            // All five loaders run whenever any of these three images is still missing. They
            // receive the Graphics of the current frame.
            if (redBar.image == null || player.image == null || gun.image == null) {
                kit.loadImages(graphics);
                player.loadImage(graphics);
                stage.loadImages(graphics);
                gun.loadImage(graphics);
                redBar.loadImage(graphics);
            }
            // Play may start only when the player image, three scene images, kit image 36, the gun
            // image and the red-bar image are all non-null.
            if (player.image != null && stage.imgs[0] != null && stage.imgs[1] != null && stage.imgs[2] != null
                    && kit.images[36] != null && gun.image != null && redBar.image != null) {
                loaded = true;
            }
        }
    }

    private final void drawPause(Graphics graphics) {
        // The pause screen keeps using submenuBackground, which group 2 does not free.
        graphics.drawImage(submenuBackground, 0, 0, 0);
        graphics.setColor(255, 255, 0);
        graphics.drawString("PAUSE", 88, 60, 17);
        // MAIN GAME sits bottom-right for key -7, which abandons the game. RESUME sits
        // bottom-left, anchor BOTTOM|LEFT, for key -6.
        graphics.drawString("MAIN GAME", 176, 208, 40);
        graphics.drawString("RESUME", 0, 208, 36);
    }

    /**
     * Every frame starts from a white 176x220 fill, then draws the screen for the current state.
     */
    public void paint(Graphics graphics) {
        graphics.setFont(font);
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, 176, 220);
        switch (state) {
            case 0:
                // States 0 and 1 load their image groups from paint. The null checks in loadImages
                // make repeated calls cheap.
                loadImages(0);
                drawLogo(graphics);
                break;
            case 1:
                loadImages(1);
                drawTitle(graphics);
                break;
            case 2:
                drawMenu(graphics);
                break;
            case 3:
                drawIdle(graphics);
                break;
            case 4:
                drawGame(graphics);
                break;
            case 5:
                drawDead(graphics);
                break;
            case 6:
                drawPause(graphics);
                break;
            case 7:
                drawLoading(graphics);
                // The change from loading to play happens here in paint; run does nothing in state
                // 7.
                if (loaded) {
                    state = 4;
                }
                break;
            case 8:
                graphics.setColor(0);
                graphics.fillRect(0, 0, 176, 220);
                graphics.setColor(255, 0, 0);
                // The transition bar is 3 px high, centred vertically, and grows from the left
                // edge.
                graphics.fillRect(0, screenHeight / 2 - 1, transitionWidth, 3);
                break;
            case 9:
                graphics.setColor(0);
                graphics.fillRect(0, 0, 176, 220);
                // State 9 shows the kit's item message on black until FIRE returns to play.
                kit.drawItemMessage(graphics);
                break;
            case 10:
                drawWin(graphics);
                break;
            default:
                break;
        }
    }

    /**
     * Groups 0 and 1 create only the images that are still null. Groups 5 and 10 recreate all of
     * theirs on every call. Any other group does nothing.
     */
    public final void loadImages(int group) {
        switch (group) {
            case 0:
                if (null == logoImage) {
                    try {
                        logoImage = Image.createImage("/logo.png");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1:
                // Each menu image has its own try, so one failed file leaves only that field null.
                // It is retried on the next call, and the title screen calls this on every paint.
                try {
                    if (null == menuBackground) {
                        try {
                            menuBackground = Image.createImage("/mainmenubg.png");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (null == menuButtons) {
                        try {
                            menuButtons = Image.createImage("/mainmenuaj.png");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (null == menuArrow) {
                        try {
                            menuArrow = Image.createImage("/mainmenujt.png");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (null == submenuBackground) {
                        try {
                            submenuBackground = Image.createImage("/zicaidanbj.png");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (null == aboutImage) {
                        try {
                            aboutImage = Image.createImage("/about.png");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (null == continueButton) {
                        try {
                            continueButton = Image.createImage("/continueaj.png");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case 5:
                // Groups 5 and 10 use a single try, so a failure stops the images after it in the
                // same group from loading.
                try {
                    deadBackground = Image.createImage("/dead_back.png");
                    deadImage = Image.createImage("/dead3.png");
                    deadPerson = Image.createImage("/dead_person.png");
                    deadTitle = Image.createImage("/dead1.png");
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case 10:
                try {
                    winPerson = Image.createImage("/win_person1.png");
                    winPersonWave = Image.createImage("/win_person2.png");
                    winBackground = Image.createImage("/winback.png");
                    planeImage = Image.createImage("/plane.png");
                    planeFlame = Image.createImage("/plane1.png");
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            default:
                break;
        }
    }

    private final void releaseImages(int group) {
        // Garbage collection runs both before and after the fields are nulled.
        System.gc();
        switch (group) {
            case 0:
                logoImage = null;
                break;
            case 2:
                // Group 2 leaves submenuBackground and continueButton loaded. Group 1, the loading
                // group, has no release case.
                menuBackground = null;
                menuButtons = null;
                menuArrow = null;
                aboutImage = null;
                break;
            case 5:
                deadBackground = null;
                deadImage = null;
                deadPerson = null;
                deadTitle = null;
                break;
            case 10:
                winPerson = null;
                winPersonWave = null;
                winBackground = null;
                planeImage = null;
                planeFlame = null;
                break;
            default:
                break;
        }
        System.gc();
    }

    /**
     * Clears the held flags that keyPressed set. Releasing FIRE in hudMode 3 resets gun.state to 0
     * only while fewer than 10 shots have been fired.
     */
    public final void keyReleased(int keyCode) {
        switch (keyCode) {
            // FIRE release: in hudMode 3 it clears player.airborne.
            case -5:
                if (stage.hudMode == 3) {
                    player.airborne = false;
                }
                if (stage.hudMode == 3 && gun.combo < 10) {
                    gun.state = 0;
                }
                break;
            case -4:
                // Releasing a direction stops the scene scroll. finishAction runs only if the
                // player recorded that direction as held, so a release without a matching press is
                // ignored.
                stage.scrollingRight = false;
                if (player.rightHeld) {
                    player.rightHeld = false;
                    player.finishAction(keyCode);
                }
                break;
            case -3:
                stage.scrollingLeft = false;
                if (player.leftHeld) {
                    player.leftHeld = false;
                    player.finishAction(keyCode);
                }
                break;
            case -2:
                player.downHeld = false;
                break;
            case -1:
                // Clears the pickup permission that pressing up grants.
                kit.canPick = false;
                player.upHeld = false;
                break;
            // Key 35 is Canvas.KEY_POUND. Releasing it ends the bar-key hold set in keyPressed.
            case 35:
                stage.barKeyHeld = false;
                break;
            default:
                break;
        }
    }

    public final void keyPressed(int keyCode) {
        // Keys are handled only in states 1, 2, 4, 6 and 9. The logo, death, loading, transition
        // and win screens ignore input.
        switch (state) {
            case 1:
                // Any nonzero key on the title screen makes sure the menu images exist and opens
                // the menu.
                if (keyCode != 0) {
                    loadImages(1);
                    state = 2;
                }
                break;
            case 2:
                switch (menuPage) {
                    case 0:
                        switch (keyCode) {
                            case -5:
                                // Selection works only after the button strip has slid to x 88 or
                                // further. Entry 0 starts loading, entries 1..4 open their menu
                                // pages.
                                if (menuButtonX >= 88) {
                                    switch (menuIndex) {
                                        case 0:
                                            state = 7;
                                            break;
                                        case 1:
                                            menuPage = 1;
                                            break;
                                        case 2:
                                            menuPage = 2;
                                            break;
                                        case 3:
                                            menuPage = 3;
                                            break;
                                        case 4:
                                            menuPage = 4;
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                break;
                            case -2:
                                // Down goes from 4 back to 0 and up goes from 0 to 4. Example:
                                // pressing up at entry 0 selects the exit entry.
                                if (menuIndex >= 4) {
                                    menuIndex = 0;
                                    break;
                                }
                                menuIndex++;
                                break;
                            case -1:
                                if (menuIndex <= 0) {
                                    menuIndex = 4;
                                    break;
                                }
                                menuIndex--;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 1:
                        switch (keyCode) {
                            // The help, score and about pages react only to key -7, which returns
                            // to the button list.
                            case -7:
                                menuPage = 0;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 2:
                        switch (keyCode) {
                            case -7:
                                menuPage = 0;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 3:
                        switch (keyCode) {
                            case -7:
                                menuPage = 0;
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 4:
                switch (keyCode) {
                    case -7:
                        // Leaving play with -7 keeps every game object as it is. It sets
                        // canContinue so the menu shows the continue button.
                        loadImages(1);
                        canContinue = true;
                        state = 2;
                        break;
                    case -6:
                        // Pausing moves to state 6. Because paused is now true, run stops updating
                        // and repainting until the pause screen's keys clear it.
                        paused = !paused;
                        if (paused) {
                            state = 6;
                        }
                        break;
                    case -5:
                        // FIRE and the four direction keys are forwarded to the player; the player
                        // decides what they do.
                        player.act();
                        break;
                    case -4:
                        player.pressRight();
                        break;
                    case -3:
                        player.pressLeft();
                        break;
                    case -2:
                        player.pressDown();
                        break;
                    case -1:
                        // At scene 8, the up key near scrollX+286..296 toggles code entry on or
                        // off. Movement still happens either way.
                        if (stage.scene == 8 && player.x < stage.scrollX + 296 && player.x + 10 > stage.scrollX + 286) {
                            stage.entering = !stage.entering;
                        }
                        player.pressUp();
                        kit.canPick = true;
                        break;
                    case 35:
                        stage.barKeyHeld = true;
                        // Holding the bar key resets barWidth unless it is past the current
                        // lock's threshold (14 for the first lock, 34 for the second). At scene
                        // 10, pressing while at 14..15 or 34..35 opens that lock.
                        if (stage.barWidth < 14 && stage.barForward) {
                            stage.barWidth = 0;
                        }
                        if (stage.barWidth < 34 && stage.barReturning && !stage.barForward) {
                            stage.barWidth = 0;
                        }
                        if (stage.scene == 10 && stage.barWidth <= 15 && stage.barWidth >= 14) {
                            stage.barForward = false;
                        }
                        if (stage.scene == 10 && stage.barWidth <= 35 && stage.barWidth >= 34) {
                            stage.barReturning = false;
                        }
                        break;
                    // Key 42 is Canvas.KEY_STAR and removes the last entered digit.
                    case 42:
                        kit.deleteLastDigit();
                        break;
                    // Key 48 is Canvas.KEY_NUM0 and toggles the kit, which also controls the
                    // bottom bar.
                    case 48:
                        kit.kitOpen = !kit.kitOpen;
                        break;
                    // Keys 49..57 are Canvas.KEY_NUM1..9. While code entry is on, each passes its
                    // own key code to enterDigit. Key 1 instead uses the selected kit slot when
                    // entry is off and the kit is open.
                    case 49:
                        if (stage.entering) {
                            kit.enterDigit(49);
                        }
                        if (!stage.entering && kit.kitOpen) {
                            kit.checkSlotUse();
                        }
                        break;
                    case 50:
                        if (stage.entering) {
                            kit.enterDigit(50);
                        }
                        break;
                    case 51:
                        if (stage.entering) {
                            kit.enterDigit(51);
                        }
                        // When not entering a code, key 3 cycles hudMode 1→2→3→1. A hudMode of 0
                        // is left unchanged, because it is outside 1..3 and not above 3.
                        if (!stage.entering) {
                            if (stage.hudMode >= 1 && stage.hudMode <= 3) {
                                stage.hudMode++;
                            }
                            if (stage.hudMode > 3) {
                                stage.hudMode = 1;
                            }
                        }
                        break;
                    case 52:
                        if (stage.entering) {
                            kit.enterDigit(52);
                        }
                        break;
                    case 53:
                        if (stage.entering) {
                            kit.enterDigit(53);
                        }
                        break;
                    case 54:
                        if (stage.entering) {
                            kit.enterDigit(54);
                        }
                        break;
                    case 55:
                        if (stage.entering) {
                            kit.enterDigit(55);
                        }
                        // Keys 7 and 9 step the kit selector 22 px across five positions, 35, 57,
                        // 79, 101 and 123, wrapping at both ends. Example: 9 at 123 gives 145,
                        // which wraps to 35.
                        if (!stage.entering) {
                            kit.selectorX -= 22;
                            if (kit.selectorX < 35) {
                                kit.selectorX = 123;
                            }
                        }
                        break;
                    case 56:
                        if (stage.entering) {
                            kit.enterDigit(56);
                        }
                        break;
                    case 57:
                        if (stage.entering) {
                            kit.enterDigit(57);
                        }
                        if (!stage.entering) {
                            kit.selectorX += 22;
                            if (kit.selectorX > 123) {
                                kit.selectorX = 35;
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 6:
                switch (keyCode) {
                    // Abandoning from pause resets every game object and clears canContinue, so
                    // the menu no longer offers to continue.
                    case -7:
                        paused = false;
                        canContinue = false;
                        loadImages(1);
                        state = 2;
                        player.reset();
                        kit.reset();
                        stage.reset();
                        redBar.reset();
                        gun.reset();
                        break;
                    case -6:
                        // Resuming clears the flag first, so the loop restarts ticking and
                        // repainting on its next pass.
                        paused = false;
                        state = 4;
                        break;
                    default:
                        break;
                }
                break;
            case 9:
                switch (keyCode) {
                    case -5:
                        // FIRE closes the item message and clears pickup permission before play
                        // resumes.
                        kit.canPick = false;
                        state = 4;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each pass advances timers for the current state, updates game objects, sleeps 100 ms and
     * requests a repaint. That gives roughly ten updates per second.
     */
    public void run() {
        while (running) {
            if (!paused) {
                // tick goes up to 10001 and then restarts at 0.
                if (tick <= 10000) {
                    tick++;
                } else {
                    tick = 0;
                }
                if (state == 0) {
                    // After 20 ticks the logo gives way to the title screen and its image is
                    // freed.
                    if (logoTimer >= 0 && logoTimer < 20) {
                        logoTimer++;
                        state = 0;
                    } else if (logoTimer >= 20) {
                        state = 1;
                        releaseImages(0);
                    }
                }
                if (state == 4) {
                    // Order of the per-tick game updates: scene, player, kit, gun, then red bar.
                    stage.update();
                    player.update();
                    kit.update();
                    gun.update();
                    redBar.update();
                }
                if (state == 5) {
                    deadTimer++;
                    // After 20 ticks (about 2 seconds) the death screen returns to the menu. It
                    // resets the menu slide, reloads the menu images, frees the death images and
                    // clears player.hit.
                    if (deadTimer >= 20) {
                        menuIndex = 0;
                        deadTimer = 0;
                        state = 0;
                        transitionWidth = 0;
                        menuCursorY = 60;
                        menuButtonX = -84;
                        loadImages(1);
                        state = 2;
                        deadTitleY = -40;
                        releaseImages(5);
                        player.hit = false;
                        deadTimer = 0;
                    }
                }
                if (state == 7) {}
                if (state == 8) {
                    // grow the transition bar, then move on to the next screen
                    if (transitionWidth < 176) {
                        transitionWidth += 8;
                    } else {
                        // The hit test runs last, so it decides when both flags are set. Example:
                        // won and hit both true sets state 10, which is then overwritten by 5.
                        if (!player.won && !player.hit) {
                            state = 4;
                        }
                        if (player.won) {
                            state = 10;
                        }
                        if (player.hit) {
                            state = 5;
                        }
                        transitionWidth = 0;
                    }
                }
                if (state == 9) {
                    // While the item message shows, only the kit keeps updating.
                    kit.update();
                }
                try {
                    Thread.sleep(100L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // repaint only queues a paint. paint then runs on the display thread, apart from
                // this loop.
                repaint();
            }
        }
        // Once the loop ends, the MIDlet is destroyed from this thread.
        midlet.destroyApp(true);
    }
}
