/*
 * Empty class with no fields, methods or constructors declared.
 */
package com.talnolia.jobs;

public class Placeholder {
}
