/*
 * Draws a filled horizontal bar whose length shows a value clamped to a fixed maximum.
 */
import javax.microedition.lcdui.Graphics;

public final class ProgressBar {

    private int x, y;
    private int width, height;
    private int maxValue, value;
    private int red, green, blue;
    private boolean visible;

    /**
     * Only x and y come from the arguments; size, maximum, colour and starting value are fixed,
     * and the bar starts full.
     */
    public ProgressBar(int x, int y, int width, int height, int maxValue, int red, int green, int blue, int value, int numberBars, int barWidth) {
        this.x = x;
        this.y = y;
        this.width = 40;
        this.height =  4;
        this.maxValue = 3;

        this.value = this.maxValue;
        this.red = 0;
        this.green = 0;
        this.blue = 255;
        
        this.visible = true;
    }

    public final int getValue() {
        return value;
    }

    /**
     * Clamps the value to the range 0 to maxValue.
     */
    public final void setValue(int value) {
        this.value = value;
        if (this.value < 0)
            this.value = 0;
        if (this.value > maxValue)
            this.value = maxValue;
    }

    public final void draw(Graphics gc) {
        
        if (!visible) return;
        
        gc.setColor(red, green, blue);
        // The length grows in proportion to the value with integer division, e.g. 2 * 40 / 3 = 26
        // pixels.
        gc.fillRect(x+1, y+1, (value * width) / maxValue, height);
    }
}
