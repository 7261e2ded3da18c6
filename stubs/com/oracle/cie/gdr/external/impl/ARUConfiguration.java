// Stand-in for ARUConfiguration of the Oracle installer libraries, which can't be had here: a plain
// holder of the ARU URL, credentials, release, platform and download folder.
package com.oracle.cie.gdr.external.impl;

import java.io.File;

public class ARUConfiguration {
  private final String url;
  private final String userName;
  private final String password;
  private final String release;
  private final String platform;
  private final File downloadDirectory;

  public ARUConfiguration(String url, String userName, String password, String release, String platform,
                          File downloadDirectory) {
    this.url = url;
    this.userName = userName;
    this.password = password;
    this.release = release;
    this.platform = platform;
    this.downloadDirectory = downloadDirectory;
  }

  public String getUrl() {
    return url;
  }

  public String getUserName() {
    return userName;
  }

  public String getPassword() {
    return password;
  }

  public String getRelease() {
    return release;
  }

  public String getPlatform() {
    return platform;
  }

  public File getDownloadDirectory() {
    return downloadDirectory;
  }
}
