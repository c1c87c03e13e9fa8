/*
 * A background layer that scrolls one image and wraps around at the image's size. update adds
 * speed to the offset whenever more than interval has passed since the last step, and reduces the
 * offset modulo the image height or width. paint draws the image in two pieces split at the
 * offset, so the part pushed past one edge shows up again at the other and the scrolling looks
 * seamless.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollLayer {
    private Image image = null;
    private int direction = 0;
    private int speed = 0;
    private int offsetX = 0;
    private int offsetY = 0;
    private long interval = 0;
    private long elapsed = 0;
    private GameCanvas scene = null;

    public ScrollLayer() {
    }

    // Direction, speed and interval are fixed: vertical scrolling, one pixel per update.
    public ScrollLayer(GameCanvas gameScene, Image sheet, int direction, int speed, int interval) {
        scene = gameScene;
        image = sheet;
        this.direction = 0;
        this.reset();
        this.speed = 1;
        this.interval = 0;
        this.reset();
    }

    public final void reset() {
        offsetX = offsetY = 0;
        elapsed = 0;
    }

    private int getImageWidth() {
        return image != null ? image.getWidth() : 0;
    }

    private int getImageHeight() {
        return image != null ? image.getHeight() : 0;
    }

    public final void update(long delta) {
        elapsed += delta;

        // With interval 0, any positive delta triggers a step.
        if (elapsed > interval) {
            elapsed = 0;

            if (direction == 0) {
                offsetY += speed;
                if (speed > 0) {
                    // The modulo keeps the offset below the image size; on a 200-pixel image the
                    // offset goes 199, then 200, which becomes 0.
                    offsetY %= this.getImageHeight();
                } else if (offsetY < 0) {
                    offsetY = this.getImageHeight();
                }
            } else {
                offsetX += speed;
                if (speed > 0) {
                    offsetX %= this.getImageWidth();
                } else if (offsetX < 0) {
                    offsetX = this.getImageWidth();
                }
            }

        }
    }

    public final void paint(Graphics g, int x, int y) {

        if (direction == 0) {
            // With offset 50 on a 200-pixel image, the first draw places image rows 0 to 149 at y
            // + 50, and the second fills the 50-pixel band at y with the image's last 50 rows.
            GameCanvas.drawImageClipped(g, x, y + offsetY, this.getImageWidth(), this.getImageHeight() - offsetY, image, 0, 0);
            GameCanvas.drawImageClipped(g, x, y, this.getImageWidth(), offsetY, image, 0, this.getImageHeight() - offsetY);
        } else {
            GameCanvas.drawImageClipped(g, x + offsetX, y, this.getImageWidth() - offsetX, this.getImageHeight(), image, 0, 0);
            GameCanvas.drawImageClipped(g, x, y, offsetX, this.getImageHeight(), image, this.getImageWidth() - offsetX, 0);
        }

    }
}
