package oracle.sysman.nextgen.config;

/**
 * This class is used as the primary means of creating/retrieving objects implementing OUIConfig.
 * 
 */
public interface OUIConfigFactory {
  /**
   * Returns the instantiated OUIConfig object.
   * 
   * @return OUIConfig object
   */
  public OUIConfig getOUIConfig();

  /**
   * Clears the cache of this factory.
   */
  public void clearCache();
}
