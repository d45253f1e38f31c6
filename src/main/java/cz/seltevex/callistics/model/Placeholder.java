/*
 * An empty class with no fields or methods.
 */
package cz.seltevex.callistics.model;

public class Placeholder {}
