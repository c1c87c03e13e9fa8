/**
 * Rectangle class represents four points in space.
 * Stores an (x1, y1, x2, y2) coordinate pair,
 * from top left to lower right to represent
 * a rectangle.
 */
public final class Rect {

    /** Coordinates (x1,y1)-(x2,y2) */
    public int  left, top, right, bottom;

    /**
     * Default constructor.
     * Initializes all coordinates to 0.
     */
    public Rect()
    {
        bottom = 0;
        right = 0;
        top = 0;
        left = 0;
    }

    /**
     * Second constructor.
     * Initializes coordinates to given value.
     * @param l Left (x1) coordinate.
     * @param t Top (y1) coordinate.
     * @param r Right (x2) coordinate.
     * @param b Bottom (y2) coordinate.
     */
    public Rect(int l, int t, int r, int b) {
        left = l;
        top = t;
        right = r;
        bottom = b;
    }

    /**
     * Get width of rectangle.
     * Calculates the width of rectangle. 
     * @return Width of rectangle.
     */
    public final int width() {
        return (right - left);
    }

    /**
     * Get height of rectangle.
     * Calculates the height of rectangle.
     * @return Height of rectangle.
     */
    public final int height() {
        return (bottom - top);
    }
}
