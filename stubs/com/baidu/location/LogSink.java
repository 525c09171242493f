package com.baidu.location;

/**
 * Stands in for the location engine's log interface, which the SDK does not ship here. It has no
 * member that its implementors (FileLogger, LocationTracker) are called through.
 */
interface LogSink {
}
