import javax.microedition.lcdui.Image;

/**
 * Class for an invader sprite to be used in the game.
 * Invader sprites move around randomly on screen at
 * a random base speed, and continuously fires bullets
 * at the player.
 */
final class Invader extends FrameSprite {

    /** Is the invader destroyed or not */
    private boolean destroyed;

    /** Timer for the invader's firing interval */
    private long fireTimer;

    /** Sprite explosion animation timer */
    private long explodeTimer;

    /** Strength of the invader, lowered by each hit */
    public int strength = 1;

    /** Default constructor */
    public Invader() {
        super();
        rows = 1;
        columns = 3;
        row = 0;
        column = 0;
        frameHeight = 1;
        frameWidth = 1;
        destroyed = false;
        fireTimer = 0;
    }

    /**
     * Second constructor.
     * @param scene Reference to scene.
     * @param image Animation sequence to use.
     */
    public Invader(GameCanvas scene, Image image) {

        super();
        this.scene = scene;
        setPosition(0, 0);
        resetOffset(0, 0);

        setImage(image);
        setFrameIndex(0);
        resetTimer(0);
        // Animation frames advance once more than 60 of elapsed time have accumulated.
        setInterval(60);
        setVisible(false);
        setRows(1);
        setColumns(3);
        resetRow(0);
        setColumn(0);

        setVisible(true);
        destroyed = false;
        fireTimer = 0;
        setGroup(GameCanvas.GROUP_BOSS);
    }
    
    /**
     * Is the invader destroyed or not
     * @return Returns true if it is destroyed
     */
    public final boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Respawn a new instance of the sprite.
     * The sprite is reset with new parameters for speed and its
     * location, then it is activated.
     * @param image Animation sequence to use.
     */
    public final void respawn(Image image) {
        setImage(image);
        setRows(1);
        setColumns(3);
        resetRow(0);
        setColumn(0);

        timer = 0; setColumn(0);

        offsetX = 1 + scene.randomInt(1);
        offsetY = 1 + scene.randomInt(1);

        // Spawns somewhere above the top of the viewport
        setPosition(scene.viewport.left + scene.randomInt(scene.viewport.width()
            - getFrameWidth()), scene.viewport.top - scene.randomInt((scene.viewport.height()
            - getFrameHeight())));

        // The y set above is at or above the viewport top. The first update's bounce check pulls
        // it down to the top edge.
        destroyed = false;
        setVisible(true);
        fireTimer = 0;
    }

    /**
     * Destroys the invader.
     * Triggers its explosion animation sequence, increments score and
     * plays sound.
     * @param image Animation sequence to use.
     */
    public final void destroy(Image image) {
        // The guard keeps a second hit from adding score again or restarting the explosion.
        if(destroyed)
            return;

        setImage(image);
        // The explosion sheet has 5 rows of 4 frames, 20 frames in all. Each advances after more
        // than 20 of elapsed time.
        setRows(5);
        setColumns(4);
        resetRow(0);
        setColumn(0);
        destroyed = true;
        explodeTimer = 0;
        scene.score += 100;
        scene.restartSound(scene.explodeSound);
    }

    /**
     * Update sprite's position and animation.
     * A destroyed invader only plays its explosion animation. Otherwise
     * frames are advanced on the frame timer, the invader moves by its
     * offsets, bounces off the viewport edges and fires at the player.
     * @param elapsed Time elapsed since last frame.
     */
    public final void update(long elapsed) {

        int newX, newY;
        super.update(elapsed);

        if(destroyed) {

            explodeTimer += elapsed;

            if(explodeTimer > 20)
            {
                explodeTimer = 0;
                column++;

                if(column == getColumns()) {
                    column = 0;

                    if(row + 1 == getRows()) {
                        setVisible(false);
                        setActive(false);
                        // This runs after the last explosion frame. The invader is then inactive
                        // and will not call it again.
                        scene.onStageCleared();
                    } else {
                        row ++;
                    }
                }
            }

            // A destroyed invader neither moves nor fires.
            return;
        }

        timer += elapsed;

        if(timer > interval) {

            timer = 0;

            // Step through the animation frames row by row,
            // wrapping around after the last frame.
            if(row == rows - 1 && column == columns - 1) {

                row = 0;
                column = 0;

            } else {

                column ++;

                if(column == columns) {
                    column = 0;
                    row ++;

                    if(row == rows)
                        row = 0;
                }
            }
        }

        newX = x + offsetX;
        newY = y + offsetY;

        // Bounce the invader off the walls
        if(newY > scene.viewport.bottom - getFrameHeight()) {

            // When it hits an edge, the invader is clamped to the edge and sent back the other way
            // with a fresh random speed.
            newY = scene.viewport.bottom - getFrameHeight();
            offsetY = -(1 + scene.randomInt(1));

        } else if(newY < scene.viewport.top) {

            newY = scene.viewport.top;
            offsetY = 1 + scene.randomInt(1);
        }

        if(newX > scene.viewport.right - getFrameWidth()) {

            newX = scene.viewport.right - getFrameWidth();
            offsetX = -(1 + scene.randomInt(1));

        } else if(newX < scene.viewport.left) {

            newX = scene.viewport.left;
            offsetX = 1 + scene.randomInt(1);
        }

        y = newY; x = newX;

        fireTimer += elapsed;

        // One bullet is fired each time more than 1500 of elapsed time has accumulated.
        if(fireTimer > 500 * 3) {

            fireTimer = 0;

            Bullet bullet = new Bullet(scene, scene.bulletImages, 3, 5);
            bullet.setFrameIndex(0);
            // Kind 3 marks an invader bullet. Frame 0 gives it a damage of 0.
            bullet.setKind(3);

            int posX = x + (getFrameWidth() - bullet.getFrameWidth()) / 2;
            int posY = y + (getFrameHeight() - bullet.getFrameHeight()) / 2;
            bullet.setPosition(posX, posY);

            // The direction follows the sign of the player offset, and an offset of 0 gives the
            // negative direction on that axis.
            int speedX = (scene.offsetFromPlayerX(posX) > 0) ? 2 : -2;
            int speedY = (scene.offsetFromPlayerY(posY) > 0) ? 4 : -4;

            bullet.setOffsetX(speedX);
            bullet.setOffsetY(speedY);

            scene.sprites.insertElementAt(bullet, 0);
        }
        
    }
}
