/*
 * Runs the screen for signing a player from the team at career.teams[rosterIndex] onto the user's
 * team. A state value drives paint, update, paintRows and onSelect together: 0 browses the source
 * roster, 1 shows the chosen player's stats and cost, and 2 lists the user's team to pick a player
 * to swap out. The Paginator calls back into paintRows for the visible rows. While a ConfirmDialog
 * is open, update ignores keys and the answer arrives through onSelect or onCancel. A confirmed
 * signing changes money and team slot arrays, then saves the career.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SigningScreen implements Callback, Renderer, Screen {

    /**
     * Shared career singleton whose money, teams and userTeam are both read and written here.
     */
    private Career career = Career.getInstance();
    /**
     * Built with this screen as callback, so its paint draws rows through paintRows; its cursor is
     * an absolute row index that refreshList must re-size whenever the listed team changes.
     */
    private Paginator playerList;

    /**
     * 0 = source roster list, 1 = stats view of selectedPlayer, 2 = user roster list for a swap.
     */
    private int state;
    private int selectedPlayer;
    /**
     * Player id from the user's team that goes to the source team in a swap.
     */
    private int targetPlayer;
    /**
     * Index into career.teams of the team players are signed from.
     */
    private int rosterIndex;
    private int scrollOffset = 0;
    private int panelY = 60;
    private int panelWidth = 240;
    /**
     * 320 - 60 - 25 = 235 pixels.
     */
    private int panelHeight = 320 - panelY - 25;

    private ConfirmDialog confirmDialog;

    /**
     * The list gets its size only from refreshList, so reset must run before the screen is shown.
     */
    public SigningScreen() {
        playerList = new Paginator(this);
        state = 0;
        rosterIndex = 30;
    }

    public void paint(Graphics g) {
        Hud.drawTitleScreen(g);
        if (confirmDialog != null) {
            confirmDialog.paint(g);
        } else {
            // Bar starts 10 pixels above the panel and is 10 taller: y 50, height 245.
            Hud.drawHeaderBar(g, panelY - 10, panelHeight + 10);
            Hud.drawSpriteText(g, MenuScreen.menuLayouts[3], 120, 2, 17);
            Hud.drawNumber(g, 320 / 4, 300, career.money, 0, false, true);
            switch (state) {
                case 0:
                    playerList.paint(g);
                    Hud.drawActionButtons(g, 0, 1);
                    break;

                case 1:
                    Hud.drawStatGrid(g, 20, panelY, panelWidth - 40, panelHeight / 2, GameData.getPlayerStats(selectedPlayer));
                    // The action pair uses 4 only when the player is affordable, otherwise -1 in
                    // its place.
                    if (canAfford()) {
                        Hud.drawActionButtons(g, 4, 1);
                    } else {
                        Hud.drawActionButtons(g, -1, 1);
                    }
                    break;

                case 2:
                    // In swap mode the user's team icon sits above the list.
                    Hud.drawTypeIcon(g, career.userTeam, 40, panelY + 3, 36, 1);
                    playerList.paint(g);
                    Hud.drawActionButtons(g, 0, 1);
                    break;
            }
        }
    }

    public void reset() {
        state = 0;
        refreshList();
    }

    /**
     * Rows are fontHeight + 2 tall; the count is the source team's slot count in state 0 and
     * getPlayerSet's length in state 2, while state 1 leaves the previous setup in place.
     */
    private void refreshList() {
        switch (state) {
            case 0:
                playerList.setup(0, panelY, panelWidth, panelHeight, career.teams[rosterIndex].getSlots().length, Hud.fontHeight + 2);
                break;
            case 2:
                playerList.setup(0, panelY, panelWidth, panelHeight, career.getPlayerSet().length, Hud.fontHeight + 2);
                break;
        }
    }

    public void update() {
        // While the dialog is open, keys are left alone; the result comes back through
        // onSelect.
        if (confirmDialog != null) {
            return;
        }
        int key = GameCanvas.getInstance().getLastKey();
        // Clearing the key after reading it makes each press act only once.
        GameCanvas.getInstance().clearKey();
        switch (state) {
            case 0:
                if (GameCanvas.isConfirmKey(key)) {
                    // The cursor indexes the source team's slots directly, giving the player id.
                    selectedPlayer = career.teams[rosterIndex].getSlots()[playerList.cursor];
                    state = 1;
                } else if (GameCanvas.isCancelKey(key)) {
                    ScreenManager.getInstance().setScreen(2);
                } else {
                    playerList.onKey(key);
                }
                break;

            case 1:
                if (GameCanvas.isConfirmKey(key)) {
                    if (canAfford()) {
                        // With fewer than 15 players the signing is an append after confirmation;
                        // at 15 or more the user must first pick a player to swap out.
                        if (career.teams[career.userTeam].getSlots().length < 15) {
                            confirmDialog = ConfirmDialog.getInstance(this);
                            confirmDialog.show("\u662f\u5426\u7b7e\u7ea6\u8be5\u7403\u5458\uff1f", Hud.choiceLabels);
                        } else {
                            state = 2;
                            refreshList();
                        }
                    }
                } else if (GameCanvas.isCancelKey(key)) {
                    state = 0;
                    refreshList();
                } else {
                    // other keys still move the list cursor
                    playerList.onKey(key);
                }
                break;

            case 2:
                if (GameCanvas.isConfirmKey(key)) {
                    // The player to give back is taken from the user's slots at the cursor.
                    targetPlayer = career.teams[career.userTeam].getSlots()[playerList.cursor];
                    confirmDialog = ConfirmDialog.getInstance(this);
                    confirmDialog.show("\u662f\u5426\u7b7e\u7ea6\u8be5\u7403\u5458\uff1f", Hud.choiceLabels);
                } else if (GameCanvas.isCancelKey(key)) {
                    state = 1;
                } else {
                    playerList.onKey(key);
                }
                break;

        }
    }

    private boolean canAfford() {
        // Affordable means the money is at least the player's cost in stat 5, and the same
        // amount is later taken off money on signing.
        return career.money >= GameData.getPlayerStats(selectedPlayer)[5];
    }

    /**
     * Each row reads slot row + startRow of the team for the current state; state 1 has no list
     * and returns after the page gauge.
     */
    public void paintRows(Graphics g, int x, int y, int width, int height, int startRow, int visibleRows, int selectedRow, int lineHeight) {
        Hud.drawVerticalGauge(g, x + width - 15, y, height - lineHeight, playerList.page, playerList.lastPage);
        TeamRecord team;
        switch (state) {
            case 0:
                team = career.teams[rosterIndex];
                break;
            case 2:
                team = career.teams[career.userTeam];
                break;
            default:
                return;
        }
        for (int row = 0; row < visibleRows; row++) {
            int playerId = team.getSlots()[row + startRow];
            // The row whose index equals selectedRow is the highlighted one: accent and
            // white colours with scrolling text in place of a clipped name.
            if (selectedRow == row) {
                int white = 16777215;
                int brown = Hud.accentColor;
                Hud.drawScrollingText(g, GameData.getName(playerId), x + 26, y + row * lineHeight, 240 - (Hud.charWidth << 1) - 26 - 30, 20, brown, white);
                // Stat 7 is 1-based, so it is shifted down by one to index lineNames.
                Hud.drawOutlinedText(g, MatchController.lineNames[GameData.getPlayerStats(playerId)[7] - 1], x + width - 20, y + row * lineHeight, 24, brown, white);
            } else {
                int white = Hud.whiteColor;
                int brown = 0;
                // Clip the name so a long one stops short of the line label on the right.
                g.setClip(x + 26, y + row * lineHeight, 213 - (Hud.charWidth << 1) - 20, Hud.fontHeight);

                Hud.drawOutlinedText(g, GameData.getName(playerId), x + 26, y + row * lineHeight, 20, brown, white);

                // Restore the full 240x320 clip for the label and later drawing.
                g.setClip(0, 0, 240, 320);

                Hud.drawOutlinedText(g, MatchController.lineNames[GameData.getPlayerStats(playerId)[7] - 1], x + width - 20, y + row * lineHeight, 24, brown, white);
            }
        }
    }

    public void onCancel() {
        // Closing without a choice keeps the current state.
        confirmDialog = null;
    }

    public void onSelect(int choice) {
        // Cleared first so update resumes handling keys after this callback.
        confirmDialog = null;
        if (choice == 0) {
            switch (state) {
                case 1:
                    career.money -= GameData.getPlayerStats(selectedPlayer)[5];
                    TeamRecord team = career.teams[career.userTeam];
                    int playerToAdd = selectedPlayer;
                    // Append: copy the user's slots into an array one longer and put the new id
                    // last, e.g. 14 slots become 15.
                    int[] record = new int[team.slots.length + 1];
                    System.arraycopy(team.slots, 0, record, 0, team.slots.length);
                    record[team.slots.length] = playerToAdd;
                    team.slots = new int[record.length];
                    System.arraycopy(record, 0, team.slots, 0, team.slots.length);
                    TeamRecord team2 = career.teams[rosterIndex];
                    int playerToRemove = selectedPlayer;
                    // Remove: the array is one shorter and the loop skips every slot equal to the
                    // id, stopping once the shorter array is full.
                    int[] set2 = new int[team2.slots.length - 1];
                    int index = 0;
                    for (int i = 0; i < team2.slots.length && index < set2.length; i++) {
                        if (team2.slots[i] != playerToRemove) {
                            set2[index] = team2.slots[i];
                            index++;
                        }
                    }
                    team2.slots = new int[set2.length];
                    System.arraycopy(set2, 0, team2.slots, 0, team2.slots.length);
                    state = 0;
                    refreshList();
                    break;

                case 2:
                    // Swap: the user's targetPlayer becomes selectedPlayer and the source team's
                    // selectedPlayer becomes targetPlayer, at the same cost.
                    career.money -= GameData.getPlayerStats(selectedPlayer)[5];
                    career.teams[career.userTeam].replaceSlot(targetPlayer, selectedPlayer);
                    career.teams[rosterIndex].replaceSlot(selectedPlayer, targetPlayer);
                    state = 0;
                    refreshList();
                    break;
            }
            // Saved only for choice 0, after either branch has changed the teams.
            career.save();
        }
    }
}
