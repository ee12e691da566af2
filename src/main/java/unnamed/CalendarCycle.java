/*
 * Lazily builds one shared instance and derives its cycle index from a seed by subtracting the
 * public month lengths until the remainder stops being positive.
 */
package unnamed;

public final class CalendarCycle {
    private static CalendarCycle instance;
    public static int[] monthDays = new int[]{31, 30, 31, 31, 29, 31, 30, 27, 31, 28, 31, 30};
    public static int[] monthNumbers = new int[]{10, 11, 12, 1, 2, 3, 4};
    public static int[] firstWeekdays = new int[]{5, 1, 3, 6, 2, 2, 5};
    private int seed;
    private int cycleIndex;

    public static CalendarCycle getInstance() {
        if (instance == null) {
            instance = new CalendarCycle();
            instance.seed = 0;
            int m = instance.seed;
            int i;
            for (i = 0; (m = m - monthDays[i]) > 0; ++i) {
            }
            // With seed 0 the first subtraction gives -31, so i stays 0, the index becomes -3 and
            // is then remapped to 10 - (-3) = 13.
            instance.cycleIndex = i - 3;
            if (instance.cycleIndex <= 0) {
                instance.cycleIndex = 10 - instance.cycleIndex;
            }
        }
        return instance;
    }
}
