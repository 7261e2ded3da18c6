package oracle.sysman.nextgen.config;

/**
 * This attribute describes what kind of installation to perform.
 * 
 */
public enum InstallType {
  Distribution, FeatureSet, ComponentArchive, Clone, FeatureArchive, Patch;

  /**
   * Checks if the value of this enum is an entire distribution.
   * 
   * @return true if <code>this</code> enum is a distribution, false otherwise
   */
  public boolean isDistribution() {
    return (this == Distribution);
  }

  /**
   * Checks if the value of this enum is a feature set.
   * 
   * @return true if <code>this</code> enum is a feature set, false otherwise
   */
  public boolean isFeatureSet() {
    return (this == FeatureSet);
  }

  /**
   * Checks if the value of this enum is a component archive.
   * 
   * @return true if <code>this</code> enum is a component archive, false otherwise
   */
  public boolean isComponentArchive() {
    return (this == ComponentArchive);
  }

  /**
   * Checks if the value of this enum is a clone.
   * 
   * @return true if <code>this</code> enum is a clone, false otherwise
   */
  public boolean isClone() {
    return (this == Clone);
  }

  /**
   * Checks if the value of this enum is a feature archive.
   * 
   * @return true if <code>this</code> enum is a feature archive, false otherwise
   */
  public boolean isFeatureArchive() {
    return (this == FeatureArchive);
  }

  /**
   * Checks if the value of this enum is a patch.
   * 
   * @return true if <code>this</code> enum is a patch, false otherwise
   */
  public boolean isPatch() {
    return (this == Patch);
  }

}
