// Stand-in for Jolyglot (io.victoralbertos.jolyglot.JolyglotGenerics), a JitPack-only library.
package io.victoralbertos.jolyglot;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public interface JolyglotGenerics extends Jolyglot {
    GenericArrayType arrayOf(Type componentType);

    ParameterizedType newParameterizedType(Type rawType, Type... typeArguments);
}
