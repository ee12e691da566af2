/*
 * Loads the game's fixed tables from one binary resource and serves them through static getters.
 * loadPlayers, loadTeams and loadSchedule each read a different index of the same data path with a
 * big-endian DataInputStream, fill static arrays, and print any read error instead of throwing it.
 * Each getter indexes its array directly, so the matching load must run first or the getter meets
 * a null array. Bytes and shorts that are read and dropped only step past fields of the format.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

public final class GameData {
   private static String dataPath = "/res/data.bin";
   /**
    * Parallel to playerStats: index i of both arrays is the same player.
    */
   private static String[] names;
   private static int[][] playerStats;
   private static int[][] teamInfo;
   private static int[][] lineups;
   /**
    * One byte per team, filled by loadTeams.
    */
   public static byte[] kinds;
   /**
    * Holds twice the team count in rows: read palettes first, derived copies from row 31 on.
    */
   public static int[][] palettes;
   /**
    * One slot per section passed to loadSchedule, so section must be below 7.
    */
   public static byte[][][] schedules = new byte[7][][];

   public static String getName(int playerId) {
      return names[playerId];
   }

   /**
    * The messages only report a bad id; the row is still returned, or the array access fails.
    */
   public static int[] getPlayerStats(int playerId) {
      if (playerId > playerStats.length) {
         System.out.println((new StringBuffer()).append(playerId).append(":playerId>maxlengh!").toString());
      } else if (playerStats[playerId] == null) {
         System.out.println((new StringBuffer()).append(playerId).append(":is null value!").toString());
      }

      return playerStats[playerId];
   }

   public static void loadPlayers() {
      try {
         InputStream stream = ResourceLoader2.openStreamAt(dataPath, 8);
         DataInputStream data;
         short count;
         // The count comes first as a signed short and sizes both arrays; each player row holds 9
         // stats.
         playerStats = new int[count = (data = new DataInputStream(stream)).readShort()][9];
         names = new String[count];

         for(int i = 0; i < count; ++i) {
            // The record's leading short is dropped, so a player id is its position in file order.
            data.readShort();
            names[i] = data.readUTF();

            // stat 5 is stored as a short, the others as bytes
            for(int stat = 0; stat < 9; ++stat) {
               if (stat == 5) {
                  // readShort and readByte are signed, so stat 5 spans -32768 to 32767 and the
                  // others -128 to 127.
                  playerStats[i][5] = data.readShort();
               } else {
                  playerStats[i][stat] = data.readByte();
               }
            }
         }

         stream.close();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public static int[] getTeamInfo(int team) {
      return teamInfo[team];
   }

   public static int[] getLineup(int team) {
      return lineups[team];
   }

   public static void loadTeams() {
      try {
         InputStream stream = ResourceLoader2.openStreamAt(dataPath, 7);
         DataInputStream data;
         short count;
         teamInfo = new int[count = (data = new DataInputStream(stream)).readShort()][6];
         lineups = new int[count][];
         // Row team + 31 must fit, so count must be at least 31: with count 31 there are 62 rows
         // and team 30 writes row 61.
         palettes = new int[count << 1][];
         kinds = new byte[count];

         for(int team = 0; team < count; ++team) {
            data.readByte();
            byte colorCount;
            palettes[team] = new int[colorCount = data.readByte()];
            // entries from index 31 on hold a shifted copy of each palette
            palettes[team + 31] = new int[colorCount];

            for(int color = 0; color < colorCount; ++color) {
               palettes[team][color] = data.readShort();
               // For team 15 the derived palette gets fixed values in entries 0 and 1 only, so
               // that team needs at least two colors.
               if (team == 15) {
                  palettes[team + 31][1] = 121;
                  palettes[team + 31][0] = 206;
               } else {
                  // Every other team's derived color is the read value plus 58, e.g. 100 becomes
                  // 158.
                  palettes[team + 31][color] = palettes[team][color] + 58;
               }
            }

            kinds[team] = data.readByte();
            byte playerCount;
            lineups[team] = new int[playerCount = data.readByte()];

            for(int slot = 0; slot < playerCount; ++slot) {
               lineups[team][slot] = data.readShort();
            }

            // Field order and widths must match the file: three bytes, a short, then two bytes.
            teamInfo[team][0] = data.readByte();
            teamInfo[team][1] = data.readByte();
            teamInfo[team][2] = data.readByte();
            teamInfo[team][3] = data.readShort();
            teamInfo[team][4] = data.readByte();
            teamInfo[team][5] = data.readByte();
         }

         stream.close();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public static void loadSchedule(int section) {
      try {
         InputStream stream = ResourceLoader2.openStreamAt(dataPath, section);
         DataInputStream data;
         short count = (data = new DataInputStream(stream)).readShort();
         schedules[section] = new byte[count][];

         for(int entry = 0; entry < schedules[section].length; ++entry) {
            data.readByte();
            byte length;
            // entries shorter than two values carry a single short that is skipped
            if ((length = data.readByte()) >= 2) {
               schedules[section][entry] = new byte[length];

               for(int i = 0; i < length; ++i) {
                  // Values are stored as shorts but only the low 8 bits are kept, e.g. 300 becomes
                  // 44.
                  schedules[section][entry][i] = (byte)data.readShort();
               }
            } else {
               // The entry stays null, so readers of schedules must allow null rows.
               data.readShort();
            }
         }

         stream.close();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
