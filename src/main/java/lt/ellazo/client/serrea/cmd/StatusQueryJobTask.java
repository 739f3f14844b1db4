/*
 * Provides shared parsing and validation for commands that act on one query job by id; subclasses
 * supply run.
 */
package lt.ellazo.client.serrea.cmd;

import java.util.Optional;

public abstract class StatusQueryJobTask extends BaseTask implements CmdTask{

  Optional<String> taskId = Optional.empty();

  @Override
  public CmdTask parseParams(String[] args) {

    parseUrl(args);

    // Starts at index 1, so the first argument is never read as an option. -i=, -id=, -taskId= and
    // -taskid= all set the same id, and the last one wins.
    for (int i = 1; i < args.length; i++) {
      parseStringParameter("-i=", args[i], x -> taskId = Optional.of(x));
      parseStringParameter("-id=", args[i], x -> taskId = Optional.of(x));
      parseStringParameter("-taskId=", args[i], x -> taskId = Optional.of(x));
      parseStringParameter("-taskid=", args[i], x -> taskId = Optional.of(x));
      parseCredentials.accept(args[i]);

    }
    return this;
  }


  @Override
  public CmdTask validateParams() {
    // If isValid is already false, no checks run and only the parsed task id is copied into id.
    if (!isValid) {
      if (taskId.isPresent()) {
        id = taskId.get();
      }
      return this;
    }

    isValid =
        validateParameter((url.isPresent()), "You must set a url") &&
        validateParameter((taskId.isPresent() && !taskId.get().isEmpty()), "Query job id not found") &&
        validateCredentials();




    return this;
  }

}
