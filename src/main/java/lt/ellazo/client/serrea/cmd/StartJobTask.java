/*
 * Starts a stopped query job. Parameter parsing and validation come from StatusQueryJobTask, and
 * run sends the task id through TasksClient.start and keeps its reply as the response.
 */
package lt.ellazo.client.serrea.cmd;

import lt.ellazo.client.serrea.TasksClient;

public class StartJobTask extends StatusQueryJobTask implements CmdTask {

  public static final String KEY = "task";
  public static final String ACTION = "start";
  public static final String HELP = String.format("%s %s -url=<api url> -id=<task id>", KEY, ACTION);
  public static final String HELP_TEXT = "Start a stopped query job.";

  @Override
  public CmdTask run() {
    // A rejected run still tags any existing response with the task id, or with an empty string if
    // no id was parsed.
    if (!isValid) {
      if (response != null) {
        response.setId(taskId.orElse(""));
      }
      return this;
    }

    try {
      TasksClient client = new TasksClient(url.orElse("localhost:8080"));
      addCredentials(client);

      response = client.start(taskId.orElse(""));


    } catch (Exception e){

      response = createFailedResponse("Cannot start task", e, null);
    }


    return this;
  }
}
