/*
 * Runs the season flow for the user's team: browsing the day list, confirming a day, choosing how
 * the match is played, showing that day's results and, at the end, the champion page. update reads
 * one key per frame and moves between the numeric states. startRound and finishMatch are the
 * shared steps that pick the mode menu, the results page or the champion page. Scroll bounds come
 * from updateScrollRange, which must run again whenever the state or the career month changes.
 * reset must run after entering state 2 so the pager is sized to the current record.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * League calendar screen. In state 0 it lists the current month with paging, in state 1 it offers
 * a mode choice, in state 2 it pages through results, in state 3 it lists entries from index 16,
 * and in state 4 it shows the champion.
 */
public final class LeagueMatchScreen implements Callback, Renderer, Screen {
    /**
     * Non-null while the confirm prompt is open. update ignores keys then, and paint draws it last
     * so it sits on top; onSelect and onCancel set it back to null.
     */
    private ConfirmDialog dialog;

    private CalendarCycle calendar;

    /**
     * Shared career singleton; the schedule, cursor, month and results this screen reads or
     * changes all live here.
     */
    public Career career;

    /**
     * Highlighted day index, started from career.cursor and clamped to minScroll..maxScroll while
     * moving.
     */
    private int scrollPos;

    private int maxScroll;

    private int minScroll;

    /**
     * Weekday column of the month's first day for the calendar grid; it is 0 in state 3.
     */
    private int firstWeekday;

    /**
     * Mode menu choice: 0 opens the match screen, any other value goes straight to finishMatch;
     * left sets it to 0 and right to 1.
     */
    private int subState;

    private int offsetX;
    private int topMargin;
    private int panelWidth;
    /**
     * 320 minus the 60 top margin minus 25 gives 235 pixels.
     */
    private int panelHeight;

    /**
     * Set by checkCareerState from career.mode and by startRound and finishMatch; paint, update
     * and reset all switch on it.
     */
    public int state;

    /**
     * Built with this screen as its Renderer, which supplies paintRows; in state 2 it pages
     * through the rows of the current record.
     */
    private Paginator resultPager;

    public LeagueMatchScreen() {
        this.career = Career.getInstance();
        this.calendar = CalendarCycle.getInstance();

        this.offsetX = 0;
        this.topMargin = 60;
        this.panelWidth = 240;
        this.panelHeight = 320 - this.topMargin - 25;
        this.resultPager = new Paginator(this);
    }

    /**
     * Layers go background, then the state's content, then the dialog, so later ones overdraw
     * earlier ones; state 4 uses the intro background and skips the title and header bar.
     */
    public final void paint(Graphics g) {
        // 1. 绘制背景
        if (this.state == 4) {
             Hud.drawIntroScreen(g);
        } else {
             Hud.drawTitleScreen(g);
             // The title glyphs come from MenuScreen.menuLayouts, which stays null until a
             // MenuScreen has been constructed.
             Hud.drawSpriteText(g, MenuScreen.menuLayouts[0], 120, 2, 17);
             // 绘制顶部状态栏背景 
             Hud.drawHeaderBar(g, this.topMargin - 10, this.panelHeight + 10);
        }
        
        // 2. 状态分发 绘制内容
        switch (this.state) {
            case 0: {
                // 绘制页眉
                drawHeader(g);
                
                // 绘制分页对阵列表
                Hud.drawCalendarMonth(g, 10, this.topMargin + 30, 220, this.firstWeekday, 0, 
                                                  this.maxScroll, this.scrollPos, 
                                                  this.career.getOpponents(), this.career.getUserResults(), this.career.homeGames);

                // 绘制按钮
                Hud.drawActionButtons(g, 0, 1);
                break;
            }
            case 1: {
                // 绘制模式选择菜单
                Hud.drawMatchModeMenu(g, 0, this.topMargin, this.panelWidth, this.panelHeight,
                                          this.career.userTeam, this.career.opponent, 
                                          this.career.isHomeGame(), this.subState);

                // 绘制按钮
                Hud.drawActionButtons(g, 0, 1);
                break;
            }
            // The pager draws its page through paintRows using the row count it was given in
            // reset.
            case 2: {
                // 绘制比赛结果列表
                this.resultPager.paint(g);
                // 绘制按钮
                Hud.drawActionButtons(g, 2, -1);
                break;
            }
            case 3: {
                 drawHeader(g);
                 // 绘制对阵列表
                 Hud.drawCalendarDays(g, 10, this.topMargin + 30, 220, this.minScroll, this.maxScroll, 
                                       this.scrollPos, this.career.getOpponents(), this.career.getUserResults(), this.career.homeGames);

                 // 绘制按钮
                 Hud.drawActionButtons(g, 0, 1);
                 break;
            }
            // Positions derive from panelHeight: with 235, panelHeight / 3 is 78, so the name sits
            // at 60 + 78 - 18 = 120 and the icon at 138.
            case 4: {
                // 总冠军 庆祝界面
                // 绘制奖杯
                SpriteSet set = SpriteSet.getCached(52);
                set.drawFrame(g, 120, this.topMargin + 55, 0);
                
                // "获得2011年度总冠军的是"
                Hud.drawText(g, "获得2011年度总冠军的是", 120, this.topMargin + 30, 17);
                
                // 绘制冠军队名
                Hud.drawLabelText(g, this.career.champion, 80, this.topMargin + this.panelHeight / 3 - 18, 17, false);
                Hud.drawTypeIcon(g, this.career.champion, 80, this.topMargin + this.panelHeight / 3, 17, 2);
                
                // 绘制提示文字
                Hud.drawText(g, "按左软键返回主菜单", 120, this.topMargin + this.panelHeight - 10, 33);
                break;
            }
        }

        // 3. 绘制对话框 (如果存在)
        if (this.dialog != null) {
            this.dialog.paint(g);
        }
    }

    /**
     * 绘制页面页眉信息 (日期、主客队、状态图标)
     */
    private void drawHeader(Graphics g) {
        // x is assigned inside the first drawNumber call and then anchors the icon and the month
        // number; a career month above 2 selects the second year number.
        int x;
        int iconX = 18;

        // 1. 绘制年份数字 (2010 或 2011)
        Hud.drawNumber(g, x = this.offsetX + this.panelWidth - 90, this.topMargin - 25, 
                           Career.getInstance().month > 2 ? 2011 : 2010, 29, false, true);
        
        // 2. 绘制年份后的图标 (帧 60)
        Hud.digitSprites.drawFrame(g, x + 40, this.topMargin - 20, 60);

        // 3. 绘制日期数字
        Hud.drawNumber(g, x + 50, this.topMargin - 25, 
                           CalendarCycle.monthNumbers[Career.getInstance().month], 29, false, true);
        
        // 4. 绘制玩家队名
        Hud.drawLabelText(g, this.career.userTeam, 70, this.topMargin - 30, 20, false);

        // 5. 绘制顶部状态栏图标 (帧 189-195)
        for (int i = 189; i < 196; i++) {
            // Seven frames 31 pixels apart, so x runs from 18 to 18 + 6 * 31 = 204.
            Hud.symbolSprites.drawFrame(g, iconX, this.topMargin + 10, i);
            iconX += 31; // 使用 31 间距
        }

        // 6. 绘制 '主' 和 '客' 标志
        // 设置颜色并绘制小正方形
        g.setColor(16649520); // 红色
        // The two legend swatches are 40 pixels apart, and each label is drawn 15 pixels right of
        // its swatch.
        g.fillRect(this.offsetX + this.panelWidth - 90, this.topMargin + this.panelHeight - 20, 10, 10);
        
        g.setColor(16777215); // 白色
        g.fillRect(this.offsetX + this.panelWidth - 50, this.topMargin + this.panelHeight - 20, 10, 10);

        // 绘制文字 (使用普通字体)
        g.drawString("主", this.offsetX + this.panelWidth - 75, this.topMargin + this.panelHeight - 25, Graphics.TOP | Graphics.LEFT);
        g.drawString("客", this.offsetX + this.panelWidth - 35, this.topMargin + this.panelHeight - 25, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * 更新光标位置和滚动范围
     */
    private void updateScrollRange() {
        // The position restarts at career.cursor, so opening the list highlights the next day to
        // play.
        this.scrollPos = this.career.cursor;
        
        switch (this.state) {
            case 0:
                this.minScroll = 0;
                // The range is inclusive, 0..monthDays-1 for the current month; a 30-day entry
                // gives 0..29.
                this.maxScroll = CalendarCycle.monthDays[this.career.month] - 1;
                this.firstWeekday = CalendarCycle.firstWeekdays[this.career.month];
                break;
            case 3:
                // The list range starts at 16; a storedCount of 5 gives 16..21.
                this.minScroll = 16;
                this.maxScroll = this.minScroll + this.career.storedCount;
                this.firstWeekday = 0;
        }
    }

    public final void reset() {
        // States 0 and 3 recompute scroll bounds, state 2 resizes the pager, and states 1 and 4
        // need no preparation.
        switch (this.state) {
            case 0: {
                this.updateScrollRange();
                break;
            }
            case 3: {
                this.updateScrollRange();
                break;
            }
            // Rows are half the record length because each row holds a pair, so a 12-entry record
            // gives 6 rows of height 50.
            case 2: {
                // 检查本轮是否有比赛记录
                if (this.career.getCurrentRecord() == null) {
                    // 没有记录 -> 显示"今天没有比赛"
                    this.resultPager.reset();
                } else {
                    // 有记录 -> 按行分页显示结果
                    this.resultPager.setup(0, this.topMargin, this.panelWidth, this.panelHeight, 
                                    this.career.getCurrentRecord().length / 2, 50);
                }
                break;
            }
        }
    }

    public final void update() {
        // Keys are left for the dialog while it is open.
        if (this.dialog != null) {
            return;
        }
        int key = GameCanvas.getInstance().getLastKey();
        // The key is cleared after reading, so one press acts once.
        GameCanvas.getInstance().clearKey();
        switch (this.state) {
            case 0: 
            case 3: {
                if (GameCanvas.isConfirmKey(key)) {
                    // Positions before career.cursor show no prompt; only the cursor day or a
                    // later one can be confirmed.
                    if (this.scrollPos >= this.career.cursor) {
                        this.dialog = ConfirmDialog.getInstance(this);
                        this.dialog.show("是否执行？", Hud.choiceLabels);
                    }
                } else if (GameCanvas.isCancelKey(key)) {
                    // Cancel switches to screen index 2.
                    ScreenManager.getInstance().setScreen(2);
                } else switch (key) {
                    case 1: { // 上
                        this.scrollPos--;
                        // Up stops at minScroll, and down below stops at maxScroll.
                        if (this.scrollPos < this.minScroll) {
                            this.scrollPos = this.minScroll;
                            return;
                        }
                        break;
                    }
                    case 2: { // 下
                        this.scrollPos++;
                        if (this.scrollPos <= this.maxScroll) return;
                        this.scrollPos = this.maxScroll;
                        break;
                    }
                    case 4: { // 左
                        // Left and right jump a row of 7 only when the target stays in range: with
                        // 0..29, right from 25 stays at 25 and left from 10 gives 3.
                        if (this.scrollPos - 7 < this.minScroll) return;
                        this.scrollPos -= 7;
                        break;
                    }
                    case 8: { // 右
                        if (this.scrollPos + 7 > this.maxScroll) return;
                        this.scrollPos += 7;
                        break;
                    }
                }
                break;
            }
            case 1: { // 模式选择菜单
                if (GameCanvas.isConfirmKey(key)) {
                    // Choice 0 sets GameScreen.pendingMode to 1 and loads the saved game before
                    // switching to screen 1.
                    if (this.subState == 0) {
                        // 进入比赛画面
                        GameScreen.pendingMode = 1;
                        ((GameScreen) ScreenManager.getInstance().screens[1]).loadSavedGame();
                        ScreenManager.getInstance().setScreen(1);
                    } else {
                        this.finishMatch();
                    }
                } else if (GameCanvas.isCancelKey(key)) {
                    // Cancel returns to whichever list state career.mode selects, leaving the
                    // round unstarted.
                    this.checkCareerState();
                    break;
                }
                switch (key) {
                    case 4: {
                        // subState toggles only between 0 and 1; pressing toward the side already
                        // selected falls through and changes nothing.
                        if (this.subState != 1) break;
                        this.subState = 0;
                        return;
                    }
                    case 8: {
                        if (this.subState != 0) break;
                        this.subState = 1;
                        return;
                    }
                }
                break;
            }
            case 4: {
                // Only this key code leaves the champion page; it resets the career and deletes
                // its save before returning to screen 0.
                if (0x10000 == key) {
                    this.career.reset();
                    this.career.saveSlot.deleteSave();
                    ScreenManager.getInstance().setScreen(0);
                    Rng.refreshSound(0, -1);
                }
                break;
            }
            case 2: {
                if (GameCanvas.isConfirmKey(key)) {
                    // At cursor 15 in month 6, the career switches to mode 1 and the list moves to
                    // state 3. It saves here, and the break skips the shared save below.
                    if (this.career.cursor == 15 && this.career.month == 6) {
                        this.career.advanceStep();
                        // The bracket is drawn from the conference standings, so they are sorted
                        // first when a day was played since the standings screen last sorted them.
                        if (!this.career.standingsSorted) {
                            this.career.standingsSorted = true;
                            this.career.resetTeams();
                            this.career.sortDivisions();
                            this.career.sortConferences();
                        }
                        
                        // 切换到模式 1
                        this.career.mode = 1;
                        this.career.prepareRound();
                        this.state = 3;
                        this.updateScrollRange();
                        this.career.save();
                        break;
                    } else if (this.scrollPos > this.career.cursor) {
                        this.career.advanceStep();
                        this.startRound();
                    } else if (this.career.cursor >= this.maxScroll) {
                        this.career.advanceStep();
                        if (this.career.month < 6) {
                            this.career.cursor = 0;
                            this.career.month++;
                            this.career.userResults = null;
                            this.career.scores = null;
                            this.career.opponents = null;
                            this.career.homeGames = null;
                            this.career.scores = new int[CalendarCycle.monthDays[this.career.month]][];
                        }
                        // Both paths call checkCareerState before updateScrollRange because the
                        // range depends on the state just chosen.
                        this.checkCareerState();
                        this.updateScrollRange();
                    } else {
                        this.career.advanceStep();
                        this.checkCareerState();
                        this.updateScrollRange();
                    }
                    // Every confirm branch except the mode 1 switch saves here.
                    this.career.save();
                } else switch (key) {
                    case 4: {
                        // Left and right page through the results instead of moving a day.
                        this.resultPager.prev();
                        break;
                    }
                    case 8: {
                        this.resultPager.next();
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Maps career.mode to the list state, 0 to the calendar and 1 to the list from index 16; any
     * other mode leaves state unchanged. MenuScreen calls it before showing this screen.
     */
    public final void checkCareerState() {
        switch (this.career.mode) {
            case 0: {
                this.state = 0;
                break;
            }
            case 1: {
                this.state = 3;
                break;
            }
        }
    }

    public final void onCancel() {
        this.dialog = null;
    }

    /**
     * Only selection 0 starts a round; any other choice just closes the dialog.
     */
    public final void onSelect(int selection) {
        this.dialog = null;
        switch (selection) {
            case 0: { // 开始对阵
                this.startRound();
                break;
            }
        }
    }

    private void startRound() {
        // A day with no opponent, either beyond the schedule or marked -1, skips the mode menu and
        // goes straight to finishMatch.
        if (this.career.cursor < this.career.getOpponents().length && 
            this.career.getOpponents()[this.career.cursor] != -1) {
            // 进入模式选择菜单
            this.state = 1;
            this.career.opponent = this.career.getOpponents()[this.career.cursor];
        } else {
            this.finishMatch();
        }
    }

    /**
     * 比赛结束
     */
    private void finishMatch() {
        // When playMove(-1, -1) returns true the champion page follows; otherwise reset runs in
        // state 2 so the pager fits the new record.
        if (this.career.playMove(-1, -1)) {
            this.state = 4; // 奖杯/胜利界面
        } else {
            this.state = 2; // 显示比赛结果
            this.reset();
        }
    }

    /**
     * Record and scores hold one pair per row: row r uses entries 2r and 2r+1, so startIndex 3
     * with i 1 reads entries 8 and 9.
     */
    public final void paintRows(Graphics g, int x, int y, int width, int height, int startIndex, int rowCount, int selectedRow, int rowHeight) {
        // Only state 2 draws rows.
        switch (this.state) {
            case 2: {
                if (this.resultPager.isEmpty()) {
                    Hud.drawText(g, "今天没有比赛", x + 120, y + 160, 17);
                    return;
                }
                
                // The gauge height leaves out one row height and shows the pager's page against
                // lastPage.
                Hud.drawVerticalGauge(g, x + width - 15, y, height - rowHeight, this.resultPager.page, this.resultPager.lastPage);
                

                for (int i = 0; i < rowCount; i++) {
                    // Shifting left by 1 doubles the row index to reach its pair.
                    byte leftTeam = this.career.getCurrentRecord()[(i + startIndex) << 1];
                    byte rightTeam = this.career.getCurrentRecord()[((i + startIndex) << 1) + 1];
                    // Without scores only the names are drawn. Otherwise the higher score gets
                    // highlight and style 39; a tie highlights neither side.
                    if (this.career.getScores() == null) {
                        // 如果没有比分数据，只显示队伍名称
                        Hud.drawLabelText(g, leftTeam, x + width / 2 - 20, y + i * rowHeight, 24, false);
                        Hud.drawLabelText(g, rightTeam, x + width / 2 + 20, y + i * rowHeight, 20, false);
                    } else {
                        int leftScore = this.career.getScores()[(i + startIndex) << 1];
                        int rightScore = this.career.getScores()[((i + startIndex) << 1) + 1];
                        
                        Hud.drawLabelText(g, leftTeam, x + width / 2 - 20, y + i * rowHeight, 24, leftScore > rightScore);
                        // The higher score uses number style 39 and the other 29; the last
                        // argument is false on the left number and true on the right.
                        Hud.drawNumber(g, x + width / 2 - 25, y + i * rowHeight + 20, leftScore, leftScore > rightScore ? 39 : 29, false, false);
                        Hud.drawLabelText(g, rightTeam, x + width / 2 + 20, y + i * rowHeight, 20, leftScore < rightScore);
                        Hud.drawNumber(g, x + width / 2 + 25, y + i * rowHeight + 20, rightScore, leftScore < rightScore ? 39 : 29, false, true);
                    }
                }
                break;
            }
        }
    }
}
