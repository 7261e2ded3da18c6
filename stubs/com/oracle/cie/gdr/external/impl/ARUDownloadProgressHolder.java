// Stand-in for ARUDownloadProgressHolder of the Oracle installer libraries, which can't be had here:
// counts the patches of a download call that are to do, done and failed.
package com.oracle.cie.gdr.external.impl;

public class ARUDownloadProgressHolder {
  private volatile int patchCount;
  private volatile int downloaded;
  private volatile int failed;

  public int getPatchCount() {
    return patchCount;
  }

  public void setPatchCount(int patchCount) {
    this.patchCount = patchCount;
  }

  public int getDownloaded() {
    return downloaded;
  }

  public void incrementDownloaded() {
    downloaded++;
  }

  public int getFailed() {
    return failed;
  }

  public void incrementFailed() {
    failed++;
  }
}
