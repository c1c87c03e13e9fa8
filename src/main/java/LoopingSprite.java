/*
 * A falling sprite that loops through a six-row, one-column sheet on the shared timer. Once it has
 * passed the viewport bottom it hides and deactivates itself. reset restores the sheet split, the
 * fall speed and visibility, but does not change the position.
 */
import javax.microedition.lcdui.Image;

final class LoopingSprite extends FrameSprite {
    public LoopingSprite() {
        rows = 6;
        columns = 1;
        row = 0;
        column = 0;
        frameHeight = 1;
        frameWidth = 1;
    }

    public LoopingSprite(GameCanvas gameScene, Image sheet) {
        scene = gameScene;
        this.setPosition(0, 0);
        this.resetOffset(0, 0);
        this.setImage(sheet);
        this.setFrameIndex(0);
        this.resetTimer(0);
        this.setInterval(20);
        this.setVisible(false);
        this.setRows(6);
        this.setColumns(1);
        this.resetRow(0);
        this.setColumn(0);
        this.setVisible(true);
		this.setGroup(GameCanvas.GROUP_POWERUP);
    }

    public final void reset() {
        this.setRows(6);
        this.setColumns(1);
        this.resetRow(0);
        offsetX = 0;
        // Fall speed in pixels per update, taken from the scene's random source.
        offsetY = scene.randomInt(1) + 2;

        this.setColumn(0);
        timer = 0;        
        this.setColumn(0);
        this.setVisible(true);
    }

    public final void update(long delta) {
        super.update(delta);

		timer += delta;
		
		if (timer > interval) {
			timer = 0;

			// Steps one row per timer tick and wraps after the sixth, so the row goes 0 to 5 and
			// back to 0.
			++row;
            
			if (row == rows) {
				row = 0;
			}
		}

        int newX = x + offsetX;
        int newY = y + offsetY;

        // The position keeps being applied after the sprite is hidden, but an invisible sprite
        // paints nothing.
        if (newY > scene.viewport.bottom) {
            setVisible(false);
            setActive(false);
        }

        x = newX;
        y = newY;
    }
}
