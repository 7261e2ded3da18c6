// Stand-in for InstallerInfo of the Oracle installer libraries, which can't be had here; only OUIConfig
// names it, as a type.
package com.oracle.cie.gdr.dao.nfo;

public class InstallerInfo {
}
