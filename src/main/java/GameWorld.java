/**
 * A high score entry: the player's name and score.
 */
public final class GameWorld {

    /** Player's name. */
    public String name;

    /** Player's score. */
    public int score;

    /**
     * Constructor.
     * @param name Player's name.
     * @param score Player's score.
     */
    public GameWorld(String name, int score) {
        this.name = name;
        this.score = score;
    }
}
