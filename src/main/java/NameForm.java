/*
 * An LCDUI form that asks for the player's name in a text field holding at most 11 characters.
 * When OK is chosen it stores the text, using "Player" if the text is empty, then calls
 * game.showMenu and makes the game canvas current. getPlayerName returns "Player" until OK has
 * been chosen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class NameForm extends Form implements CommandListener {
    private TextField nameField;
    private Command okCommand;
    private Display display;
    private GameCanvas game;
    private String playerName;

    public NameForm(Display display, GameCanvas game) {
        super(Strings.getString(2));

        this.display = display;
        this.game = game;
        this.setCommandListener(this);
        playerName = "Player";
        // Titles and labels come from the Strings table by index; the field allows any characters,
        // up to 11.
        nameField = new TextField(Strings.getString(25) + ":", "", 11, TextField.ANY);
        this.append(nameField);
        nameField.setString("");
        okCommand = new Command(Strings.getString(26), Command.OK, 1);
        this.addCommand(okCommand);
    }

    public final void commandAction(Command command, Displayable displayable) {

        if (command == okCommand) {
            playerName = nameField.getString();

            // An empty entry falls back to the default, so getPlayerName never returns an empty
            // string.
            if (playerName.length() == 0) {
                playerName = "Player";
            }

            this.game.showMenu();
            this.display.setCurrent(this.game);
        }
    }

	public final String getPlayerName() {
		return this.playerName;
	}
}
