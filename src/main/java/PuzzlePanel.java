/*
 * Runs the item and code-puzzle layer of a scrolling game screen. It loads the sprite set, places
 * one collectible per scene, and stores collected items in a five-slot toolbar. It also draws
 * pickup messages and weapon sparks, applies an item's effect when its slot is used, and builds
 * and checks a three-digit code. All state lives in public fields, and most methods read or change
 * fields of game.stage and game.player directly. handlePickups fills a slot and tags it with a
 * slot number, drawBottomBar turns those tags into toolbar icons, and checkSlotUse empties the
 * slot and marks its tag 6. update() fills the random code table on its first call after reset(),
 * then checks the typed digits and steps the star animation; the draw methods index images without
 * checks, so loadImages has to run before any of them.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game.stage fields read or written here are scene, scrollX, bobY, keyCount, hintCount,
 * keyFound, digitsFound and entering; the game.player fields are x, y, frame, fired and health.
 * Besides those and game.state, every effect of this class stays in its own fields.
 */
public class PuzzlePanel {

    /**
     * Owner whose state, stage and player fields are shared with this class. handlePickups sets
     * game.state to 9 and update reads it back to drive the message border blink, so this has to
     * be set before any method except loadImages or reset runs.
     */
    public GameScreen game;

    // ---- Inventory slots (5 used) ----
    // slotKinds values: 0=empty, 1=key, 2=medicine bottle, 3=bullets box, 4=submachine gun
    // slotStates values identify the pickup the item came from
    public int[] slotKinds = {0, 0, 0, 0, 0, 0};      // what each slot holds
    /**
     * Codes written by handlePickups: 1 key from scene 0, 2 medicine from scene 1, 3 bullets from
     * scene 2, 4 medicine from scene 3, 5 bullets from scene 4, 6 bullets from scene 5, 8 gun from
     * scene 7. checkSlotUse matches kind and code together, so it knows which lastItemTag field to
     * set to 6; a slot counts as empty when both are 0.
     */
    public int[] slotStates = {0, 0, 0, 0, 0, 0};      // state codes for slots

    // ---- Selection cursor ----
    public int selectorX = 35;                        // x position of selection cursor
    /**
     * drawBottomBar draws the cursor border at a fixed y of 137, so selectorX alone picks the
     * slot. selectorX has to be one of 35, 57, 79, 101 or 123 (22 pixels apart) for the border to
     * appear and for checkSlotUse to act on slots 0 to 4.
     */
    public int selectorY = 137;                        // y position of selection cursor

    // ---- Misc state ----
    public int blinkTick = 0;                         // counter for blinking message border
    /**
     * Drawn in black inside every pickup message box at (70, 120); reset puts it back to '1'.
     */
    public char keyChar = '1';                         // character shown in pickup message

    // ---- Per-scene state ----
    public byte animFrame = 0;                        // star animation frame, cycles 0-8
    /**
     * Each pickCount starts at 0 and handlePickups raises it to 1 on that scene's pickup. The == 0
     * test in the overlap check lets each scene's item be collected once, until reset.
     */
    public byte pickCount0 = 0;                       // pickup count for stage 0
    public byte pickCount1 = 0;                       // pickup count for stage 1
    public byte pickCount2 = 0;                       // pickup count for stage 2
    public byte pickCount3 = 0;                       // pickup count for stage 3
    public byte pickCount4 = 0;                       // pickup count for stage 4
    public byte pickCount5 = 0;                       // pickup count for stage 5
    public byte pickCount7 = 0;                       // pickup count for stage 7

    // ---- Item pickup eligibility flags ----
    public boolean canPick = false;                   // pickups are allowed
    /**
     * Each slotNUsed is set together with slotKinds[N] on pickup and cleared with it on use or
     * reset, so here it is true exactly when slotKinds[N] is nonzero. The pickup chain tests these
     * flags, while the scene 7 guard tests slotKinds instead.
     */
    public boolean slot0Used = false;                 // slot 0 is occupied
    public boolean slot1Used = false;                 // slot 1 is occupied
    public boolean slot2Used = false;                 // slot 2 is occupied
    public boolean slot3Used = false;                 // slot 3 is occupied
    public boolean slot4Used = false;                 // slot 4 is occupied

    // ---- Flags only cleared by reset() ----
    public boolean kitOpen = false;
    public boolean spareFlag1 = false;

    // ---- shownState: the star of a scene is hidden once its item is taken ----
    public boolean spareFlag2 = false;
    public boolean spareFlag3 = false;
    public boolean spareFlag4 = false;
    /**
     * Set on pickup; handlePickups skips drawing the star while it is true, and reset is the only
     * place that clears it.
     */
    public boolean shownState0 = false;               // scene 0
    public boolean spareFlag5 = false;
    public boolean shownState1 = false;               // scene 1
    public boolean spareFlag6 = false;
    public boolean shownState2 = false;               // scene 2
    public boolean spareFlag7 = false;
    public boolean shownState3 = false;               // scene 3
    public boolean spareFlag8 = false;
    public boolean shownState4 = false;               // scene 4
    public boolean spareFlag9 = false;
    public boolean shownState5 = false;               // scene 5
    public boolean spareFlag10 = false;
    public boolean shownState7 = false;               // scene 7
    public boolean spareFlag11 = false;
    public boolean spareFlag12 = false;

    // ---- Image resources (37 loaded images) ----
    // 0-3:   star frames (animated pickup sparkle)
    // 4:     tool_rect (pickup box background)
    // 5:     tool_pack (toolbar)
    // 6:     big_key
    // 7:     small_key (toolbar)
    // 8:     big_drug
    // 9:     small_drug (toolbar)
    // 10:    gat
    // 11:    canister
    // 12:    submachinegun
    // 13:    gat_spark (left)
    // 14:    canister_spark (left)
    // 15:    submachinegun_spark (left)
    // 16:    xue
    // 17-20: player1-4
    // 21:    canister_spark_magazine (toolbar)
    // 22:    big_canister_spark_magazine
    // 23:    gat_spark1 (right)
    // 24:    canister_spark1 (right)
    // 25:    submachinegun_spark1 (right)
    // 26:    xue1
    // 27:    small_submachinegun_magazine (toolbar)
    // 28:    submachinegun_magazine
    // 29:    jindukuang
    // 30:    jindukuai
    // 31:    dengmie (lamp off)
    // 32:    dengliang (lamp on)
    // 33:    show_number_rect
    // 34:    dianyuan
    // 35:    bashou1
    // 36:    bashou2
    public Image[] images;

    // ---- Puzzle digit grid ----
    // [i][0] = code digit 1-9, [i][1] = random value 1-3
    private int[][] codeTable = new int[3][2];
    // Player's entered digits for the 3-button puzzle
    private int[] enteredDigits = new int[3];

    // ---- Random generation state ----
    public Random random = new Random();
    /**
     * Last candidate drawn by fillColumn0. It keeps its value between calls but is only read
     * inside that loop.
     */
    public int randomDigit0 = 0;
    public int randomDigit1 = 0;
    public int extraCounter = 0;

    // ---- Misc counters ----
    public int resetCounter;
    public int phase;
    /**
     * Drawn as plain text at x 145 in the toolbar; in this class only reset changes it, setting 0.
     */
    public int displayNumber = 0;                     // numeric value shown in inventory bar

    // ---- Slot (1-5) where the item of each pickup was stored; 6 once it is used ----
    public byte lastItemTag0;                         // scene 0
    /**
     * Each tag maps to a toolbar x in drawBottomBar: slot n puts the icon at 38 + 22 * (n - 1), so
     * tag 3 draws at 82. A tag of 0 (not yet picked) or 6 (used) matches no position and draws
     * nothing.
     */
    public byte lastItemTag1;                         // scene 1
    public byte lastItemTag2;                         // scene 2
    public byte lastItemTag3;                         // scene 3
    public byte lastItemTag4;                         // scene 4
    public byte lastItemTag5;                         // scene 5
    public byte lastItemTag7;                         // scene 7

    // Column-fill helper variables (for generating 3-digit puzzle)
    private int col0Filled = 0;
    /**
     * Scan position for the duplicate check in fillColumn0. Setting it to -1 lets the following
     * increment restart the scan at row 0 for a fresh candidate.
     */
    private int scan0Index = 0;
    /**
     * Rows already filled per column. Once a counter reaches 3 its fill method returns at once, so
     * the code stays fixed until reset sets both counters back to 0.
     */
    private int col1Filled = 0;
    private int scan1Index = 0;

    // ---- Image file names (loaded in order) ----
    public String[] imageFileNames = {
        "star1.png", "star2.png", "star3.png", "star4.png",
        "tool_rect.png", "tool_pack.png",
        "big_key.png", "small_key.png",
        "big_drug.png", "small_drug.png",
        "gat.png", "canister.png", "submachinegun.png",
        "gat_spark.png", "canister_spark.png", "submachinegun_spark.png", "xue.png",
        "player1.png", "player2.png", "player3.png", "player4.png",
        "canister_spark_magazine.png", "big_canister_spark_magazine.png",
        "gat_spark1.png", "canister_spark1.png", "submachinegun_spark1.png", "xue1.png",
        "small_submachinegun_magazine.png", "submachinegun_magazine.png",
        "jindukuang.png", "jindukuai.png", "dengmie.png", "dengliang.png",
        "show_number_rect.png", "dianyuan.png", "bashou1.png", "bashou2.png"
    };

    // ---- Flag: true after images are loaded ----
    public boolean imagesLoaded = false;

    /**
     * Only stores the owner: images stays null until loadImages runs, and codeTable holds zeros
     * until the first update.
     */
    public PuzzlePanel(GameScreen game) {
        this.game = game;
    }

    // ===========================================================================
    // Load all image resources from JAR
    // ===========================================================================
    public void loadImages(Graphics g) {
        // The array is sized from imageFileNames, so each entry in images keeps the index of its
        // file name in that list.
        images = new Image[imageFileNames.length];
        // One try covers the whole loop. The first failing load ends it, leaving that image and
        // all later ones null and imagesLoaded false.
        try {
            for (int i = 0; i < imageFileNames.length; i++) {
                // The leading slash makes the name absolute, so each file is read from the root of
                // the application's resources.
                images[i] = Image.createImage("/" + imageFileNames[i]);
                // The flag is raised only after the last image has loaded; with 37 names that is
                // index 36.
                if (i == imageFileNames.length - 1) {
                    imagesLoaded = true;
                }
            }
        } catch (Exception e) {
            // silently ignore load errors
        }
    }

    // ===========================================================================
    // Handle pickup when player walks over item
    // ===========================================================================
    public void handlePickups(Graphics g) {
        // Each case tests one item against the player, then draws its star. The item sits at world
        // x 216 shifted by scrollX; the player box spans x to x + 49, so a pickup happens when
        // scrollX + 216 falls inside that span. Example: scrollX -100 puts the item at 116, so a
        // player at x 80 (spanning 80 to 129) collects it and one at x 120 does not.
        switch (game.stage.scene) {

            case 0:
                // Key: stored in the first free slot
                if (game.player.x <= game.stage.scrollX + 216 &&
                    game.player.x + 49 >= game.stage.scrollX + 216 &&
                    canPick && pickCount0 == 0) {
                    // Switching game.state to 9 opens the pickup message that drawItemMessage
                    // renders for this stage scene.
                    game.state = 9;
                    // Hides the star in this same call, because the draw below tests shownState0
                    // after this block.
                    shownState0 = true;
                    // Raising the count stops the overlap test from firing again on later frames
                    // while the player still stands on the item.
                    pickCount0++;
                    // Takes the first free slot in the order 0 to 4 and records its 1-based number
                    // in lastItemTag0 for the toolbar icon. In later branches the repeated
                    // used-flags always hold, since the earlier branches caught the false cases.
                    if (!slot0Used) {
                        slot0Used = true; lastItemTag0 = 1; slotKinds[0] = 1; slotStates[0] = 1;
                    } else if (slot0Used && !slot1Used) {
                        slot1Used = true; lastItemTag0 = 2; slotKinds[1] = 1; slotStates[1] = 1;
                    } else if (slot0Used && slot1Used && !slot2Used) {
                        slot2Used = true; lastItemTag0 = 3; slotKinds[2] = 1; slotStates[2] = 1;
                    } else if (slot0Used && slot1Used && slot2Used && !slot3Used) {
                        slot3Used = true; lastItemTag0 = 4; slotKinds[3] = 1; slotStates[3] = 1;
                    } else if (slot0Used && slot1Used && slot2Used && slot3Used && !slot4Used) {
                        slot4Used = true; lastItemTag0 = 5; slotKinds[4] = 1; slotStates[4] = 1;
                    }
                }
                // animFrame runs 0 to 8 (see update), and only frames 4 to 7 draw a star, using
                // images 0 to 3 in turn. Frames 0 to 3 and 8 draw nothing, so the star shows for 4
                // of every 9 updates and appears to twinkle.
                if (!shownState0) {
                    switch (animFrame) {
                        // The star is drawn at the pickup point itself (scrollX + 216, bobY + 100)
                        // with anchor 0, which MIDP treats as TOP | LEFT, so the pickup point is
                        // the star's left edge and both move with the scene.
                        case 4: g.drawImage(images[0], game.stage.scrollX + 216, game.stage.bobY + 100, 0); break;
                        case 5: g.drawImage(images[1], game.stage.scrollX + 216, game.stage.bobY + 100, 0); break;
                        case 6: g.drawImage(images[2], game.stage.scrollX + 216, game.stage.bobY + 100, 0); break;
                        case 7: g.drawImage(images[3], game.stage.scrollX + 216, game.stage.bobY + 100, 0); break;
                    }
                }
                break;

            // Same overlap, count and star logic as scene 0, for the scene 1 medicine bottle.
            case 1:
                // Medicine bottle
                if (game.player.x <= game.stage.scrollX + 216 &&
                    game.player.x + 49 >= game.stage.scrollX + 216 &&
                    canPick && pickCount1 == 0) {
                    game.state = 9;
                    shownState1 = true;
                    pickCount1++;
                    // Stored as kind 2 with code 2; checkSlotUse matches this pair to add one
                    // health.
                    if (!slot0Used) { slot0Used = true; lastItemTag1 = 1; slotKinds[0] = 2; slotStates[0] = 2; }
                    else if (slot0Used && !slot1Used) { slot1Used = true; lastItemTag1 = 2; slotKinds[1] = 2; slotStates[1] = 2; }
                    else if (slot0Used && slot1Used && !slot2Used) { slot2Used = true; slotKinds[2] = 2; slotStates[2] = 2; }
                    else if (slot0Used && slot1Used && slot2Used && !slot3Used) { slot3Used = true; slotKinds[3] = 2; slotStates[3] = 2; }
                    else if (slot0Used && slot1Used && slot2Used && slot3Used && !slot4Used) { slot4Used = true; slotKinds[4] = 2; slotStates[4] = 2; }
                }
                if (!shownState1) {
                    switch (animFrame) {
                        case 4: g.drawImage(images[0], game.stage.scrollX + 216, game.stage.bobY + 100, 0); break;
                        case 5: g.drawImage(images[1], game.stage.scrollX + 216, game.stage.bobY + 100, 0); break;
                        case 6: g.drawImage(images[2], game.stage.scrollX + 216, game.stage.bobY + 100, 0); break;
                        case 7: g.drawImage(images[3], game.stage.scrollX + 216, game.stage.bobY + 100, 0); break;
                    }
                }
                break;

            // Bullets box stored as kind 3 with code 3; using it reloads keyCount to 4.
            case 2:
                // Bullets box
                if (game.player.x <= game.stage.scrollX + 216 &&
                    game.player.x + 49 >= game.stage.scrollX + 216 &&
                    canPick && pickCount2 == 0) {
                    game.state = 9;
                    shownState2 = true;
                    pickCount2++;
                    // Slot choice follows the same first-free order as scene 0, recording the slot
                    // number in lastItemTag2.
                    if (!slot0Used) { slot0Used = true; lastItemTag2 = 1; slotKinds[0] = 3; slotStates[0] = 3; }
                    else if (slot0Used && !slot1Used) { slot1Used = true; lastItemTag2 = 2; slotKinds[1] = 3; slotStates[1] = 3; }
                    else if (slot0Used && slot1Used && !slot2Used) { slot2Used = true; lastItemTag2 = 3; slotKinds[2] = 3; slotStates[2] = 3; }
                    else if (slot0Used && slot1Used && slot2Used && !slot3Used) { slot3Used = true; lastItemTag2 = 4; slotKinds[3] = 3; slotStates[3] = 3; }
                    else if (slot0Used && slot1Used && slot2Used && slot3Used && !slot4Used) { slot4Used = true; lastItemTag2 = 5; slotKinds[4] = 3; slotStates[4] = 3; }
                }
                if (!shownState2) {
                    switch (animFrame) {
                        case 4: g.drawImage(images[0], game.stage.scrollX + 216, game.stage.bobY + 100, 0); break;
                        case 5: g.drawImage(images[1], game.stage.scrollX + 216, game.stage.bobY + 100, 0); break;
                        case 6: g.drawImage(images[2], game.stage.scrollX + 216, game.stage.bobY + 100, 0); break;
                        case 7: g.drawImage(images[3], game.stage.scrollX + 216, game.stage.bobY + 100, 0); break;
                    }
                }
                break;

            // Medicine again, but with code 4, so that using it marks lastItemTag3 instead of
            // lastItemTag1.
            case 3:
                // Medicine bottle
                if (game.player.x <= game.stage.scrollX + 216 &&
                    game.player.x + 49 >= game.stage.scrollX + 216 &&
                    canPick && pickCount3 == 0) {
                    game.state = 9;
                    shownState3 = true;
                    pickCount3++;
                    if (!slot0Used) { slot0Used = true; lastItemTag3 = 1; slotKinds[0] = 2; slotStates[0] = 4; }
                    else if (slot0Used && !slot1Used) { slot1Used = true; lastItemTag3 = 2; slotKinds[1] = 2; slotStates[1] = 4; }
                    else if (slot0Used && slot1Used && !slot2Used) { slot2Used = true; lastItemTag3 = 3; slotKinds[2] = 2; slotStates[2] = 4; }
                    else if (slot0Used && slot1Used && slot2Used && !slot3Used) { slot3Used = true; lastItemTag3 = 4; slotKinds[3] = 2; slotStates[3] = 4; }
                    else if (slot0Used && slot1Used && slot2Used && slot3Used && !slot4Used) { slot4Used = true; lastItemTag3 = 5; slotKinds[4] = 2; slotStates[4] = 4; }
                }
                if (!shownState3) {
                    switch (animFrame) {
                        case 4: g.drawImage(images[0], game.stage.scrollX + 216, game.stage.bobY + 100, 0); break;
                        case 5: g.drawImage(images[1], game.stage.scrollX + 216, game.stage.bobY + 100, 0); break;
                        case 6: g.drawImage(images[2], game.stage.scrollX + 216, game.stage.bobY + 100, 0); break;
                        case 7: g.drawImage(images[3], game.stage.scrollX + 216, game.stage.bobY + 100, 0); break;
                    }
                }
                break;

            // Bullets with code 5, which ties their use to lastItemTag4.
            case 4:
                // Bullets box
                if (game.player.x <= game.stage.scrollX + 216 &&
                    game.player.x + 49 >= game.stage.scrollX + 216 &&
                    canPick && pickCount4 == 0) {
                    game.state = 9;
                    shownState4 = true;
                    pickCount4++;
                    if (!slot0Used) { slot0Used = true; lastItemTag4 = 1; slotKinds[0] = 3; slotStates[0] = 5; }
                    else if (slot0Used && !slot1Used) { slot1Used = true; lastItemTag4 = 2; slotKinds[1] = 3; slotStates[1] = 5; }
                    else if (slot0Used && slot1Used && !slot2Used) { slot2Used = true; lastItemTag4 = 3; slotKinds[2] = 3; slotStates[2] = 5; }
                    else if (slot0Used && slot1Used && slot2Used && !slot3Used) { slot3Used = true; lastItemTag4 = 4; slotKinds[3] = 3; slotStates[3] = 5; }
                    else if (slot0Used && slot1Used && slot2Used && slot3Used && !slot4Used) { slot4Used = true; lastItemTag4 = 5; slotKinds[4] = 3; slotStates[4] = 5; }
                }
                if (!shownState4) {
                    switch (animFrame) {
                        case 4: g.drawImage(images[0], game.stage.scrollX + 216, game.stage.bobY + 100, 0); break;
                        case 5: g.drawImage(images[1], game.stage.scrollX + 216, game.stage.bobY + 100, 0); break;
                        case 6: g.drawImage(images[2], game.stage.scrollX + 216, game.stage.bobY + 100, 0); break;
                        case 7: g.drawImage(images[3], game.stage.scrollX + 216, game.stage.bobY + 100, 0); break;
                    }
                }
                break;

            // Bullets with code 6, which ties their use to lastItemTag5.
            case 5:
                // Bullets box
                if (game.player.x <= game.stage.scrollX + 216 &&
                    game.player.x + 49 >= game.stage.scrollX + 216 &&
                    canPick && pickCount5 == 0) {
                    game.state = 9;
                    shownState5 = true;
                    pickCount5++;
                    if (!slot0Used) { slot0Used = true; lastItemTag5 = 1; slotKinds[0] = 3; slotStates[0] = 6; }
                    else if (slot0Used && !slot1Used) { slot1Used = true; lastItemTag5 = 2; slotKinds[1] = 3; slotStates[1] = 6; }
                    else if (slot0Used && slot1Used && !slot2Used) { slot2Used = true; lastItemTag5 = 3; slotKinds[2] = 3; slotStates[2] = 6; }
                    else if (slot0Used && slot1Used && slot2Used && !slot3Used) { slot3Used = true; lastItemTag5 = 4; slotKinds[3] = 3; slotStates[3] = 6; }
                    else if (slot0Used && slot1Used && slot2Used && slot3Used && !slot4Used) { slot4Used = true; lastItemTag5 = 5; slotKinds[4] = 3; slotStates[4] = 6; }
                }
                if (!shownState5) {
                    switch (animFrame) {
                        case 4: g.drawImage(images[0], game.stage.scrollX + 216, game.stage.bobY + 100, 0); break;
                        case 5: g.drawImage(images[1], game.stage.scrollX + 216, game.stage.bobY + 100, 0); break;
                        case 6: g.drawImage(images[2], game.stage.scrollX + 216, game.stage.bobY + 100, 0); break;
                        case 7: g.drawImage(images[3], game.stage.scrollX + 216, game.stage.bobY + 100, 0); break;
                    }
                }
                break;

            // Besides the overlap, canPick and count tests, scene 7 needs at least one slotKinds
            // entry of 0. With all five slots filled, the gun stays uncollected and its star keeps
            // blinking until a slot is emptied.
            case 7:
                // Submachine gun, only picked up while a slot is free
                if (game.player.x <= game.stage.scrollX + 216 &&
                    game.player.x + 49 >= game.stage.scrollX + 216 &&
                    (slotKinds[0] == 0 || slotKinds[1] == 0 || slotKinds[2] == 0 || slotKinds[3] == 0 || slotKinds[4] == 0) &&
                    canPick && pickCount7 == 0) {
                    game.state = 9;
                    shownState7 = true;
                    pickCount7++;
                    // The gun is stored as kind 4 with code 8; checkSlotUse turns it into a
                    // hintCount of 30.
                    if (!slot0Used) { slot0Used = true; lastItemTag7 = 1; slotKinds[0] = 4; slotStates[0] = 8; }
                    else if (slot0Used && !slot1Used) { slot1Used = true; lastItemTag7 = 2; slotKinds[1] = 4; slotStates[1] = 8; }
                    else if (slot0Used && slot1Used && !slot2Used) { slot2Used = true; lastItemTag7 = 3; slotKinds[2] = 4; slotStates[2] = 8; }
                    else if (slot0Used && slot1Used && slot2Used && !slot3Used) { slot3Used = true; lastItemTag7 = 4; slotKinds[3] = 4; slotStates[3] = 8; }
                    else if (slot0Used && slot1Used && slot2Used && slot3Used && !slot4Used) { slot4Used = true; lastItemTag7 = 5; slotKinds[4] = 4; slotStates[4] = 8; }
                }
                if (!shownState7) {
                    switch (animFrame) {
                        case 4: g.drawImage(images[0], game.stage.scrollX + 216, game.stage.bobY + 100, 0); break;
                        case 5: g.drawImage(images[1], game.stage.scrollX + 216, game.stage.bobY + 100, 0); break;
                        case 6: g.drawImage(images[2], game.stage.scrollX + 216, game.stage.bobY + 100, 0); break;
                        case 7: g.drawImage(images[3], game.stage.scrollX + 216, game.stage.bobY + 100, 0); break;
                    }
                }
                break;
        }
    }

    // ===========================================================================
    // Draw weapon spark sprites for the player's current state
    // ===========================================================================
    public void drawEffects(Graphics g) {
        // Chooses a spark by game.player.frame; any other frame value draws nothing. Each case
        // clips to the sprite's own rectangle before drawing, and the clip stays set on g after
        // return, so later drawing on the same Graphics is limited to it until a new clip is set.
        switch (game.player.frame) {
            case 13: // gat spark, left
                // Left sparks sit to the left of the player at x - 12 or x - 25. Right sparks
                // start at x + 49 or x + 42, next to the 49-pixel-wide player box.
                g.setClip(game.player.x - 12, game.player.y + 36, 14, 7);
                g.drawImage(images[13], game.player.x - 12, game.player.y + 36, 0);
                break;
            case 16: // gat spark, right
                g.setClip(game.player.x + 49, game.player.y + 36, 14, 7);
                g.drawImage(images[23], game.player.x + 49, game.player.y + 36, 0);
                break;
            case 19: // submachine gun spark, left, while hintCount lasts
                // Draws and spends one hintCount per drawn frame, so the 30 set by using the gun
                // gives 30 spark frames, shared between frames 19 and 30. At 0 nothing is drawn
                // and the count stays at 0.
                if (game.stage.hintCount != 0) {
                    g.setClip(game.player.x - 25, game.player.y + 27, 25, 27);
                    g.drawImage(images[15], game.player.x - 25, game.player.y + 27, 0);
                    game.stage.hintCount--;
                }
                break;
            case 22: // canister spark, left
                // Draws while keyCount is nonzero, or once more when keyCount is 0 but fired is
                // still 0. That extra draw sets fired to 1, so with keyCount 0 later frames show
                // no spark until fired returns to 0.
                if (game.stage.keyCount != 0 || game.player.fired == 0) {
                    g.setClip(game.player.x - 25, game.player.y + 34, 25, 16);
                    g.drawImage(images[14], game.player.x - 25, game.player.y + 34, 0);
                    if (game.player.fired == 0) {
                        game.player.fired = 1;
                    }
                }
                break;
            case 27: // canister spark, right
                // Same rule as frame 22, placed to the right of the player with the right-facing
                // image.
                if (game.stage.keyCount != 0 || game.player.fired == 0) {
                    g.setClip(game.player.x + 42, game.player.y + 34, 25, 16);
                    g.drawImage(images[24], game.player.x + 42, game.player.y + 34, 0);
                    if (game.player.fired == 0) {
                        game.player.fired = 1;
                    }
                }
                break;
            case 30: // submachine gun spark, right, while hintCount lasts
                // Same countdown as frame 19; both cases draw down the one shared hintCount.
                if (game.stage.hintCount != 0) {
                    g.setClip(game.player.x + 42, game.player.y + 27, 25, 27);
                    g.drawImage(images[25], game.player.x + 42, game.player.y + 27, 0);
                    game.stage.hintCount--;
                }
                break;
        }
    }

    // ===========================================================================
    // Draw the inventory toolbar strip
    // Shows selection cursor and items in slots
    // ===========================================================================
    public void drawBottomBar(Graphics g) {
        // Clip to the toolbar area and the number at its right, up to the screen edge
        g.setClip(31, 133, 145, 25);
        // Green background
        g.setColor(58, 171, 46);
        // Fills x 33 to 145 in green. The clip starting at x 31 leaves a 2-pixel margin at the
        // left, and the number drawn from x 145 sits at the fill's right edge.
        g.fillRect(33, 133, 113, 25);
        // Draw the toolbar frame image (image[5] = tool_pack)
        g.drawImage(images[5], 88, 133, 17);

        // Yellow selection border at current slot position
        switch (selectorX) {
            // All five cases draw the same 17-by-17 yellow rectangle at selectorX, so the switch
            // only filters out x values that are not slot positions. drawRect covers 18 pixels
            // each way, framing the icon that sits 1 to 3 pixels inside.
            case 35:
                g.setColor(255, 255, 0);
                g.drawRect(selectorX, 137, 17, 17);
                break;
            case 57:
                g.setColor(255, 255, 0);
                g.drawRect(selectorX, 137, 17, 17);
                break;
            case 79:
                g.setColor(255, 255, 0);
                g.drawRect(selectorX, 137, 17, 17);
                break;
            case 101:
                g.setColor(255, 255, 0);
                g.drawRect(selectorX, 137, 17, 17);
                break;
            case 123:
                g.setColor(255, 255, 0);
                g.drawRect(selectorX, 137, 17, 17);
                break;
        }

        // Yellow number text at x=145, y=140
        g.setColor(255, 255, 0);
        // The value is drawn at x 145, right of the toolbar, inside the clip set above, which
        // ends at 31 + 145 = 176.
        g.drawString("" + displayNumber, 145, 140, 0);

        // Draw the stored items at their slot positions

        // Key from scene 0
        if (lastItemTag0 == 1) g.drawImage(images[7], 36, 140, 0);
        if (lastItemTag0 == 2) g.drawImage(images[7], 58, 140, 0);

        // Medicine bottle from scene 1
        if (lastItemTag1 == 1) g.drawImage(images[9], 38, 138, 0);
        // Non-key icons are placed at selectorX + 3 and y 138; the key uses selectorX + 1 and y
        // 140. Example: tag 2 puts the bottle at 60, inside the slot framed from 57.
        if (lastItemTag1 == 2) g.drawImage(images[9], 60, 138, 0);

        // Bullets box from scene 2
        if (lastItemTag2 == 1) g.drawImage(images[21], 38, 138, 0);
        // Each lastItemTag holds a single slot number, so one scene's item shows in at most one
        // slot.
        if (lastItemTag2 == 2) g.drawImage(images[21], 60, 138, 0);
        if (lastItemTag2 == 3) g.drawImage(images[21], 82, 138, 0);

        // Medicine bottle from scene 3
        if (lastItemTag3 == 1) g.drawImage(images[9], 38, 138, 0);
        if (lastItemTag3 == 2) g.drawImage(images[9], 60, 138, 0);
        if (lastItemTag3 == 3) g.drawImage(images[9], 82, 138, 0);
        if (lastItemTag3 == 4) g.drawImage(images[9], 104, 138, 0);
        if (lastItemTag3 == 5) g.drawImage(images[9], 126, 138, 0);

        // Bullets box from scene 4
        if (lastItemTag4 == 1) g.drawImage(images[21], 38, 138, 0);
        if (lastItemTag4 == 2) g.drawImage(images[21], 60, 138, 0);
        if (lastItemTag4 == 3) g.drawImage(images[21], 82, 138, 0);
        if (lastItemTag4 == 4) g.drawImage(images[21], 104, 138, 0);
        if (lastItemTag4 == 5) g.drawImage(images[21], 126, 138, 0);

        // Bullets box from scene 5
        if (lastItemTag5 == 1) g.drawImage(images[21], 38, 138, 0);
        if (lastItemTag5 == 2) g.drawImage(images[21], 60, 138, 0);
        if (lastItemTag5 == 3) g.drawImage(images[21], 82, 138, 0);
        if (lastItemTag5 == 4) g.drawImage(images[21], 104, 138, 0);
        if (lastItemTag5 == 5) g.drawImage(images[21], 126, 138, 0);

        // Submachine gun from scene 7
        if (lastItemTag7 == 1) g.drawImage(images[27], 38, 138, 0);
        if (lastItemTag7 == 2) g.drawImage(images[27], 60, 138, 0);
        if (lastItemTag7 == 3) g.drawImage(images[27], 82, 138, 0);
        if (lastItemTag7 == 4) g.drawImage(images[27], 104, 138, 0);
        if (lastItemTag7 == 5) g.drawImage(images[27], 126, 138, 0);
    }

    // ===========================================================================
    // Draw the pickup message box (floating on screen when item is collected)
    // ===========================================================================
    public void drawItemMessage(Graphics g) {
        // Shows the message for the item of game.stage.scene, the scene whose pickup set
        // game.state to 9. Scenes without a case draw nothing. Every case uses the same layout and
        // differs only in the large item image and the first text line.
        switch (game.stage.scene) {

            case 0:
                //  background rect + key image + press message
                g.setColor(100, 189, 51);
                // Green panel 54 by 50 at (61, 89); the yellow border sits 1 pixel inside it.
                g.fillRect(61, 89, 54, 50);
                g.setColor(255, 255, 0);
                // blinkTick advances only in state 9 (see update), so the border is drawn on even
                // ticks and skipped on odd ones, flashing on alternate updates.
                if (blinkTick % 2 == 0) g.drawRect(62, 90, 51, 47);
                // Anchor 17 is HCENTER | TOP, so x 88 centers the frame image and the three text
                // lines on one vertical axis, 15 pixels apart from y 160.
                g.drawImage(images[4], 88, 79, 17);             // tool_rect
                g.drawImage(images[6], 54, 77, 0);              // big_key
                g.setColor(0);
                // Black is set only for the character; yellow is restored before the strings.
                g.drawChar(keyChar, 70, 120, 0);
                g.setColor(255, 255, 0);
                g.drawString("Obtained a key", 88, 160, 17);
                g.drawString("Press the middle key ", 88, 175, 17);
                g.drawString("to return to the game", 88, 190, 17);
                break;

            case 1:
                g.setColor(100, 189, 51);
                g.fillRect(61, 89, 54, 50);
                g.setColor(255, 255, 0);
                if (blinkTick % 2 == 0) g.drawRect(62, 90, 51, 47);
                g.drawImage(images[4], 88, 79, 17);             // tool_rect
                g.drawImage(images[8], 54, 77, 0);              // big_drug
                g.setColor(0);
                g.drawChar(keyChar, 70, 120, 0);
                g.setColor(255, 255, 0);
                g.drawString("Obtained a medicine bottle", 88, 160, 17);
                g.drawString("Press the middle key ", 88, 175, 17);
                g.drawString("to return to the game", 88, 190, 17);
                break;

            case 2:
                g.setColor(100, 189, 51);
                g.fillRect(61, 89, 54, 50);
                g.setColor(255, 255, 0);
                if (blinkTick % 2 == 0) g.drawRect(62, 90, 51, 47);
                g.drawImage(images[4], 88, 79, 17);
                // Scenes 2, 4 and 5 all show images[22], the large magazine picture, for their
                // bullets box.
                g.drawImage(images[22], 54, 77, 0);
                g.setColor(0);
                g.drawChar(keyChar, 70, 120, 0);
                g.setColor(255, 255, 0);
                g.drawString("Obtained a bullets box", 88, 160, 17);
                g.drawString("Press the middle key ", 88, 175, 17);
                g.drawString("to return to the game", 88, 190, 17);
                break;

            case 3:
                g.setColor(100, 189, 51);
                g.fillRect(61, 89, 54, 50);
                g.setColor(255, 255, 0);
                if (blinkTick % 2 == 0) g.drawRect(62, 90, 51, 47);
                g.drawImage(images[4], 88, 79, 17);
                g.drawImage(images[8], 54, 77, 0);
                g.setColor(0);
                g.drawChar(keyChar, 70, 120, 0);
                g.setColor(255, 255, 0);
                g.drawString("Obtained a medicine bottle", 88, 160, 17);
                g.drawString("Press the middle key ", 88, 175, 17);
                g.drawString("to return to the game", 88, 190, 17);
                break;

            case 4:
                g.setColor(100, 189, 51);
                g.fillRect(61, 89, 54, 50);
                g.setColor(255, 255, 0);
                if (blinkTick % 2 == 0) g.drawRect(62, 90, 51, 47);
                g.drawImage(images[4], 88, 79, 17);
                g.drawImage(images[22], 54, 77, 0);
                g.setColor(0);
                g.drawChar(keyChar, 70, 120, 0);
                g.setColor(255, 255, 0);
                g.drawString("Obtained a bullets box", 88, 160, 17);
                g.drawString("Press the middle key ", 88, 175, 17);
                g.drawString("to return to the game", 88, 190, 17);
                break;

            case 5:
                g.setColor(100, 189, 51);
                g.fillRect(61, 89, 54, 50);
                g.setColor(255, 255, 0);
                if (blinkTick % 2 == 0) g.drawRect(62, 90, 51, 47);
                g.drawImage(images[4], 88, 79, 17);
                g.drawImage(images[22], 54, 77, 0);
                g.setColor(0);
                g.drawChar(keyChar, 70, 120, 0);
                g.setColor(255, 255, 0);
                g.drawString("Obtained a bullets box", 88, 160, 17);
                g.drawString("Press the middle key ", 88, 175, 17);
                g.drawString("to return to the game", 88, 190, 17);
                break;

            case 7:
                g.setColor(100, 189, 51);
                g.fillRect(61, 89, 54, 50);
                g.setColor(255, 255, 0);
                if (blinkTick % 2 == 0) g.drawRect(62, 90, 51, 47);
                g.drawImage(images[4], 88, 79, 17);
                g.drawImage(images[28], 54, 77, 0);             // submachinegun_magazine (scene 7 weapon)
                g.setColor(0);
                g.drawChar(keyChar, 70, 120, 0);
                g.setColor(255, 255, 0);
                g.drawString("Obtained a submachine gun", 88, 160, 17);
                g.drawString("Press the middle key ", 88, 175, 17);
                g.drawString("to return to the game", 88, 190, 17);
                break;
        }
    }

    // ===========================================================================
    // Use the item in the slot under the cursor, if its conditions are met
    // (using a key, drinking medicine, reloading)
    // ===========================================================================
    public void checkSlotUse() {
        // Key: only usable in scene 1 near the left edge → keyFound
        if (selectorX == 35 && slotKinds[0] == 1 && slotStates[0] == 1 &&
            game.stage.scene == 1 && game.player.x < 15) {
            // Key use needs the key under the cursor, scene 1 and a player x below 15, and it sets
            // keyFound. Each block in this method is tested on its own, but clearing slotKinds to
            // 0 makes every later block fail for that slot, so one call uses at most the one item
            // under selectorX.
            game.stage.keyFound = true;
            // Emptying a slot clears its kind, code and used flag together; tag 6 removes the key
            // icon from the toolbar.
            slotKinds[0] = 0; slotStates[0] = 0; lastItemTag0 = 6; slot0Used = false;
        }
        // The same key test repeats for cursor x 57, 79, 101 and 123 (slots 1 to 4). Each still
        // writes lastItemTag0, because the key always comes from scene 0.
        if (selectorX == 57 && slotKinds[1] == 1 && slotStates[1] == 1 &&
            game.stage.scene == 1 && game.player.x < 15) {
            game.stage.keyFound = true;
            slotKinds[1] = 0; slotStates[1] = 0; lastItemTag0 = 6; slot1Used = false;
        }
        if (selectorX == 79 && slotKinds[2] == 1 && slotStates[2] == 1 &&
            game.stage.scene == 1 && game.player.x < 15) {
            game.stage.keyFound = true;
            slotKinds[2] = 0; slotStates[2] = 0; lastItemTag0 = 6; slot2Used = false;
        }
        if (selectorX == 101 && slotKinds[3] == 1 && slotStates[3] == 1 &&
            game.stage.scene == 1 && game.player.x < 15) {
            game.stage.keyFound = true;
            slotKinds[3] = 0; slotStates[3] = 0; lastItemTag0 = 6; slot3Used = false;
        }
        if (selectorX == 123 && slotKinds[4] == 1 && slotStates[4] == 1 &&
            game.stage.scene == 1 && game.player.x < 15) {
            game.stage.keyFound = true;
            slotKinds[4] = 0; slotStates[4] = 0; lastItemTag0 = 6; slot4Used = false;
        }

        // Medicine (kind=2, state=2): health + 1 while below 4
        if (selectorX == 35 && slotKinds[0] == 2 && slotStates[0] == 2 &&
            game.player.health < 4) {
            // Health goes up by one only while it is below 4, so this path never raises it past 4;
            // at 4 the medicine stays in its slot.
            slotKinds[0] = 0; slotStates[0] = 0; game.player.health++;
            lastItemTag1 = 6; slot0Used = false;
        }
        // Slots 1 to 4 repeat the same medicine test at their own cursor x.
        if (selectorX == 57 && slotKinds[1] == 2 && slotStates[1] == 2 &&
            game.player.health < 4) {
            slotKinds[1] = 0; slotStates[1] = 0; game.player.health++;
            lastItemTag1 = 6; slot1Used = false;
        }
        if (selectorX == 79 && slotKinds[2] == 2 && slotStates[2] == 2 &&
            game.player.health < 4) {
            slotKinds[2] = 0; slotStates[2] = 0; game.player.health++;
            lastItemTag1 = 6; slot2Used = false;
        }
        if (selectorX == 101 && slotKinds[3] == 2 && slotStates[3] == 2 &&
            game.player.health < 4) {
            slotKinds[3] = 0; slotStates[3] = 0; game.player.health++;
            lastItemTag1 = 6; slot3Used = false;
        }
        if (selectorX == 123 && slotKinds[4] == 2 && slotStates[4] == 2 &&
            game.player.health < 4) {
            slotKinds[4] = 0; slotStates[4] = 0; game.player.health++;
            lastItemTag1 = 6; slot4Used = false;
        }

        // Bullets (kind=3, state=3): reload → keyCount = 4
        if (selectorX == 35 && slotKinds[0] == 3 && slotStates[0] == 3 &&
            lastItemTag2 != 6 && game.stage.keyCount == 0) {
            // Bullets load only while keyCount is 0, setting it to 4; while rounds remain, the box
            // stays where it is.
            slotKinds[0] = 0; slotStates[0] = 0; game.stage.keyCount = 4;
            lastItemTag2 = 6; slot0Used = false;
        }
        if (selectorX == 57 && slotKinds[1] == 3 && slotStates[1] == 3 &&
            lastItemTag2 != 6 && game.stage.keyCount == 0) {
            slotKinds[1] = 0; slotStates[1] = 0; game.stage.keyCount = 4;
            lastItemTag2 = 6; slot1Used = false;
        }
        if (selectorX == 79 && slotKinds[2] == 3 && slotStates[2] == 3 &&
            lastItemTag2 != 6 && game.stage.keyCount == 0) {
            slotKinds[2] = 0; slotStates[2] = 0; game.stage.keyCount = 4;
            lastItemTag2 = 6; slot2Used = false;
        }
        if (selectorX == 101 && slotKinds[3] == 3 && slotStates[3] == 3 &&
            lastItemTag2 != 6 && game.stage.keyCount == 0) {
            slotKinds[3] = 0; slotStates[3] = 0; game.stage.keyCount = 4;
            lastItemTag2 = 6; slot3Used = false;
        }
        if (selectorX == 123 && slotKinds[4] == 3 && slotStates[4] == 3 &&
            lastItemTag2 != 6 && game.stage.keyCount == 0) {
            slotKinds[4] = 0; slotStates[4] = 0; game.stage.keyCount = 4;
            lastItemTag2 = 6; slot4Used = false;
        }

        // Medicine (kind=2, state=4): health + 1 while below 4
        if (selectorX == 35 && slotKinds[0] == 2 && slotStates[0] == 4 &&
            game.player.health < 4) {
            // Code 4 medicine works like code 2 but marks lastItemTag3, the tag that scene 3's
            // pickup wrote.
            slotKinds[0] = 0; slotStates[0] = 0; game.player.health++;
            lastItemTag3 = 6; slot0Used = false;
        }
        if (selectorX == 57 && slotKinds[1] == 2 && slotStates[1] == 4 &&
            game.player.health < 4) {
            slotKinds[1] = 0; slotStates[1] = 0; game.player.health++;
            lastItemTag3 = 6; slot1Used = false;
        }
        if (selectorX == 79 && slotKinds[2] == 2 && slotStates[2] == 4 &&
            game.player.health < 4) {
            slotKinds[2] = 0; slotStates[2] = 0; game.player.health++;
            lastItemTag3 = 6; slot2Used = false;
        }
        if (selectorX == 101 && slotKinds[3] == 2 && slotStates[3] == 4 &&
            game.player.health < 4) {
            slotKinds[3] = 0; slotStates[3] = 0; game.player.health++;
            lastItemTag3 = 6; slot3Used = false;
        }
        if (selectorX == 123 && slotKinds[4] == 2 && slotStates[4] == 4 &&
            game.player.health < 4) {
            slotKinds[4] = 0; slotStates[4] = 0; game.player.health++;
            lastItemTag3 = 6; slot4Used = false;
        }

        // Bullets (kind=3, state=5): reload → keyCount = 4
        if (selectorX == 35 && slotKinds[0] == 3 && slotStates[0] == 5 &&
            lastItemTag4 != 6 && game.stage.keyCount == 0) {
            // Code 5 bullets follow the code 3 block and mark lastItemTag4.
            slotKinds[0] = 0; slotStates[0] = 0; game.stage.keyCount = 4;
            lastItemTag4 = 6; slot0Used = false;
        }
        if (selectorX == 57 && slotKinds[1] == 3 && slotStates[1] == 5 &&
            lastItemTag4 != 6 && game.stage.keyCount == 0) {
            slotKinds[1] = 0; slotStates[1] = 0; game.stage.keyCount = 4;
            lastItemTag4 = 6; slot1Used = false;
        }
        if (selectorX == 79 && slotKinds[2] == 3 && slotStates[2] == 5 &&
            lastItemTag4 != 6 && game.stage.keyCount == 0) {
            slotKinds[2] = 0; slotStates[2] = 0; game.stage.keyCount = 4;
            lastItemTag4 = 6; slot2Used = false;
        }
        if (selectorX == 101 && slotKinds[3] == 3 && slotStates[3] == 5 &&
            lastItemTag4 != 6 && game.stage.keyCount == 0) {
            slotKinds[3] = 0; slotStates[3] = 0; game.stage.keyCount = 4;
            lastItemTag4 = 6; slot3Used = false;
        }
        if (selectorX == 123 && slotKinds[4] == 3 && slotStates[4] == 5 &&
            lastItemTag4 != 6 && game.stage.keyCount == 0) {
            slotKinds[4] = 0; slotStates[4] = 0; game.stage.keyCount = 4;
            lastItemTag4 = 6; slot4Used = false;
        }

        // Bullets (kind=3, state=6): reload → keyCount = 4
        if (selectorX == 35 && slotKinds[0] == 3 && slotStates[0] == 6 && game.stage.keyCount == 0) {
            // Code 6 bullets reload the same way and mark lastItemTag5; this block has no
            // lastItemTag test.
            slotKinds[0] = 0; slotStates[0] = 0; game.stage.keyCount = 4;
            lastItemTag5 = 6; slot0Used = false;
        }
        if (selectorX == 57 && slotKinds[1] == 3 && slotStates[1] == 6 && game.stage.keyCount == 0) {
            slotKinds[1] = 0; slotStates[1] = 0; game.stage.keyCount = 4;
            lastItemTag5 = 6; slot1Used = false;
        }
        if (selectorX == 79 && slotKinds[2] == 3 && slotStates[2] == 6 && game.stage.keyCount == 0) {
            slotKinds[2] = 0; slotStates[2] = 0; game.stage.keyCount = 4;
            lastItemTag5 = 6; slot2Used = false;
        }
        if (selectorX == 101 && slotKinds[3] == 3 && slotStates[3] == 6 && game.stage.keyCount == 0) {
            slotKinds[3] = 0; slotStates[3] = 0; game.stage.keyCount = 4;
            lastItemTag5 = 6; slot3Used = false;
        }
        if (selectorX == 123 && slotKinds[4] == 3 && slotStates[4] == 6 && game.stage.keyCount == 0) {
            slotKinds[4] = 0; slotStates[4] = 0; game.stage.keyCount = 4;
            lastItemTag5 = 6; slot4Used = false;
        }

        // Submachine gun (kind=4, state=8): hintCount = 30
        if (selectorX == 35 && slotKinds[0] == 4 && slotStates[0] == 8 && game.stage.hintCount == 0) {
            // The gun sets hintCount to 30 only when it is 0; drawEffects spends one per
            // submachine spark frame drawn.
            slotKinds[0] = 0; slotStates[0] = 0; game.stage.hintCount = 30;
            lastItemTag7 = 6; slot0Used = false;
        }
        if (selectorX == 57 && slotKinds[1] == 4 && slotStates[1] == 8 && game.stage.hintCount == 0) {
            slotKinds[1] = 0; slotStates[1] = 0; game.stage.hintCount = 30;
            lastItemTag7 = 6; slot1Used = false;
        }
        if (selectorX == 79 && slotKinds[2] == 4 && slotStates[2] == 8 && game.stage.hintCount == 0) {
            slotKinds[2] = 0; slotStates[2] = 0; game.stage.hintCount = 30;
            lastItemTag7 = 6; slot2Used = false;
        }
        if (selectorX == 101 && slotKinds[3] == 4 && slotStates[3] == 8 && game.stage.hintCount == 0) {
            slotKinds[3] = 0; slotStates[3] = 0; game.stage.hintCount = 30;
            lastItemTag7 = 6; slot3Used = false;
        }
        if (selectorX == 123 && slotKinds[4] == 4 && slotStates[4] == 8 && game.stage.hintCount == 0) {
            slotKinds[4] = 0; slotStates[4] = 0; game.stage.hintCount = 30;
            lastItemTag7 = 6; slot4Used = false;
        }
    }

    // ===========================================================================
    //   fillColumn0() — fill column 0 with three distinct random digits 1-9
    // ===========================================================================
    public void fillColumn0() {
        // Loops until three rows are filled, then returns at once on every later call.
        while (col0Filled < 3) {
            // nextInt() may be negative, so % 9 gives -8 to 8, + 1 gives -7 to 9, and abs maps
            // that to 0 to 9. Example: -17 % 9 = -8, + 1 = -7, abs = 7; and -10 % 9 = -1, + 1 = 0.
            randomDigit0 = Math.abs(random.nextInt() % 9 + 1);
            scan0Index = 0;
            while (scan0Index < 3) {
                // Compares the candidate with all three rows, filled or not. Unfilled rows still
                // hold 0, and the row being filled is one of them, so a 0 candidate always matches
                // and is redrawn; the stored digits therefore end up 1 to 9 and all different.
                if (codeTable[scan0Index][0] == randomDigit0) {
                    randomDigit0 = Math.abs(random.nextInt() % 9 + 1);
                    // -1 plus the increment below restarts the scan at row 0, so the new candidate
                    // is checked against every row again.
                    scan0Index = -1;
                }
                scan0Index++;
            }
            // Stores the candidate only after a full scan with no match, then moves to the next
            // row.
            codeTable[col0Filled++][0] = randomDigit0;
        }
    }

    // ===========================================================================
    //   fillColumn1() — fill column 1 with the values 1-3 in random order
    // ===========================================================================
    public void fillColumn1() {
        // Same draw, scan and restart scheme as fillColumn0, over the second column.
        while (col1Filled < 3) {
            // % 3 + 1 gives -1 to 3 and abs gives 0 to 3. As in column 0, a 0 is always rejected
            // by the unfilled rows, so the three rows end up holding 1, 2 and 3 in random order.
            randomDigit1 = Math.abs(random.nextInt() % 3 + 1);
            scan1Index = 0;
            while (scan1Index < 3) {
                if (codeTable[scan1Index][1] == randomDigit1) {
                    randomDigit1 = Math.abs(random.nextInt() % 3 + 1);
                    scan1Index = -1;
                }
                scan1Index++;
            }
            codeTable[col1Filled++][1] = randomDigit1;
        }
    }

    // ===========================================================================
    //   drawCodeNumbers() — draw puzzle numbers on screen at each scene position
    // ===========================================================================
    public void drawCodeNumbers(Graphics g) {
        // Scene 0 shows row 0, scene 1 row 1 and scene 3 row 2, which together spell the code in
        // the order checkCodeMatch expects. Each scene's three tests draw the same text, so the
        // digit shows whenever column 1 holds 1, 2 or 3: always after fillColumn1 has run, never
        // while it is still 0.
        if (game.stage.scene == 0) {
            // The leading space shifts the digit right by one space width. x and y follow scrollX
            // and bobY, so the number moves with the scene.
            if (codeTable[0][1] == 1) { g.setColor(25, 25, 25); g.drawString(" " + codeTable[0][0], game.stage.scrollX + 20, game.stage.bobY + 15, 0); }
            if (codeTable[0][1] == 2) { g.setColor(25, 25, 25); g.drawString(" " + codeTable[0][0], game.stage.scrollX + 20, game.stage.bobY + 15, 0); }
            if (codeTable[0][1] == 3) { g.setColor(25, 25, 25); g.drawString(" " + codeTable[0][0], game.stage.scrollX + 20, game.stage.bobY + 15, 0); }
        }
        if (game.stage.scene == 1) {
            if (codeTable[1][1] == 1) { g.setColor(25, 25, 25); g.drawString(" " + codeTable[1][0], game.stage.scrollX + 200, game.stage.bobY + 15, 0); }
            if (codeTable[1][1] == 2) { g.setColor(25, 25, 25); g.drawString(" " + codeTable[1][0], game.stage.scrollX + 200, game.stage.bobY + 15, 0); }
            if (codeTable[1][1] == 3) { g.setColor(25, 25, 25); g.drawString(" " + codeTable[1][0], game.stage.scrollX + 200, game.stage.bobY + 15, 0); }
        }
        if (game.stage.scene == 3) {
            // Row 2 is drawn in pure black, 10 pixels lower than the other two.
            if (codeTable[2][1] == 1) { g.setColor(0, 0, 0); g.drawString(" " + codeTable[2][0], game.stage.scrollX + 200, game.stage.bobY + 25, 0); }
            if (codeTable[2][1] == 2) { g.setColor(0, 0, 0); g.drawString(" " + codeTable[2][0], game.stage.scrollX + 200, game.stage.bobY + 25, 0); }
            if (codeTable[2][1] == 3) { g.setColor(0, 0, 0); g.drawString(" " + codeTable[2][0], game.stage.scrollX + 200, game.stage.bobY + 25, 0); }
        }
    }

    // ===========================================================================
    //   enterDigit(keyCode) — puzzle keypad input handling
    // ===========================================================================
    public void enterDigit(int key) {
        // Key codes 49 to 57 are the characters '1' to '9', so the stored digit is the code minus
        // 48; any other key does nothing.
        switch (key) {
            // Writes into the first empty (0) position and returns. With all three positions
            // filled the key is ignored; the break only leaves the switch.
            case 49:  for (int i = 0; i < 3; i++) if (enteredDigits[i] == 0) { enteredDigits[i] = 1; return; } break;
            case 50:  for (int i = 0; i < 3; i++) if (enteredDigits[i] == 0) { enteredDigits[i] = 2; return; } break;
            case 51:  for (int i = 0; i < 3; i++) if (enteredDigits[i] == 0) { enteredDigits[i] = 3; return; } break;
            case 52:  for (int i = 0; i < 3; i++) if (enteredDigits[i] == 0) { enteredDigits[i] = 4; return; } break;
            case 53:  for (int i = 0; i < 3; i++) if (enteredDigits[i] == 0) { enteredDigits[i] = 5; return; } break;
            case 54:  for (int i = 0; i < 3; i++) if (enteredDigits[i] == 0) { enteredDigits[i] = 6; return; } break;
            case 55:  for (int i = 0; i < 3; i++) if (enteredDigits[i] == 0) { enteredDigits[i] = 7; return; } break;
            case 56:  for (int i = 0; i < 3; i++) if (enteredDigits[i] == 0) { enteredDigits[i] = 8; return; } break;
            case 57:  for (int i = 0; i < 3; i++) if (enteredDigits[i] == 0) { enteredDigits[i] = 9; return; } break;
        }
    }

    // ===========================================================================
    //   drawEnteredDigits(g) — draw entered digit values on puzzle panel
    // ===========================================================================
    public void drawEnteredDigits(Graphics g) {
        // Red is set even when nothing is drawn, so it becomes the current color either way.
        g.setColor(255, 0, 0);
        // Digits show only in scene 8 while entering is set. checkCodeMatch clears entering on a
        // match, which hides them.
        if (game.stage.scene == 8 && game.stage.entering) {
            // The three positions sit 12 pixels apart starting at scrollX + 295; an empty (0)
            // position is left blank.
            if (enteredDigits[0] != 0) g.drawString("" + enteredDigits[0], game.stage.scrollX + 295, game.stage.bobY + 11, 0);
            if (enteredDigits[1] != 0) g.drawString("" + enteredDigits[1], game.stage.scrollX + 307, game.stage.bobY + 11, 0);
            if (enteredDigits[2] != 0) g.drawString("" + enteredDigits[2], game.stage.scrollX + 319, game.stage.bobY + 11, 0);
        }
    }

    // ===========================================================================
    //   checkCodeMatch() — verify if entered digits match the puzzle answer
    // ===========================================================================
    public void checkCodeMatch() {
        // Code digits are 1 to 9, so an empty (0) entry never matches, and all three must be
        // typed. A match sets digitsFound and clears entering. Nothing here clears digitsFound
        // again, and while the matching digits stay in place the test keeps passing on every
        // update.
        if (enteredDigits[0] == codeTable[0][0] &&
            enteredDigits[1] == codeTable[1][0] &&
            enteredDigits[2] == codeTable[2][0]) {
            game.stage.digitsFound = true;
            game.stage.entering = false;
        }
    }

    // ===========================================================================
    //   deleteLastDigit() — remove the last entered digit
    // ===========================================================================
    public void deleteLastDigit() {
        // Digits fill left to right, so the first nonzero entry found from the right is the
        // newest. With nothing entered, nothing changes.
        for (int i = 2; i >= 0; i--) {
            if (enteredDigits[i] != 0) { enteredDigits[i] = 0; return; }
        }
    }

    // ===========================================================================
    //   releaseImages() — release image references 0-32 to free memory
    // ===========================================================================
    public void releaseImages() {
        // Drops the references for indices 0 to 32 only; 33 to 36 stay loaded. The draw methods
        // read several of the dropped indices, so loadImages has to run again before they are
        // used.
        for (int i = 0; i <= 32; i++) images[i] = null;
    }

    // ===========================================================================
    //   reset() — reset all state fields
    // ===========================================================================
    public void reset() {
        // Returns every state field to its declared start value; images, imageFileNames, game and
        // random are kept as they are.
        resetCounter = 0; phase = 0;
        for (int i = 0; i < 6; i++) this.slotKinds[i] = 0;
        for (int i = 0; i < 6; i++) this.slotStates[i] = 0;
        selectorX = 35; selectorY = 137; blinkTick = 0; keyChar = '1';
        animFrame = 0; pickCount0 = 0; pickCount1 = 0; pickCount2 = 0;
        pickCount3 = 0; pickCount4 = 0; pickCount5 = 0; pickCount7 = 0;
        canPick = false; slot0Used = false; slot1Used = false; slot2Used = false;
        slot3Used = false; slot4Used = false; kitOpen = false; spareFlag1 = false;
        spareFlag2 = false; spareFlag3 = false; spareFlag4 = false; shownState0 = false;
        spareFlag5 = false; shownState1 = false; spareFlag6 = false; shownState2 = false;
        spareFlag7 = false; shownState3 = false; spareFlag8 = false; shownState4 = false;
        spareFlag9 = false; shownState5 = false; spareFlag10 = false; shownState7 = false;
        spareFlag11 = false; spareFlag12 = false; imagesLoaded = false;
        randomDigit0 = 0; randomDigit1 = 0; extraCounter = 0; displayNumber = 0;
        lastItemTag0 = 0; lastItemTag1 = 0; lastItemTag2 = 0;
        lastItemTag3 = 0; lastItemTag4 = 0; lastItemTag5 = 0; lastItemTag7 = 0;
        // Zeroing the table and the four fill counters below makes the next update draw a new
        // code. The zeros also serve the duplicate test in the fill methods, which relies on
        // unfilled rows holding 0.
        for (int i = 0; i < 3; i++) for (int j = 0; j < 2; j++) codeTable[i][j] = 0;
        for (int i = 0; i < 3; i++) enteredDigits[i] = 0;
        col0Filled = 0; scan0Index = 0; col1Filled = 0; scan1Index = 0;
    }

    // ===========================================================================
    //   update() — per-frame update: build and check the code, advance the star frame
    // ===========================================================================
    public void update() {
        // The columns are filled before checkCodeMatch, so the comparison never runs against an
        // empty table; after the first call both fills return immediately.
        fillColumn0();
        fillColumn1();
        checkCodeMatch();
        // Advances the star frame only in scenes 0 to 9; for any other scene value animFrame stays
        // where it is. The > 7 test lets the value reach 8 before wrapping, so the cycle runs 0 to
        // 8 and lasts nine updates.
        switch (game.stage.scene) {
            case 0: if (animFrame > 7) animFrame = 0; else animFrame++; break;
            case 1: if (animFrame > 7) animFrame = 0; else animFrame++; break;
            case 2: if (animFrame > 7) animFrame = 0; else animFrame++; break;
            case 3: if (animFrame > 7) animFrame = 0; else animFrame++; break;
            case 4: if (animFrame > 7) animFrame = 0; else animFrame++; break;
            case 5: if (animFrame > 7) animFrame = 0; else animFrame++; break;
            case 6: if (animFrame > 7) animFrame = 0; else animFrame++; break;
            case 7: if (animFrame > 7) animFrame = 0; else animFrame++; break;
            case 8: if (animFrame > 7) animFrame = 0; else animFrame++; break;
            case 9: if (animFrame > 7) animFrame = 0; else animFrame++; break;
        }
        // blinkTick only advances while the pickup message (game.state 9) is showing. The border
        // is drawn on even ticks, so it toggles every frame and wraps after 1000.
        if (game.state == 9) {
            if (this.blinkTick < 1000) this.blinkTick++;
            else this.blinkTick = 0;
        }
    }
}
