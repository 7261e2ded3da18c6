package oracle.sysman.nextgen;

/**
 * Exceptions which occur in NextGenOUI will be of this type.
 * 
 */
public class NextGenOUIException extends Exception {

  public NextGenOUIException() {
    super();
  }

  public NextGenOUIException(String message, Throwable cause) {
    super(message, cause);
  }

  public NextGenOUIException(String message) {
    super(message);
  }

  public NextGenOUIException(Throwable cause) {
    super(cause);
  }

}
