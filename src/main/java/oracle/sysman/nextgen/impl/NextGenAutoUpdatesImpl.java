/*
 * Lists, downloads and stages patches for auto updates from two sources: local folders and
 * category input files, and an ARU server reached over HTTP with Basic authentication. ARU
 * listings are filtered by release and platform, then downloaded into the configured folder, each
 * through a temporary ".part" file and an optional SHA-256 check. Staging copies the downloaded
 * files under staging/patches, records them in a new numbered session file, and points the OUI
 * response file at that staging folder and session. The session queries read those numbered
 * session property files, using the highest number as the latest session.
 */
package oracle.sysman.nextgen.impl;

import com.oracle.cie.gdr.external.ARUPatchMetadata;
import com.oracle.cie.gdr.external.InstallerSession;
import com.oracle.cie.gdr.external.PatchReference;
import com.oracle.cie.gdr.external.impl.ARUConfiguration;
import com.oracle.cie.gdr.external.impl.ARUDownloadProgressHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

import oracle.sysman.nextgen.NextGenAutoUpdates;
import oracle.sysman.nextgen.NextGenAutoUpdatesException;

/**
 * Auto updates over the folder named by the <code>autoupdates.filepath</code> property (configuration,
 * staged patches, installer sessions and the OUI response file) and over ARU's HTTP interface.
 *
 */
public class NextGenAutoUpdatesImpl implements NextGenAutoUpdates {
  /**
   * Names of the system properties that hold the root patch folder and the auto-updates folder;
   * property() throws when either is unset.
   */
  private static final String _patchesSource = "patches.source";
  private static final String _autoUpdatesFilepath = "autoupdates.filepath";
  /**
   * Keys that addPatchesForInstall rewrites in the response file; lines starting with them are
   * replaced, and every other line is kept.
   */
  private static final String _location = "AUTO_UPDATES_LOCATION=";
  private static final String _session = "AUTO_UPDATES_SESSION=";

  public List<PatchReference> getPatchesFromLocation(String start, File rootPatchesDir)
    throws NextGenAutoUpdatesException {
    return getPatchesFromLocation(start, rootPatchesDir, null);
  }

  public List<PatchReference> getPatchesFromLocation(String start) throws NextGenAutoUpdatesException {
    return getPatchesFromLocation(start, rootPatchesDir(), null);
  }

  public List<PatchReference> getPatchesFromLocation(String start, boolean validate)
    throws NextGenAutoUpdatesException {
    return getPatchesFromLocation(start, rootPatchesDir(), validate);
  }

  /**
   * Lists the patches at a location; validate is null to keep every entry of a category input file.
   */
  private List<PatchReference> getPatchesFromLocation(String start, File rootPatchesDir, Boolean validate)
    throws NextGenAutoUpdatesException {
    // The location may be a folder (its .zip files, in sorted order), a single .zip file, or any
    // other file read as a list of patch paths, one per line.
    File location = new File(start).getAbsoluteFile();
    if (!location.exists()) {
      throw new NextGenAutoUpdatesException("Patch location " + start + " does not exist");
    }
    List<File> files = new ArrayList<File>();
    if (location.isDirectory()) {
      File[] children = location.listFiles();
      Arrays.sort(children);
      for (File child : children) {
        if (child.isFile() && isZip(child)) {
          files.add(child);
        }
      }
    } else if (isZip(location)) {
      files.add(location);
    } else {
      try {
        for (String line : Files.readAllLines(location.toPath())) {
          if (line.trim().isEmpty()) {
            continue;
          }
          File listed = new File(line.trim());
          // A bare name such as "a.zip" is always resolved against rootPatchesDir, whatever
          // validate is.
          if (listed.getParent() == null) {
            files.add(new File(rootPatchesDir, listed.getName()));
          } else if (validate == null || validate && (listed.exists() ||
                     location.getParentFile().equals(listed.getAbsoluteFile().getParentFile()))) {
            // A path with a folder is kept when validate is null; with true, only if it exists or
            // sits in the same folder as the list file; with false, it is dropped.
            files.add(listed);
          }
        }
      } catch (IOException e) {
        throw new NextGenAutoUpdatesException("Could not read category input file " + start, e);
      }
    }
    List<PatchReference> patches = new ArrayList<PatchReference>();
    for (File file : files) {
      // The local file is attached but not checked to exist, so entries from a list file may name
      // missing files.
      PatchReference patch = new PatchReference(file.getName());
      patch.setLocalFile(file);
      patches.add(patch);
    }
    return patches;
  }

  public List<ARUPatchMetadata> getAvailablePatches(ARUConfiguration dialogConfig)
    throws NextGenAutoUpdatesException {
    List<ARUPatchMetadata> patches = new ArrayList<ARUPatchMetadata>();
    for (PatchReference patch : getAvailablePatchesFromARU(dialogConfig)) {
      ARUPatchMetadata metadata = new ARUPatchMetadata(patch.getFileName(), patchURL(dialogConfig, patch.getFileName()));
      metadata.setDigest(patch.getDigest());
      patches.add(metadata);
    }
    return patches;
  }

  public List<PatchReference> getAvailablePatchesFromARU(ARUConfiguration dialogConfig)
    throws NextGenAutoUpdatesException {
    return getAvailablePatchesFromARU(dialogConfig, false);
  }

  public List<PatchReference> getAvailablePatchesFromARU(ARUConfiguration dialogConfig, boolean includeDetails)
    throws NextGenAutoUpdatesException {
    List<PatchReference> patches = new ArrayList<PatchReference>();
    try {
      for (String line : read(dialogConfig, dialogConfig.getUrl() + "/patches")) {
        String[] fields = line.split(" ");
        Matcher name = NextGenPatchingImpl._patchName.matcher(fields[0]);
        // Keeps only names that match the shared patch-name pattern, whose second group equals the
        // configured release and whose third group is the configured platform or GENERIC.
        if (name.matches() && name.group(2).equals(dialogConfig.getRelease()) &&
            (name.group(3).equals(dialogConfig.getPlatform()) || name.group(3).equals("GENERIC"))) {
          PatchReference patch = new PatchReference(fields[0]);
          patch.setDigest(fields[1]);
          if (includeDetails) {
            // Fetching details costs one extra request per matching patch, for the ".txt" next to
            // the patch.
            patch.setDescription(description(dialogConfig, fields[0]));
          }
          patches.add(patch);
        }
      }
    } catch (IOException e) {
      throw new NextGenAutoUpdatesException("Could not list the patches of " + dialogConfig.getUrl(), e);
    }
    return patches;
  }

  public List<ARUPatchMetadata> downloadPatches(List<ARUPatchMetadata> downloadList, ARUConfiguration dialogConfig)
    throws NextGenAutoUpdatesException {
    return downloadPatches(downloadList, dialogConfig, new ARUDownloadProgressHolder());
  }

  public List<ARUPatchMetadata> downloadPatches(List<ARUPatchMetadata> downloadList, ARUConfiguration dialogConfig,
                                                ARUDownloadProgressHolder holder)
    throws NextGenAutoUpdatesException {
    List<ARUPatchMetadata> downloaded = new ArrayList<ARUPatchMetadata>();
    for (PatchReference patch : downloadPatchesFromARU(new ArrayList<PatchReference>(downloadList), dialogConfig,
                                                       holder)) {
      // The cast holds because downloadPatchesFromARU returns only elements of the list it was
      // given, and that list holds only ARUPatchMetadata.
      downloaded.add((ARUPatchMetadata) patch);
    }
    return downloaded;
  }

  public List<PatchReference> downloadPatchesFromARU(List<PatchReference> downloadList,
                                                     ARUConfiguration dialogConfig)
    throws NextGenAutoUpdatesException {
    return downloadPatchesFromARU(downloadList, dialogConfig, new ARUDownloadProgressHolder(), true, true, false);
  }

  public List<PatchReference> downloadPatchesFromARU(List<PatchReference> downloadList,
                                                     ARUConfiguration dialogConfig, boolean performDigest)
    throws NextGenAutoUpdatesException {
    return downloadPatchesFromARU(downloadList, dialogConfig, new ARUDownloadProgressHolder(), performDigest, true,
                                  false);
  }

  public List<PatchReference> downloadPatchesFromARU(List<PatchReference> downloadList,
                                                     ARUConfiguration dialogConfig,
                                                     ARUDownloadProgressHolder holder)
    throws NextGenAutoUpdatesException {
    return downloadPatchesFromARU(downloadList, dialogConfig, holder, true, true, false);
  }

  public List<PatchReference> downloadPatchesFromARU(List<PatchReference> downloadList,
                                                     ARUConfiguration dialogConfig,
                                                     ARUDownloadProgressHolder holder, boolean performDigest)
    throws NextGenAutoUpdatesException {
    return downloadPatchesFromARU(downloadList, dialogConfig, holder, performDigest, true, false);
  }

  public List<PatchReference> downloadPatchesFromARU(List<PatchReference> downloadList,
                                                     ARUConfiguration dialogConfig,
                                                     ARUDownloadProgressHolder holder, boolean performDigest,
                                                     boolean keepDownloads)
    throws NextGenAutoUpdatesException {
    return downloadPatchesFromARU(downloadList, dialogConfig, holder, performDigest, keepDownloads, false);
  }

  public List<PatchReference> downloadPatchesFromARU(List<PatchReference> downloadList,
                                                     ARUConfiguration dialogConfig,
                                                     ARUDownloadProgressHolder holder, boolean performDigest,
                                                     boolean keepDownloads, boolean forceDownloadAll)
    throws NextGenAutoUpdatesException {
    List<PatchReference> downloaded = new ArrayList<PatchReference>();
    // The download folder is created if needed, and every patch is saved into it under its own
    // file name.
    File folder = dialogConfig.getDownloadDirectory();
    folder.mkdirs();
    holder.setPatchCount(downloadList.size());
    for (PatchReference patch : downloadList) {
      File target = new File(folder, patch.getFileName());
      // Data is written to "<name>.part" first, so a target file never holds a partial download.
      File part = new File(folder, patch.getFileName() + ".part");
      try {
        // An existing target is reused without any network access or digest check unless
        // forceDownloadAll is set.
        if (forceDownloadAll || !target.exists()) {
          // Metadata entries carry their own URL; plain references get "<url>/patches/<name>".
          String url = patch instanceof ARUPatchMetadata ? ((ARUPatchMetadata) patch).getDownloadURL() :
                       patchURL(dialogConfig, patch.getFileName());
          try (InputStream in = open(dialogConfig, url)) {
            Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
          }
          String digest = sha256(part);
          // The digest is compared ignoring case, and only when checking is on and ARU supplied a
          // digest.
          if (performDigest && patch.getDigest() != null && !digest.equalsIgnoreCase(patch.getDigest())) {
            throw new IOException("The digest of " + patch.getFileName() + " does not match");
          }
          // The target can exist here only when forceDownloadAll is set; an identical file is then
          // kept and the fresh copy discarded.
          if (keepDownloads && target.exists() && digest.equals(sha256(target))) {
            part.delete();
          } else {
            Files.move(part.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
          }
        }
        patch.setLocalFile(target);
        downloaded.add(patch);
        holder.incrementDownloaded();
      } catch (IOException e) {
        part.delete();
        holder.incrementFailed();
      }
    }
    return downloaded;
  }

  public void addPatchesForInstall(List<PatchReference> patchesForInstall) throws NextGenAutoUpdatesException {
    File folder = autoUpdatesFolder();
    File staging = new File(folder, "staging/patches");
    staging.mkdirs();
    List<String> names = new ArrayList<String>();
    try {
      for (PatchReference patch : patchesForInstall) {
        File file = patch.getLocalFile();
        // Each patch must have a local file from a download; the check runs per patch, so files
        // copied before a failing entry stay in staging and no session is written.
        if (file == null || !file.isFile()) {
          throw new NextGenAutoUpdatesException("Patch " + patch.getFileName() + " has not been downloaded");
        }
        Files.copy(file.toPath(), new File(staging, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        names.add(file.getName());
      }
      // Session ids grow from the highest one on disk: with sessions 1 and 3 present, this writes
      // sessions/4.properties with e.g. "patches=a.zip,b.zip".
      int id = latestSession() + 1;
      File session = sessionFile(String.valueOf(id));
      session.getParentFile().mkdirs();
      Files.write(session.toPath(), Collections.singletonList("patches=" + String.join(",", names)));
      File responseFile = new File(folder, "autoupdates.rsp");
      List<String> lines = new ArrayList<String>();
      if (responseFile.exists()) {
        for (String line : Files.readAllLines(responseFile.toPath())) {
          if (!line.startsWith(_location) && !line.startsWith(_session)) {
            lines.add(line);
          }
        }
      }
      // The two keys are appended at the end, so the response file always ends with the latest
      // staging location and session id.
      lines.add(_location + staging.getAbsolutePath());
      lines.add(_session + id);
      Files.write(responseFile.toPath(), lines);
    } catch (IOException e) {
      throw new NextGenAutoUpdatesException("Could not stage the patches for install", e);
    }
  }

  public boolean verifyConnection(ARUConfiguration dialogConfig) {
    try {
      // Success means the listing URL opened without error; any exception, including refused
      // credentials, gives false.
      open(dialogConfig, dialogConfig.getUrl() + "/patches").close();
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  public boolean isRebootNeeded() {
    try {
      int latest = latestSession();
      // Only the exact value "true" of the latest session's reboot property counts; no session, or
      // an unreadable session file or unset property, gives false.
      return latest > 0 && "true".equals(load(sessionFile(String.valueOf(latest))).getProperty("reboot"));
    } catch (NextGenAutoUpdatesException e) {
      return false;
    }
  }

  public Set<PatchReference> getFailedPatches(String sessionId) throws NextGenAutoUpdatesException {
    Set<PatchReference> failed = new LinkedHashSet<PatchReference>();
    // A session without a failed property yields an empty set; the set keeps the listed order.
    for (String name : names(load(sessionFile(sessionId)).getProperty("failed"))) {
      failed.add(new PatchReference(name));
    }
    return failed;
  }

  public boolean hasAutoUpdates() throws NextGenAutoUpdatesException {
    int latest = latestSession();
    return latest > 0 && hasAutoUpdates(new InstallerSession(String.valueOf(latest)));
  }

  public boolean hasAutoUpdates(InstallerSession session) {
    try {
      // Both the configuration file and a non-empty patches list in the session file are required.
      return new File(autoUpdatesFolder(), "autoupdates.properties").isFile() &&
             !names(load(sessionFile(session.getId())).getProperty("patches")).isEmpty();
    } catch (NextGenAutoUpdatesException e) {
      return false;
    }
  }

  public boolean isAutoUpdatesEnabled() throws NextGenAutoUpdatesException {
    // A missing or unreadable configuration file throws, while a missing enabled key gives false.
    return Boolean.parseBoolean(load(new File(autoUpdatesFolder(), "autoupdates.properties")).getProperty("enabled"));
  }

  private static File rootPatchesDir() throws NextGenAutoUpdatesException {
    return new File(property(_patchesSource));
  }

  private static File autoUpdatesFolder() throws NextGenAutoUpdatesException {
    return new File(property(_autoUpdatesFilepath));
  }

  private static String property(String name) throws NextGenAutoUpdatesException {
    String value = System.getProperty(name);
    if (value == null) {
      throw new NextGenAutoUpdatesException("The property " + name + " is not set");
    }
    return value;
  }

  private static File sessionFile(String sessionId) throws NextGenAutoUpdatesException {
    return new File(autoUpdatesFolder(), "sessions/" + sessionId + ".properties");
  }

  /**
   * The id of the most recent installer session, 0 when there is none.
   */
  private static int latestSession() throws NextGenAutoUpdatesException {
    int latest = 0;
    String[] names = new File(autoUpdatesFolder(), "sessions").list();
    // A missing sessions folder lists as null and yields 0; only names made solely of digits plus
    // ".properties" count, so "4.properties" gives 4.
    for (String name : names == null ? new String[0] : names) {
      if (name.matches("\\d+\\.properties")) {
        latest = Math.max(latest, Integer.parseInt(name.substring(0, name.indexOf('.'))));
      }
    }
    return latest;
  }

  private static Properties load(File file) throws NextGenAutoUpdatesException {
    Properties properties = new Properties();
    try (InputStream in = new FileInputStream(file)) {
      properties.load(in);
    } catch (IOException e) {
      throw new NextGenAutoUpdatesException("Could not read " + file, e);
    }
    return properties;
  }

  private static List<String> names(String list) {
    // Items are split on commas without trimming each one, so "a.zip, b.zip" yields "a.zip" and "
    // b.zip".
    return list == null || list.trim().isEmpty() ? Collections.<String>emptyList() : Arrays.asList(list.trim().split(","));
  }

  private static boolean isZip(File file) {
    return file.getName().endsWith(".zip");
  }

  private static String patchURL(ARUConfiguration config, String fileName) {
    return config.getUrl() + "/patches/" + fileName;
  }

  /**
   * Opens a URL of ARU with the configured credentials.
   *
   * @throws NextGenAutoUpdatesException when ARU refuses the credentials
   */
  private static InputStream open(ARUConfiguration config, String url) throws IOException, NextGenAutoUpdatesException {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    String credentials = config.getUserName() + ":" + config.getPassword();
    // Basic authentication: the Base64 encoding of "user:password" in UTF-8.
    connection.setRequestProperty("Authorization", "Basic " +
                                  Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
    // Asking for the response code sends the request; a 401 becomes a NextGenAutoUpdatesException,
    // and other error codes surface as an IOException from getInputStream.
    if (connection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
      throw new NextGenAutoUpdatesException("ARU refused the credentials of " + config.getUserName());
    }
    return connection.getInputStream();
  }

  private static List<String> read(ARUConfiguration config, String url) throws IOException, NextGenAutoUpdatesException {
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(open(config, url), StandardCharsets.UTF_8))) {
      return reader.lines().collect(Collectors.toList());
    }
  }

  /**
   * A patch's description from ARU, null when it has none.
   */
  private static String description(ARUConfiguration config, String fileName)
    throws IOException, NextGenAutoUpdatesException {
    try {
      // The description is the whole ".txt" body, its lines joined with newlines.
      return String.join("\n", read(config, patchURL(config, fileName) + ".txt"));
    } catch (FileNotFoundException e) {
      return null;
    }
  }

  private static String sha256(File file) throws IOException {
    try {
      byte[] digest = MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(file.toPath()));
      // Formats the digest as lowercase hex padded to 64 characters, so leading zero bytes are
      // kept and it matches digests compared with equals.
      return String.format("%064x", new BigInteger(1, digest));
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }
}
