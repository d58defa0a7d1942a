/*
 * Models the player hero and how it pushes the scrolling stage and the two enemies, gun and
 * redBar. The press methods raise one of four mutually blocking intent flags and, while alive, arm
 * attacking or guarding with a starting frame and actionType. act runs only when neither is armed:
 * it resolves a hit on an enemy to the left, then starts the actionType 2 or 3 animation chosen by
 * stage.hudMode. update plays that animation each tick and, while attacking or guarding, moves the
 * hero or scrolls the stage. finishAction clears attacking and guarding so another command can
 * start.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// This class is responsible for the player character's actions and movement
public class Player {

	// Reference to the game screen
	public GameScreen game;
	
	// Image used for the player character
	public Image image;
	
	// Substate of the player character
	public byte subState = 0;
	
	// Current frame of the player character animation
	public byte frame;
	
	// Current type of action the player character is performing
	public byte actionType;
	
	// Frame table for the player character animation
	public byte[] frameTable = {0,1,2,3, 4,5,6,7, 8,9,10,11, 12,13,14,15, 16,17,18,19, 20,21,22,23, 24,25,26,27, 28,29,30,31, 32,33,35,36};
	
	// Health of the player character, 1 to 4
	public byte health = 4;
	
	// Current pose of the player character
	public byte yOffset = 0;
	
	// Number of lives the player character has
	public byte fired = 1;
	
	// Slow timer for the player character
	public byte slowTimer = 0;
	
	// Pause timer for the player character
	public byte pauseTimer = 0;
	
	// X-coordinate of the player character on the screen
	public int x = 50;
	
	// Y-coordinate of the player character on the screen
	public int y = 50;
	
	// Flag to indicate if the player character is performing an attack
	public boolean attacking;
	
	// Flag to indicate if the player character is performing a guard action
	public boolean guarding;
	
	// Flag to indicate if the player character is active and able to perform actions
	public boolean active;
	
	// Flag to indicate if the player character is airborne
	public boolean airborne = false;
	
	// Flag to indicate if the player character is alive
	public boolean alive = true;
	
	// Flag to indicate if the player character is visible on the screen
	public boolean visible = true;
	
	// Flag to indicate if the player character's image has been loaded
	public boolean loaded = false;

// -------------------------------
	// Helper booleans
	
	// Flag to indicate if the up key is held
	public boolean upHeld = false;
	
	// Flag to indicate if the player character has been hit
	public boolean hit = false;
	
	// Flag to indicate if the player character has moved
	public boolean won = false;
	
	// Flag to indicate if the down key is held
	public boolean downHeld = false;
	
	// Flag to indicate if the right key is held
	public boolean rightHeld = false;
	
	// Flag to indicate if the left key is held
	public boolean leftHeld = false;
// -------------------------------

	// Constructor for the player character
	public Player(GameScreen game) {
		this.game = game;
		resetMotion();
	}

	// Resets the player character's motion
	public void resetMotion() {
		frame = 0;
		
		attacking = false;
		guarding = false;
		active = false;
		
		x = 50;
		y = 50;
	}

	// Loads the player character's image
	public void loadImage(Graphics g) {
		try {
			image = Image.createImage("/play.png");
			loaded = true;
		} catch (Exception e) {}
	}

	// Paints the player character on the screen
	public void paint(Graphics g) {
		g.setClip(x, 75 + game.stage.bobY, 49, 68);
		// Clipping to 49x68 at the hero and shifting the strip left by 49 times the cell shows one
		// cell. Frame 2 starts the image 98 px left of x, and frames 34 and 35 draw cells 35
		// and 36.
		g.drawImage(image, x - 49 * frameTable[frame], 75 + game.stage.bobY, 0);
	}

// --------------------------------------------
	// Handles the up key
	public void pressUp() {
		// Up, down, left and right exclude each other: each flag is raised only while the
		// other three are clear.
		if (!leftHeld && !rightHeld && !downHeld) {
			upHeld = true;
		}
		if(alive && upHeld) {
			frame = 1;
		}
	}

	// Handles the down key
	public void pressDown() {
		if (!leftHeld && !rightHeld && !upHeld) {
			downHeld = true;
		}
		if(alive && downHeld) {
			frame = 0;
		}
	}

	// Handles the left key: walks left
	public void pressLeft() {
		if (!downHeld && !rightHeld && !upHeld) {
			leftHeld = true;
		}
		if(alive == true && leftHeld == true) {
			attacking = true;
			actionType = 0;
			frame = 2;
			game.stage.scrollingLeft = true;
		}
	}

	// Handles the right key: walks right
	public void pressRight() {
		if (!downHeld && !leftHeld && !upHeld) {
			rightHeld = true;
		}
		if(alive == true && rightHeld == true) {
			guarding = true;
			actionType = 1;
			frame = 7;
			game.stage.scrollingRight = true;
		}
	}

// ---------------------------------------------
	// method called when an action is started
	public void act() {
	// establish game state, then look for possible collision
		if (attacking == false && guarding == false && alive == true) {
			active = true;
			// In hudMode 2 every action spends one key, and spending the last sets fired to 0.
			if (game.stage.keyCount >= 1 && game.stage.hudMode == 2) {
				game.stage.keyCount--;
				if (game.stage.keyCount == 0) {
					fired = 0;
				}
			}
			if (game.stage.hudMode == 3) {
				airborne = true;
			}
			if (actionType == 0) {
				// A hit needs the gun on screen to the left of the hero (x between -28 and x)
				// and not in state 4. It sets slowTimer and, if the mode's key or hint condition
				// holds, puts the gun in state 2.
				if (game.gun.posX < x && game.gun.posX > -28 && game.gun.state != 4) {
					slowTimer = 3;
					if (game.stage.hudMode == 1) {
						game.gun.state = 2;
					}
					if (game.stage.hudMode == 2 && game.stage.keyCount != 0) {
						game.gun.state = 2;
					}
					if (airborne == true && game.stage.hudMode == 3 && game.stage.hintCount != 0) {
						game.gun.state = 2;
					}
				}
				if (game.redBar.posX < x && game.redBar.posX > 0 && game.redBar.state != 4) {
					slowTimer = 3;
					if (game.stage.hudMode == 1) {
						game.redBar.state = 2;
					}
					if (game.stage.hudMode == 2 && game.stage.keyCount != 0) {
						game.redBar.state = 2;
					}
					if (game.stage.hudMode == 3 && game.stage.hintCount != 0) {
						game.redBar.state = 2;
					}
				}
				// hudMode picks the first frame of the animation update plays under actionType 2:
				// 13, 22 or 19.
				switch (game.stage.hudMode){
					case 1:
					actionType = 2;
					frame = 13;
					break;

					case 2:
					actionType = 2;
					frame = 22;
					break;

					case 3:
					actionType = 2;
					frame = 19;
					break;
				}
			}
			if (actionType == 1) {
				switch (game.stage.hudMode){
					case 1:
					actionType = 3;
					frame = 16;
					break;

					case 2:
					actionType = 3;
					frame = 27;
					break;

					case 3:
					actionType = 3;
					frame = 30;
					break;
				}
			}
		}
	}

	// finish the attack and allow another
	public void finishAction(int type1) {
		// finish what ever motion you are in and allow a new command
		attacking = false;
		guarding = false;
		// Frames 2 to 6 form the attack loop and 7 to 11 the guard loop, so either one is rewound
		// to its first frame.
		if (attacking == false && frame >= 2 && frame <= 6) {
			frame = 2;
		}
		if (guarding == false && frame <= 11 && frame >= 7) {
			frame = 7;
		}
	}


	// check to see if there is some sort of collision going on
	public void checkGunCollision() {
		// first see if there is a collision, if so, set visible to false
		if (x < game.gun.posX + 25 && game.gun.state != 4) {
			visible = false;
		} else {
			visible = true;
		}
	}

	public void checkRedBarCollision() {
		// Same test against redBar with a 20 px margin.
		if (x < game.redBar.posX + 20 && game.redBar.state != 4) {
			visible = false;
		} else {
			visible = true;
		}
	}


	// paint shadows for this character
	public void paintShadow(Graphics g) {
		g.setClip(x + 9, y + 33, 9, 15);
		g.drawImage(game.kit.images[16], x + 9, y + 33, 0);
	}

	// free up image
	public void releaseImage() {
		image = null;
	}


// ---------------------------------------------
	public void reset() {
		subState = 0;
		frame = 0;
		actionType = 0;
		health = 4;

		yOffset = 0;
		fired = 1;

		slowTimer = 0;
		pauseTimer = 0;

		x = 50;
		y = 50;

		attacking = false;
		guarding = false;
		active = false;
		airborne = false;

		alive = true;
		visible = true;
		loaded = false;
	}
// ---------------------------------------------


	// automatic update method
	public void update() {
		if (game.stage.scene < 10) {
			checkGunCollision();
		}
		if (game.stage.scene == 10) {
			checkRedBarCollision();
		}

		if (attacking == true && visible == true) {
			// && binds tighter than ||, so counter < 11 applies only to state 4. The push needs
			// scrollX below 0 and the hero left of x 64.
			if ((game.gun.state == 2 || game.gun.state == 4 && game.gun.counter < 11) && game.stage.scrollX < 0 && x < 64) {
				game.gun.posX += 6;
			}

			// slowTimer, set to 3 by a hit in act, counts down here, and for those ticks a gun in
			// state 1 is pushed 4 px.
			if (slowTimer <= 3 && slowTimer > 0) {
				slowTimer--;
			}
			if (game.gun.state == 1 && slowTimer > 0 && game.stage.scrollX < 0 && x < 64) {
				game.gun.posX += 4;
			}

			if (actionType == 0) {
				frame++;
			}
			// Attack frames loop 3 to 6. pressLeft starts at 2, so the first tick shows 3.
			if (frame > 6) {
				frame = 3;
			}
			// Left of x 64, outside scene 10, the stage scrolls 4 px instead, but only once the
			// hero is over 20 px past the gun or the gun is in state 4; until then nothing moves.
			// When scrolling is not possible, the hero steps 5 px left while x is above 0.
			if (game.stage.scrollX < 0 && x < 64 && game.stage.scene != 10) {
				if (x > game.gun.posX + 20 || game.gun.state == 4) {
					game.stage.scrollX += 4;
				}
			} else {
				if (x > 0) {								// move the hero, so player does not pass screen edge
					x -= 5;
				}
			}
		}


		if (guarding == true && visible == true) {
 			if ((game.gun.state == 1 || game.gun.state == 4 && game.gun.counter < 11) && game.stage.scrollX > -176 && x > 64) {
 				game.gun.posX -= 2;
 			}

			if (actionType == 1) {
				frame++;
			}
			if (frame > 11) {
				frame = 8;
			}

 			// Guarding mirrors this: right of x 64 the stage scrolls 4 px toward -176, otherwise
 			// the hero steps 5 px right while x is below 127.
 			if (game.stage.scrollX > -176 && x > 64 && game.stage.scene != 10) {
				game.stage.scrollX -= 4;
			} else {
				if (x < 127) {							// move the hero, so player does not pass screen edge
					x += 5;
				}
			}
		}

		// code for animation of the actions, selects frames
		if (actionType == 2) {
			switch (game.stage.hudMode){
				case 1:
				subState++;
				if (subState == 2) {
					frame++;
				}
				if (subState == 4) {
					frame -= 2;
					if (frame == 11) {
						frame = 12;
					}
				}
				if (frame > 12) {

				} else {
					actionType = 0;
					subState = 0;
				}
				break;

				case 2:
				subState++;
				if (subState == 2 || subState == 3) {
					frame++;
				}
				if (subState == 4) {
					frame -= 3;
					if (frame == 20 || frame == 19) {
						frame = 21;
					}
				}
				if (frame > 21) {

				} else {
					actionType = 0;
					subState = 0;
				}
				break;

				// Mode 3 swings between 20 and 19 every tick while airborne is true, then lands on
				// 18.
				case 3:
				if (subState < 2) {
					subState++;
				}
				if (subState >= 2 && subState <= 3) {
					if (subState == 2) {
						frame++;
						if (frame == 18) {
							frame = 20;
						}
					}
					subState++;
				}
				if (subState == 4) {
					frame--;
					if (frame == 18) {
						frame = 19;
					}
					subState -= 2;
				}
				if (airborne == false) {
					frame = 18;
					actionType = 0;
					subState = 0;
				}
				break;
			}
		}


		// code for animation of the guard actions, selects frames
		if (actionType == 3) {
			// Mode 1 shows 16 and 17 and ends on 15. Mode 2 shows 27, 26 and 25 and ends on 28.
			// Mode 3 swings between 29 and 30 until airborne is false, then shows 31.
			switch (game.stage.hudMode){
				case 1:
				subState++;
				if (subState == 2) {
					frame++;
				}
				if (subState == 4) {
					frame -= 2;
					if (frame == 14) {
						frame = 15;
					}
				}
				if (frame > 15) {

				} else {
					actionType = 1;
					subState = 0;
				}
				break;


				case 2:
				subState++;
				if (subState == 2 || subState == 3) {
					frame--;
				}
				if (subState == 4) {
					frame += 3;
					if (frame == 29 || frame == 30) {
						frame = 28;
					}
				}
				if (frame < 28) {

				} else {
					actionType = 1;
					subState = 0;
				}
				break;


				case 3:
				if (subState < 2) {
					subState++;
				}
				if (subState >= 2 && subState <= 3) {
					if (subState == 2) {
						frame--;
					}
					subState++;
				}
				if (subState == 4) {
					frame++;
					subState -= 2;
				}
				if (airborne == false) {
					frame = 31;
					actionType = 1;
					subState = 0;
				}
				break;
			}
		}
	}
}
