// Stand-in for ARU, Oracle's patch download service, which can't be reached here: serves one folder of
// patch zips over HTTP on the loopback address, to the holder of one user name and password.
//   GET /patches          a line "<file name> <sha-256 hex>" for each zip in the folder
//   GET /patches/<name>   that file's bytes (a "<zip>.txt" beside a zip is its description)
// Run it by hand as: java -cp target/classes aru.ARUServer <folder> <port> <user> <password>
package aru;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;

public class ARUServer {
  private final HttpServer server;
  private final File folder;
  private final String credentials;

  /**
   * Starts serving a folder on 127.0.0.1.
   *
   * @param port the port, 0 for any free one
   */
  public ARUServer(File folder, int port, String user, String password) throws IOException {
    this.folder = folder;
    this.credentials = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/patches", this::handle);
    server.start();
  }

  public int getPort() {
    return server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  private void handle(HttpExchange exchange) throws IOException {
    int status = HttpURLConnection.HTTP_OK;
    byte[] body = new byte[0];
    String path = exchange.getRequestURI().getPath();
    if (!credentials.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
      status = HttpURLConnection.HTTP_UNAUTHORIZED;
      exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"ARU\"");
    } else if (path.equals("/patches")) {
      StringBuilder listing = new StringBuilder();
      File[] files = folder.listFiles();
      Arrays.sort(files);
      for (File file : files) {
        if (file.isFile() && file.getName().endsWith(".zip")) {
          listing.append(file.getName()).append(' ').append(sha256(Files.readAllBytes(file.toPath()))).append('\n');
        }
      }
      body = listing.toString().getBytes(StandardCharsets.UTF_8);
    } else {
      File file = new File(folder, new File(path).getName());
      if (file.isFile()) {
        body = Files.readAllBytes(file.toPath());
      } else {
        status = HttpURLConnection.HTTP_NOT_FOUND;
      }
    }
    exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  private static String sha256(byte[] bytes) {
    try {
      return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(bytes)));
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  public static void main(String[] args) throws IOException {
    ARUServer server = new ARUServer(new File(args[0]), Integer.parseInt(args[1]), args[2], args[3]);
    System.out.println("ARU stand-in serving " + args[0] + " on http://127.0.0.1:" + server.getPort());
  }
}
