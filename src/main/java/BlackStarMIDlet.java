import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * This is the main MIDlet entry point for the Black Star game.
 */
public class BlackStarMIDlet extends MIDlet {

    /**
     * The main game canvas.
     * Animation loop is responsible for calculating the game state and
     * drawing updates.
     */
    private GameCanvas canvas = null;

    /** Did application start */
    private boolean started = false;

    /** Has the player chosen to exit the game */
    public boolean exitRequested = false;

    /**
     * Default constructor.
     * Creates new game canvas and main window.
     */
    public BlackStarMIDlet()
    {
        super();      
        started = false;
        exitRequested = false;
        // The canvas is built once here, so every later startApp call works on this same canvas
        // and its game state.
        canvas = new GameCanvas(this, Display.getDisplay(this));
    }

    /**
     * Called when game is first started or resumed after a pause.
     * If game is started the first time after it is loaded, then
     * the canvas is shown and its start method is called.
     * Otherwise, nothing is done.
     */
    protected void startApp()
    {
        // startApp is called again when the MIDlet resumes from a pause. The flag makes sure the
        // canvas is shown and the game started only on the first call.
        if (started == true) return;
        started = true;
        exitRequested = false;
        Display display = Display.getDisplay(this);
        display.setCurrent(canvas);
        canvas.startGame();
    }

    /**
     * Empty abstract MIDlet implementation. This is called to pause
     * the game.
     * This method does nothing at the moment and the game does not
     * support pause feature.
     */
    public void pauseApp()
    {
    }

    /**
     * Called before the application is about to be terminated.
     * Stops the game and notifies that the MIDlet is destroyed.
     * @param unconditional If true, then the MIDlet has to be unconditionally
     * terminated and all resources has to be released.
     */
    public void destroyApp(boolean unconditional)
    {
        // stopGame is called before notifyDestroyed, while the MIDlet is still running.
        if(canvas != null)
			canvas.stopGame();

		notifyDestroyed();
    }

    /**
     * Load an array of images.
     * Takes the image file name (without extension) and appends
     * "_N.png", where N is the index of the image in sequence array.
     * For example, if the file name is "invader" and we wish to
     * load 3 images, then "invader_0.png", "invader_1.png" and
     * "invader_2.png" will be loaded.
     * @param name The name of the seqence of images, without file
     * extension and sequence number.
     * @param num The number of images to be loaded, starting with
     * 0 and up to n-1.
     * @return Array of images.
     */
    protected static Image[] loadImages(String name, int num) {
        // A num of 0 gives an empty array and loads nothing. A negative num throws
        // NegativeArraySizeException.
        Image[] images = new Image[num];

        // The try wraps the whole loop. The first file that fails ends loading, and that slot and
        // every later one stay null in an array that still has length num.
        try {
            for(int i = 0; i < num; i++) {
                images[i] = Image.createImage(
                    new StringBuffer("/").append(name).append("_").append(
                        i).append(".png").toString());
            }
        } catch(IOException e) {
            System.out.println(new StringBuffer("Image ").append(
                name).append(" could not be loaded.").toString());
        }

        return images;
    }

    /**
     * Load an single image.
     * The ".png" extension is automatically appended to the filename when
     * trying to load it.
     * @param name The file name of the image without file extension.
     * @return The loaded image or null on error.
     */
    protected static Image loadImage(String name) {
        Image image = null;

        try {
            // The leading "/" resolves the name from the root of the application's resources.
            image = Image.createImage(
                new StringBuffer("/").append(name).append(".png").toString());
        } catch(IOException e) {
            System.out.println(new StringBuffer("Image ").append(
                name).append(" could not be loaded.").toString());
        }

        // This is null when loading failed, so callers must check it before drawing.
        return image;
    }

}
