/*
 * Checked exception type with no fields, constructors or message of its own.
 */
package com.norreren.ffvb.fdme.exception;

public class ConnexionRequiredException extends Exception {
}
