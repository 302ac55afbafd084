/*
 * Declares a base type with no members; PluginCollection keeps instances of it.
 */
package vn.com.welvorio.reader.reader.format;

public class FormatPlugin {
}
