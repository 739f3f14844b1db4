/*
 * Chooses a CmdTask from the first argument, then runs its parse, validate, run and show steps in
 * that order on the remaining arguments; an empty or unknown command prints the usage instead.
 */
package lt.ellazo.client.serrea.cmd;

import java.util.Arrays;

/**
 * Picks the command named by the first argument and runs it on the arguments after it.
 */
public class Main {

  public static void main(String[] args) {
    CmdTask task = (args.length > 0) ? pick(args) : null;
    if (task == null) {
      usage();
      return;
    }
    // All arguments after the command are handed on, the action word of a job command included.
    task.parseParams(Arrays.copyOfRange(args, 1, args.length)).validateParams().run().showStatus();
  }

  static CmdTask pick(String[] args) {
    String action = (args.length > 1) ? args[1] : "";
    switch (args[0]) {
      case QueryTask.KEY:
        return new QueryTask();
      case TableTask.KEY:
        return new TableTask();
      case StartJobTask.KEY:
        // A job command needs start or stop as its second argument; anything else, or none, gives
        // null and so the usage.
        if (StartJobTask.ACTION.equals(action)) {
          return new StartJobTask();
        }
        return StopJobTask.ACTION.equals(action) ? new StopJobTask() : null;
      default:
        return null;
    }
  }

  static void usage() {
    System.out.println("Usage:");
    System.out.println("  " + QueryTask.HELP + "\n      " + QueryTask.HELP_TEXT);
    System.out.println("  " + StartJobTask.HELP + "\n      " + StartJobTask.HELP_TEXT);
    System.out.println("  " + StopJobTask.HELP + "\n      " + StopJobTask.HELP_TEXT);
    System.out.println("  " + TableTask.HELP + "\n      " + TableTask.HELP_TEXT);
    System.out.println("Credentials: -apiKey=<key> -apiSecret=<secret> | -tokenOauth=<token> | "
        + "-tokenJwt=<token> | -certificatePath=<PKCS12 file>");
  }
}
