/*
 * An enemy that falls down the viewport while cycling a one-row, three-column sheet. It fires a
 * single bullet, whose direction comes from the scene's offset-from-player values. When destroyed
 * it swaps to a five-row, four-column explosion sheet. update drives both animations from the
 * shared timer. When the explosion's last frame has played, the sprite hides, deactivates and asks
 * the scene for a new armored enemy. A sprite that falls below the viewport wraps to a random spot
 * above it and re-arms its shot.
 */
import javax.microedition.lcdui.Image;

final class BonusSprite extends FrameSprite {
    private boolean destroyed;
	public boolean dropsAmmo;
	public boolean dropsShield;    
    /**
     * One-shot latch: cleared when the bullet is fired and on destroy, and set again by respawn
     * and on wrapping past the bottom.
     */
    private boolean canFire;
    
    /**
     * Rerolled as randomInt(2) + 1 on respawn and on every wrap; it is not read in this class.
     */
    public int strength = 1;

	/**
	 * Leaves scene and image null, so setRows, setColumns, respawn and update cannot be used until
	 * both are set.
	 */
	public BonusSprite() {
		destroyed = false;
		dropsAmmo = false;
		dropsShield = false;
		canFire = true;
        rows = 10;
        columns = 5;
        row = 0;
        column = 0;
        frameHeight = 1;
        frameWidth = 1;
	}

	public BonusSprite(GameCanvas gameScene, Image sheet) {
        scene = gameScene;
        this.setPosition(0, 0);
        this.resetOffset(0, 0);
        // setImage has to run before setRows and setColumns, because both divide the image's size.
        this.setImage(sheet);
        this.setFrameIndex(0);
        this.resetTimer(0);
        this.setInterval(20);
        this.setVisible(false);
        this.setRows(1);
        this.setColumns(3);
        this.resetRow(0);
        this.setColumn(0);
        this.setVisible(true);
        destroyed = false;
        dropsAmmo = false;
        dropsShield = false;
		canFire = true;
		this.setGroup(GameCanvas.GROUP_ARMORED);
	}

	public final boolean isDestroyed() {
		return destroyed;
	}

	/**
	 * Puts the sprite at a random x that keeps the whole frame inside the viewport width, and at a
	 * y above the viewport top by up to the viewport height minus the frame height, so it falls in
	 * from above.
	 */
	public final void respawn(Image sheet) {
        this.setImage(sheet);
        this.setRows(1);
        this.setColumns(3);
        this.resetRow(0);
        this.setColumn(0);   
        timer = 0;
        this.setColumn(0);
        offsetX = 0;
        offsetY = scene.randomInt(1) + 2;
        this.setPosition(scene.viewport.left + scene.randomInt(scene.viewport.width()  - this.getFrameWidth()), scene.viewport.top - scene.randomInt(scene.viewport.height() - this.getFrameHeight()));
        destroyed = false;
		this.setVisible(true);
		canFire = true;
        strength = scene.randomInt(2) + 1;
	}

	public final void destroy(Image explosion) {

		if (destroyed) {
			return;
		}

		// Runs after the destroyed guard, so repeated hits neither add score again nor restart the
		// explosion.
		canFire = false;
        this.setImage(explosion);
        setRows(5);
        setColumns(4);
        resetRow(0);
        setColumn(0);
        destroyed = true;
		timer = 0;
		++scene.score;
        
        // The centre is measured with the explosion's frame size, since the sheet was swapped
        // above; a 40x50 explosion frame at (10, 20) gives (30, 45).
        int centerX = x + this.getFrameWidth() / 2;
        int centerY = y + this.getFrameHeight() / 2;
        
		if(dropsAmmo) {
            scene.spawnAmmo(centerX, centerY);
        } 
        
        if(dropsShield) {
            scene.spawnShield(centerX, centerY);
        }
        
		scene.restartSound( scene.explodeSound);
	}

	public final void update(long delta) {
        super.update(delta);

		timer += delta;
		
		if (timer > interval) {
			timer = 0;

            // The explosion plays each row left to right and then moves down a row; on a 5x4 sheet
            // it ends after 20 steps.
            if(destroyed) {
                int nextColumn = column + 1;

				if (nextColumn == getColumns()) {
                    nextColumn = 0;
                    int nextRow = row + 1;

                    if (nextRow == getRows()) {
                        setVisible(false);
						setActive(false);
						
						// A replacement is requested only once the explosion has finished, not
						// when the hit happens.
						scene.spawnArmoredEnemy();
                    } else {
                        row = nextRow;
                    }
                }

                column = nextColumn;
            } else {
               int nextRow = row;
               int nextColumn = column;

               // While alive the animation wraps from the last cell back to the first; on the
               // one-row sheet the columns go 0, 1, 2, 0.
               if (row == rows - 1 && column == columns - 1) {
                   nextColumn = 0;
                   nextRow = 0;
               } else {
                    nextColumn = column + 1;
                    if (nextColumn == columns) {
                        nextColumn = 0;
                        nextRow = row + 1;
                        if (nextRow == rows) {
                            nextRow = 0;
                        }
                    }
                }

                row = nextRow;
                column = nextColumn;
            }

			// Fires one bullet toward the player once the sprite is inside the viewport.
			if (this.getY() - scene.viewport.top > 10) {
				
				// This check sits inside the timer branch, so the shot can only fire on an
				// animation step. canFire is false after destroy, so an exploding sprite never
				// fires.
				if (canFire) {
					canFire = false;

					Bullet bullet = new Bullet(scene, scene.bulletImages, 3, 5);
					bullet.setFrameIndex(0);
					bullet.setKind(3);

					// Centres the bullet on this sprite, e.g. a 30-wide sprite at x 100 and a
					// 6-wide bullet gives bulletX 112.
					int bulletX = x + (getFrameWidth() - bullet.getFrameWidth()) / 2;
					int bulletY = y + (getFrameHeight() - bullet.getFrameHeight()) / 2;
					bullet.setPosition(bulletX, bulletY);

					// The speed is fixed at 2 horizontally and 4 vertically; only the sign follows
					// the offset, so a positive X offset gives +2.
					int speedX = scene.offsetFromPlayerX(bulletX) > 0 ? 2 : -2;
					int speedY = scene.offsetFromPlayerY(bulletY) > 0 ? 4 : -4;

					bullet.setOffsetX(speedX);
					bullet.setOffsetY(speedY);
					
					scene.sprites.insertElementAt(bullet, 0);
				}
			}
        }
        
        // Movement runs on every update, independent of the animation timer.
        int newX = x + offsetX;
        int newY = y + offsetY;

        // On wrapping, the position, fall speed and strength are rerolled, just as in respawn.
        if (newY > scene.viewport.bottom) {
            newY = scene.viewport.top - scene.randomInt(scene.viewport.height() - getFrameHeight());
            newX = scene.viewport.left + scene.randomInt(scene.viewport.width() - getFrameWidth());
            offsetY = scene.randomInt(1) + 2;
			canFire = true;
            strength = scene.randomInt(2) + 1;
        }

        x = newX;
        y = newY;
    }
}
