/*
 * Holds one image's bytes after a ResourceTable header and builds animation frames by copying a
 * different byte patch into those bytes for each frame after the first.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class SpriteSheet extends ResourceTable {
   public Image[] frames;
   private byte[] data;

   public final void load(DataInputStream stream) throws IOException {
      super.readHeader(stream);
      // dataSize counts 14 bytes more than the array holds, e.g. 1014 gives 1000 bytes.
      this.data = new byte[this.dataSize - 14];
      stream.readFully(this.data);
   }

   public final void loadFrames(DataInputStream stream, byte[] patches, int patchOffset, int patchLength, int frameCount) {
      this.frames = new Image[frameCount];
      this.frames[0] = Image.createImage(this.data, 0, this.data.length);

      // every further frame is the base image with one patch copied over its bytes
      for(int frame = 1; frame < frameCount; ++frame) {
         // Frame f takes the patch at (f - 1) * patchLength, e.g. length 48 and frame 3 copy bytes
         // 96 to 143. patchOffset is measured from 14 bytes before data.
         System.arraycopy(patches, patchLength * (frame - 1), this.data, patchOffset - 14, patchLength);
         this.frames[frame] = Image.createImage(this.data, 0, this.data.length);
      }

      this.frames[0].getWidth();
      this.frames[0].getHeight();
   }
}
