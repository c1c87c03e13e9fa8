/*
 * Draws one cell of a sprite sheet laid out as a rows-by-columns grid. Each cell's size is the
 * image size divided by the row and column counts. setImage resets the cell to the whole image, so
 * setRows and setColumns must follow it to split the sheet. paint clips to the cell's box at x, y
 * and shifts the sheet so that the cell at row and column falls inside the clip.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class FrameSprite extends BaseSprite {
    protected int rows = 1;
    protected int columns = 1;
    protected int row = 0;
    protected int column = 0;
    protected int frameHeight = 1;
	protected int frameWidth = 1;

    public FrameSprite() {
		super();
 
		this.setActive(true);
	}

    /**
     * Sets the frame size to the whole image while leaving rows and columns at their old counts;
     * call setRows and setColumns next to make them agree.
     */
    public final void setImage(Image sheet) {
        image = sheet;
        frameHeight = image.getHeight();
        frameWidth = image.getWidth();
    }

    public final int getRows() {
        return rows;
    }

    public final int getColumns() {
        return columns;
    }

    public final int getColumn() {
        return column;
    }

    public final int getFrameHeight() {
        return frameHeight;
    }

    public final int getFrameWidth() {
        return this.frameWidth;
    }

    /**
     * Rejects a count below 1 or one that would leave cells under one pixel tall; a 50-pixel sheet
     * with 5 rows gives 10, while 60 rows gives 0 and returns false with nothing changed.
     */
    public final boolean setRows(int count) {
        boolean result = true;

        if (count < 1) {
            result = false;
        } else {
            int height = image.getHeight() / count;

            if (height < 1) {
                result = false;
            } else {
                rows = count;
                row = 0;
                frameHeight = height;
            }
        }

        return result;
    }

    /**
     * Works like setRows but on the width, and resets column to 0 on success.
     */
    public final boolean setColumns(int count) {
        boolean result = true;

        if (count < 1) {
            result = false;
        } else {
            int width = image.getWidth() / count;

            if (width < 1) {
                result = false;
            } else {
                columns = count;
                column = 0;
                frameWidth = width;
            }
        }

        return result;
    }

    /**
     * Moves to row 0 whatever index is passed, and returns true only when the row was not already
     * 0.
     */
    public final boolean resetRow(int index) {

		if(0 < rows) {
            boolean changed = true;

			if(0 != row) { 		
                row = 0;
            } else {
                changed = false;
            }

            return changed;
        }
        
        return false;
    }

    /**
     * An index outside 0..columns-1 leaves column unchanged; false comes back only when index
     * equals the current column.
     */
    public final boolean setColumn(int index) {
        boolean result = true;

        if (index >= columns || index < 0) {
            result = true;
        } else if (index != column) {
            column = index;
        } else {
            result = false;
        }

        return result;
    }

    public void update(long delta) {
        super.update(delta);
    }
    
    public final void paint(Graphics g) {

		if (!this.isVisible()) {
			return;
        } 
        
        g.setClip(x, y, this.frameWidth, frameHeight);
        // For example, the cell at row 2, column 1 of 30x10 cells draws the sheet at (x - 30, y -
        // 20).
        g.drawImage(image, x - (frameWidth * column), y - (frameHeight * row), Graphics.TOP|Graphics.LEFT);
        g.setClip(0, 0, scene.getWidth(), scene.getHeight());
	}
}
