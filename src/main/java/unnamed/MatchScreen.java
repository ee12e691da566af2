/*
 * Shows the career's current month as a calendar in mode 0 and, after confirm, the selected day's
 * matches as a paged list in mode 1. reset() loads the data the current mode needs. update() reads
 * and clears the last key, then changes mode, cursor or screen, and paint() draws the active view.
 * In mode 1 the Paginator calls back into paintRows for the visible rows, which read team-id pairs
 * and optional scores from Career for the day at scrollPos.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MatchScreen implements Renderer, Screen {

    public MatchScreen() {
        career = Career.getInstance();
        calendar = CalendarCycle.getInstance();
        originX = 0;
        topY = 60;
        width = 240;
        // 320 - 60 - 25 gives a list height of 235 px.
        listHeight = 320 - topY - 25;
        listView = new Paginator(this);
    }

    public final void paint(Graphics g) {
        Hud.drawTitleScreen(g);
        Hud.drawSpriteText(g, MenuScreen.menuLayouts[5], 120, 2, 17);
        switch (mode) {
            case 0:
                Hud.drawHeaderBar(g, topY - 10, listHeight + 10);
                // The year drawn switches once the career month index passes 2, and the month
                // number comes from CalendarCycle's table.
                Hud.drawNumber(g, originX + width - 90, topY - 25, Career.getInstance().month > 2 ? 2011 : 2010, 29, false, true);
                Hud.digitSprites.drawFrame(g, originX + width - 50, topY - 20, 60);
                Hud.drawNumber(g, originX + width - 40, topY - 25, CalendarCycle.monthNumbers[Career.getInstance().month], 29, false, true);
                Hud.drawLabelText(g, career.userTeam, 70, topY - 30, 20, false);
                // Seven header symbols, frames 189 to 195, are drawn 31 px apart starting at x +
                // 18.
                for (int i = 189; i < 196; i++) {
                    Hud.symbolSprites.drawFrame(g, originX + 18 + (i - 189) * 31, topY + 10, i);
                }

                // firstWeekday, maxScroll and scrollPos are the values reset() fills in for mode
                // 0.
                Hud.drawCalendarMonth(g, originX + 10, topY + 30, width - 20, firstWeekday, 0, maxScroll, scrollPos, null, null, null);
                Hud.drawActionButtons(g, 0, 1);
                return;

            case 1:
                Hud.drawHeaderBar(g, topY - 10, listHeight + 10);
                listView.paint(g);
                Hud.drawActionButtons(g, 0, 1);
                // fall through

            default:
                return;
        }
    }

    // 重置
    public final void reset() {
        switch (mode) {
            case 1:
                // A day without records empties the paginator, so paintRows draws its empty
                // message. Otherwise each pair of team bytes becomes one 50 px row.
                if (career.getRecordAt(scrollPos) == null) {
                    listView.reset();
                } else {
                    listView.setup(originX, topY, width, listHeight, career.getRecordAt(scrollPos).length / 2, 50);
                }
                break;

            case 0:
                // The cursor starts on career.cursor and ranges over 0..days-1, so a 31-day month
                // gives maxScroll 30.
                scrollPos = career.cursor;
                maxScroll = CalendarCycle.monthDays[career.month] - 1;
                firstWeekday = CalendarCycle.firstWeekdays[career.month];
                break;
        }
    }

    // 交互
    public final void update() {
        // Clearing right after reading handles each press in one update only.
        int key = GameCanvas.getInstance().getLastKey();
        GameCanvas.getInstance().clearKey();
        switch (mode) {
            case 1:
                if (GameCanvas.isConfirmKey(key) || GameCanvas.isCancelKey(key)) {
                    // Leaving the list does not touch scrollPos, so the calendar returns on the
                    // same day.
                    mode = 0;
                } else {
                    listView.onKey(key);
                }
                // fall through

            default:
                return;

            case 0:
                if (GameCanvas.isConfirmKey(key)) {
                    mode = 1;
                    reset();
                    return;
                }
                if (GameCanvas.isCancelKey(key)) {
                    ScreenManager.getInstance().setScreen(2);
                    return;
                }
                switch (key) {
                    case 8:
                        // Keys 8 and 4 move a week and are ignored if that leaves the month. From
                        // index 28 with maxScroll 30, +7 would give 35, so the cursor stays.
                        if (scrollPos + 7 <= maxScroll) {
                            scrollPos += 7;
                        }
                        break;

                    case 4:
                        if (scrollPos - 7 >= 0) {
                            scrollPos -= 7;
                        }
                        break;

                    case 1:
                        // Keys 1 and 2 move one day and clamp at the ends instead of being
                        // ignored.
                        scrollPos--;
                        if (scrollPos < 0) {
                            scrollPos = 0;
                            return;
                        }
                        break;

                    case 2:
                        scrollPos++;
                        if (scrollPos > maxScroll) {
                            scrollPos = maxScroll;
                            return;
                        }
                        break;
                }
                break;
        }
    }

    /**
     * (x, y) is the origin. Drawing starts at row start.
     */
    public final void paintRows(Graphics graphics, int x, int y, int width, int height, int start, int count, int selectedRow, int rowHeight) {
        switch (mode) {
            case 1:
                int idx = 0;
                // With no paginator rows or no records for the day, a centred message replaces the
                // list.
                if (listView.isEmpty() || career.getRecordAt(scrollPos) == null) {
                    Hud.drawText(graphics, "\u4eca\u5929\u6ca1\u6709\u6bd4\u8d5b", x + 120, y + 106, 17);
                    return;
                }
                // The gauge at the right edge shows the paginator's current and last page.
                Hud.drawVerticalGauge(graphics, x + width - 12, y, height - rowHeight, listView.page, listView.lastPage);
                // index advances at the bottom of the body. Row index reads bytes 2*(start+index)
                // and the one after as the two team ids.
                for (int index = 0; index < count; idx++) {
                    byte left = career.getRecordAt(scrollPos)[2 * (index + start) + 0];
                    byte right = career.getRecordAt(scrollPos)[2 * (index + start) + 1];
                    // Without scores only the names are drawn. With it, each side's points
                    // appear under its name and the higher side is highlighted, while a tie
                    // highlights neither.
                    if (career.getScoresAt(scrollPos) == null) {
                        // The left name is drawn 20 px left of centre and the right name 20 px
                        // right of it.
                        Hud.drawLabelText(graphics, left, x + width / 2 - 20, y + index * rowHeight, 24, false);
                        Hud.drawLabelText(graphics, right, x + width / 2 + 20, y + index * rowHeight, 20, false);
                    } else {
                        int pointLeft = career.getScoresAt(scrollPos)[2 * (index + start) + 0];
                        int pointRight = career.getScoresAt(scrollPos)[2 * (index + start) + 1];
                        Hud.drawLabelText(graphics, left, x + width / 2 - 20, y + index * rowHeight, 24, pointLeft > pointRight);
                        // Each score sits 20 px under its row, 25 px from centre. The higher side
                        // uses style 39 and the other 29, so a 3-1 result draws the left score
                        // with 39.
                        Hud.drawNumber(graphics, x + width / 2 - 25, y + index * rowHeight + 20, pointLeft, pointLeft > pointRight ? 39 : 29, false, false);
                        Hud.drawLabelText(graphics, right, x + width / 2 + 20, y + index * rowHeight, 20, pointLeft < pointRight);
                        Hud.drawNumber(graphics, x + width / 2 + 25, y + index * rowHeight + 20, pointRight, pointLeft < pointRight ? 39 : 29, false, true);
                    }
                    index++;
                }
                // fall through

            case 0:
                return;
        }
    }

    private int mode;
    private CalendarCycle calendar;
    private Paginator listView;
    private Career career;
    private int scrollPos;
    private int maxScroll;
    private int firstWeekday;
    private int originX;
    private int topY;
    private int width;
    private int listHeight;
}
