import javax.microedition.lcdui.Image;

/**
 * Class for a meteor sprite to be used in the game.
 * Meteors fall down the screen and reappear above it.
 */
final class Meteor extends FrameSprite
{

    /** Default constructor. */
    public Meteor() {
        super();
        rows = 1;
        columns = 2;
        row = 0;
        column = 0;
        frameHeight = 1;
        frameWidth = 1;
    }

    /**
     * Second constructor.
     * @param scene Reference to scene.
     * @param image Animation sequence to use.
     */
    public Meteor(GameCanvas scene, Image image) {

        super();
        this.scene = scene;
        setPosition(0, 0);
        resetOffset(0, 0);

        setImage(image);
        setFrameIndex(0);
        resetTimer(0);
        // With interval 0 the meteor moves on every update whose elapsed is above 0.
        setInterval(0);
        setVisible(false);
        setRows(1);
        setColumns(2);
        resetRow(0);
        setColumn(0);
        setVisible(true);
        // GROUP_NONE is used here while bullets, turret and invader each get their own group.
        setGroup(GameCanvas.GROUP_NONE);
    }
    
    /**
     * Resets the sprite to a random frame, speed and position and makes it visible.
     */
    public final void reset() {

        timer = 0;
        // A random column picks one of the two frames.
        setColumn(scene.randomInt(columns));
        offsetX = 0;
        offsetY = 2 + scene.randomInt(2);
        setPosition(scene.viewport.left + scene.randomInt(scene.viewport.width() - getFrameWidth()),
            scene.viewport.top + scene.randomInt(scene.viewport.height() - getFrameHeight()));
        setVisible(true);        
    }

    /**
     * Update sprite's position.
     * Each timer tick the meteor moves by its offsets. Once it passes the
     * bottom of the viewport it is moved above the viewport with a new
     * random frame, horizontal position and falling speed.
     * @param elapsed Time elapsed since last frame.
     */
    public final void update(long elapsed)
    {

        int newX, newY;
        super.update(elapsed);
        timer += elapsed;

        if(timer > interval)
        {
            timer = 0;
            newX = x + offsetX;
            newY = y + offsetY;

            // The meteor wraps only after its top edge passes the viewport bottom, so it has fully
            // left the view.
            if(newY > scene.viewport.bottom)
            {
                setColumn(scene.randomInt(columns));
                // The meteor restarts a full viewport height above the top. With top 0 and height
                // 200 it restarts at y -200 and falls through that gap before it shows.
                newY = scene.viewport.top + (0 - scene.viewport.height());
                
                newX = scene.viewport.left + scene.randomInt(scene.viewport.width() - getFrameWidth())
                ;
                // Each pass gets a new falling speed, so meteors drift out of step.
                offsetY = 2 + scene.randomInt(2);
            }

            x = newX;
            y = newY;
        }
    }
}
