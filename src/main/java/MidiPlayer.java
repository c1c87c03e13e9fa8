/*
 * Wraps one MIDI Player that is loaded from a classpath resource and played in a loop. Load swaps
 * the track only when the name changes: it stops and closes the previous player, then creates,
 * realizes and sets the volume of the new one. The playing flag is shared by start, stop and
 * release, so start does nothing until stop or release clears it.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MidiPlayer {

    private Player player;
    private String trackName;
    private boolean playing;

    public MidiPlayer() {
        player = null;
        // A placeholder name, so the first load of any other name goes on to create a player.
        trackName = "xxx";
        playing = false;
    }

    public final boolean load(String name) {
        // Reloading the current name keeps the existing player and its playing state.
        if (trackName.compareTo(name) == 0)
            return true;

        trackName = name;

        try {
            stop();
            release();
            player = Manager.createPlayer(getClass().getResourceAsStream(name), "audio/midi");

            if (player != null) {     
                player.realize();
                VolumeControl vol;
                // The level is on VolumeControl's 0 to 100 scale, and prefetch runs only when the
                // player offers a volume control.
                if ((vol = (VolumeControl)player.getControl("VolumeControl" )) != null) {
                    vol.setLevel(60);
                    player.prefetch();
                }
            }           
            return true;
        } catch (Exception ex) {
            // On any failure, a partly built player is closed and the method reports false.
            if (player != null)
                player.close();
            player = null;
            return false;
        }
      } 

    public final void release() {
        if (player != null) {
            playing = false;
            player.close();
            player = null;
        }
    }

    public final void stop() {
        try {
            if (player != null) {
                player.stop();
                // Playing is cleared only when the stop call succeeds.
                playing  = false;
            }
        } catch (MediaException ex) {
        }
    }

    public final void start(boolean looping) {
        if (playing)
            return;

        try {
            if (player != null) {
                // Always loops forever; the argument is not used
                player.setLoopCount(-1);
                player.start();
                playing  = true;
            }
        } catch (MediaException e) {
        }
    }
}
