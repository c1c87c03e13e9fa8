import javax.microedition.lcdui.Image;

/**
 * The Turret is a extension of a FrameSprite that can be added to scene as
 * a player controlled sprite.
 */
final class Turret extends FrameSprite {

    /** Timer for the firing interval */
    public long fireTimer = 0;

    /** Is the Turret destroyed or not */
    private boolean exploding;

    /** Frame index used for the turret's bullets */
    public int bulletKind = 1;

    /** Default constructor. */
    public Turret() {
        super();
        rows = 1;
        columns = 3;
        row = 0;
        column = 0;
        frameHeight = 1;
        frameWidth = 1;
        fireTimer = 0;
        exploding = false;
        bulletKind = 1;
    }

    /**
     * Second constructor.
     * @param scene Reference to scene.
     * @param image Animation sequence to use.
     */
    public Turret(GameCanvas scene, Image image) {

        super();

        this.scene = scene;
        setPosition(0, 0);
        resetOffset(0, 0);

        setImage(image);
        setFrameIndex(0);
        resetTimer(0);
        setInterval(20);
        fireTimer = 0;
        setVisible(false);
        setRows(1);
        setColumns(3);
        resetRow(0);
        setColumn(0);
        setVisible(true);
        exploding = false;
        bulletKind = 1;
        setGroup(GameCanvas.GROUP_PLAYER);
    }

    /**
     * Is the Turret exploding or not
     * @return Returns true while it explodes
     */
    public final boolean isExploding() { return exploding; }
    
    /**
     * Respawn a new instance of the sprite.
     * The sprite is reset, then it is activated.
     * @param image Animation sequence to use.
     */
    public final void respawn(Image image) {

        setImage(image);
        setRows(1);
        setColumns(3);
        resetRow(0);
        setColumn(0);

        // 10000 already exceeds the 800 firing interval, so the first fire call after respawn
        // shoots at once.
        fireTimer = 10000;
        timer = 0; setColumn(0);
        offsetX = 0;
        offsetY = 0;
        // The turret is centred horizontally with its bottom 10 pixels above the viewport bottom.
        // A viewport 176 wide with a frame 16 wide gives x = left + 80.
        setPosition(
            scene.viewport.left + (scene.viewport.width() - getFrameWidth()) / 2,
            scene.viewport.top + (scene.viewport.height() - getFrameHeight() - 10));
        
        exploding = false;
        bulletKind = 1;
        setVisible(true);
    }
    
    /**
     * Destroys the Turret.
     * Triggers its explosion animation sequence and plays sound.
     * @param image Animation sequence to use.
     */
    public final void destroy(Image image) {

        // The guard keeps the explosion and its sound from restarting while one is running.
        if(exploding) return;

        setImage(image);
        setRows(5);
        setColumns(4);
        resetRow(0);
        setColumn(0);

        exploding = true;
        timer = 0;
        scene.restartSound(scene.explodeSound);
    }

    /**
     * Update sprite's position and animation.
     * Frames are advanced on the frame timer; when the explosion animation
     * ends the sprite is hidden and one health point is taken. The turret
     * then moves by its offsets, stopping at the viewport edges.
     * @param elapsed Time elapsed since last frame.
     */
    public final void update(long elapsed) {

        super.update(elapsed);
        timer += elapsed;

        if(timer > interval) {
            timer = 0;

            if(exploding)
            {
                column ++;

                if(column == getColumns()) {
                    column = 0;

                    // When the last frame of the last row has shown, the turret is hidden and one
                    // health point is taken.
                    if(row + 1 == getRows()) {
                        setVisible(false);
						scene.healthBar.setValue(scene.healthBar.getValue() - 1);
                    } else {
                        row ++;
                    }
                }
            }
            else
            {
                column++;

                // While alive, the turret loops through the columns of row 0 only.
                if(column == columns) column = 0;
            }
        }

        // Movement runs on every update, not on the frame timer.
        int nx = x + offsetX;
        int ny = y + offsetY;

        // Unlike the invader, the turret stops at an edge. Its offset is zeroed, so motion must be
        // set again to continue.
        if(nx < scene.viewport.left) {
            nx = scene.viewport.left;
            offsetX = 0;
        } else if(nx > scene.viewport.right - getFrameWidth()) {
            nx = scene.viewport.right - getFrameWidth();
            offsetX = 0;
        }
		
		if(ny < scene.viewport.top) {
            ny = scene.viewport.top;
            offsetY = 0;
        } else if(ny > scene.viewport.bottom - getFrameHeight()) {
            ny = scene.viewport.bottom - getFrameHeight();
            offsetY = 0;
        }

        x = nx;
        y = ny;
    }
    
    /**
     * Fires a bullet upwards once the firing interval has elapsed.
     * @param elapsed Time elapsed since last frame.
     */
    public final void fire(long elapsed)
    {
		fireTimer += elapsed;
		
		// Time builds up only while fire is called. A bullet is fired once more than 800 has
		// accumulated.
		if(fireTimer > 800)
		{
			fireTimer = 0;
			Bullet bullet = new Bullet(scene, scene.bulletImages, 3, 5);
			bullet.setKind(0);
			// Turret bullets travel straight up, 4 pixels per bullet tick.
			bullet.setOffsetY(-4);
			
			int posX = x + (getFrameWidth() - bullet.getFrameWidth()) / 2;
			int posY = y + (getFrameHeight() - bullet.getFrameHeight()) / 2;
			
			bullet.setPosition(posX, posY);
			// bulletKind sets the frame and so, through getDamage, the damage the bullet deals.
			bullet.setFrameIndex(bulletKind);
			scene.sprites.insertElementAt(bullet, 0);
			
			scene.restartSound(scene.fireSound);
		}
	}
}
