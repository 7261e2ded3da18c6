/*
 * Checked exception carrying an optional message and cause, with every constructor delegating
 * straight to the matching Exception constructor.
 */
package oracle.sysman.nextgen;

public class NextGenAutoUpdatesException extends Exception
{

  public NextGenAutoUpdatesException()
  {
    super();
  }

  public NextGenAutoUpdatesException(String message)
  {
    super(message);
  }

  public NextGenAutoUpdatesException(Throwable cause)
  {
    super(cause);
  }

  public NextGenAutoUpdatesException(String message, Throwable cause)
  {
    super(message, cause);
  }

  /**
   * Passing false for writableStackTrace skips capturing a stack trace, and false for
   * enableSuppression ignores added suppressed exceptions.
   */
  public NextGenAutoUpdatesException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace)
  {
    super(message, cause, enableSuppression, writableStackTrace);
  }


}
