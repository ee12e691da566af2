/*
 * Lazily created singleton that holds the game's screens in fixed slots 0 to 8 and switches the
 * current one by index.
 */
package unnamed;

public final class ScreenManager {
   /**
    * Ten slots but only nine screens, so slot 9 stays null and selecting it fails.
    */
   public Screen[] screens = new Screen[10];
   public static int currentIndex;
   private static ScreenManager instance;

   public ScreenManager() {
      this.screens[0] = new MainMenuScreen();
      this.screens[1] = new GameScreen();
      this.screens[2] = new MenuScreen();
      this.screens[3] = new LeagueMatchScreen();
      this.screens[4] = new MatchScreen();
      this.screens[5] = new SettingsMenu();
      this.screens[6] = new ShopScreen();
      this.screens[7] = new ManagerScreen();
      this.screens[8] = new SigningScreen();
      currentIndex = 0;
      // Screen 0 is the current screen after construction and has been reset.
      this.setScreen(0);
   }

   public static final ScreenManager getInstance() {
      if (instance == null) {
         instance = new ScreenManager();
      }

      return instance;
   }

   public final void setScreen(int index) {
      currentIndex = index;
      // Every switch resets the target screen, even when it is already current.
      this.screens[currentIndex].reset();
   }
}
