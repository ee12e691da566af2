/*
 * Loads sprite sheets from packed binary resources and draws their entries as image regions. load
 * returns a set from a static cache indexed by id, or builds one with the private constructor. The
 * constructor reads a table of source rectangles and then the images: ids 0 and 1 take eight
 * images directly, while other ids pass any palette bytes to SpriteSheet, which builds the image
 * array. drawFrameImpl decodes a packed frame value into an entry, a transform and an anchor shift
 * and hands them to Graphics.drawRegion. initCache has to run before load, which indexes the cache
 * without a null check.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSet extends ResourceTable
{

    /**
     * Read as a signed byte. For ids 0 and 1 it is read, but the image array has a fixed length of
     * 8.
     */
    private int imageCount;

    private short entryCount;

    /**
     * Per-entry source rectangle within an image: offsetX and offsetY are the top-left corner, and
     * widths and heights are 0 to 255.
     */
    private short offsetX[];

    private short offsetY[];

    private short widths[];

    private short heights[];

    /**
     * 100 slots indexed by id, so ids must be 0 to 99.
     */
    private static SpriteSet cache[];

    /**
     * Per-id count set on load. setUseCount never overwrites a value of 1.
     */
    private static int useCounts[];

    /**
     * Rows are rotations selected by frame bits 12-13, and columns are flip combinations. The
     * values are Sprite transform codes, so row 0 maps no flip, horizontal, vertical and both to
     * TRANS_NONE, TRANS_MIRROR, TRANS_MIRROR_ROT180 and TRANS_ROT180.
     */
    public static final int ORIENTATION_TABLE[][] = {
        {
            0, 2, 1, 3
        }, {
            5, 4, 7, 6
        }, {
            3, 1, 2, 0
        }, {
            6, 7, 4, 5
        }
    };

    private Image images[];


    /**
     * Replaces both tables with 100 empty slots, dropping every cached set.
     */
    public static void initCache(int i)
    {
        cache = new SpriteSet[100];
        useCounts = new int[100];
    }

    private SpriteSet(DataInputStream datainputstream, int id)
    {
        try
        {
            readHeader(datainputstream);
            datainputstream.read();
            entryCount = datainputstream.readShort();
            offsetX = new short[entryCount];
            offsetY = new short[entryCount];
            widths = new short[entryCount];
            heights = new short[entryCount];
            for(int j = 0; j < entryCount; j++)
            {
                offsetX[j] = datainputstream.readShort();
                offsetY[j] = datainputstream.readShort();
                // Sizes are stored as unsigned bytes, so a read of -56 becomes 200.
                widths[j] = datainputstream.readByte();
                if(widths[j] < 0)
                    widths[j] += 256;
                heights[j] = datainputstream.readByte();
                if(heights[j] < 0)
                    heights[j] += 256;
            }

            imageCount = datainputstream.readByte();
            // Ids 0 and 1 load eight images from /res/sptpng0.bin and return before any palette
            // data is read.
            if(id < 2)
            {
                images = new Image[8];
                for(int k = 0; k < images.length; k++)
                    images[k] = ResourceLoader2.loadImageFrame((new StringBuffer()).append("/res/sptpng").append(id / 10).append(".bin").toString(), id, k);

                return;
            }
            short palOffset = 0;
            short palLength = 0;
            byte palettes[] = null;
            images = new Image[imageCount];
            if(imageCount > 1)
            {
                // Palette data holds palLength bytes for each image after the first, read as one
                // block.
                palOffset = datainputstream.readShort();
                palLength = datainputstream.readShort();
                System.out.println((new StringBuffer()).append("palOff==").append(palOffset).toString());
                System.out.println((new StringBuffer()).append("palLen==").append(palLength).toString());
                palettes = new byte[palLength * (imageCount - 1)];
                datainputstream.readFully(palettes);
            }
            // The file comes from id / 10 and the entry within it from id % 10. For example, id = 23
            // gives "/res/sptpng2.bin", entry 3.
            SpriteSheet spritesheet = ResourceLoader2.loadFrameData((new StringBuffer()).append("/res/sptpng").append(id / 10).append(".bin").toString(), id % 10);
            spritesheet.loadFrames(datainputstream, palettes, palOffset, palLength, imageCount);
            images = spritesheet.frames;
            // The sizes are not used. These calls fail when the first image is missing, so that
            // case ends up in the catch below.
            images[0].getWidth();
            images[0].getHeight();
        }
        catch(Throwable thrown)
        {
            // Rethrows the original throwable unchanged. load catches only Exception, so an Error
            // leaves load.
            throw rethrowUnchecked(thrown);
        }
    }

    public final int getFrameWidth(int frame)
    {
        return widths[frame];
    }

    public final int getFrameHeight(int frame)
    {
        return heights[frame];
    }

    /**
     * Returns null before initCache and for ids not yet loaded.
     */
    public static final SpriteSet getCached(int id)
    {
        if(cache == null)
            return null;
        else
            return cache[id];
    }

    public static final void setUseCount(int id, int count)
    {
        if(useCounts[id] != 1)
            useCounts[id] = count;
    }

    public final void drawFrame(Graphics graphics, int x, int y, int frame, int image)
    {
        drawFrameImpl(graphics, x, y, frame, image, Graphics.TOP | Graphics.LEFT);
    }

    public final void drawFrame(Graphics graphics, int x, int y, int frame)
    {
        drawFrameImpl(graphics, x, y, frame, 0, Graphics.TOP | Graphics.LEFT);
    }

    public final void drawFrameWithAnchor(Graphics graphics, int x, int y, int frame, int anchor)
    {
        drawFrameImpl(graphics, x, y, frame, 0, anchor);
    }

    /**
     * frame is packed: bits 0-11 are the entry, bits 12-13 select the rotation row, and bits
     * 31/30 shift the anchor left/up by the drawn size. Bits 31^15 and 30^14 choose the flip
     * column. image is the image index and anchor the Graphics anchor; 20 is TOP|LEFT.
     */
    private void drawFrameImpl(Graphics graphics, int x, int y, int frame, int image, int anchor)
    {
        try
        {
            // Horizontal and vertical flip flags pick the column of ORIENTATION_TABLE
            int flipIndex = 0;
            // For example, frame 0x8000000C has bit 31 set and bit 15 clear, giving flipIndex 1.
            // Both flags set give 3.
            if(((frame >> 31 & 1) ^ (frame >> 15 & 1)) != 0)
                flipIndex = 1;
            if(((frame >> 30 & 1) ^ (frame >> 14 & 1)) != 0)
                flipIndex = flipIndex <= 0 ? 2 : 3;
            int packedFrame = frame;
            frame &= 0xfff;
            short drawWidth = widths[frame];
            short drawHeight = heights[frame];
            int transform;
            // Rotations 0x1000 and 0x3000 turn the region a quarter, so the drawn width and height
            // are swapped for the shifts below.
            switch(packedFrame & 0x3000)
            {
            case 8192:
                transform = ORIENTATION_TABLE[2][flipIndex];
                break;

            case 4096:
                transform = ORIENTATION_TABLE[3][flipIndex];
                drawWidth = heights[frame];
                drawHeight = widths[frame];
                break;

            case 12288:
                transform = ORIENTATION_TABLE[1][flipIndex];
                drawWidth = heights[frame];
                drawHeight = widths[frame];
                break;

            case 0:
            default:
                transform = ORIENTATION_TABLE[0][flipIndex];
                break;
            }
            // Shifts use the drawn size, so a 16 x 24 entry with rotation 0x1000 and bit 31 moves
            // x left by 24.
            if((packedFrame & 0x80000000) != 0)
                x -= drawWidth;
            if((packedFrame & 0x40000000) != 0)
                y -= drawHeight;
            // The source region uses the stored, unswapped size, and the transform does the
            // turning.
            graphics.drawRegion(images[image], offsetX[frame], offsetY[frame], widths[frame], heights[frame], transform, x, y, anchor);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Returns the cached set if present. On failure it prints the error and returns null, and
     * cache[id] stays null so a later call retries. useCounts is set only on success.
     */
    public static SpriteSet load(String path, int id, int useCount)
    {
        // Ids already cached return at once, so useCount is ignored for them.
        if(cache[id] != null)
            return cache[id];
        DataInputStream datainputstream = null;
        try
        {
            datainputstream = ResourceLoader2.openStream(path, id);
            cache[id] = new SpriteSet(datainputstream, id);
            useCounts[id] = useCount;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            // Also runs when the constructor throws, so the stream is closed either way.
            try { if(datainputstream != null) datainputstream.close(); } catch(Exception exception1) { }
        }
        return cache[id];
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
