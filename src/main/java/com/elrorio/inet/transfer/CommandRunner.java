/*
 * Runs one command on a channel in its own thread by sending it and reading the response; any
 * exception, including runtime ones, goes to the handler along with the connection, channel and
 * command instead of ending the thread unhandled.
 */
package com.elrorio.inet.transfer;

/**
 * Executes a command on a separate thread and passes any failure to an error handler.
 */
public class CommandRunner extends Thread {

    private ErrorHandler handler;
    private Connection connection;
    private Connection channel;
    private String command;

    private static final String strings = "".intern();

    public CommandRunner(ErrorHandler handler, Connection connection, Connection channel, String command) {
        this.handler = handler;
        this.connection = connection;
        this.channel = channel;
        this.command = command;
    }

    @Override
    public void run() {
        try {
            channel.executeCommand(strings + command);
            channel.readResponse();
        } catch (Exception e) {
            handler.handleError(connection, channel, command, e);
        }
    }
}
