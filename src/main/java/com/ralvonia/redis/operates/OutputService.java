/*
 * Writes one string followed by CRLF to the named file, replacing its earlier contents.
 */
package com.ralvonia.redis.operates;

import java.io.File;
import java.io.PrintWriter;

public class OutputService {
    public static void output(String fileName, String responseValue) throws Exception {
        PrintWriter out = new PrintWriter(new File(fileName));
        out.write(responseValue + "\r\n");
        out.close();
    }
}
