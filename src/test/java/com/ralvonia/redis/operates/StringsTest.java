/*
 * Pins down Strings.searchFromJson, which finds a field by plain text match rather than by
 * parsing. It returns the raw text of the value after the first match, keeps nested objects and
 * arrays whole, and answers bad input with fixed error words instead of throwing.
 */
package com.ralvonia.redis.operates;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringsTest {
    @Test
    public void returnsTheRawValueAfterTheFirstMatchOfTheField() {
        // "a" first matches inside "ab", so the value of ab comes back, quotes and all.
        assertEquals("\"x\"", Strings.searchFromJson(" {\"ab\":\"x\",\"a\":2} ", "a"));
        // Quoting the field makes the match exact, so ab is skipped and the bare number 2 comes
        // back.
        assertEquals("2", Strings.searchFromJson("{\"ab\":\"x\",\"a\":2}", "\"a\""));
    }

    @Test
    public void keepsANestedObjectOrArrayWhole() {
        // The escaped closing brace inside the string must not end the nested object early.
        assertEquals("{\"x\":[1,2],\"y\":\"\\}\"}", Strings.searchFromJson("{\"a\":{\"x\":[1,2],\"y\":\"\\}\"},\"b\":3}", "a"));
        assertEquals("[1,{\"y\":2}]", Strings.searchFromJson("{\"a\":[1,{\"y\":2}]}", "a"));
    }

    @Test
    public void answersEachErrorWithItsWord() {
        assertEquals("RESOURCE EMPTY ERROR", Strings.searchFromJson(null, "a"));
        assertEquals("FIELD EMPTY ERROR", Strings.searchFromJson("{\"a\":1}", "  "));
        assertEquals("NO EXIST", Strings.searchFromJson("{\"a\":1}", "b"));
        // An unbalanced bracket, a missing colon and a missing closing brace all give SYNTAX
        // ERROR.
        assertEquals("SYNTAX ERROR", Strings.searchFromJson("{\"a\":[1}", "a"));
        assertEquals("SYNTAX ERROR", Strings.searchFromJson("{\"a\"}", "a"));
        assertEquals("SYNTAX ERROR", Strings.searchFromJson("{\"a\":1", "a"));
    }
}
