package utils;

import java.util.Arrays;
import java.util.List;

public class ConstantCode {

    public static class FileExtensionString {
        /**
         * Lower-case picture extensions, HEIF included (it is converted before cropping).
         */
        public static final List<String> imageExtensions =
                Arrays.asList("jpg", "jpeg", "png", "bmp", "gif", "webp", "heic", "heif");
    }
}
