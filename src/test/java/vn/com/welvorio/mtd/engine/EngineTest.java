/*
 * Tests dictionary setup and lookup against real SQLite files. Each test writes dictionary
 * databases into the phone data folder or into the SD-card folder named in preferences, then runs
 * AppConfig.initializeConfig, after which the configuration, the library and the engine are read
 * from AppConfig.getInstance. The first test covers the defaults and shows that a second
 * initialization keeps earlier choices. The second test fills the word and helper tables, then
 * checks id lookup, nearest-match lookup, entry text and decrypted details, including rows whose
 * data gives no item.
 */
package vn.com.welvorio.mtd.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.lang.reflect.Field;
import java.security.InvalidParameterException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import vn.com.welvorio.mtd.library.DictionaryFile;
import vn.com.welvorio.mtd.library.Library;
import vn.com.welvorio.mtd.model.WordItem;
import vn.com.welvorio.reader.utils.CryptoUtil;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	private Context context;
	private File phone;
	private File sdcard;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		phone = context.getDir("data", 0);
		// The SD-card data folder inside the test's external storage instead of the default /sdcard
		sdcard = new File(Environment.getExternalStorageDirectory(), "welvorio/data");
		sdcard.mkdirs();
		// External storage is reported as mounted, and the preference below points the SD-card
		// data source at the folder just made.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("sdcard_data_source", sdcard.getPath()).commit();
	}

	@Test
	public void initializeConfigCollectsAndSelectsTheDictionariesTheFirstTime() {
		dictionary(new File(phone, "en_vi.db"), "<en>English - Vietnamese</en><vi>Anh - Việt</vi>").close();
		dictionary(new File(sdcard, "vi_en.db"), "<en>Vietnamese - English</en>").close();
		AppConfig.initializeConfig(context);
		AppConfig config = AppConfig.getInstance();
		// A fresh configuration starts at text size 18 with both memory bits set, and the
		// first-time flag is false once initialization has run.
		assertEquals(18, config.OptionTextSize.getValue());
		assertEquals(AppConfig.MM_USING_PHONE | AppConfig.MM_USING_SDCARD, config.OptionMemoryMode.getValue());
		assertFalse(config.IsFirstTime.getValue());
		// a device without a device id
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The permission is granted, but the shadow telephony service has no device id set, so the
		// code is null.
		assertNull(config.getImei());
		Library library = config.getLibrary();
		assertEquals(2, library.getAllSelectedDictionaries().size());
		DictionaryFile envi = library.getDictionaryOnPhone().get(0);
		assertEquals("Anh - Việt", envi.getTitle("vi"));
		assertEquals("English - Vietnamese", envi.getTitle("en"));
		// The SD-card dictionary's title has only an en part, so asking for vi gives null.
		assertNull(library.getDictionaryOnMemoryCard().get(0).getTitle("vi"));
		library.setCurrentDictionary(envi);

		// A dictionary added after the first run is listed, making three, but it is not selected.
		// The current dictionary set above survives re-initialization, compared by path.
		dictionary(new File(sdcard, "later.v2.db"), "<en>Later</en>").close();
		AppConfig.initializeConfig(context);
		library = AppConfig.getInstance().getLibrary();
		assertEquals(3, library.getAllDictionaries().size());
		assertEquals(2, library.getAllSelectedDictionaries().size());
		assertEquals(envi.getPath(), library.getCurrentDictionary().getPath());
	}

	@Test
	public void findsWordsAndEntries() throws Exception {
		SQLiteDatabase db = dictionary(new File(phone, "en_vi.db"), "<en>English - Vietnamese</en>");
		// Details are stored encrypted the way the app decrypts them. Banana holds plain bytes
		// that cannot be decrypted, and zebra decrypts to a single space.
		word(db, 1, "apple", encrypt("apple: a round fruit"));
		word(db, 2, "banana", "broken".getBytes("UTF-8"));
		word(db, 3, "Việt", encrypt("Việt: Vietnamese"));
		word(db, 4, "zebra", encrypt(" "));
		word(db, 5, "中国", encrypt("中国: China"));
		helper(db, 1, "banana");
		helper(db, 3, "zebra");
		helper(db, 5, "中");
		db.close();
		AppConfig.initializeConfig(context);
		Engine engine = AppConfig.getInstance().getEngine();
		assertTrue(engine.openDictionary(AppConfig.getInstance().getLibrary().getDictionaryOnPhone().get(0)));

		// Lookup ignores letter case, Vietnamese diacritics included, and works for CJK words.
		assertEquals(3, engine.getIdOfWord("việt"));
		assertEquals(3, engine.getIdOfWord("VIỆT"));
		assertEquals(5, engine.getIdOfWord("中国"));
		// Unknown words: -1 here, the nearest candidate (or one past the last entry) there
		assertEquals(-1, engine.getIdOfWord("Viet"));
		// Viet is not stored, but its nearest id is 3. The unknown 日本 maps to 5, the last id.
		assertEquals(3, engine.getNearestId("Viet"));
		assertEquals(-1, engine.getIdOfWord("日本"));
		assertEquals(5, engine.getNearestId("日本"));
		// Blank or empty input gives 0, while null is refused with InvalidParameterException.
		assertEquals(0, engine.getIdOfWord("  "));
		assertEquals(0, engine.getNearestId(""));
		try {
			engine.getNearestId(null);
			fail();
		} catch (InvalidParameterException expected) {
		}

		assertEquals("中国", engine.getEntryById(5));
		// An id with no row gives an empty entry. getItemById returns null for that id, for the
		// undecryptable banana and for the blank zebra.
		assertEquals("", engine.getEntryById(9));
		WordItem item = engine.getItemById(3);
		assertEquals("Việt: Vietnamese", item.getDetails());
		assertEquals("Việt", item.getWord());
		assertEquals(3, item.getWordId());
		assertEquals(new File(phone, "en_vi.db").getPath(), item.getDictionary());
		assertNull(engine.getItemById(2));
		assertNull(engine.getItemById(4));
		assertNull(engine.getItemById(9));

		engine.closeDb();
		// After closeDb the lookups return 0 instead of throwing.
		assertEquals(0, engine.getIdOfWord("việt"));
		assertEquals(0, engine.getNearestId("Viet"));
	}

	private static SQLiteDatabase dictionary(File file, String title) {
		// Creates the three tables the app reads. The info row takes the file name as its id, the
		// title markup with one part per language, en to vi as its languages, and a count of 5.
		// The database is returned open so the caller can add rows; the caller must close it.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		db.execSQL("CREATE TABLE info (id TEXT, title TEXT, alt TEXT, src TEXT, dst TEXT, count INTEGER)");
		db.execSQL("INSERT INTO info VALUES (?, ?, ?, ?, ?, ?)",
				new Object[] { file.getName(), title, "", "en", "vi", 5 });
		db.execSQL("CREATE TABLE helper (lower_bound_id INTEGER, upper_bound TEXT)");
		db.execSQL("CREATE TABLE dictionary (word_id INTEGER, word TEXT, raw_word TEXT, data BLOB)");
		return db;
	}

	private static void word(SQLiteDatabase db, int id, String word, byte[] data) {
		db.execSQL("INSERT INTO dictionary VALUES (?, ?, ?, ?)",
				new Object[] { id, word, UtilMtd.rawString(word).toLowerCase(), data });
	}

	private static void helper(SQLiteDatabase db, int lowerBoundId, String upperBound) {
		db.execSQL("INSERT INTO helper VALUES (?, ?)", new Object[] { lowerBoundId, upperBound });
	}

	/** Entry data as CryptoUtil.deCryptFileInResource reads it: the reverse cipher with its key. */
	private static byte[] encrypt(String text) throws Exception {
		Field field = CryptoUtil.class.getDeclaredField("KEY_CRYPT");
		field.setAccessible(true);
		// Copies the key string's bytes into a 16-byte AES-128 key, which also serves as the IV.
		// arraycopy throws if the string has more than 16 bytes.
		byte[] key = new byte[16];
		byte[] passKey = ((String) field.get(null)).getBytes();
		System.arraycopy(passKey, 0, key, 0, passKey.length);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
		return cipher.doFinal(text.getBytes("UTF-8"));
	}
}
