package com.elrorio.ftpapplet.factory;

import com.elrorio.ftpapplet.AppContext;

/** What the factories share: the program's context (its S3 client settings) and the obfuscator's counter. */
public class Factories {
   public static int counter;
   public static AppContext context;
}
