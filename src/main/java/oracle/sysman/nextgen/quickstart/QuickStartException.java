/*
 * Checked exception carrying a message, a cause, or both, each passed straight to Exception's
 * matching constructor.
 */
package oracle.sysman.nextgen.quickstart;

/*
 * general checked exception 
 */
public class QuickStartException extends Exception
{
  public QuickStartException ( String msg )
  {
    super ( msg );
  }

  /**
   * Given only a cause, Exception takes the message from the cause's toString, or null when the
   * cause is null.
   */
  public QuickStartException ( Throwable th )
  {
    super ( th );
  }
  
  public QuickStartException ( String msg , Throwable th )
  {
    super ( msg , th );
  }
}
