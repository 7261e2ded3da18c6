// Stand-in for InstallerSession of the Oracle installer libraries, which can't be had here: names
// one installer session by its id.
package com.oracle.cie.gdr.external;

public class InstallerSession {
  private final String id;

  public InstallerSession(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }
}
