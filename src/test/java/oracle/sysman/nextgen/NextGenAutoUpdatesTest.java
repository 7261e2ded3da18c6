/*
 * Reads patch lists from a zip, a folder or a category file, stages them for install, and reads
 * the auto-updates configuration and session files. The autoupdates.filepath property points the
 * library at a temporary folder for each test, and it is cleared afterwards together with
 * patches.source, so no test sees another's settings. setUp builds a root folder holding p1 and a
 * start folder holding p2 with some non-patch files. It also writes a category file listing p1 by
 * bare name, p4 and p5 outside start, and p6 inside start; p5 and p6 are never created.
 */
package oracle.sysman.nextgen;

import com.oracle.cie.gdr.external.InstallerSession;
import com.oracle.cie.gdr.external.PatchReference;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static oracle.sysman.nextgen.NextGenPatchingTest.read;
import static oracle.sysman.nextgen.NextGenPatchingTest.write;
import static oracle.sysman.nextgen.NextGenPatchingTest.zip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class NextGenAutoUpdatesTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private final NextGenAutoUpdates updates = NextGenAutoUpdatesFactory.getNextGenAutoUpdates();
  private File autoUpdates;
  private File root;
  private File start;
  private File category;

  @Before
  public void setUp() throws Exception {
    autoUpdates = tmp.newFolder("autoupdates");
    System.setProperty("autoupdates.filepath", autoUpdates.getPath());
    root = tmp.newFolder("root");
    zip(new File(root, "p1_142_GENERIC.zip"));
    start = tmp.newFolder("start");
    zip(new File(start, "p2_142_GENERIC.zip"));
    write(new File(start, "readme.txt"), "not a patch");
    // A text file in a subfolder; the folder listing returns only p2, so neither this file nor
    // readme.txt appears.
    write(new File(start, "sub/p3_142_GENERIC.zip"), "below the start");
    File outside = zip(new File(tmp.getRoot(), "p4_142_GENERIC.zip"));
    category = write(new File(start, "category.txt"), "p1_142_GENERIC.zip\n" + outside + "\n" +
                     new File(tmp.getRoot(), "p5_142_GENERIC.zip") + "\n" + new File(start, "p6_142_GENERIC.zip"));
  }

  @After
  public void tearDown() {
    System.clearProperty("autoupdates.filepath");
    System.clearProperty("patches.source");
  }

  /**
   * Also used by the ARU test to compare patch lists by file name alone.
   */
  static List<String> names(Collection<PatchReference> patches) {
    List<String> names = new ArrayList<String>();
    for (PatchReference patch : patches) {
      names.add(patch.getFileName());
    }
    return names;
  }

  @Test
  public void patchesFromZipOrFolder() throws Exception {
    assertEquals(Arrays.asList("p2_142_GENERIC.zip"),
                 names(updates.getPatchesFromLocation(new File(start, "p2_142_GENERIC.zip").getPath(), root)));
    List<PatchReference> patches = updates.getPatchesFromLocation(start.getPath(), root);
    assertEquals(Arrays.asList("p2_142_GENERIC.zip"), names(patches));
    // Patches found in the folder point at their own file there as their local file.
    assertEquals(new File(start, "p2_142_GENERIC.zip"), patches.get(0).getLocalFile());
    try {
      updates.getPatchesFromLocation(new File(start, "missing").getPath(), root);
      fail("missing start");
    } catch (NextGenAutoUpdatesException expected) {
    }
  }

  @Test
  public void patchesFromCategoryFile() throws Exception {
    List<PatchReference> patches = updates.getPatchesFromLocation(category.getPath(), root);
    // All four lines are returned, even p5 and p6, which do not exist; the bare name p1 resolves
    // against root.
    assertEquals(Arrays.asList("p1_142_GENERIC.zip", "p4_142_GENERIC.zip", "p5_142_GENERIC.zip", "p6_142_GENERIC.zip"),
                 names(patches));
    assertEquals(new File(root, "p1_142_GENERIC.zip"), patches.get(0).getLocalFile());
    try {
      // Without a root argument, the bare names need the patches.source property; once it is set,
      // the same list comes back.
      updates.getPatchesFromLocation(category.getPath());
      fail("patches.source unset");
    } catch (NextGenAutoUpdatesException expected) {
    }
    System.setProperty("patches.source", root.getPath());
    assertEquals(names(patches), names(updates.getPatchesFromLocation(category.getPath())));
    // With true only p5 is left out, which is absolute, outside start and missing; with false only
    // the bare name p1 is kept.
    assertEquals(Arrays.asList("p1_142_GENERIC.zip", "p4_142_GENERIC.zip", "p6_142_GENERIC.zip"),
                 names(updates.getPatchesFromLocation(category.getPath(), true)));
    assertEquals(Arrays.asList("p1_142_GENERIC.zip"), names(updates.getPatchesFromLocation(category.getPath(), false)));
  }

  @Test
  public void addPatchesForInstallStagesAndWritesSession() throws Exception {
    // An existing response file with another key and a stale session number, whose lines are
    // rewritten by staging.
    write(new File(autoUpdates, "autoupdates.rsp"), "OTHER=1\nAUTO_UPDATES_SESSION=7\n");
    updates.addPatchesForInstall(updates.getPatchesFromLocation(start.getPath(), root));
    // Staging twice copies the zip once and ends at session 2; the stale 7 is replaced, and
    // AUTO_UPDATES_LOCATION is inserted before the session line.
    updates.addPatchesForInstall(updates.getPatchesFromLocation(start.getPath(), root));
    File staging = new File(autoUpdates, "staging/patches");
    assertTrue(new File(staging, "p2_142_GENERIC.zip").isFile());
    assertEquals("patches=p2_142_GENERIC.zip\n", read(new File(autoUpdates, "sessions/2.properties")));
    assertEquals("OTHER=1\nAUTO_UPDATES_LOCATION=" + staging.getAbsolutePath() + "\nAUTO_UPDATES_SESSION=2\n",
                 read(new File(autoUpdates, "autoupdates.rsp")));
    try {
      // A reference built from a name alone has no downloaded file, so staging refuses it.
      updates.addPatchesForInstall(Arrays.asList(new PatchReference("p7_142_GENERIC.zip")));
      fail("not downloaded");
    } catch (NextGenAutoUpdatesException expected) {
    }
  }

  @Test
  public void configurationAndSessions() throws Exception {
    try {
      updates.isAutoUpdatesEnabled();
      fail("no configuration");
    } catch (NextGenAutoUpdatesException expected) {
    }
    updates.addPatchesForInstall(updates.getPatchesFromLocation(start.getPath(), root));
    // Staged patches do not count while no configuration file enables auto-updates.
    assertFalse(updates.hasAutoUpdates());
    write(new File(autoUpdates, "autoupdates.properties"), "enabled=true\n");
    assertTrue(updates.isAutoUpdatesEnabled());
    assertTrue(updates.hasAutoUpdates());
    // Only session 1 exists in this test, and asking about session 2 gives false rather than an
    // error.
    assertFalse(updates.hasAutoUpdates(new InstallerSession("2")));
    assertFalse(updates.isRebootNeeded());
    // Failure and reboot lines are appended to session 1 by hand, and are then read back through
    // getFailedPatches and isRebootNeeded.
    Files.write(new File(autoUpdates, "sessions/1.properties").toPath(),
                "failed=p2_142_GENERIC.zip\nreboot=true\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
    assertEquals(Arrays.asList("p2_142_GENERIC.zip"), names(updates.getFailedPatches("1")));
    assertTrue(updates.isRebootNeeded());
    try {
      updates.getFailedPatches("9");
      fail("unknown session");
    } catch (NextGenAutoUpdatesException expected) {
    }
  }
}
