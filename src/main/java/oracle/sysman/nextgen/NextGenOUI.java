package oracle.sysman.nextgen;

import oracle.sysman.nextgen.config.OUIConfig;

/**
 * This provides a wrapper to perform basic OUI tasks such as install, uninstall, and patch management.
 * 
 */
public interface NextGenOUI {

  /**
   * Does a product install
   * 
   * @param ouiConfig configuration object that encapsulates any options
   *          (parameters, flags, etc.) for the product to be installed
   * @return Returns true if a product was installed, false otherwise
   */
  boolean doInstall(OUIConfig ouiConfig);

  /**
   * Does a product clone either for an install or patching operation
   * 
   * @param ouiConfig configuration object that encapsulates any options
   *          (parameters, flags, etc.) for the product clone
   * @return Returns true if a clone was performed, false otherwise
   */
  boolean doClone(OUIConfig ouiConfig);

  /**
   * Does a product patch
   * 
   * @param ouiConfig configuration object that encapsulates any options
   *          (parameters, flags, etc.) for the product to be patched
   * @return true if a job has been submitted, false otherwise
   */
  boolean doPatch(OUIConfig ouiConfig);

  /**
   * Does an apply patch
   * 
   * @param ouiConfig configuration object that encapsulates any options
   *          (parameters, flags, etc.) for the product to be patched
   * @return true if a job has been submitted, false otherwise
   */
  boolean doApplyPatch(OUIConfig ouiConfig);
}
