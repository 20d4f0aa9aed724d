package com.melviria;

import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** What reached the stand-in engine, in order: it logs each call under the tag "engine". */
class Engine {
    static List<String> calls() {
        return ShadowLog.getLogsForTag("engine").stream().map(item -> item.msg).collect(Collectors.toList());
    }
}
