/*
 * Scans the phone and SD card data folders for ".db" and ".zip" files and loads each one through
 * DictionaryFile.obtains. Loaded files are indexed by folder and file name in mLibraries, and by
 * source and destination language in mSrc and mDst. synchronize drives the scan according to the
 * memory-mode flags, and on the first run it marks every dictionary found as selected. Selection
 * is stored as a boolean preference keyed "select-dict:" plus the file path. The current
 * dictionary is stored as a path and is resolved back through the folder tables.
 */
package vn.com.welvorio.mtd.library;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import vn.com.welvorio.mtd.engine.AppConfig;

public class Library
{
	
	/**
	 * Matches case-insensitively and requires the dot, so "EnVi.DB" passes while a file named just
	 * "db" does not.
	 */
	private FilenameFilter extFilter = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String filename) {
			boolean result = false;
			for (String str : DictionaryFile.FileExts) {
				String s = '.'+str;
				if (filename.toLowerCase().endsWith(s)) {
					result = true;
					break;
				}
			}
			return result;
		}
	};

	/**
	 * Provides the data folder paths, option values and preferences this class reads and writes.
	 */
	private AppConfig app; 
	
	public Library(AppConfig myApp)
	{
		super();
		app = myApp;
	}
	
	/**
	 * Maps each root data path to a table of
	 * { file name => Dict-File }
	 */
	private Hashtable<String, Hashtable<String, DictionaryFile>> mLibraries = new Hashtable<String, Hashtable<String, DictionaryFile>>();
	/**
	 * Groups files by trimmed source language, and a null or blank language goes under "unknown".
	 */
	private Hashtable<String, Dictionary<String, DictionaryFile>> mSrc = new Hashtable<String, Dictionary<String,DictionaryFile>>();
	/**
	 * Same grouping as mSrc, keyed by destination language.
	 */
	private Hashtable<String, Dictionary<String, DictionaryFile>> mDst = new Hashtable<String, Dictionary<String,DictionaryFile>>();
	
	public void synchronize()
	{
		collectsDictionaries(app.OptionMemoryMode.getValue());
	}
	
	private void collectsDictionaries(int flags) {
		// The two bits are tested independently, so one sync can scan both folders.
		if ((AppConfig.MM_USING_PHONE & flags) != 0)
			collectsFrom(app.getPhoneDataPath());
		// The SD folder is scanned only while external storage reports itself mounted.
		if (((AppConfig.MM_USING_SDCARD & flags) != 0) && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			collectsFrom(app.getSDDataPath());
		}
		// This runs after scanning so that setSelectAll sees the loaded files. Clearing the flag
		// keeps later syncs from overriding the user's selections.
		if (app.IsFirstTime.getValue()) {
			setSelectAll();
			app.IsFirstTime.setValue(false);
		}
	}

	private void collectsFrom(String path) {
		File dataFolder = new File(path);
		// The table for a folder is created even when the folder is missing or empty, so
		// getDictionariesFrom returns an empty table rather than null once that folder has been
		// visited.
		Hashtable<String, DictionaryFile> dictSet = mLibraries.get(path);
		if (dictSet == null) {
			dictSet = new Hashtable<String, DictionaryFile>();
			mLibraries.put(path, dictSet);
		}
		if (dataFolder.isDirectory()) {
			Log.i("[Library]", dataFolder.getAbsolutePath());
			File[] candidates = dataFolder.listFiles(extFilter);
			// null when the folder can't be read
			if (candidates != null) {
				processCandidates(dictSet, candidates);
			}
		} else {
			// A missing folder is created, and no files are loaded from it in this pass.
			dataFolder.mkdirs();
		}
	}

	public void setSelectAll() {
		List<DictionaryFile> dicts = getAllDictionaries();
		for (DictionaryFile dict : dicts) {
			setSelected(dict, true);
		}
	}

	/**
	 * Files for which obtains returns null are skipped. Entries are keyed by file name, so
	 * rescanning replaces an existing entry with a newly loaded object.
	 */
	private void processCandidates(Hashtable<String, DictionaryFile> dictSet, File[] candidates) {
		DictionaryFile dictFile;
		for (File file : candidates) {
			dictFile = DictionaryFile.obtains(file);
			if (dictFile != null && !isContained(dictFile)) {
				addDict(dictSet, dictFile);
			}
		}
	}

	private boolean isContained(DictionaryFile dictfile) {
		return mLibraries.get(dictfile.getPath()) != null;
	}

	/**
	 * Example: key " en " files under "en", while a null or "" key files under "unknown". A second
	 * file with the same name under one key replaces the first.
	 */
	private void putDict(Hashtable<String, Dictionary<String, DictionaryFile>> table, String key, DictionaryFile dictfile) {
		Dictionary<String, DictionaryFile> dictSet;
		if (key == null || key.trim().equals("")) {
			dictSet = table.get("unknown");
			if (dictSet == null) {
				dictSet = new Hashtable<String, DictionaryFile>();
				dictSet.put(dictfile.getFileName(), dictfile);
				table.put("unknown", dictSet);
			} else {
				dictSet.put(dictfile.getFileName(), dictfile);
			}
		} else {
			dictSet = table.get(key.trim());
			if (dictSet == null) {
				dictSet = new Hashtable<String, DictionaryFile>();
				dictSet.put(dictfile.getFileName(), dictfile);
				table.put(key.trim(), dictSet);
			} else {
				dictSet.put(dictfile.getFileName(), dictfile);
			}
		}
	}
	/**
	 * Keeps the folder table and both language indexes in step for each loaded file.
	 */
	private void addDict(Hashtable<String, DictionaryFile> dictSet, DictionaryFile dictfile) {
		dictSet.put(dictfile.getFileName(), dictfile);
		putDict(mSrc, dictfile.getDictionaryInfo().Src, dictfile);
		putDict(mDst, dictfile.getDictionaryInfo().Dst, dictfile);
	}

	final public Hashtable<String, DictionaryFile> getDictionariesFrom(String from) {
		return mLibraries.get(from);
	}

	/**
	 * The order follows Hashtable enumeration and is not defined.
	 */
	final public List<DictionaryFile> getAllDictionaries() {
		List<DictionaryFile> list = new LinkedList<DictionaryFile>();
		Enumeration<String> e = mLibraries.keys();
		while (e.hasMoreElements()) {
			String key = e.nextElement();
			Hashtable<String, DictionaryFile> dictset = mLibraries.get(key);
			Enumeration<DictionaryFile> dicts = dictset.elements();
			while (dicts.hasMoreElements()) {
				DictionaryFile dict = dicts.nextElement();
				list.add(dict);
			}
		}
		return list;
	}
	final public List<DictionaryFile> getAllSelectedDictionaries() {
		LinkedList<DictionaryFile> list = new LinkedList<DictionaryFile>();
		Enumeration<String> e = mLibraries.keys();
		while (e.hasMoreElements()) {
			String key = e.nextElement();
			Hashtable<String, DictionaryFile> dictset = mLibraries.get(key);
			Enumeration<DictionaryFile> dicts = dictset.elements();
			while (dicts.hasMoreElements()) {
				DictionaryFile dict = dicts.nextElement();
				if (isSelected(dict)) {
					list.add(dict);
				}
			}
		}
		return list;
	}

	/**
	 * Returns null if the SD folder has never been scanned, for example because its flag was off
	 * or the card was not mounted. Otherwise it returns a new list of that folder's files.
	 */
	final public List<DictionaryFile> getDictionaryOnMemoryCard() {
		Hashtable<String, DictionaryFile> dictset = getDictionariesFrom(app.getSDDataPath());
		List<DictionaryFile> list;
		if (dictset == null) {
			list = null;
		} else {
			Enumeration<DictionaryFile> e = dictset.elements();
			list = new ArrayList<DictionaryFile>(dictset.size());
			while (e.hasMoreElements()) {
				list.add(e.nextElement());
			}
		}
		return list;
	}
	
	final public List<DictionaryFile> getDictionaryOnPhone() {
		Hashtable<String, DictionaryFile> dictset = getDictionariesFrom(app.getPhoneDataPath());
		List<DictionaryFile> list;
		if (dictset == null) {
			list = null;
		} else {
			Enumeration<DictionaryFile> e = dictset.elements();
			list = new ArrayList<DictionaryFile>(dictset.size());
			while (e.hasMoreElements()) {
				list.add(e.nextElement());
			}
		}
		return list;
	}
	
	/**
	 * A null file counts as not selected.
	 */
	public boolean isSelected(DictionaryFile dictfile) {
		return dictfile == null ? false : app.getPrefValue("select-dict:" + dictfile.getPath());
	}
	
	public boolean isSelected(String dictPath) {
		return dictPath == null ? false : app.getPrefValue("select-dict:" + dictPath);
	}
	
	public void setSelected(DictionaryFile dictfile, boolean select) {
		app.setPrefValue("select-dict:" + dictfile.getPath(), select);
	}

	/**
	 * The phone prefix is checked first. Example: phone path "/p" and path "/p/en.db" give the
	 * name "en.db", which is then looked up in the phone table. A path under neither folder gives
	 * null.
	 */
	public DictionaryFile getDictionaryFrom(String path) {
		if (path == null) {
			throw new InvalidParameterException();
		}
		Hashtable<String, DictionaryFile> dictset = null;
		String name = "";
		if (path.startsWith(app.getPhoneDataPath())) {
			dictset = mLibraries.get(app.getPhoneDataPath());
			name = path.substring(app.getPhoneDataPath().length());
		} else if (path.startsWith(app.getSDDataPath())) {
			dictset = mLibraries.get(app.getSDDataPath());
			name = path.substring(app.getSDDataPath().length());
		}
		if (name.startsWith("/")) {
			name = name.substring(1);
		}
		return dictset == null ? null : dictset.get(name);
	}
	
	public void setCurrentDictionary(DictionaryFile file) {
		if (file == null) {
			throw new InvalidParameterException();
		}
		// Only the path is stored, and getCurrentDictionary resolves it again on each call.
		app.OptionCurrentDictionary.setValue(file.getPath());
	}

	/**
	 * Returns null when the stored path no longer resolves to a loaded file or that file has been
	 * deselected.
	 */
	public DictionaryFile getCurrentDictionary() {
		DictionaryFile file = getDictionaryFrom(app.OptionCurrentDictionary.getValue());
		if (!isSelected(file)) {
			file = null;
		}
		return file;
	}
	
}
