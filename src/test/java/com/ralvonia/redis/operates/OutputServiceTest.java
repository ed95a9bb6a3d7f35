/*
 * Checks that OutputService.output replaces the file rather than appending to it: a long value
 * followed by a short one must leave only the short value and CRLF, with no tail of the first.
 */
package com.ralvonia.redis.operates;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OutputServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void replacesTheFileWithTheValueAndCrlf() throws Exception {
        File file = folder.newFile("out.txt");
        OutputService.output(file.getPath(), "a much longer first value");
        OutputService.output(file.getPath(), "abc");
        assertEquals("abc\r\n", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }
}
