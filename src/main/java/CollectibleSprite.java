/*
 * A falling enemy that cycles a one-row, three-column sheet. Once destroyed it plays a five-row,
 * four-column explosion, then hides, deactivates and calls scene.spawnEnemy. It follows the same
 * flow as BonusSprite, but it never fires and its strength is always 1. Leaving the viewport
 * bottom wraps it back above the top with a new position and fall speed.
 */
import javax.microedition.lcdui.Image;

final class CollectibleSprite extends FrameSprite {
    private boolean destroyed;
	public boolean dropsAmmo;
	public boolean dropsShield;
    
    public int strength = 1;

	/**
	 * Leaves scene and image null; a sheet and a scene must be supplied before setRows, respawn or
	 * update are used.
	 */
	public CollectibleSprite() {
		destroyed = false;
        dropsAmmo = false;
        dropsShield = false;
        rows = 7;
        columns = 4;
        row = 0;
        column = 0;
        frameHeight = 1;
        frameWidth = 1;
	}

	public CollectibleSprite(GameCanvas gameScene, Image sheet) {
        scene = gameScene;
        this.setPosition(0, 0);
        this.resetOffset(0, 0);
        // setImage comes before setRows and setColumns, because those divide the image's height
        // and width.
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
		this.setGroup(GameCanvas.GROUP_ENEMY);
	}

	public final boolean isDestroyed() {
		return destroyed;
	}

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
        // The random x keeps the frame inside the viewport width; the y lies above the top by up
        // to the viewport height minus the frame height.
        this.setPosition(scene.viewport.left + scene.randomInt(scene.viewport.width()  - this.getFrameWidth()), scene.viewport.top - scene.randomInt(scene.viewport.height() - this.getFrameHeight()));
        destroyed = false;
        this.setVisible(true);
        strength = 1;
	}

	public final void destroy(Image explosion) {

		// Guards against double scoring and against restarting an explosion that is already
		// playing.
		if (destroyed) {
			return;
        } 
        
        this.setImage(explosion);
        setRows(5);
        setColumns(4);
        resetRow(0);
        setColumn(0);
        destroyed = true;
		timer = 0;
        ++scene.score;
        
        // Uses the explosion's frame size because the sheet was already replaced, e.g. a 40x50
        // frame at (0, 0) drops items at (20, 25).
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

            // The explosion advances column by column and row by row; after the last column of the
            // last row the sprite is hidden and a new enemy is spawned.
            if(destroyed) {
                int nextColumn = column + 1;

				if (nextColumn == getColumns()) {
                    nextColumn = 0;
                    int nextRow = row + 1;

                    if (nextRow == getRows()) {
                        setVisible(false);
						setActive(false);
						
						scene.spawnEnemy();
                    } else {
                        row = nextRow;
                    }
                }

                column = nextColumn;
            } else {
               int nextRow = row;
               int nextColumn = column;

               // The live animation loops back to cell (0, 0) after the last one; with one row and
               // three columns this is 0, 1, 2, 0.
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
        }
        
        // Position changes on every update, whether or not the timer stepped a frame.
        int newX = x + offsetX;
        int newY = y + offsetY;

        // Wrapping does not hide the sprite; it reappears above the viewport with a new fall
        // speed.
        if (newY > scene.viewport.bottom) {
            newY = scene.viewport.top - scene.randomInt(scene.viewport.height() - getFrameHeight());
            newX = scene.viewport.left + scene.randomInt(scene.viewport.width() - getFrameWidth());
            offsetY = scene.randomInt(1) + 2;
            strength = 1;
        }

        x = newX;
        y = newY;
    }
}
