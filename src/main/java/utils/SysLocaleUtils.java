package utils;

import java.util.Locale;

/**
 * Features offered by region, decided from the system locale: the China-only features (ID-card
 * copy, the WeChat and feedback channels that go with the fax switch, content templates) follow
 * the Chinese locale.
 */
public class SysLocaleUtils {

    private static boolean isChinese() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    public static boolean doesShieldFax() {
        return !isChinese();
    }

    public static boolean doesShieldIDCardCopy() {
        return !isChinese();
    }

    /**
     * True where the content-template tab is offered.
     */
    public static boolean doesShieldContent() {
        return isChinese();
    }
}
