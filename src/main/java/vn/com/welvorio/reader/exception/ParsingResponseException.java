/*
 * Checked exception type that carries no message or state of its own; only its type tells it
 * apart.
 */
package vn.com.welvorio.reader.exception;

public class ParsingResponseException extends Exception {

}
