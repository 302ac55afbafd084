/*
 * A lazily built shared registry holding one epub metadata reader and one epub format plugin;
 * getInfoPlugin returns the first metadata reader whose accept matches, or null. deleteInstance
 * drops the registry, so the next instance() call builds new plugins.
 */
package vn.com.welvorio.reader.reader.format;

import java.util.ArrayList;

import vn.com.welvorio.foundation.filesystem.LVFile;
import vn.com.welvorio.reader.reader.format.epub.EpubInfoPlugin;
import vn.com.welvorio.reader.reader.format.epub.EpubPlugin;

public class PluginCollection {
	private static PluginCollection mInstance;
	private ArrayList<FormatPlugin> mPlugins;
	private ArrayList<BookInfoPlugin> mInfoPlugins;

	public static PluginCollection instance() {
		if (mInstance == null) {
			mInstance = new PluginCollection();
		}
		return mInstance;
	}
	
	public static void deleteInstance() {
		if (mInstance != null) {
			mInstance = null;
		}
	}

	private PluginCollection() {
		this.mPlugins = new ArrayList<FormatPlugin>();
		this.mInfoPlugins = new ArrayList<BookInfoPlugin>();
		
		this.mInfoPlugins.add(new EpubInfoPlugin());
		this.mPlugins.add(new EpubPlugin());
	}

	public FormatPlugin getPlugin(LVFile file) {
		return null;
	}
	
	public BookInfoPlugin getInfoPlugin(LVFile file) {
		// The same reader object is returned each time, so one parse overwrites what the previous
		// one read.
		for(BookInfoPlugin plugin: mInfoPlugins) {
			if (plugin.accept(file)) {
				return plugin;
			}
		}
		return null;
	}
}
