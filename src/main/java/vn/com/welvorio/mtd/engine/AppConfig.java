/*
 * Holds the app's single shared configuration. initializeConfig builds the instance, creates each
 * persisted option with its key and default, then builds the Library and Engine and synchronizes
 * the library. Other code reaches the options, the two data directories, the Library, the Engine
 * and a text-to-speech handle through getInstance. It also keeps an in-memory map of state objects
 * keyed by string ids, plus helpers for the UI language and device identifiers.
 */
package vn.com.welvorio.mtd.engine;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

import vn.com.welvorio.mtd.library.Library;

/**
 * @class AppConfig
 * @description Quản lý một số cấu hình
 */
public class AppConfig {

	public static String LANG_EN = "en";

	public static String LANG_VI = "vi";

	/**
	 * Each call to initializeConfig replaces this with a fresh instance.
	 */
	private static AppConfig mInstance;

	/**
	 * In-memory only: putState on an existing id replaces the old object, and getState returns
	 * null for an id never put or already removed.
	 */
	private final HashMap<String, Object> myData = new HashMap<String, Object>();

	/**
	 * Bit flags meant to be combined with |, as the memory_mode default does.
	 */
	public static int MM_USING_PHONE = 1;

	public static int MM_USING_SDCARD = 2;

	// Các cấu hinh tùy chọn
	private StringPrefs SdcardDatabasePath;

	private StringPrefs PhoneDatabasePath;

	public IntegerPrefs OptionTextSize;

	public BooleanPrefs OptionAutoOrientation;

	public IntegerPrefs OptionMediaVolume;

	public IntegerPrefs OptionMaxHistoryItem;

	public IntegerPrefs OptionCurrentDictionaryId;

	public StringPrefs OptionCurrentDictionary;

	public BooleanPrefs OptionShowStatusBar;

	public BooleanPrefs OptionKeepScreenOn;

	public IntegerPrefs OptionMemoryMode;

	public IntegerPrefs OptionMaxPhraseWord;

	public BooleanPrefs OptionShowTTSReminder;

	public StringPrefs OptionLicense;

	public IntegerPrefs TrialTimeLeft;

	public BooleanPrefs IsFirstTime;

	// Các thành phần lớn
	private Library mLibrary;

	private Engine mEngine;

	private Context mContext;

	private TextToSpeech mTts;

	/**
	 * Returns null until initializeConfig has run.
	 */
	public static AppConfig getInstance() {
		return mInstance;
	}

	public static void initializeConfig(Context context) {
		mInstance = new AppConfig();
		mInstance.initialize(context);
	}

	public void initialize(Context context) {
		mContext = context;
		SdcardDatabasePath = new StringPrefs(context, "sdcard_data_source",
				"/sdcard/welvorio/data");

		PhoneDatabasePath = new StringPrefs(context, "phone_data_source",
				"data");

		OptionCurrentDictionaryId = new IntegerPrefs(context,
				"current_dictionary_id", 1);

		OptionAutoOrientation = new BooleanPrefs(context, "auto_orientation",
				true);

		OptionShowStatusBar = new BooleanPrefs(context, "show_status_bar", true);

		OptionKeepScreenOn = new BooleanPrefs(context, "keep_screen_on", false);

		OptionMaxHistoryItem = new IntegerPrefs(context, "max_history_items",
				100);

		OptionMediaVolume = new IntegerPrefs(context, "media_volume", 50);

		// The default has both flags set: MM_USING_SDCARD | MM_USING_PHONE is 2 | 1 = 3.
		OptionMemoryMode = new IntegerPrefs(context, "memory_mode",
				(MM_USING_SDCARD | MM_USING_PHONE));

		OptionCurrentDictionary = new StringPrefs(context, "current_dict", "");

		OptionMaxPhraseWord = new IntegerPrefs(context, "max_phrase_words", 4);

		OptionTextSize = new IntegerPrefs(context, "details_text_size", 18);

		OptionShowTTSReminder = new BooleanPrefs(context, "show_TTS_dialog",
				true);

		OptionLicense = new StringPrefs(context, "license", "");

		TrialTimeLeft = new IntegerPrefs(context, "trial_left", 1024 * 1024
				* 1024);

		IsFirstTime = new BooleanPrefs(context, "is_first_time", true);

		// Every preference field is assigned before new Library(this), so the Library receives a
		// config whose options already exist; synchronize runs last, after the Engine is built.
		mLibrary = new Library(this);
		mEngine = new Engine();

		mLibrary.synchronize();
	}

	public Library getLibrary() {
		return mLibrary;
	}

	public Engine getEngine() {
		return mEngine;
	}

	public boolean doMinimizing() {
		return true;
	}

	public String getPhoneDataPath() {
		// getDir already creates the directory, so mkdirs only runs if it
		// has gone missing since.
		File f = mContext.getDir(PhoneDatabasePath.getValue(), Context.MODE_PRIVATE);

		if (!f.exists()) {
			f.mkdirs();
		}
		return f.getPath();
	}

	public String getSDDataPath() {
		// The SD card path is used as given rather than resolved against the app's private
		// directories, so the default names an absolute location.
		File f = new File(SdcardDatabasePath.getValue());
		if (!f.exists()) {
			f.mkdirs();
		}

		return f.getPath();
	}

	public void putState(String id, Object state) {
		myData.put(id, state);
	}

	public void removeState(String id) {
		myData.remove(id);
	}

	public Object getState(String id) {
		return myData.get(id);
	}

	public TextToSpeech getTts() {
		return mTts;
	}

	public void setTts(TextToSpeech tts) {
		mTts = tts;
	}

	/**
	 * Only a default locale whose language is vi yields LANG_VI; any other, for example fr, falls
	 * back to LANG_EN.
	 */
	public String getLanguage() {
		return (Locale.getDefault().getLanguage().toLowerCase()
				.equals(LANG_VI)) ? AppConfig.LANG_VI : AppConfig.LANG_EN;
	}

	public boolean getPrefValue(String name) {
		// A new BooleanPrefs is built on every call with false as its default, so any name can be
		// read or written without being declared among the fields above.
		BooleanPrefs b = new BooleanPrefs(mContext, name, false);
		return b.getValue();
	}

	public void setPrefValue(String name, boolean value) {
		BooleanPrefs b = new BooleanPrefs(mContext, name, false);
		b.setValue(value);
	}

	public String getImei() {
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		// null where the device has no telephony
		return imei == null ? null : imei.toUpperCase();
	}

	public String getMacAddress() {
		WifiManager wifiMan = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		wifiMan.setWifiEnabled(true);
		WifiInfo wifiInf = wifiMan.getConnectionInfo();

		String macAddr = wifiInf.getMacAddress(); // use this for a Mac address
		return macAddr;
	}

	public static String[] getLanguageAvailables() {
		// A new array is built on each call, so a caller can change it without affecting others.
		return new String[] { LANG_EN, LANG_VI };
	}
}
