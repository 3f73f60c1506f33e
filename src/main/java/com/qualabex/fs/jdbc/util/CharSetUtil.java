package com.qualabex.fs.jdbc.util;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

/**
 * Maps Java charset names to the server's native encoding numbers and back. Number 0 stands for
 * an encoding outside the list, read as the JVM's default charset.
 */
public final class CharSetUtil {
    private static final List<String> ENCODINGS = Arrays.asList("", "US-ASCII", "ISO-8859-1", "UTF-8", "UTF-16LE", "UTF-16BE", "windows-1252");

    private CharSetUtil() {
    }

    public static int getNativeEncoding(String javaCharsetName) {
        return Math.max(0, ENCODINGS.indexOf(Charset.forName(javaCharsetName).name()));
    }

    public static String getJavaEncoding(int nativeEncoding) {
        return nativeEncoding > 0 && nativeEncoding < ENCODINGS.size() ? ENCODINGS.get(nativeEncoding) : Charset.defaultCharset().name();
    }
}
