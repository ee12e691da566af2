/*
 * Drives a three-step setup screen backed by the Career singleton. Step 0 picks the user team,
 * step 1 edits two options, and step 2 toggles the PENALTY_LABELS rules in a Paginator list.
 * update reads and clears one key per call; confirm moves a step forward and cancel a step back.
 * Cancel in step 0 goes to screen 0, and confirm in step 2 saves the career and goes to screen 2.
 * paint draws the shared background and title and then the panel for the current step, and
 * paintRows fills the list rows in step 2.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SettingsMenu
    implements Callback, Renderer, Screen
{

    /**
     * Current step, 0 to 2. paint, update and paintRows all switch on it.
     */
    private int state;

    /**
     * Selected option column, kept at 0 or 1 by the left and right keys.
     */
    private int column;

    private Career career;

    private Paginator menu;

    /**
     * Entry count sets the number of rows in step 2 and must match the length of career.enabled.
     */
    public static final String PENALTY_LABELS[] = {
        "3\u79D2\u8FDD\u4F8B", "8\u79D2\u8FDD\u4F8B", "24\u79D2\u8FDD\u4F8B", "\u7403\u56DE\u540E\u573A", "\u8D70\u6B65\u72AF\u89C4", "5\u79D2\u8FDD\u4F8B"
    };

    /**
     * options[column] indexes a row here. Index 0 gives difficulty 0 and a 180 s clock, index
     * 1 gives difficulty 1 and 360 s.
     */
    public static final String OPTION_VALUES[][] = {
        {
            "\u5BB9\u6613", "\u96BE"
        }, {
            "3\u5206\u949F", "6\u5206\u949F"
        }
    };

    /**
     * Column headers, in the same order as the rows of OPTION_VALUES.
     */
    private static String OPTION_NAMES[] = {
        "\u96BE\u5EA6", "\u65F6\u95F4"
    };

    private int menuLeft;

    private int menuTop;

    private int menuWidth;

    private int menuHeight;


    public SettingsMenu()
    {
        career = Career.getInstance();
        state = 0;
        menu = new Paginator(this);
        menuLeft = 0;
        menuTop = 60;
        menuWidth = 240;
        // 320 - 60 - 25 gives 235 px of list height.
        menuHeight = 320 - menuTop - 25;
    }

    public final void paint(Graphics graphics)
    {
        Hud.drawTitleScreen(graphics);
        Hud.drawSpriteText(graphics, MenuScreen.titleGlyphs, 120, 2, 17);
        switch(state)
        {
        case 0:
            Hud.drawHeaderBar(graphics, menuTop - 10, menuHeight + 10);
            Hud.drawActionButtons(graphics, 0, 1);
            Hud.drawTeamInfo(graphics, 0, menuTop, menuWidth, menuHeight, career.userTeam);
            return;

        case 1:
            Hud.drawHeaderBar(graphics, menuTop - 10, menuHeight + 10);
            Hud.drawActionButtons(graphics, 0, 1);
            Hud.drawOptionList(graphics, 0, menuTop, menuHeight, OPTION_NAMES, OPTION_VALUES, career.options, column);
            return;

        case 2:
            Hud.drawHeaderBar(graphics, menuTop - 10, menuHeight + 10);
            Hud.drawActionButtons(graphics, 0, 1);
            menu.paint(graphics);
            break;
        }
    }

    /**
     * Returns to step 0 only. Column, team and option edits are kept.
     */
    public final void reset()
    {
        state = 0;
    }

    public final void update()
    {
        int key = GameCanvas.getInstance().getLastKey();
        // The key is cleared at once so each press is handled by one update.
        GameCanvas.getInstance().clearKey();
        switch(state)
        {
        case 0:
            if(GameCanvas.isConfirmKey(key))
            {
                state = 1;
                return;
            }
            if(GameCanvas.isCancelKey(key))
            {
                ScreenManager.getInstance().setScreen(0);
                return;
            }
            // Keys 1 and 2 step the team index through 0..29 and wrap, so key 1 at 0 gives 29.
            switch(key)
            {
            case 1:
                if(career.userTeam > 0)
                    career.userTeam--;
                else
                    career.userTeam = 29;
                break;

            case 2:
                if(career.userTeam < 29)
                    career.userTeam++;
                else
                    career.userTeam = 0;
                break;
            }
            return;

        case 1:
            if(GameCanvas.isConfirmKey(key))
            {
                state = 2;
                // Options are applied when leaving step 1. The list is laid out each time step 2
                // is entered, with one row per PENALTY_LABELS entry and rows two pixels taller
                // than the font.
                MatchController.applyOptions(career.options);
                // Lay out the rule list for the new state
                switch(state)
                {
                case 2:
                    menu.setup(0, menuTop, menuWidth, menuHeight, PENALTY_LABELS.length, Hud.fontHeight + 2);
                    break;
                }
                return;
            }
            if(GameCanvas.isCancelKey(key))
            {
                state = 0;
                return;
            }
            // Keys 4 and 8 move between columns without wrapping. Keys 1 and 2 cycle the column's
            // value and wrap, so key 1 on value 0 gives the last index, 1.
            switch(key)
            {
            case 4:
                if(column > 0)
                    column--;
                break;

            case 8:
                if(column < 1)
                    column++;
                break;

            case 1:
                if(career.options[column] > 0)
                    career.options[column]--;
                else
                    career.options[column] = OPTION_VALUES[column].length - 1;
                break;

            case 2:
                if(career.options[column] < OPTION_VALUES[column].length - 1)
                    career.options[column]++;
                else
                    career.options[column] = 0;
                break;
            }
            return;

        case 2:
            if(GameCanvas.isConfirmKey(key))
            {
                // Choices are saved before the screen changes.
                career.save();
                ScreenManager.getInstance().setScreen(2);
                return;
            }
            if(GameCanvas.isCancelKey(key))
            {
                // Going back keeps the rule toggles, and returning re-runs menu.setup.
                state = 1;
                return;
            }
            // The toggle runs before menu.onKey, so it applies to the row under the cursor when
            // the key is pressed.
            if(key == 1 || key == 2)
                career.enabled[menu.cursor] = !career.enabled[menu.cursor];
            menu.onKey(key);
            break;
        }
    }

    public final void onSelect(int choice)
    {
    }

    /**
     * Row callback: (x, y) is the origin, width the width, firstIndex the first visible row,
     * visibleCount the row count, selectedRow the selected visible row and rowHeight the row
     * height. Anchors 20 and 24 are TOP|LEFT and TOP|RIGHT. Only step 2 draws.
     */
    public final void paintRows(Graphics graphics, int x, int y, int width, int height, int firstIndex, int visibleCount, int selectedRow, int rowHeight)
    {
        switch(state)
        {
        default:
            return;

        case 2:
            // Row indices are offset by firstIndex, so firstIndex + visibleCount must not exceed
            // PENALTY_LABELS.length.
            for(int row = 0; row < visibleCount; row++)
                if(selectedRow == row)
                {
                    Hud.drawHighlightText(graphics, PENALTY_LABELS[row + firstIndex], x + 26, y + rowHeight * row, 20);
                    // An enabled rule shows choiceLabels[0] and a disabled one choiceLabels[1],
                    // right-aligned 26 px in from the right edge.
                    Hud.drawHighlightText(graphics, career.enabled[row + firstIndex] ? Hud.choiceLabels[0] : Hud.choiceLabels[1], (x + width) - 26, y + rowHeight * row, 24);
                    // Two blink sprites frame the selected value. -2147483636 is 0x8000000C, entry
                    // 12 with bit 31 set, placed 12 px right of the value's right edge; plain 12
                    // sits a character width plus 5 px further left.
                    Hud.drawBlinkSprite(graphics, -2147483636, ((x + width) - 26) + 12, y + rowHeight * row + 5, 20);
                    Hud.drawBlinkSprite(graphics, 12, (((x + width) - 26) - Hud.charWidth) - 5, y + rowHeight * row + 5, 24);
                } else
                {
                    Hud.drawText(graphics, PENALTY_LABELS[row + firstIndex], x + 26, y + rowHeight * row, 20);
                    Hud.drawText(graphics, career.enabled[row + firstIndex] ? Hud.choiceLabels[0] : Hud.choiceLabels[1], (x + width) - 26, y + rowHeight * row, 24);
                }
            break;
        }
    }

    public final void onCancel()
    {
    }
}
