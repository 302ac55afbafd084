package vn.com.welvorio.reader.library.model.sorter;

import android.text.TextUtils;

import java.security.InvalidParameterException;

import vn.com.welvorio.reader.library.model.BaseObject;
import vn.com.welvorio.reader.library.model.Book;
import vn.com.welvorio.reader.utils.VieStringComparer;

/**
 * Subclass of LibrarySorter class.
 * A class implementing Comparator interface; what instances of this class do is to give relative order between two BaseObject objects based on their publishedTimes.
 */
public class PublishedTimeSorter extends LibrarySorter {
    private VieStringComparer mStrComparer;

    public PublishedTimeSorter(){
        mStrComparer = new VieStringComparer();
    }

    @Override
    public int compare(BaseObject o1, BaseObject o2) {
        if (!(o1 instanceof Book) || !(o2 instanceof Book))
            throw new InvalidParameterException();

        int[] time1 = parse(((Book) o1).getPublishedTime());
        int[] time2 = parse(((Book) o2).getPublishedTime());
        int result = 0;
        if (time1 == null || time2 == null) {
            if (time1 != null || time2 != null)
                result = time1 != null ? 1 : -1;
        }
        else {
            int length = Math.min(time1.length, time2.length);
            for (int i = 0; i < length; i++) {
                result = time1[i] - time2[i];
                if (result != 0)
                    break;
            }
            if (result == 0)
                result = time1.length - time2.length;
        }
        return result != 0 ? result : mStrComparer.Compare(o1.getName(), o2.getName());
    }

    /**
     * Convert time in String format (e.g: "93-12-31") to integer array format (e.g: [93, 12, 31])
     * @param time, time in String format
     * @return time in integer array format.
     */
    private int[] parse(String time) {
        if (TextUtils.isEmpty(time)) return null;
        boolean isBC = time.startsWith("-");
        String[] result = (isBC ? time.substring(1) : time).split("-");
        if (result.length > 0) {
            int[] times = new int[result.length];
            for (int i = 0; i < result.length; i++) {
                if (!TextUtils.isDigitsOnly(result[i])) return null;
                times[i] = Integer.parseInt(result[i]);
            }
            times[0] = isBC ? -Integer.parseInt(result[0]) : Integer.parseInt(result[0]);
            return times;
        }
        return null;
    }
}
