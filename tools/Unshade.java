/*
 * Copies a jar entry by entry into a new jar, passing every non-class entry through unchanged.
 * Each class file is parsed only far enough to walk its constant pool. Text constants are
 * rewritten through the prefix table, and everything after the pool is copied byte for byte.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.zip.*;

/**
 * kotlin-android-extensions on Maven Central is built against kotlin-compiler-embeddable
 * (org.jetbrains.kotlin.com.intellij.*), kotlin-maven-plugin runs the plain kotlin-compiler
 * (com.intellij.*). Rewrite the constant pools of the plugin's classes to the plain names.
 * Usage: java Unshade.java in.jar out.jar
 */
public class Unshade {
    /**
     * Slash form matches internal names and descriptors, dot form matches names held as plain
     * strings; pairs apply in order.
     */
    static final String[][] MAP = {
        {"org/jetbrains/kotlin/com/intellij/", "com/intellij/"},
        {"org.jetbrains.kotlin.com.intellij.", "com.intellij."}};

    public static void main(String[] a) throws IOException {
        // Creates the output's parent directories first so opening the output stream does not fail
        // on a missing folder.
        new File(a[1]).getAbsoluteFile().getParentFile().mkdirs();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(a[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(a[1]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] b = in.readAllBytes();
                if (e.getName().endsWith(".class")) b = rewrite(b);
                // A fresh entry carries only the name, so size and checksum come from the
                // rewritten bytes rather than the original's.
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(b);
            }
        }
    }

    static byte[] rewrite(byte[] b) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        ByteArrayOutputStream bo = new ByteArrayOutputStream(b.length);
        DataOutputStream out = new DataOutputStream(bo);
        out.writeInt(in.readInt());        // magic
        out.writeInt(in.readInt());        // minor, major
        int n = in.readUnsignedShort();
        out.writeShort(n);
        // Pool indices run from 1 to n-1.
        for (int i = 1; i < n; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1: {
                    byte[] s = new byte[in.readUnsignedShort()];
                    in.readFully(s);
                    // ISO-8859-1 maps each byte to one char and back, so non-ASCII modified UTF-8
                    // bytes survive untouched.
                    String str = new String(s, StandardCharsets.ISO_8859_1);
                    for (String[] m : MAP) str = str.replace(m[0], m[1]);
                    byte[] r = str.getBytes(StandardCharsets.ISO_8859_1);
                    // Each match drops 21 bytes, so the length only shrinks and still fits an
                    // unsigned short.
                    out.writeShort(r.length);
                    out.write(r);
                    break;
                }
                case 3: case 4: out.writeInt(in.readInt()); break;
                // Long and double constants occupy two pool slots, hence the extra index skip.
                case 5: case 6: out.writeLong(in.readLong()); i++; break;
                case 7: case 8: case 16: case 19: case 20: out.writeShort(in.readUnsignedShort()); break;
                case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
                case 9: case 10: case 11: case 12: case 17: case 18: out.writeInt(in.readInt()); break;
                // An unknown tag leaves the entry size unknown, so parsing cannot continue.
                default: throw new IOException("bad constant pool tag " + tag);
            }
        }
        in.transferTo(out);                // rest of the class refers to the pool by index only
        out.flush();
        return bo.toByteArray();
    }
}
