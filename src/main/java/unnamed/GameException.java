/*
 * Checked game exception; wrapping a Throwable keeps only its message.
 */
package unnamed;

public final class GameException extends Exception {

    public GameException(String message) {
        super(message);
    }

    public GameException(Throwable t) {
        super(t.getMessage());
    }
}
