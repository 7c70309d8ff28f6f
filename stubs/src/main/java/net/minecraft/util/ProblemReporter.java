// Stand-in for Minecraft (not served here): save problems, logged.
package net.minecraft.util;

import org.slf4j.Logger;

public interface ProblemReporter {
  ProblemReporter forChild(PathElement child);
  void report(Problem problem);
  interface PathElement { String get(); }
  interface Problem { String description(); }
  record ScopedCollector(String path, Logger logger) implements ProblemReporter, AutoCloseable {
    public ScopedCollector(PathElement path, Logger logger) { this(path.get(), logger); }
    public ProblemReporter forChild(PathElement child) { return new ScopedCollector(path + child.get(), logger); }
    /**
     * Logs each problem at once, whereas Minecraft's collector gathers problems and logs them on
     * close.
     */
    public void report(Problem problem) { logger.warn("{}: {}", path, problem.description()); }
    public void close() {}
  }
}
