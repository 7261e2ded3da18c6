package oracle.sysman.nextgen.config;

import com.oracle.cie.gdr.dao.cmn.Reference;
import com.oracle.cie.gdr.dao.dbd.DirectoryMap;
import com.oracle.cie.gdr.dao.nfo.InstallerInfo;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.sysman.nextgen.NextGenOUIException;

/**
 * This class is used to represent the configuration of product to install, uninstall, clone, etc.
 * 
 */
public interface OUIConfig 
{
  public final String INVPTR_FILENAME = "oraInst.loc";

  /**
   * Returns the oracle home of the product set in the OUI configuration.
   * 
   * @return the value of the oracle home
   */
  public String getOracleHome();

  /**
   * Sets the oracle home of the product in the OUI configuration.
   * 
   * @param oracleHome the oracleHome to set
   * @throws NextGenOUIException 
   */
  public void setOracleHome(String oracleHome) throws NextGenOUIException;

  /**
   * Returns the oracle name of the product set in the OUI configuration
   * 
   * @return the oracle home name of the product
   */
  public String getOracleHomeName();

  /**
   * Sets the oracle name of the product in the OUI configuration
   * 
   * @param oracleHomeName the oracleHomeName to set
   * @throws NextGenOUIException 
   */
  public void setOracleHomeName(String oracleHomeName) throws NextGenOUIException;

  /**
   * Returns the distribution name of the product set in the OUI configuration.
   * 
   * @return the value of the distribution name
   */
  public String getDistributionName();

  /**
   * Sets the distribution name of the product in the OUI configuration.
   * 
   * @param distributionName the distributionName to set
   * @throws NextGenOUIException 
   */
  public void setDistributionName(String distributionName) throws NextGenOUIException;

  /**
   * Returns the distribution version of the product set in the OUI configuration.
   * 
   * @return the value of the distribution version
   */
  public String getDistributionVersion();

  /**
   * Sets the distribution version of the product in the OUI configuration.
   * 
   * @param distributionVersion the distributionVersion to set
   * @throws NextGenOUIException 
   */
  public void setDistributionVersion(String distributionVersion) throws NextGenOUIException;

  /**
   * Returns the entities names which are set in the OUI configuration
   * 
   * @return a string with the the entities names (commas separated) set in OUI configuration
   */
  public String getGdrEntitiesNames();

  /**
   * Sets the names of the entities which are going to be used in the OUI command
   * 
   * @param entitiesNames the entitiesNames to set
   * @throws NextGenOUIException 
   */
  public void setGdrEntitiesNames(String entitiesNames) throws NextGenOUIException;

  /**
   * Returns the "from location" which was set in the OUI configuration.
   * 
   * @return the value of the from location
   */
  public String getFromLocation();

  /**
   * Sets the from location which is used in the OUI configuration.
   * 
   * @param fromLocation the fromLocation to set
   * @throws NextGenOUIException 
   */
  public void setFromLocation(String fromLocation) throws NextGenOUIException;

  /**
   * Returns the install type which has been set in the OUI configuration.
   * 
   * @return the value of the install type
   */
  public InstallType getInstallType();

  /**
   * Sets the install type which is used in the OUI configuration.
   * <b>Note:</b> This method must be called after all the other parameters
   * in this configuration have been set!
   * 
   * @param type the type to set
   * @throws NextGenOUIException 
   */
  public void setInstallType(String type) throws NextGenOUIException;

  /**
   * Sets the install type which is used in the OUI configuration.
   * <b>Note:</b> This method must be called after all the other parameters
   * in this configuration have been set!
   * 
   * @param type the type to set
   * @throws NextGenOUIException 
   */
  public void setInstallType(InstallType type) throws NextGenOUIException;

  /**
   * Returns all of the user args which were passed in to the OUI configuration.
   * This would correspond to parameters such as jreLoc, bootstrap etc.
   * eg. 
   * jreLoc=/scratch/j2se
   * bootstrap=true
   * 
   * @return an array of String objects
   */
  public String[] getUserArgs();

  /**
   * Returns the user args which were added to the OUI configuration, mapped from
   * arg name to arg value.
   * 
   * @return a map of the user args
   */
  public Map<String, String> getUserArgsMap();

  /**
   * Returns if the install is a deinstall
   * 
   * @return true if it is a de-install, false otherwise
   */
  public boolean getDeInstall();

  /**
   * Sets if the install is a deinstall or not
   * 
   * @param deinstall true if it is a de-install, false otherwise
   */
  public void setDeInstall(boolean deinstall);

  /**
   * Returns if the install is a reinstall
   * 
   * @return true if it is a re-install, false otherwise
   */
  public boolean getReInstall();

  /**
   * Sets if the install is a reinstall or no
   * 
   * @param reinstall true if it is a re-install, false otherwise
   */
  public void setReInstall(boolean reinstall);

  /**
   * Returns the component archives to be installed as Set of references.
   * 
   * @return component archives to install
   */
  public Set<Reference> getComponentArchivesToInstall();

  /**
   * Sets the component archives to be installed as Set of references.
   * 
   * @param componentArchives component archives to install
   */
  public void setComponentArchivesToInstall(Set<Reference> componentArchives) throws NextGenOUIException;

  /**
   * Returns the feature sets to be installed as Set of references.
   * 
   * @return feature sets to install
   */
  public Set<Reference> getFeatureSetsToInstall();

  /**
   * Sets the feature sets to be installed as Set of references.
   * 
   * @param featureSets feature sets to install
   */
  public void setFeatureSetsToInstall(Set<Reference> featureSets) throws NextGenOUIException;

  /**
   * Returns the DirectoryMap to be used for the install.
   * 
   * @return DirectoryMap referencing the installation.
   */
  public DirectoryMap getDirectoryMap();

  /**
   * Sets the DirectoryMap to be used for the installation.
   * 
   * @param directoryMap
   * @throws NextGenOUIException 
   */
  public void setDirectoryMap(DirectoryMap directoryMap) throws NextGenOUIException;

  /**
   * Returns the InstallerInfo used for the install (if applicable).
   * 
   * @return InstallerInfo
   */
  public InstallerInfo getInstallerInfo();

  /**
   * Sets the InstallerInfo to be used for the installation.
   * 
   * @param installerInfo
   */
  public void setInstallerInfo(InstallerInfo installerInfo);

  /**
   * Returns the location to the prerequisite config file (if required).
   * 
   * @return path to config file.
   */
  public String getPrereqConfigLocation();

  /**
   * Sets the location to the prerequisite config file.
   * 
   * @param pathToConfigFile
   */
  public void setPrereqConfigLocation(String pathToConfigFile);

  /**
   * Returns the log location for prerequisite control.
   * 
   * @return full path to log file.
   */
  public String getPrereqLogLocation();

  /**
   * Sets the location for the log file for prerequisite control.
   * 
   * @param pathToLogFile
   * @throws NextGenOUIException 
   */
  public void setPrereqLogLocation(String pathToLogFile) throws NextGenOUIException;

  /**
   * Returns the entry point for prerequisite control.
   * 
   * @return prerequisite entry point.
   */
  public String getPrereqEntryPoint();

  /**
   * Sets the entry point to be used for prerequisite control.
   * 
   * @param entryPoint
   * @throws NextGenOUIException 
   */
  public void setPrereqEntryPoint(String entryPoint) throws NextGenOUIException;

  /**
   * Returns whether or not the given ORACLE_BASE setting has been set. If false,
   * then the value returned from getOracleBase() will not be passed in to the
   * installer. This helps with scenarios where we need lots of flexibihity over
   * the OUI handling of ORACLE_BASE.
   * 
   * @return boolean set/not-set.
   */
  public boolean getUseOracleBase();

  /**
   * The state of the ORACLE_BASE.
   * 
   * @param orabaseState
   */
  public void setUseOracleBase(boolean orabaseState);

  /**
   * Returns the given ORACLE_BASE location.
   * 
   * @return ORACLE_BASE setting
   */
  public String getOracleBase();

  /**
   * Sets the ORACLE_BASE location.
   * 
   * @param orabase
   * @throws NextGenOUIException 
   */
  public void setOracleBase(String orabase) throws NextGenOUIException;

  /**
   * Adds a user arg to the collection of user args
   * 
   * @param name name of user arg
   * @param value value of user arg
   */
  public void addUserArg(String name, String value);

  /**
   * Returns the OUI base location.
   * 
   * @return OUI loc
   */
  public String getOUILoc();

  /**
   * Sets the OUI base location.
   * 
   * @param ouiLocation
   * @throws NextGenOUIException 
   */
  public void setOUILoc(String ouiLocation) throws NextGenOUIException;

  /**
   * Returns the OUI installer startup location.
   * 
   * @return OUI installer startup dir
   */
  public String getOUIStartupLoc();

  /**
   * Sets the OUI installer startup location.
   * 
   * @param ouiStartupLocation location path
   * @throws NextGenOUIException 
   */
  public void setOUIStratupLoc(String ouiStartupLocation) throws NextGenOUIException;

  /**
   * Returns the location of the OUI inventory.
   * 
   * @return OUI inventory location
   */
  public String getCustomInventoryLocation();

  /**
   * Sets the location of the OUI inventory.
   * 
   * @param invLoc specifies the inventory location
   * @throws NextGenOUIException 
   */
  public void setCustomInventoryLocation(String invLoc) throws NextGenOUIException;

  /**
   * Removes the OUI inventory location from the OUIConfig.
   * This will implicitly cause OUI to use the default inventory location.
   * 
   */
  public void unsetCustomInventoryLocation();

  /**
   * Returns the location of the OUI temporary scratch space.
   * 
   * @return OUI scratch path
   */
  public String getScratchPath();

  /**
   * Sets the location of the OUI temporary scratch space.
   * 
   * @param scratchPath
   * @throws NextGenOUIException 
   */
  public void setScratchPath(String scratchPath) throws NextGenOUIException;

  /**
   * Returns the location of the OUI log path.
   * 
   * @return OUI log path
   */
  public String getLogPath();

  /**
   * Sets the location of the OUI log path.
   * 
   * @param logPath
   * @throws NextGenOUIException 
   */
  public void setLogPath(String logPath) throws NextGenOUIException;

  /**
   * Sets the location of the OUI invPtr path.
   * 
   * @param invPtrLoc
   * @throws NextGenOUIException 
   */
  public void setInvPtrLoc(String invPtrLoc) throws NextGenOUIException;

  /**
   * Removes the invPtrLoc from the OUIConfig.
   * This will implicitly force OUI to use the default invPtr file location.
   * 
   */
  public void unsetInvPtrLoc();

  /**
   * Gets the debug value for OUI.
   * 
   * @return OUI debug flag
   */
  public String getDebug();

  /**
   * Sets the debug value for OUI.
   * 
   * @param debug
   * @throws NextGenOUIException 
   */
  public void setDebug(String debug) throws NextGenOUIException;

  /**
   * Returns the log level used by OUI.
   * 
   * @return OUI log level
   */
  public String getLogLevel();

  /**
   * Sets the log level used by OUI.
   * 
   * @param logLevel
   * @throws NextGenOUIException 
   */
  public void setLogLevel(String logLevel) throws NextGenOUIException;

  /**
   * Gets the current value of help for OUI.
   * 
   * @return value of help to pass to OUI
   */
  public String getHelp();

  /**
   * Sets the value of help for OUI.
   * 
   * @param help
   * @throws NextGenOUIException 
   */
  public void setHelp(String help) throws NextGenOUIException;

  /**
   * Returns the install type for the distribution.
   * 
   * @return the installType
   */
  public String getDistributionInstallType();

  /**
   * Sets the install type for the distribution.
   * 
   * @param installType the installType to set
   */
  public void setDistributionInstallType(String installType);

  /**
   * Sets the Feature Archive location
   * 
   * @param featureArchiveLocation the location of the feature archive
   */
  public void setFeatureArchiveLocation(String featureArchiveLocation);

  /**
   * Gets the Feature Archive location
   * 
   * @return location of feature archive
   */
  public String getFeatureArchiveLocation();

  /**
   * Sets the Patch Archive location
   * 
   * @param patchLocation the location of the patch
   */
  public void setPatchLocation(String patchLocation);

  /**
   * Gets the Patch Archive location
   * 
   * @return location of the patch
   */
  public String getPatchLocation();

  /**
   * Reset the default values of this OUIConfig parameters.
   */
  public void resetParams();

  /**
   * Returns the forceAllPlatforms of the product configuration
   */
  public boolean isForceAllPlatforms();

  /**
   * Sets the forceAllPlatforms parameter for all install types,
   * 
   * @param forceAllPlatforms the forceAllPlatforms to set
   * 
   */
  public void setForceAllPlatforms(boolean forceAllPlatforms);

  /**
   * Sets the Federated Oracle Homes configuration value. Note that the federatedOracleHomes parameter
   * can be preceded by the '!', in which case the federatedOracleHomes is said to not
   * apply to any of the homes.
   * 
   * @param federatedOracleHomes The federated oracle home configuration value. 
   *                             Can be exactly 
   *                             <ul>
   *                             <li>!none, in this case, no homes are federated.
   *                             <li>!inherent, in this case federated homes are found from an oraInst.loc file. 
   *                             <li>!<oracleHome>, in this case, <oracleHome> location is used. 
   *                             <li> (Comma-separated) list of absolute paths to be used for the
   *                            <code>ORACLE_HOMEs</code>. As above, '!' is optional. 
   *                             </ul>
   */
  public void setFederatedOracleHomes(String federatedOracleHomes);

  /**
   * If <code>federatedOracleHomes is to be used</code>, return the set of
   * homes which are suitable for federation (i.e. non-empty Homes). 
   */
  public Collection<File> getFederatedHomes();

  /**
   * Sets the forbidden product families configuration value, or, in general, 
   * the product families for a particular operation (e.g., GCD, forbidden installs, etc.). 
   * Note that the forbiddenFamilies parameter
   * can be preceded by the '!', in which case the forbiddenFamilies is said to not
   * apply to any of the homes.
   * 
   * @param productFamilies The forbidden families as a comma-separated list of strings (no spaces).
   *                        Can be exactly usually
   *                             <ul>
   *                             <li>!none, in this case, no homes are forbidden.
   *                             <li>!<oracleHome>, in this case, <oracleHome> location is used. 
   *                             <li> (Comma-separated) list of absolute paths to be used for the
   *                            <code>ORACLE_HOMEs</code>. As above, '!' is optional. 
   *                             </ul>
   */
  public void setProductFamilies(String productFamilies);


  /** Gets the product families; see 
   * <a href="#setProductFamilies(java.lang.String) setProductFamilies(String)">setProductFamilies(String)</a>.
   * Note that special treatment for !none, !inherent, etc. is given, so be sure to clean properly!
   */
  public List<String> getProductFamilies();


  /**
   * 
   * @return true if installer execution requires the bootstrap mode
   */
  public boolean isBootstrapEnabled();


  /**
   * 
   * @param bootstrapEnabled - enable/disable running installer in bootstrap mode
   */  
  public void setBootstrapEnabled(boolean bootstrapEnabled);
  
  
  /**
   * 
   * @return true if the installer will not perform missing sub-home discovery
   */
  public boolean isDisableMSID();


  /**
   * 
   * @param disable  - if true, installer will not perform missing sub-home discovery
   */
  public void setDisableMSID(boolean disable);
}
