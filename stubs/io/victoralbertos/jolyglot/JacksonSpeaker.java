// Stand-in for Jolyglot's Jackson binding (io.victoralbertos.jolyglot.JacksonSpeaker), a
// JitPack-only library: maps JSON with the given Jackson ObjectMapper.
package io.victoralbertos.jolyglot;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

public class JacksonSpeaker implements JolyglotGenerics {

    private final ObjectMapper mapper;

    public JacksonSpeaker(ObjectMapper mapper) {
        this.mapper = mapper;
    }

    public JacksonSpeaker() {
        this(new ObjectMapper());
    }

    @Override
    public String toJson(Object src) {
        try {
            return mapper.writeValueAsString(src);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String toJson(Object src, Type typeOfSrc) {
        try {
            return mapper.writerFor(mapper.getTypeFactory().constructType(typeOfSrc)).writeValueAsString(src);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public <T> T fromJson(String json, Class<T> classOfT) {
        try {
            return mapper.readValue(json, classOfT);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public <T> T fromJson(String json, Type type) {
        try {
            JavaType javaType = mapper.getTypeFactory().constructType(type);
            return mapper.readValue(json, javaType);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public <T> T fromJson(File file, Class<T> classOfT) {
        try {
            return mapper.readValue(file, classOfT);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public <T> T fromJson(File file, Type typeOfT) {
        try {
            JavaType javaType = mapper.getTypeFactory().constructType(typeOfT);
            return mapper.readValue(file, javaType);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public GenericArrayType arrayOf(final Type componentType) {
        return () -> componentType;
    }

    @Override
    public ParameterizedType newParameterizedType(final Type rawType, final Type... typeArguments) {
        final Type[] args = typeArguments.clone();
        return new ParameterizedType() {
            @Override public Type[] getActualTypeArguments() { return args.clone(); }
            @Override public Type getRawType() { return rawType; }
            @Override public Type getOwnerType() { return null; }
            @Override public String toString() { return rawType.getTypeName() + Arrays.toString(args); }
        };
    }
}
