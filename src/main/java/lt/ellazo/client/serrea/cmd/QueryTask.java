/*
 * Runs a query command. parseParams reads the url, credentials, query text or id, output format,
 * output file and a UTC date range from the arguments. validateParams checks them in a fixed order
 * and sets isValid, and run sends the query through QueryClient only when isValid is true, writing
 * results to a file or to standard output. Dates are stored as epoch seconds, with -1 for absent
 * and -2 for malformed, and validation relies on those two markers.
 */
package lt.ellazo.client.serrea.cmd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.TimeZone;
import java.util.function.Consumer;

import lt.ellazo.client.serrea.QueryClient;
import lt.ellazo.client.serrea.exception.BadParametersException;

public class QueryTask extends BaseTask implements CmdTask {


  /**
   * Matches only the literal UTC form, such as 2020-05-01T10:00:00Z. The quoted T and Z are plain
   * text, so the zone comes from TIME_ZONE and not from the string.
   */
  protected static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
  /**
   * Screens the shape before parsing. It limits years to 1900–2099 but admits month 00, which the
   * non-lenient parse later rejects.
   */
  protected static final String DATE_REGEX = "(19|20)[0-9][0-9]-(0[0-9]|1[0-2])-(0[1-9]|([12][0-9]|3[01]))T([01][0-9]|2[0-3]):[0-5][0-9]:[0-5][0-9]Z";

  public static final String KEY = "query";
  public static final String HELP =
      String.format("%s -url=<api url> -query=<linq query> | -queryId=<query id> -from=<from date UTC> " +
              "[-to=<from date UTC> Optional for queries without end.] " +
              "[-format=[json|json/simple|json/simple/compact] " +
              "[-output=< file>] Optional file to save query response.",
          KEY);

  public static final String HELP_TEXT = "Launch a query and show results.";

  protected static final TimeZone TIME_ZONE = TimeZone.getTimeZone("UTC");

  Optional<String> query = Optional.empty();
  Optional<String> queryId = Optional.empty();
  String format = "json/simple/compact";

  /**
   * -1 means no date was given and parseDate uses -2 for a malformed one; validateParams tells the
   * two apart.
   */
  long from = -1;
  long to = -1;

  Optional<String> output = Optional.empty();


  @Override
  public CmdTask parseParams(String[] args) {

    // Lower-cases the value so that -format=JSON still matches FORMAT_MODES, and a null value
    // restores the compact default.
    Consumer<String> parseFormat = x -> {
      if (x != null) {
        format = x.toLowerCase();
      } else {
        format = "json/simple/compact";
      }
    };

    parseUrl(args);

    // Every argument is offered to every prefix, so unrecognised arguments are ignored and a
    // repeated option keeps its last value. -f= and -o= are short forms of -format= and -output=.
    for (int i = 0; i < args.length; i++) {


      parseCredentials.accept(args[i]);
      parseStringParameter("-query=", args[i], x -> query = Optional.ofNullable(x));
      parseStringParameter("-queryId=", args[i], x -> queryId = Optional.ofNullable(x));
      parseStringParameter("-format=", args[i], parseFormat);
      parseStringParameter("-f=", args[i], parseFormat);
      parseStringParameter("-o=", args[i], x -> output = Optional.ofNullable(x));
      parseStringParameter("-output=", args[i], x -> output = Optional.ofNullable(x));
      parseStringParameter("-from=", args[i], x -> from = parseDate(x));
      parseStringParameter("-to=", args[i], x -> to = parseDate(x));
    }


    return this;
  }

  // Returns epoch seconds, -1 when no date is given and -2 when the date is malformed.
  protected long parseDate(String strDate) {

    if (strDate == null) {
      return -1;
    }

    // The length check rejects strings with extra text before the regex runs. Non-lenient parsing
    // then refuses dates the regex lets through, such as 2021-02-30T00:00:00Z or month 00.
    if (strDate.length() != 20 || !strDate.matches(DATE_REGEX)) {
      return -2;
    }

    try {
      DateFormat format = new SimpleDateFormat(DATE_FORMAT);
      format.setTimeZone(TIME_ZONE);
      format.setLenient(false);
      // Milliseconds are divided down to seconds: for example, 1970-01-01T00:01:40Z gives 100000
      // ms and returns 100.
      return format.parse(strDate).getTime() / 1000;
    } catch (ParseException e) {
      return -2;
    }
  }

  @Override
  public CmdTask validateParams() {


    // The && chain stops at the first failing check, so later checks run only once the earlier
    // ones hold; for example, the range checks assume both dates parsed. A missing from (-1) fails
    // the from > 0 check, while to == -1 is allowed and means an open-ended query.
    this.isValid =
        validateParameter((url.isPresent()), "You must set a url") &&
            validateCredentials() &&
            validateParameter((query.isPresent() || queryId.isPresent()), "You must set a query or queryId") &&
            validateParameter((!queryId.isPresent() || !queryId.get().isEmpty()), "QueryId cannot be empty") &&
            validateParameter((!query.isPresent() || !query.get().isEmpty()), "Query cannot be empty") &&
            validateParameter((from != -2), "'from' date has invalid format (" + DATE_FORMAT + ")" ) &&
            validateParameter( (from > 0), "'from' date is required and must be greater than 1970-01-01T01:00:00Z" ) &&
            validateParameter((to != -2), "'to' date has invalid format (" + DATE_FORMAT + ")" ) &&
            validateParameter( (to >  0 || to == -1), "'to' date must be greater than 1970-01-01T01:00:00Z" ) &&
            validateParameter( (from <= to || to == -1), "'from' date must be greater or equal than 'to' date" ) &&
            validateParameter( (to  > 0 || format.startsWith("json")), format + " format needs a 'to' date") &&
            validateParameter( (QueryClient.FORMAT_MODES.contains(format)), "Invalid format parameter " + format);


    return this;
  }


  @Override
  public CmdTask run() {
    if (!isValid) {
      return this;
    }

    OutputStream outputStream = null;

    try {
      QueryClient client = new QueryClient(url.orElse("localhost:8080"));
      addCredentials(client);


      // When both -query and -queryId are given, the query text wins.
      if (query.isPresent())
        client.query(query.get());
      else
        client.queryId(queryId.get());

      client.addModeType(format);
      client.from(from).to(to);

      // Output goes to the named file, which FileOutputStream creates or truncates, or else to
      // standard output.
      outputStream =  (output.isPresent())? new FileOutputStream(new File(output.get())) : System.out;

      // The compact format is written one line per callback item. A failed write or the body of a
      // failed reply is recorded in msgs, which end in the response, and does not stop the stream.
      if (format.equals("json/simple/compact")) {

        // The lambda needs an effectively final reference, hence the copy of outputStream.
        final OutputStream finalOutputStream = outputStream;
        List<String> msgs = new ArrayList<>();


         response = client.sendWithCallBack(x -> {
          try {
            finalOutputStream.write((x + "\n").getBytes());
          } catch (IOException e) {
            msgs.add(e.getMessage());
          }
        }, x -> msgs.add(x.toString()));
        response.addObjectContents(msgs);

      } else {

        // Other formats are streamed unchanged into outputStream by the client.
        response = client.sendRawWithCallBack(outputStream);
      }

    } catch (RuntimeException e) {
      this.response = createFailedResponse("Error Launching Query", e);
    } catch (BadParametersException e) {
      this.response = createBadParametersResponse("Bad parameters", (e.getMessage() != null) ?
          e.getMessage() : e.getCause().getMessage());
    } catch (FileNotFoundException e) {
      this.response = createBadParametersResponse("Bad parameters", (e.getMessage() != null) ?
          e.getMessage() : e.getCause().getMessage());
    } finally {
      // Only file streams are closed, so System.out stays open for later output.
      if (outputStream != null && outputStream instanceof FileOutputStream) {
        try {
          outputStream.close();
        } catch (IOException e) {
          response.addObjectContent("Cannot close file " + output.get() + ": " +  e.getMessage());
        }
      }
    }
    return this;
  }

  @Override
  public CmdTask showStatus() {
    printStatus();
    return this;
  }


  @Override
  public String toString() {
    final StringBuffer sb = new StringBuffer("QueryTask{");
    sb.append("query=").append(query);
    sb.append(", queryId=").append(queryId);
    sb.append(", from=").append(from);
    sb.append(", to=").append(to);
    sb.append(", apiKey=").append(apiKey);
    sb.append(", apiSecret=").append(apiSecret);
    sb.append(", certificatePath=").append(certificatePath);
    sb.append(", tokenOauth=").append(tokenOauth);
    sb.append(", tokenJwt=").append(tokenJwt);
    sb.append(", result=").append(response);
    sb.append(", isValid=").append(isValid);
    sb.append(", format=").append(format);
    sb.append(", url=").append(url);
    sb.append(", output=").append(output);
    sb.append('}');
    return sb.toString();
  }
}
