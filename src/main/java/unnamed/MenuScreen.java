/*
 * Main hub menu with eight entries and a cursor that runs 0..7. Up and down move by one, left and
 * right by three, and cancel returns to screen 0. Confirm hands control to another screen through
 * ScreenManager, first setting state on it where needed: ManagerScreen.home, the ShopScreen mode,
 * GameScreen's list view or LeagueMatchScreen's state. paint draws the player card from the
 * menuLayouts row at the cursor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MenuScreen implements Screen {
    /**光标位置 */
    private int cursor;
    /**
     * One icon per menu entry, eight in all, matching cursor 0..7 and passed whole to the player
     * card.
     */
    private int[] itemIcons;
    /**菜单图标索引布局 */
    public static int[][] menuLayouts;
    /**顶部文字的精灵索引 */
    public static int[] titleGlyphs = {2, 3};
    private Career career;

    public MenuScreen() {
        this.career = Career.getInstance();
        this.itemIcons = new int[]{7, 22, 33, 23, 24, 26, 25, 14};
        
        // One row per cursor position; the array is static and filled only in this constructor,
        // and LeagueMatchScreen also reads row 0.
        MenuScreen.menuLayouts = new int[][] {
            new int[]{32, 33},
            new int[]{48, 49, 54, 55},
            new int[]{0, 1, 6, 7},
            new int[]{22, 23, 6, 7},
            new int[]{6, 7, 17, 18},
            new int[]{2, 27, 40, 41},
            new int[]{6, 46, 42, 43},
            new int[]{9, 35}
        };
    }


    public final void paint(Graphics g) {
        // 1. 绘制背景
        Hud.drawTitleScreen(g);
        
        // 2. 绘制按钮
        Hud.drawActionButtons(g, 0, 1);

        // 3. 绘制顶部文字
        Hud.drawSpriteText(g, titleGlyphs, 120, 2, 17);

        // 4. 绘制玩家卡片
        Hud.drawPlayerCard(g, 29, 45, this.itemIcons, menuLayouts[this.cursor], this.cursor, this.career.userTeam);
    }


    /**
     * Each entry to the menu starts on the first item.
     */
    public final void reset() {
        this.cursor = 0;
    }


	public final void update() {
		int key = GameCanvas.getInstance().getLastKey();
        GameCanvas.getInstance().clearKey();
        if (GameCanvas.isConfirmKey(key)) {
            // Entries 2 and 4 open the same screen 7 and differ only in ManagerScreen.home;
            // entries 6 and 7 share screen 6 with the sell and buy modes.
            switch (this.cursor) {
                case 2:
                	ManagerScreen.home = true;
                	ScreenManager.getInstance().setScreen(7);
                    break;
                case 1:
                    ((GameScreen) ScreenManager.getInstance().screens[1]).openListView();
                    ScreenManager.getInstance().setScreen(1);
                    break;
                // checkCareerState runs first so the league screen opens in the state that matches
                // career.mode.
                case 0:
                    ((LeagueMatchScreen) ScreenManager.getInstance().screens[3]).checkCareerState();
                    ScreenManager.getInstance().setScreen(3);
                    break;
                case 7:
                    ShopScreen.setModeBuy();
                    ScreenManager.getInstance().setScreen(6);
                    break;
                case 6:
                    ShopScreen.setModeSell();
                    ScreenManager.getInstance().setScreen(6);
                    break;
                case 5:
                    ScreenManager.getInstance().setScreen(4);
                    break;
                case 3:
                    ScreenManager.getInstance().setScreen(8);
                    break;
                case 4:
                	ManagerScreen.home = false;
                	ScreenManager.getInstance().setScreen(7);
                    break;
            }
        } else if (GameCanvas.isCancelKey(key)) {
            ScreenManager.getInstance().setScreen(0);
        } else switch (key) {
            case 1: { // 上
                this.cursor--;
                if (this.cursor < 0) {
                    this.cursor = 0;
                    return;
                }
                break;
            }
            case 2: { // 下
                this.cursor++;
                if (this.cursor > 7) {
                    this.cursor = 7;
                    return;
                }
                break;
            }
            case 4: { // 左
                // Left from 5 goes to 2 and from 1 stays; right from 4 gives 7 and from 5 stays.
                if (this.cursor - 3 >= 0) {
                    this.cursor -= 3;
                    return;
                }
                break;
            }
            case 8: { // 右
                if (this.cursor + 3 <= 7) {
                    this.cursor += 3;
                }
                break;
            }
        }
    }
}
