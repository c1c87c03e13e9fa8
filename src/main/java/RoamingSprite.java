/*
 * A falling sprite with a two-column sheet and no timed animation. reset picks one of its frames
 * at random and sets a new fall speed. update moves it by its offset each call and hides and
 * deactivates it once it is past the viewport bottom.
 */
import javax.microedition.lcdui.Image;

final class RoamingSprite extends FrameSprite {
    public RoamingSprite() {
        rows = 1;
        columns = 2;
        row = 0;
        column = 0;
        frameHeight = 1;
        frameWidth = 1;
    }

    public RoamingSprite(GameCanvas gameScene, Image sheet) {
        scene = gameScene;
        this.setPosition(0, 0);
        this.resetOffset(0, 0);
        this.setImage(sheet);
        this.setFrameIndex(0);
        this.resetTimer(0);
        this.setInterval(20);
        this.setVisible(false);
        this.setRows(1);
        this.setColumns(2);
        this.resetRow(0);
        this.setColumn(0);
        this.setVisible(true);
        this.setGroup(GameCanvas.GROUP_WEAPON);
    }

    public final void reset() {
        this.setRows(1);
        this.setColumns(2);
        this.resetRow(0);
        offsetX = 0;
        offsetY = scene.randomInt(1) + 2;
        // Resets to column 0 first, because setColumn leaves the column unchanged when the random
        // index is out of range.
        this.setColumn(0);
        timer = 0;
        this.setColumn(scene.randomInt(this.getColumns()));
        this.setVisible(true);
    }

    public final void update(long delta) {
        super.update(delta);

        int newX = x + offsetX;
        int newY = y + offsetY;

        // The sprite keeps moving after it is hidden, but it is no longer drawn.
        if (newY > scene.viewport.bottom) {
            setVisible(false);
            setActive(false);
        }

        
        x = newX;
        y = newY;
    }
}
