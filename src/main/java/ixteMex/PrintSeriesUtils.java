package ixteMex;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The printer series behind a printer's own network or Bluetooth name. Printers name their access
 * point "DIRECT-<code>-<model>" and advertise "<model>-<code>" over Bluetooth; the series is
 * "<model> Series", the form DeviceManager.getModelType knows.
 */
public class PrintSeriesUtils {

    private static final Pattern ACCESS_POINT = Pattern.compile("DIRECT-[^-]+-(.+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern BLUETOOTH = Pattern.compile("(.+)-[^-]+");

    public static class PrintSeries {
        private final String name;

        PrintSeries(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * The series, or null when the name holds no model.
     */
    public static PrintSeries getSeries(String name) {
        if (name == null) {
            return null;
        }
        Matcher matcher = ACCESS_POINT.matcher(name.trim());
        if (!matcher.matches()) {
            matcher = BLUETOOTH.matcher(name.trim());
            if (!matcher.matches()) {
                return null;
            }
        }
        return new PrintSeries(matcher.group(1).trim() + " Series");
    }
}
