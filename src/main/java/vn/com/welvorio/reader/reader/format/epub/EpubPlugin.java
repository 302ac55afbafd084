/*
 * Subclass of FormatPlugin that adds no members; PluginCollection registers one instance.
 */
package vn.com.welvorio.reader.reader.format.epub;

import vn.com.welvorio.reader.reader.format.FormatPlugin;

public class EpubPlugin extends FormatPlugin {
}
