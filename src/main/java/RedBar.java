/*
 * Drives the boss of scene 10 as a state machine stepped once per tick through step. State 0 waits
 * for scene 10, state 1 walks right toward the player, and state 3 wears down and finally defeats
 * the player. State 2 is set from outside to count a hit, and state 4 knocks the boss down once
 * its score reaches 50. paint shows one 76x72 cell of a horizontal strip by clipping and shifting
 * the image left by 76 times the cell index.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RedBar {

	public GameScreen game;

	public Image image;

	public byte frame;											// which frame to show
	public byte[] frameTable = {0,1,2,3, 4,5,6,7, 8,9, 10,11, 12,13};

	public byte state = 0;
	public byte step = 1;										// used for feet
	public byte timer = 0;										// wait for the frames to flip
	public byte score = 0;

	public byte loops = 0;
	public byte drops = 0;
	public byte cycles = 0;

	public int posX = -100;
	public int posY = 0;

	public boolean loaded = false;							// are we loaded?


	public RedBar(GameScreen game) {
		this.game = game;
	}


	// loads needed objects, such as images
	public void loadImage(Graphics g) {
		try {
			image = Image.createImage("/BOSS.png");
			loaded = true;
		} catch (Exception e) { System.out.println("主角图片加载错误"); }
	}


	// paint method for this character
	public void paint(Graphics g) {
		if (game.stage.scene == 10 && drops < 11) {
			g.setClip(posX, 70 + game.stage.bobY, 76, 72);
			g.drawImage(image, posX - 76 * frameTable[frame], 70 + game.stage.bobY, 0);
		}
	}


	// paint method used for this characters effect
	public void paintEffect(Graphics g) {
		g.setClip(posX + 22, posY + 70, 30, 30);
		g.drawImage(game.kit.images[26], posX + 22, posY + 70, 0);
	}


	// automatic updating function
	public void update() {
		switch (state) {
			case 0:												// wait until scene 10 is reached
			if (game.stage.scene != 10) {
				frame = 0;
			} else {
				state++;
			}
			break;

			// Each frame change waits two ticks and moves 6 px, cycling frames 0, 1, 0, 2 over 8
			// ticks for 24 px per stride.
			case 1:												// walk towards the player
			timer++;
			if (frame == 0 && step == 1 && timer == 2) {
				frame++;
				posX += 6;
			}
			if (frame == 1 && step == 1 && timer == 4) {
				frame--;
				step++;
				posX += 6;
			}
			if (frame == 0 && step == 2 && timer == 6) {
				frame += 2;
				posX += 6;
			}
			if (frame == 2 && step == 2 && timer == 8) {
				frame -= 2;
				step--;
				timer = 0;
				posX += 6;
			}
			if (game.redBar.posX + 15 > game.player.x) {
				timer = 0;
				frame = 0;
				state = 3;
			}
			break;

			// hudMode 2 counts 5 and modes 1 and 3 count 1. Only modes 1 and 2 send the boss back
			// to walking, so in mode 3 the state stays 2 and counts again next tick. From 46, one
			// mode-2 hit gives 51 and the knock-down.
			case 2:											// count the hits taken
			frame = 0;
			if (game.stage.hudMode == 1) {
				score++;
			}
			if (game.stage.hudMode == 2) {
				score += 5;
			}
			if (game.stage.hudMode == 3) {
				score++;
			}
			timer = 0;
			if (game.stage.hudMode == 1 || game.stage.hudMode == 2) {
				state = 1;
			}
			if (score >= 50) {
				state = 4;
			}
			break;
			case 3:											// do this to kill the player
			if (game.player.pauseTimer < 1) {
				game.player.pauseTimer++;
			}
			if (game.player.pauseTimer == 1) {
				game.player.actionType = 0;
			}
			// In each 18-tick round, ticks 1 to 8 swap the player between frames 32 and 33 every
			// two ticks while cycling the highlight through 0 to 7. Ticks 9 to 17 show the player
			// standing.
			cycles++;
			if (cycles <= 8 && cycles >= 0) {
				game.player.alive = false;
				timer++;
				if (frame == 0 && timer == 2) {
					frame = 3;
					game.player.frame = 32;
				}
				if (frame == 3 && timer == 4) {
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
			if (cycles <= 17 && cycles >= 9) {
				game.player.alive = true;
				game.player.frame = 2;
			}
			// The player's health serves as rounds left: from 4 it drops to 1 over three
			// rounds, and the fourth ends the run as a gun's catch does: hit, the dead-screen
			// images, the score offered to the top score, every part reset, then state 8.
			if (cycles >= 18) {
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
					reset();
					game.gun.reset();
					game.state = 8;
				}
				cycles = 0;
			}
			break;

			case 4:											// animate the knocked over character
			// Frame 8 holds for three ticks, then frame 9 for eleven more before the boss moves
			// off screen to -100.
			if (loops >= 0 && loops <= 2) {
				frame = 8;
				loops++;
			} else {
				frame = 9;
			}
			if (drops < 11 && frame == 9) {
				drops++;
			}
			if (drops == 11) {
				posX = -100;
				drops = 0;
				score = 0;
			}
			break;
		}
	}


	// free up image
	public void releaseImage() {
		image = null;
	}


// ---------------------------------------------
	public void reset() {
		frame = 0;
		state = 0;
		step = 1;
		timer = 0;
		score = 0;

		loops = 0;
		drops = 0;
		cycles = 0;

		posX = -100;
		posY = 0;

		loaded = false;
	}
// ---------------------------------------------


	public void step() {
		update();
	}

}
