package com.elrorio.ftpapplet.factory;

import com.elrorio.ftpapplet.AppContext;

/** What the factories share: the program's context (its S3 client settings) and a counter the HTTP factory raises while RuntimeFlags.state is set. */
public class Factories {
   public static int counter;
   public static AppContext context;
}
