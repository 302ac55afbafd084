/*
 * Empty type with no fields or methods.
 */
package vn.com.welvorio.foundation.async;

public class TaskResult {
}
