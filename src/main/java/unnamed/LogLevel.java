/*
 * Declares four log levels, in order: DEBUG, INFO, ERROR, NONE.
 */
package unnamed;

public enum LogLevel {
    DEBUG,
    INFO,
    ERROR,
    NONE;

    private LogLevel() {
    }
}
