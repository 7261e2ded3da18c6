package oracle.sysman.nextgen.quickstart;

/*
 * Class implemented by users
 * to define a given Quick Start
 */
public interface QuickStart
{
  /*
   * 
   * @return If the Quick Start is selectable as the "Primary Quick Start" 
   * in Quick Start Wizard
   */
  boolean isSelectable ( );

  /*
   * Executes the Quick Start module 
   * may raise an exception.
   */
  void execute ( ) throws QuickStartException;
}
