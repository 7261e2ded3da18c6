package oracle.sysman.nextgen;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.glcm.opatch.common.api.Patch;
import oracle.glcm.opatch.common.api.PatchCheckResults;

/**
 * This provides a wrapper to perform basic patching tasks such as apply, rollback, and library regeneration.
 * 
 */
public interface NextGenPatching {
  /**
   * Applies a specific patch to the oracle home.
   * 
   * @param patchFilename the patch filename eg. p8748424_142_GENERIC.zip
   * @return Returns true if a job has been submitted, false otherwise
   * @throws NextGenPatchingException
   */
  boolean apply(String patchFilename) throws NextGenPatchingException;

  /**
   * Rollback a patch from the oracle home.
   * 
   * @param patchFilename the filename of the patch eg. p8748424_142_GENERIC.zip
   * @return Returns true if a job has been submitted, false otherwise
   * @throws NextGenPatchingException
   */
  boolean rollback(String patchFilename) throws NextGenPatchingException;

  /**
   * Regenerates only the provided libraries from scratch eg. lbssener, plSQL, Java etc.
   * 
   * @param oracleHome The target oracle home
   * @param productsToRegenerate List of Files representing the products to regenerate.
   * @throws NextGenPatchingException
   */
  boolean regenerateLibraries(File oracleHome, List<File> productsToRegenerate) throws NextGenPatchingException;

  /**
   * Regenerats only the libraries specific to the set of products provided
   * eg. if HOMEA has patches to be applied for Forms (/frmsrv/lib/libnls10.sh) 
   * and Reports (/ohs/lib/libnls10.sh) then this would <b>only</b> regenerate those two libraries
   * eg. <br/>
   * "C:\HOMEA" --> (File)
   * new String[]{"/frmsrv/lib/libnls10.sh", "/ohs/lib/libnls10.sh"}
   * Do <b>NOT</b> use if you want to regenerates all possible libraries.
   * 
   * @param productToLibrariesMap
   * @throws NextGenPatchingException
   */
  boolean regenerateLibraries(Map<File, Set<String>> productToLibrariesMap) throws NextGenPatchingException;
  
  /**
   * Regenerates only the libraries specific to the set of products provided, with the
   * passed in patch exclusively installed
   * eg. if HOMEA has patches to be applied for Forms (/frmsrv/lib/libnls10.sh) 
   * and Reports (/ohs/lib/libnls10.sh) then this would <b>only</b> regenerate those two libraries
   * eg. <br/>
   * "C:\HOMEA" --> (File)
   * new String[]{"/frmsrv/lib/libnls10.sh", "/ohs/lib/libnls10.sh"}
   * Do <b>NOT</b> use if you want to regenerates all possible libraries.
   * 
   * @param productToLibrariesMap
   * @param patchToApply RegistrationId of the patch that will be applied
   * @throws NextGenPatchingException
   */
  boolean regenerateLibraries(Map<File, Set<String>> productToLibrariesMap, String patchToApply) throws NextGenPatchingException;

  /**
   * Rollback only the provided libraries from scratch eg. lbssener, plSQL, Java etc.
   * 
   * @param patchToRollBack The patch to roll back
   * @throws NextGenPatchingException
   */
  boolean rollbackLibraries(String patchToRollBack) throws NextGenPatchingException;
  
  /**
   * Rollback only the provided libraries from scratch eg. lbssener, plSQL, Java etc.
   * 
   * @param oracleHome The target oracle home
   * @param patchToRollBack The patch bug id
   * @throws NextGenPatchingException
   */
  boolean rollbackLibraries(File oracleHome, String patchToRollBack) throws NextGenPatchingException;

  /**
   * Checks if any libraries need to be regenerated eg. libnls10
   * @param productsToCheck List of Files representing the products to check.
   * @throws NextGenPatchingException 
   */
  LibraryRegenerationState checkRegenerateLibraries(List<File> productsToCheck) throws NextGenPatchingException;

  /**
   * Checks if any libraries need to be regenerated. Checks from scratch which libraries are affected with patches eg. libnls10
   * @param productToLibrariesCheck
   * @throws NextGenPatchingException 
   */
  LibraryRegenerationState checkRegenerateLibraries(Map<File, Set<String>> productToLibrariesCheck) throws NextGenPatchingException;
  
  PatchCheckResults getPatchCheckResults(Patch patch,boolean checkLibs) throws NextGenPatchingException;
  
  void processPatch(Patch patch,boolean ignorePatchable, List<File>enabledHomes,PatchCheckResults pcr) throws NextGenPatchingException;
 
}
