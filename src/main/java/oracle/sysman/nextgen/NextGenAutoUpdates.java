package oracle.sysman.nextgen;

import com.oracle.cie.gdr.external.ARUPatchMetadata;
import com.oracle.cie.gdr.external.InstallerSession;
import com.oracle.cie.gdr.external.PatchReference;
import com.oracle.cie.gdr.external.impl.ARUConfiguration;
import com.oracle.cie.gdr.external.impl.ARUDownloadProgressHolder;

import java.io.File;
import java.util.List;
import java.util.Set;

/**
 * This provides a wrapper to encapsulate all Auto Updates functionality: download, staging, merge, repository
 * management etc.
 * 
 */
public interface NextGenAutoUpdates {
  // Exit code in addition to standard ExitCode.* constants
  // This can be used to communicate back to main loop in order for OUI launch to wait until reboot
  public static final int EXIT_REBOOT = 4;
  
  /*****************************
   * Patch listing and metadata
   *****************************/
  
  /***
   * Checks the given location which may be a path to a single zip or category input file or a directory
   * tree rooted at "start" for patches.  Strictly, this will return only the patches found in the
   * directory 'start' itself.   No descent is performed.  This method will return either the single
   * patch (base or MLR) found in the zip if "start" is a zip or category input file, or else the Sets
   * of base/sub patches in the passed in directory.
   * 
   * @param start The filesystem location.  This is expected to be either a zip or category input file or 
   *              a directory tree rooted at "start".
   * @param rootPatchesDir The fully qualified path to the root patches location (e.g., 
   *                       /scratch/shared-patches/patches) 
   *                       
   * @return  A List of patch references.
   * @throws NextGenAutoUpdatesException 
   */   
  public List<PatchReference> getPatchesFromLocation(String start, File rootPatchesDir)
    throws NextGenAutoUpdatesException;

  /***
   * Checks the given location which may be a path to a single zip or category input file or a directory
   * tree rooted at "start" for patches.  Strictly, this will return only the patches found in the
   * directory 'start' itself.   No descent is performed.  This method will return either the single
   * patch (base or MLR) found in the zip if "start" is a zip or category input file, or else the Sets
   * of base/sub patches in the passed in directory.  If this is called outside of GUI mode, this will
   * default to using the patches.source property to determine the root patches location.  If the
   * property isn't set, an exception will be thrown.
   * 
   * @param start The filesystem location.  This is expected to be either a zip or category input file or 
   *              a directory tree rooted at "start".
   *                       
   * @return  A List of patch references.
   * @throws NextGenAutoUpdatesException 
   */   
  public List<PatchReference> getPatchesFromLocation(String start)
    throws NextGenAutoUpdatesException;  
 
  /***
   * Checks the given location which may be a path to a single zip or category input file or a directory
   * tree rooted at "start" for patches.  Strictly, this will return only the patches found in the
   * directory 'start' itself.   No descent is performed.  This method will return either the single
   * patch (base or MLR) found in the zip if "start" is a zip or category input file, or else the Sets
   * of base/sub patches in the passed in directory.  If this is called outside of GUI mode, this will
   * default to using the patches.source property to determine the root patches location.  If the
   * property isn't set, an exception will be thrown.
   * 
   * @param start The filesystem location.  This is expected to be either a zip or category input file or 
   *              a directory tree rooted at "start".
   * @param validate  Indicates whether to validate any associated paths that live outside of the current
   *                  start directory.  If false, only "filename only" entries, otherwise just ignore the
   *                  patch.
   * 
   * @return  A List of patch references.
   * @throws NextGenAutoUpdatesException 
   */   
  public List<PatchReference> getPatchesFromLocation(String start, boolean validate)
    throws NextGenAutoUpdatesException;    
  
  
  /***
   * Retrieves the metadata for all patches (base and MLR) that apply to the current distribution given 
   * distribution/version/platform and based on the current installed products in the product inventory.
   * 
   * @param  dialogConfig The configuration object that encapsulates any options for the ARU operation (Metalink web
   * site user name/password, patch selection options (superset), proxy options, etc.)
   * 
   * @return  A List of the base patches and their related MLRs along with supporting metadata, such as 
   *          the download URL. 
   * @throws NextGenAutoUpdatesException 
   */   
  public List<ARUPatchMetadata> getAvailablePatches(ARUConfiguration dialogConfig) 
    throws NextGenAutoUpdatesException;    

  /***
   * Retrieves the PatchReference metadata for all patches (base and MLR) that apply to the current distribution given 
   * distribution/version/platform and based on the current installed products in the product inventory.
   * 
   * @param  dialogConfig The configuration object that encapsulates any options for the ARU operation (Metalink web
   * site user name/password, patch selection options (superset), proxy options, etc.)
   * 
   * @return  A List of the base patches and their related MLRs along with supporting metadata, such as 
   *          the download URL. 
   * @throws NextGenAutoUpdatesException 
   */   
  public List<PatchReference> getAvailablePatchesFromARU(ARUConfiguration dialogConfig) 
    throws NextGenAutoUpdatesException;   
  
  
  /***
   * Retrieves the PatchReference metadata for all patches (base and MLR) that apply to the current distribution given 
   * distribution/version/platform and based on the current installed products in the product inventory.
   * If includeDetails is true, will also get metadata from the Patch repository, if it is not already present.
   * In this case, will not include the patches REST call in the same timeout as other calls.
   * There are 2 varieties here:
   * <ul>
   * <li> getAvailablePatchesFromARU(aruConfig) </li>
   * <li> getAvailablePatchesFromARU(aruConfig, false) </li> 
   * </ul>
   * This 2nd variety includes the default value for includeDetails. 
   * @param  dialogConfig The configuration object that encapsulates any options for the ARU operation (Metalink web
   * site user name/password, patch selection options (superset), proxy options, etc.)
   * @param includeDetails indicates that you need details of the patches, not just the filename and digest.
   * 
   * @return  A List of the base patches and their related MLRs along with supporting metadata, such as 
   *          the download URL. 
   * @throws NextGenAutoUpdatesException 
   */   
  public List<PatchReference> getAvailablePatchesFromARU(ARUConfiguration dialogConfig, boolean includeDetails)
    throws NextGenAutoUpdatesException; 
  


  /*********
   * Patch downloading
   *********/
  
  /***
   * Downloads the patches based on the provided ARUPatchMetadata objects for patches that are not present
   * in the local repository.
   * 
   * @param  downloadList The patch metadata for all the patches (base and MLR) to download.
   * @param  dialogConfig The configuration object that encapsulates any options for the ARU operation (Metalink web
   * site user name/password, patch selection options (superset), proxy options, etc.)
   * 
   * @return  A List of the successfully downloaded patches and their related MLRs along with supporting 
   *          metadata, such as the local filepath. 
   * @throws NextGenAutoUpdatesException 
   */    
  public List<ARUPatchMetadata> downloadPatches(List<ARUPatchMetadata> downloadList, ARUConfiguration dialogConfig) 
    throws NextGenAutoUpdatesException;  
  
  /***
   * Downloads the patches based on the provided ARUPatchMetadata objects for patches that are not present
   * in the local repository.  This version gives details of the progress of the download (number of 
   * downloads, status of the download, etc. so that it may be visualized)
   * 
   * @param  downloadList The patch metadata for all the patches (base and MLR) to download.
   * @param  dialogConfig The configuration object that encapsulates any options for the ARU operation (Metalink web
   * site user name/password, patch selection options (superset), proxy options, etc.)
   * @param  holder Progress object that will reflect download progress given this call.  This can be used
   *               to query the download progress for the call. 
   * 
   * @return  A List of the base patches and their related MLRs along with supporting metadata, such as 
   *          the download URL. 
   * @throws NextGenAutoUpdatesException 
   */        
  public List<ARUPatchMetadata> downloadPatches(List<ARUPatchMetadata> downloadList, ARUConfiguration dialogConfig,
                                                ARUDownloadProgressHolder holder) 
    throws NextGenAutoUpdatesException;  

  /***
   * Downloads the patches provided to downloadList for patches that are not present
   * in the local repository.
   * 
   * @param  downloadList The patch references for all the patches (base and MLR) to download.
   * @param  dialogConfig The configuration object that encapsulates any options for the ARU operation (Metalink web
   * site user name/password, patch selection options (superset), proxy options, etc.)
   * 
   * @return  A List of the successfully downloaded patches and their related MLRs along with supporting 
   *          metadata, such as the local filepath. 
   * @throws NextGenAutoUpdatesException 
   */    
  public List<PatchReference> downloadPatchesFromARU(List<PatchReference> downloadList, 
                                                     ARUConfiguration dialogConfig) 
    throws NextGenAutoUpdatesException;  
  
  /***
   * Downloads the patches provided to downloadList for patches that are not present
   * in the local repository.
   * 
   * @param  downloadList The patch references for all the patches (base and MLR) to download.
   * @param  dialogConfig The configuration object that encapsulates any options for the ARU operation (Metalink web
   * site user name/password, patch selection options (superset), proxy options, etc.)
   * @param  performDigest  If true, digest will be validated as needed, otherwise, validation need not occur.
   * 
   * @return  A List of the successfully downloaded patches and their related MLRs along with supporting 
   *          metadata, such as the local filepath. 
   * @throws NextGenAutoUpdatesException 
   */    
  public List<PatchReference> downloadPatchesFromARU(List<PatchReference> downloadList, 
                                                     ARUConfiguration dialogConfig,
                                                     boolean performDigest) 
    throws NextGenAutoUpdatesException;  
  
  
  /***
   * Downloads the patches provided to downloadList for patches that are not present
   * in the local repository.
   * 
   * @param  downloadList The patch references for all the patches (base and MLR) to download.
   * @param  dialogConfig The configuration object that encapsulates any options for the ARU operation (Metalink web
   * site user name/password, patch selection options (superset), proxy options, etc.)
   * @param  holder Progress object that will reflect download progress given this call.  This can be used
   *                to query the download progress for the call. 
   * 
   * @return  A List of the base patches and their related MLRs along with supporting metadata, such as 
   *          the download URL. 
   * @throws NextGenAutoUpdatesException 
   */        
  public List<PatchReference> downloadPatchesFromARU(List<PatchReference> downloadList, 
                                                     ARUConfiguration dialogConfig,
                                                     ARUDownloadProgressHolder holder) 
    throws NextGenAutoUpdatesException;  

  /***
   * Downloads the patches provided to downloadList for patches that are not present
   * in the local repository.
   * 
   * @param  downloadList The patch references for all the patches (base and MLR) to download.
   * @param  dialogConfig The configuration object that encapsulates any options for the ARU operation (Metalink web
   * site user name/password, patch selection options (superset), proxy options, etc.)
   * @param  holder Progress object that will reflect download progress given this call.  This can be used
   *                to query the download progress for the call. 
   * @param  performDigest  If true, digest will be validated as needed, otherwise, validation need not occur.
   * 
   * @return  A List of the successfully downloaded patches and their related MLRs along with supporting 
   *          metadata, such as the local filepath. 
   * @throws NextGenAutoUpdatesException 
   */        
  public List<PatchReference> downloadPatchesFromARU(List<PatchReference> downloadList, 
                                                     ARUConfiguration dialogConfig,
                                                     ARUDownloadProgressHolder holder, 
                                                     boolean performDigest) 
    throws NextGenAutoUpdatesException;
  
  /***
   * Downloads the patches provided to downloadList for patches that are not present
   * in the local repository.
   * 
   * @param  downloadList The patch references for all the patches (base and MLR) to download.
   * @param  dialogConfig The configuration object that encapsulates any options for the ARU operation (Metalink web
   * site user name/password, patch selection options (superset), proxy options, etc.)
   * @param  holder Progress object that will reflect download progress given this call.  This can be used
   *                to query the download progress for the call. 
   * @param  performDigest  If true, digest will be validated as needed, otherwise, validation need not occur.
   * @param  keepDownloads   If downloading produces a patchable image match with existing file, should the 
   *                        existing file be kept.
   * 
   * @return  A List of the successfully downloaded patches and their related MLRs along with supporting 
   *          metadata, such as the local filepath. 
   * @throws NextGenAutoUpdatesException 
   */        
  public List<PatchReference> downloadPatchesFromARU(List<PatchReference> downloadList, 
                                                     ARUConfiguration dialogConfig,
                                                     ARUDownloadProgressHolder holder, 
                                                     boolean performDigest,
                                                     boolean keepDownloads) 
    throws NextGenAutoUpdatesException;

  /***
   * Downloads the patches provided to downloadList for patches that are not present
   * in the local repository.
   * 
   * @param  downloadList The patch references for all the patches (base and MLR) to download.
   * @param  dialogConfig The configuration object that encapsulates any options for the ARU operation (Metalink web
   * site user name/password, patch selection options (superset), proxy options, etc.)
   * @param  holder Progress object that will reflect download progress given this call.  This can be used
   *                to query the download progress for the call. 
   * @param  performDigest  If true, digest will be validated as needed, otherwise, validation need not occur.
   * @param  keepDownloads   If downloading produces a patchable image match with existing file, should the 
   *                        existing file be kept.
   * @param  forceDownloadAll If false, any on disk previously-downloaded will not be downloaded.
   * 
   * @return  A List of the successfully downloaded patches and their related MLRs along with supporting 
   *          metadata, such as the local filepath. 
   * @throws NextGenAutoUpdatesException 
   */        
  public List<PatchReference> downloadPatchesFromARU(List<PatchReference> downloadList, 
                                                     ARUConfiguration dialogConfig,
                                                     ARUDownloadProgressHolder holder, 
                                                     boolean performDigest,
                                                     boolean keepDownloads, 
                                                     boolean forceDownloadAll) 
    throws NextGenAutoUpdatesException;
   
  /*********
   * Patch installation
   * All installation of patches will be routed through OUI.  Prior to this, the invoking code
   * will usually call downloadPatches() above, then addPatchesForInstall().  However, it is
   * possible to call addPatchesForInstall() without calling the above direcly as add/merge
   * will populate autoupdates staging/patches directory.  It is just preferable to call to
   * allow user to deselect patches.
   *********/
  
  /***
   * Stages specified patches and MLRs and modifies/creates OUI response file as appropriate
   * to point at relevant locations so that patches may be installed (applied).  The list of
   * patches passed in is expected to already be downloaded (see downloadPatches() above).
   * 
   * @param  patchesForInstall A List of the base patches (and any related MLRs if appropriate) that should
   * be applied.  In this call, the MLRs will always be applied for any base patch that is included in
   * this list.
   * 
   * @throws NextGenAutoUpdatesException 
   */
  public void addPatchesForInstall(List<PatchReference> patchesForInstall)
    throws NextGenAutoUpdatesException;
  
  /*********
   * Pre-auto update actions (e.g. verify credentials)
   *********/
  /************
   * Verifies a Metalink connection using passed in configuration...
   * 
   * @param  dialogConfig The configuration object that encapsulates any options for the ARU operation (Metalink web
   * site user name/password, patch selection options (superset), proxy options, etc.)
   *
   * @return true if connection and credentials are valid, false otherwise.
   ***********/
  public boolean verifyConnection(ARUConfiguration dialogConfig);
  
 
  /***************
   * Utilities
   ***************/  
  
  /**********
   * Allows user to query if reboot is needed.  This is mostly of in-force reboots.
   * For instance, when a patch is applied that requires binaries to be swapped out immediately, the 
   * virtualized file system must take effect, hence a reboot must occur.
   * 
   * @return True if reboot needed.
   * 
   */
  boolean isRebootNeeded();
  
  /**********
   * Gets any failed patches for a given installer session.
   * 
   * @param sessionId The installer session ID to check for failures.
   * 
   ***********/
  public Set<PatchReference> getFailedPatches(String sessionId) throws NextGenAutoUpdatesException;
  
   /***********************************************
    * Returns true if configuration exists upon which Auto Updates related processing should occur. 
    * It is possible that autoupdates filepath is sparsely populated in which case we should skip update 
    * processing.  Note that this method consults the most recent installer session object and returns 
    * true only if there are any remaining autoupdates.
    * @return  True if any autoupdates remain. 
    * @throws NextGenAutoUpdatesException 
    ***********************************************/
   public boolean hasAutoUpdates() throws NextGenAutoUpdatesException;
  
   /***********************************************
    * Returns true if a persistent configuration exists and the passed in session has auto-update patches 
    * configured for installation. 
    * @param session  The installer session to check
    * @return  True if we have a configuration and that session has auto updates
    ***********************************************/
   public boolean hasAutoUpdates(InstallerSession session);
    
  /***********************************************
   * Returns if autoupdates are enabled (and set up) according the autoupdates config file (enabled property).
   * Will throw exception if configuration not initialized (use setupConfiguration) to do this, then
   * re-call.
   * @return  True if autoupdates can proceed.
   * 
   ***********************************************/
  public boolean isAutoUpdatesEnabled() throws NextGenAutoUpdatesException;    
}
