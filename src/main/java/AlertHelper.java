/*
 * Shows a modal alert with a title and text from Strings, replacing whatever the given display
 * showed.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;

public final class AlertHelper {
    private static String message = Strings.getString(34);

    private AlertHelper() {}

    public static void show(Display display) {
        Alert alert;

        alert = new Alert(Strings.getString(4));
        // -2 equals Alert.FOREVER, so the alert stays until the user dismisses it.
        alert.setTimeout(-2);
        alert.setString(message);

        display.setCurrent(alert);
    }
}
