// Stand-in for PatchCheckResults of the OPatch API, which can't be had here: whether a patch can be
// applied, and the libraries (product home to library names) that it touches.
package oracle.glcm.opatch.common.api;

import java.io.File;
import java.util.Map;
import java.util.Set;

public class PatchCheckResults {
  private final boolean patchable;
  private final Map<File, Set<String>> libraries;

  public PatchCheckResults(boolean patchable, Map<File, Set<String>> libraries) {
    this.patchable = patchable;
    this.libraries = libraries;
  }

  public boolean isPatchable() {
    return patchable;
  }

  public Map<File, Set<String>> getLibraries() {
    return libraries;
  }
}
