package lt.ellazo.client.serrea.cmd;

/**
 * One command of the client: parsed, validated, run, then its status shown.
 */
public interface CmdTask {

  CmdTask parseParams(String[] args);

  CmdTask validateParams();

  CmdTask run();

  CmdTask showStatus();
}
