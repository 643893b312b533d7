/*
 * Reads and writes a single object with Java serialization, closing the streams on every path.
 */
package com.drabefen.manager.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象的序列化读写（本地配置缓存文件）。
 */
public final class IoUtils {

    private IoUtils() {
    }

    public static Object readObject(File file) throws IOException, ClassNotFoundException {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // Throws ClassNotFoundException if the stored class is unknown; the caller casts the
            // result.
            return in.readObject();
        }
    }

    public static void writeObject(Object object, File file) throws IOException {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            // The object graph must be Serializable; an existing file is overwritten.
            out.writeObject(object);
        }
    }
}
