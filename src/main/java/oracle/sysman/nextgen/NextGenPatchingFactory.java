package oracle.sysman.nextgen;

import com.oracle.cie.common.ReflectionHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class NextGenPatchingFactory {
  // One cached NextGenPatching instance per oracle home
  private static final Map<File, NextGenPatching> _cache = new HashMap<File, NextGenPatching>();

  /**
   * Returns the system default NextGenPatching instance for a certain oracle home
   * @param oracleHome The Oracle Home for which an instance of NextGenPatching must be retrieved.
   * @return NextGenPatching object Returns the default NextGenPatching for the provided oracle home
   * @throws NextGenPatchingException 
   **/
  public static NextGenPatching getNextGenPatching(File oracleHome) throws NextGenPatchingException {
    NextGenPatching nextgenPatching = _cache.get(oracleHome);
    if (nextgenPatching == null) {
      try {
        nextgenPatching = (NextGenPatching)ReflectionHelper.createObject("oracle.sysman.nextgen.impl.NextGenPatchingImpl", new Class[] { File.class },
                                                                         new Object[] { oracleHome }, null);
        _cache.put(oracleHome, nextgenPatching);
      } catch (Exception anyException) {
        throw new NextGenPatchingException(anyException);
      }
    }
    return nextgenPatching;
  }
}
