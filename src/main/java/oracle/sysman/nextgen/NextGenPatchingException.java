package oracle.sysman.nextgen;

/**
 * Exceptions which occur in NextGenPatching will be of this type.
 * 
 */
public class NextGenPatchingException extends Exception {

  public NextGenPatchingException() {
    super();
  }

  public NextGenPatchingException(String message, Throwable cause) {
    super(message, cause);
  }

  public NextGenPatchingException(String message) {
    super(message);
  }

  public NextGenPatchingException(Throwable cause) {
    super(cause);
  }

}
