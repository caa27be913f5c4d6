/*
 * Runs a task once a delay, given in milliseconds, has passed.
 */
package ui.base;

public interface TaskScheduler {

  void schedule(int delayMillis, Runnable task);
}
