/*
 * Builds SQL text with String.format, doubling single quotes in String arguments so they stay
 * inside quoted literals; other arguments, including null, pass through unchanged.
 */
package vn.com.welvorio.reader.utils;

public class DatabaseUtils {
    public static String format(String query, Object... params) {
        Object[] _params = new Object[params.length];
        for (int i = 0; i < params.length; i++) {
            if (params[i] instanceof String) {
                _params[i] = normalizeStringValue((String) params[i]);
            } else {
                _params[i] = params[i];
            }
        }
        query = String.format(query, _params);
        return query;
    }

    public static String normalizeStringValue(String value) {
        // For example, O'Hara becomes O''Hara.
        return value.replace("'", "''");
    }
}
