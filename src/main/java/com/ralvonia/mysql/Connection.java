/*
 * Declares an empty public class with no fields or methods.
 */
package com.ralvonia.mysql;

public class Connection {
}
