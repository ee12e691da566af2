/*
 * Runs and draws the court scene of a match or of the tutorial, depending on mode. Actor objects
 * come from per-type pools that loadStep or loadInitStep fill, one stage per call, until the call
 * returns true. reset then marks every pooled actor out of the scene, builds a 30-slot actor table
 * and spawns three fixed actors. After that, each frame calls update, which advances
 * MatchController and moves the in-scene actors, and then render, which paints the backdrop, the
 * actors sorted by depth and the HUD or hint text. release drops the table and most pools, so
 * reset must run again before the next update or render.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MatchScene
{
    /**
     * One flag per figure drawn in render's loop of six; a visible figure sits at x 124 + 32*i in
     * world pixels, a hidden one at 450 + 32*i, further right on the court.
     */
    private boolean[] slotVisible = new boolean[6];
    
    /**
     * Actor the camera follows in update; reset sets it to the actor in slot 0.
     */
    private Actor focusActor;  

    /**
     * Pools indexed by animation type id, so a type id must be below 100; a null entry means that
     * type was never preloaded.
     */
    private static Actor[][] spriteCache = new Actor[100][];
    /**
     * Number of leading entries of drawOrder that are valid this frame; update refills it and
     * render sorts and paints only that many.
     */
    private static int actorCount;      
    
    public static Actor[] actors;
    
    /**
     * Same 30 slots as actors but compacted each frame with no gaps, then reordered by render for
     * painting.
     */
    private static Actor[] drawOrder;   
    
    public static Image groundImage,bgImage;

    /**
     * Compared with MATCH_GAME (0); any other value, including the default 1, runs the tutorial
     * script and shows hints.
     */
    public static int mode = 1;

    /**
     * Shared by loadStep and loadInitStep; each call runs the stage for the current value and then
     * increments it.
     */
    public static int loadStage;

    private static MatchScene instance;

    /**
     * First slot that spawnActor searches when no slot is given, so automatic spawns never take
     * slots below it.
     */
    private static int startSlot; 

    public static SpriteSet bannerSprites, powerBarSprites;          
    /**
     * Counts down once per render; the screen is filled with flashColor on frames where the
     * decremented value is even.
     */
    private static int flashTimer = 0;  

    private static int flashColor = 0xFFFFFF;
    /**
     * Counts down once per update while the camera jitters.
     */
    private static int shakeTimer = 0;  
    /**
     * Jitter size in whole pixels; it is shifted left by 10 before being added to the scroll
     * values, which are kept in 1/1024 pixel units.
     */
    private static int shakeStrength;   
    private static boolean[] slotUsed;    
    
    private static boolean pendingFlag = false;  

    public static boolean paused =false;

    private static int[] palette = {2827294, 5457960, 7891506, 10062138, 12035138, 13876553, 15652432};

    /**
     * Height of the visible area and of the world the camera is clamped to; the ground's bottom
     * edge sits at this world y.
     */
    private static final int CAMERA_HEIGHT = 320;
    private static final int SCREEN_WIDTH = 240;

    public static final int MATCH_GAME=0;

    private static final int WIDTH_EXTEND = 120;

    private static final int[][] PLAYER_SLOT_CONFIG = {{1,20,220},{7,20,250},{0,20,280},{3,220,220},{9,220,250},{11,220,280}};

    private static final int[][] BASE_INFO_CONFIG = {{0,0,322},{1,0,376},{2, 82, 403},{3, 165, 322},{4, 165, 376},{5, 0, 403},{6, 165, 403},{7, 82, 322},{8, 0, 349},{9, 82, 349},{10, 165, 349},{11, 82, 376},{12, 0, 290},{13, 210, 290}};

    private static final int[][] REMAP_TABLE = {{0, 1}, {12, 13}, {20, 21}, {4, 5}, {16, 17}, {18, 19}, {22, 23}, {2, 3}, {6, 7}, {8, 9}, {10, 11}, {14, 15}};    

    private MatchScene() {}

    public static MatchScene getInstance() {
        if (instance == null) {
            instance = new MatchScene();
        }

        return instance;
    }

    public final void setFocus(Actor actor)
    {
        focusActor = actor;
    }

    /**
     * The ground is drawn twice side by side, so the scrollable world is twice the image width.
     */
    private int getGroundWidth()
    {
        return groundImage.getWidth()<<1;
    }

    /**
     * Advances the match or the script first, so actors spawned or removed there are part of this
     * frame's drawOrder.
     */
    public final void update()
    {
        if (mode == MATCH_GAME)
        {
            MatchController.getInstance().stepMatch();
        }
        else
        {
            MatchController.getInstance().runScript();
        }

        // Rebuilds drawOrder from scratch, skipping empty slots; with actors in slots 0, 1, 2 and
        // 14, actorCount becomes 4.
        actorCount = 0;
        for (int i = 0; i < actors.length; i++)
        {
            if (actors[i] != null)
            {
                drawOrder[actorCount++] = actors[i];
            }
        }
        
        // While paused, actors keep their positions but are still collected and drawn, and input
        // below is still read.
        if (!paused)
        {
            for (int i = 0; i < actorCount; i++)
            {
                // Pooled actors can stay in the table while out of the scene; they are skipped for
                // movement but still painted.
                if(drawOrder[i].inScene)
                {
                    drawOrder[i].updateVelocity();
                    drawOrder[i].updateState();
                }
            }
        }

        GameCanvas.getInstance().followCamera(focusActor, getGroundWidth(), CAMERA_HEIGHT);

        if (shakeTimer > 0)
        {
            GameCanvas canvas = GameCanvas.getInstance();
            shakeTimer--;    
            // The offset alternates sign each frame. With duration 4 and strength 3 the timer
            // reads 3, 2, 1, 0 after decrementing, giving -3, +3, -3, +3 pixels on both axes, so
            // the net shift is zero.
            if ((shakeTimer & 1) == 0) {
                canvas.scrollX += (shakeStrength << 10);     
                canvas.scrollY += (shakeStrength << 10);      
            } else {
                canvas.scrollX -= (shakeStrength << 10);     
                canvas.scrollY -= (shakeStrength << 10);     
            }
        }

        if(Actor.userPlayer!=null)
        {
            Actor.userPlayer.handleInput();
        }
    }

    /**
     * Clears the whole screen to white first, because the backdrop need not cover every pixel at
     * every camera position.
     */
    public final void render(Graphics g) {

        g.setColor(0x00FFFFFF);  
        g.fillRect(0, 0, SCREEN_WIDTH, CAMERA_HEIGHT);

        GameCanvas canvas = GameCanvas.getInstance();
        // Converts the scroll values from 1/1024 pixel units to whole pixels; every
        // world-positioned draw below subtracts these.
        int camX = canvas.scrollX >> 10;
        int camY = canvas.scrollY >> 10;

        // background and its mirrored copy to the right
        g.drawImage(bgImage, -camX, (CAMERA_HEIGHT - groundImage.getHeight() - bgImage.getHeight()) - camY, 0);
        // The background is placed so its bottom edge meets the top of the ground, and its second
        // copy starts one image width to the right.
        g.drawRegion(bgImage, 0, 0, bgImage.getWidth(), bgImage.getHeight(), 
            SpriteSet.ORIENTATION_TABLE[2][2], bgImage.getWidth() - camX, 
            (CAMERA_HEIGHT - groundImage.getHeight() - bgImage.getHeight()) - camY, 0);

        // ground and its mirrored copy to the right
        g.drawImage(groundImage, -camX, (CAMERA_HEIGHT - groundImage.getHeight()) - camY, 0);
        g.drawRegion(groundImage, 0, 0, groundImage.getWidth(), groundImage.getHeight(), 
            SpriteSet.ORIENTATION_TABLE[2][2], groundImage.getWidth() - camX, 
            (CAMERA_HEIGHT - groundImage.getHeight()) - camY, 0);

        SpriteSet.getCached(34).drawFrame(g, 3, 310, 37);

        for (int i = 0; i < 6; i++) 
        {
            if (slotVisible[i])
            {
                // Even-numbered slots use animation 0 and odd ones animation 12; the frame is the
                // sequence count minus 2, and the last argument comes from the home team's info
                // entry 4, minus 1.
                Animation.getAnimation(i % 2 == 0 ? 0 : 12).draw(g, (124+(i<<5)) - camX, 128 - camY,  Animation.getAnimation(i % 2 == 0 ? 0 : 12).getSequenceCount()-2, 0, GameData.getTeamInfo(MatchController.getInstance().homeTeam)[4]-1);
            }
            else
            {
                Animation.getAnimation(i % 2 == 0 ? 0 : 12).draw(g, (450 + (i<<5)) - camX, 128 - camY,  Animation.getAnimation(i % 2 == 0 ? 0 : 12).getSequenceCount()-2, 0, GameData.getTeamInfo(MatchController.getInstance().homeTeam)[4]-1);
            }
        }

        Animation.getAnimation(0x1B).draw(g, 600 - camX, 140 - camY, 0, 0, 0);

        // An away league game shows the away team's icon higher up, at y 180; otherwise the icon
        // at y 211 belongs to whichever team MatchController reports as holding the home court.
        if (MatchController.getInstance().leagueMatch && !Career.getInstance().isHomeGame()) 
        {
            Hud.drawTypeIcon(g, MatchController.getInstance().awayTeam, 360 - camX, 180 - camY, 17, 2);
        } 
        else 
        {
            if (MatchController.isHomeCourt()) 
            {
                Hud.drawTypeIcon(g, MatchController.getInstance().homeTeam, 360 - camX, 211 - camY, 17, 2);
            }
            else {
                Hud.drawTypeIcon(g, MatchController.getInstance().awayTeam, 360 - camX, 211 - camY, 17, 2);
            }
        }

        SpriteSet.getCached(34).drawFrame(g, 3, 310, 37);
        SpriteSet.getCached(51).drawFrame(g, 304 - camX, 109 - camY, 0);

        // Filled before the actors and HUD are painted, so they are drawn over the flash color.
        if (flashTimer > 0) 
        {
            flashTimer--;   
            if ((flashTimer & 1) == 0)
            {                
                g.setClip(0, 0, SCREEN_WIDTH, CAMERA_HEIGHT);  
                g.setColor(flashColor);              
                g.fillRect(0, 0, SCREEN_WIDTH, CAMERA_HEIGHT);
            }
        }

        
        // selection sort by priority, then by posY
        for (int i = 0; i < actorCount - 1; i++)
        {
            // Lower priority is drawn first, so it ends up beneath; within equal priority, the
            // actor with the smaller posY is drawn first. Swaps can reorder actors with equal
            // keys, and with at most 30 actors the quadratic cost stays small.
            int minIndex = i;
            for (int j = i + 1; j < actorCount; j++)
            {
                Actor currentSprite = drawOrder[j];
                Actor referenceSprite = drawOrder[minIndex];
                
                boolean shouldSwap = false;                
                if (currentSprite != null && referenceSprite != null)
                {                    
                    if (currentSprite.priority < referenceSprite.priority)
                    {
                        shouldSwap = true;
                    }
                    else if (currentSprite.priority == referenceSprite.priority && currentSprite.posY < referenceSprite.posY)
                    {
                        shouldSwap = true;
                    }
                }
                
                if (shouldSwap)
                {
                    minIndex = j;
                }
            }
            
            if (i != minIndex)
            {
                Actor temp = drawOrder[i];
                drawOrder[i] = drawOrder[minIndex];
                drawOrder[minIndex] = temp;
            }
        }
        
        camX = canvas.scrollX >> 10;
        camY = canvas.scrollY >> 10;       
        for (int i = 0; i < actorCount; i++)
        {
            drawOrder[i].paint(g, camX, camY);
        }

        if (mode == MATCH_GAME)
        {
            MatchController.getInstance().drawHud(g, 0, 0);
            MatchController.getInstance().drawCountdown(g, 200, 100);
            MatchController.getInstance().isClockExpired();
            MatchController.getInstance().isShotClockExpired();
            MatchController.getInstance().drawMatch(g, 0, 55, 240, 140);
        }
        else
        {
            // A first pass with draw false only counts lines, so the block can be centered
            // vertically in the 80-pixel black band before a second pass draws it.
            if (hintIndex>=0) {
                String hint=hints[hintIndex];
                g.setColor(0);
                g.fillRect(0,0,SCREEN_WIDTH, 80);
                int lines=drawWrappedText(g, hint, 200, 120, 10, GameCanvas.fontHeight, Graphics.HCENTER | Graphics.TOP, 0xACFFBB, 0xACFFBB, false);
                hint=hints[hintIndex];
                g.setColor(0xFFFFFF);
                // With 2 lines and a font height of 16, y = (80 - 32 - 5) / 2 = 21.
                int y=(80-lines*GameCanvas.fontHeight-5*(lines-1))/2;
                drawWrappedText(g, hint, 200, 120, y, GameCanvas.fontHeight, Graphics.HCENTER | Graphics.TOP, 0xACFFBB, 0xACFFBB, true);
            }
        }

        CourtPlayer.drawPowerBar(g);
    }

    /**
     * Keeps an existing pool that is already large enough, so repeated loading does not replace
     * actors that may be in the table.
     */
    private static void preloadFrames(int typeId, int poolSize) {
        if (spriteCache[typeId] != null && spriteCache[typeId].length >= poolSize) return;
        // Pool size caps how many actors of this type can be live at once, since spawnActor only
        // hands out pooled sprites whose inScene is false.
        spriteCache[typeId] = new Actor[poolSize];
        
        for (int i = 0; i < poolSize; i++) 
        {
            spriteCache[typeId][i] = Actor.create(typeId, Animation.getAnimation(typeId));
        }
    }

    private String[] hints = {
        "按5号键，争球",
        "按2、4、6、8/1、3、7、9或者导航键来移动",
        "按5号键，传球",
        "按住0号键，当头顶标示变为绿色时，松开0号键，射篮成功",
        "按2、4、6、8/1、3、7、9或者导航键移动到持球者身边。",
        "当你接近持球者时，可以按5号键将球截下。",
        "按住0号键，当角色头顶标示变为绿色时，松开0号键，灌篮成功",
        "按0号键，盖帽",
        "按*号键，切换传球目标。",            
        "按5号键，传球。",
        "教学结束。按5号键，返回主菜单。"            

    };
    /**
     * Index into hints; a negative value hides the hint band in tutorial mode.
     */
    private int hintIndex = 0;

    public void setHintIndex(int index) {
        this.hintIndex = index;
    }
    
    // Returns the number of lines; draws them only when draw is set.
    private static int drawWrappedText(Graphics g, String text, int maxWidth, int centerX, int startY, 
                                     int lineSpacing, int alignment, int borderColor, int textColor, boolean draw) {
        int lineCount = 0;
        // Resets the clip to the full screen so text outside a previous clip rectangle is not cut
        // off.
        g.setClip(0, 0, SCREEN_WIDTH, CAMERA_HEIGHT);
        
        while (true) 
        {
            Font font = g.getFont();
            int breakPos = 0;  
            
            for (int i = 0, currentWidth = 0; i < text.length(); i++)
            {
                char currentChar = text.charAt(i);
                
                if (currentChar == '\n' || currentChar == '@')
                {
                    breakPos = i + 1;
                    break;
                }
                
                currentWidth += font.charWidth(currentChar);
                if (currentWidth > maxWidth)
                {
                    breakPos = i;
                    break;
                }
            }
            
            // No break was found, so the remainder fits on one line and is drawn as the last line.
            if (breakPos == 0)
            {
                if (draw)
                {
                    g.setColor(textColor);
                    g.drawString(text, centerX, startY, alignment);
                }
                return lineCount + 1;
            }
            
            lineCount++;
            if (draw)
            {                
                // The break character itself is dropped from the drawn line, but it is still
                // skipped because the remaining text starts at breakPos.
                String lineText = text.charAt(breakPos - 1) == '\n' || text.charAt(breakPos - 1) == '@' 
                                ? text.substring(0, breakPos - 1) 
                                : text.substring(0, breakPos);
               
                g.setColor(textColor);
                g.drawString(lineText, centerX, startY, alignment);
            }
            
            text = text.substring(breakPos, text.length());
            startY += lineSpacing;
        }
    }

    /**
     * Must run after loading and before the first update or render, because update and render read
     * the arrays it allocates.
     */
    public final void reset() {
        paused =false;

        // Leaves slots 0 to 12 for callers that name a slot, and automatic spawns take 13 to 29.
        startSlot = 13;

        // Frees every pooled actor so spawnActor can hand it out again; pools themselves stay
        // loaded.
        for (int i = 0; i < spriteCache.length; i++)
        {
            for (int j = 0; spriteCache[i] != null && j < spriteCache[i].length; j++)
            {
                spriteCache[i][j].inScene=false;
            }
        }
                
        slotUsed = new boolean[30];
        actors = new Actor[30];        
        drawOrder = new Actor[30];
                
        for (int i = 0; i < slotUsed.length; i++)
        {
            slotUsed[i] = false;
        }
        
        for (int i = 0; i < actors.length; i++)
        {
            actors[i] = null;
        }
        
        for (int i = 0; i < drawOrder.length; i++)
        {
            drawOrder[i] = null;
        }
                
        // loadStep preloads exactly one actor of type 32 and two of type 31, so these three spawns
        // use up those pools.
        spawnActor(32, 0);
        spawnActor(31, 1);
        spawnActor(31, 2);
        
        // The camera starts on the type-32 actor in slot 0 before any match logic runs.
        focusActor = actors[0];
        GameCanvas.getInstance().resetCamera(actors[0], getGroundWidth(), CAMERA_HEIGHT);
        
        if (mode == MATCH_GAME) {
            MatchController.getInstance().assignPlayers(actors, 3, 8);
        }
        else
        {
            MatchController.getInstance().assignTutorialPlayers(actors, 3, 8);
        }
        
        flashTimer = 0;
        shakeTimer = 0;

        for (int i = 0; i < slotVisible.length; i++) {
            // Each figure is shown unless Rng.randomInt(3) returns 0, and the choice is fixed
            // until the next reset.
            slotVisible[i] = Rng.randomInt(3) != 0;
        }
    }

    /**
     * Returns null for a negative type id, a type with no pool, a pool whose actors are all in the
     * scene, no free slot from startSlot upward, or a named slot marked in slotUsed. A type id of
     * 100 or more throws ArrayIndexOutOfBoundsException.
     */
    public final Actor spawnActor(int typeId, int actorSlot)
    {
        if (typeId < 0) {
            return null;
        }
        
        if (spriteCache[typeId] == null)
        {
            return null;
        }
        
        int i;
        Actor actor = null;
        // Takes the first pooled actor whose inScene is false; if the loop runs to the end, all
        // are in use.
        for (i = 0; i < spriteCache[typeId].length; i++) 
        {
            actor = spriteCache[typeId][i];
            if (!actor.inScene) {
                break;
            }
        }
        
        if (i >= spriteCache[typeId].length)
        {
            return null;
        }       
       
        // A negative slot means the first empty table slot at or after startSlot.
        if (actorSlot < 0)
        {
            for (i = startSlot; i < actors.length; i++)
            {
                if (actors[i] == null)
                {
                    // The actor returned by setSceneSlot is stored, and reset runs on it before it
                    // is returned.
                    actors[i] = actor.setSceneSlot(this, i);
                    actors[i].reset();
                    return actor;
                }
            }
            
            return null;
        }

        if (!slotUsed[actorSlot]) 
        {
            actors[actorSlot] = actor.setSceneSlot(this, actorSlot);
            actors[actorSlot].reset();
            return actor;
        }
        
        return null;
    }

    /**
     * Clearing inScene returns the actor to its pool, so a later spawnActor of the same type can
     * reuse it.
     */
    public final void removeActor(int slot)
    {
        if (actors[slot] == null)
        {
            return;
        }
        
        actors[slot].inScene = false;  
        actors[slot] = null;    
    }

    /**
     * Pools for which Animation.isLocked(i, 1) is true are kept; all others are dropped and must
     * be preloaded again before their types can spawn.
     */
    public final void release()
    {
        CourtPlayer.clearAll();
        for (int i = 0; i < actors.length; i++)
        {
            actors[i] = null;
        }
        // actors and drawOrder are left null, so update and render throw until reset builds them
        // again.
        actors = null;
        
        for (int i = 0; i < drawOrder.length; i++)
        {
            drawOrder[i] = null;
        }
        drawOrder = null;       
        
        for (int i = 0; i < spriteCache.length; i++)
        {                        
            if (Animation.isLocked(i, 1) || spriteCache[i] == null)
            {
                continue;
            }
            
            for (int j = 0; j < spriteCache[i].length; j++)
            {                                
                spriteCache[i][j] = null;                
            }            
            spriteCache[i] = null;            
        }
        
        slotUsed = null;        
        
        MatchController.getInstance().reset();
        Actor.setViewOffset(WIDTH_EXTEND);
    }

    /**
     * Runs one loading stage per call so loading is spread over frames. loadStage must be 0 before the
     * first call; stages 12 to 15 do nothing and the call that brings loadStage to 16 returns true.
     */
    public static boolean loadStep() {
        switch (loadStage) {
        case 0:
            Animation.initCache(100);    
            SpriteSet.initCache(100);
            GameData.loadSchedule(0);
            GameData.loadSchedule(1);
            GameData.loadSchedule(2);
            break;
        case 1:
            GameData.loadSchedule(3);
            GameData.loadSchedule(4);
            break;
        case 2:
            GameData.loadSchedule(5);
            GameData.loadSchedule(6);
            GameData.loadTeams();
            break;
        case 3:
            GameData.loadPlayers();
            break;
        case 4:
            Career.getInstance().reset();
            Career.getInstance().saveSlot = new SaveStore();
            break;
        case 5:
            Career.getInstance().load();
            break;  
        case 6:
            GameCanvas.getInstance().gameFlow.screenManager = ScreenManager.getInstance();
            break;
        case 7:
            Hud.loadResources();
            break;        
        case 8:
            // An IOException is only printed, and the image field that failed keeps its previous
            // value.
            try {
                groundImage = Image.createImage("/res/f0.png");
                bgImage = Image.createImage("/res/f1.png");
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
            break;
        case 9:
            // Types 0 to 23 each get a pool of 10 actors, so up to 10 of each can be in the scene
            // at once.
            for (int typeId=0;typeId<24;typeId++) {
                Animation.load("/res/ani.bin", typeId, 1);
                preloadFrames(typeId, 10);
            }
            break;
        case 10:
            Animation.load("/res/ani.bin", 32, 1);
            preloadFrames(32, 1);
            
            Animation.load("/res/ani.bin", 31, 1);
            preloadFrames(31, 2);
            
            Animation.load("/res/ani.bin", 45, 1);
            preloadFrames(45, 10);
            
            Animation.load("/res/ani.bin", 30, 1);
            preloadFrames(30, 2);
            
            Animation.load("/res/ani.bin", 33, 1);
            preloadFrames(33, 8);
            
            Animation.load("/res/ani.bin", 44, 1);
            preloadFrames(44, 2);
            
            bannerSprites = SpriteSet.load("/res/spt.bin", 48, 1);
            powerBarSprites = SpriteSet.load("/res/spt.bin", 50, 1);
            
            SpriteSet.load("/res/spt.bin", 51, 1);
            SpriteSet.load("/res/spt.bin", 34, 1); 
            break;
        case 11:
            Hud.loadMenuSprites();
            break;
        }
        
        loadStage++;
        
        if (loadStage >= 16) {
            return true;
        }
        
        return false;
    }

    /**
     * Shares loadStage with loadStep and reloads only the images, frame types 0 to 23 and the HUD, the
     * same 16-call sequence.
     */
    public static boolean loadInitStep() {
        // Callers must set loadStage back to 0 first, since loadStep leaves it at 16 or more and
        // this method would then return true without loading anything.
        switch (loadStage) {
            case 0:
            try {
                groundImage = Image.createImage("/res/f0.png");
                bgImage = Image.createImage("/res/f1.png");
            } 
            catch (IOException ex) {
                ex.printStackTrace();
            }
            break;
            case 2:           
            for (int typeId = 0; typeId < 24; typeId++) 
            {
                Animation.load("/res/ani.bin", typeId, 1);
                // Repeats the pools from loadStep stage 9; pools kept by release are not rebuilt
                // because preloadFrames keeps a pool that is already large enough.
                preloadFrames(typeId, 10);
            }
            break;
            case 5:
            Hud.loadMenuSprites(); 
            break;
        }

        loadStage++;
        
        if (loadStage >= 16) {
            return true;
        }

        return false;
    }

    /**
     * Overwrites any shake in progress, and update starts counting this duration down on its next
     * call.
     */
    public static void startShake(int duration, int strength) 
    {
        shakeTimer = duration;
        shakeStrength = strength;
    }

    /**
     * Scales the distance from x = 360 by (681 + y) / 1001 with integer division. A y
     * of 320 returns x unchanged; x 0 with y 0 gives 360 - 244 = 116.
     */
    public final int projectX(int x, int y)
    {
        // With x 600 and y 160, the factor is 841, and -240 * 841 / 1001 truncates toward zero to
        // -201, giving 360 + 201 = 561.
        return 360 - (360 - x) * (1001 - (CAMERA_HEIGHT - y)) / 1001;
    }
}
