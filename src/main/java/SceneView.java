/*
 * Draws one frame of the current scene, the bottom navigation panel and the hint boxes, and moves
 * the game between eleven scenes. update() compares the player's position and action flags with
 * the scene edges and, when a move is allowed, changes scene, the player's x, scrollX, the map dot
 * and world.state. It also drives the bobY sway and the dot's drift while scrolling. drawScene()
 * reads the images that loadImages() stores plus world.kit.images, so loadImages() must succeed
 * before drawing. drawScene() also changes state: it advances the arrow blink counter and the
 * progress bar, and it sets puzzleDone, which update() then checks before the final door.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//
// Class SceneView
//
// Description:
// draws the game's scene display, the navigation panel and the hint boxes
// keeps an instance of GameScreen class
// moves between scenes and tracks the navigation dot

public class SceneView {
    /**
     * Shared game object; this class reads and writes its player, gun, redBar and state fields and
     * draws from its kit.images.
     */
    public GameScreen world;
    /**
     * Filled by loadImages in the same order as imgFilenames, so an index here matches the
     * position of that file name; imgs[2] is the arrow at the left edge and imgs[3] the arrow at
     * the right edge.
     */
    public Image[] imgs;

    // general vars
    public int scrollX = -176; // where the camera begins in x pos
    /**
     * Vertical sway added to scene drawing; update raises it four times and lowers it four times
     * per 30-tick cycle, so starting from 0 it runs 0 to 4 and back to 0.
     */
    public int bobY;           // the rising and sinking up and down pos
    /**
     * Only values 0 to 10 have drawing and transition cases; any other value draws no scene
     * content and allows no move.
     */
    public int scene = 0;      // navigation scene index
    /**
     * dotX and dotY place the blinking marker on the panel map; each transition sets them, and
     * update steps them one pixel at a time while scrolling.
     */
    public int dotX = 108;         // navigation dot x position
    public int dotY = 182;         // navigation dot y position
    /**
     * Counts only while scrollingLeft or scrollingRight is set; the dot moves when it is a
     * multiple of 4.
     */
    public int timer = 0;          // general purpose timer
    /**
     * Counted up once per update; drawScene shows the navigation dot only when it divides by 5,
     * which makes the dot blink.
     */
    public int frameCount=0;

    // bytes
    public byte animTick;
    /**
     * animTick runs 0..29 and paces bobY; animFrame runs 0..7 and is shared by the left and right
     * arrow blinks, which never run in the same frame because their x ranges [0,60) and [116,176)
     * do not overlap.
     */
    public byte animFrame;
    /**
     * hudMode also decides whether keyCount (2) or hintCount (3) is printed over the counter
     * panel.
     */
    public byte hudMode = 1;       // 1 plain, 2 shows keyCount, 3 shows hintCount
    /**
     * Values 2, 4 and 6 draw a red frame around the inventory slot; other values draw none.
     */
    public byte highlight = 0;
    public byte keyCount = 0;      // a visual integer display
    public byte hintCount = 0;     // a visual int display
    /**
     * Pixel width of the red bar in scene 10; 44 or more turns the LED image over and sets
     * puzzleDone.
     */
    public byte barWidth = 0;


    // booleans
    public boolean blinkLeft;
    /**
     * blinkLeft and blinkRight hold the arrow visibility chosen on the previous draw; drawScene
     * draws with the old value and then advances animFrame.
     */
    public boolean blinkRight;
    /**
     * scrollingLeft and scrollingRight are only read here, by update, to move the map dot, and are
     * cleared by reset.
     */
    public boolean scrollingLeft = false;
    public boolean scrollingRight = false;
    /**
     * Gates the moves from scene 1 to 2 and from 2 to 3, suppresses the door hint, and turns the
     * middle map marker of scenes 0-2 from red to green.
     */
    public boolean keyFound = false;
    /**
     * Gates the move from scene 8 to 9, hides the digits hint and colours one map marker in scenes
     * 7-10.
     */
    public boolean digitsFound = false;
    /**
     * barForward and barReturning pick the bar stage: with both true it loops to 15, with only
     * barReturning it loops to 35, and with both false it grows to 44 and stays there.
     */
    public boolean barForward=true;    // red progress bar fwd/bkwd
    public boolean barReturning=true;  // red progress bar ret/gone
    public boolean barKeyHeld=false;
    /**
     * Set by drawScene once barWidth reaches 44 and cleared only by reset; update needs it for the
     * final door in scene 10.
     */
    public boolean puzzleDone=false;     // true if puzzle solved, and complete the game
    /**
     * Picks which of two button images scene 8 draws on its control panel.
     */
    public boolean entering = false;
    /**
     * True only once the last file in imgFilenames has loaded inside the loop.
     */
    public boolean imagesLoaded = false;

    /**
     * Loaded from the root of the application resources, because loadImages adds a leading "/";
     * reordering this array changes every imgs index used in drawScene.
     */
    public String[] imgFilenames = {"Background.png", "door.png", "leftjiantou.png",
        "rightjiantou.png", "navigation.png", "store.png", "jiuba.png",
        "kongzhishi.png", "Room.png"};

    /**
     * Only stores the game reference; imgs stays null until loadImages runs.
     */
    public SceneView(GameScreen world) {
        this.world = world;
    }

    /**
     * The Graphics argument is not used. A fresh array is made on each call, so images from
     * earlier calls are dropped.
     */
    public void loadImages(Graphics g) {
        imgs = new Image[imgFilenames.length];

        try {

            // Image.createImage throws when a resource can't be read; the catch then ends the
            // loop, so later slots stay null and imagesLoaded stays false.
            for (int i = 0; i < imgFilenames.length; i++) {
                imgs[i] = Image.createImage("/" + imgFilenames[i]);
                // Reaching this point at the last index means every earlier createImage call
                // returned, so the flag marks a full load.
                if (i == (imgFilenames.length - 1))
                    imagesLoaded = true;
            }
        }
        catch (Exception e) {}
    }

    /**
     * Paints in a fixed order: sky and ground, scene content, panel, inventory, highlight, map,
     * dot, counter and soft-key labels. Later items cover earlier ones. Each call also advances
     * animation and puzzle state, so it should run once per frame.
     */
    public void drawScene(Graphics g) {
        // game area (top)
        // sky
        g.setColor(0, 128, 255);
        // Sky covers y 50 to 134, but the ground drawn next starts at y 90, so only y 50 to 89
        // stays blue.
        g.fillRect(0, 50, 176, 85);
        // ground
        g.setColor(0x000000);
        // Black ground from y 90, 220 pixels tall, which reaches down behind the panel area.
        g.fillRect(0, 90, 176, 220);
        g.setColor(255, 255, 0);

        // Each case draws its backdrop at scrollX, offset by bobY, and then the edge arrows the
        // player may use; the cases differ in which images they draw and which arrows they allow.
        switch (scene) {
        case 0:
            // door scene
            for (int i = 0; i < 2; i++) {
                // The background is drawn at scrollX and scrollX+176; with scrollX at -176 the
                // second copy lands at x 0 and fills the 176-pixel width.
                g.drawImage(imgs[0], (scrollX+i*176), ((bobY-6)), 0);
                g.drawImage(imgs[1], (scrollX-5), ((bobY-4)), 0);
            }

            // Left arrow zone: player x from 0 up to 59. With scrollX at 0 the arrow lands at x
            // 20; at -176 it lands at x -156, off the drawn area.
            if ((world.player.x < 60) && (world.player.x >= 0)) {
                if (blinkLeft)
                    g.drawImage(imgs[2], (scrollX+20), bobY+60, 0);
                // Blink trace: animFrame goes 1, 2, 3 (shown), then 4, 5, 6, 7 (hidden), and at 7
                // it wraps to 0, giving 3 frames on and 4 off.
                if (animFrame < 7)
                    animFrame++;
                if (animFrame <= 3)
                    blinkLeft = true;
                if (animFrame > 3)
                    blinkLeft = false;
                if (animFrame > 6)
                    animFrame = 0;
            }
            break;
        case 1:
            // door scene
            for (int i = 0; i < 2; i++) {
                g.drawImage(imgs[0], (scrollX+i*176), ((bobY-6)), 0);
                g.drawImage(imgs[1], (scrollX-5), ((bobY-4)), 0);
            }

            // Right arrow zone: player x from 116 to 175; the arrow's x is scrollX+316, which is
            // 140 when scrollX is -176.
            if ((world.player.x < 176) && (world.player.x >= 116)) {
                if (blinkRight)
                    g.drawImage(imgs[3], (scrollX+316), bobY+60, 0);
                if (animFrame < 7)
                    animFrame++;
                if (animFrame <= 3)
                    blinkRight = true;
                if (animFrame > 3)
                    blinkRight = false;
                if (animFrame > 6)
                    animFrame = 0;
            }
            if ((world.player.x < 60) && (world.player.x >= 0)) {
                if (blinkLeft)
                    g.drawImage(imgs[2], (scrollX+20), bobY+60, 0);
                if (animFrame < 7)
                    animFrame++;
                if (animFrame <= 3)
                    blinkLeft = true;
                if (animFrame > 3)
                    blinkLeft = false;
                if (animFrame > 6)
                    animFrame = 0;
            }
            break;
        case 2:
            // store scene
            g.drawImage(imgs[5], (scrollX), (bobY-5), 0);

            // Scenes 2 to 9 draw one backdrop image at scrollX and allow arrows on both edges.
            if ((world.player.x < 176) && (world.player.x >= 116)) {
                if (blinkRight)
                    g.drawImage(imgs[3], (scrollX+316), bobY+60, 0);
                if (animFrame < 7)
                    animFrame++;
                if (animFrame <= 3)
                    blinkRight = true;
                if (animFrame > 3)
                    blinkRight = false;
                if (animFrame > 6)
                    animFrame = 0;
            }

            if ((world.player.x < 60) && (world.player.x >= 0)) {
                if (blinkLeft)
                    g.drawImage(imgs[2], (scrollX+20), bobY+60, 0);
                if (animFrame < 7)
                    animFrame++;
                if (animFrame <= 3)
                    blinkLeft = true;
                if (animFrame > 3)
                    blinkLeft = false;
                if (animFrame > 6)
                    animFrame = 0;
            }

            break;
        case 3:
            // bar scene
            g.drawImage(imgs[6], (scrollX), (bobY-5), 0);

            if ((world.player.x < 176) && (world.player.x >= 116)) {
                if (blinkRight)
                    g.drawImage(imgs[3], (scrollX+316), bobY+60, 0);
                if (animFrame < 7)
                    animFrame++;
                if (animFrame <= 3)
                    blinkRight = true;
                if (animFrame > 3)
                    blinkRight = false;
                if (animFrame > 6)
                    animFrame = 0;
            }

            if ((world.player.x < 60) && (world.player.x >= 0)) {
                if (blinkLeft)
                    g.drawImage(imgs[2], (scrollX+20), bobY+60, 0);
                if (animFrame < 7)
                    animFrame++;
                if (animFrame <= 3)
                    blinkLeft = true;
                if (animFrame > 3)
                    blinkLeft = false;
                if (animFrame > 6)
                    animFrame = 0;
            }

            break;
        case 4:
            // control room scene
            g.drawImage(imgs[7], (scrollX), (bobY-5), 0);

            if ((world.player.x < 176) && (world.player.x >= 116)) {
                if (blinkRight)
                    g.drawImage(imgs[3], (scrollX+316), bobY+60, 0);
                if (animFrame < 7)
                    animFrame++;
                if (animFrame <= 3)
                    blinkRight = true;
                if (animFrame > 3)
                    blinkRight = false;
                if (animFrame > 6)
                    animFrame = 0;
            }

            if ((world.player.x < 60) && (world.player.x >= 0)) {
                if (blinkLeft)
                    g.drawImage(imgs[2], (scrollX+20), bobY+60, 0);
                if (animFrame < 7)
                    animFrame++;
                if (animFrame <= 3)
                    blinkLeft = true;
                if (animFrame > 3)
                    blinkLeft = false;
                if (animFrame > 6)
                    animFrame = 0;
            }

            break;
        case 5:
            // repeat store scene
            g.drawImage(imgs[5], (scrollX), (bobY-5), 0);

            if ((world.player.x < 176) && (world.player.x >= 116)) {
                if (blinkRight)
                    g.drawImage(imgs[3], (scrollX+316), bobY+60, 0);
                if (animFrame < 7)
                    animFrame++;
                if (animFrame <= 3)
                    blinkRight = true;
                if (animFrame > 3)
                    blinkRight = false;
                if (animFrame > 6)
                    animFrame = 0;
            }

            if ((world.player.x < 60) && (world.player.x >= 0)) {
                if (blinkLeft)
                    g.drawImage(imgs[2], (scrollX+20), bobY+60, 0);
                if (animFrame < 7)
                    animFrame++;
                if (animFrame <= 3)
                    blinkLeft = true;
                if (animFrame > 3)
                    blinkLeft = false;
                if (animFrame > 6)
                    animFrame = 0;
            }

            break;
        case 6:
            // repeat the bar scene
            g.drawImage(imgs[6], (scrollX), (bobY-5), 0);

            if ((world.player.x < 176) && (world.player.x >= 116)) {
                if (blinkRight)
                    g.drawImage(imgs[3], (scrollX+316), bobY+60, 0);
                if (animFrame < 7)
                    animFrame++;
                if (animFrame <= 3)
                    blinkRight = true;
                if (animFrame > 3)
                    blinkRight = false;
                if (animFrame > 6)
                    animFrame = 0;
            }

            if ((world.player.x < 60) && (world.player.x >= 0)) {
                if (blinkLeft)
                    g.drawImage(imgs[2], (scrollX+20), bobY+60, 0);
                if (animFrame < 7)
                    animFrame++;
                if (animFrame <= 3)
                    blinkLeft = true;
                if (animFrame > 3)
                    blinkLeft = false;
                if (animFrame > 6)
                    animFrame = 0;
            }

            break;
        case 7:
            // repeat the store scene again
            g.drawImage(imgs[5], (scrollX), (bobY-5), 0);

            if ((world.player.x < 176) && (world.player.x >= 116)) {
                if (blinkRight)
                    g.drawImage(imgs[3], (scrollX+316), bobY+60, 0);
                if (animFrame < 7)
                    animFrame++;
                if (animFrame <= 3)
                    blinkRight = true;
                if (animFrame > 3)
                    blinkRight = false;
                if (animFrame > 6)
                    animFrame = 0;
            }

            if ((world.player.x < 60) && (world.player.x >= 0)) {
                if (blinkLeft)
                    g.drawImage(imgs[2], (scrollX+20), bobY+60, 0);
                if (animFrame < 7)
                    animFrame++;
                if (animFrame <= 3)
                    blinkLeft = true;
                if (animFrame > 3)
                    blinkLeft = false;
                if (animFrame > 6)
                    animFrame = 0;
            }

            break;
        case 8:
            // repeat the bar scene again
            g.drawImage(imgs[6], (scrollX), (bobY-5), 0);

            // draw the control panel
            g.drawImage(world.kit.images[33], (scrollX+286), bobY+5, 0);
            // Control panel pieces come from world.kit.images and are placed relative to scrollX,
            // so they scroll with the bar backdrop.
            g.drawImage(world.kit.images[34], (scrollX+302), bobY+50, 0);
            // entering swaps between two button images with different y offsets, at bobY+42 and
            // bobY+59.
            if (entering)
                g.drawImage(world.kit.images[36], (scrollX+302), bobY+42, 0);
            else
                g.drawImage(world.kit.images[35], (scrollX+302), bobY+59, 0);

            if ((world.player.x < 176) && (world.player.x >= 116)) {
                if (blinkRight)
                    g.drawImage(imgs[3], (scrollX+316), bobY+60, 0);
                if (animFrame < 7)
                    animFrame++;
                if (animFrame <= 3)
                    blinkRight = true;
                if (animFrame > 3)
                    blinkRight = false;
                if (animFrame > 6)
                    animFrame = 0;
            }

            if ((world.player.x < 60) && (world.player.x >= 0)) {
                if (blinkLeft)
                    g.drawImage(imgs[2], (scrollX+20), bobY+60, 0);
                if (animFrame < 7)
                    animFrame++;
                if (animFrame <= 3)
                    blinkLeft = true;
                if (animFrame > 3)
                    blinkLeft = false;
                if (animFrame > 6)
                    animFrame = 0;
            }

            break;
        case 9:
            // repeat the control room scene
            g.drawImage(imgs[7], (scrollX), (bobY-5), 0);


            if ((world.player.x < 176) && (world.player.x >= 116)) {
                if (blinkRight)
                    g.drawImage(imgs[3], (scrollX+316), bobY+60, 0);
                if (animFrame < 7)
                    animFrame++;
                if (animFrame <= 3)
                    blinkRight = true;
                if (animFrame > 3)
                    blinkRight = false;
                if (animFrame > 6)
                    animFrame = 0;
            }

            if ((world.player.x < 60) && (world.player.x >= 0)) {
                if (blinkLeft)
                    g.drawImage(imgs[2], (scrollX+20), bobY+60, 0);
                if (animFrame < 7)
                    animFrame++;
                if (animFrame <= 3)
                    blinkLeft = true;
                if (animFrame > 3)
                    blinkLeft = false;
                if (animFrame > 6)
                    animFrame = 0;
            }

            break;
        // Only scene 10 draws its backdrop at scrollX+176 (x 0 at the start scroll), and its LED,
        // bar and boxes use fixed x values that don't follow scrollX.
        case 10:
            // the room with the progress bar puzzle
            g.drawImage(imgs[8], (scrollX+176), (bobY-5), 0);

            // draw led set
            g.drawImage(world.kit.images[29], 22, bobY+8, 0);

            // draw LED
            if (barWidth < 44)  // red LED until the bar is full
                g.drawImage(world.kit.images[31], 100, bobY+10, 0);
            else {
                // LED at 44 or more; puzzleDone is set here from drawing and not in update.
                g.drawImage(world.kit.images[32], 100, bobY+10, 0);
                puzzleDone = true;
            }

            // draw the changing progress bar
            g.setColor(168, 6, 2);
            // Stage 1 (barForward): width grows to 15 and in the same call drops to 0, so the
            // drawn widths are 1..14 and then 0.
            if (barForward && (barWidth <= 14))
                barWidth++;
            if ((barWidth == 15) && barForward)
                barWidth = 0;
            // Stage 2 (only barReturning): grows to 35 and drops to 0 in the same call. Checking
            // barReturning alone at 417 is enough, because stage 1 never gets past 15.
            if (!barForward && barReturning && (barWidth <= 34))
                barWidth++;
            if ((barWidth == 35) && barReturning)
                barWidth = 0;
            // Stage 3 (both false): grows to 44 and then stops, because the condition allows
            // growth only up to 43.
            if (!barForward && !barReturning && (barWidth <= 43))
                barWidth++;
            // The bar grows one pixel per frame.
            g.fillRect((25), bobY+16, barWidth, 4);

            // draw the blocking boxes on the bar
            if (barForward)
                g.drawImage(world.kit.images[30], 40, bobY+16, 0);
            // The bar starts at x 25, so the boxes at x 40 and 60 sit at widths 15 and 35, where
            // stages 1 and 2 wrap; each box shows only while its stage flag is true.
            if (barReturning)
                g.drawImage(world.kit.images[30], 60, bobY+16, 0);


            // Scene 10 only has the right arrow; its exit on the left is the end-game door handled
            // in update.
            if ((world.player.x < 176) && (world.player.x >= 116)) {
                if (blinkRight)
                    g.drawImage(imgs[3], (scrollX+316), bobY+60, 0);
                if (animFrame < 7)
                    animFrame++;
                if (animFrame <= 3)
                    blinkRight = true;
                if (animFrame > 3)
                    blinkRight = false;
                if (animFrame > 6)
                    animFrame = 0;
            }

            break;
        } // end of scene switch

        // draw navigation panel
        g.drawImage(imgs[4], 0, 158, 20);

        // draw the appropriate inventory items
        switch (world.player.health) {
        // Item slot image index is 21 minus health: health 1 draws images[20], health 4 draws
        // images[17], and any other value draws nothing.
        case 1:
            g.drawImage(world.kit.images[20], 7, 157, 0);
            break;
        case 2:
            g.drawImage(world.kit.images[19], 7, 157, 0);
            break;
        case 3:
            g.drawImage(world.kit.images[18], 7, 157, 0);
            break;
        case 4:
            g.drawImage(world.kit.images[17], 7, 157, 0);
            break;
        default:
            // draw nothing
            break;
        }


        // draw red border on item
        switch (highlight) {
        // All three cases fall into default's break after drawing the 36x36 frame at (5,162).
        case 2: case 4: case 6:
            g.setColor(255, 0, 0);
            g.drawRect(5, 162, 36, 36);
        default:
            break;
        }

        // draw the map of the current area
        if ((scene >= 0) && (scene <= 2)) {
            // Map for scenes 0-2: three corridor boxes and end markers.
            g.setColor(149, 92, 83);
            g.drawRect(93, 180, 22, 5);
            g.drawRect(71, 180, 22, 5);
            g.drawRect(49, 180, 22, 5);
            g.setColor(0, 255, 0);
            g.drawRect(93, 181, 1, 3);
            g.drawRect(49, 181, 1, 3);
            // When keyFound is true, no new colour is set, so the middle marker keeps the green
            // set two lines earlier.
            if (!keyFound)
                g.setColor(255, 0, 0);
            g.drawRect(71, 181, 1, 3);
        }
        // Map for scenes 3-6, drawn in place of the first map, with all markers green.
        if ((scene >= 3) && (scene <= 6)) {
            g.setColor(149, 92, 83);
            g.drawRect(93, 165, 22, 5);
            g.drawRect(88, 165, 5, 22);
            g.drawRect(66, 182, 22, 5);
            g.drawRect(61, 165, 5, 22);
            g.setColor(0, 255, 0);
            g.drawRect(93, 166, 1, 3);
            g.drawRect(88, 183, 1, 3);
            g.drawRect(66, 183, 1, 3);
            g.drawRect(62, 165, 3, 1);
        }
        // Map for scenes 7-10; the digits and puzzle markers show red until digitsFound or
        // puzzleDone turns them green.
        if ((scene >= 7) && (scene <= 10)) {
            g.setColor(149, 92, 83);
            g.drawRect(93, 187, 22, 5);
            g.drawRect(93, 165, 5, 22);
            g.drawRect(71, 165, 22, 5);
            g.drawRect(60, 165, 11, 5);
            g.setColor(0, 255, 0);
            g.drawRect(94, 186, 3, 1);
            g.drawRect(71, 166, 1, 3);
            if (!digitsFound) {
                g.setColor(255, 0, 0);
                g.drawRect(92, 166, 1, 3);
            }
            else {
                g.setColor(0, 255, 0);
                g.drawRect(92, 166, 1, 3);
            }
            if (!puzzleDone) {
                g.setColor(255, 0, 0);
                g.drawRect(60, 166, 1, 3);
            }
            else {
                g.setColor(0, 255, 0);
                g.drawRect(60, 166, 1, 3);
            }
        }

        // blinking navigation dot
        if (frameCount % 5 == 0) {
            // Drawn only when frameCount is a multiple of 5, so the 2x2 dot flashes once every
            // five frames.
            g.setColor(255, 255, 0);
            g.fillRect(dotX, dotY, 2, 2);
        }

        // draw the counter panel
        switch (hudMode) {
        // Counter panel background; hudMode 3 uses a taller image drawn 4 pixels higher, and any
        // value other than 1-3 draws none.
        case 1:
            g.drawImage(world.kit.images[10], 123, 158, 0);
            break;
        case 2:
            // key mode
            g.drawImage(world.kit.images[11], 123, 158, 0);
            break;
        case 3:
            // digit hint mode
            g.drawImage(world.kit.images[12], 123, 154, 0);
            break;
        }

        // draw the keyCount display if in key mode
        if (hudMode == 2) {
            g.setColor(0);
            // Concatenating with "" prints the byte as a decimal number.
            g.drawString("" + keyCount, 130, 182, 0 );
        }

        // draw the hintCount if in hint mode
        if (hudMode == 3) {
            g.setColor(0);
            g.drawString("" + hintCount, 127, 182, 0);
        }

        g.setColor(255, 255, 0);
        // Anchor 40 is BOTTOM|RIGHT and 36 is BOTTOM|LEFT, so the labels sit in the bottom corners
        // with their baselines at y 208.
        g.drawString("MENU", 176, 208, 40);
        g.drawString("PAUSE", 0, 208, 36);

    } // end draw scene


    /**
     * Shows a hint when the player presses forward at the left edge (x below 5 while attacking)
     * but the goal that update needs for that move is missing: the key in scene 1, the digits in
     * 8, the solved puzzle in 10. The clip set here remains in effect after the method returns.
     */
    public void drawHints(Graphics g) {
        switch (scene) {
        case 1:
            if (!keyFound) {
                if ((world.player.x < 5) && world.player.attacking) {
                    g.setClip(18, 18, 106, 38);
                    g.setColor(255, 255, 255);
                    g.drawRect(20, 20, 100, 33);
                    g.drawString("Need a key to,", 22, 22, 0);
                    g.drawString("open the door", 22, 39, 0);
                }
            }
            break;
        case 8:
            // digits hint
            if (!digitsFound) {
                if ((world.player.x < 5) && world.player.attacking) {
                    g.setClip(5, 1, 170, 55);
                    g.setColor(255, 255, 255);
                    g.drawRect(8, 5, 160, 50);
                    g.drawString("Find 3 digits in scenes, and ",
                                 13, 7, 0);
                    g.drawString("enter them into display ", 13, 22, 0);
                    g.drawString("platform by certain order", 13, 39, 0);
                }
            }
            break;
        case 10:
            if (!puzzleDone) {
                if ((world.player.x < 5) && world.player.attacking) {
                    g.setClip(5, 1, 170, 65);
                    g.setColor(255, 255, 255);
                    g.drawRect(8, 5, 165, 60);
                    g.drawString("Press key # when the red  ",
                                 10, 7, 0);
                    g.drawString("progressbar crashes against the ",
                                 10, 20, 0);
                    g.drawString("rectangle box When the light ", 10, 35, 0);
                    g.drawString("is on,you may open the door", 10, 50, 0);
                }
            }
            break;
        }

    }

    /**
     * Drops one loaded image. drawScene passes imgs entries to drawImage without checking for
     * null, so the slot must be loaded again before that index is drawn.
     */
    public void releaseImage(int i) {
        imgs[i] = null;
    }

    /**
     * Puts every field back to its starting value; bobY goes to 0, which is also its default. The
     * imgs array is left as it is, but imagesLoaded is cleared.
     */
    public void reset() {
        scrollX = -176; // where the camera begins in x pos
        bobY = 0;       // the rising and sinking up and down pos
        scene = 0;      // navigation scene index
        dotX = 108;         // navigation dot x position
        dotY = 182;         // navigation dot y position
        timer = 0;          // general purpose timer
        frameCount=0;

        // bytes
        animTick = 0;
        animFrame = 0;
        hudMode = 1;
        highlight = 0;
        keyCount = 0;      // a visual integer display
        hintCount = 0;     // a visual int display
        barWidth = 0;

        // booleans
        blinkLeft = false;
        blinkRight = false;
        scrollingLeft = false;
        scrollingRight = false;
        keyFound = false;
        digitsFound = false;
        puzzleDone = false;
        barForward=true;
        barReturning=true;
        barKeyHeld=false;
        entering = false;
        imagesLoaded = false;
    }

    /**
     * Scene transitions: moving past the left edge (x < 5) goes to the next scene, and moving past
     * the right edge (x > 120) goes back. Both need the matching near flag. Every transition
     * writes the same value 8 into world.state.
     */
    public void update() {
        // Forward moves need x below 5 and attacking; backward moves need x above 120 and
        // guarding. Scenes 0 to 3 also need world.gun.posX+22 to be below the player's x; for
        // example, with x at 3 the gun must be below -19.
        switch (scene) {
            // check to see if we should go from one scene to another
            // there are 11 total scenes in the navigation in a specific order
        case 0:
            // go to scene 1
            if (world.player.x < 5)
                if (world.player.attacking)
                    if (world.gun.posX+22 < world.player.x) {
                        world.state = 8;
                        // Forward moves put the player at x 100 with scrollX -176 and clear
                        // yOffset; backward moves put the player at x 5 with scrollX 0.
                        scene = 1;
                        world.player.x = 100;
                        scrollX = -176;
                        dotX = 89;
                        world.player.yOffset = 0;
                    }
            break;
        case 1:
            // go back to scene 0
            if (world.player.x > 120)
                if (world.player.guarding)
                    if (world.gun.posX+22 < world.player.x) {
                        world.state = 8;
                        scene = 0;
                        // Because the player is placed at x 5, the forward check later in this
                        // same call (x below 5) fails, so one update can't make two moves.
                        world.player.x = 5;
                        scrollX = 0;
                        dotX = 93;
                        // Backward moves park the gun at -70: -70+22 = -48, which is below any
                        // player x of 0 or more, so the gun check passes on the next move.
                        world.gun.posX = -70;
                    }

            // go to the store scene, needs the key
            if (world.player.x < 5)
                if (world.player.attacking)
                    if (keyFound)
                        if (world.gun.posX+22 < world.player.x) {
                            // The key is needed for this move and the next one.
                            world.state = 8;
                            scene = 2;
                            world.player.x = 100;
                            scrollX = -176;
                            dotX = 68;
                            world.player.yOffset = 0;
                        }
            break;
        case 2:
            // go back to scene 1
            if (world.player.x > 120)
                if (world.player.guarding)
                    if (world.gun.posX+22 < world.player.x) {
                        world.state = 8;
                        scene = 1;
                        world.player.x = 5;
                        scrollX = 0;
                        dotX = 73;
                        world.gun.posX = -70;
                    }

            // go to the bar scene
            if (world.player.x < 5)
                if (world.player.attacking)
                    if (keyFound)
                        if (world.gun.posX+22 < world.player.x) {
                            world.state = 8;
                            scene = 3;
                            world.player.x = 100;
                            scrollX = -176;
                            dotX = 112;
                            dotY = 167;
                            world.player.yOffset = 0;
                        }
            break;
        case 3:
            // go back to the store scene
            if (world.player.x > 120)
                if (world.player.guarding)
                    if (world.gun.posX+22 < world.player.x) {
                        world.state = 8;
                        scene = 2;
                        world.player.x = 5;
                        scrollX = 0;
                        dotX = 53;
                        // Coming back from the bar route resets dotY to the row of the first map.
                        dotY = 182;
                        world.gun.posX = -70;
                    }

            // go to the control room scene
            if (world.player.x < 5)
                if (world.player.attacking)
                    if (world.gun.posX+22 < world.player.x) {
                        world.state = 8;
                        scene = 4;
                        world.player.x = 100;
                        scrollX = -176;
                        dotX = 90;
                        dotY = 168;
                        world.player.yOffset = 0;
                    }
            break;
        case 4:
            // go back to the bar scene
            if (world.player.x > 120)
                if (world.player.guarding) {
                    // From scene 4 on, the moves no longer check the gun position.
                    world.state = 8;
                    scene = 3;
                    world.player.x = 5;
                    scrollX = 0;
                    dotX = 94;
                    dotY = 167;
                    world.gun.posX = -70;
                }

            // go to the store again
            if (world.player.x < 5)
                if (world.player.attacking) {
                    world.state = 8;
                    scene = 5;
                    world.player.x = 100;
                    scrollX = -176;
                    dotX = 84;
                    dotY = 184;
                    world.player.yOffset = 0;
                }
            break;

        case 5:
            // go back to the control room scene
            if (world.player.x > 120)
                if (world.player.guarding) {
                    world.state = 8;
                    scene = 4;
                    world.player.x = 5;
                    scrollX = 0;
                    dotX = 90;
                    world.gun.posX = -70;
                }

            // go to the bar again
            if (world.player.x < 5)
                if (world.player.attacking) {
                    world.state = 8;
                    scene = 6;
                    world.player.x = 100;
                    scrollX = -176;
                    dotX = 63;
                    world.player.yOffset = 0;
                }
            break;
        case 6:
            // go back to scene 5
            if (world.player.x > 120)
                if (world.player.guarding) {
                    world.state = 8;
                    scene = 5;
                    world.player.x = 5;
                    scrollX = 0;
                    dotX = 68;
                    dotY = 184;
                    world.gun.posX = -70;
                }

            // go to store again
            if (world.player.x < 5)
                if (world.player.attacking) {
                    world.state = 8;
                    scene = 7;
                    world.player.x = 100;
                    scrollX = -176;
                    dotX = 112;
                    dotY = 189;
                    world.player.yOffset = 0;
                }
            break;
        case 7:
            // go back to scene 6
            if (world.player.x > 120)
                if (world.player.guarding) {
                    world.state = 8;
                    scene = 6;
                    world.player.x = 5;
                    scrollX = 0;
                    dotX = 63;
                    dotY = 167;
                    world.gun.posX = -70;
                }

            // go to the bar with the control panel
            if (world.player.x < 5)
                if (world.player.attacking) {
                    world.state = 8;
                    scene = 8;
                    world.player.x = 100;
                    scrollX = -176;
                    dotX = 95;
                    dotY = 182;
                    world.player.yOffset = 0;
                }
            break;
        case 8:
            // go back to scene 7
            if (world.player.x > 120)
                if (world.player.guarding) {
                    world.state = 8;
                    scene = 7;
                    world.player.x = 5;
                    scrollX = 0;
                    // This backward move sets only dotY; dotX keeps its current value.
                    dotY = 189;
                    world.gun.posX = -70;
                }

            // go to scene 9, needs the digits
            if (world.player.x < 5)
                if (world.player.attacking)
                    if (digitsFound) {
                        // The digits are needed to get past the control panel.
                        world.state = 8;
                        scene = 9;
                        world.player.x = 100;
                        scrollX = -176;
                        dotX = 90;
                        dotY = 167;
                        world.player.yOffset = 0;
                    }
            break;
        case 9:
            // go back to scene 8
            if (world.player.x > 120)
                if (world.player.guarding) {
                    world.state = 8;
                    scene = 8;
                    world.player.x = 5;
                    scrollX = 0;
                    dotX = 95;
                    world.gun.posX = -70;
                }

            // go to the progress bar puzzle room
            if (world.player.x < 5)
                if (world.player.attacking) {
                    world.state = 8;
                    scene = 10;
                    world.player.x = 100;
                    scrollX = -176;
                    // dotY keeps the value it had in scene 9.
                    dotX = 68;
                    // The red bar's posX and the player's yOffset are set only when the bar state
                    // is not 4. The scene still changes either way.
                    if (world.redBar.state != 4) {
                        world.redBar.posX = 10;
                        world.player.yOffset = 0;
                    }
                }
            break;
        case 10:
            // go back to scene 9
            if (world.player.x > 120)
                if (world.player.guarding) {
                    world.state = 8;
                    scene = 9;
                    world.player.x = 5;
                    scrollX = 0;
                    // dotY is not changed here either.
                    dotX = 73;
                    // Leaving the puzzle room sets the red bar's posX to -100.
                    world.redBar.posX = -100;
                }

            // go through door, end game
            if (world.player.x < 5)
                if (world.player.attacking)
                    if (puzzleDone) {
                        // reset everything
                        world.loadImages(10);
                        // The final door runs only after puzzleDone. It loads images through world
                        // and then resets the player, kit, this view, redBar and gun, which clears
                        // puzzleDone, keyFound and digitsFound and returns to scene 0.
                        world.player.won = true;
                        world.player.reset();
                        world.kit.reset();
                        this.reset();
                        world.redBar.reset();
                        world.gun.reset();
                        // Written after the resets, so the resets can't overwrite this state
                        // value.
                        world.state = 8;
                    }

            break;
        }

        // set the animation bob counts and paces
        switch (animTick) {
        // Four raises at ticks 1, 5, 9 and 13, then four drops at ticks 17, 21, 25 and 29, so bobY
        // returns to its start each 30-tick cycle.
        case 1: case 5: case 9: case 13:
            bobY++;
            break;
        case 17: case 21: case 25: case 29:
            bobY--;
            break;
        }
        // count up and reset
        animTick++;
        // animTick runs 0..29; 30 ticks make one sway.
        if (animTick > 29)
            animTick = 0;

        // move the navigation dot while scrolling
        if (scrollingLeft) {
            // The dot moves along the axis the map corridor takes in each scene; for example,
            // scrolling left for 40 ticks in scene 2 lowers dotX by 10.
            timer++;
            if (timer % 4 ==0) {
                if ((scene <= 3) && (scene >= 0)) {
                    // While the player is at the screen edge (x of 3 or less), the dot doesn't
                    // move, so it stays in step with the scrolling.
                    if (world.player.x > 3)
                        dotX--;
                }
                if (scene == 4)
                    if (world.player.x > 3)
                        dotY++;
                if (scene == 5)
                    if (world.player.x > 3)
                        dotX--;
                if (scene == 6)
                    if (world.player.x > 3)
                        dotY--;
                if (scene == 7)
                    if (world.player.x > 3)
                        dotX--;
                if (scene == 8)
                    if (world.player.x > 3)
                        dotY--;
                if ((scene >= 9) && (scene <= 10))
                    if (world.player.x > 3)
                        dotX--;

            }
            // 1000 is a multiple of 4, so after the wrap the next step comes at 4, keeping the
            // same spacing of four ticks.
            if (timer >= 1000)
                timer = 0;

        }
        if (scrollingRight) {
            timer++;
            if (timer % 4 == 0) {
                // Scrolling right moves the dot the opposite way along the same axis, and only
                // while player x is below 127.
                if ((scene <= 3) && (scene >= 0))
                    if (world.player.x < 127)
                        dotX++;
                if (scene == 4)
                    if (world.player.x < 127)
                        dotY--;
                if (scene == 5)
                    if (world.player.x < 127)
                        dotX++;
                if (scene == 6)
                    if (world.player.x < 127)
                        dotY++;
                if (scene == 7)
                    if (world.player.x < 127)
                        dotX++;
                if (scene == 8)
                    if (world.player.x < 127)
                        dotY++;
                if ((scene >= 9) && (scene <= 10))
                    if (world.player.x < 127)
                        dotX++;

            }
            // The same wrap as the left branch; if both scrolling flags are set, timer counts
            // twice in one update.
            if (timer >= 1000)
                timer = 0;
        }

          // frameCount only paces the dot blink, so wrapping it from 1001 to 0 just shifts the
          // blink phase.
          frameCount++;
          if (frameCount > 1000)
            frameCount = 0;
    } // end update

} // end class
