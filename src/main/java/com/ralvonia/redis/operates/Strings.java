/*
 * Pulls the raw text of one value out of a JSON-like string without parsing it. searchFromJson
 * trims both inputs and finds the first plain-text occurrence of field, whether that text is a key
 * or sits inside a value. doSearchFromJson then skips to the next colon and scans forward while
 * counting bracket and brace depth, using checkSyntaxForNext to decide at each closer. The value
 * ends at a comma, or at an unmatched ']' or '}', reached while both depths are zero. Problems
 * come back as marker strings rather than exceptions.
 */
package com.ralvonia.redis.operates;

public class Strings {
    private static final String EMPTY = "";
    private static final String RESOURCE_EMPTY_ERROR = "RESOURCE EMPTY ERROR";
    private static final String FIELD_EMPTY_ERROR = "FIELD EMPTY ERROR";
    private static final String NO_EXIST = "NO EXIST";
    private static final String SYNTAX_ERROR = "SYNTAX ERROR";
    private static final String NEXT = "NEXT";
    private static final String SUB = "SUB";
    private static final char LEFT_BRACE = '{';
    private static final char RIGHT_BRACE = '}';
    private static final char LEFT_BRACKET = '[';
    private static final char RIGHT_BRACKET = ']';
    private static final char COLON = ':';
    private static final char COMMA = ',';

    public static String searchFromJson(String resource, String field) {
        // 参数预处理
        if(EMPTY.equals(resource = preHandleParam(resource)))
            return RESOURCE_EMPTY_ERROR;
        if(EMPTY.equals(field = preHandleParam(field)))
            return FIELD_EMPTY_ERROR;
        // 开始寻找
        int resourceLen = resource.length();
        int fieldLen = field.length();
        char[] resources = resource.toCharArray();
        char[] fields = field.toCharArray();
        int i = 0;
        while (i < resourceLen) {
            // Stops once fewer characters remain than the field holds, which also keeps
            // resources[i + match] inside the array.
            if(resourceLen - i < fieldLen) {
                return NO_EXIST;
            }
            int match = 0;
            while (match < fieldLen && resources[i + match] == fields[match])
                match ++;
            if(match == fieldLen) {
                // 找到,从字段之后查找值
                return doSearchFromJson(resources, i + fieldLen);
            }
            i ++;
        }
        return NO_EXIST;
    }

    // 往下找对应字段的值
    private static String doSearchFromJson(char[] resource, int i) {
        while (i < resource.length && resource[i++] != COLON);
        // The loop above leaves i one past the first colon after the field; if there is no colon,
        // or it is the last character, SYNTAX_ERROR is returned.
        if(i < resource.length) {
            int start = i; // 开始下标
            // lmc counts open square brackets and lbc counts open braces inside the value.
            int lmc = 0;
            int lbc = 0;
            // For {"a":1,"b":[2,3]} and field "b", start is 11 at '[' (lmc 1); the ',' at 13 is
            // skipped, the ']' at 15 gives SUB (lmc 0), and the '}' at 16 closes at depth zero,
            // returning [2,3]. Whitespace after the colon is kept in the result.
            for(int k = start; k <  resource.length; k ++){
                // k-1 is never negative because start is at least one past the colon; a backslash
                // before a bracket makes it count as text.
                if(resource[k] ==  LEFT_BRACKET && resource[k - 1] != '\\')
                    lmc ++;
                // ]检查
                String rmn = checkSyntaxForNext(resource, RIGHT_BRACKET, lmc, lbc, start, k);
                if (rmn != NEXT) {
                    if(rmn == SUB)
                        lmc --;
                    else
                        return rmn;
                }

                if(resource[k] == LEFT_BRACE && resource[k - 1] != '\\')
                    lbc ++;
                // }检查
                String rbn = checkSyntaxForNext(resource, RIGHT_BRACE, lbc, lmc, start, k);
                if (rbn != NEXT) {
                    if(rbn == SUB)
                        lbc --;
                    else
                        return rbn;
                }
                // ,检查
                if(resource[k] == COMMA && resource[k - 1] != '\\' && lbc == 0 && lmc == 0)
                    return new String(resource, start, k - start);
            }
        }
        // 不合法返回
        return SYNTAX_ERROR;
    }

    /**
     * Returns the value text when end closes at depth zero with otherDepth also zero,
     * SYNTAX_ERROR when otherDepth is non-zero, SUB for a nested close, otherwise NEXT. Callers compare
     * with ==, which holds because these constants are returned as-is.
     */
    private static String checkSyntaxForNext(char[] resource, char end, int depth, int otherDepth, int start, int k) {
        // Only a directly preceding backslash is checked; quotes are not tracked, so brackets
        // inside string values still change the depths.
        if(resource[k] == end && resource[k - 1] != '\\'){
            if(depth == 0) {
                if(otherDepth == 0){
                    return new String(resource, start, k - start);
                }else {
                    return SYNTAX_ERROR;
                }
            }
            return SUB;
        }
        return NEXT;
    }

    private static String preHandleParam(String s) {
        // Null and blank input both become an empty string, so both reach the same error return.
        return s == null ? "" : s.trim();
    }
}
