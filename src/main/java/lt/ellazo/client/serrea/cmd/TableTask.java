/*
 * Requests one named table. parseParams reads the url, credentials and -name=, and validateParams
 * requires a url, a name and valid credentials. run then sends the name through TableClient and
 * prints the reply to standard output. The response field is assigned only when the request
 * throws.
 */
package lt.ellazo.client.serrea.cmd;

import java.util.Optional;

import lt.ellazo.client.serrea.TableClient;
import lt.ellazo.client.serrea.exception.BadParametersException;
import lt.ellazo.client.serrea.response.BasicResponse;

public class TableTask extends BaseTask implements CmdTask{


  Optional<String> name = Optional.empty();
  protected BasicResponse response = null;
  public static final String KEY = "table";
  public static final String HELP_TEXT = "Request to table endpoint";
  public static final String HELP =
      String.format("%s -url=<table api url> -name=<table name>", KEY);



  @Override
  public CmdTask parseParams(String[] args) {

    // Unlike the other tasks, -u= and -url= are read here directly rather than through parseUrl,
    // and the last occurrence wins.
    for (String arg : args) {
      parseCredentials.accept(arg);
      parseStringParameter("-u=", arg, x-> url = Optional.of(x));
      parseStringParameter("-url=", arg, x-> url = Optional.of(x));
      parseStringParameter("-name=", arg, x-> name = Optional.ofNullable(x));
    }
    return this;
  }

  @Override
  public CmdTask validateParams() {

    this.isValid =
        validateParameter((url.isPresent()), "You must set a url") &&
        validateParameter((name.isPresent()), "You must set a table name") &&
        validateCredentials();

    return this;
  }



  @Override
  public CmdTask run() {
    if (!isValid) {
      return this;
    }

    try {
      TableClient client = new TableClient(url.orElse("localhost:8080"));
      addCredentials(client);

      // The reply is held in a local variable and printed; it is not kept in the response field.
      BasicResponse response = client.send(name.get());
      System.out.println(response);

    } catch (RuntimeException e) {
      this.response = createFailedResponse("Error Launching Query", e);
    } catch (BadParametersException e) {
      this.response = createBadParametersResponse("Bad parameters", (e.getMessage() != null) ?
          e.getMessage() : e.getCause().getMessage());
    }


    return this;
  }
}
