// Stand-in for ARUPatchMetadata of the Oracle installer libraries, which can't be had here: a patch
// reference with the URL to download it from.
package com.oracle.cie.gdr.external;

public class ARUPatchMetadata extends PatchReference {
  private final String downloadURL;

  public ARUPatchMetadata(String fileName, String downloadURL) {
    super(fileName);
    this.downloadURL = downloadURL;
  }

  public String getDownloadURL() {
    return downloadURL;
  }
}
