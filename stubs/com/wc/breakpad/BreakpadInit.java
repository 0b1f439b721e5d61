// Stand-in for the breakpad native crash-dump library: no native crash handler is installed, so
// initialisation does nothing.
package com.wc.breakpad;

public class BreakpadInit {
    public static void initBreakpad(String dumpDir) {
    }
}
