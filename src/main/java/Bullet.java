import javax.microedition.lcdui.Image;

/**
 * Class for a simple bullet sprite to be used in the game.
 * Uses a sequence of 3 frames.
 */
final class Bullet extends BaseSprite {

    /** Bullet creator identification: 0 for the turret, 3 for invaders. */
    private int kind;

    /** Default constructor. */
    public Bullet() { super(); }

    /**
     * Second constructor.
     * @param scene Reference to scene.
     * @param images Animation sequence to use.
     * @param frames Not used; the sequence always has 3 frames.
     * @param myGroup Not used; the collision group is always 5.
     */
    public Bullet(GameCanvas scene, Image[] images, int frames, int myGroup) {

        super();
        this.scene = scene;
        type = 1;
        setPosition(0, 0);
        resetOffset(0, 0);
        // Three frames are always used, whatever the frames argument says.
        setFrames(images, 3);
        setVisible(true);
        setGroup(GameCanvas.GROUP_BULLET);
        setFrameIndex(0);
        resetTimer(0);
        setInterval(0);
        setActive(true);
    }
    
    final void setKind(int kind) {
        this.kind = kind;
    }
    
    final int getKind() {
        return kind;
    }

    /** Damage dealt on a hit: the bullet's frame index. */
    final int getDamage() {
        // The frame index chooses both the bullet's look and its damage. Invader bullets get frame
        // 0 and so deal 0. Turret bullets take bulletKind.
        return getFrameIndex();
    }

    /**
     * Update sprite's position.
     * Each timer tick the bullet moves by its offsets. Once it leaves
     * the viewport it is hidden and deactivated.
     * @param elapsed Time elapsed since last frame.
     */
    public final void update(long elapsed) {

        super.update(elapsed);
        timer += elapsed;

        // The test is strict, so with interval 0 the bullet moves on every update whose elapsed is
        // above 0. Leftover time is dropped when timer resets.
        if(timer > interval) {
            timer = 0;

            int nx = x + offsetX, ny = y + offsetY;

            // The bullet stays while any part of its frame overlaps the viewport. Its left edge
            // may sit up to one frame width left of viewport.left.
            if(nx > scene.viewport.left - getFrameWidth() &&
                nx < scene.viewport.right &&
                ny > scene.viewport.top - getFrameHeight() &&
                ny < scene.viewport.bottom) {
                x = nx;
                y = ny;
            } else {
                // A bullet that has left never comes back, because it is hidden and deactivated.
                offsetY = 0;
                visible = false;
                active = false;
            }

        }
    }
}
