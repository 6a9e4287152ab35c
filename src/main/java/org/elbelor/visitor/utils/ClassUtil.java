package org.elbelor.visitor.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reflection helper that returns Object.class instead of throwing when the type cannot be
 * resolved.
 */
public class ClassUtil {

    /**
     * 通过反射, 获得定义Class时声明的父类的范型参数的类型. 如public BookManager extends GenricManager<Book>
     *
     * @param clazz
     *            The class to introspect
     * @param index
     *            the Index of the generic declaration,start from 0.
     * @return the index-th generic type or Object.class
     */
    public static Class<Object> getSuperClassGenricType(Class clazz, int index) {
        // Only the direct superclass is read. Interfaces and ancestors above it are never
        // inspected.
        Type genType = clazz.getGenericSuperclass();

        if (!(genType instanceof ParameterizedType)) {
            return Object.class;
        }

        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();

        if (index >= params.length || index < 0) {
            return Object.class;
        }
        // For BookManager extends GenricManager<Book>, index 0 gives Book.class. An argument like
        // List<Book> or a type variable is not a Class, so it gives Object.class.
        if (!(params[index] instanceof Class)) {
            return Object.class;
        }

        return (Class) params[index];
    }
}
