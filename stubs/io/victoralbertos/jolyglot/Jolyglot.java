// Stand-in for Jolyglot (io.victoralbertos.jolyglot.Jolyglot), a JitPack-only library: the JSON
// mapping interface ReactiveCache2 uses.
package io.victoralbertos.jolyglot;

import java.io.File;
import java.lang.reflect.Type;

public interface Jolyglot {
    String toJson(Object src);

    String toJson(Object src, Type typeOfSrc);

    <T> T fromJson(String json, Class<T> classOfT) throws RuntimeException;

    <T> T fromJson(String json, Type type) throws RuntimeException;

    <T> T fromJson(File file, Class<T> classOfT) throws RuntimeException;

    <T> T fromJson(File file, Type typeOfT) throws RuntimeException;
}
