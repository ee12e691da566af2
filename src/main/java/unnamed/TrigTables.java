/*
 * Loads 360-entry sine and cosine tables, one int per degree, from two resources when the class is
 * first initialized.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class TrigTables {
   private static int[] sinTable;
   private static int[] cosTable;

   static {
      try {
         sinTable = new int[360];
         cosTable = new int[360];
         // The paths start with a slash, so they are looked up from the root of the application's
         // resources.
         DataInputStream sinStream = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/res/math/stbl.bin"));
         DataInputStream cosStream = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/res/math/ctbl.bin"));

         for(int degree = 0; degree < 360; ++degree) {
            sinTable[degree] = sinStream.readInt();
            cosTable[degree] = cosStream.readInt();
         }

         sinStream.close();
         cosStream.close();
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * Integer.MIN_VALUE comes back unchanged, since its negation overflows.
    */
   public static int abs(int value) {
      return value < 0 ? -value : value;
   }
}
