/*
 * Sends a user's contact details to a remote form endpoint in the background, either to confirm
 * non-commercial use or to renew a trial for a feature. Both public entry points go through one
 * private method that queues a task on a shared pool of daemon threads, so callers return at once.
 * The task fills a JsonIdentity, turns it into pretty-printed JSON, form-encodes it under one
 * parameter and POSTs it, and any failure is only logged.
 */
package t3.common.lic;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mongodb.internal.thread.DaemonThreadFactory;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.pmw.tinylog.Logger;

import unnamed.AppLicenseManager;
import unnamed.Contact;
import unnamed.LicensedFeature;

public class IdentityGathering {

  /**
   * A cached pool reuses idle threads and creates new ones on demand; daemon threads do not keep
   * the JVM from exiting while a submission is pending.
   */
  private static final ExecutorService executor = Executors.newCachedThreadPool(new DaemonThreadFactory("identity-gathering"));

  public static void confirmNonCommercial(Contact contact) {
    // A null feature marks the submission as coming from the setup flow, which the
    // activationFeature branch below records.
    submitIdentity("confirm-non-commercial", null, contact);
  }

  public static void renewTrial(LicensedFeature feature, Contact contact) {
    submitIdentity("renew-trial", feature, contact);
  }

  private static void submitIdentity(String reason, LicensedFeature feature, Contact contact) {
    executor.submit(() -> {
      try {
        JsonIdentity data = new JsonIdentity();
        data.firstName = contact.firstName;
        data.lastName = contact.lastName;
        data.email = contact.email;
        data.company = contact.company;
        data.reason = reason;
        data.appVersion = AppLicenseManager.getProductInfo().getVersion();
        data.installationDate = AppLicenseManager.getInstallationInstant().toString();
        if (feature == null) {
          data.activationFeature = "NONE (`Setup Wizard`)";
        } else {
          data.activationFeature = feature+" (`"+feature.getDisplayName()+"`)";
        }
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        String json = gson.toJson(data);

        String param = "rd";
        String charset = "application/x-www-form-urlencoded";
        // The whole JSON document becomes the value of a single form field, URL-encoded as UTF-8,
        // so the body is "rd=" followed by the percent-encoded JSON.
        String query = String.format("%s=%s",
                param,
                URLEncoder.encode(json, StandardCharsets.UTF_8.name()));

        URL url = new URL("https://identity-form.example");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
          connection.setDoOutput(true); // Triggers POST
          connection.setRequestMethod("POST");
          connection.setRequestProperty("Content-Type", charset);
          connection.setRequestProperty("Content-Length", String.valueOf(query.length()));
          try (OutputStream os = connection.getOutputStream()) {
            os.write(query.getBytes());
            os.flush();
          }
          // Reading the response code sends the request and waits for the reply; any status other
          // than 200 is logged and not retried.
          int responseCode = connection.getResponseCode();
          if (responseCode != HttpURLConnection.HTTP_OK) {
            Logger.warn("Unable to submit user identity. Response code: " + responseCode);
          }
        } finally {
          connection.disconnect();
        }
      } catch (Exception e) {
        // Any failure, including a network error or a null contact, is logged and swallowed inside
        // the worker thread, so callers never see it.
        Logger.error(e, "Unable to send user identity to server.");
      }
    });
  }


}
