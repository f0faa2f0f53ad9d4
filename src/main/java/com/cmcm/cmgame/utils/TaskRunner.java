/*
 * Starts each task on a fresh thread named by its getTaskName, with no pool or queue, so tasks run
 * concurrently and in no set order. Task stores the name for subclasses.
 */
package com.cmcm.cmgame.utils;

/** Runs tasks off the caller's thread, each on a thread named after it. */
public class TaskRunner {

    public interface RunnableTask extends Runnable {
        String getTaskName();
    }

    public abstract static class Task implements RunnableTask {
        private final String name;

        public Task(String name) {
            this.name = name;
        }

        @Override
        public String getTaskName() {
            return name;
        }
    }

    public static void execute(RunnableTask task) {
        new Thread(task, task.getTaskName()).start();
    }
}
