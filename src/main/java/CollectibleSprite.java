import javax.microedition.lcdui.Image;

final class CollectibleSprite extends FrameSprite {
    private boolean destroyed;
	public boolean dropsAmmo;
	public boolean dropsShield;
    
    public int strength = 1;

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
        this.setPosition(scene.viewport.left + scene.randomInt(scene.viewport.width()  - this.getFrameWidth()), scene.viewport.top - scene.randomInt(scene.viewport.height() - this.getFrameHeight()));
        destroyed = false;
        this.setVisible(true);
        strength = 1;
	}

	public final void destroy(Image explosion) {

		if (destroyed) {
			return;
        } 
        
        CollectibleSprite sprite = this;
        this.setImage(explosion);
        sprite.setRows(5);
        sprite.setColumns(4);
        sprite.resetRow(0);
        sprite.setColumn(0);
        destroyed = true;
		timer = 0;
        ++scene.score;
        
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
        CollectibleSprite sprite;

		timer += delta;
		
		if (timer > interval) {
			timer = 0;
            sprite = this;

            if(destroyed) {
                int nextColumn = sprite.column + 1;

				if (nextColumn == sprite.getColumns()) {
                    int nextRow = 0;
                    nextColumn = nextRow;
                    nextRow = sprite.row + 1;

                    if (nextRow == sprite.getRows()) {
                        sprite.setVisible(false);
						sprite.setActive(false);
						
						sprite.scene.spawnEnemy();
                    } else {
                        sprite.row = nextRow;
                    }
                }

                sprite.column = nextColumn;
            } else {
               int nextRow = sprite.row;
               int nextColumn = sprite.column;

               if (sprite.row == sprite.rows - 1 && sprite.column == sprite.columns - 1) {
                   nextColumn = 0;
                   nextRow = nextColumn;
               } else {
                    nextColumn = sprite.column + 1;
                    if (nextColumn == sprite.columns) {
                        nextColumn = 0;
                        nextRow = sprite.row + 1;
                        if (nextRow == sprite.rows) {
                            nextRow = 0;
                        }
                    }
                }

                sprite.row = nextRow;
                sprite.column = nextColumn;
            }
        }
        
        sprite = this;

        int newX = x + sprite.offsetX;
        int newY = y + sprite.offsetY;

        if (newY > sprite.scene.viewport.bottom) {
            newY = sprite.scene.viewport.top - sprite.scene.randomInt(sprite.scene.viewport.height() - sprite.getFrameHeight());
            newX = sprite.scene.viewport.left + sprite.scene.randomInt(sprite.scene.viewport.width() - sprite.getFrameWidth());
            sprite.offsetY = sprite.scene.randomInt(1) + 2;
            sprite.strength = 1;
        }

        sprite.x = newX;
        sprite.y = newY;
    }
}
