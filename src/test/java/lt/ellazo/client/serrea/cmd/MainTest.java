/*
 * Starts a server process from stubs/ on a free port before all tests, then calls Main.main with
 * captured standard output and checks what each command prints. The process writes a log under
 * target, which one test reads to see the request line and signature headers the server received.
 * The stop-then-start test relies on the server keeping job state between calls.
 */
package lt.ellazo.client.serrea.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs each command through the start against the stand-in server of stubs/.
 */
public class MainTest {

  static Process standIn;
  static String url;

  @BeforeClass
  public static void startStandIn() throws Exception {
    int port;
    // Binding port 0 picks a free port, which is closed again so the child process can bind it.
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    url = "-url=http://localhost:" + port;
    // Runs the single-file source program with the same Java installation, passing the port as its
    // only argument.
    standIn = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ApiStandIn.java",
        String.valueOf(port)).redirectErrorStream(true).redirectOutput(new File("target/stand-in.log")).start();
    // Polls until a connection succeeds: 150 tries 200 ms apart, about 30 seconds, before failing.
    for (int i = 0; i < 150; i++) {
      try (Socket socket = new Socket("localhost", port)) {
        return;
      } catch (IOException e) {
        Thread.sleep(200);
      }
    }
    fail("the stand-in did not start");
  }

  @AfterClass
  public static void stopStandIn() {
    standIn.destroy();
  }

  static String run(String... args) {
    PrintStream out = System.out;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    // Autoflush keeps everything Main prints in the buffer; finally restores the real stream even
    // when main throws.
    System.setOut(new PrintStream(buffer, true));
    try {
      Main.main(args);
    } finally {
      System.setOut(out);
    }
    return buffer.toString();
  }

  @Test
  public void queryPrintsTheCompactRowsBetweenTheDatesThenTheStatus() throws IOException {
    String[] lines = run("query", url, "-apiKey=key", "-apiSecret=secret", "-query=from sales select *",
        "-from=2026-03-01T12:00:00Z", "-to=2026-03-02T12:00:00Z").split("\n");
    // One metadata line, two rows, then the status line last.
    assertEquals(4, lines.length);
    assertTrue(lines[0].startsWith("{\"m\":{\"date\":{\"type\":\"timestamp\",\"index\":0}"));
    assertEquals("{\"d\":[\"2026-03-01T17:40:00Z\",\"pear\",3,0.75]}", lines[1]);
    assertEquals("{\"d\":[\"2026-03-02T08:05:00Z\",\"apple\",7,0.5]}", lines[2]);
    assertTrue(lines[3].startsWith("{\"status\":200,\"msg\":\"OK\""));
    // The server log must show the query with its space encoded as + and a 64-hex-digit signature.
    assertTrue(new String(Files.readAllBytes(new File("target/stand-in.log").toPath()))
        .matches("(?s).*GET /query\\?query=from\\+sales.* apikey=key sign=[0-9a-f]{64} .*"));
  }

  @Test
  public void querySavedByIdWritesJsonIntoTheOutputFile() throws IOException {
    File output = new File("target/query.json");
    String printed = run("query", url, "-tokenOauth=token", "-queryId=daily-sales", "-format=json",
        "-from=2026-03-03T00:00:00Z", "-output=" + output);
    assertTrue(printed.startsWith("{\"status\":200"));
    String written = new String(Files.readAllBytes(output.toPath()));
    assertTrue(written.startsWith("{\"msg\":\"OK\",\"status\":200,"));
    assertTrue(written.contains("\"object\":[{\"date\":\"2026-03-03T12:00:00Z\",\"product\":\"pear\",\"units\":5,"));
  }

  @Test
  public void failuresPrintTheirResponse() {
    // A 404 keeps the server's body text as its content.
    assertTrue(run("query", url, "-tokenJwt=jwt", "-query=from nowhere", "-from=2026-03-01T00:00:00Z")
        .matches("\\{\"status\":404,\"msg\":\"Not Found\",.*\"object\":\\[\"Unknown table nowhere\"]}\n"));
    // Writing to a full device still reports 200, with the write error as content.
    assertTrue(run("query", url, "-tokenJwt=jwt", "-query=from sales", "-from=2026-03-01T00:00:00Z", "-output=/dev/full")
        .matches("\\{\"status\":200,.*\"object\":\\[\"No space left on device.*\n"));
    // Port 1 has no listener, so the null reply becomes 404 Server Not Found.
    assertTrue(run("table", "-url=http://localhost:1/tables", "-tokenJwt=jwt", "-name=sales")
        .startsWith("{\"status\":404,\"msg\":\"Server Not Found\""));
    // An unreadable certificate is reported as bad parameters.
    assertTrue(run("query", url, "-certificatePath=target/missing.p12", "-query=from sales", "-from=2026-03-01T00:00:00Z")
        .matches("\\{\"status\":400,\"msg\":\"Bad parameters\",.*Cannot read certificate target/missing.p12.*\n"));
  }

  @Test
  public void taskStartRunsTheJob() {
    assertEquals("Task{id='nightly-report', state='RUNNING'}\n",
        run("task", "start", url, "-tokenOauth=token", "-id=nightly-report"));
  }

  @Test
  public void taskStopStopsTheJobUntilItStartsAgain() {
    assertEquals("Task{id='hourly-sync', state='STOPPED'}\n",
        run("task", "stop", url, "-tokenOauth=token", "-id=hourly-sync"));
    // Same id: the server remembers the stop, and starting again gives RUNNING.
    assertEquals("Task{id='hourly-sync', state='RUNNING'}\n",
        run("task", "start", url, "-tokenOauth=token", "-id=hourly-sync"));
    // An unknown job still carries its id in the printed 404.
    assertTrue(run("task", "stop", url, "-tokenOauth=token", "-id=ghost")
        .startsWith("{\"id\":\"ghost\",\"status\":404,\"msg\":\"Not Found\""));
  }

  @Test
  public void tableDescribesTheFields() {
    // The url argument ends in /tables, so the name is appended after it.
    assertTrue(run("table", url + "/tables", "-tokenJwt=jwt", "-name=sales").startsWith(
        "TableInfo{fields=[{name='date', type='timestamp'}, {name='product', type='str'}, "
            + "{name='units', type='int'}, {name='price', type='double'}], msg='OK', status=200, "));
  }

  @Test
  public void usageListsEachCommand() {
    // pause is no job action, so usage is printed; with no arguments at all the output must be
    // identical.
    String usage = run("task", "pause");
    for (String help : new String[] {QueryTask.HELP, QueryTask.HELP_TEXT, StartJobTask.HELP, StopJobTask.HELP,
        TableTask.HELP, TableTask.HELP_TEXT}) {
      assertTrue(help, usage.contains(help));
    }
    assertEquals(usage, run());
  }
}
