/*
 * Moves and draws one enemy sprite through ten level blocks, stepping a small state machine once
 * per call. update() picks a block by game.stage.scene and acts only while this.stage holds
 * the same number. Inside that block the gun waits for the player to come within range, then walks
 * toward the player in a four-frame cycle. It then either catches the player, which runs a
 * flashing sequence that ends by resetting the whole run and switching game.state to 8, or takes
 * 10 hits, pauses and respawns off screen for the next level. draw() shows one 68-pixel cell of a
 * horizontal sprite strip at posX, needs loadImage() to have succeeded first, and reads the shared
 * state on game.player, game.stage, game.kit and game.records, which update() also writes
 * directly.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All fields are public and most counters are bytes. update() advances them one step per call, so
 * every timing below is counted in calls, not in milliseconds. reset() returns every counter to
 * its start, and the reset path at the end of a catch uses it.
 */
public class Gun {
    /**
     * Owner through which every other object is reached; it is set once in the constructor and
     * must be non-null before update() or draw(), since both dereference it at once.
     */
    public GameScreen game;
    /**
     * Value the state machine in update() switches on: 0 waiting for the player, 1 advancing, 2
     * taking a hit, 3 the catch sequence, 4 defeated and about to respawn. A level clear and
     * reset() put it back to 0.
     */
    public byte state = 0;
    /**
     * update() only ever sets this to values from 0 to 6, well inside the 14-entry table it
     * indexes.
     */
    public byte frame; // 当前动画帧
    /**
     * Maps frame to a strip column. With the identity values 0 to 13 the column equals frame, so
     * frame 5 draws the cell whose left edge is 5 * 68 = 340 pixels into the image. A frame of 14
     * or more would throw ArrayIndexOutOfBoundsException in draw().
     */
    public byte[] frameOffsets = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};
    /**
     * step and timer pace the advance cycle in state 1: step is 1 in the first half and 2 in the
     * second, and timer counts calls and returns to 0 every 8. phase counts the 18 calls of each
     * catch cycle in state 3.
     */
    public byte step = 1, timer = 0, phase = 0;
    /**
     * Counts calls in state 4; when it reaches 11 the gun respawns and it goes back to 0. Outside
     * state 4 it stays 0, so draw() shows the sprite.
     */
    public byte counter = 0;
    /**
     * A value of 10 or more switches state to 4. A hit of kind 2 adds 5, so the count can jump
     * from 9 to 14. It only grows in state 2, and that state hands over to state 4 in the same
     * call that reaches 10.
     */
    public byte combo = 0; //连击
    /**
     * Level whose block in update() is live; it must equal game.stage.scene for anything to
     * move. A clear raises it by one from 0 up to 9, except that a clear at level 9 leaves it at
     * 9.
     */
    public byte stage = 0; //关卡数
    /**
     * Left edge of the sprite in screen pixels. At -70, the 68-pixel cell lies entirely left of x
     * = 0, so the gun starts hidden and walks in. Range and catch tests compare it with
     * game.player.x.
     */
    public int posX = -70;
    public int limit;
    public int offset = 0;
    /**
     * Set to true the moment the gun catches the player in state 1; only reset() sets it back to
     * false.
     */
    public boolean hurt = false;
    /**
     * Horizontal strip of 68 by 68 cells, one per frame column, loaded by loadImage() and dropped
     * by releaseImage().
     */
    public Image image;
    /**
     * True once loadImage() succeeds. reset() clears it without touching image, and draw()
     * does not check it.
     */
    public boolean imageLoaded = false;

    /**
     * Keeps the owning screen. No image is loaded here, so loadImage() has to run before the first
     * draw().
     */
    public Gun(GameScreen game) {
        this.game = game;
    }

    /**
     * Loads the strip from the /npc.png resource. On failure the exception is swallowed after a
     * console message: image keeps its previous value, which is null on first use, and
     * imageLoaded stays false. That flag is the only sign of failure left behind.
     */
    public void loadImage(Graphics g) {
        try {
            // Image.createImage(String) throws IOException when the resource is missing or cannot
            // be decoded; the catch below takes that and any other Exception.
            image = Image.createImage("/npc.png");
            // Set only after createImage returns, so it is never true for a failed load.
            imageLoaded = true;
        } catch (Exception e) {
            // No retry is made and no fallback image is set; the next draw() needs a non-null
            // image all the same.
            System.out.println("主角图片加载错误");
        }
    }

    /**
     * Draws the current cell clipped to a 68 by 68 window at (posX, game.stage.bobY +
     * 75). The strip is shifted left by 68 pixels per column so that only the wanted cell falls
     * inside the clip. Nothing is drawn when game.stage.scene is outside 0 to 9. image
     * must be non-null, because Graphics.drawImage throws NullPointerException for a null image.
     * The clip is left set for whatever the caller draws next.
     */
    public void draw(Graphics g) {
        // Unlike update(), this switch does not compare with this.stage, so the sprite is drawn at
        // its current place even while its logic block is idle, for example at -70 after a clear.
        switch (game.stage.scene) {
            case 0:
                // counter only rises in state 4 and is back to 0 once that state ends, so in the
                // other states this test passes.
                if (counter <= 10) {
                    // The clip is the single on-screen cell; its top edge sits 75 pixels below
                    // game.stage.bobY and it spans posX to posX + 67.
                    g.setClip(posX, game.stage.bobY + 75, 68, 68);
                    // Example: with posX 20 and frame 4, the strip's left edge lands at 20 - 272 =
                    // -252, so strip pixels 272 to 339 fall in the clip from x 20 to 87. An anchor
                    // of 0 is treated by MIDP as TOP | LEFT.
                    g.drawImage(image, posX - 68 * frameOffsets[frame], game.stage.bobY + 75, 0);
                }
                break;
            // Same drawing as case 0; a change to the cell size or vertical position has to be
            // made in all ten cases.
            case 1:
                if (counter <= 10) {
                    g.setClip(posX, game.stage.bobY + 75, 68, 68);
                    g.drawImage(image, posX - 68 * frameOffsets[frame], game.stage.bobY + 75, 0);
                }
                break;
            case 2:
                if (counter <= 10) {
                    g.setClip(posX, game.stage.bobY + 75, 68, 68);
                    g.drawImage(image, posX - 68 * frameOffsets[frame], game.stage.bobY + 75, 0);
                }
                break;
            case 3:
                if (counter <= 10) {
                    g.setClip(posX, game.stage.bobY + 75, 68, 68);
                    g.drawImage(image, posX - 68 * frameOffsets[frame], game.stage.bobY + 75, 0);
                }
                break;
            case 4:
                if (counter <= 10) {
                    g.setClip(posX, game.stage.bobY + 75, 68, 68);
                    // In state 4 frame is 6, so the strip is drawn 408 pixels to the left of posX
                    // and its cell from 408 to 475 shows.
                    g.drawImage(image, posX - 68 * frameOffsets[frame], game.stage.bobY + 75, 0);
                }
                break;
            case 5:
                if (counter <= 10) {
                    g.setClip(posX, game.stage.bobY + 75, 68, 68);
                    g.drawImage(image, posX - 68 * frameOffsets[frame], game.stage.bobY + 75, 0);
                }
                break;
            case 6:
                if (counter <= 10) {
                    g.setClip(posX, game.stage.bobY + 75, 68, 68);
                    g.drawImage(image, posX - 68 * frameOffsets[frame], game.stage.bobY + 75, 0);
                }
                break;
            case 7:
                if (counter <= 10) {
                    g.setClip(posX, game.stage.bobY + 75, 68, 68);
                    g.drawImage(image, posX - 68 * frameOffsets[frame], game.stage.bobY + 75, 0);
                }
                break;
            case 8:
                if (counter <= 10) {
                    g.setClip(posX, game.stage.bobY + 75, 68, 68);
                    g.drawImage(image, posX - 68 * frameOffsets[frame], game.stage.bobY + 75, 0);
                }
                break;
            case 9:
                if (counter <= 10) {
                    g.setClip(posX, game.stage.bobY + 75, 68, 68);
                    // The catch sequence alternates frames 0 and 1, which show the first two
                    // cells, strip pixels 0 to 135.
                    g.drawImage(image, posX - 68 * frameOffsets[frame], game.stage.bobY + 75, 0);
                }
                break;
        }
    }

    /**
     * Advances this object by one tick. The outer switch picks the block for game.stage.scene,
     * and each block acts only if this.stage equals that same number. After a clear raises
     * this.stage, the gun therefore stays idle until the selector catches up. All blocks hold the
     * same five states. Levels 0 to 3 and 4 to 9 differ in how the gun moves while the player
     * guards. Levels 0 and 1 add 100 to game.kit.displayNumber on a clear, and level 9 does not
     * advance this.stage. A selector outside 0 to 9 does nothing.
     */
    public void update() {
        switch (game.stage.scene) {
            case 0:
                // Example: after level 0 is cleared this.stage is 1 while the selector may still
                // read 0, so this test fails and every state here is frozen until the selector
                // moves on.
                if (stage == 0) {
                    switch (state) {
                        case 0:
                            // The gun waits without moving until the player is within 148 pixels
                            // to its right. Example: posX -70 and player.x 100 give 78 < 100,
                            // so the gun keeps waiting; at player.x 78 the test fails and state
                            // 1 begins.
                            if (posX + 148 < game.player.x) {
                                frame = 3;
                            } else {
                                // frame is set to 3 on both paths because the two rules that start
                                // the advance cycle both require frame 3. step is not touched
                                // here, so it keeps whatever value it had when state 1 was last
                                // left.
                                state = 1;
                                frame = 3;
                            }
                            break;

                        // An 8-call cycle over frames 3, 4, 3, 5. At timer 2 it shows 4; at timer
                        // 4 it returns to 3 and sets step 2; at timer 6 it shows 5; at timer 8 it
                        // returns to 3, sets step 1 and resets timer. Each of the four changes
                        // also moves the gun, so with an unguarded player it gains 6 pixels four
                        // times, 24 pixels per cycle.
                        case 1: //移动前攻击
                            // timer restarts at 0 whenever state 2 or reset() runs, so re-entry
                            // through state 0 lines up with one of the two frame-3 rules below.
                            timer++;
                            // First quarter, frame 3 to 4. The movement check after each frame
                            // change is the same in all four rules.
                            if (frame == 3 && step == 1 && timer == 2) {
                                frame++;
                                // Unguarded, the gun moves 6 pixels per change. While
                                // game.player.guarding is true it moves 4 pixels only when one of
                                // the three conditions below holds; otherwise it stays where it is
                                // for that change.
                                if ((!game.player.guarding)) {
                                    posX += 6;
                                } else {
                                    // Any one of the three is enough; for example, a player at
                                    // posX 60 satisfies player.x <= 64 even when
                                    // game.stage.scrollX is above -176.
                                    if (game.stage.scrollX <= -176 || (game.player.x <= 64) || (game.stage.scene == 10)) {
                                        posX += 4;
                                    }
                                }
                            }
                            // Second quarter: back to frame 3, and step goes to 2, which arms the
                            // third rule and disarms the first two.
                            if (frame == 4 && step == 1 && timer == 4) {
                                frame--;
                                step++;
                                if ((!game.player.guarding)) {
                                    posX += 6;
                                } else {
                                    if (game.stage.scrollX <= -176 || (game.player.x <= 64) || (game.stage.scene == 10)) {
                                        posX += 4;
                                    }
                                }
                            }
                            // Third quarter: frame 3 jumps by two to 5, so the second half of the
                            // cycle shows cell 5 where the first half showed cell 4.
                            if (frame == 3 && step == 2 && timer == 6) {
                                frame += 2;
                                if ((!game.player.guarding)) {
                                    posX += 6;
                                } else {
                                    if (game.stage.scrollX <= -176 || (game.player.x <= 64) || (game.stage.scene == 10)) {
                                        posX += 4;
                                    }
                                }
                            }
                            // Last quarter: returning to frame 3 with step 1 and timer 0 puts the
                            // cycle exactly where it began, so the next match comes at timer 2.
                            if (frame == 5 && step == 2 && timer == 8) {
                                frame -= 2;
                                step--;
                                // Without this reset timer would run past 8 and none of the four
                                // rules could fire again until the byte wrapped.
                                timer = 0;
                                if ((!game.player.guarding)) {
                                    posX += 6;
                                } else {
                                    if (game.stage.scrollX <= -176 || (game.player.x <= 64) || (game.stage.scene == 10)) {
                                        posX += 4;
                                    }
                                }
                            }
                            // Catch test, made after this call's movement. Example: posX 60 with
                            // player.x 80 gives 82 > 80, so the player is caught; at
                            // player.x 83 the gun keeps advancing. frame and timer are zeroed
                            // because the catch sequence in state 3 counts from frame 0, timer 0.
                            if (posX + 22 > game.player.x) {
                                state = 3;
                                frame = 0;
                                timer = 0;
                                hurt = true;
                            }
                            break;

                        case 2: // 被铲
                            // This class never assigns 2 to state, so this case runs only when
                            // other code writes the public field. While state stays 2 it runs on
                            // every call.
                            frame = 2;
                            // Hit kinds are read from game.stage.hudMode: kinds 1 and 3 add
                            // one hit and kind 2 adds five. Example: starting at 0, two calls with
                            // kind 2 give 5 and then 10, and the second call sends the gun into
                            // state 4.
                            if (game.stage.hudMode == 1) {
                                combo++;
                            }
                            if (game.stage.hudMode == 2) {
                                combo += 5;
                            }
                            if (game.stage.hudMode == 3) {
                                combo++;
                            }
                            // timer is zeroed so that a later return to state 1 through state 0
                            // meets the frame-3 rules at timer 2 or 6.
                            timer = 0;
                            // Kinds 1 and 2 end the hit by writing 0 to game.gun.state, which is
                            // this object's state only when game.gun refers to this instance. Kind
                            // 3 leaves state at 2, so it adds one more hit on every call until
                            // hudMode changes.
                            if (game.stage.hudMode == 1 || game.stage.hudMode == 2) {
                                game.gun.state = 0;
                            }
                            // Checked after the write to state 0 above, so a hit that reaches 10
                            // overrides it and goes straight to state 4.
                            if (combo >= 10) {
                                state = 4;
                            }
                            break;

                        case 3: //被灭
                            // Each pass through phase is one 18-call cycle. game.player.pauseTimer
                            // is raised to 1 and held there.
                            if (game.player.pauseTimer < 1) {
                                game.player.pauseTimer++;
                            }
                            // While pauseTimer is 1, game.player.actionType is forced to 0 on
                            // every call. pauseTimer climbs by only one per call, so a value below
                            // 0 takes several calls before this starts.
                            if (game.player.pauseTimer == 1) {
                                game.player.actionType = 0;
                            }
                            // phase runs 1 to 18 within a cycle: calls 1 to 8 flash the catch, 9
                            // to 17 show the player standing, and 18 closes the cycle.
                            phase++;
                            // During phases 1 to 8 game.player.alive is false and the two sprites
                            // swap every 2 calls. At timer 2 the gun shows frame 1 and the player
                            // frame 32; at timer 4 the gun returns to frame 0, the player shows
                            // frame 33 and timer resets. So 8 calls give two full swaps and end
                            // with timer 0.
                            if (phase <= 8 && phase >= 0) {
                                game.player.alive = false;
                                timer++;
                                if (frame == 0 && timer == 2) {
                                    frame = 1;
                                    game.player.frame = 32;
                                }
                                if (frame == 1 && timer == 4) {
                                    frame = 0;
                                    game.player.frame = 33;
                                    timer = 0;
                                }
                                // highlight steps once per call in these phases and wraps: 6 becomes
                                // 7, and 7 or any larger value becomes 0.
                                if (game.stage.highlight < 7) {
                                    game.stage.highlight++;
                                } else {
                                    game.stage.highlight = 0;
                                }
                            }
                            // Phases 9 to 17 restore game.player.alive and hold player frame 2,
                            // leaving the gun at frame 0 where the flashing stopped.
                            if (phase <= 17 && phase >= 9) {
                                game.player.alive = true;
                                game.player.frame = 2;
                            }
                            // End of a cycle. state stays 3, so while game.player.health is
                            // above 1 it is lowered by one and another 18-call cycle follows.
                            // Example: health 3 closes cycles at 3, then 2, then 1, and the
                            // third closing call takes the reset path, 54 calls after the catch.
                            if (phase >= 18) {
                                phase = 0;
                                if (game.player.health > 1) {
                                    game.player.health--;
                                } else {
                                    // Reset path. The calls run in this order, and this object's
                                    // own reset() comes after the player, kit, stage and redBar
                                    // ones, so the gun restarts at level 0, state 0, posX -70.
                                    game.player.hit = true;
                                    game.loadImages(5);
                                    // The comparison reads game.kit.displayNumber before
                                    // game.kit.reset() clears it, so it sees the score the run
                                    // reached. records.score is raised, and
                                    // records.save() called, only when that value is strictly
                                    // higher.
                                    if (game.kit.displayNumber > game.records.score) {
                                        game.records.score = game.kit.displayNumber;
                                        game.records.save();
                                    }
                                    game.player.reset();
                                    game.kit.reset();
                                    game.stage.reset();
                                    game.redBar.reset();
                                    reset();
                                    // This class sets game.state only here, to 8.
                                    game.state = 8;
                                }
                            }
                            break;

                        case 4: //被铲10次，过关
                            // Frame 6 is held while counter climbs one per call, so the respawn
                            // comes 11 calls after state 4 begins.
                            frame = 6;
                            if (counter < 11) {
                                counter++;
                            }
                            // The gun respawns off screen at -70 in state 0, with combo cleared so
                            // the next level needs a fresh 10 hits. step and timer are not reset
                            // here, so the next advance resumes at whichever frame-3 rule they
                            // match.
                            if (counter == 11) {
                                posX = -70;      // 重置运动的枪
                                state = 0;
                                counter = 0;
                                combo = 0;
                                stage = 1;      // 切换到下一层
                                // Only levels 0 and 1 add 100 to game.kit.displayNumber on a
                                // clear. Level 0 also sets game.player.pauseTimer back to 0; the
                                // other levels leave it unchanged.
                                game.kit.displayNumber += 100;
                                game.player.pauseTimer = 0;
                            }
                            break;
                    }
                }
                break;
            case 1:
                // Level 1 is entered only after level 0's clear has set this.stage to 1 and the
                // selector reads 1. Apart from the clear in state 4, its logic matches level 0.
                if (stage == 1) {
                    switch (state) {
                        case 0:
                            // After a hit returns the gun to state 0 partway along, say at posX
                            // 30, it stands still until player.x is 178 or less.
                            if (posX + 148 < game.player.x) {
                                frame = 3;
                            } else {
                                state = 1;
                                frame = 3;
                            }
                            break;

                        case 1: //移动前攻击
                            // timer advances on every call in state 1 whether or not the gun
                            // moves, so the cycle keeps its 8-call pace even when guarding holds
                            // posX still.
                            timer++;
                            if (frame == 3 && step == 1 && timer == 2) {
                                frame++;
                                if ((!game.player.guarding)) {
                                    posX += 6;
                                } else {
                                    // With the player guarding and none of the three conditions
                                    // true, the frame still changes but posX stays put, so the gun
                                    // can mark time on the spot.
                                    if (game.stage.scrollX <= -176 || (game.player.x <= 64) || (game.stage.scene == 10)) {
                                        posX += 4;
                                    }
                                }
                            }
                            if (frame == 4 && step == 1 && timer == 4) {
                                frame--;
                                step++;
                                if ((!game.player.guarding)) {
                                    posX += 6;
                                } else {
                                    if (game.stage.scrollX <= -176 || (game.player.x <= 64) || (game.stage.scene == 10)) {
                                        posX += 4;
                                    }
                                }
                            }
                            if (frame == 3 && step == 2 && timer == 6) {
                                frame += 2;
                                if ((!game.player.guarding)) {
                                    posX += 6;
                                } else {
                                    if (game.stage.scrollX <= -176 || (game.player.x <= 64) || (game.stage.scene == 10)) {
                                        posX += 4;
                                    }
                                }
                            }
                            if (frame == 5 && step == 2 && timer == 8) {
                                frame -= 2;
                                step--;
                                timer = 0;
                                if ((!game.player.guarding)) {
                                    posX += 6;
                                } else {
                                    if (game.stage.scrollX <= -176 || (game.player.x <= 64) || (game.stage.scene == 10)) {
                                        posX += 4;
                                    }
                                }
                            }
                            // The test compares left edges with a 22-pixel margin, so a player
                            // whose posX is 21 pixels ahead of the gun is already caught.
                            if (posX + 22 > game.player.x) {
                                state = 3;
                                frame = 0;
                                timer = 0;
                                hurt = true;
                            }
                            break;

                        case 2: // 被铲
                            // A hit does not move the gun; posX is kept, so a return to state 0
                            // waits from the spot where it was struck.
                            frame = 2;
                            if (game.stage.hudMode == 1) {
                                combo++;
                            }
                            if (game.stage.hudMode == 2) {
                                combo += 5;
                            }
                            if (game.stage.hudMode == 3) {
                                combo++;
                            }
                            timer = 0;
                            if (game.stage.hudMode == 1 || game.stage.hudMode == 2) {
                                game.gun.state = 0;
                            }
                            if (combo >= 10) {
                                state = 4;
                            }
                            break;

                        case 3: //被灭
                            if (game.player.pauseTimer < 1) {
                                game.player.pauseTimer++;
                            }
                            if (game.player.pauseTimer == 1) {
                                game.player.actionType = 0;
                            }
                            phase++;
                            if (phase <= 8 && phase >= 0) {
                                game.player.alive = false;
                                timer++;
                                if (frame == 0 && timer == 2) {
                                    frame = 1;
                                    game.player.frame = 32;
                                }
                                if (frame == 1 && timer == 4) {
                                    frame = 0;
                                    game.player.frame = 33;
                                    timer = 0;
                                }
                                if (game.stage.highlight < 7) {
                                    game.stage.highlight++;
                                } else {
                                    game.stage.highlight = 0;
                                }
                            }
                            if (phase <= 17 && phase >= 9) {
                                game.player.alive = true;
                                game.player.frame = 2;
                            }
                            if (phase >= 18) {
                                phase = 0;
                                // Each decrement of health buys one more full catch cycle. A
                                // health of 1 or less at the first closing call takes the
                                // reset path after just 18 calls.
                                if (game.player.health > 1) {
                                    game.player.health--;
                                } else {
                                    game.player.hit = true;
                                    game.loadImages(5);
                                    if (game.kit.displayNumber > game.records.score) {
                                        game.records.score = game.kit.displayNumber;
                                        game.records.save();
                                    }
                                    game.player.reset();
                                    game.kit.reset();
                                    game.stage.reset();
                                    game.redBar.reset();
                                    reset();
                                    game.state = 8;
                                }
                            }
                            break;

                        case 4: //被铲10次，过关
                            frame = 6;
                            if (counter < 11) {
                                counter++;
                            }
                            if (counter == 11) {
                                // Level 1 adds its 100 before the respawn values are set, the
                                // reverse of level 0. None of those lines reads displayNumber, so
                                // the result is the same.
                                game.kit.displayNumber += 100;
                                posX = -70;      // 重置运动的枪
                                state = 0;
                                counter = 0;
                                combo = 0;
                                // Unlike level 0, this clear does not reset
                                // game.player.pauseTimer.
                                stage = 2;      // 切换到下一层
                            }
                            break;
                    }
                }
                break;
            case 2:
                // Same rules as level 1, except that clearing this level adds nothing to
                // game.kit.displayNumber.
                if (stage == 2) {
                    switch (state) {
                        case 0:
                            if (posX + 148 < game.player.x) {
                                frame = 3;
                            } else {
                                state = 1;
                                frame = 3;
                            }
                            break;

                        case 1: //移动前攻击
                            timer++;
                            if (frame == 3 && step == 1 && timer == 2) {
                                frame++;
                                if ((!game.player.guarding)) {
                                    posX += 6;
                                } else {
                                    // Example for levels 0 to 3 with the player guarding
                                    // throughout and player.x above 64. If scrollX is -200,
                                    // each change moves 4 pixels, 16 per cycle. If it is -100, the
                                    // gun does not move at all.
                                    if (game.stage.scrollX <= -176 || (game.player.x <= 64) || (game.stage.scene == 10)) {
                                        posX += 4;
                                    }
                                }
                            }
                            if (frame == 4 && step == 1 && timer == 4) {
                                frame--;
                                step++;
                                if ((!game.player.guarding)) {
                                    posX += 6;
                                } else {
                                    if (game.stage.scrollX <= -176 || (game.player.x <= 64) || (game.stage.scene == 10)) {
                                        posX += 4;
                                    }
                                }
                            }
                            // This rule is also where the cycle resumes when a hit sent the gun
                            // back to state 0 with step 2 and timer 0: the first match comes on
                            // the sixth call in state 1.
                            if (frame == 3 && step == 2 && timer == 6) {
                                frame += 2;
                                if ((!game.player.guarding)) {
                                    posX += 6;
                                } else {
                                    if (game.stage.scrollX <= -176 || (game.player.x <= 64) || (game.stage.scene == 10)) {
                                        posX += 4;
                                    }
                                }
                            }
                            if (frame == 5 && step == 2 && timer == 8) {
                                frame -= 2;
                                step--;
                                timer = 0;
                                if ((!game.player.guarding)) {
                                    posX += 6;
                                } else {
                                    if (game.stage.scrollX <= -176 || (game.player.x <= 64) || (game.stage.scene == 10)) {
                                        posX += 4;
                                    }
                                }
                            }
                            if (posX + 22 > game.player.x) {
                                state = 3;
                                frame = 0;
                                timer = 0;
                                hurt = true;
                            }
                            break;

                        case 2: // 被铲
                            frame = 2;
                            if (game.stage.hudMode == 1) {
                                combo++;
                            }
                            if (game.stage.hudMode == 2) {
                                combo += 5;
                            }
                            if (game.stage.hudMode == 3) {
                                combo++;
                            }
                            timer = 0;
                            if (game.stage.hudMode == 1 || game.stage.hudMode == 2) {
                                game.gun.state = 0;
                            }
                            // The test is for 10 or more rather than exactly 10 because a kind-2
                            // hit can step past it, for example 8 + 5 = 13.
                            if (combo >= 10) {
                                state = 4;
                            }
                            break;

                        case 3: //被灭
                            if (game.player.pauseTimer < 1) {
                                game.player.pauseTimer++;
                            }
                            if (game.player.pauseTimer == 1) {
                                game.player.actionType = 0;
                            }
                            phase++;
                            if (phase <= 8 && phase >= 0) {
                                game.player.alive = false;
                                timer++;
                                if (frame == 0 && timer == 2) {
                                    frame = 1;
                                    game.player.frame = 32;
                                }
                                if (frame == 1 && timer == 4) {
                                    frame = 0;
                                    game.player.frame = 33;
                                    timer = 0;
                                }
                                if (game.stage.highlight < 7) {
                                    game.stage.highlight++;
                                } else {
                                    game.stage.highlight = 0;
                                }
                            }
                            if (phase <= 17 && phase >= 9) {
                                game.player.alive = true;
                                game.player.frame = 2;
                            }
                            if (phase >= 18) {
                                phase = 0;
                                if (game.player.health > 1) {
                                    game.player.health--;
                                } else {
                                    game.player.hit = true;
                                    game.loadImages(5);
                                    // Because the test is strictly greater, a score equal to
                                    // records.score does not trigger records.save().
                                    if (game.kit.displayNumber > game.records.score) {
                                        game.records.score = game.kit.displayNumber;
                                        game.records.save();
                                    }
                                    game.player.reset();
                                    game.kit.reset();
                                    game.stage.reset();
                                    game.redBar.reset();
                                    reset();
                                    game.state = 8;
                                }
                            }
                            break;

                        case 4: //被铲10次，过关
                            frame = 6;
                            if (counter < 11) {
                                counter++;
                            }
                            if (counter == 11) {
                                posX = -70;      // 重置运动的枪
                                state = 0;
                                counter = 0;
                                combo = 0;
                                // No score is added on this clear; the next level starts from the
                                // same -70 respawn.
                                stage = 3;      // 切换到下一层
                            }
                            break;
                    }
                }
                break;
            case 3:
                // Level 3 is the last block where guarded movement is 4 pixels forward or nothing.
                if (stage == 3) {
                    switch (state) {
                        case 0:
                            if (posX + 148 < game.player.x) {
                                frame = 3;
                            } else {
                                state = 1;
                                frame = 3;
                            }
                            break;

                        case 1: //移动前攻击
                            timer++;
                            if (frame == 3 && step == 1 && timer == 2) {
                                frame++;
                                if ((!game.player.guarding)) {
                                    posX += 6;
                                } else {
                                    if (game.stage.scrollX <= -176 || (game.player.x <= 64) || (game.stage.scene == 10)) {
                                        posX += 4;
                                    }
                                }
                            }
                            // If the player guards and the conditions fail, this change still sets
                            // step 2 even though posX stays put, so the frame cycle never stalls.
                            if (frame == 4 && step == 1 && timer == 4) {
                                frame--;
                                step++;
                                if ((!game.player.guarding)) {
                                    posX += 6;
                                } else {
                                    if (game.stage.scrollX <= -176 || (game.player.x <= 64) || (game.stage.scene == 10)) {
                                        posX += 4;
                                    }
                                }
                            }
                            if (frame == 3 && step == 2 && timer == 6) {
                                frame += 2;
                                if ((!game.player.guarding)) {
                                    posX += 6;
                                } else {
                                    if (game.stage.scrollX <= -176 || (game.player.x <= 64) || (game.stage.scene == 10)) {
                                        posX += 4;
                                    }
                                }
                            }
                            if (frame == 5 && step == 2 && timer == 8) {
                                frame -= 2;
                                step--;
                                timer = 0;
                                if ((!game.player.guarding)) {
                                    posX += 6;
                                } else {
                                    if (game.stage.scrollX <= -176 || (game.player.x <= 64) || (game.stage.scene == 10)) {
                                        posX += 4;
                                    }
                                }
                            }
                            if (posX + 22 > game.player.x) {
                                state = 3;
                                frame = 0;
                                timer = 0;
                                hurt = true;
                            }
                            break;

                        case 2: // 被铲
                            frame = 2;
                            if (game.stage.hudMode == 1) {
                                combo++;
                            }
                            if (game.stage.hudMode == 2) {
                                combo += 5;
                            }
                            // Kind 3 counts like kind 1 but does not end the hit, so each call
                            // while it stays 3 adds another hit; ten such calls from 0 reach state
                            // 4.
                            if (game.stage.hudMode == 3) {
                                combo++;
                            }
                            timer = 0;
                            if (game.stage.hudMode == 1 || game.stage.hudMode == 2) {
                                game.gun.state = 0;
                            }
                            if (combo >= 10) {
                                state = 4;
                            }
                            break;

                        case 3: //被灭
                            if (game.player.pauseTimer < 1) {
                                game.player.pauseTimer++;
                            }
                            if (game.player.pauseTimer == 1) {
                                game.player.actionType = 0;
                            }
                            phase++;
                            // phase stays within 1 to 18 here, since every path that reaches 18
                            // sets it back to 0.
                            if (phase <= 8 && phase >= 0) {
                                game.player.alive = false;
                                timer++;
                                if (frame == 0 && timer == 2) {
                                    frame = 1;
                                    game.player.frame = 32;
                                }
                                if (frame == 1 && timer == 4) {
                                    frame = 0;
                                    game.player.frame = 33;
                                    timer = 0;
                                }
                                if (game.stage.highlight < 7) {
                                    game.stage.highlight++;
                                } else {
                                    game.stage.highlight = 0;
                                }
                            }
                            if (phase <= 17 && phase >= 9) {
                                game.player.alive = true;
                                game.player.frame = 2;
                            }
                            if (phase >= 18) {
                                phase = 0;
                                if (game.player.health > 1) {
                                    game.player.health--;
                                } else {
                                    game.player.hit = true;
                                    game.loadImages(5);
                                    if (game.kit.displayNumber > game.records.score) {
                                        game.records.score = game.kit.displayNumber;
                                        game.records.save();
                                    }
                                    game.player.reset();
                                    game.kit.reset();
                                    game.stage.reset();
                                    game.redBar.reset();
                                    reset();
                                    game.state = 8;
                                }
                            }
                            break;

                        case 4: //被铲10次，过关
                            frame = 6;
                            if (counter < 11) {
                                counter++;
                            }
                            if (counter == 11) {
                                posX = -70;      // 重置运动的枪
                                state = 0;
                                counter = 0;
                                combo = 0;
                                // Leads into level 4, where the guarded movement rule changes.
                                stage = 4;      // 切换到下一层
                            }
                            break;
                    }
                }
                break;
            case 4:
                // From level 4 on, the guarded branch never stands still. The gun creeps 1 pixel
                // forward when any of the three conditions holds and backs off 1 pixel otherwise.
                if (stage == 4) {
                    switch (state) {
                        case 0:
                            if (posX + 148 < game.player.x) {
                                frame = 3;
                            } else {
                                state = 1;
                                frame = 3;
                            }
                            break;

                        case 1: //移动前攻击
                            timer++;
                            if (frame == 3 && step == 1 && timer == 2) {
                                frame++;
                                if ((!game.player.guarding)) {
                                    posX += 6;
                                } else {
                                    // Example for a cycle with the player guarding throughout:
                                    // with a condition true the gun gains 4 pixels per 8 calls,
                                    // and with all of them false it loses 4. An unguarded player
                                    // sees it gain 24.
                                    if (game.stage.scrollX <= -176 || (game.player.x <= 64) || (game.stage.scene == 10)) {
                                        posX++;
                                    } else {
                                        // Backing off can take posX below its start, for example
                                        // from -70 to -74 in one cycle, since nothing here sets a
                                        // lower bound.
                                        posX--;
                                    }
                                }
                            }
                            if (frame == 4 && step == 1 && timer == 4) {
                                frame--;
                                step++;
                                if ((!game.player.guarding)) {
                                    posX += 6;
                                } else {
                                    if (game.stage.scrollX <= -176 || (game.player.x <= 64) || (game.stage.scene == 10)) {
                                        posX++;
                                    } else {
                                        posX--;
                                    }
                                }
                            }
                            if (frame == 3 && step == 2 && timer == 6) {
                                frame += 2;
                                if ((!game.player.guarding)) {
                                    posX += 6;
                                } else {
                                    if (game.stage.scrollX <= -176 || (game.player.x <= 64) || (game.stage.scene == 10)) {
                                        posX++;
                                    } else {
                                        posX--;
                                    }
                                }
                            }
                            if (frame == 5 && step == 2 && timer == 8) {
                                frame -= 2;
                                step--;
                                timer = 0;
                                if ((!game.player.guarding)) {
                                    posX += 6;
                                } else {
                                    if (game.stage.scrollX <= -176 || (game.player.x <= 64) || (game.stage.scene == 10)) {
                                        posX++;
                                    } else {
                                        posX--;
                                    }
                                }
                            }
                            // Because a guarded gun can move away, this test may keep failing for
                            // as long as the player guards with all three conditions false.
                            if (posX + 22 > game.player.x) {
                                state = 3;
                                frame = 0;
                                timer = 0;
                                hurt = true;
                            }
                            break;

                        case 2: // 被铲
                            frame = 2;
                            if (game.stage.hudMode == 1) {
                                combo++;
                            }
                            if (game.stage.hudMode == 2) {
                                combo += 5;
                            }
                            if (game.stage.hudMode == 3) {
                                combo++;
                            }
                            timer = 0;
                            // A single hit does not clear combo. Hits add up across separate
                            // visits to state 2 on the same level, and combo is cleared only by a
                            // level clear or reset().
                            if (game.stage.hudMode == 1 || game.stage.hudMode == 2) {
                                game.gun.state = 0;
                            }
                            if (combo >= 10) {
                                state = 4;
                            }
                            break;

                        case 3: //被灭
                            if (game.player.pauseTimer < 1) {
                                game.player.pauseTimer++;
                            }
                            if (game.player.pauseTimer == 1) {
                                game.player.actionType = 0;
                            }
                            phase++;
                            if (phase <= 8 && phase >= 0) {
                                game.player.alive = false;
                                timer++;
                                if (frame == 0 && timer == 2) {
                                    frame = 1;
                                    game.player.frame = 32;
                                }
                                if (frame == 1 && timer == 4) {
                                    frame = 0;
                                    game.player.frame = 33;
                                    timer = 0;
                                }
                                if (game.stage.highlight < 7) {
                                    game.stage.highlight++;
                                } else {
                                    game.stage.highlight = 0;
                                }
                            }
                            if (phase <= 17 && phase >= 9) {
                                game.player.alive = true;
                                game.player.frame = 2;
                            }
                            if (phase >= 18) {
                                phase = 0;
                                if (game.player.health > 1) {
                                    game.player.health--;
                                } else {
                                    game.player.hit = true;
                                    game.loadImages(5);
                                    if (game.kit.displayNumber > game.records.score) {
                                        game.records.score = game.kit.displayNumber;
                                        game.records.save();
                                    }
                                    game.player.reset();
                                    game.kit.reset();
                                    game.stage.reset();
                                    game.redBar.reset();
                                    reset();
                                    game.state = 8;
                                }
                            }
                            break;

                        case 4: //被铲10次，过关
                            frame = 6;
                            // counter is only raised here and is capped at 11, so the byte never
                            // overflows.
                            if (counter < 11) {
                                counter++;
                            }
                            if (counter == 11) {
                                posX = -70;      // 重置运动的枪
                                state = 0;
                                counter = 0;
                                combo = 0;
                                // Level 4's clear adds nothing to displayNumber.
                                stage = 5;      // 切换到下一层
                            }
                            break;
                    }
                }
                break;
            case 5:
                // Level 5 uses level 4's rules, including the 1-pixel guarded creep.
                if (stage == 5) {
                    switch (state) {
                        case 0:
                            if (posX + 148 < game.player.x) {
                                frame = 3;
                            } else {
                                state = 1;
                                frame = 3;
                            }
                            break;

                        case 1: //移动前攻击
                            timer++;
                            if (frame == 3 && step == 1 && timer == 2) {
                                frame++;
                                if ((!game.player.guarding)) {
                                    posX += 6;
                                } else {
                                    if (game.stage.scrollX <= -176 || (game.player.x <= 64) || (game.stage.scene == 10)) {
                                        posX++;
                                    } else {
                                        posX--;
                                    }
                                }
                            }
                            if (frame == 4 && step == 1 && timer == 4) {
                                frame--;
                                step++;
                                if ((!game.player.guarding)) {
                                    posX += 6;
                                } else {
                                    if (game.stage.scrollX <= -176 || (game.player.x <= 64) || (game.stage.scene == 10)) {
                                        posX++;
                                    } else {
                                        posX--;
                                    }
                                }
                            }
                            if (frame == 3 && step == 2 && timer == 6) {
                                frame += 2;
                                if ((!game.player.guarding)) {
                                    posX += 6;
                                } else {
                                    if (game.stage.scrollX <= -176 || (game.player.x <= 64) || (game.stage.scene == 10)) {
                                        posX++;
                                    } else {
                                        posX--;
                                    }
                                }
                            }
                            if (frame == 5 && step == 2 && timer == 8) {
                                frame -= 2;
                                step--;
                                timer = 0;
                                if ((!game.player.guarding)) {
                                    posX += 6;
                                } else {
                                    if (game.stage.scrollX <= -176 || (game.player.x <= 64) || (game.stage.scene == 10)) {
                                        posX++;
                                    } else {
                                        posX--;
                                    }
                                }
                            }
                            // Example: a gun at posX 100 with the player at 125 gives 122 > 125,
                            // which fails. If the player stops guarding, one change takes posX to
                            // 106, and 128 > 125 gives the catch.
                            if (posX + 22 > game.player.x) {
                                state = 3;
                                frame = 0;
                                timer = 0;
                                hurt = true;
                            }
                            break;

                        case 2: // 被铲
                            frame = 2;
                            if (game.stage.hudMode == 1) {
                                combo++;
                            }
                            if (game.stage.hudMode == 2) {
                                combo += 5;
                            }
                            if (game.stage.hudMode == 3) {
                                combo++;
                            }
                            timer = 0;
                            if (game.stage.hudMode == 1 || game.stage.hudMode == 2) {
                                game.gun.state = 0;
                            }
                            if (combo >= 10) {
                                state = 4;
                            }
                            break;

                        case 3: //被灭
                            if (game.player.pauseTimer < 1) {
                                game.player.pauseTimer++;
                            }
                            if (game.player.pauseTimer == 1) {
                                game.player.actionType = 0;
                            }
                            phase++;
                            if (phase <= 8 && phase >= 0) {
                                game.player.alive = false;
                                timer++;
                                if (frame == 0 && timer == 2) {
                                    frame = 1;
                                    game.player.frame = 32;
                                }
                                if (frame == 1 && timer == 4) {
                                    frame = 0;
                                    game.player.frame = 33;
                                    timer = 0;
                                }
                                if (game.stage.highlight < 7) {
                                    game.stage.highlight++;
                                } else {
                                    game.stage.highlight = 0;
                                }
                            }
                            if (phase <= 17 && phase >= 9) {
                                game.player.alive = true;
                                game.player.frame = 2;
                            }
                            if (phase >= 18) {
                                phase = 0;
                                if (game.player.health > 1) {
                                    game.player.health--;
                                } else {
                                    game.player.hit = true;
                                    game.loadImages(5);
                                    if (game.kit.displayNumber > game.records.score) {
                                        game.records.score = game.kit.displayNumber;
                                        game.records.save();
                                    }
                                    game.player.reset();
                                    game.kit.reset();
                                    game.stage.reset();
                                    game.redBar.reset();
                                    reset();
                                    game.state = 8;
                                }
                            }
                            break;

                        case 4: //被铲10次，过关
                            frame = 6;
                            if (counter < 11) {
                                counter++;
                            }
                            if (counter == 11) {
                                posX = -70;      // 重置运动的枪
                                state = 0;
                                counter = 0;
                                combo = 0;
                                stage = 6;      // 切换到下一层
                            }
                            break;
                    }
                }
                break;
            case 6:
                // Level 6 uses the same rules as levels 4 and 5.
                if (stage == 6) {
                    switch (state) {
                        case 0:
                            if (posX + 148 < game.player.x) {
                                frame = 3;
                            } else {
                                state = 1;
                                frame = 3;
                            }
                            break;

                        case 1: //移动前攻击
                            timer++;
                            // With timer at 2 and step 1 only this rule can match. The four rules
                            // are exclusive because each needs a different timer value.
                            if (frame == 3 && step == 1 && timer == 2) {
                                frame++;
                                if ((!game.player.guarding)) {
                                    posX += 6;
                                } else {
                                    if (game.stage.scrollX <= -176 || (game.player.x <= 64) || (game.stage.scene == 10)) {
                                        posX++;
                                    } else {
                                        posX--;
                                    }
                                }
                            }
                            if (frame == 4 && step == 1 && timer == 4) {
                                frame--;
                                step++;
                                if ((!game.player.guarding)) {
                                    posX += 6;
                                } else {
                                    if (game.stage.scrollX <= -176 || (game.player.x <= 64) || (game.stage.scene == 10)) {
                                        posX++;
                                    } else {
                                        posX--;
                                    }
                                }
                            }
                            if (frame == 3 && step == 2 && timer == 6) {
                                frame += 2;
                                if ((!game.player.guarding)) {
                                    posX += 6;
                                } else {
                                    if (game.stage.scrollX <= -176 || (game.player.x <= 64) || (game.stage.scene == 10)) {
                                        posX++;
                                    } else {
                                        posX--;
                                    }
                                }
                            }
                            if (frame == 5 && step == 2 && timer == 8) {
                                frame -= 2;
                                step--;
                                timer = 0;
                                if ((!game.player.guarding)) {
                                    posX += 6;
                                } else {
                                    if (game.stage.scrollX <= -176 || (game.player.x <= 64) || (game.stage.scene == 10)) {
                                        posX++;
                                    } else {
                                        posX--;
                                    }
                                }
                            }
                            // A catch leaves state 1 in the same call, so the cycle's frame and
                            // timer at that moment are replaced by frame 0 and timer 0.
                            if (posX + 22 > game.player.x) {
                                state = 3;
                                frame = 0;
                                timer = 0;
                                hurt = true;
                            }
                            break;

                        case 2: // 被铲
                            frame = 2;
                            if (game.stage.hudMode == 1) {
                                combo++;
                            }
                            if (game.stage.hudMode == 2) {
                                combo += 5;
                            }
                            if (game.stage.hudMode == 3) {
                                combo++;
                            }
                            timer = 0;
                            if (game.stage.hudMode == 1 || game.stage.hudMode == 2) {
                                game.gun.state = 0;
                            }
                            if (combo >= 10) {
                                state = 4;
                            }
                            break;

                        case 3: //被灭
                            if (game.player.pauseTimer < 1) {
                                game.player.pauseTimer++;
                            }
                            if (game.player.pauseTimer == 1) {
                                game.player.actionType = 0;
                            }
                            phase++;
                            // Each catch cycle therefore shows the flash for 8 calls and the
                            // standing player for 9, and the eighteenth call closes the cycle.
                            if (phase <= 8 && phase >= 0) {
                                game.player.alive = false;
                                timer++;
                                if (frame == 0 && timer == 2) {
                                    frame = 1;
                                    game.player.frame = 32;
                                }
                                if (frame == 1 && timer == 4) {
                                    frame = 0;
                                    game.player.frame = 33;
                                    timer = 0;
                                }
                                if (game.stage.highlight < 7) {
                                    game.stage.highlight++;
                                } else {
                                    game.stage.highlight = 0;
                                }
                            }
                            if (phase <= 17 && phase >= 9) {
                                game.player.alive = true;
                                game.player.frame = 2;
                            }
                            if (phase >= 18) {
                                phase = 0;
                                if (game.player.health > 1) {
                                    game.player.health--;
                                } else {
                                    game.player.hit = true;
                                    game.loadImages(5);
                                    if (game.kit.displayNumber > game.records.score) {
                                        game.records.score = game.kit.displayNumber;
                                        game.records.save();
                                    }
                                    game.player.reset();
                                    game.kit.reset();
                                    game.stage.reset();
                                    game.redBar.reset();
                                    reset();
                                    game.state = 8;
                                }
                            }
                            break;

                        case 4: //被铲10次，过关
                            frame = 6;
                            if (counter < 11) {
                                counter++;
                            }
                            if (counter == 11) {
                                posX = -70;      // 重置运动的枪
                                state = 0;
                                counter = 0;
                                combo = 0;
                                stage = 7;      // 切换到下一层
                            }
                            break;
                    }
                }
                break;
            case 7:
                // Level 7 differs from level 6 only in the value this.stage takes on a clear.
                if (stage == 7) {
                    switch (state) {
                        case 0:
                            if (posX + 148 < game.player.x) {
                                frame = 3;
                            } else {
                                state = 1;
                                frame = 3;
                            }
                            break;

                        case 1: //移动前攻击
                            timer++;
                            if (frame == 3 && step == 1 && timer == 2) {
                                frame++;
                                if ((!game.player.guarding)) {
                                    posX += 6;
                                } else {
                                    if (game.stage.scrollX <= -176 || (game.player.x <= 64) || (game.stage.scene == 10)) {
                                        posX++;
                                    } else {
                                        posX--;
                                    }
                                }
                            }
                            if (frame == 4 && step == 1 && timer == 4) {
                                frame--;
                                step++;
                                if ((!game.player.guarding)) {
                                    posX += 6;
                                } else {
                                    if (game.stage.scrollX <= -176 || (game.player.x <= 64) || (game.stage.scene == 10)) {
                                        posX++;
                                    } else {
                                        posX--;
                                    }
                                }
                            }
                            if (frame == 3 && step == 2 && timer == 6) {
                                frame += 2;
                                if ((!game.player.guarding)) {
                                    posX += 6;
                                } else {
                                    if (game.stage.scrollX <= -176 || (game.player.x <= 64) || (game.stage.scene == 10)) {
                                        posX++;
                                    } else {
                                        posX--;
                                    }
                                }
                            }
                            if (frame == 5 && step == 2 && timer == 8) {
                                frame -= 2;
                                step--;
                                timer = 0;
                                if ((!game.player.guarding)) {
                                    posX += 6;
                                } else {
                                    if (game.stage.scrollX <= -176 || (game.player.x <= 64) || (game.stage.scene == 10)) {
                                        posX++;
                                    } else {
                                        posX--;
                                    }
                                }
                            }
                            if (posX + 22 > game.player.x) {
                                state = 3;
                                frame = 0;
                                timer = 0;
                                hurt = true;
                            }
                            break;

                        case 2: // 被铲
                            frame = 2;
                            if (game.stage.hudMode == 1) {
                                combo++;
                            }
                            if (game.stage.hudMode == 2) {
                                combo += 5;
                            }
                            if (game.stage.hudMode == 3) {
                                combo++;
                            }
                            timer = 0;
                            if (game.stage.hudMode == 1 || game.stage.hudMode == 2) {
                                game.gun.state = 0;
                            }
                            if (combo >= 10) {
                                state = 4;
                            }
                            break;

                        case 3: //被灭
                            // When the catch runs over several cycles, pauseTimer is already 1
                            // from the first, so afterwards the only effect here is forcing
                            // actionType to 0 on every call.
                            if (game.player.pauseTimer < 1) {
                                game.player.pauseTimer++;
                            }
                            if (game.player.pauseTimer == 1) {
                                game.player.actionType = 0;
                            }
                            phase++;
                            if (phase <= 8 && phase >= 0) {
                                game.player.alive = false;
                                timer++;
                                if (frame == 0 && timer == 2) {
                                    frame = 1;
                                    game.player.frame = 32;
                                }
                                if (frame == 1 && timer == 4) {
                                    frame = 0;
                                    game.player.frame = 33;
                                    timer = 0;
                                }
                                if (game.stage.highlight < 7) {
                                    game.stage.highlight++;
                                } else {
                                    game.stage.highlight = 0;
                                }
                            }
                            if (phase <= 17 && phase >= 9) {
                                game.player.alive = true;
                                game.player.frame = 2;
                            }
                            if (phase >= 18) {
                                phase = 0;
                                if (game.player.health > 1) {
                                    game.player.health--;
                                } else {
                                    game.player.hit = true;
                                    game.loadImages(5);
                                    if (game.kit.displayNumber > game.records.score) {
                                        game.records.score = game.kit.displayNumber;
                                        game.records.save();
                                    }
                                    game.player.reset();
                                    game.kit.reset();
                                    game.stage.reset();
                                    game.redBar.reset();
                                    reset();
                                    game.state = 8;
                                }
                            }
                            break;

                        case 4: //被铲10次，过关
                            frame = 6;
                            // On every level the respawn happens on the eleventh call in state 4,
                            // the one that lifts counter from 10 to 11.
                            if (counter < 11) {
                                counter++;
                            }
                            if (counter == 11) {
                                posX = -70;      // 重置运动的枪
                                state = 0;
                                counter = 0;
                                combo = 0;
                                stage = 8;      // 切换到下一层
                            }
                            break;
                    }
                }
                break;
            case 8:
                // Level 8's clear hands over to level 9, the last block.
                if (stage == 8) {
                    switch (state) {
                        case 0:
                            if (posX + 148 < game.player.x) {
                                frame = 3;
                            } else {
                                state = 1;
                                frame = 3;
                            }
                            break;

                        case 1: //移动前攻击
                            timer++;
                            if (frame == 3 && step == 1 && timer == 2) {
                                frame++;
                                if ((!game.player.guarding)) {
                                    posX += 6;
                                } else {
                                    if (game.stage.scrollX <= -176 || (game.player.x <= 64) || (game.stage.scene == 10)) {
                                        posX++;
                                    } else {
                                        posX--;
                                    }
                                }
                            }
                            if (frame == 4 && step == 1 && timer == 4) {
                                frame--;
                                step++;
                                if ((!game.player.guarding)) {
                                    posX += 6;
                                } else {
                                    if (game.stage.scrollX <= -176 || (game.player.x <= 64) || (game.stage.scene == 10)) {
                                        posX++;
                                    } else {
                                        posX--;
                                    }
                                }
                            }
                            if (frame == 3 && step == 2 && timer == 6) {
                                frame += 2;
                                if ((!game.player.guarding)) {
                                    posX += 6;
                                } else {
                                    if (game.stage.scrollX <= -176 || (game.player.x <= 64) || (game.stage.scene == 10)) {
                                        posX++;
                                    } else {
                                        posX--;
                                    }
                                }
                            }
                            // Example of one full unguarded cycle starting at posX 0 with timer 0,
                            // frame 3 and step 1: calls 2, 4, 6 and 8 move the gun to 6, 12, 18
                            // and 24 while showing frames 4, 3, 5 and 3.
                            if (frame == 5 && step == 2 && timer == 8) {
                                frame -= 2;
                                step--;
                                timer = 0;
                                if ((!game.player.guarding)) {
                                    posX += 6;
                                } else {
                                    if (game.stage.scrollX <= -176 || (game.player.x <= 64) || (game.stage.scene == 10)) {
                                        posX++;
                                    } else {
                                        posX--;
                                    }
                                }
                            }
                            if (posX + 22 > game.player.x) {
                                state = 3;
                                frame = 0;
                                timer = 0;
                                hurt = true;
                            }
                            break;

                        case 2: // 被铲
                            frame = 2;
                            if (game.stage.hudMode == 1) {
                                combo++;
                            }
                            if (game.stage.hudMode == 2) {
                                combo += 5;
                            }
                            if (game.stage.hudMode == 3) {
                                combo++;
                            }
                            timer = 0;
                            if (game.stage.hudMode == 1 || game.stage.hudMode == 2) {
                                game.gun.state = 0;
                            }
                            if (combo >= 10) {
                                state = 4;
                            }
                            break;

                        case 3: //被灭
                            if (game.player.pauseTimer < 1) {
                                game.player.pauseTimer++;
                            }
                            if (game.player.pauseTimer == 1) {
                                game.player.actionType = 0;
                            }
                            phase++;
                            if (phase <= 8 && phase >= 0) {
                                game.player.alive = false;
                                timer++;
                                // The catch in state 1 set frame 0, so the first swap comes at
                                // timer 2.
                                if (frame == 0 && timer == 2) {
                                    frame = 1;
                                    game.player.frame = 32;
                                }
                                if (frame == 1 && timer == 4) {
                                    frame = 0;
                                    game.player.frame = 33;
                                    timer = 0;
                                }
                                if (game.stage.highlight < 7) {
                                    game.stage.highlight++;
                                } else {
                                    game.stage.highlight = 0;
                                }
                            }
                            if (phase <= 17 && phase >= 9) {
                                game.player.alive = true;
                                game.player.frame = 2;
                            }
                            if (phase >= 18) {
                                phase = 0;
                                if (game.player.health > 1) {
                                    game.player.health--;
                                } else {
                                    game.player.hit = true;
                                    game.loadImages(5);
                                    if (game.kit.displayNumber > game.records.score) {
                                        game.records.score = game.kit.displayNumber;
                                        game.records.save();
                                    }
                                    game.player.reset();
                                    game.kit.reset();
                                    game.stage.reset();
                                    game.redBar.reset();
                                    reset();
                                    game.state = 8;
                                }
                            }
                            break;

                        case 4: //被铲10次，过关
                            frame = 6;
                            if (counter < 11) {
                                counter++;
                            }
                            if (counter == 11) {
                                posX = -70;      // 重置运动的枪
                                state = 0;
                                counter = 0;
                                combo = 0;
                                stage = 9;      // 切换到下一层
                            }
                            break;
                    }
                }
                break;
            case 9:
                // Level 9 is the final block. Its rules match levels 4 to 8, but a clear here
                // keeps this.stage at 9, so the gun respawns and the level repeats until the reset
                // path runs.
                if (stage == 9) {
                    switch (state) {
                        case 0:
                            if (posX + 148 < game.player.x) {
                                frame = 3;
                            } else {
                                state = 1;
                                frame = 3;
                            }
                            break;

                        case 1: //移动前攻击
                            timer++;
                            if (frame == 3 && step == 1 && timer == 2) {
                                frame++;
                                if ((!game.player.guarding)) {
                                    posX += 6;
                                } else {
                                    if (game.stage.scrollX <= -176 || (game.player.x <= 64) || (game.stage.scene == 10)) {
                                        posX++;
                                    } else {
                                        posX--;
                                    }
                                }
                            }
                            if (frame == 4 && step == 1 && timer == 4) {
                                frame--;
                                step++;
                                if ((!game.player.guarding)) {
                                    posX += 6;
                                } else {
                                    if (game.stage.scrollX <= -176 || (game.player.x <= 64) || (game.stage.scene == 10)) {
                                        posX++;
                                    } else {
                                        posX--;
                                    }
                                }
                            }
                            if (frame == 3 && step == 2 && timer == 6) {
                                frame += 2;
                                if ((!game.player.guarding)) {
                                    posX += 6;
                                } else {
                                    if (game.stage.scrollX <= -176 || (game.player.x <= 64) || (game.stage.scene == 10)) {
                                        posX++;
                                    } else {
                                        posX--;
                                    }
                                }
                            }
                            if (frame == 5 && step == 2 && timer == 8) {
                                frame -= 2;
                                step--;
                                timer = 0;
                                if ((!game.player.guarding)) {
                                    posX += 6;
                                } else {
                                    if (game.stage.scrollX <= -176 || (game.player.x <= 64) || (game.stage.scene == 10)) {
                                        posX++;
                                    } else {
                                        posX--;
                                    }
                                }
                            }
                            if (posX + 22 > game.player.x) {
                                state = 3;
                                frame = 0;
                                timer = 0;
                                hurt = true;
                            }
                            break;

                        case 2: // 被攻击
                            // A hudMode that is not 1, 2 or 3, such as 0 or 4, adds no hit. It
                            // still zeroes timer and leaves state at 2.
                            frame = 2;
                            if (game.stage.hudMode == 1) {
                                combo++;
                            }
                            if (game.stage.hudMode == 2) {
                                combo += 5;
                            }
                            if (game.stage.hudMode == 3) {
                                combo++;
                            }
                            timer = 0;
                            if (game.stage.hudMode == 1 || game.stage.hudMode == 2) {
                                game.gun.state = 0;
                            }
                            if (combo >= 10) {
                                state = 4;
                            }
                            break;

                        case 3: //被灭
                            if (game.player.pauseTimer < 1) {
                                game.player.pauseTimer++;
                            }
                            if (game.player.pauseTimer == 1) {
                                game.player.actionType = 0;
                            }
                            phase++;
                            if (phase <= 8 && phase >= 0) {
                                game.player.alive = false;
                                timer++;
                                if (frame == 0 && timer == 2) {
                                    frame = 1;
                                    game.player.frame = 32;
                                }
                                if (frame == 1 && timer == 4) {
                                    frame = 0;
                                    game.player.frame = 33;
                                    timer = 0;
                                }
                                if (game.stage.highlight < 7) {
                                    game.stage.highlight++;
                                } else {
                                    game.stage.highlight = 0;
                                }
                            }
                            if (phase <= 17 && phase >= 9) {
                                game.player.alive = true;
                                game.player.frame = 2;
                            }
                            // Here phase is set back to 0 after the whole branch rather than
                            // before it. Both orders leave it at 0, because reset() on the reset
                            // path also zeroes phase.
                            if (phase >= 18) {
                                if (game.player.health > 1) {
                                    game.player.health--;
                                } else {
                                    game.player.hit = true;
                                    game.loadImages(5);
                                    if (game.kit.displayNumber > game.records.score) {
                                        game.records.score = game.kit.displayNumber;
                                        game.records.save();
                                    }
                                    game.player.reset();
                                    game.kit.reset();
                                    game.stage.reset();
                                    game.redBar.reset();
                                    reset();
                                    game.state = 8;
                                }
                                phase = 0;
                            }
                            break;

                        case 4: //被铲10次，过关
                            frame = 6;
                            if (counter < 11) {
                                counter++;
                            }
                            // stage is not changed, so this block stays live after the respawn and
                            // combo starts again from 0 for another 10 hits. No score is added.
                            if (counter == 11) {
                                posX = -70;      // 重置运动的枪
                                state = 0;
                                counter = 0;
                                combo = 0;
                            }
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Drops the reference to the strip; imageLoaded is left as it was. draw() needs a non-null
     * image, so loadImage() must succeed again before the next draw.
     */
    public void releaseImage() {
        image = null;
    }

    /**
     * Per-tick entry point; it only calls update(), so drawing is not part of a tick.
     */
    public void tick() {
        update();
    }

    /**
     * Returns every animation and progress counter to its starting value, including stage 0 and
     * posX -70, so update() next acts only in level 0's block. image, frameOffsets and game
     * are kept, and imageLoaded is set to false while image stays in place. update() calls
     * this on its reset path.
     */
    public void reset() {
        frame = 0;
        state = 0;
        // step 1 with frame 0 means the first walk must pass through state 0, which sets frame 3
        // before the advance cycle runs.
        step = 1;
        timer = 0;
        phase = 0;
        counter = 0;
        combo = 0;
        // With stage 0, only the block for selector 0 can act until a clear advances it again.
        stage = 0;
        posX = -70;
        limit = 0;
        offset = 0;
        hurt = false;
        imageLoaded = false;
    }
}
