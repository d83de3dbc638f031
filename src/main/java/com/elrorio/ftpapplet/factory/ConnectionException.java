package com.elrorio.ftpapplet.factory;

// Thrown by a ConnectionFactory that cannot make a transfer for the given settings.
public class ConnectionException extends Exception {
}
