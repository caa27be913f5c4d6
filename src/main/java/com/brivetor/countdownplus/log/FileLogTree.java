/*
 * Sends Timber log calls at INFO and above to a rolling log file through SLF4J, backed by logback.
 * The constructor resolves the log directory and configures logback once. It resets the shared
 * logger context, builds a pattern encoder and a rolling file appender with a size-and-time
 * policy, and attaches the appender to the root logger. isLoggable lets a call through only if
 * that setup succeeded, the priority is INFO or above, and the directory exists or can be created.
 * log then maps the Android priority onto the matching SLF4J level.
 */
package com.brivetor.countdownplus.log;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeAndTimeBasedFNATP;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;
import ch.qos.logback.core.util.FileSize;
import ch.qos.logback.core.util.StatusPrinter;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.app.AppFiles;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.slf4j.LoggerFactory;

public class FileLogTree extends timber.log.Timber.DebugTree {

    /**
     * Static, so every instance writes through the same SLF4J logger, which reaches whatever
     * appenders the root logger holds after setup.
     */
    private static org.slf4j.Logger logger = LoggerFactory.getLogger(FileLogTree.class);
    private final File logDirectory;
    private final boolean fileLoggingEnabled;

    public FileLogTree(App app) {
        logDirectory = AppFiles.getLogsDir(app);
        // False when any step of setup throws, and isLoggable then rejects every call.
        fileLoggingEnabled = setupFileAppender(logDirectory.getAbsolutePath());
    }

    /**
     * Returns true only if every configuration step completes; an exception after reset() leaves
     * logback reset with no file appender attached.
     */
    private boolean setupFileAppender(String logDirectory) {
        try {
            LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
            // reset() drops any configuration logback loaded earlier, so the file appender built
            // here becomes the root logger's only appender.
            loggerContext.reset();

            PatternLayoutEncoder fileEncoder = new PatternLayoutEncoder();
            fileEncoder.setContext(loggerContext);
            fileEncoder.setCharset(StandardCharsets.UTF_8);
            // A call with tag "Sync" and message "done" at INFO on the main thread gives a line
            // like "14:03:07.125 [main] INFO  - Sync: done", with the level padded to five
            // characters.
            fileEncoder.setPattern("%d{HH:mm:ss.SSS} [%thread] %-5level - %msg%n");
            fileEncoder.start();

            RollingFileAppender fileAppender = new RollingFileAppender<>();
            fileAppender.setContext(loggerContext);
            fileAppender.setAppend(true);
            fileAppender.setFile(logDirectory + "/cpluslog-latest.log");

            // Create size and time based policy
            SizeAndTimeBasedFNATP triggeringPolicy = new SizeAndTimeBasedFNATP();
            triggeringPolicy.setContext(loggerContext);
            // Within one day the active file rolls each time it passes 1MB, and %i numbers the
            // pieces, giving cpluslog.<day>.0.log, then cpluslog.<day>.1.log.
            triggeringPolicy.setMaxFileSize(FileSize.valueOf("1MB"));

            TimeBasedRollingPolicy rollingPolicy = new TimeBasedRollingPolicy<>();
            rollingPolicy.setContext(loggerContext);
            rollingPolicy.setFileNamePattern(logDirectory + "/cpluslog.%d{yyyy-MM-dd}.%i.log");
            // The date pattern has day granularity, so rolled files from the last seven days are
            // kept.
            rollingPolicy.setMaxHistory(7);
            rollingPolicy.setTimeBasedFileNamingAndTriggeringPolicy(triggeringPolicy);
            // The policy is given its parent appender and started before the appender is
            // configured and started.
            rollingPolicy.setParent(fileAppender);
            rollingPolicy.start();

            fileAppender.setRollingPolicy(rollingPolicy);
            fileAppender.setEncoder(fileEncoder);
            fileAppender.start();

            // Attach file log appender to the root logger
            Logger rootLogger = (Logger) LoggerFactory.getLogger(org.slf4j.Logger.ROOT_LOGGER_NAME);
            // INFO matches the threshold in isLoggable, so the trace and debug branches in log
            // produce no output.
            rootLogger.setLevel(Level.INFO);
            rootLogger.addAppender(fileAppender);

            // Prints logback's internal status only when configuration produced warnings or
            // errors.
            StatusPrinter.printInCaseOfErrorsOrWarnings(loggerContext);

            return true;
        } catch (Exception ex) {
            return false ;
        }
    }

    /**
     * Runs on every log call, so a log directory deleted while the app runs is recreated; if
     * mkdirs fails, that message is dropped.
     */
    private boolean ensureLogDirectory() {
        if (logDirectory.exists()) {
            return true;
        }
        return logDirectory.mkdirs();
    }

    @Override
    protected boolean isLoggable(String tag, int priority) {
        // Short-circuit order means a disabled tree and low priorities never touch the filesystem.
        return fileLoggingEnabled && priority >= android.util.Log.INFO && ensureLogDirectory();
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable throwable) {
        // Prepend tag to message
        String stringMessage = tag + ": " + message;
        // Only INFO, WARN and higher reach this point. The default branch takes ERROR and ASSERT,
        // and any other value.
        switch (priority) {
            case android.util.Log.VERBOSE:
                logger.trace(stringMessage);
                break;
            case android.util.Log.DEBUG:
                logger.debug(stringMessage);
                break;
            case android.util.Log.INFO:
                logger.info(stringMessage);
                break;
            case android.util.Log.WARN:
                logger.warn(stringMessage);
                break;
            default:
                logger.error(stringMessage);
        }
    }

}
