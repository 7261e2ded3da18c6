/*
 * Runs the auto-updates client against a local ARUServer that serves zips from a temporary folder
 * and requires user and secret. The configuration asks for release 142 on LINUX. The tests cover
 * which served patches are listed, their digests and optional descriptions, downloading and
 * skipping files that are already present, a digest mismatch, and refused or unreachable
 * connections. A new server and a new set of files are created for each test, and the server is
 * stopped afterwards.
 */
package oracle.sysman.nextgen;

import aru.ARUServer;

import com.oracle.cie.gdr.external.ARUPatchMetadata;
import com.oracle.cie.gdr.external.PatchReference;
import com.oracle.cie.gdr.external.impl.ARUConfiguration;
import com.oracle.cie.gdr.external.impl.ARUDownloadProgressHolder;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static oracle.sysman.nextgen.NextGenAutoUpdatesTest.names;
import static oracle.sysman.nextgen.NextGenPatchingTest.read;
import static oracle.sysman.nextgen.NextGenPatchingTest.write;
import static oracle.sysman.nextgen.NextGenPatchingTest.zip;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class NextGenAutoUpdatesARUTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private final NextGenAutoUpdates updates = NextGenAutoUpdatesFactory.getNextGenAutoUpdates();
  private ARUServer server;
  private File served;
  private File downloads;
  private ARUConfiguration config;

  @Before
  public void setUp() throws Exception {
    served = tmp.newFolder("aru");
    // Of these four, only p1 (GENERIC) and p2 (LINUX) match release 142 for LINUX, as the listing
    // assertion expects.
    for (String name : new String[] { "p1_142_GENERIC", "p2_142_LINUX", "p3_142_WINDOWS", "p4_141_GENERIC" }) {
      zip(new File(served, name + ".zip"), name + "/readme.txt");
    }
    // Only p1 gets a .zip.txt file next to it, which is what its description is read from.
    write(new File(served, "p1_142_GENERIC.zip.txt"), "fixes one");
    // The configuration's URL is built from getPort() rather than from the 0 passed here.
    server = new ARUServer(served, 0, "user", "secret");
    downloads = new File(tmp.getRoot(), "downloads");
    config = configuration("secret");
  }

  @After
  public void tearDown() {
    server.stop();
  }

  private ARUConfiguration configuration(String password) {
    // The download folder is not created here; downloads go into it.
    return new ARUConfiguration("http://127.0.0.1:" + server.getPort(), "user", password, "142", "LINUX", downloads);
  }

  @Test
  public void listsPatchesForReleaseAndPlatform() throws Exception {
    List<PatchReference> patches = updates.getAvailablePatchesFromARU(config);
    assertEquals(Arrays.asList("p1_142_GENERIC.zip", "p2_142_LINUX.zip"), names(patches));
    byte[] digest = MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(new File(served,
                                                                                          "p1_142_GENERIC.zip").toPath()));
    // The expected digest is the SHA-256 of the served bytes as 64 lowercase hex digits, with
    // %064x keeping any leading zeros.
    assertEquals(String.format("%064x", new BigInteger(1, digest)), patches.get(0).getDigest());
    assertNull(patches.get(0).getDescription());
    // Descriptions are filled in only by the call with true; p2 has no sidecar file, so its
    // description stays null.
    patches = updates.getAvailablePatchesFromARU(config, true);
    assertEquals("fixes one", patches.get(0).getDescription());
    assertNull(patches.get(1).getDescription());
    ARUPatchMetadata metadata = updates.getAvailablePatches(config).get(1);
    assertEquals(config.getUrl() + "/patches/p2_142_LINUX.zip", metadata.getDownloadURL());
  }

  @Test
  public void downloadsEachPatchOnce() throws Exception {
    ARUDownloadProgressHolder holder = new ARUDownloadProgressHolder();
    List<PatchReference> patches = updates.downloadPatchesFromARU(updates.getAvailablePatchesFromARU(config), config,
                                                                  holder);
    assertEquals(2, patches.size());
    // The three values are the number of patches, the number downloaded and the number that
    // failed.
    assertEquals(Arrays.asList(2, 2, 0), Arrays.asList(holder.getPatchCount(), holder.getDownloaded(), holder.getFailed()));
    File local = new File(downloads, "p1_142_GENERIC.zip");
    assertEquals(local, patches.get(0).getLocalFile());
    assertArrayEquals(Files.readAllBytes(new File(served, "p1_142_GENERIC.zip").toPath()), Files.readAllBytes(local.toPath()));
    // An old timestamp lets the test see whether the next call rewrites the file; the time is
    // unchanged afterwards.
    local.setLastModified(1000000000L);
    updates.downloadPatchesFromARU(patches, config, holder, true, true, true);
    assertEquals(1000000000L, local.lastModified());
    // The local file is changed by hand and is still returned unchanged, so a file that already
    // exists is not downloaded again.
    write(local, "kept");
    assertEquals(2, updates.downloadPatchesFromARU(patches, config).size());
    assertEquals("kept", read(local));
  }

  @Test
  public void digestMismatchIsDeletedAndLeftOut() throws Exception {
    PatchReference patch = updates.getAvailablePatchesFromARU(config).get(0);
    // A digest that cannot match; the call with true returns nothing, counts one failure and
    // leaves the download folder empty, while the call with false returns the patch.
    patch.setDigest("0000");
    ARUDownloadProgressHolder holder = new ARUDownloadProgressHolder();
    assertTrue(updates.downloadPatchesFromARU(Collections.singletonList(patch), config, holder, true).isEmpty());
    assertEquals(1, holder.getFailed());
    assertEquals(0, downloads.list().length);
    assertEquals(1, updates.downloadPatchesFromARU(Collections.singletonList(patch), config, false).size());
  }

  @Test
  public void downloadsMetadata() throws Exception {
    List<ARUPatchMetadata> patches = updates.downloadPatches(updates.getAvailablePatches(config), config);
    assertEquals(new File(downloads, "p2_142_LINUX.zip"), patches.get(1).getLocalFile());
    assertTrue(patches.get(1).getLocalFile().isFile());
  }

  @Test
  public void refusedCredentials() throws Exception {
    // Correct credentials verify; wrong ones make verification false and make both listing and
    // downloading throw; once the server stops, even correct ones give false.
    assertTrue(updates.verifyConnection(config));
    ARUConfiguration wrong = configuration("wrong");
    assertFalse(updates.verifyConnection(wrong));
    try {
      updates.getAvailablePatchesFromARU(wrong);
      fail("listing with wrong credentials");
    } catch (NextGenAutoUpdatesException expected) {
    }
    try {
      updates.downloadPatchesFromARU(updates.getAvailablePatchesFromARU(config), wrong);
      fail("download with wrong credentials");
    } catch (NextGenAutoUpdatesException expected) {
    }
    server.stop();
    assertFalse(updates.verifyConnection(config));
  }
}
