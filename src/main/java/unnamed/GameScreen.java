/*
 * Runs the pre-match setup as a page state machine driven by screenState: menu 0, lineup 1, rules
 * 2, tactics 3, versus 4, options 6, team pick 7 and custom player view 8. Each frame update takes
 * the last key from GameCanvas and splits on confirm, cancel or other keys. It then changes the
 * page, and layoutCurrentScreen sets the Paginator's rows for the new page. paint draws the page
 * chrome and then the Paginator, and paintRows draws list rows for the index range it is given.
 * While a ConfirmDialog is open it takes over paint and input, and its answer returns through
 * onSelect or onCancel. Choices are written into the shared MatchController and Career singletons.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameScreen implements Callback, Renderer, Screen {
    /**
     * checkedFlags and checkedRows are working copies of the tactic and rule flags, sized from the
     * name tables and written back only on confirm. pendingCell is the first row picked for a
     * swap, or -1. The static pendingMode decides where cancel on the lineup page leads.
     */
    private Paginator menu; private int playerSlot; public static int pendingMode; private MatchController controller; private boolean[]
            checkedFlags = new boolean[MatchController.tacticNames.length], checkedRows = new boolean[MatchController.foulNames.length];
    /**
     * left, width and height describe the list panel. The constructor sets them to 60, 240 and 320
     * - 60 - 25 = 235.
     */
    private ConfirmDialog dialog; private int screenState, offset, pendingCell, homeTeam,
            awayTeam, height, columnIndex, animTick, left, width, listItems[];
    /**
     * When resumePending is set, the lineup, rules and tactics pages return to the menu instead of
     * moving forward. The two prompts are shown by the confirm dialog for menu items 4 and 5.
     */
    private boolean resumePending; private static String menuPrompt = "是否要返回主菜单？",
            quitPrompt = "是退出游戏？";
    private static String[] playerNames = new String[]{"玩家","电脑"};

    /**
     * Each row holds four sprite indices. Menu rows draw labels[0..5], and page titles use rows 1,
     * 2, 3, 6 and 7.
     */
    private static final int[][] labels = new int[][]{{36,37,52,53},{6 ,7 ,12,13},{38,39,12,13},{10,11,12,13},{36,37,201,202},{56,57,52,53},{19,2,12,13},{46,47,20,21}};

    /**
     * The screen starts on the team-pick page with home team 1 and away team 0. The earlier
     * screenState of 0 is overwritten before layout runs.
     */
    public GameScreen(){ controller = MatchController.getInstance();pendingCell = -1;screenState = 0; menu = new Paginator(this); offset = 0; left = 60; width = 240; height = 320 - left - 25; screenState = 7; awayTeam = 0; homeTeam = 1; this.layoutCurrentScreen(); }
    /**
     * Only flags are set here, with no relayout, so the menu rows appear after reset() runs
     * layoutCurrentScreen.
     */
    public final void resetToMenu(){ resumePending = true; screenState = 0; }
    /**
     * The away team is redrawn until it differs from the home team. setTeams runs before the
     * layout because page 1 takes its rows from controller.homeLineup.
     */
    public final void startNewGame(){ resumePending = false; screenState = 1; homeTeam = Rng.randomInt(29); do awayTeam = Rng.randomInt(29); while (homeTeam == awayTeam); controller.setTeams(homeTeam, awayTeam); this.layoutCurrentScreen(); controller.leagueMatch = false; MatchController.setHomeCourt(true); }
    /**
     * Saved rules and options are copied into the controller. The rule copy uses
     * controller.activeRules' length and the option copy uses Career's length, so Career.enabled
     * must be at least as long as activeRules, and controller.options at least as long as
     * Career.options. Otherwise arraycopy throws.
     */
    public final void loadSavedGame(){ resumePending = false; screenState = 1; Career career; MatchController.getInstance().setLineups((career = Career.getInstance()).userTeam, career.opponent, career.teams[career.userTeam].getSlots(), career.teams[career.opponent].getSlots()); homeTeam = Career.getInstance().userTeam; awayTeam = Career.getInstance().opponent; System.arraycopy(Career.getInstance().enabled, 0, controller.activeRules, 0, controller.activeRules.length); System.arraycopy(Career.getInstance().options, 0, controller.options, 0, Career.getInstance().options.length); MatchController.applyOptions(controller.options); controller.leagueMatch = true; this.layoutCurrentScreen(); }
    public final void openPlayerSelect(){ resumePending = false; screenState = 7; }
    public final void openListView(){ screenState = 8; }
    /**
     * The title screen is always drawn first. An open dialog then replaces all page content.
     */
    public final void paint(Graphics g){ Hud.drawTitleScreen(g);
        if(dialog != null){
            dialog.paint(g);
        } else {
            switch(screenState){
                case 0: Hud.drawActionButtons(g, 0, -1); break;
                // The stat box sits at y = 60 + 235 - 90 = 205 and is 136 by 78. A second
                // rectangle offset by 2 pixels frames it. The rating row follows
                // controller.selectedIndex.
                case 1: Hud.drawHeaderBar(g, left - 10, height - 80); g.setColor(0xFFFFFF); g.drawRect(2, left + height - 80 - 10 - 2, (width / 2) + 16, 78); g.drawRect(0, left + height - 80 - 10, (width / 2) + 16, 78); Hud.drawClippedBackground(g, 0, left + height - 80 - 10, (width / 2) + 16, 78); Hud.drawLabelText(g, homeTeam, 100, left - 30, 36, false); Hud.drawSpriteText(g, labels[1], 120, 2, 17); if(resumePending) Hud.drawActionButtons(g, 0, 1); else Hud.drawActionButtons(g, 2, 1); Hud.drawRatingRow(g, 145, left + height - 20, controller.selectedIndex, menu.cursor, 33); break;
                case 2: Hud.drawHeaderBar(g, left - 10, height + 10); Hud.drawSpriteText(g, labels[2], 120, 2, 17); if(resumePending) Hud.drawActionButtons(g, 0, 1); else Hud.drawActionButtons(g, 2, 1); break;
                case 3: Hud.drawHeaderBar(g, left - 10, height + 10); Hud.drawSpriteText(g, labels[3], 120, 2, 17); if(resumePending) Hud.drawActionButtons(g, 0, 1); else Hud.drawActionButtons(g, 2, 1); break;
                case 4:
                    // Every 21 frames the game flow advances and the sprite frame restarts. The
                    // return skips the cursor, so this page has no list.
                    if(++animTick > 20){ animTick = 0; GameCanvas.getInstance().gameFlow.enterWorld(); Hud.animFrame = 0; }
                    Hud.drawVersusScreen(g, homeTeam, awayTeam); return;
                // The options page draws its own list from columnIndex and returns, so the
                // Paginator is not painted here.
                case 6: Hud.drawSpriteText(g, labels[6], 120, 2, 17); Hud.drawHeaderBar(g, left - 10, height + 10); Hud.drawActionButtons(g, 0, 1); Hud.drawOptionList(g, 0, left, height, MatchController.settingNames, MatchController.optionNames, controller.options, columnIndex); return;
                // Home is drawn at the panel top and away at left + height / 2 = 177. playerSlot
                // picks which of the two panels is marked.
                case 7: Hud.drawSpriteText(g, labels[7], 120, 2, 17); Hud.drawActionButtons(g, 0, 1); Hud.drawHeaderBar(g, left - 10, height + 10);
                    Hud.drawPlayerDetail(g, 0, left, homeTeam, playerSlot == 0, playerNames[0]);
                    Hud.drawPlayerDetail(g, 0, left + (height / 2), awayTeam, playerSlot == 1, playerNames[1]);
                    return;
                // This mirrors the lineup page but reads the team and rating index from Career and
                // always shows the same buttons.
                case 8: Hud.drawHeaderBar(g, left - 10, height - 80);
                    g.setColor(0xFFFFFF); g.drawRect(2, left + height - 80 - 10 - 2, (width / 2) + 16, 78);
                    g.drawRect(0, left + height - 80 - 10, (width / 2) + 16, 78);
                    Hud.drawClippedBackground(g, 0, left + height - 80 - 10, (width / 2) + 16, 78);
                    Hud.drawLabelText(g, Career.getInstance().userTeam, 100, left - 30, 36, false);
                    Hud.drawSpriteText(g, labels[1], 120, 2, 17);
                    Hud.drawActionButtons(g, 0, 1);
                    Hud.drawRatingRow(g, 145, left + height - 20, Career.getInstance().spare, menu.cursor, 33);
                    break;
                default: break;
            }
            // Only pages 0, 1, 2, 3 and 8, plus unhandled states, reach this point.
            this.menu.paint(g);
        }
    }
    public final void reset(){ this.layoutCurrentScreen(); }
    /**
     * Every relayout clears pendingCell, so a half-made swap is dropped whenever the page changes.
     * Pages 4, 6 and 7 keep the previous Paginator setup.
     */
    private void layoutCurrentScreen(){ pendingCell = -1; switch(screenState){
        // There are six rows of 30 pixels, matching menu items 0 to 5 in update.
        case 0: menu.setup(0, left, width, height, 6, 30); break;
        // The list is 90 pixels shorter to leave room for the stat box that paint draws below it.
        case 1: listItems = controller.homeLineup; menu.setup(0, left, width, height - 90, listItems.length, Hud.fontHeight); break;
        case 2: menu.setup(0, left, width, height, MatchController.foulNames.length, Hud.fontHeight + 2); break;
        case 3: menu.setup(0, left, width, height, MatchController.tacticNames.length, Hud.fontHeight + 2); break;
        case 8: listItems = Career.getInstance().getPlayerSet(); menu.setup(0, left, width, height - 90, listItems.length, Hud.fontHeight); break;
        default: break;
    } }
    /**
     * The key is cleared as soon as it is read, so each press is handled once. Input is ignored
     * entirely while a dialog is open.
     */
    public final void update(){ if(dialog == null){ int key = GameCanvas.getInstance().getLastKey(); GameCanvas.getInstance().clearKey();
        if(GameCanvas.isConfirmKey(key)){ int idx = menu.cursor;
            pageSwitch: switch(screenState){
                case 0: // menu items
                    switch(idx){
                        case 0: ScreenManager.getInstance(); GameCanvas.getInstance().gameFlow.returnToWorld(); Rng.stopSound(); break;
                        case 1: screenState = 1; break;
                        // Entering the rules or tactics page loads the controller's current flags
                        // into the working copy. Cancel then discards edits simply by not copying
                        // them back.
                        case 2: System.arraycopy(controller.activeRules, 0, checkedRows, 0, checkedRows.length); screenState = 2; break;
                        case 3: System.arraycopy(controller.tacticEnabled, 0, checkedFlags, 0, checkedFlags.length); screenState = 3; break;
                        // Breaking out of the outer switch skips the relayout. The answer arrives
                        // later through onSelect.
                        case 4: dialog = ConfirmDialog.getInstance(this); dialog.show(menuPrompt, Hud.choiceLabels); break pageSwitch;
                        case 5: dialog = ConfirmDialog.getInstance(this); dialog.show(quitPrompt, Hud.choiceLabels); break pageSwitch;
                        default: break;
                    }
                    layoutCurrentScreen(); break pageSwitch;
                // Swaps need two picks. A key code of 65536 on this path moves on to the tactics
                // page instead.
                case 1: // lineup: pick two slots to swap
                    if(!resumePending)
                        if(key == 65536){ if(resumePending) screenState = 0; else screenState = 3; layoutCurrentScreen(); break pageSwitch; }
                        else if(pendingCell == -1) pendingCell = idx;
                        else if((pendingCell < 5 || idx < 5) && (pendingCell >= 5 || idx >= 5)){
                            controller.assignSlot(pendingCell, idx); pendingCell = -1;
                        } else pendingCell = idx;

                    else if(pendingCell == -1) pendingCell = idx;
                    else if((pendingCell < 5 || idx < 5) && (pendingCell >= 5 || idx >= 5)){
                        controller.assignSlot(pendingCell, idx); pendingCell = -1;
                    } else pendingCell = idx;
                    break;
                case 2: // rules
                    System.arraycopy(checkedRows, 0, controller.activeRules, 0, controller.activeRules.length);
                    // The edited rules are written back. Outside resume, this leads to the lineup
                    // with pendingMode 2, so cancel there returns to the rules page. updateRules
                    // runs after the flags are stored.
                    if(resumePending) screenState = 0; else { pendingMode = 2; resumePending = false; screenState = 1; controller.setTeams(homeTeam, awayTeam); this.layoutCurrentScreen(); controller.leagueMatch = false; } controller.updateRules(); this.layoutCurrentScreen(); break;
                case 3: // tactics
                    System.arraycopy(checkedFlags, 0, controller.tacticEnabled, 0, controller.tacticEnabled.length);
                    // Confirming tactics outside resume opens the versus page, which advances the
                    // game flow after 21 frames.
                    if(resumePending) screenState = 0; else screenState = 4; layoutCurrentScreen(); break;
                case 6: // options
                    // Confirming options always leads to the rules page. The existing checkedRows
                    // are kept as they are.
                    screenState = 2;
                    // Each option index picks a setting: the first option gives difficulty 0 or 1,
                    // the second a clock of 180 or 360, and the third sets the home court only at 0.
                    MatchController.applyOptions(controller.options);
                    if(controller.options[2] == 0) MatchController.setHomeCourt(true); else MatchController.setHomeCourt(false);
                    layoutCurrentScreen(); break;
                // Page 6 has no layout case, so no relayout is needed here.
                case 7: screenState = 6; break;
                case 8: // custom player view: swap two slots of the home team
                    // This uses the same one-in-first-five rule as the lineup, but it swaps
                    // directly in the Career team record's slots.
                    if(pendingCell == -1) pendingCell = idx;
                    else if((pendingCell < 5 || idx < 5) && (pendingCell >= 5 || idx >= 5)){
                        Career career = Career.getInstance(); TeamRecord record = career.teams[career.userTeam];
                        int swapped = record.slots[pendingCell]; record.slots[pendingCell] = record.slots[idx]; record.slots[idx] = swapped; pendingCell = -1;
                    } else pendingCell = idx;
                    break;
                default: break;
            }
        } else if(GameCanvas.isCancelKey(key)){
            switch (screenState) {
                case 0:
                    // nothing
                    return;
                // pendingMode 0 and 1 leave for screens 0 and 3, and 2 returns to the rules page.
                // Any other value stays on this page, with pendingCell cleared by the relayout.
                case 1:
                    if(resumePending) screenState = 0;
                    else if(pendingMode == 0) ScreenManager.getInstance().setScreen(0);
                    else if(pendingMode == 1) ScreenManager.getInstance().setScreen(3);
                    else if(pendingMode == 2) screenState = 2;
                    layoutCurrentScreen();
                    return;
                case 2:
                    // Outside resume, rule edits are dropped and the options page opens.
                    if(resumePending) screenState = 0; else screenState = 6; break;
                case 3:
                    if(resumePending) screenState = 0; else screenState = 1; layoutCurrentScreen(); return;
                case 6:
                    screenState = 7; break;
                case 7:
                    ScreenManager.getInstance().setScreen(0); break;
                case 8:
                    // The pending pick is cleared before leaving, so a later entry into page 8
                    // starts without a half-made swap.
                    ScreenManager.getInstance().setScreen(2); pendingCell = -1; break;
                default:
                    break;
            }
            layoutCurrentScreen();
        } else {
            switch(screenState){
                case 0: this.menu.onKey(key); break;
                case 1:
                    // Key 1 steps selectedIndex down and key 2 steps it up, wrapping over 0 to 4
                    // (0 with key 1 gives 4). Keys 4 and 8 reset the text scroll. Every key also
                    // reaches the Paginator.
                    if(key != 4 && key != 8){
                        if(key == 1){
                            if(controller.selectedIndex > 0) controller.selectedIndex--;
                            else controller.selectedIndex = 4;
                        } else if(key == 2){
                            if(controller.selectedIndex < 4) controller.selectedIndex++;
                            else controller.selectedIndex = 0;
                        }
                    } else Hud.textScrollOffset = 0;
                    this.menu.onKey(key);
                    break;
                case 2:
                    // Keys 1 and 2 flip the rule under the cursor, and the Paginator moves the
                    // cursor.
                    if(key == 1 || key == 2) checkedRows[menu.cursor] = !checkedRows[menu.cursor];
                    this.menu.onKey(key);
                    break;
                case 3:
                    if(key == 1 || key == 2){
                        checkedFlags[menu.cursor] = !checkedFlags[menu.cursor];
                        // Rows 0 to 2 and rows 5 to 7 act as two exclusive groups. Switching on
                        // row 1 clears rows 0 and 2, switching it off leaves the group empty, and
                        // rows 3 and 4 toggle freely. Writing indices 5 to 7 needs at least eight
                        // tactic names.
                        if(menu.cursor < 3 && checkedFlags[menu.cursor]) {
                            checkedFlags[0] = false;
                            checkedFlags[1] = false;
                            checkedFlags[2] = false;
                            checkedFlags[menu.cursor] = true;
                        } else {
                            if(menu.cursor > 4 && checkedFlags[menu.cursor]) {
                                checkedFlags[5] = false;
                                checkedFlags[6] = false;
                                checkedFlags[7] = false;
                                checkedFlags[menu.cursor] = true;
                            }
                        }
                    }

                    this.menu.onKey(key);
                    break;
                case 6:
                    // Keys 1 and 2 cycle the current column's value through its option names with
                    // wrap. For example, value 1 of 2 names plus key 2 gives 0. Keys 4 and 8 move
                    // the column between 0 and 2 without wrap.
                    switch(key){
                        case 1:
                            if(controller.options[columnIndex] > 0) controller.options[columnIndex]--;
                            else controller.options[columnIndex] = MatchController.optionNames[columnIndex].length - 1;
                            break;
                        case 2:
                            if(controller.options[columnIndex] < MatchController.optionNames[columnIndex].length - 1) controller.options[columnIndex]++;
                            else controller.options[columnIndex] = 0;
                            break;
                        case 4:
                            if(columnIndex > 0) columnIndex--;
                            break;
                        case 8:
                            if(columnIndex < 2) columnIndex++;
                            break;
                        default:
                            break;
                    }
                    break;
                case 7:
                    // Keys 1 and 2 step the team in the active slot, and keys 4 and 8 switch
                    // between the home and away slot.
                    switch(key){
                        case 1:
                            moveSelectionBack();
                            break;
                        case 2:
                            moveSelectionForward();
                            break;
                        case 4:
                            if(playerSlot == 1) playerSlot = 0;
                            break;
                        case 8:
                            if(playerSlot == 0) playerSlot = 1;
                            break;
                    }
                    break;
                case 8:
                    // Career.spare cycles over 0 to 4 the same way selectedIndex does on the
                    // lineup page.
                    if(key != 4 && key != 8){
                        if(key == 1){
                            if(Career.getInstance().spare > 0) Career.getInstance().spare--;
                            else Career.getInstance().spare = 4;
                        } else if(key == 2){
                            if(Career.getInstance().spare < 4) Career.getInstance().spare++;
                            else Career.getInstance().spare = 0;
                        }
                    } else Hud.textScrollOffset = 0;
                    this.menu.onKey(key);
                    break;
                default: break;
            }
        }
    } }
    /**
     * The active slot's team steps over 0 to 29 with wrap. Landing on the other slot's team steps
     * once more, so home 4 moving past away 5 lands on 6. Only one team can collide, so the
     * recursion stops.
     */
    private void moveSelectionForward(){ if(playerSlot == 1){ if(awayTeam < 29) awayTeam++; else awayTeam = 0; } else if(homeTeam < 29) homeTeam++; else homeTeam = 0; if(awayTeam == homeTeam) this.moveSelectionForward(); }
    private void moveSelectionBack(){ if(playerSlot == 1){ if(awayTeam > 0) awayTeam--; else awayTeam = 29; } else if(homeTeam > 0) homeTeam--; else homeTeam = 29; if(awayTeam == homeTeam) this.moveSelectionBack(); }
    // draws the visible rows of the current list
    public final void paintRows(Graphics g, int x, int y, int width, int panelHeight, int firstIndex, int visibleCount, int selectedRow, int rowHeight){
        // visibleCount is the number of visible rows, selectedRow the highlighted row relative to
        // the page, and firstIndex the first item index. The gauge is drawn on every page except
        // the menu.
        y += 2; if(screenState != 0) Hud.drawVerticalGauge(g, x + width - 15, y, panelHeight - rowHeight, menu.page, menu.lastPage);
        // Rows are indexed as row + firstIndex into the list for the current page. The gauge takes
        // its position from the Paginator's page and lastPage.
        switch(screenState){
            case 0: // menu buttons
                // Each menu row draws one label row as a panel, highlighted when it is the
                // selected row.
                for(int i = 0; i < visibleCount; ++i) if(selectedRow == i) Hud.drawPanelWithText(g, labels[i + firstIndex], x + 26, y + rowHeight * i, 100, true); else Hud.drawPanelWithText(g, labels[i + firstIndex], x + 26, y + rowHeight * i, 100, false); return;
            case 1: // player list
            case 8: {
                // selectedIdx holds the player id of the pending swap row. It is used to compare
                // stats against the highlighted player and stays 0 while nothing is pending.
                int selectedIdx = 0;
                for(int row = 0; row < visibleCount; ++row){
                    int playerId;
                    if(screenState == 8){ playerId = Career.getInstance().getPlayerSet()[row + firstIndex]; if(pendingCell != -1) selectedIdx = Career.getInstance().getPlayerSet()[pendingCell]; }
                    else { playerId = controller.homeLineup[row + firstIndex]; if(pendingCell != -1) selectedIdx = controller.homeLineup[pendingCell]; }
                    // The pending swap row is marked with two blinking sprites side by side.
                    if(row + firstIndex == pendingCell){ Hud.drawBlinkSprite(g, -0x7FFFFFF4, x + 26 + 5, y + rowHeight * row + 3, 24); Hud.drawBlinkSprite(g, -0x7FFFFFF4, x + 26 - 2, y + rowHeight * row + 3, 24); }
                    int bgColor; int txtColor;
                    // The first five rows use their own colour pair. The assignment markers come
                    // from controller.assignments for those rows and from isAssigned for the rest,
                    // and are skipped on page 8.
                    if(row + firstIndex < 5){ txtColor = 0x00FFFF00; bgColor = 0x00BA9116; if(8 != screenState && controller.assignments[row + firstIndex] != -1) Hud.uiSprites.drawFrameWithAnchor(g, x + 26, y + rowHeight * row + 15, 1073741837, 24); }
                    else { if(8 != screenState && controller.isAssigned(row + firstIndex)) Hud.uiSprites.drawFrameWithAnchor(g, x + 26, y + rowHeight * row + 7, 13, 24); txtColor = Hud.whiteColor; bgColor = 0; }
                    if(selectedRow == row){
                        // The selected row scrolls its name in a width of 240 - 2 * charWidth -
                        // 56. The line name is taken from stat 7, which is treated as 1-based. The
                        // stat panel shows a comparison only when a different player is pending.
                        txtColor = 0x00FFFFFF; bgColor = Hud.accentColor; Hud.drawScrollingText(g, GameData.getName(playerId), x + 26, y + rowHeight * row, 240 - (Hud.charWidth << 1) - 26 - 30, 20, bgColor, txtColor); Hud.drawOutlinedText(g, MatchController.lineNames[GameData.getPlayerStats(playerId)[7] - 1], x + width - 20, y + rowHeight * row, 24, bgColor, txtColor); Hud.drawStatPairs(g, x, y + panelHeight, 135, 72, GameData.getPlayerStats(playerId), pendingCell != -1 && selectedIdx != playerId ? GameData.getPlayerStats(selectedIdx) : null);
                    } else {
                        // Unselected names are clipped to their column, and the clip is then reset
                        // to the full 240 by 320 screen for later drawing.
                        g.setClip(x + 26, y + rowHeight * row, 213 - (Hud.charWidth << 1) - 20, Hud.fontHeight); Hud.drawOutlinedText(g, GameData.getName(playerId), x + 26, y + rowHeight * row, 20, bgColor, txtColor); g.setClip(0, 0, 240, 320); Hud.drawOutlinedText(g, MatchController.lineNames[GameData.getPlayerStats(playerId)[7] - 1], x + width - 20, y + rowHeight * row, 24, bgColor, txtColor);
                    }
                } return; }
            case 2: // rules
                for(int i = 0; i < visibleCount; ++i){
                    // The selected rule row draws the name and its value highlighted, with
                    // blinking sprites on both sides of the value. Other rows are drawn plainly in
                    // white.
                    if(selectedRow == i){ Hud.drawHighlightText(g, MatchController.foulNames[i + firstIndex], x + 26, y + rowHeight * i, 20); Hud.drawHighlightText(g, checkedRows[i + firstIndex] ? Hud.choiceLabels[0] : Hud.choiceLabels[1], x + width - 26, y + rowHeight * i, 24); Hud.drawBlinkSprite(g, -0x7FFFFFF4, x + width - 26 + 12, y + rowHeight * i + 7, 20); Hud.drawBlinkSprite(g, 12, x + width - 26 - Hud.charWidth - 5, y + rowHeight * i + 7, 24); }
                    else { g.setColor(0xFFFFFF); g.drawString(MatchController.foulNames[i + firstIndex], x + 26, y + rowHeight * i, Graphics.TOP | Graphics.LEFT); g.drawString(checkedRows[i + firstIndex] ? Hud.choiceLabels[0] : Hud.choiceLabels[1], x + width - 26, y + rowHeight * i, Graphics.TOP | Graphics.RIGHT); } } return;
            case 3: // tactics
                for(int i = 0; i < visibleCount; ++i){
                    // Tactic rows follow the same layout as rule rows but read from checkedFlags.
                    if(selectedRow == i){ Hud.drawHighlightText(g, MatchController.tacticNames[i + firstIndex], x + 26, y + rowHeight * i, 20); Hud.drawHighlightText(g, checkedFlags[i + firstIndex] ? Hud.choiceLabels[0] : Hud.choiceLabels[1], x + width - 26, y + rowHeight * i, 24); Hud.drawBlinkSprite(g, -0x7FFFFFF4, x + width - 26 + 12, y + rowHeight * i + 7, 20); Hud.drawBlinkSprite(g, 12, x + width - 26 - Hud.charWidth - 5, y + rowHeight * i + 7, 24); }
                    else { g.setColor(0xFFFFFF); g.drawString(MatchController.tacticNames[i + firstIndex], x + 26, y + rowHeight * i, Graphics.TOP | Graphics.LEFT); g.drawString(checkedFlags[i + firstIndex] ? Hud.choiceLabels[0] : Hud.choiceLabels[1], x + width - 26, y + rowHeight * i, Graphics.TOP | Graphics.RIGHT); } } break;
            default: break;
        }
    }
    /**
     * Closing the dialog leaves the page and cursor as they were.
     */
    public final void onCancel(){ dialog = null; }
    /**
     * This is the dialog callback. Choice 0 is the first option: menu item 4 leaves for screen 0
     * and releases the match scene, and item 5 exits.
     */
    public final void onSelect(int choice){ dialog = null; if(choice == 0) switch(screenState){
        // menu.cursor still names the item that opened the dialog, because update ignores keys
        // while a dialog is open. Any other choice or page only closes the dialog.
        case 0: if(menu.cursor == 4){ ScreenManager.getInstance().setScreen(0); Rng.refreshSound(0, -1); MatchScene.getInstance().release(); return; } if(menu.cursor == 5) GameCanvas.getInstance().gameFlow.showExitPage(); break;
        default: break;
    } }
}
