// Stand-in for Patch of the OPatch API, which can't be had here: names a patch by its zip file.
package oracle.glcm.opatch.common.api;

import java.io.File;

public class Patch {
  private final File file;

  public Patch(File file) {
    this.file = file;
  }

  public File getFile() {
    return file;
  }
}
