/*
 * Thrown when a timing index or menu position lies outside the known timings.
 */
public class SettingsBoundsException extends Exception {
    public SettingsBoundsException(String message) {
	super(message);
    }

    public SettingsBoundsException(String message, Throwable cause) {
	super(message, cause);
    }
}
