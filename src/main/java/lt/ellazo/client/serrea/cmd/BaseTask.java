/*
 * Gathers the url and credentials from -name=value arguments, checks them, hands them to a client,
 * and keeps the one response that showStatus prints. Each failure path stores its response in the
 * response field, so the last one recorded is what gets printed.
 */
package lt.ellazo.client.serrea.cmd;

import java.util.Optional;
import java.util.function.Consumer;

import lt.ellazo.client.serrea.BaseClient;
import lt.ellazo.client.serrea.response.BadParametersResponse;
import lt.ellazo.client.serrea.response.BasicResponse;
import lt.ellazo.client.serrea.response.FailedResponse;

/**
 * Url, credentials and response shared by the commands.
 */
public abstract class BaseTask implements CmdTask {

  Optional<String> url = Optional.empty();
  Optional<String> apiKey = Optional.empty();
  Optional<String> apiSecret = Optional.empty();
  Optional<String> certificatePath = Optional.empty();
  Optional<String> tokenOauth = Optional.empty();
  Optional<String> tokenJwt = Optional.empty();

  /**
   * Null until one of the create methods sets it; printStatus prints nothing while it is null.
   */
  BasicResponse response = null;
  boolean isValid = true;
  String id;

  /**
   * Meant for one argument at a time; each prefix sets its own credential, and a repeated one
   * keeps the last value.
   */
  Consumer<String> parseCredentials = arg -> {
    parseStringParameter("-apiKey=", arg, x -> apiKey = Optional.of(x));
    parseStringParameter("-apiSecret=", arg, x -> apiSecret = Optional.of(x));
    parseStringParameter("-certificatePath=", arg, x -> certificatePath = Optional.of(x));
    parseStringParameter("-tokenOauth=", arg, x -> tokenOauth = Optional.of(x));
    parseStringParameter("-tokenJwt=", arg, x -> tokenJwt = Optional.of(x));
  };

  protected void parseUrl(String[] args) {
    for (String arg : args) {
      // -url= does not start with -u=, so the two prefixes never both match; the later argument
      // wins.
      parseStringParameter("-u=", arg, x -> url = Optional.of(x));
      parseStringParameter("-url=", arg, x -> url = Optional.of(x));
    }
  }

  // Hands on the text after the prefix, "" when it is empty.
  protected void parseStringParameter(String prefix, String arg, Consumer<String> consumer) {
    if (arg != null && arg.startsWith(prefix)) {
      consumer.accept(arg.substring(prefix.length()));
    }
  }

  /**
   * Records a bad-parameters response only when the check fails and returns the result, so a
   * caller can stop at the first false.
   */
  protected boolean validateParameter(boolean ok, String msg) {
    if (!ok) {
      createBadParametersResponse("Bad parameters", msg);
    }
    return ok;
  }

  protected boolean validateCredentials() {
    // A key needs its secret; any one token or the certificate is enough on its own.
    return validateParameter((apiKey.isPresent() && apiSecret.isPresent()) || tokenOauth.isPresent()
            || tokenJwt.isPresent() || certificatePath.isPresent(),
        "You must set credentials: -apiKey= with -apiSecret=, -tokenOauth=, -tokenJwt= or -certificatePath=");
  }

  protected void addCredentials(BaseClient client) {
    client.credentials(apiKey, apiSecret, certificatePath, tokenOauth, tokenJwt);
  }

  protected BasicResponse createFailedResponse(String msg, Exception e) {
    response = new FailedResponse(500, msg);
    // A null exception message becomes the text "null" rather than a null entry.
    response.addObjectContent(String.valueOf(e.getMessage()));
    return response;
  }

  protected BasicResponse createFailedResponse(String msg, Exception e, String id) {
    createFailedResponse(msg, e).setId(id);
    return response;
  }

  protected BasicResponse createBadParametersResponse(String msg, String content) {
    response = new BadParametersResponse(msg);
    response.addObjectContent(content);
    return response;
  }

  protected void printStatus() {
    if (response != null) {
      System.out.println(response);
    }
  }

  @Override
  public CmdTask showStatus() {
    printStatus();
    return this;
  }
}
