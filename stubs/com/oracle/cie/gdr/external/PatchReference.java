// Stand-in for PatchReference of the Oracle installer libraries, which can't be had here: a plain
// holder of a patch's file name, digest, description and local file.
package com.oracle.cie.gdr.external;

import java.io.File;

public class PatchReference {
  private final String fileName;
  private String digest;
  private String description;
  private File localFile;

  public PatchReference(String fileName) {
    this.fileName = fileName;
  }

  public String getFileName() {
    return fileName;
  }

  public String getDigest() {
    return digest;
  }

  public void setDigest(String digest) {
    this.digest = digest;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public File getLocalFile() {
    return localFile;
  }

  public void setLocalFile(File localFile) {
    this.localFile = localFile;
  }
}
