package com.intuit.dms.framework.logging;

/**
 * Stand-in for the logging framework's Logger: hands each message on to the JDK's System.Logger.
 */
public class Logger {
	private final System.Logger logger;
	
	private Logger(System.Logger logger) {
		this.logger = logger;
	}
	
	public static Logger getLogger(Class<?> type) {
		return new Logger(System.getLogger(type.getName()));
	}
	
	public void error(String message, Throwable thrown) {
		logger.log(System.Logger.Level.ERROR, message, thrown);
	}
}
