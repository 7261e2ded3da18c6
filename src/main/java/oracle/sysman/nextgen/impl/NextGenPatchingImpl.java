/*
 * Lays patch zips over a home and takes them off again, and runs the home's library scripts when
 * their folders have changed. Applying a patch records each entry's name in a
 * .patch_storage/<id>/entries file before copying it in, and saves any file it overwrites under
 * files/. Rollback replays that list, either restoring the saved copy or deleting the file. The
 * storage folder existing is what marks a patch as applied, so apply, rollback and the patchable
 * check all depend on it being created and removed at the right moments. Running a script moves
 * its modification time to now, which clears the "needs regeneration" test until some file in its
 * folder changes again.
 */
package oracle.sysman.nextgen.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import oracle.glcm.opatch.common.api.Patch;
import oracle.glcm.opatch.common.api.PatchCheckResults;

import oracle.sysman.nextgen.LibraryRegenerationState;
import oracle.sysman.nextgen.NextGenPatching;
import oracle.sysman.nextgen.NextGenPatchingException;

/**
 * Patches an oracle home from patch zips. Each file that a patch replaces is kept under
 * <code>.patch_storage/&lt;id&gt;/files</code> beside the list of the patch's entries, so that it can be
 * rolled back; libraries are shell scripts that are run to regenerate them.
 *
 */
public class NextGenPatchingImpl implements NextGenPatching {
  /** A patch file name, p&lt;id&gt;_&lt;release&gt;_&lt;platform&gt;.zip. */
  static final Pattern _patchName = Pattern.compile("p(\\d+)_([^_]+)_([^_]+)\\.zip");
  /**
   * Folder under each home that holds one subfolder per applied patch id; the subfolder is both
   * the backup and the "applied" marker.
   */
  private static final String _storage = ".patch_storage";

  /**
   * Home used by every public method that takes no home of its own, and the base that relative
   * product folders are resolved against.
   */
  private final File oracleHome;

  /**
   * @param oracleHome the oracle home to patch
   */
  public NextGenPatchingImpl(File oracleHome) {
    this.oracleHome = oracleHome;
  }

  /**
   * The name must match _patchName, or patchId throws before the file is even checked.
   */
  public boolean apply(String patchFilename) throws NextGenPatchingException {
    return apply(oracleHome, new File(patchFilename));
  }

  /**
   * Only the file name is used to get the id, so the zip need not exist any more; true when a
   * storage folder for that id was found and undone.
   */
  public boolean rollback(String patchFilename) throws NextGenPatchingException {
    return rollback(oracleHome, patchId(new File(patchFilename))) != null;
  }

  public boolean regenerateLibraries(File oracleHome, List<File> productsToRegenerate)
    throws NextGenPatchingException {
    return regenerateLibraries(allLibraries(oracleHome, productsToRegenerate));
  }

  public boolean regenerateLibraries(Map<File, Set<String>> productToLibrariesMap) throws NextGenPatchingException {
    return regenerateLibraries(productToLibrariesMap, null);
  }

  /**
   * Keys are resolved against oracleHome unless absolute. Library names carry a leading slash, as
   * addScripts makes them, and are appended under the product home. Scripts run in map order; a
   * non-zero exit throws and leaves the later ones unrun. Returns false for an empty map or empty
   * sets.
   */
  public boolean regenerateLibraries(Map<File, Set<String>> productToLibrariesMap, String patchToApply)
    throws NextGenPatchingException {
    boolean regenerated = false;
    for (Map.Entry<File, Set<String>> product : productToLibrariesMap.entrySet()) {
      File productHome = resolve(oracleHome, product.getKey());
      for (String library : product.getValue()) {
        regenerate(productHome, new File(productHome, library), patchToApply);
        regenerated = true;
      }
    }
    return regenerated;
  }

  public boolean rollbackLibraries(String patchToRollBack) throws NextGenPatchingException {
    return rollbackLibraries(oracleHome, patchToRollBack);
  }

  public boolean rollbackLibraries(File oracleHome, String patchToRollBack) throws NextGenPatchingException {
    // Null means no storage folder, so nothing was applied and no script runs.
    List<String> entries = rollback(oracleHome, patchToRollBack);
    if (entries == null) {
      return false;
    }
    // After the restore, the restored files have fresh modification times, so any script in a
    // folder the patch touched normally tests as needing regeneration and is rerun here without a
    // patch id.
    for (String library : librariesIn(oracleHome, entries)) {
      File script = new File(oracleHome, library);
      if (needsRegeneration(script)) {
        regenerate(oracleHome, script, null);
      }
    }
    return true;
  }

  public LibraryRegenerationState checkRegenerateLibraries(List<File> productsToCheck)
    throws NextGenPatchingException {
    return checkRegenerateLibraries(allLibraries(oracleHome, productsToCheck));
  }

  public LibraryRegenerationState checkRegenerateLibraries(Map<File, Set<String>> productToLibrariesCheck)
    throws NextGenPatchingException {
    // A LinkedHashSet keeps the order of the check and collapses a script listed twice.
    Set<File> libraries = new LinkedHashSet<File>();
    for (Map.Entry<File, Set<String>> product : productToLibrariesCheck.entrySet()) {
      for (String library : product.getValue()) {
        File script = new File(resolve(oracleHome, product.getKey()), library);
        if (needsRegeneration(script)) {
          libraries.add(script);
        }
      }
    }
    return new LibraryRegenerationStateImpl(libraries);
  }

  public PatchCheckResults getPatchCheckResults(Patch patch, boolean checkLibs) throws NextGenPatchingException {
    File file = patch.getFile();
    // Patchable needs a readable file and no storage folder for its id; patchId throws for a
    // misnamed file even when checkLibs is false.
    boolean patchable = file.canRead() && !storage(oracleHome, patchId(file)).exists();
    Map<File, Set<String>> libraries = new HashMap<File, Set<String>>();
    if (checkLibs && file.canRead()) {
      try (ZipFile zip = new ZipFile(file)) {
        List<String> entries = new ArrayList<String>();
        for (ZipEntry entry : Collections.list(zip.entries())) {
          entries.add(entry.getName());
        }
        // The scripts are looked up in this home's folders that match the zip's entry folders, not
        // inside the zip; when checkLibs is false the map stays empty.
        libraries.put(oracleHome, librariesIn(oracleHome, entries));
      } catch (IOException e) {
        throw new NextGenPatchingException("Could not read patch " + file, e);
      }
    }
    return new PatchCheckResults(patchable, libraries);
  }

  public void processPatch(Patch patch, boolean ignorePatchable, List<File> enabledHomes, PatchCheckResults pcr)
    throws NextGenPatchingException {
    // ignorePatchable lets a caller force the apply past a negative check.
    if (!pcr.isPatchable() && !ignorePatchable) {
      throw new NextGenPatchingException("Patch " + patch.getFile() + " is not patchable in " + oracleHome);
    }
    for (File home : enabledHomes) {
      // A home that already has this patch makes apply return false, and that result is ignored
      // here; each home gets its own storage.
      apply(home, patch.getFile());
    }
    // The libraries come from the check results, so with checkLibs false at check time nothing is
    // regenerated.
    regenerateLibraries(pcr.getLibraries());
  }

  /**
   * Applies a patch zip to a home, keeping the files it replaces.
   *
   * @return false if the patch is already applied to that home
   */
  private static boolean apply(File home, File patchFile) throws NextGenPatchingException {
    // Computing the id first makes a misnamed file fail on its name before the existence check.
    File storage = storage(home, patchId(patchFile));
    if (!patchFile.isFile()) {
      throw new NextGenPatchingException("Patch file " + patchFile + " does not exist");
    }
    if (storage.exists()) {
      return false;
    }
    try (ZipFile zip = new ZipFile(patchFile)) {
      Path entries = new File(storage, "entries").toPath();
      // Every target is normalised and must stay under this path; for home /t/home, the entry
      // ../outside.txt gives /t/outside.txt and is refused.
      Path inside = home.toPath().toAbsolutePath().normalize();
      storage.mkdirs();
      // An empty list is written before any copy, so the rollback in the catch block can always
      // read it.
      Files.write(entries, Collections.<String>emptyList());
      for (ZipEntry entry : Collections.list(zip.entries())) {
        if (!entry.isDirectory()) {
          File target = new File(home, entry.getName());
          if (!target.toPath().toAbsolutePath().normalize().startsWith(inside)) {
            throw new IOException("Patch entry " + entry.getName() + " is outside " + home);
          }
          // An existing target that is a folder cannot be opened as a stream, so the IOException
          // triggers the rollback.
          if (target.exists()) {
            copy(new FileInputStream(target), new File(storage, "files/" + entry.getName()));
          }
          // The name is recorded before the copy, so a half-written target is still deleted or
          // restored on rollback.
          Files.write(entries, Collections.singletonList(entry.getName()), StandardOpenOption.APPEND);
          copy(zip.getInputStream(entry), target);
        }
      }
    } catch (IOException e) {
      // Undoes what was copied so far and removes the storage folder, so the patch counts as
      // unapplied; an exception thrown by the rollback replaces this one.
      rollback(home, storage.getName());
      throw new NextGenPatchingException("Could not apply patch " + patchFile + " to " + home, e);
    }
    return true;
  }

  /**
   * Rolls back a patch from a home: restores the files it replaced and deletes those it added.
   *
   * @return the patch's entries, or null if the patch is not applied to that home
   */
  private static List<String> rollback(File home, String patchId) throws NextGenPatchingException {
    File storage = storage(home, patchId);
    if (!storage.exists()) {
      return null;
    }
    try {
      // The storage folder is deleted only after every entry succeeds, so a failure part-way keeps
      // the patch marked as applied.
      List<String> entries = Files.readAllLines(new File(storage, "entries").toPath());
      for (String entry : entries) {
        File saved = new File(storage, "files/" + entry);
        if (saved.exists()) {
          // The restored copy gets the current time as its modification time, not the saved
          // file's.
          copy(new FileInputStream(saved), new File(home, entry));
        } else {
          // No saved copy means the patch added this file; folders that apply created are left in
          // place.
          new File(home, entry).delete();
        }
      }
      delete(storage);
      return entries;
    } catch (IOException e) {
      throw new NextGenPatchingException("Could not roll back patch " + patchId + " from " + home, e);
    }
  }

  /**
   * Runs a library script in its product home, with the patch id as its argument if there is one.
   */
  private static void regenerate(File productHome, File script, String patchId) throws NextGenPatchingException {
    // The absolute path is needed because the process runs with the product home as its working
    // folder.
    List<String> command = new ArrayList<String>(Arrays.asList("sh", script.getAbsolutePath()));
    if (patchId != null) {
      command.add(patchId);
    }
    try {
      // inheritIO sends the script's output to this process's streams, and waitFor blocks until
      // the script ends.
      int exit = new ProcessBuilder(command).directory(productHome).inheritIO().start().waitFor();
      if (exit != 0) {
        throw new NextGenPatchingException("Library " + script + " failed with exit code " + exit);
      }
      // Marks the script newer than every file currently in its folder, so needsRegeneration is
      // false afterwards.
      script.setLastModified(System.currentTimeMillis());
    } catch (IOException | InterruptedException e) {
      throw new NextGenPatchingException("Could not regenerate library " + script, e);
    }
  }

  /**
   * A library needs regeneration when a file in its folder is newer than its script.
   */
  private static boolean needsRegeneration(File script) {
    // The script and any subfolders are compared too; a missing folder gives null and counts as
    // nothing newer.
    File[] files = script.getParentFile().listFiles();
    for (File file : files == null ? new File[0] : files) {
      if (file.lastModified() > script.lastModified()) {
        return true;
      }
    }
    return false;
  }

  /**
   * All libraries, <code>&lt;product&gt;/*&#47;lib/*.sh</code>, of each product.
   */
  private static Map<File, Set<String>> allLibraries(File home, List<File> products) {
    Map<File, Set<String>> libraries = new HashMap<File, Set<String>>();
    for (File product : products) {
      File productHome = resolve(home, product);
      Set<String> scripts = new TreeSet<String>();
      File[] components = productHome.listFiles();
      // Every child is tried, plain files included; a child with no lib folder adds nothing. For
      // example, the child frmsrv with frmsrv/lib/libnls10.sh adds "/frmsrv/lib/libnls10.sh".
      for (File component : components == null ? new File[0] : components) {
        addScripts(scripts, productHome, component.getName() + "/lib");
      }
      libraries.put(productHome, scripts);
    }
    return libraries;
  }

  /**
   * The libraries of a home in the folders of the given entries.
   */
  private static Set<String> librariesIn(File home, Collection<String> entries) {
    Set<String> scripts = new TreeSet<String>();
    for (String entry : entries) {
      // For frmsrv/lib/a.o the folder is frmsrv/lib; entries with no slash, or a slash only at
      // index 0, are skipped.
      int slash = entry.lastIndexOf('/');
      if (slash > 0) {
        addScripts(scripts, home, entry.substring(0, slash));
      }
    }
    return scripts;
  }

  private static void addScripts(Set<String> scripts, File productHome, String folder) {
    // list() returns null for a missing folder, which is treated as empty.
    String[] names = new File(productHome, folder).list();
    for (String name : names == null ? new String[0] : names) {
      if (name.endsWith(".sh")) {
        scripts.add("/" + folder + "/" + name);
      }
    }
  }

  private static String patchId(File patchFile) throws NextGenPatchingException {
    Matcher name = _patchName.matcher(patchFile.getName());
    if (!name.matches()) {
      throw new NextGenPatchingException(patchFile.getName() + " is not named p<id>_<release>_<platform>.zip");
    }
    // For p123_142_GENERIC.zip the id is "123"; the whole name has to match, so paths in front of
    // it are not allowed.
    return name.group(1);
  }

  private static File storage(File home, String patchId) {
    return new File(home, _storage + "/" + patchId);
  }

  private static File resolve(File home, File product) {
    return product.isAbsolute() ? product : new File(home, product.getPath());
  }

  /**
   * The stream is closed even when creating the folders or the copy fails, and any existing target
   * is replaced.
   */
  private static void copy(InputStream in, File target) throws IOException {
    try {
      target.getParentFile().mkdirs();
      Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    } finally {
      in.close();
    }
  }

  private static void delete(File file) {
    // Children are deleted first so that each folder is empty by the time it is deleted; listFiles
    // gives null for plain files.
    File[] children = file.listFiles();
    for (File child : children == null ? new File[0] : children) {
      delete(child);
    }
    file.delete();
  }
}
