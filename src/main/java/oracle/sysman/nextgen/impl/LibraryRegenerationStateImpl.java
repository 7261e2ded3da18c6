package oracle.sysman.nextgen.impl;

import java.io.File;
import java.util.Set;

import oracle.sysman.nextgen.LibraryRegenerationState;

/**
 * The libraries found to need regeneration by a check.
 *
 */
public class LibraryRegenerationStateImpl implements LibraryRegenerationState {
  private final Set<File> librariesToRegenerate;

  /**
   * @param librariesToRegenerate the library scripts that need regeneration
   */
  public LibraryRegenerationStateImpl(Set<File> librariesToRegenerate) {
    this.librariesToRegenerate = librariesToRegenerate;
  }

  public boolean isRegenerationNeeded() {
    return !librariesToRegenerate.isEmpty();
  }

  public Set<File> getLibrariesToRegenerate() {
    return librariesToRegenerate;
  }
}
