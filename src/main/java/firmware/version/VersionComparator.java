package firmware.version;

import java.util.Comparator;

/**
 * Orders dotted version strings ("1.2.10") part by part as numbers, over the first partCount
 * parts; a missing part counts as 0 and the non-digit tail of a part ("3-beta") is ignored.
 */
public class VersionComparator implements Comparator<String> {

    public int partCount;

    @Override
    public int compare(String v1, String v2) {
        String[] parts1 = v1.split("\\.");
        String[] parts2 = v2.split("\\.");
        for (int i = 0; i < partCount; i++) {
            int n1 = partAt(parts1, i);
            int n2 = partAt(parts2, i);
            if (n1 != n2) {
                return n1 < n2 ? -1 : 1;
            }
        }
        return 0;
    }

    private static int partAt(String[] parts, int index) {
        if (index >= parts.length) {
            return 0;
        }
        String part = parts[index].trim();
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
    }
}
