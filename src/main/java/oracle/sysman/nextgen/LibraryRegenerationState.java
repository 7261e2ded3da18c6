package oracle.sysman.nextgen;

import java.io.File;
import java.util.Set;

/**
 * Represents the library regeneration state after a patch.
 * 
 */
public interface LibraryRegenerationState {
  /**
   * Flag to indicate if library regeneration is needed or not based on the patches applied.
   * This information should be used to prompt the user whether library regeneration should
   * be performed or not.
   * 
   * @return true if library regeneration is needed, false otherwise.
   */
  public boolean isRegenerationNeeded();
  
  /**
   * Returns a Set of Files denoting the libraries that need to be regenerated.
   * 
   * @return a Set of Files to regenerate.
   */
  public Set<File> getLibrariesToRegenerate();
}
