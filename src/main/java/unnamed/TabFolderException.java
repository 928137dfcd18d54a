/*
 * A checked exception that carries a message; the constructor that also takes a cause is private.
 */
package unnamed;

public class TabFolderException extends Exception {

	TabFolderException(String message){
		super(message);
	}

	private TabFolderException(String message, Throwable cause) {
		super(message, cause);
	}

}
