/*
 * Reads entries from packed resource files. Each file starts with a 4-byte little-endian entry
 * count, then one 4-byte little-endian offset per entry, counted from the end of that table. Each
 * loader opens the resource, reads the whole table keeping the requested index's offset, and skips
 * to it. It then returns the entry as a stream, raw bytes, an image, an image with one frame
 * patched in, a SpriteSheet or tile metadata. loadImage and loadImageFrame rethrow failures
 * unchecked, while openStream, readBytes and loadFrameData print the trace and return null.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ResourceLoader2 {

    public static Image loadImage(String path, int index) {
        try {
            Image img = null;
            // A non-negative index decodes that entry's bytes, while a negative one loads path
            // directly as an image resource.
            if (index >= 0) {
                byte b[];
                img = Image.createImage(b = readBytes(path, index), 0, b.length);
            } else {
                img = Image.createImage(path);
            }
            return img;
        } catch (IOException e) {
            throw rethrowUnchecked(e);
        }
    }

    public static DataInputStream openStream(String path, int index) {
        try {
            InputStream is = path.getClass().getResourceAsStream(path);
            // The whole table is read whatever the index, leaving the stream just past it, where
            // skip counts from. An index outside the table keeps offset 0 and lands at the start
            // of the data area. The caller owns the returned stream.
            is.read(buffer);
            int count = readInt32FromBytes(buffer, 0, 4);
            int offset = 0;
            for (int i = 0; i < count; i++) {
                is.read(buffer);
                if (i == index) {
                    offset = readInt32FromBytes(buffer, 0, 4);
                }
            }

            is.skip(offset);
            return new DataInputStream(is);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static InputStream openStreamAt(String path, int index) {
        InputStream is = null;
        try {
            is = path.getClass().getResourceAsStream(path);
            // Positions the stream the same way as openStream but returns it raw. After a failure
            // it returns whatever stream was opened, or null.
            is.read(buffer);
            int count = readInt32FromBytes(buffer, 0, 4);
            int offset = 0;
            for (int i = 0; i < count; i++) {
                is.read(buffer);
                if (i == index) {
                    offset = readInt32FromBytes(buffer, 0, 4);
                }
            }

            is.skip(offset);
            return is;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is;
    }

    private static byte[] readBytes(String path, int index) {
        byte[] result = null;
        try {
            InputStream stream = path.getClass().getResourceAsStream(path);
            stream.read(buffer);
            int count = readInt32FromBytes(buffer, 0, 4);
            int offset = 0, size = 0;
            for (int i = 0; i < count; i++) {
                stream.read(buffer);
                if (i == index) {
                    offset = readInt32FromBytes(buffer, 0, 4);
                } else if (i == index + 1) {
                    // Size is the next offset minus this one, so offsets 100 and 340 give 240
                    // bytes. For the last entry no next offset is read, so size stays 0.
                    size = readInt32FromBytes(buffer, 0, 4) - offset;
                }
            }
            stream.skip(offset);
            result = new byte[size];
            // readFully fills the whole array. Reaching the end first throws, and the method then
            // returns null.
            new DataInputStream(stream).readFully(result);
            stream.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static SpriteSheet loadFrameData(String path, int index) {
        try {
            InputStream is = path.getClass().getResourceAsStream(path);
            is.read(buffer);
            int count = readInt32FromBytes(buffer, 0, 4);
            int offset = 0;
            for (int i = 0; i < count; i++) {
                is.read(buffer);
                if (i == index) {
                    offset = readInt32FromBytes(buffer, 0, 4);
                }
            }

            is.skip(offset);
            DataInputStream dis = new DataInputStream(is);
            SpriteSheet frames = new SpriteSheet();
            // SpriteSheet.load reads the entry from the positioned stream, which is closed
            // afterwards.
            frames.load(dis);
            dis.close();
            return frames;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Image loadImageFrame(String path, int fileIndex, int frame) {
        try {
            InputStream is = path.getClass().getResourceAsStream(path);
            is.read(buffer);
            int count = readInt32FromBytes(buffer, 0, 4);
            int offset = 0;
            for (int i = 0; i < count; i++) {
                is.read(buffer);
                if (i == fileIndex) {
                    offset = readInt32FromBytes(buffer, 0, 4);
                }
            }

            is.skip(offset);
            DataInputStream dis = new DataInputStream(is);
            int size = 0;
            int patchOffset = 0;
            boolean hasPatch = false;
            // Layout: a flag byte, and one ignored byte if the flag is positive, then a frame
            // count. If frames exist, a patch offset and patch size follow, then one block of that
            // size per frame. Last come the base image length and its bytes.
            if (dis.readByte() > 0) {
                hasPatch = true;
            }
            if (hasPatch) {
                dis.readByte();
            }
            byte frameCount = dis.readByte();
            byte frameData[] = null;
            if (frameCount > 0) {
                patchOffset = readInt32(dis);
                size = readInt32(dis);
                // A negative frame reads no block and decodes the base bytes unchanged.
                if (frame >= 0) {
                    frameData = new byte[size];
                }
                for (int i = 0; i < frameCount; i++) {
                    if (frame == i) {
                        // With patchOffset 40, size 16 and frame 2, two 16-byte blocks are skipped
                        // and the third is read. It later overwrites base bytes 40..55 before
                        // decoding.
                        dis.readFully(frameData);
                    } else {
                        dis.skip(size);
                    }
                }

            }
            int baseSize = readInt32(dis);
            byte data[] = new byte[baseSize];
            dis.readFully(data);
            if (frameData != null) {
                System.arraycopy(frameData, 0, data, patchOffset, size);
            }
            Image result = Image.createImage(data, 0, data.length);
            dis.close();
            return result;
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    public static String loadTileMeta(String path, int index, int meta[]) {
        byte data[] = readBytes(path, index);
        if (data != null) {
            // Layout: a 2-byte value, four single sign-extended bytes, then a 2-byte text length
            // in bytes and UTF-16 little-endian chars. meta needs at least five slots, and a
            // length field of 10 gives 5 chars from bytes 8..17.
            meta[0] = readInt16FromBytes(data, 0, 2);
            meta[1] = readInt16FromBytes(data, 2, 1);
            meta[2] = readInt16FromBytes(data, 3, 1);
            meta[3] = readInt16FromBytes(data, 4, 1);
            meta[4] = readInt16FromBytes(data, 5, 1);
            int length = readInt16FromBytes(data, 6, 2) / 2;
            char result[] = new char[length];
            for (int i = 0; i < length; i++) {
                result[i] = (char) readInt16FromBytes(data, 8 + (i << 1), 2);
            }

            return new String(result);
        }
        return null;
    }

    private static int readInt16FromBytes(byte src[], int offset, int len) {
        int result = 0;
        // Little-endian: the last byte is most significant and keeps its sign, while the others
        // are masked to 0..255. Bytes 0x34, 0x12 give 0x1234, and 0xFF, 0xFF give -1.
        for (int i = len - 1; i >= 0; i--) {
            result <<= 8;
            if (i == len - 1) {
                result |= src[i + offset];
            } else {
                result |= src[i + offset] & 0xff;
            }
        }

        return result;
    }

    private static int readInt32FromBytes(byte src[], int offset, int len) {
        int result = 0;
        // Always reads src[0..3] little-endian whatever offset and len say. Every caller passes
        // the shared buffer at 0 with length 4.
        for (int i = 3; i >= 0; i--) {
            result <<= 8;
            if (i == 3) {
                result |= src[3];
            } else {
                result |= src[i] & 0xff;
            }
        }

        return result;
    }

    private static int readInt32(InputStream in) throws IOException {
        // Overwrites the shared buffer with the next four bytes.
        in.read(buffer);
        return readInt32FromBytes(buffer, 0, 4);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the checked exception is thrown unchanged. The
        // return type only lets callers write throw, since nothing is ever returned.
        throw (T) thrown;
    }

    /**
     * Shared by every table read and readInt32, so its contents hold only until the next read.
     */
    private static byte buffer[] = new byte[4];

}
