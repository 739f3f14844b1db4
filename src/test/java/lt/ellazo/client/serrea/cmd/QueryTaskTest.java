/*
 * Checks QueryTask parsing and validation directly, without a server. firstFailure parses and
 * validates the arguments and returns the first content entry of the stored response, or null when
 * the task stayed valid.
 */
package lt.ellazo.client.serrea.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class QueryTaskTest {

  static String firstFailure(String... args) {
    QueryTask task = (QueryTask) new QueryTask().parseParams(args).validateParams();
    return task.isValid ? null : task.response.getObject().get(0);
  }

  @Test
  public void parseDateGivesEpochSecondsOrMinusTwo() {
    QueryTask task = new QueryTask();
    // A timestamp ending in Z gives its epoch seconds; one without the Z and one with month 13
    // both give -2.
    assertEquals(1772409600L, task.parseDate("2026-03-02T00:00:00Z"));
    assertEquals(-2L, task.parseDate("2026-03-02T00:00:00"));
    assertEquals(-2L, task.parseDate("2026-13-02T00:00:00Z"));
  }

  @Test
  public void validationReportsTheFirstBrokenRule() {
    // A valid base set; each later case drops or replaces entries to break one rule.
    String[] ok = {"-url=http://localhost", "-tokenJwt=jwt", "-query=from sales", "-from=2026-03-02T00:00:00Z"};
    assertEquals(null, firstFailure(ok));
    assertEquals("You must set a url", firstFailure(ok[1], ok[2], ok[3]));
    assertTrue(firstFailure(ok[0], ok[2], ok[3]).startsWith("You must set credentials"));
    assertEquals(null, firstFailure(ok[0], "-apiKey=key", "-apiSecret=secret", ok[2], ok[3]));
    // A key without its secret is not enough.
    assertTrue(firstFailure(ok[0], "-apiKey=key", ok[2], ok[3]).startsWith("You must set credentials"));
    assertEquals("You must set a query or queryId", firstFailure(ok[0], ok[1], ok[3]));
    assertEquals("Query cannot be empty", firstFailure(ok[0], ok[1], "-query=", ok[3]));
    // A missing -from= and a malformed one give different messages.
    assertEquals("'from' date is required and must be greater than 1970-01-01T01:00:00Z",
        firstFailure(ok[0], ok[1], ok[2]));
    assertEquals("'from' date has invalid format (yyyy-MM-dd'T'HH:mm:ss'Z')",
        firstFailure(ok[0], ok[1], ok[2], "-from=2026-03-02"));
    assertEquals("'to' date has invalid format (yyyy-MM-dd'T'HH:mm:ss'Z')",
        firstFailure(ok[0], ok[1], ok[2], ok[3], "-to=tomorrow"));
    assertEquals("'from' date must be greater or equal than 'to' date",
        firstFailure(ok[0], ok[1], ok[2], ok[3], "-to=2026-03-01T00:00:00Z"));
    // -format=XML is reported as xml, so the mode is lowercased before it is checked.
    assertEquals("Invalid format parameter xml",
        firstFailure(ok[0], ok[1], ok[2], ok[3], "-to=2026-03-03T00:00:00Z", "-format=XML"));
  }
}
