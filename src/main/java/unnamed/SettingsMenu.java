package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Three-step screen: 0 picks a player, 1 sets two options, 2 toggles rules. Confirm advances and
 * cancel steps back. Leaving step 0 goes to screen 0, and confirming step 2 goes to screen 2.
 */
public final class SettingsMenu
    implements Callback, Renderer, Screen
{

    private int state;

    private int column;

    private GameAiState menuData;

    private Paginator cursor;

    /**
     * Entry count sets the number of rows in step 2 and must match the length of menuData.enabled.
     */
    public static final String PENALTY_LABELS[] = {
        "3\u79D2\u8FDD\u4F8B", "8\u79D2\u8FDD\u4F8B", "24\u79D2\u8FDD\u4F8B", "\u7403\u56DE\u540E\u573A", "\u8D70\u6B65\u72AF\u89C4", "5\u79D2\u8FDD\u4F8B"
    };

    /**
     * options[column] indexes a row here. Index 0 gives temp state 0 and a 180 s clock, index
     * 1 gives state 1 and 360 s.
     */
    public static final String OPTION_VALUES[][] = {
        {
            "\u5BB9\u6613", "\u96BE"
        }, {
            "3\u5206\u949F", "6\u5206\u949F"
        }
    };

    private static String OPTION_NAMES[] = {
        "\u96BE\u5EA6", "\u65F6\u95F4"
    };

    private int menuLeft;

    private int menuTop;

    private int menuWidth;

    private int menuHeight;


    public SettingsMenu()
    {
        menuData = GameAiState.getInstance();
        state = 0;
        cursor = new Paginator(this);
        menuLeft = 0;
        menuTop = 60;
        menuWidth = 240;
        // 320 - 60 - 25 = 235, laid out for a 240x320 screen.
        menuHeight = 320 - menuTop - 25;
        state = 0;
        state = 0;
    }

    public final void paint(Graphics graphics)
    {
        Hud.drawTitleScreen(graphics);
        Hud.drawSpriteText(graphics, MenuScreen.iconIndices, 120, 2, 17);
        switch(state)
        {
        case 0: // '\0'
            Hud.drawHeaderBar(graphics, menuTop - 10, menuHeight + 10);
            Hud.drawActionButtons(graphics, 0, 1);
            Hud.drawTeamInfo(graphics, 0, menuTop, menuWidth, menuHeight, menuData.userTeam);
            return;

        case 1: // '\001'
            Hud.drawHeaderBar(graphics, menuTop - 10, menuHeight + 10);
            Hud.drawActionButtons(graphics, 0, 1);
            Hud.drawOptionList(graphics, 0, menuTop, menuHeight, OPTION_NAMES, OPTION_VALUES, menuData.options, column);
            return;

        case 2: // '\002'
            Hud.drawHeaderBar(graphics, menuTop - 10, menuHeight + 10);
            Hud.drawActionButtons(graphics, 0, 1);
            cursor.paint(graphics);
            break;
        }
    }

    public final void reset()
    {
        state = 0;
    }

    public final void update()
    {
        int i = GameCanvas.getInstance().getLastKey();
        GameCanvas.getInstance().clearKey();
        switch(state)
        {
        case 0: // '\0'
            if(GameCanvas.isConfirmKey(i))
            {
                state = 1;
                return;
            }
            if(GameCanvas.isCancelKey(i))
            {
                ScreenManager.getInstance().setScreen(0);
                return;
            }
            switch(i)
            {
            case 1: // '\001'
                // Player wraps over 0..29; key 1 decrements and key 2 increments.
                if(menuData.userTeam > 0)
                    menuData.userTeam--;
                else
                    menuData.userTeam = 29;
                break;

            case 2: // '\002'
                if(menuData.userTeam < 29)
                    menuData.userTeam++;
                else
                    menuData.userTeam = 0;
                break;
            }
            return;

        case 1: // '\001'
            if(GameCanvas.isConfirmKey(i))
            {
                state = 2;
                // Options reach MatchController only when step 1 is confirmed.
                MatchController.applyOptions(menuData.options);
                // Lay out the rule list for the new state
                switch(state)
                {
                case 2: // '\002'
                    cursor.setup(0, menuTop, menuWidth, menuHeight, PENALTY_LABELS.length, Hud.fontHeight + 2);
                    break;
                }
                return;
            }
            if(GameCanvas.isCancelKey(i))
            {
                state = 0;
                return;
            }
            switch(i)
            {
            // Column is clamped to 0..1 without wrapping, while option values wrap.
            case 4: // '\004'
                if(column > 0)
                    column--;
                break;

            case 8: // '\b'
                if(column < 1)
                    column++;
                break;

            case 1: // '\001'
                if(menuData.options[column] > 0)
                    menuData.options[column]--;
                else
                    menuData.options[column] = OPTION_VALUES[column].length - 1;
                break;

            case 2: // '\002'
                if(menuData.options[column] < OPTION_VALUES[column].length - 1)
                    menuData.options[column]++;
                else
                    menuData.options[column] = 0;
                break;
            }
            return;

        case 2: // '\002'
            if(GameCanvas.isConfirmKey(i))
            {
                menuData.save();
                ScreenManager.getInstance().setScreen(2);
                return;
            }
            if(GameCanvas.isCancelKey(i))
            {
                state = 1;
                return;
            }
            // The toggle runs before cursor.onKey, so it applies to the row under the cursor when
            // the key is pressed.
            if(i == 1 || i == 2)
                menuData.enabled[cursor.cursor] = !menuData.enabled[cursor.cursor];
            cursor.onKey(i);
            break;
        }
    }

    public final void onSelect(int i)
    {
    }

    /**
     * Row callback: (i, j) is the origin, k the width, i1 the first visible row, j1 the row count,
     * k1 the selected visible row and l1 the row height. Anchors 20 and 24 are TOP|LEFT and
     * TOP|RIGHT. Only step 2 draws.
     */
    public final void paintRows(Graphics graphics, int i, int j, int k, int l, int i1, int j1, int k1, int l1)
    {
        switch(state)
        {
        default:
            return;

        case 2: // '\002'
            for(int i2 = 0; i2 < j1; i2++)
                if(k1 == i2)
                {
                    Hud.drawHighlightText(graphics, PENALTY_LABELS[i2 + i1], i + 26, j + l1 * i2, 20);
                    // An enabled rule shows choiceLabels[0], a disabled one choiceLabels[1].
                    Hud.drawHighlightText(graphics, menuData.enabled[i2 + i1] ? Hud.choiceLabels[0] : Hud.choiceLabels[1], (i + k) - 26, j + l1 * i2, 24);
                    Hud.drawBlinkSprite(graphics, -2147483636, ((i + k) - 26) + 12, j + l1 * i2 + 5, 20);
                    Hud.drawBlinkSprite(graphics, 12, (((i + k) - 26) - Hud.charWidth) - 5, j + l1 * i2 + 5, 24);
                } else
                {
                    Hud.drawText(graphics, PENALTY_LABELS[i2 + i1], i + 26, j + l1 * i2, 20);
                    Hud.drawText(graphics, menuData.enabled[i2 + i1] ? Hud.choiceLabels[0] : Hud.choiceLabels[1], (i + k) - 26, j + l1 * i2, 24);
                }
            break;
        }
    }

    public final void onCancel()
    {
    }
}
