package oracle.sysman.nextgen.quickstart;

import java.lang.reflect.Constructor;

/*
 * Creates a QuickStart object from 
 * xml definition : String qStartXML
 */
public class QuickStartFactory
{
  /*
   * Returns an implementation of the QuickStart interface
   * @param oracleHome The Oracle Home
   * @param qStartXML  The XML, here as a string
   */
  public static QuickStart getQuickStart ( String oracleHome , String qStartXML ) throws QuickStartException
  {
    QuickStart qs = null ;
    try
    {
      Class c = Class.forName ( "oracle.sysman.nextgen.quickstart.impl.QuickStartImpl" ) ;
      Constructor cons = c.getConstructor ( String.class , String.class );
      qs = (QuickStart)cons.newInstance ( oracleHome , qStartXML );
    }
    catch ( Exception e )
    {
      throw new QuickStartException ( e ) ;
    }
    return qs ;
  }

}
