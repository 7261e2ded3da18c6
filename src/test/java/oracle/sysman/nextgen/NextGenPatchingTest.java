/*
 * Drives NextGenPatching over a temporary home that holds one library script and one old object
 * file in frmsrv/lib. The script appends "run" and its first argument to ran.log in its working
 * folder, which makes each regeneration visible. Timestamps are set so that the folder starts out
 * older than the script, and the p123 patch replaces a.o and adds b.o, which makes the folder
 * newer. The static write, read and zip helpers are shared with the auto-updates tests.
 */
package oracle.sysman.nextgen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import oracle.glcm.opatch.common.api.Patch;
import oracle.glcm.opatch.common.api.PatchCheckResults;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class NextGenPatchingTest {
  /**
   * Written with a leading slash, the same form the library scans produce, so the maps compare
   * equal.
   */
  private static final String _library = "/frmsrv/lib/libnls10.sh";

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private File home;
  private File script;
  private File patch;
  private NextGenPatching patching;

  @Before
  public void setUp() throws Exception {
    home = tmp.newFolder("home");
    script = write(new File(home, _library), "echo \"run $1\" >> ran.log");
    // a.o is dated 20 seconds back and the script 10 seconds back, so nothing in the folder is
    // newer than the script until the patch is applied.
    write(new File(home, "frmsrv/lib/a.o"), "old").setLastModified(System.currentTimeMillis() - 20000);
    script.setLastModified(System.currentTimeMillis() - 10000);
    // Each entry's content is "new " followed by its name, for example "new frmsrv/lib/a.o".
    patch = zip(new File(tmp.getRoot(), "p123_142_GENERIC.zip"), "frmsrv/lib/a.o", "frmsrv/lib/b.o");
    patching = NextGenPatchingFactory.getNextGenPatching(home);
  }

  static File write(File file, String text) throws IOException {
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return file;
  }

  static String read(File file) throws IOException {
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
  }

  /** A zip whose each entry holds "new " and its own name. */
  static File zip(File file, String... entries) throws IOException {
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
      for (String entry : entries) {
        zip.putNextEntry(new ZipEntry(entry));
        zip.write(("new " + entry).getBytes(StandardCharsets.UTF_8));
      }
    }
    return file;
  }

  private Map<File, Set<String>> libraries() {
    // A single-entry map of home to the script, in the same form that getPatchCheckResults returns
    // for this patch.
    return Collections.<File, Set<String>>singletonMap(home, Collections.singleton(_library));
  }

  @Test
  public void factoryGivesOneInstancePerHome() throws Exception {
    assertSame(patching, NextGenPatchingFactory.getNextGenPatching(home));
  }

  @Test
  public void applyLaysDownThePatchOnce() throws Exception {
    assertTrue(patching.apply(patch.getPath()));
    assertEquals("new frmsrv/lib/a.o", read(new File(home, "frmsrv/lib/a.o")));
    assertEquals("new frmsrv/lib/b.o", read(new File(home, "frmsrv/lib/b.o")));
    // The storage folder from the first apply makes the second one return false.
    assertFalse(patching.apply(patch.getPath()));
  }

  @Test
  public void applyRefusesMissingOrMisnamedPatches() throws Exception {
    // p9 is correctly named but missing; patch.zip exists but does not match the naming pattern.
    for (File bad : new File[] { new File(tmp.getRoot(), "p9_142_GENERIC.zip"), zip(tmp.newFile("patch.zip")) }) {
      try {
        patching.apply(bad.getPath());
        fail(bad.getName());
      } catch (NextGenPatchingException expected) {
      }
    }
  }

  @Test
  public void failedApplyLeavesTheHomeUnpatched() throws Exception {
    File outside = new File(tmp.getRoot(), "outside.txt");
    // Both overwrite a.o first and fail on the second entry: p7's entry leaves the home, and p8's
    // entry names the existing lib folder, which cannot be backed up as a file.
    File[] bad = { zip(new File(tmp.getRoot(), "p7_142_GENERIC.zip"), "frmsrv/lib/a.o", "../outside.txt"),
                   zip(new File(tmp.getRoot(), "p8_142_GENERIC.zip"), "frmsrv/lib/a.o", "frmsrv/lib") };
    for (File file : bad) {
      try {
        patching.apply(file.getPath());
        fail(file.getName());
      } catch (NextGenPatchingException expected) {
      }
      assertEquals("old", read(new File(home, "frmsrv/lib/a.o")));
      // Rollback returns false afterwards, which shows that the failed apply removed its storage
      // folder.
      assertFalse(patching.rollback(file.getPath()));
    }
    assertFalse(outside.exists());
  }

  @Test
  public void rollbackRestoresTheHome() throws Exception {
    assertFalse(patching.rollback(patch.getPath()));
    patching.apply(patch.getPath());
    assertTrue(patching.rollback(patch.getPath()));
    assertEquals("old", read(new File(home, "frmsrv/lib/a.o")));
    assertFalse(new File(home, "frmsrv/lib/b.o").exists());
    assertFalse(patching.rollback(patch.getPath()));
  }

  @Test
  public void checkFindsLibrariesOlderThanTheirFolder() throws Exception {
    assertFalse(patching.checkRegenerateLibraries(Arrays.asList(home)).isRegenerationNeeded());
    patching.apply(patch.getPath());
    // new File("") resolves to the home itself, and the patched a.o and b.o are now newer than the
    // script.
    assertEquals(Collections.singleton(script),
                 patching.checkRegenerateLibraries(Arrays.asList(new File(""))).getLibrariesToRegenerate());
    assertTrue(patching.checkRegenerateLibraries(libraries()).isRegenerationNeeded());
  }

  @Test
  public void regenerateRunsTheLibraries() throws Exception {
    patching.apply(patch.getPath());
    assertTrue(patching.regenerateLibraries(home, Arrays.asList(home)));
    // Regeneration moved the script's time past the patched files, so no regeneration is needed
    // any more.
    assertFalse(patching.checkRegenerateLibraries(libraries()).isRegenerationNeeded());
    assertTrue(patching.regenerateLibraries(libraries()));
    assertTrue(patching.regenerateLibraries(libraries(), "123"));
    // Both runs without an id leave "run " with an empty argument; the run with "123" passes it as
    // $1.
    assertEquals("run \nrun \nrun 123\n", read(new File(home, "ran.log")));
  }

  @Test(expected = NextGenPatchingException.class)
  public void failingLibraryIsAnError() throws Exception {
    write(script, "exit 3");
    patching.regenerateLibraries(libraries());
  }

  @Test
  public void rollbackLibrariesRegeneratesWhatTheRollbackTouched() throws Exception {
    // No patch 123 is applied yet, so the call returns false and no script runs.
    assertFalse(patching.rollbackLibraries("123"));
    patching.apply(patch.getPath());
    assertTrue(patching.rollbackLibraries("123"));
    assertEquals("old", read(new File(home, "frmsrv/lib/a.o")));
    // The rollback restored a.o with a fresh timestamp, so the script ran once, without an id.
    assertEquals("run \n", read(new File(home, "ran.log")));
    assertFalse(patching.checkRegenerateLibraries(libraries()).isRegenerationNeeded());
  }

  @Test
  public void checkResultsSayWhetherPatchableAndWhichLibraries() throws Exception {
    PatchCheckResults results = patching.getPatchCheckResults(new Patch(patch), true);
    assertTrue(results.isPatchable());
    assertEquals(libraries(), results.getLibraries());
    // The named file does not exist, so it cannot be read and is not patchable.
    assertFalse(patching.getPatchCheckResults(new Patch(new File(tmp.getRoot(), "p9_142_GENERIC.zip")), false)
                .isPatchable());
    patching.apply(patch.getPath());
    assertFalse(patching.getPatchCheckResults(new Patch(patch), false).isPatchable());
  }

  @Test
  public void processPatchAppliesToEachHomeAndRegenerates() throws Exception {
    File other = tmp.newFolder("other");
    PatchCheckResults results = patching.getPatchCheckResults(new Patch(patch), true);
    patching.processPatch(new Patch(patch), false, Arrays.asList(home, other), results);
    // The other home also gets the patch, but ran.log appears only in home, because the check
    // results list only home's library.
    assertEquals("new frmsrv/lib/b.o", read(new File(other, "frmsrv/lib/b.o")));
    assertEquals("run \n", read(new File(home, "ran.log")));
    try {
      // The patch is already applied in home, so the new check says it is not patchable and
      // processPatch refuses it.
      patching.processPatch(new Patch(patch), false, Arrays.asList(home),
                            patching.getPatchCheckResults(new Patch(patch), false));
      fail("not patchable");
    } catch (NextGenPatchingException expected) {
    }
  }
}
