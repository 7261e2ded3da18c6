/*
 * Parses an XML quickstart element once at construction and reads its selectable and command
 * attributes on demand. Running the command splits it on whitespace, runs it in the Oracle Home
 * with the parent's console, waits for it, and turns a failed start or nonzero exit into a
 * QuickStartException.
 */
package oracle.sysman.nextgen.quickstart.impl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.sysman.nextgen.quickstart.QuickStart;
import oracle.sysman.nextgen.quickstart.QuickStartException;

import org.w3c.dom.Element;

/*
 * A Quick Start defined by
 * <quickstart selectable="true|false" command="<program> <args...>"/>
 * whose command runs in the Oracle Home
 */
public class QuickStartImpl implements QuickStart
{
  private final File oracleHome ;
  private final Element definition ;

  /*
   * @param oracleHome The Oracle Home
   * @param qStartXML  The XML definition, as a string
   */
  public QuickStartImpl ( String oracleHome , String qStartXML ) throws QuickStartException
  {
    this.oracleHome = new File ( oracleHome ) ;
    try
    {
      definition = DocumentBuilderFactory.newInstance ( ).newDocumentBuilder ( )
        .parse ( new ByteArrayInputStream ( qStartXML.getBytes ( StandardCharsets.UTF_8 ) ) ).getDocumentElement ( ) ;
    }
    catch ( Exception e )
    {
      throw new QuickStartException ( "Quick Start definition is not valid XML" , e ) ;
    }
  }

  public boolean isSelectable ( )
  {
    // Only the text "true", in any case, makes the Quick Start selectable.
    return Boolean.parseBoolean ( definition.getAttribute ( "selectable" ) ) ;
  }

  public void execute ( ) throws QuickStartException
  {
    String command = definition.getAttribute ( "command" ) ;
    // Words are split on runs of whitespace, so quoted arguments containing spaces are not kept
    // together.
    List<String> words = Arrays.asList ( command.trim ( ).split ( "\\s+" ) ) ;
    File program = new File ( oracleHome , words.get ( 0 ) ) ;
    // A relative program such as "bin/start.sh" becomes an absolute path when it exists under the
    // Oracle Home; otherwise it is left for the system to resolve.
    if ( !new File ( words.get ( 0 ) ).isAbsolute ( ) && program.exists ( ) )
    {
      words.set ( 0 , program.getAbsolutePath ( ) ) ;
    }
    int exit ;
    try
    {
      // Blocks until the command finishes; output goes straight to this process's console.
      exit = new ProcessBuilder ( words ).directory ( oracleHome ).inheritIO ( ).start ( ).waitFor ( ) ;
    }
    catch ( Exception e )
    {
      throw new QuickStartException ( "Quick Start command could not start: " + command , e ) ;
    }
    if ( exit != 0 )
    {
      throw new QuickStartException ( "Quick Start command exited with " + exit + ": " + command ) ;
    }
  }
}
