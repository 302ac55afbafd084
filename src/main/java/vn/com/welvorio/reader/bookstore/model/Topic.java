/*
 * Carries no fields or methods; serves as getTopics' result element type.
 */
package vn.com.welvorio.reader.bookstore.model;

public class Topic {
}
