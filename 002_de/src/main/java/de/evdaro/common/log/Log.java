/*
 * Static logging facade over the log4j root logger. When the class loads, it sets up log4j's basic
 * console output at INFO level. It then adds one appender, with the short pattern, for each stream
 * that OutputStreamRegistry supplies. Each message is prefixed with the calling class's simple
 * name and source line.
 */
package de.evdaro.common.log;

import java.io.OutputStream;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;

public class Log {

	static final String VERBOSE_PATTERN = "[%d{dd.MM.yyyy HH:mm:ss}] %t:%C{2} %M{1} - %-5p: %m%n";
	static final String STANDARD_PATTERN = "[%d{HH:mm:ss}] %-5p- %t - %m%n";

	private static Logger logger = Logger.getRootLogger();
	private static PatternLayout pl = new PatternLayout(STANDARD_PATTERN);

	static {
		BasicConfigurator.configure();
		logger.setLevel(Level.INFO);
		for (OutputStream output : OutputStreamRegistry.getOutputs()) {
			Log.info("Adding appender " + output);
			logger.addAppender(new WriterAppender(pl, output));
		}

	}

	public static void info(Object message) {
		logger.info(format(message));
	}

	public static void warn(Object message) {
		logger.warn(format(message));
	}

	public static void error(Object message) {
		logger.error(format(message));
	}

	public static void fatal(Object message) {
		logger.fatal(format(message));
	}

	private static String format(Object message) {
		// Index 3 skips the frames of getStackTrace, format and the public level method, which
		// leaves their caller; calling format by any other path would report the wrong frame.
		StackTraceElement st = Thread.currentThread().getStackTrace()[3];
		String className = st.getClassName();
		// A null message throws NullPointerException here.
		String messageString = message.toString();

		StringBuilder builder = new StringBuilder();
		builder.append(className.substring(className.lastIndexOf(".") + 1));
		builder.append("[");
		builder.append(st.getLineNumber());
		builder.append("]");
		builder.append(": ");

		return builder.toString()+messageString;
	}
}
