package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormat;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.pmw.tinylog.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The news feeds of the welcome page. Each feed is downloaded in the background and kept in
 * memory and in a file of the app directory, so the last content is shown when the feed can't be
 * reached.
 */
public final class ResourceRegistry {

  /** A feed: its address on the content network, with the origin server as fallback. */
  public enum Feed {
    /** The "what's new" entries (Atom); each entry is an HTML text. */
    WHATS_NEW(Brand.CDN_WHATS_NEW, Brand.UNCACHED_WHATS_NEW, "whats_new.xml"),
    /** The blog (RSS); each item is a {@link BlogPost}. */
    BLOG(Brand.CDN_BLOG_FEED, Brand.UNCACHED_BLOG_FEED, "blog_feed.xml");

    final Brand primary;
    final Brand fallback;
    final String cacheFile;

    Feed(Brand primary, Brand fallback, String cacheFile) {
      this.primary = primary;
      this.fallback = fallback;
      this.cacheFile = cacheFile;
    }
  }

  /** Reads the content of the feeds. */
  public static final ResourceRegistry loader = new ResourceRegistry();

  /**
   * Used for both connect and read, so one address can hold its thread for roughly 10 s per phase.
   */
  private static final int TIMEOUT_MILLIS = 10000;

  /**
   * Concurrent because refresh threads write while getContent may be called from any other thread.
   */
  private final Map<Feed, List<?>> contents = new ConcurrentHashMap<>();

  private ResourceRegistry() {}

  /** The feed of the welcome page tabs. */
  public static Feed getStableFeed() {
    return Feed.WHATS_NEW;
  }

  /** The feed of the blog posts. */
  public static Feed getPrimaryProvider() {
    return Feed.BLOG;
  }

  /** Downloads the feed in the background; until then the content saved last time is used. */
  public static void refreshCache(Feed feed) {
    // A new thread per call; overlapping refreshes of one feed are not merged, and the last put
    // wins.
    new NamedThread(() -> loader.refresh(feed), "feed-" + feed.name().toLowerCase()).start();
  }

  /** The entries of the feed; empty while nothing has been read yet. */
  public Optional<List<?>> getContent(Feed feed) {
    List<?> content = contents.get(feed);
    // The saved file is read only when nothing is in memory; putIfAbsent keeps a download that
    // arrived meanwhile.
    if (content == null) {
      byte[] saved = readCacheFile(feed);
      if (saved != null) {
        // An unreadable saved file yields null, is not stored, and is read and parsed again on the
        // next call.
        content = parseQuietly(feed, saved);
        if (content != null) {
          contents.putIfAbsent(feed, content);
        }
      }
    }
    return Optional.ofNullable(content);
  }

  private void refresh(Feed feed) {
    // Primary first; the fallback is tried only when the primary fails to download or parse.
    for (Brand address : new Brand[] { feed.primary, feed.fallback }) {
      try {
        byte[] data = download(address.getUrl());
        List<?> content = parse(feed, data);
        // Memory is updated before the file, and a failed file write is only logged, so the
        // download still counts.
        contents.put(feed, content);
        writeCacheFile(feed, data);
        return;
      } catch (Exception e) {
        Logger.warn("Unable to read the feed {0}: {1}", address.getUrl(), e.getMessage());
      }
    }
  }

  private static byte[] download(String address) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
    connection.setConnectTimeout(TIMEOUT_MILLIS);
    connection.setReadTimeout(TIMEOUT_MILLIS);
    try (InputStream in = connection.getInputStream()) {
      // getInputStream already throws on error statuses; this also rejects other non-200 answers.
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
        throw new IOException("HTTP status " + connection.getResponseCode());
      }
      return in.readAllBytes();
    } finally {
      // Runs after a failure too, so the connection is always released.
      connection.disconnect();
    }
  }

  private static List<?> parseQuietly(Feed feed, byte[] data) {
    try {
      return parse(feed, data);
    } catch (Exception e) {
      Logger.warn("Unable to read the saved feed {0}: {1}", feed, e.getMessage());
      return null;
    }
  }

  private static List<?> parse(Feed feed, byte[] data) throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // With namespaces off, tags match by their plain names such as entry and item; a document with
    // a DOCTYPE declaration fails to parse.
    factory.setNamespaceAware(false);
    factory.setExpandEntityReferences(false);
    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    DocumentBuilder builder = factory.newDocumentBuilder();
    Document document = builder.parse(new ByteArrayInputStream(data));

    if (feed == Feed.WHATS_NEW) {
      List<String> entries = new ArrayList<>();
      NodeList nodes = document.getElementsByTagName("entry");
      for (int i = 0; i < nodes.getLength(); i++) {
        Element entry = (Element) nodes.item(i);
        String content = childText(entry, "content");
        // content wins over summary; an entry with neither gives an empty string, so positions
        // match the feed.
        entries.add(content != null ? content : Optional.ofNullable(childText(entry, "summary")).orElse(""));
      }
      // The same list is handed to every caller, hence unmodifiable.
      return Collections.unmodifiableList(entries);
    }

    List<BlogPost> posts = new ArrayList<>();
    NodeList nodes = document.getElementsByTagName("item");
    for (int i = 0; i < nodes.getLength(); i++) {
      Element item = (Element) nodes.item(i);
      // A missing title becomes empty; a missing link stays null.
      posts.add(new BlogPost(Optional.ofNullable(childText(item, "title")).orElse(""), childText(item, "link"),
          formatDate(childText(item, "pubDate"))));
    }
    return Collections.unmodifiableList(posts);
  }

  private static String childText(Element parent, String name) {
    NodeList nodes = parent.getElementsByTagName(name);
    // First matching descendant at any depth, trimmed; null when there is none.
    return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
  }

  /** RSS dates (RFC 1123) are shown in the medium format of the locale; other text as it is. */
  private static String formatDate(String text) {
    if (text == null) {
      return "";
    }
    try {
      // Only the date part is shown, converted to the default time zone by DateFormat.
      ZonedDateTime date = ZonedDateTime.parse(text, DateTimeFormatter.RFC_1123_DATE_TIME);
      return DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date.from(date.toInstant()));
    } catch (DateTimeParseException e) {
      // Text that is not RFC 1123 is shown unchanged rather than dropped.
      return text;
    }
  }

  private static byte[] readCacheFile(Feed feed) {
    // A null path means there is no app file; nothing is read then.
    Path path = AppLicenseManager.getAppFile(feed.cacheFile);
    try {
      return path != null && Files.isRegularFile(path) ? Files.readAllBytes(path) : null;
    } catch (IOException e) {
      Logger.warn(e, "Unable to read the saved feed {0}.", feed);
      return null;
    }
  }

  private static void writeCacheFile(Feed feed, byte[] data) {
    Path path = AppLicenseManager.getAppFile(feed.cacheFile);
    if (path == null) {
      return;
    }
    try {
      // The raw download overwrites the whole file, so the next start parses exactly what was last
      // fetched.
      Files.write(path, data);
    } catch (IOException e) {
      Logger.warn(e, "Unable to save the feed {0}.", feed);
    }
  }
}
