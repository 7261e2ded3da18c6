// Stand-in for Reference of the Oracle installer libraries, which can't be had here; only OUIConfig
// names it, as a type.
package com.oracle.cie.gdr.dao.cmn;

public class Reference {
}
