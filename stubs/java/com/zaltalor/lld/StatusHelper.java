package com.zaltalor.lld;

import com.zaltalor.mobileprint.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in (printer SDK): the status codes of each printer series, each with the string ids of its
 * title and message (stubs/res/values/strings.xml).
 */
public class StatusHelper {
    private static final int[] TONER_LOW = {R.string.status_n_warning_toner_low, R.string.status_n_warning_toner_low_msg};
    private static final int[] DRUM_LOW = {R.string.status_n_error_drum_low, R.string.status_n_error_drum_low_msg};
    private static final int[] PAPER_LOW = {R.string.status_n_warning_paper_low, R.string.status_n_warning_paper_low_msg};
    private static final int[] PAPER_JAM = {R.string.status_n_error_paper_jam, R.string.status_n_error_paper_jam_msg};
    private static final int[] NO_PAPER = {R.string.status_n_error_no_paper, R.string.status_n_error_no_paper_msg};
    private static final int[] COVER_OPEN = {R.string.status_n_error_cover_open, R.string.status_n_error_cover_open_msg};
    private static final int[] TONER_END = {R.string.status_n_error_toner_end, R.string.status_n_error_toner_end_msg};
    private static final int[] ADF_JAM = {R.string.status_n_error_adf_jam, R.string.status_n_error_adf_jam_msg};

    public static HashMap<Integer, int[]> statusStrings =
            table(-1, TONER_LOW, -2, DRUM_LOW, -3, PAPER_LOW, 1, PAPER_JAM, 2, NO_PAPER, 3, COVER_OPEN, 4, TONER_END);
    public static HashMap<Integer, int[]> statusStrings_3020_4020_sfp =
            table(1, TONER_LOW, 2, DRUM_LOW, 3, PAPER_LOW, 4, PAPER_JAM, 5, NO_PAPER, 6, COVER_OPEN, 7, TONER_END);
    public static HashMap<Integer, int[]> statusStrings_3020_4020_mfp =
            table(1, TONER_LOW, 2, DRUM_LOW, 3, PAPER_LOW, 4, PAPER_JAM, 5, NO_PAPER, 6, COVER_OPEN, 7, TONER_END, 8, ADF_JAM);
    public static HashMap<Integer, int[]> statusStrings_1820_sfp =
            table(-8, TONER_LOW, 9, DRUM_LOW, 1, PAPER_JAM, 2, NO_PAPER, 3, COVER_OPEN, 8, TONER_END);
    public static HashMap<Integer, int[]> statusStrings_1820_ADF =
            table(-8, TONER_LOW, 9, DRUM_LOW, 1, PAPER_JAM, 2, NO_PAPER, 3, COVER_OPEN, 4, ADF_JAM, 8, TONER_END);
    public static HashMap<Integer, int[]> statusStrings_2013_2700_sfp =
            table(-1, TONER_LOW, 1, PAPER_JAM, 2, NO_PAPER, 3, COVER_OPEN, 4, TONER_END);
    public static HashMap<Integer, int[]> statusStrings_2013_2700_mfp =
            table(-1, TONER_LOW, 1, PAPER_JAM, 2, NO_PAPER, 3, COVER_OPEN, 4, TONER_END, 5, ADF_JAM);

    /** The codes of each table that are only warnings: the printer still prints. */
    static final Map<HashMap<Integer, int[]>, List<Integer>> WARNINGS = new IdentityHashMap<>();

    static {
        WARNINGS.put(statusStrings, Arrays.asList(-1, -2, -3));
        WARNINGS.put(statusStrings_3020_4020_sfp, Arrays.asList(1, 2, 3));
        WARNINGS.put(statusStrings_3020_4020_mfp, Arrays.asList(1, 2, 3));
        WARNINGS.put(statusStrings_1820_sfp, Arrays.asList(-8, 9));
        WARNINGS.put(statusStrings_1820_ADF, Arrays.asList(-8, 9));
        WARNINGS.put(statusStrings_2013_2700_sfp, Arrays.asList(-1));
        WARNINGS.put(statusStrings_2013_2700_mfp, Arrays.asList(-1));
    }

    /** A table from pairs of code and {title, message}. */
    private static HashMap<Integer, int[]> table(Object... codesAndTexts) {
        HashMap<Integer, int[]> table = new HashMap<>();
        for (int i = 0; i < codesAndTexts.length; i += 2) {
            table.put((Integer) codesAndTexts[i], (int[]) codesAndTexts[i + 1]);
        }
        return table;
    }
}
