/*
 * Tests QuickStart objects from QuickStartFactory against a temporary home folder. setUp writes an
 * executable script there that records its first argument in started.txt and exits with its
 * second, so each test picks the outcome through the command string. The tests check that execute
 * runs in the home, that a non-zero exit or malformed definition raises QuickStartException, and
 * that isSelectable follows the attribute.
 */
package oracle.sysman.nextgen.quickstart;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class QuickStartTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder ( ) ;

  private String home ;

  @Before
  public void setUp ( ) throws Exception
  {
    home = tmp.getRoot ( ).getPath ( ) ;
    File script = new File ( home , "start.sh" ) ;
    // For "start.sh domain 2", $1 is "domain", so started.txt gets "started domain", and $2 makes
    // the exit status 2.
    Files.write ( script.toPath ( ) , "echo \"started $1\" > started.txt\nexit $2\n".getBytes ( StandardCharsets.UTF_8 ) ) ;
    // Without the execute bit the command cannot run the script directly.
    script.setExecutable ( true ) ;
  }

  private QuickStart quickStart ( String selectable , String command ) throws QuickStartException
  {
    // The values go into the XML unescaped, so a double quote in either would break the
    // definition.
    return QuickStartFactory.getQuickStart ( home , "<quickstart selectable=\"" + selectable + "\" command=\"" + command + "\"/>" ) ;
  }

  @Test
  public void executeRunsTheCommandInTheHome ( ) throws Exception
  {
    quickStart ( "true" , "start.sh domain 0" ).execute ( ) ;
    assertEquals ( "started domain\n" , new String ( Files.readAllBytes ( new File ( home , "started.txt" ).toPath ( ) ) , StandardCharsets.UTF_8 ) ) ;
  }

  @Test ( expected = QuickStartException.class )
  public void nonZeroExitIsAnError ( ) throws Exception
  {
    quickStart ( "true" , "start.sh domain 2" ).execute ( ) ;
  }

  @Test ( expected = QuickStartException.class )
  public void malformedDefinitionIsAnError ( ) throws Exception
  {
    // The tag is never closed, so the definition cannot be parsed.
    QuickStartFactory.getQuickStart ( home , "<quickstart selectable=\"true\"" ) ;
  }

  @Test
  public void selectableComesFromTheDefinition ( ) throws Exception
  {
    assertTrue ( quickStart ( "true" , "start.sh" ).isSelectable ( ) ) ;
    assertFalse ( quickStart ( "false" , "start.sh" ).isSelectable ( ) ) ;
  }
}
