import com.oracle.cie.gdr.external.PatchReference;

import java.io.File;
import java.util.Collections;

import oracle.glcm.opatch.common.api.Patch;
import oracle.sysman.nextgen.LibraryRegenerationState;
import oracle.sysman.nextgen.NextGenAutoUpdatesFactory;
import oracle.sysman.nextgen.NextGenPatching;
import oracle.sysman.nextgen.NextGenPatchingFactory;

/**
 * Uses the library as a caller would: checks, applies and rolls back a patch on an oracle home, then
 * lists the patches in the patch's folder.
 * Run after the build as: java -cp target/classes example/NextGenExample.java &lt;oracleHome&gt; &lt;patch zip&gt;
 */
public class NextGenExample {
  public static void main(String[] args) throws Exception {
    File home = new File(args[0]);
    File zip = new File(args[1]).getAbsoluteFile();
    NextGenPatching patching = NextGenPatchingFactory.getNextGenPatching(home);
    System.out.println("patchable: " + patching.getPatchCheckResults(new Patch(zip), false).isPatchable());
    System.out.println("applied: " + patching.apply(zip.getPath()));
    LibraryRegenerationState state = patching.checkRegenerateLibraries(Collections.singletonList(home));
    System.out.println("regeneration needed: " + state.isRegenerationNeeded() + " " + state.getLibrariesToRegenerate());
    System.out.println("rolled back: " + patching.rollback(zip.getPath()));
    for (PatchReference patch : NextGenAutoUpdatesFactory.getNextGenAutoUpdates()
                                                      .getPatchesFromLocation(zip.getParent(), zip.getParentFile())) {
      System.out.println("patch in " + zip.getParent() + ": " + patch.getFileName());
    }
  }
}
