package oracle.sysman.nextgen;

import com.oracle.cie.common.ReflectionHelper;

public class NextGenAutoUpdatesFactory {
  private static NextGenAutoUpdates _instance;
  
  /***************
   * Returns the system default NextGenAutoUpdates instance (references the 
   * OUI external APIs) or null if we cannot do so
   * @return NextGenAutoUpdates object.
   **************/
  public static NextGenAutoUpdates getNextGenAutoUpdates() {
    if (_instance==null) {
      try {
        _instance = (NextGenAutoUpdates) 
          ReflectionHelper.createObject("oracle.sysman.nextgen.impl.NextGenAutoUpdatesImpl",
                                        new Class[0],
                                        new Object[0],
                                        null);
      } catch (Exception anyException) {
        // The exception is swallowed and null is returned.
      }
    }
    return _instance;
  }
}
