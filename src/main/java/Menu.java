/*
 * Shows a list of labels centred vertically and horizontally in a Rect, with the selected one
 * drawn brighter. When showsFirstItem is false, item 0 is left out of layout, painting and
 * selection. Because showsFirstItem is public and the constructor forces it false, resetSelection
 * should be called after changing it so that the selection and startY match. handleInput reads and
 * clears the game's released-key flags for up, down and fire, wraps the selection, and on fire
 * passes the selected index to game.handleMenuAction.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Menu {
    private String[] items = null;
    private int itemCount = 0;
    private int selected = 0;
    private int startY = 0;
    private Rect layout;
    private Font font;
    public boolean showsFirstItem = false;

    public Menu(String[] labels, int count, Rect area, Font itemFont) {
        items = labels;
        itemCount = count;
        layout = area;
        font = itemFont;
        showsFirstItem = false;
        computeLayout();
        this.resetSelection();
    }

    public final void resetSelection() {

        if (showsFirstItem) {
            selected = 0;
        } else {
            selected = 1;
        }

        this.computeLayout();
    }

    private void computeLayout() {
        int textHeight;
        int gapHeight;
        Rect area = layout;
        // Must match the 5 added per item in paint, or the list will not be centred.
        final int gap = 5;

        if (showsFirstItem) {
            gapHeight = gap * (itemCount - 1);
            textHeight = font.getHeight() * itemCount;
        } else {
            gapHeight = gap * (itemCount - 2);
            textHeight = font.getHeight() * (itemCount - 1);
        }

        // For example, 4 items with the first hidden and font height 12 give text 36 and gaps 10;
        // in an area 100 tall at top 20, startY = (100 - 46) / 2 + 20 = 47.
        startY = (area.height() - (textHeight + gapHeight)) / 2;
        startY += area.top;
    }

    public final void handleInput(GameCanvas game) {

        if (showsFirstItem) {
            if (game.keysReleased[GameCanvas.KEY_UP]) {
                // Clearing the flag makes one key release move the selection exactly one step.
                game.keysReleased[GameCanvas.KEY_UP] = false;
                selected -= 1;

                if (selected < 0) {
                    selected = itemCount - 1;
                }
            }

            if (game.keysReleased[GameCanvas.KEY_DOWN]) {
                game.keysReleased[GameCanvas.KEY_DOWN] = false;
                selected += 1;

                if (selected >= itemCount) {
                    selected = 0;
                }
            }

            if (game.keysReleased[GameCanvas.KEY_FIRE]) {
                game.keysReleased[GameCanvas.KEY_FIRE] = false;
                game.handleMenuAction(selected);
            }
        } else {
            if (game.keysReleased[GameCanvas.KEY_UP]) {
                game.keysReleased[GameCanvas.KEY_UP] = false;
                selected -= 1;

                // With the first item hidden, the wrap skips index 0: moving up from 1 goes to
                // itemCount - 1.
                if (selected < 1) {
                    selected = itemCount - 1;
                }
            }

            if (game.keysReleased[GameCanvas.KEY_DOWN]) {
                game.keysReleased[GameCanvas.KEY_DOWN] = false;
                selected += 1;

                if (selected >= itemCount) {
                    // Moving down from the last item wraps to 1, the first visible index.
                    selected = 1;
                }
            }

            if (game.keysReleased[GameCanvas.KEY_FIRE]) {
                game.keysReleased[GameCanvas.KEY_FIRE] = false;
                game.handleMenuAction(selected);
            }
        }
    }

    public final void paint(Graphics g) {
        int itemY = startY;
        int first = 0;

        if (showsFirstItem) {
            first = 0;
        } else {
            first = 1;
        }

        for (int i = first; i < itemCount; ++i) {
            Rect area = layout;

            // Centres each label using its own width, so labels of different lengths line up on
            // the middle.
            int itemX = area.left + ((area.width() - font.stringWidth(items[i])) / 2);
            g.setFont(font);
            int shadow;

            if (i == selected) {
				// A dark copy is drawn first and the coloured one one pixel down and right, giving
				// a shadow; the selected item gets white, the others light grey.
				g.setColor(64, 64, 64);
                g.drawString(items[i], itemX, itemY, Graphics.TOP | Graphics.LEFT);
                g.setColor(255, 255, 255);
                shadow = 1;
                
                g.drawString(items[i], itemX + shadow, itemY + shadow, Graphics.TOP | Graphics.LEFT);
            } else {
				g.setColor(64, 64, 64);
                g.drawString(items[i], itemX, itemY, Graphics.TOP | Graphics.LEFT);
                g.setColor(200, 200, 200);
                shadow = 1;

                g.drawString(items[i], itemX + shadow, itemY + shadow, Graphics.TOP | Graphics.LEFT);
            }
            itemY += font.getHeight() + 5;
        }

    }
}
