// Part of the ReactiveCache2 stand-in (io.reactivecache2): records in memory, mirrored to one file
// per key (first line the record's class, second its expiry time, then its JSON).
package io.reactivecache2;

import io.victoralbertos.jolyglot.JolyglotGenerics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class RecordStore {

    private static final class Record {
        final Object value;
        final long expiresAt;

        Record(Object value, long expiresAt) {
            this.value = value;
            this.expiresAt = expiresAt;
        }
    }

    private final File directory;
    private final JolyglotGenerics jolyglot;
    private final boolean useExpiredData;
    private final Map<String, Record> memory = new HashMap<>();

    RecordStore(File directory, JolyglotGenerics jolyglot, boolean useExpiredData) {
        this.directory = directory;
        this.jolyglot = jolyglot;
        this.useExpiredData = useExpiredData;
    }

    boolean useExpiredData() {
        return useExpiredData;
    }

    synchronized void put(String key, Object value, long expiresAt) {
        memory.put(key, new Record(value, expiresAt));
        if (value == null) {
            return;
        }
        try {
            if (!directory.isDirectory() && !directory.mkdirs()) {
                return;
            }
            try (Writer w = new OutputStreamWriter(new FileOutputStream(fileFor(key)), StandardCharsets.UTF_8)) {
                w.write(value.getClass().getName());
                w.write('\n');
                w.write(Long.toString(expiresAt));
                w.write('\n');
                w.write(jolyglot.toJson(value));
            }
        } catch (Exception ignored) {
            // The memory copy still serves this process.
        }
    }

    @SuppressWarnings("unchecked")
    synchronized <T> T get(String key, boolean allowExpired) {
        Record record = memory.get(key);
        if (record == null) {
            record = load(key);
            if (record != null) {
                memory.put(key, record);
            }
        }
        if (record == null) {
            return null;
        }
        if (!allowExpired && record.expiresAt < System.currentTimeMillis()) {
            return null;
        }
        return (T) record.value;
    }

    private Record load(String key) {
        File file = fileFor(key);
        if (!file.isFile()) {
            return null;
        }
        try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            Class<?> type = Class.forName(r.readLine());
            long expiresAt = Long.parseLong(r.readLine().trim());
            StringBuilder json = new StringBuilder();
            char[] buf = new char[4096];
            int n;
            while ((n = r.read(buf)) > 0) {
                json.append(buf, 0, n);
            }
            return new Record(jolyglot.fromJson(json.toString(), type), expiresAt);
        } catch (Exception e) {
            return null;
        }
    }

    private File fileFor(String key) {
        StringBuilder safe = new StringBuilder();
        for (char c : key.toCharArray()) {
            safe.append(Character.isLetterOrDigit(c) || c == '-' || c == '_' ? c : '_');
        }
        return new File(directory, safe + "_" + Integer.toHexString(key.hashCode()) + ".json");
    }
}
