/*
 * Reads the header of a packed resource: total data size, two skipped ints, then a count of named
 * entries, each with a start offset and a length. Subclasses read dataSize and names after calling
 * readHeader. Any read error leaves the method unchecked through rethrowUnchecked.
 */
package unnamed;

import java.io.DataInputStream;

public class ResourceTable {
   protected String[] names = null;
   private int[] starts = null;
   private int[] lengths = null;
   protected int dataSize;

   protected final void readHeader(DataInputStream stream) {
      try {
         this.dataSize = stream.readInt();
         stream.readInt();
         stream.readInt();
         int count;
         // A count of 0 or less leaves all three arrays null.
         if ((count = stream.readShort()) > 0) {
            this.names = new String[count];
            this.starts = new int[count];
            this.lengths = new int[count];

            for(int i = 0; i < count; ++i) {
               this.names[i] = stream.readUTF();
               this.starts[i] = stream.readInt();
               this.lengths[i] = stream.readInt();
            }

            return;
         }
      } catch (Throwable thrown) {
         throw rethrowUnchecked(thrown);
      }
   }

   // rethrows any exception without declaring it
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      // The cast to T is erased, so a checked exception passes out without a throws clause; the
      // return type lets callers write throw.
      throw (T) thrown;
   }
}
