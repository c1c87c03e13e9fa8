/*
 * Holds the position, per-update offset, visibility, activity flag, group tag and timing fields
 * shared by the sprite subclasses, and draws one animation frame. The type field chooses between
 * two drawing modes. When type is 1, the frame is taken from the frames array at framePickIndex.
 * Otherwise a single strip image is cut into frameCount equal-width slices, and the slice at that
 * index is shown through a clip rectangle. paint needs scene to be set, because after drawing a
 * slice it restores the clip to the scene's size.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BaseSprite {
	protected GameCanvas scene = null;	
	protected int x =  0;
	protected int y = 0;
	/**
	 * Per-update movement; the subclasses add offsetX and offsetY to x and y on every update.
	 */
	protected int offsetX = 0;
	protected int offsetY = 0;
	protected boolean visible = false;
	private int group = 0;
	/**
	 * Accumulates the delta passed to update; the subclasses step a frame and zero it once it
	 * exceeds interval.
	 */
	protected long timer = 0;
	protected long interval = 0;
	protected boolean active = false;
	protected Image image = null;
	private Image[] frames = null;
    /**
     * 1 selects the frames-array drawing mode; any other value, including the default 0, selects
     * the strip-image mode.
     */
    protected int type = 0;
    
	private int framePickIndex = 0;
    private int frameCount = 0;
    
	public BaseSprite() {
		x = 0;
		y = 0;
		
		offsetX = 0;
		offsetY = 0;
		
		image  = null;
		
		frames = null;
		visible = true;
		group = 0;
		framePickIndex = 0;
		frameCount = 0;
		timer = 0;
		interval = 15;
		active = true;
	}
	
	public final void setActive(boolean value) {
		active = value;
	}

	public final boolean isActive() {
		return active;
	}
	
	public final void setGroup(int value) {
		group = value;
	}
	
	public final int getGroup() {
		return group;
	}

	public final void setFrames(Image[] images, int count) {
		frames = images;
		frameCount = count;
	}
	
	public final void setFrameIndex(int index) {
		framePickIndex = index;
	}
	
	public final int getFrameIndex() {
		return framePickIndex;
	}
	
	public final void resetTimer(long time) {
		timer = 0;
	}
	
	public final void setInterval(long value) {
		interval = value;
	}
	
	public final void setVisible(boolean value) {
		visible = value;
	}
	
	public final boolean isVisible() {
		return visible;
	}
	
	public final int getX() {
		return x;
	}
	
	public final int getY() {
		return y;
	}
	
	public final void setPosition(int newX, int newY) {
		x = newX;
		y = newY;
	}
    
    public int getFrameWidth() {
        // In strip mode the width is one slice of the strip, for example a 90-pixel image with
        // frameCount 3 gives 30; with frameCount still 0 the integer division throws
        // ArithmeticException.
        return (type == 1) ? (frames != null && framePickIndex < frameCount) ? frames[framePickIndex].getWidth() : 0 : (image != null) ? (image.getWidth() / frameCount) : 0;
    }

    public int getFrameHeight() {
        return (type == 1) ? (frames != null && framePickIndex < frameCount) ? frames[framePickIndex].getHeight() : 0 : (image != null) ? image.getHeight() : 0;
    }
    
    public final void setOffsetX(int value) {
		offsetX = value;
    }
    
    public final void setOffsetY(int value) {
		offsetY = value;
    }
    
    public final void resetOffset(int dx, int dy) {
		offsetX = 0;
		offsetY = 0;
	}
    
    /**
     * Fills the caller's Rect rather than allocating one; it calls the overridable frame-size
     * getters, so a subclass's own frame size is used.
     */
    final void getBounds(Rect bounds) {
		bounds.left = x;
		bounds.top = y;
        bounds.right = x + this.getFrameWidth();
		bounds.bottom = y + this.getFrameHeight();
	}
	
	/**
	 * Apart from the visibility check this does nothing; all timer stepping is done in the
	 * subclasses' overrides.
	 */
	public void update(long delta) {
		if (!visible) {
			return;
		}
	}
	
	
	public void paint(Graphics g) {

		if (!visible) {
			return;
		}
        
        // In array mode an index at or past frameCount draws nothing, and the strip path below is
        // skipped either way.
        if(type == 1){
            if(this.frames != null && framePickIndex < frameCount) {
              g.drawImage(this.frames[framePickIndex], x, y, Graphics.TOP|Graphics.LEFT);  
            }

            return;
        }
        
        if(image != null && framePickIndex < frameCount) {
            g.setClip(x, y, this.getFrameWidth(), this.getFrameHeight());
            // The strip is shifted left by width times index so that only the chosen slice lands
            // inside the clip; index 2 with 30-pixel slices draws the image at x - 60.
            g.drawImage(image, x - (this.getFrameWidth() * framePickIndex), y, Graphics.TOP|Graphics.LEFT);
            // Resets the clip to the whole scene so that later drawing is not cut to this sprite's
            // box.
            g.setClip(0, 0, scene.getWidth(), scene.getHeight());
        }
	}
}
