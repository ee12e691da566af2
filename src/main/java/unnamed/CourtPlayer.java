/*
 * Runs one court unit: updateState advances a per-unit state machine keyed by state, handleInput
 * turns the user's keys into state changes, updateVelocity clamps and moves the unit, and paint
 * draws it and advances its frame. The private setAction(state, direction) stores both and maps
 * the pair to an animation index. Direction 0x80000000 mostly selects the same index with the high
 * bit set, which updateVelocity treats as a horizontal mirror. Many states pose the shared ball by
 * frame number, and patternIndex counts down once per updateState call. Static fields shared by
 * all units hold the two rings, the focus unit and the power bar, and reset must run before
 * updateState.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CourtPlayer extends Actor{
	
	/**
	 * Ring actor that follows whichever unit is Actor.userPlayer; the first reset creates it, and
	 * clearAll removes it and sets it back to null so a later reset makes a new one.
	 */
	private static Actor userRing=null;
	/**
	 * Second ring, following focusUnit while that unit is player-controlled; updateState moves it
	 * to x -500 px when focusUnit is missing or not player-controlled, and to -200 px after states
	 * 4 and 25 end.
	 */
	private static Actor focusRing=null;
	
	/**
	 * Speed picked by moveToward or moveTowardForced, in 1/1024 px per frame, and used only within
	 * those calls.
	 */
	private int curMoveSpeed;
	/**
	 * Unit this one marks or chases; findLinked, marksHolder, engage and the defensive states
	 * compare it by sceneSlot, and several of them dereference it without a null check.
	 */
	private CourtPlayer target=null;
	/**
	 * Key into both setAction's animation table and updateState's switch; values with no case in
	 * either keep the current animation and do nothing per frame.
	 */
	public int state;
	/**
	 * Actor of type 45 spawned on every reset and moved by updateVelocity to sit 1 px above the
	 * unit in y; it stays untouched when spawnActor returns null.
	 */
	private Actor marker;
	/**
	 * Row of animation 41 that paint draws above this unit when it is userPlayer; -1 hides it, and
	 * several states and keys reset it to -1.
	 */
	private int bubble=-1;
	/**
	 * Target position recorded when an approach was last planned; states 14, 26 and 27 plan again
	 * only when the target has moved more than 20 px across or 10 px up or down from it.
	 */
	private int lastTargetX=0;
	private int lastTargetY=0;
	/**
	 * Shared between state 20 and drawPowerBar: once set, the bar marker stops and state 20 lets
	 * its animation reach frame 12 and throw the ball; state 20 clears it when that animation
	 * ends.
	 */
	private static boolean waiting;
	/**
	 * Enables drawPowerBar; spawnEnemy sets it for a player-controlled unit and clearAll clears
	 * it.
	 */
	public static boolean showBar;
	/**
	 * Pixels the bar marker moves per position step, derived from team stat 0 in spawnEnemy.
	 */
	private static int barStep=4;
	/**
	 * Marker step count; the marker is drawn at 50 + barStep*barPos px.
	 */
	private static int barPos=0;
	/**
	 * 0 moves the marker right and 1 moves it left; drawPowerBar flips it at either end.
	 */
	private static int barDir=0;
	/** last horizontal direction, restored after moving up or down */
	private int lastSideFacing;
	/**
	 * Receiver of passes and owner of focusRing; passTo and updateState states 4 and 25
	 * dereference it, so it must be set before those run.
	 */
	private static CourtPlayer focusUnit=null;
	/**
	 * Counts action-key presses while holding the ball; a shot between 40 and 300 px from the goal
	 * fires only once it passes 3 (outside mode 1), and finishAction sets it back to 0.
	 */
	private static int waitCount=0;
	/**
	 * passTo only allows passes between units with the same value, and several states give a true
	 * unit a longer hover (patternIndex 9 or 14) and a slower drift.
	 */
	private boolean playerControlled;
	private int team;
	/**
	 * Marks a won steal or block in states 17 and 18; the finishing frame reads it to hand the
	 * ball over and then clears it.
	 */
	private boolean isLink;
	/**
	 * Result of shoot's distance test: true when the shot is classed as three points.
	 */
	public static boolean threePointShot;
	/**
	 * True while a restrictInput sequence is active; handleInput then checks each key against
	 * inputSlots first.
	 */
	public boolean inputPending;
	/**
	 * Chosen by startReceive; selects the catch in state 16 that carries the ball and ends with
	 * Ball.setHolder(this).
	 */
	private boolean _bInputReceive;
	/**
	 * When set, a call with no matching key ends handleInput before any normal handling.
	 */
	private boolean inputRestricted;
	/**
	 * Up to four expected key codes; -1 means empty or already matched, and isInputDone counts
	 * entries from index 0 up to the first negative one.
	 */
	private int[] inputSlots=new int[4];
	/**
	 * When true, keys 16, 32 and 128 do nothing; key 16 also has the key cleared.
	 */
	public boolean blocked=false;
	/**
	 * While true, updateVelocity and updateState return at once and paint draws the same frame
	 * without advancing it.
	 */
	public boolean updateLocked;
	/**
	 * Checked after the restricted-input test, so a key can still consume an inputSlots entry
	 * while the unit ignores it otherwise.
	 */
	public boolean suspended;
	
	public CourtPlayer(int type,Animation animation)
	{
		super(type,animation);
		target=null;
	}
	
	/**
	 * Starting spot depends on the side: 300 px across for sceneSlot below 8, 420 px otherwise, and
	 * 350 px down for both.
	 */
	public final void reset()
	{
		// The base reset runs first so the side-dependent start spot, state 0 and flags set below
		// override whatever it leaves.
		super.reset();
		
		if(sceneSlot<8)
		{
			posX=307200;
		}else{
			posX=430080;
		}
		
		posY=358400;
		state=0;
		
		// A new marker is spawned on every reset; updateVelocity checks it for null because
		// spawnActor can return null.
		marker=MatchScene.getInstance().spawnActor(45,-1);
		// The assignment inside the test creates the ring only while none exists, so every unit
		// shares one; if spawnActor returns null the field stays null and the next reset tries
		// again.
		if(userRing==null&&(userRing=MatchScene.getInstance().spawnActor(33,-1))!=null)
		{
			userRing.setAction(2);
			userRing.posX=-200;
			userRing.priority=-1;
		}
		
		if(focusRing==null&&(focusRing=MatchScene.getInstance().spawnActor(33,-1))!=null)
		{
			focusRing.setAction(3);
			focusRing.posX=-200;
			focusRing.priority=-1;
		}
		
		// Clears every lock so a unit reused after a locked sequence updates and takes input
		// again.
		updateLocked=false;
		suspended=false;
		inputPending=false;
		bubble=-1;
	}
	
	public final void removeFromScene()
	{
		super.removeFromScene();
	}
	
	public final void updateVelocity()
	{
		// A locked unit neither moves nor drags its rings and marker.
		if (updateLocked) return;
		// The step at the end adds these saved values, so the bounds clamps below zero velX and
		// velY for later frames, while the collision block also zeroes lastVelX to drop this
		// frame's horizontal step.
		lastVelX=velX;
		lastVelY=velY;
		lastVelZ=velZ;
		// Court limits are 65 to 660 px across and 150 to 320 px down; each limit applies only
		// while velocity points further outward, so a unit past a limit can still move back in.
		if(posX<66560&&velX<0)
		{
			posX=66560;
			velX=0;
		}else if(posX>675840&&velX>0){
			posX=675840;
			velX=0;
		}
		
		if(posY<153600&&velY<0)
		{
			posY=153600;
			velY=0;
		}else if(posY>327680&&velY>0){
			posY=327680;
			velY=0;
		}
		
		// Units in state 3 or in state 6 and above pass through others.
		if(state<6&&state!=3)
		{
			// Slots 0 to 2 are never checked, and only actors with zero velX and velY block, so
			// two moving units never stop each other here.
			for(int i=3;i<MatchScene.actors.length;i++)
			{
				if(sceneSlot==i||MatchScene.actors[i]==null||MatchScene.actors[i].velX!=0||MatchScene.actors[i].velY!=0)
				{
					continue;
				}
				if(collides(MatchScene.actors[i],0))
				{
					int left=sprite.hitLeft[actionIndex];
					int right=sprite.hitRight[actionIndex];
					int top=sprite.hitTop[actionIndex];
					int bottom=sprite.hitBottom[actionIndex];
					if((action&0x80000000)!=0)
					{
						right = -(left = -right);
					}
					if((action&0x40000000)!=0)
					{
						bottom = -(top = -bottom);
					}
					
					Actor other=MatchScene.actors[i];
					// Only horizontal motion toward the other actor is cancelled, judged by which
					// side of it this unit is on; a zero velX also takes this path. Example: this
					// unit at 300 px with velX -5120 and another at 290 px: posX is greater and
					// velX is not positive, so hitCount, lastVelX and velX become 0 and only velY
					// still moves it.
					if(posX>other.posX)
					{
						if(velX<=0)
						{
							hitCount=0;
							lastVelX=0;
							velX=0;
						}
					}else if(velX>=0)
					{
						hitCount=0;
						lastVelX=0;
						velX=0;
					}
				}
			}
		}
		
		// Z moves as well, so states that set velZ lift or drop the unit; paint draws a negative z
		// higher on screen.
		posX+=lastVelX;
		posY+=lastVelY;
		posZ+=lastVelZ;
		// The shared ring follows the userPlayer unit. Slot 8 of that team's stats chooses
		// between the animation pairs 2/1 and 3/0.
		if(Actor.userPlayer!=null&&sceneSlot==Actor.userPlayer.sceneSlot&&userRing!=null)
		{
			userRing.posX=posX;
			userRing.posY=posY;
			userRing.posZ=0;
			// The swap fires only when the ring is in the other pair, so running it every frame
			// leaves a ring already in the right pair alone; example: index 2 with stat 1 becomes
			// 1, and index 1 with stat 0 becomes 2.
			if(GameData.getPlayerStats(Actor.userPlayer.team)[8]==1)
			{
				if(userRing.actionIndex==2)
				{
					userRing.setAction(1);
				}else if(userRing.actionIndex==3)
				{
					userRing.setAction(0);
				}
			}else if(userRing.actionIndex==1)
			{
				userRing.setAction(2);
			}else if(userRing.actionIndex==0)
			{
				userRing.setAction(3);
			}
		}
		
		// Same ring handling for focusRing, done only while this unit is focusUnit.
		if(focusUnit==null||sceneSlot!=focusUnit.sceneSlot||focusRing==null)
		{
			
		}else{
			focusRing.posX=posX;
			focusRing.posY=posY;
			focusRing.posZ=0;
			if(GameData.getPlayerStats(focusUnit.team)[8]==1)
			{
				if(focusRing.actionIndex==2)
				{
					focusRing.setAction(1);
				}else if(focusRing.actionIndex==3)
				{
					focusRing.setAction(0);
				}
			}else if(focusRing.actionIndex==1)
			{
				focusRing.setAction(2);
			}else if(focusRing.actionIndex==0)
			{
				focusRing.setAction(3);
			}
		}
		
		// The marker copies x and sits 1 px up in y; its z is never set here.
		if(marker!=null)
		{
			marker.posX=posX;
			marker.posY=posY-1024;
		}
	}
	
	/** Sets the state and direction and picks the matching animation. */
	private void setAction(int i,int j)
	{
		// state is written even for values with no case below, which then keep the previous
		// animation.
		state=i;
		
		// A side facing is saved before the new one overwrites layer, so startStand can return to
		// it after moving up or down.
		if(layer==1||layer==2)
		{}else{
			lastSideFacing=layer;
		}
		
		layer=j;
		// For side facings the index is the base number, or that number with the high bit set when
		// the direction is 0x80000000; example: state 2 facing left gives -2147483646, which is
		// 0x80000002, animation 2 mirrored. Directions with no case keep the current animation.
		switch(i)
		{
			// States 0 and 26 use animation 1 for every facing, mirrored only for left.
			case 0:
			case 26:
				switch(layer)
				{
					case -2147483648:
						setAction(-2147483647);
						break;
					case 0:
						setAction(1);
						break;
					case 1:
						setAction(1);
						break;
					case 2:
						setAction(1);
						break;
				}
				break;
				
			// State 1 has only side animations, which is why startStand turns an up or down facing
			// back to lastSideFacing before entering it.
			case 1:
				switch(layer)
				{
					case -2147483648:
						setAction(-2147483648);
						break;
					case 0:
						setAction(0);
						break;
				}
				break;
				
			case 2:
			case 7:
				switch(layer)
				{
					case -2147483648:
						setAction(-2147483646);
						break;
					case 0:
						setAction(2);
						break;
					case 1:
						setAction(4);
						break;
					case 2:
						setAction(3);
						break;
				}
				break;
				
			case 3:
			case 13:
				switch(layer)
				{
					case -2147483648:
						setAction(-2147483643);
						break;
					case 0:
						setAction(5);
						break;
					case 1:
						setAction(7);
						break;
					case 2:
						setAction(6);
						break;
				}
				break;
				
			case 4:
				switch(layer)
				{
					case -2147483648:
						setAction(-2147483639);
						break;
					case 0:
						setAction(9);
						break;
					case 1:
						setAction(9);
						break;
					case 2:
						setAction(9);
						break;
				}
				break;
				
			case 5:
				switch(layer)
				{
					case -2147483648:
						setAction(-2147483638);
						break;
					case 0:
						setAction(10);
						break;
					case 1:
						setAction(12);
						break;
					case 2:
						setAction(11);
						break;
				}
				break;
				
			case 6:
				switch(layer)
				{
					case -2147483648:
						setAction(-2147483633);
						break;
					case 0:
						setAction(15);
						break;
					case 1:
						setAction(17);
						break;
					case 2:
						setAction(16);
						break;
				}
				break;
				
			case 8:
				switch(layer)
				{
					case -2147483648:
						setAction(-2147483630);
						break;
					case 0:
						setAction(18);
						break;
					case 1:
						setAction(20);
						break;
					case 2:
						setAction(19);
						break;
				}
				break;
				
			case 9:
				switch(layer)
				{
					case -2147483648:
						setAction(-2147483635);
						break;
					case 0:
						setAction(13);
						break;
					case 1:
						setAction(13);
						break;
					case 2:
						setAction(13);
						break;
				}
				break;
				
			case 10:
				switch(layer)
				{
					case -2147483648:
						setAction(-2147483634);
						break;
					case 0:
						setAction(14);
						break;
				}
				break;
				
			case 12:
				switch(layer)
				{
					case -2147483648:
						setAction(-2147483609);
						break;
					case 0:
						setAction(39);
						break;
				}
				break;
				
			// The pairing is inverted here: direction 0x80000000 gets plain 32 and direction 0
			// gets 32 with the high bit; states 22, 23, 27 and 28 do the same with their own
			// numbers.
			case 14:
				switch(layer)
				{
					case -2147483648:
						setAction(32);
						break;
					case 0:
						setAction(-2147483616);
						break;
				}
				break;
				
			case 16:
				switch(layer)
				{
					case -2147483648:
						setAction(-2147483622);
						break;
					case 0:
						setAction(26);
						break;
					case 1:
						setAction(26);
						break;
					case 2:
						setAction(26);
						break;
				}
				break;
				
			// Facing up uses the mirrored index and facing down the plain one; states 18, 19 and
			// 32 follow the same pattern.
			case 17:
				switch(layer)
				{
					case -2147483648:
						setAction(-2147483620);
						break;
					case 0:
						setAction(28);
						break;
					case 1:
						setAction(-2147483620);
						break;
					case 2:
						setAction(28);
						break;
				}
				break;
				
			case 18:
				switch(layer)
				{
					case -2147483648:
						setAction(-2147483623);
						break;
					case 0:
						setAction(25);
						break;
					case 1:
						setAction(-2147483623);
						break;
					case 2:
						setAction(25);
						break;
				}
				break;
				
			case 19:
				switch(layer)
				{
					case -2147483648:
						setAction(-2147483608);
						break;
					case 0:
						setAction(40);
						break;
					case 1:
						setAction(-2147483608);
						break;
					case 2:
						setAction(40);
						break;
				}
				break;
				
			case 20:
				switch(layer)
				{
					case -2147483648:
						setAction(-2147483627);
						break;
					case 0:
						setAction(21);
						break;
				}
				break;
				
			case 21:
				switch(layer)
				{
					case -2147483648:
						setAction(-2147483621);
						break;
					case 0:
						setAction(27);
						break;
				}
				break;
				
			case 22:
				switch(layer)
				{
					case -2147483648:
						setAction(30);
						break;
					case 0:
						setAction(-2147483618);
						break;
					case 1:
						setAction(30);
						break;
					case 2:
						setAction(30);
						break;
				}
				break;
				
			case 23:
				switch(layer)
				{
					case -2147483648:
						setAction(41);
						break;
					case 0:
						setAction(-2147483607);
						break;
				}
				break;
				
			case 24:
				switch(layer)
				{
					case -2147483648:
						setAction(-2147483598);
						break;
					case 0:
						setAction(50);
						break;
				}
				break;
				
			case 25:
				switch(layer)
				{
					case -2147483648:
						setAction(-2147483610);
						break;
					case 0:
						setAction(38);
						break;
					case 1:
						setAction(38);
						break;
					case 2:
						setAction(38);
						break;
				}
				break;
				
			case 27:
				switch(layer)
				{
					case -2147483648:
						setAction(33);
						break;
					case 0:
						setAction(-2147483615);
						break;
				}
				break;
				
			case 28:
				switch(layer)
				{
					case -2147483648:
						setAction(49);
						break;
					case 0:
						setAction(-2147483599);
						break;
				}
				break;
				
			case 29:
			{
				// + binds tighter than |, so the high bit is set on 46 plus the roll, picking one
				// of two animations.
				int r=Rng.randomInt(2);
				switch(layer)
				{
					case -2147483648:
						setAction(r+46|0x80000000);
						break;
					default:
						setAction(r+46);
						break;
				}
				break;
			}
				
			case 30:
				switch(layer)
				{
					case -2147483648:
						setAction(-2147483600);
						break;
					// default catches every direction other than left, including diagonal codes.
					default:
						setAction(48);
						break;
				}
				break;
				
			case 31:
				switch(layer)
				{
					case -2147483648:
						setAction(-2147483596);
						break;
					case 0:
						setAction(52);
						break;
				}
				break;
				
			case 32:
				switch(layer)
				{
					case -2147483648:
						setAction(-2147483626);
						break;
					case 0:
						setAction(22);
						break;
					case 1:
						setAction(-2147483626);
						break;
					case 2:
						setAction(22);
						break;
				}
				break;
				
			case 33:
				switch(layer)
				{
					case -2147483648:
						setAction(-2147483614);
						break;
					case 0:
						setAction(34);
						break;
				}
				break;
				
			case 34:
				switch(layer)
				{
					case -2147483648:
						setAction(-2147483613);
						break;
					case 0:
						setAction(35);
						break;
				}
				break;
				
			// State 15 has no entry: turn and turnWithBall choose the turning animation themselves
			// and then write state 15 directly.
			default:
				break;
		}
	}
	
	public final void paint(Graphics g,int xOff,int yOff)
	{
		try{
			// Positions are stored in 1/1024 px; the shift drops the fraction.
			int xr=posX>>10;
			int yr=posY>>10;
			int zr=posZ>>10;
			// projectX gives the screen x from court x and y; screen y adds z to y, so the
			// negative z used for height throughout draws the sprite higher.
			int s= MatchScene.getInstance().projectX(xr,yr)-xOff;
			int nuy=yr-yOff+zr;
			sprite.draw(g,s,nuy,action,frame, paletteIndex);
			// The frame that updateState reads advances only here, once per paint, and stays put
			// while updateLocked is set.
			if(!updateLocked)
				advanceFrame();
			
			if(Actor.userPlayer!=null&&sceneSlot==Actor.userPlayer.sceneSlot&&bubble>=0)
			{
				Animation s1=Animation.getAnimation(41);
				// The bubble is drawn 70 px above the unit that is userPlayer, and only while
				// bubble is 0 or more.
				s1.draw(g,s,nuy-70,bubble,GameFlow.frameCount%s1.getSequenceLength(0),0);
			}
		}
		catch(Exception exception)
		{
			// Any exception while drawing is printed with slot, type, action and frame, and the
			// rest of this unit's drawing for the frame is skipped instead of stopping the caller.
			System.out.println((new StringBuffer()).append("_id::").append(sceneSlot).append("Type: ").append(type).append("curAction: ").append(action).append("curFrame: ").append(frame).toString());
			exception.printStackTrace();
		}
	}
	
	public final void setBubble(int index)
	{
		bubble=index;
	}
	
	/**
	 * null is ignored, so userPlayer is never cleared here. Only clearAll clears it.
	 */
	public static void setUserPlayer(CourtPlayer player)
	{
		if(player!=null)
		{
			Actor.userPlayer=player;
			// The ring jumps to the new unit at once instead of waiting for that unit's next
			// updateVelocity.
			if(userRing!=null)
			{
				userRing.posX=Actor.userPlayer.posX;
				userRing.posY=Actor.userPlayer.posY;
				userRing.posZ=0;
			}
		}
	}
	
	/**
	 * Scans slots 3 to 7 and returns the first unit whose target is player. The casts assume those
	 * slots hold CourtPlayer objects.
	 */
	public static CourtPlayer findLinked(CourtPlayer player)
	{
		if(player!=null)
		{
			for(int i=3;i<8;i++)
			{
				if(MatchScene.actors[i]==null)
				{
					continue;
				}
				CourtPlayer s1=(CourtPlayer)MatchScene.actors[i];
				// Units match by sceneSlot, and the first slot in the order 3 to 7 wins even if
				// several mark the same player.
				if(s1.target!=null&&s1.target.sceneSlot==player.sceneSlot)
				{
					return (CourtPlayer)MatchScene.actors[i];
				}
			}
		}else{
			return null;
		}
		
		return null;
	}
	
	private void applyVelocity(int speed)
	{
		// Speed goes along the facing in layer; diagonal or unknown facings leave velX and velY as
		// they are. Example: speed 10240 facing 0 gives 10 px per frame to the right.
		switch(layer)
		{
			case -2147483648:
				velX=-speed;
				velY=0;
				break;
				
			case 0:
				velX=speed;
				velY=0;
				break;
				
			case 1:
				velY=-speed;
				velX=0;
				break;
				
			case 2:
				velY=speed;
				velX=0;
				break;
		}
	}
	
	/** Directions 100..400 are the four diagonals. */
	private void applyVelocityDir(int speed,int direction)
	{
		// 100 is up-left, 200 down-left, 300 up-right and 400 down-right; a diagonal applies the
		// full speed on both axes, so it covers about 1.4 times the distance of a straight move.
		switch(direction)
		{
			case -2147483648:
				velX=-speed;
				velY=0;
				break;
				
			case 0:
				velX=speed;
				velY=0;
				break;
				
			case 1:
				velY=-speed;
				velX=0;
				break;
				
			case 2:
				velY=speed;
				velX=0;
				break;
				
			case 100:
				velX=-speed;
				velY=-speed;
				break;
				
			case 200:
				velX=-speed;
				velY=speed;
				break;
				
			case 300:
				velX=speed;
				velY=-speed;
				break;
				
			case 400:
				velX=speed;
				velY=speed;
				break;
		}
	}
	
	/**
	 * Starts a walk to (x,y), given in 1/1024 px, and returns the number of frames it takes. The
	 * same count is stored in patternIndex for updateState to count down. It returns 0 without
	 * moving when the target is within 4 px on both axes, or when the unit is in state 6, 17 or
	 * 18. With mode of 0 the unit walks in state 7; any other mode makes it follow.
	 */
	public final int moveToward(int x,int y,int mode)
	{
		// Returning 0 here also leaves velocity, facing and patternIndex untouched.
		if(state==18||state==6||state==17)
		{
			return 0;
		}
		int dx=x-posX;
		int dy=y-posY;
		int absX=dx;
		int absY=dy;
		if(absX<0)
		{
			absX=-absX;
		}
		if(absY<0)
		{
			absY=-absY;
		}

		if(absX<4096&&absY<4096)
		{
			return 0;
		}
		// A zero axis is raised to 1 so the sign terms below never divide by zero; with dx 0,
		// dx/absX is 0/1 = 0.
		if(absX==0)
		{
			absX=1;
		}
		if(absY==0)
		{
			absY=1;
		}
		
		// The ball holder always walks at 10 px per frame; others get 10 plus Rng.randomInt(3) px
		// per frame.
		if(Ball.holder!=null&&sceneSlot==Ball.holder.sceneSlot)
		{
			curMoveSpeed=10240;
		}else{
			curMoveSpeed=(10+Rng.randomInt(3))<<10;
		}
		int direction;
		int steps;
		// The longer axis moves at full speed and sets the facing; equal distances take the
		// vertical branch.
		if(absX>absY)
		{
			if(dx>0)
			{
				direction=0;
			}else{
				direction=-2147483648;
			}
			// Integer division, raised to at least 1, so a target closer than one step is reached
			// in a single frame.
			if((steps=absX/curMoveSpeed)==0)
			{
				steps=1;
			}
			// dx/absX is the sign of dx, because absX is |dx|. Example: a target 100 px right and 30 px
			// down, at speed 10240, gives steps 10, velX 10240 and velY 1*(30720/10) = 3072, so
			// both axes arrive together.
			velX=curMoveSpeed*(dx/absX);
			velY=(dy/absY)*(absY/steps);
		}else{
			if(dy>0)
			{
				direction=2;
			}else{
				direction=1;
			}
			if((steps=absY/curMoveSpeed)==0)
			{
				steps=1;
			}
			velY=(dy/absY)*curMoveSpeed;
			velX=(dx/absX)*(absX/steps);
		}
		
		if(velX==0&&velY==0)
		{
		}else{
			// An ongoing walk in the same direction keeps its animation instead of restarting it
			// each time a new target is set.
			if(state==7&&direction==layer)
			{}else{
				layer=direction;
				// The ball holder dribbles instead: startDribble places the ball for the new
				// facing, then state 13 bounces it while walking.
				if(Ball.holder!=null&&sceneSlot==Ball.holder.sceneSlot)
				{
					startDribble();
					setAction(13,layer);
				}else if(mode==0)
				{
					setAction(7,layer);
				}else{
					startFollow();
				}
			}
		}
		// updateState counts this down once per call, and states 7, 13 and 23 stop the unit when
		// it reaches 0.
		patternIndex=steps;
		return steps;
	}

	/**
	 * Same as moveToward but never refuses on state, uses a higher base speed of 15 px per frame,
	 * and never switches to follow. steps holds the frame count, not a speed.
	 */
	public final int moveTowardForced(int x, int y, int unused)
	{
		int distX = x - posX;
		int distY = y - posY;
		int direction = 0;
		int absX = distX;
		int absY = distY;
		if(absX < 0)
			absX = -absX;
		if(absY < 0)
			absY = -absY;
		if(absX < 4096 && absY < 4096)
			return 0;
		if(absX == 0)
			absX = 1;
		if(absY == 0)
			absY = 1;
		// 15 plus Rng.randomInt(3) px per frame, used for the ball holder too.
		curMoveSpeed = (15 + Rng.randomInt(3)) << 10;
		int steps;
		if(absX > absY)
		{
			if(distX > 0)
				direction = 0;
			else
				direction = Integer.MIN_VALUE;
			steps = absX / curMoveSpeed;
			if(steps == 0)
				steps = 1;
			velX = curMoveSpeed * (distX / absX);
			velY = (absY / steps) * (distY / absY);
		} else
		{
			if(distY > 0)
				direction = 2;
			else
				direction = 1;
			steps = absY / curMoveSpeed;
			if(steps == 0)
				steps = 1;
			velY = curMoveSpeed * (distY / absY);
			velX = (absX / steps) * (distX / absX);
		}
		if(velX == 0 && velY == 0){
		}
		else{
			// The empty statement leaves an ongoing walk in the same direction alone.
			if(state == 7 && direction == layer);
			else
			{
				layer = direction;
				if(Ball.holder != null && sceneSlot == Ball.holder.sceneSlot)
				{
					startDribble();
					setAction(13, layer);
				} else
				{
					setAction(7, layer);
				}
			}
		}
		// Same countdown as moveToward, read by states 7, 13 and 23.
		patternIndex = steps;
		return steps;
	}
	
	private boolean marksHolder()
	{
		// True only when this unit's target is the current ball holder, compared by sceneSlot.
		return target!=null&&Ball.holder!=null&&target.sceneSlot==Ball.holder.sceneSlot;
	}
	
	/**
	 * Per-frame state machine. patternIndex is decremented once per call as a general countdown
	 * that the states read. userRing and focusRing are used here without null checks, so reset must have
	 * created them first.
	 */
	public final void updateState()
	{
		if(updateLocked)
		{
			return;
		}
		// The decrement comes before the state switch, so a count of n set by moveToward reaches 0
		// on the n-th call.
		patternIndex--;
		// Every unit runs this with the same shared values, so the ring poses do not depend on
		// which unit runs last; userRing takes 1 or 2 while focusUnit is player-controlled and 0
		// or 3 otherwise, with team stat 8 of userPlayer choosing within each pair.
		if(focusUnit!=null)
		{
			if(focusUnit.playerControlled)
			{
				if(Actor.userPlayer!=null&&GameData.getPlayerStats(Actor.userPlayer.team)[8]==1)
				{
					userRing.setAction(1);
				}else{
					userRing.setAction(2);
				}
				
			}else{
				if(Actor.userPlayer!=null&&GameData.getPlayerStats(Actor.userPlayer.team)[8]==1)
				{
					userRing.setAction(0);
				}else{
					userRing.setAction(3);
				}
				focusRing.posX=-512000;
			}
			
		}else{
			if(Actor.userPlayer!=null&&GameData.getPlayerStats(Actor.userPlayer.team)[8]==1)
			{
				userRing.setAction(0);
			}else{
				userRing.setAction(3);
			}
			focusRing.posX=-512000;
		}
		// In mode 0 any bubble disappears unless the ball holder is player-controlled.
		if(MatchScene.mode==0&&(Ball.holder==null||!Ball.holder.playerControlled))
		{
			bubble=-1;
		}
		switch(state)
		{
			// Standing with the ball: frame 0 restarts the bounce through startLeft, and frames 5
			// and 6 pin the ball at 25 and 30 px above the unit.
			case 1:
				if(Ball.holder==null)
				{
					startRest();
					return;
				}
				if(frame==0)
				{
					startLeft();
				}else if(frame==5)
				{
					Actor.sharedBall.posZ=posZ-25600;
					Actor.sharedBall.velZ=0;
					Actor.sharedBall.accelZ=0;
				}else if(frame==6)
				{
					Actor.sharedBall.posZ=posZ-30720;
				}
				break;
				
			// When its animation ends, a run without the ball turns into an approach if the target
			// holds the ball, and otherwise into rest facing the ball.
			case 2:
				if(isFinished())
				{
					if(marksHolder())
					{
						startApproach();
					}else{
						if(posX<=Actor.sharedBall.posX)
							layer=0;
						else
							layer=0x80000000;
						startRest();
					}
					return;
				}
				break;
				
			// Dribbling: frame 0 sends the ball down from 20 px (facing up) or 27 px (other
			// facings), frames 5 to 7 hold it, and the state ends only once the animation has
			// finished and the unit has no x or y velocity.
			case 3:
				if(frame==0)
				{
					if(layer==1)
					{
						Actor.sharedBall.posZ=posZ-20480;
						Actor.sharedBall.velZ=10240;
						Actor.sharedBall.accelZ=3072;
					}else{
						Actor.sharedBall.posZ=posZ-27648;
						Actor.sharedBall.velZ=12288;
						Actor.sharedBall.accelZ=3072;
					}
				}else if(frame==5)
				{
					if(layer==1)
					{
						Actor.sharedBall.posZ=posZ-20480;
						Actor.sharedBall.velZ=0;
						Actor.sharedBall.accelZ=0;
					}else{
						Actor.sharedBall.posZ=posZ-27648;
						Actor.sharedBall.velZ=0;
						Actor.sharedBall.accelZ=0;
					}
				}else if(frame==6)
				{
					if(layer==1)
					{
						Actor.sharedBall.posZ=posZ-25600;
					}else{
						Actor.sharedBall.posZ=posZ-32768;
					}
				}else if(frame==7)
				{
					if(layer==1)
					{
						Actor.sharedBall.posZ=posZ-25600;
					}else{
						Actor.sharedBall.posZ=posZ-32768;
					}
				}else if(isFinished()&&velX==0&&velY==0)
				{
					startStand();
					return;
				}
				break;
				
			// Passing: focusUnit is dereferenced here, so it must be set. For side facings, frame
			// 2 releases the ball toward a point 22 px to the thrower's side of the receiver and
			// 10 px lower than the release height.
			case 4:
				if(focusUnit.playerControlled&&focusRing!=null)
				{
					focusRing.posX=focusUnit.posX;
					focusRing.posY=focusUnit.posY;
					focusRing.posZ=0;
				}
				if(frame==2)
				{
					if(layer==0x80000000)
					{
						Actor.sharedBall.posX=posX-30720;
						Actor.sharedBall.posZ=posZ-46080;
						Actor.sharedBall.aimAt(focusUnit.posX+22528,focusUnit.posY,Actor.sharedBall.posZ+10240);
					}else if(layer==0)
					{
						Actor.sharedBall.posX=posX+30720;
						Actor.sharedBall.posZ=posZ-46080;
						Actor.sharedBall.aimAt(focusUnit.posX-22528,focusUnit.posY,Actor.sharedBall.posZ+10240);
					}else if(layer==2)
					{
						Actor.sharedBall.posX=posX;
						Actor.sharedBall.posY=posY+1024;
						Actor.sharedBall.aimAt(focusUnit.posX,focusUnit.posY-1024,Actor.sharedBall.posZ+10240);
					}else if(layer==1)
					{
						Actor.sharedBall.posX=posX;
						Actor.sharedBall.posY=posY-1024;
						Actor.sharedBall.aimAt(focusUnit.posX,focusUnit.posY+1024,Actor.sharedBall.posZ+10240);
					}
				}else if(isFinished())
				{
					// x -200 px moves the ring off the court once the pass is done.
					if(focusRing!=null)
						focusRing.posX=-204800;
					setAction(0,layer);
					return;
				}
				break;
				
			case 6:
				// While pendingAction is 5 the shot is not played out; the unit only waits for
				// isFinished().
				if(MatchController.pendingAction==5)
				{
					if(isFinished())
						startRest();
				}else
				if(isFinished())
				{
					startRest();
				}else if(frame==0)
				{
					// Negative velZ lifts the unit. Side shots hover on frame 2 and release at
					// frame 4; up and down shots hover on frame 3 and release at frame 5.
					velZ=-4096;
				}else if(frame==1)
				{
					if(layer==-2147483648||layer==0)
					{
						Actor.sharedBall.posZ=posZ-71680;
					}
				}else if(frame==2)
				{
					if(layer==-2147483648||layer==0)
					{
						Actor.sharedBall.posZ=posZ-71680;
						// A player-controlled shooter hovers for 9 calls with effect actors from
						// startJumpPart, against 4 for a CPU shooter.
						if(playerControlled)
						{
							patternIndex=9;
							startJumpPart();
							velZ=-2048;
						}else{
							patternIndex=4;
							velZ=-3072;
						}
						
					}
				}else if(frame==3)
				{
					if(layer==0||layer==-2147483648)
					{
						// Setting frame back one makes paint show the same frame again, so the
						// hover repeats until updateState's decrement takes patternIndex below 0;
						// finishAction ends it early by setting patternIndex to 0.
						if(patternIndex>=0)
							frame=2;
						Actor.sharedBall.posZ=posZ-71680;
					}else{
						if(playerControlled)
						{
							patternIndex=9;
							startJumpPart();
							velZ=-1024;
						}else{
							patternIndex=4;
							velZ=-3072;
						}
						Actor.sharedBall.posX=posX;
						Actor.sharedBall.posZ=posZ-81920;
						Actor.sharedBall.velZ=-5120;
					}
				}else if(frame==4)
				{
					if(layer==0||layer==-2147483648)
					{
						// A CPU shot clears the bubble of userPlayer, which must exist at this
						// point.
						if(!playerControlled)
							Actor.userPlayer.setBubble(-1);
						Actor.sharedBall.launchTowards(getBoundaryX());
					}else{
						if(patternIndex>=0)
							frame=3;
						Actor.sharedBall.posZ=posZ-87040;
					}
				}else if(frame==5)
				{
					if(layer==0||layer==-2147483648){
						
					}else{
						velZ=0;
						posZ=0;
						if(!playerControlled)
							Actor.userPlayer.setBubble(-1);
						Actor.sharedBall.launchTowards(getBoundaryX());
					}
				}
				
				break;
			// Shared by walking (7) and following (23): once the moveToward countdown runs out the
			// unit stops, and when the animation ends it stands if holding the ball, otherwise
			// approaches, chases or rests depending on its target.
			case 7:
			case 23:
				if(patternIndex<=0)
				{
					velY=0;
					velX=0;
					if(isFinished())
					{
						if(Ball.holder!=null&&sceneSlot==Ball.holder.sceneSlot)
						{
							startStand();
							return;
						}
						if(target!=null)
						{
							if(marksHolder())
							{
								startApproach();
								return;
							}
							startChase();
							return;
						}
						startRest();
						return;
					}
				}
				break;
				
			// Jump toward the goal point at x getBoundaryX() and y 211 px.
			case 8:
				if(frame==1)
				{
					// div is the number of frames used to close the gap: 24 for a
					// player-controlled unit, which drifts slowly while it hovers, and 6 for a CPU
					// unit. Example: a CPU unit facing 0 at 500 px with its goal at 655 px gets
					// velX = (670720 - 512000 - 25600) / 6 = 22186, about 21.7 px per frame.
					int div;
					if(playerControlled)
						div=24;
					else
						div=6;
					if(layer==0x80000000)
					{
						velX=(getBoundaryX()-posX+25600)/div;
						velY=(216064-posY)/div;
						velZ=-8192;
					}else if(layer==0)
					{
						velX=(getBoundaryX()-posX-25600)/div;
						velY=(216064-posY)/div;
						velZ=-8192;
					}else if(layer==2)
					{
						velX=(getBoundaryX()-posX)/div;
						velY=(216064-posY-6144)/(div+1);
						velZ=2730;
					}else if(layer==1)
					{
						velX=(getBoundaryX()-posX)/div;
						velY=(216064-posY+18432)/div;
						velZ=-2730;
					}
				}else if(frame==2){
					if(layer==0x80000000)
					{
						Actor.sharedBall.posX=posX+8192;
						Actor.sharedBall.posZ=posZ-81920;
					}else if(layer==0)
					{
						Actor.sharedBall.posX=posX-8192;
						Actor.sharedBall.posZ=posZ-81920;
					}else if(layer==2)
					{
						Actor.sharedBall.posX=posX-22528;
						Actor.sharedBall.posZ=posZ-83968;
					}else if(layer==1)
					{
						Actor.sharedBall.posX=posX+26624;
						Actor.sharedBall.posZ=posZ-73728;
					}
					// Only a player-controlled unit gets the 14-call hover and the two effect
					// actors from startJumpPart2.
					if(playerControlled)
					{
						startJumpPart2();
						patternIndex=14;
					}
				}else if(frame==3)
				{
					// While patternIndex is 0 or more, the frame is held at 2 and the unit rises
					// slowly; after that, velocities are set to cover the rest of the gap in 3
					// frames and to bring z to 20 px up.
					if(playerControlled)
					{
						if(patternIndex>=0)
						{
							velZ=-1024;
							frame=2;
						}else{
							if(Actor.phaseMode==0)
								Actor.phaseMode=1;
							if(layer==0x80000000)
							{
								velX=(getBoundaryX()-posX+25600)/3;
								velY=(216064-posY)/3;
							}else if(layer==0)
							{
								velX=(getBoundaryX()-posX-25600)/3;
								velY=(216064-posY)/3;
							}else if(layer==2)
							{
								velX=(getBoundaryX()-posX)/3;
								velY=((216064-posY)-6144)/4;
							}else if(layer==1)
							{
								velX=(getBoundaryX()-posX)/3;
								velY=((216064-posY)+18432)/3;
							}
							velZ=(-20480-posZ)/3;
						}
					}
					if(layer==0x80000000)
					{
						Actor.sharedBall.posZ=posZ-83968;
					}else if(layer==0)
					{
						Actor.sharedBall.posZ=posZ-83968;
					}else if(layer==2)
					{
						Actor.sharedBall.posZ=posZ-90112;
					}else if(layer==1)
					{
						Actor.sharedBall.posZ=posZ-78848;
					}
				}else if(frame==4)
				{
					if(layer==0x80000000)
					{
						Actor.sharedBall.posX=posX+22528;
						Actor.sharedBall.posZ=posZ-83968;
					}else if(layer==0)
					{
						Actor.sharedBall.posX=posX-22528;
						Actor.sharedBall.posZ=posZ-83968;
					}
				}else if(frame==5)
				{
					if(layer==2)
					{
						Actor.sharedBall.velZ=0;
						Actor.sharedBall.posZ=posZ-94208;
					}else if(layer==1)
					{
						Actor.sharedBall.velZ=0;
						Actor.sharedBall.posZ=posZ-94208;
						Actor.sharedBall.posX=posX+18432;
					}
				}else if(frame==6)
				{
					if(layer==0x80000000)
					{
						Actor.sharedBall.posX=posX+22528;
						Actor.sharedBall.posZ=posZ-87040;
					}else if(layer==0)
					{
						Actor.sharedBall.posX=posX-22528;
						Actor.sharedBall.posZ=posZ-87040;
					}else if(layer==2)
					{
						Actor.sharedBall.posX=posX;
						Actor.sharedBall.posZ=posZ-93184;
					}else if(layer==1)
					{
						Actor.sharedBall.posX=posX;
						Actor.sharedBall.posZ=posZ-99328;
					}else{
						velZ=(-20480-posZ)/3;
					}
					velY=0;
					velX=0;
				}else if(frame==7)
				{
					if(layer==0x80000000)
					{
						Actor.sharedBall.posX=posX+22528;
						Actor.sharedBall.posZ=posZ-87040;
					}else if(layer==0)
					{
						Actor.sharedBall.posX=posX-22528;
						Actor.sharedBall.posZ=posZ-87040;
					}
				}else if(frame==8)
				{
					velZ=0;
					Actor.sharedBall.velZ=0;
					if(layer==0x80000000)
					{
						Actor.sharedBall.posZ=posZ-92160;
						Actor.sharedBall.posX=posX;
					}else if(layer==0)
					{
						Actor.sharedBall.posZ=posZ-92160;
						Actor.sharedBall.posX=posX;
					}else if(layer==2)
					{
						Actor.sharedBall.posX=posX;
					}else if(layer==1)
					{
						Actor.sharedBall.posX=posX;
					}
				}else if(frame==9)
				{
					if(layer==0x80000000)
					{
						Actor.sharedBall.posZ=posZ-81920;
						Actor.sharedBall.posX=posX-30720;
					}else if(layer==0)
					{
						Actor.sharedBall.posZ=posZ-81920;
						Actor.sharedBall.posX=posX+30720;
					}
					velX=0;
					velY=0;
					velZ=0;
					// Frame 9 stops the unit, puts the ball at the goal point, 214 px down and 100
					// px up, and starts its dive.
					Actor.sharedBall.posX=getBoundaryX();
					Actor.sharedBall.posY=219136;
					Actor.sharedBall.posZ=-102400;
					Actor.sharedBall.startDive();
					MatchScene.startShake(5,4);
				}else if(isFinished())
				{
					posZ=0;
					startRest();
					return;
				}
				
				break;
				
			case 9:
				if(isFinished())
				{
					startStand();
					return;
				}
				break;
				
			case 10:
				if(isFinished())
				{
					startRest();
					return;
				}
				break;
				
			// The pose is held at frame 0 on every call until MatchController.inboundRequested is
			// set, which handleInput key 16 does.
			case 12:
				if(MatchController.inboundRequested)
				{
					
				}else{
					frame=0;
					return;
				}
				break;
				
			// Walking with the ball: losing it switches to running without the ball, keeping the
			// facing, and the frames below repeat state 3's bounce from 27 px.
			case 13:
				if(Ball.holder==null||sceneSlot!=Ball.holder.sceneSlot)
				{
					setAction(2,layer);
					return;
				}
				if(patternIndex<=0)
				{
					velY=0;
					velX=0;
					if(isFinished())
					{
						startStand();
						return;
					}
					
				}else if(frame==0)
				{
					Actor.sharedBall.posZ=posZ-27648;
					Actor.sharedBall.velZ=12288;
					Actor.sharedBall.accelZ=3072;
				}else if(frame==5)
				{
					Actor.sharedBall.posZ=posZ-27648;
					Actor.sharedBall.velZ=0;
					Actor.sharedBall.accelZ=0;
				}else if(frame==6)
				{
					Actor.sharedBall.posZ=posZ-32768;
				}else if(frame==7)
				{
					Actor.sharedBall.posZ=posZ-32768;
				}
				
				break;
				
			case 14:
			{
				// A CPU defender jumps at a target that is shooting (state 6) and within range;
				// states 26, 27 and 28 run the same test.
				if(!playerControlled&&target!=null&&target.state==6&&isTargetInRange(target))
				{
					startChase2();
				}
				// engage rereads the target's state each frame and may switch this unit to marking
				// or following; when it returns false the unit stands still.
				if(target==null||!engage(target))
				{
					velY=0;
					velX=0;
				}
				// Moving on is throttled: moveToward is called again only after the target has
				// moved more than 20 px across or 10 px up or down since the last plan.
				if(target!=null&&(TrigTables.abs(lastTargetX-target.posX)>20480||TrigTables.abs(lastTargetY-target.posY)>10240))
				{
					lastTargetX=target.posX;
					lastTargetY=target.posY;
					approachTarget(target);
					return;
				}
				break;
			}
			// After a turn the unit stands with the ball if it holds it, and rests otherwise.
			case 15:
				if(isFinished())
				{
					if(hasBall())
						startStand();
					else
						setAction(0,layer);
					return;
				}
				break;
				
			case 16:
			{
				// j is the horizontal sign of the facing, -1 left, 1 right and 0 for up or down,
				// used to place the carried ball.
				int j=0;
				if(layer==0x80000000)
					j=-1;
				else if(layer==0)
					j=1;
				// Plain catch: at frame 1 the unit heads for a spot 30 px short of where the ball
				// will be next frame, covering half of that gap per frame.
				if(!_bInputReceive)
				{
					if(frame==1)
					{
						int i=Actor.sharedBall.posX+Actor.sharedBall.velX;
						if(layer==0)
						{
							velX=(i-posX-30720)/2;
						}else{
							velX=(i-posX+30720)/2;
						}
					}else if(frame==3)
					{
						velZ=0;
						velX=0;
					}else if(isFinished())
					{
						posZ=0;
						startRest();
						return;
					}
				}else
				{
					// Catch started with startReceive(true): the ball is frozen at frame 1,
					// carried through frames 3 to 7 at set offsets, and on finishing this unit
					// becomes the holder.
					if(frame==1)
					{
						int i=Actor.sharedBall.posX+Actor.sharedBall.velX;
						if(layer==0)
							velX=(i-posX-17408)/2;
						else
							velX=(i-posX+17408)/2;
						Actor.sharedBall.velX=Actor.sharedBall.velY=Actor.sharedBall.velZ=0;
						return;
					}
					if(frame==3)
					{
						velZ=0;
						velX=0;
						Actor.sharedBall.velZ=Actor.sharedBall.accelZ=0;
						Actor.sharedBall.posZ=posZ-97280;
						Actor.sharedBall.posX=posX+j*15360;
						return;
					}
					if(frame==4)
					{
						Actor.sharedBall.posZ=posZ-97280;
						Actor.sharedBall.posX=posX+j*15360;
						return;
					}
					if(frame==5)
					{
						Actor.sharedBall.posZ=posZ-81920;
						Actor.sharedBall.posX=posX+j*3072;
						return;
					}
					if(frame==6)
					{
						Actor.sharedBall.posZ=posZ-56320;
						Actor.sharedBall.posX=posX;
						return;
					}
					if(frame==7)
					{
						posZ=0;
						Actor.sharedBall.posZ=posZ-33792;
						Actor.sharedBall.posX=posX+(j*12288);
						return;
					}
					if(isFinished())
					{
						Ball.setHolder(this);
						startStand();
						_bInputReceive=false;
						return;
					}
				}
				break;
			}
			// Steal attempt on the target. The roll at frame 1 wins when it is below 25 with the
			// target in range, or always in mode 1; a win sets isLink and spawns effect 44.
			case 17:
				bubble=-1;
				if(target!=null&&isTargetInRange(target))
				{
					if(frame==1)
					{
						int k=Rng.randomInt(100);
						if(k>=25||!isTargetInRange(target))
						{
							MatchScene.getInstance();
							if(MatchScene.mode!=1)
							{
								break;
							}
						}
						isLink=true;
						spawnEffect(44,1,posX,posY,Actor.sharedBall.posZ);
						return;
					}
					if(isFinished())
					{
						// On finishing, a CPU unit with isLink sets pendingAction 5, rests
						// userPlayer and stands; without it, a roll above 90 records a foul for
						// player index sceneSlot-3, and any other roll starts state 14.
						if(!playerControlled)
						{
							int k=Rng.randomInt(100);
							if(isLink)
							{
								isLink=false;
								MatchController.pendingAction=5;
								Actor.userPlayer.startRest();
								startStand();
							} else if(k>90)
							{
								MatchController.getInstance().recordFoul(2,sceneSlot-3);
								startRest();
							} else
							{
								setAction(14,layer);
							}
							return;
						}
						MatchScene.getInstance();
						// A player-controlled unit in mode 1 always wins: it becomes holder and
						// userPlayer, the target rests, and the focus moves here.
						if(MatchScene.mode==1)
						{
							Ball.setHolder(this);
							setUserPlayer(this);
							target.startRest();
							startStand();
							MatchController.pendingAction=5;
							spawnEffect(44,1,posX,posY,Actor.sharedBall.posZ);
							MatchScene.getInstance().setFocus(this);
							return;
						}
						int k=Rng.randomInt(100);
						if(isLink)
						{
							isLink=false;
							setUserPlayer(this);
							target.startRest();
							startStand();
							MatchController.pendingAction=5;
							Ball.setHolder(this);
						} else
						if(k>90)
						{
							MatchController.getInstance().recordFoul(2,sceneSlot-3);
							startRest();
						} else
						{
							setAction(14,layer);
						}
						return;
					}
					break;
				}
				// With no target in range the attempt just plays out and ends in rest.
				if(isFinished())
					startRest();
				return;
			case 18:
				bubble=-1;
				// The block plays out while the target is in range or while pendingAction is 5;
				// otherwise the unit only rests when the animation ends. Frames 0 and 1 drive the
				// jump and frame 5 lands.
				if(target!=null&&isTargetInRange(target)||MatchController.pendingAction==5)
				{
					bubble=-1;
					if(frame==0)
					{
						velZ=0;
						return;
					}
					if(frame==1)
					{
						velZ=-3072;
						return;
					}
					if(frame==5)
					{
						velZ=0;
						posZ=0;
						// In mode 1 a player-controlled unit always wins: the target drops, this
						// unit becomes holder and userPlayer, and the ball goes up from 95 px
						// above it.
						if(playerControlled)
						{
							MatchScene.getInstance();
							if(MatchScene.mode==1)
							{
								Actor.phaseMode=2;
								Actor.sharedBall.resetMotion();
								target.startJumpPartA();
								target.posZ=0;
								target.velZ=0;
								setUserPlayer(this);
								Ball.setHolder(this);
								isLink=true;
								MatchScene.getInstance().setFocus(this);
								Actor.sharedBall.posX=posX;
								Actor.sharedBall.posY=posY;
								Actor.sharedBall.posZ=posZ-97280;
								Actor.sharedBall.velZ=10240;
								Actor.sharedBall.state=0;
								return;
							}
						}
						// A value below 25 takes the ball, above 90 records a foul (player index
						// sceneSlot-3), and anything else falls through.
						int roll=Rng.randomInt(100);
						if(roll<25)
						{
							Actor.phaseMode=2;
							Actor.sharedBall.resetMotion();
							target.startJumpPartA();
							target.posZ=0;
							target.velZ=0;
							isLink=true;
							Actor.sharedBall.posX=posX;
							Actor.sharedBall.posY=posY;
							Actor.sharedBall.posZ=posZ-97280;
							Actor.sharedBall.velZ=10240;
							Actor.sharedBall.state=0;
							spawnEffect(44,1,posX,posY,Actor.sharedBall.posZ);
							return;
						}
						if(roll>90)
						{
							MatchController.getInstance().recordFoul(2,sceneSlot-3);
							return;
						}
						break;
					}
					// On finishing, a won block hands the ball over and stands; otherwise the unit
					// starts state 14 through startAttack.
					if(isFinished())
					{
						velZ=0;
						posZ=0;
						if(isLink)
						{
							Actor.phaseMode=2;
							if(playerControlled)
								setUserPlayer(this);
							MatchScene.getInstance().setFocus(this);
							MatchController.pendingAction=5;
							isLink=false;
							Ball.setHolder(this);
							startStand();
							return;
						}
						startAttack();
						return;
					}
					break;
				}
				if(isFinished())
				{
					velZ=0;
					posZ=0;
					startRest();
				}
				return;
				
			case 19:
				if(isFinished())
				{
					startRest();
					return;
				}
				break;
				
			// Shot pose set up by spawnEnemy. Until waiting is set the frame stays at 11; a CPU
			// unit sets waiting when Rng.randomInt(10) is below 2 on a call, and a user sets it
			// with key 128.
			case 20:
			{
				if(waiting)
				{
					if(frame==12)
					{
						// At frame 12 the ball is thrown at the goal; a CPU unit in slot 8 or
						// above also sets pendingAction 6 when Rng.randomInt(10) is below 6.
						Actor.sharedBall.launchTowards(getBoundaryX());
						if(!playerControlled&&sceneSlot>7&&Rng.randomInt(10)<6)
						{
							MatchController.pendingAction=6;
						}
					}
					if(isFinished())
					{
						waiting=false;
						patternIndex=20;
						startRest();
						return;
					}
				}else{
					if(!playerControlled&&Rng.randomInt(10)<2)
					{
						waiting=true;
					}
					frame=11;
					// This post-decrement adds to the one at the top, so patternIndex drops by 2
					// per call here; starting from spawnEnemy's 30, the ball is repositioned from
					// the 16th call on.
					if(patternIndex--<=0)
					{
						Actor.sharedBall.resetMotion();
						if(layer==0x80000000)
							Actor.sharedBall.posX=posX-8192;
						else
							Actor.sharedBall.posX=posX+8192;
						Actor.sharedBall.posY=posY;
						Actor.sharedBall.posZ=posZ-68608;
					}
				}
				break;
			}
			// Same as state 1 but entered through prepareDodge, with the ball held lower, at 21
			// and 26 px up.
			case 21:
				if(Ball.holder==null)
				{
					startRest();
					return;
					
				}
				if(frame==0)
				{
					startDodge2();
				}else if(frame==5)
				{
					Actor.sharedBall.posZ=posZ-21504;
					Actor.sharedBall.velZ=0;
					Actor.sharedBall.accelZ=0;
				}else if(frame==6)
				{
					Actor.sharedBall.posZ=posZ-26624;
				}
				break;
				
			// Dodge: frame 0 restarts the low bounce from startDodgePrep and frame 4 holds the
			// ball at 21 px; handleInput's no-key case moves on to state 21 when it finishes.
			case 22:
				if(frame==0)
				{
					startDodgePrep();
				}else if(frame==4)
				{
					Actor.sharedBall.posZ=posZ-21504;
					Actor.sharedBall.velZ=0;
					Actor.sharedBall.accelZ=0;
				}
				break;
				
			// The ball rises over frames 0 to 5; on later frames, once finishAction's count of 6
			// has run out, the unit stands.
			case 24:
				if(frame==0)
				{
					Actor.sharedBall.posZ=posZ-30720;
				}else if(frame==2)
				{
					Actor.sharedBall.posZ=posZ-36864;
				}else if(frame==3)
				{
					Actor.sharedBall.posZ=posZ-49152;
				}else if(frame==4)
				{
					Actor.sharedBall.posZ=posZ-59392;
				}else if(frame==5)
				{
					Actor.sharedBall.posZ=posZ-49152;
				}else if(patternIndex<=0)
				{
					startStand();
					return;
				}
				break;
				
			// Pass of state 25: frame 2 releases the ball toward a point 22 px beside the receiver
			// and 10 px higher, then the ring is moved off the court.
			case 25:
				if(frame==1)
				{
				}else if(frame==2)
				{
					if(layer==0x80000000)
					{
						Actor.sharedBall.posX=posX+9216;
						Actor.sharedBall.posZ=posZ-22528;
						Actor.sharedBall.aimAt(focusUnit.posX-22528,focusUnit.posY,Actor.sharedBall.posZ-10240);
					}else if(layer==0)
					{
						Actor.sharedBall.posX=posX-9216;
						Actor.sharedBall.posZ=posZ-22528;
						Actor.sharedBall.aimAt(focusUnit.posX+22528,focusUnit.posY,Actor.sharedBall.posZ-10240);
					}
				}else if(isFinished())
				{
					setAction(0,layer);
					if(focusRing!=null)
						focusRing.posX=-204800;
					return;
				}
				break;
				
			// Chasing: same CPU jump test as state 14; switches to an approach once the target
			// holds the ball, and plans again with the same 20 px and 10 px throttle.
			case 26:
				if(!playerControlled&&target!=null&&target.state==6&&isTargetInRange(target))
				{
					startChase2();
				}
				if(target!=null)
				{
					if(marksHolder())
						startApproach();
					
					if(TrigTables.abs(lastTargetX-target.posX)>20480||TrigTables.abs(lastTargetY-target.posY)>10240)
					{
						lastTargetX=target.posX;
						lastTargetY=target.posY;
						approachTarget(target);
						return;
					}
				}
				break;
				
			case 27:
			{
				if(!playerControlled&&target!=null&&target.state==6&&isTargetInRange(target))
				{
					startChase2();
				}
				MatchScene.getInstance();
				if(MatchScene.mode!=1&&target!=null){
					if(collides(target,0)){
						if(layer==0x80000000)
						{
							// && binds tighter than ||, so a target in state 3 triggers the attack
							// whenever the two touch; a target in state 22 must also face and move
							// in this unit's facing with this unit ahead of it.
							if(target.state==3||target.state==22&&target.layer==0x80000000&&target.velX<0&&posX<target.posX){
								startAttack();
								// prepareDodge puts the target into state 21.
								target.prepareDodge();
							}
						}else if(layer==0)
						{
							if(target.state==3||target.state==22&&target.layer==0&&target.velX>0&&posX>target.posX)
							{
								startAttack();
								target.prepareDodge();
							}
						}else if(layer==2)
						{
							if(target.state==3||target.state==22&&target.layer==2&&target.velY>0&&posY>target.posY)
							{
								startAttack();
								target.prepareDodge();
							}
						}else if(layer==1)
						{
							if(target.state==3||target.state==22&&target.layer==1&&target.velY<0&&posY<target.posY)
							{
								startAttack();
								target.prepareDodge();
							}
						}
					}
					if(TrigTables.abs(lastTargetX-target.posX)>20480||TrigTables.abs(lastTargetY-target.posY)>10240)
					{
						lastTargetX=target.posX;
						lastTargetY=target.posY;
						approachTarget(target);
						return;
					}
				}
				break;
			}
			// Marking: the unit attacks once the target's x velocity is 0.
			case 28:
			{
				if(!playerControlled&&target!=null&&target.state==6&&isTargetInRange(target))
				{
					startChase2();
				}
				if(target!=null&&target.velX==0){
					startAttack();
					return;
					
				}
				break;
			}
			// Long shot started from key 128: frame 4 throws the ball at the goal.
			case 31:
				if(frame==4)
				{
					Actor.sharedBall.launchTowards(getBoundaryX());
				}else if(isFinished())
				{
					startRest();
					return;
				}
				break;
				
			// Started from key 128 on defence; attacks when the animation finishes.
			case 32:
				if(isFinished())
				{
					startAttack();
				}
				break;
				
			// Another jump to the goal point, with ball poses for side facings only; it ends at
			// frame 16 rather than on isFinished.
			case 33:
				if(frame==0)
				{
					if(layer==0x80000000)
						Actor.sharedBall.posX=posX-21504;
					else if(layer==0)
						Actor.sharedBall.posX=posX+21504;
					Actor.sharedBall.posZ=posZ-36864;
				}else if(frame==1)
				{
					// Same frame budget as state 8, 24 for a player-controlled unit and 6
					// otherwise, with the aim point 30 px from the goal toward this unit.
					int div;
					if(playerControlled)
						div=24;
					else
						div=6;
					if(layer==0x80000000)
					{
						velX=(getBoundaryX()-posX+30720)/div;
						velY=(216064-posY)/div;
					}else if(layer==0)
					{
						velX=(getBoundaryX()-posX-30720)/div;
						velY=(216064-posY)/div;
					}
					if(layer==0x80000000)
						Actor.sharedBall.posX=posX-5120;
					else if(layer==0)
						Actor.sharedBall.posX=posX+5120;
					Actor.sharedBall.posZ=posZ-71680;
					velZ=-4096;
				}else if(frame==2)
				{
					if(layer==0x80000000)
						Actor.sharedBall.posX=posX-11264;
					else if(layer==0)
						Actor.sharedBall.posX=posX+11264;
					Actor.sharedBall.posZ=posZ-43008;
					if(playerControlled)
					{
						startJumpPart2();
						patternIndex=14;
					}
				}else if(frame==3)
				{
					if(layer==0x80000000)
						Actor.sharedBall.posX=posX+8192;
					else if(layer==0)
						Actor.sharedBall.posX=posX-8192;
					Actor.sharedBall.posZ=posZ-56320;
				}else if(frame==4)
				{
					if(layer==0x80000000)
						Actor.sharedBall.posX=posX+22528;
					else if(layer==0)
						Actor.sharedBall.posX=posX-22528;
					Actor.sharedBall.posZ=posZ-66560;
				}else if(frame==5)
				{
					if(playerControlled)
					{
						// Hover loop as in state 8, holding frame 4 until patternIndex drops below
						// 0, then closing the gap in 4 frames across and 5 frames down.
						if(patternIndex>=0)
						{
							velZ=-1024;
							frame=4;
							if(layer==0x80000000)
								Actor.sharedBall.posX=posX+22528;
							else if(layer==0)
								Actor.sharedBall.posX=posX-22528;
							Actor.sharedBall.posZ=posZ-66560;
						}else{
							if(Actor.phaseMode==0)
								Actor.phaseMode=1;
							if(layer==0x80000000)
							{
								velX=(getBoundaryX()-posX+30720)/4;
								velY=(216064-posY)/5;
							}else if(layer==0)
							{
								velX=(getBoundaryX()-posX-30720)/4;
								velY=(216064-posY)/5;
							}
							velZ=(-20480-posZ)/4;
							if(layer==0x80000000)
								Actor.sharedBall.posX=posX+31744;
							else if(layer==0)
								Actor.sharedBall.posX=posX-31744;
							Actor.sharedBall.posZ=posZ-83968;
						}
					}else{
						if(layer==0x80000000)
							Actor.sharedBall.posX=posX+31744;
						else if(layer==0)
							Actor.sharedBall.posX=posX-31744;
						Actor.sharedBall.posZ=posZ-83968;
					}
				}else if(frame==6)
				{
					velZ=0;
					if(layer==0x80000000)
						Actor.sharedBall.posX=posX+15360;
					else if(layer==0)
						Actor.sharedBall.posX=posX-15360;
					Actor.sharedBall.posZ=posZ-112640;
					velY=0;
					velX=0;
				}else if(frame==7)
				{
					if(layer==0x80000000)
						Actor.sharedBall.posX=posX+22528;
					else if(layer==0)
						Actor.sharedBall.posX=posX-22528;
					// Frame 7 leaves the unit 5 px up, puts the ball at the goal point and starts
					// its dive.
					posZ=-5120;
					Actor.sharedBall.posX=getBoundaryX();
					Actor.sharedBall.posY=219136;
					Actor.sharedBall.posZ=-102400;
					Actor.sharedBall.startDive();
					MatchScene.startShake(9,4);
				}else if(frame==16)
				{
					posZ=0;
					startRest();
					return;
				}
				break;
				
			// Variant of state 33 that leaves the unit 15 px up at frame 7 and ends at frame 17.
			case 34:
				if(frame==0)
				{
					if(layer==0x80000000)
						Actor.sharedBall.posX=posX-11264;
					else if(layer==0)
						Actor.sharedBall.posX=posX+11264;
					Actor.sharedBall.posZ=posZ-22528;
				}else if(frame==1)
				{
					int div;
					if(playerControlled)
						div=24;
					else
						div=6;
					if(layer==0x80000000)
					{
						velX=(getBoundaryX()-posX+30720)/div;
						velY=(216064-posY)/div;
					}else if(layer==0)
					{
						velX=(getBoundaryX()-posX-30720)/div;
						velY=(216064-posY)/div;
					}
					velZ=-5120;
					Actor.sharedBall.posX=posX;
					Actor.sharedBall.posZ=posZ-78848;
				}else if(frame==2)
				{
					Actor.sharedBall.posX=posX;
					Actor.sharedBall.posZ=posZ-81920;
					if(playerControlled)
					{
						startJumpPart2();
						patternIndex=14;
					}
				}else if(frame==3)
				{
					if(layer==0x80000000)
						Actor.sharedBall.posX=posX+15360;
					else if(layer==0)
						Actor.sharedBall.posX=posX-15360;
					Actor.sharedBall.posZ=posZ-71680;
				}else if(frame==4)
				{
					Actor.sharedBall.posZ=posZ-74752;
				}else if(frame==5)
				{
					if(playerControlled)
					{
						if(patternIndex>=0)
						{
							velZ=-1024;
							frame=4;
							Actor.sharedBall.posZ=posZ-74752;
						}else{
							if(Actor.phaseMode==0)
								Actor.phaseMode=1;
							if(layer==0x80000000)
							{
								velX=(getBoundaryX()-posX+40960)/4;
								velY=(216064-posY)/5;
							}else if(layer==0)
							{
								velX=(getBoundaryX()-posX-40960)/4;
								velY=(216064-posY)/5;
							}
							velZ=(-20480-posZ)/4;
							if(layer==0x80000000)
								Actor.sharedBall.posX=posX+15360;
							else if(layer==0)
								Actor.sharedBall.posX=posX-15360;
							Actor.sharedBall.posZ=posZ-77824;
						}
					}else{
						if(layer==0x80000000)
							Actor.sharedBall.posX=posX+15360;
						else if(layer==0)
							Actor.sharedBall.posX=posX-15360;
						Actor.sharedBall.posZ=posZ-77824;
					}
				}else if(frame==6)
				{
					if(layer==0x80000000)
						Actor.sharedBall.posX=posX+15360;
					else if(layer==0)
						Actor.sharedBall.posX=posX-15360;
					Actor.sharedBall.posZ=posZ-79872;
				}else if(frame==7)
				{
					velZ=0;
					if(layer==0x80000000)
						Actor.sharedBall.posX=posX-17408;
					else if(layer==0)
						Actor.sharedBall.posX=posX+17408;
					velY=0;
					velX=0;
					posZ=-15360;
					Actor.sharedBall.posX=getBoundaryX();
					Actor.sharedBall.posY=219136;
					Actor.sharedBall.posZ=-102400;
					Actor.sharedBall.startDive();
					MatchScene.startShake(9,4);
				}else if(frame==17)
				{
					posZ=0;
					startRest();
					return;
				}
				break;
				
			default:
				break;
		}
	}
	
	private void startJumpPartA()
	{
		// State 19 rests when its animation finishes.
		setAction(19,layer);
	}
	
	/** Puts the ball in front of this unit's feet. */
	private void startLeft()
	{
		if(layer==0x80000000)
			Actor.sharedBall.posX=posX-5120;
		else if(layer==0)
			Actor.sharedBall.posX=posX+5120;
		Actor.sharedBall.posY=posY+1024;
		// Shift binds looser than minus, so this is (posZ-30)<<10; with posZ at 0, as startStand
		// sets, it is -30720, 30 px up.
		Actor.sharedBall.posZ=posZ-30<<10;
		Actor.sharedBall.resetMotion();
		// Positive velZ starts the ball moving down from the hand.
		Actor.sharedBall.velZ=8192;
		Actor.sharedBall.accelZ=3072;
	}
	
	public final void startRun()
	{
		velY=0;
		velX=0;
		// Faces the ball and enters state 9, which returns to standing with the ball when
		// finished.
		if(Actor.sharedBall.posX<posX)
			layer=0x80000000;
		else
			layer=0;
		setAction(9,layer);
		// Only units in slots below 8 take over userPlayer here.
		if(sceneSlot<8){
			setUserPlayer(this);
		}
		// Ball state 1 is the same value startStand and startDribble set.
		Actor.sharedBall.state=1;
		Actor.sharedBall.resetMotion();
	}
	
	public final void startIdleAlt()
	{
		setAction(10,layer);
	}
	
	/**
	 * x and y are in pixels. 368640 is the 360 px midline; a unit on or right of it faces left.
	 * The ball goes 14 px (0x3800) ahead. State 12 keeps frame 0 until inboundRequested is set.
	 */
	public final void placeAt(int i,int j)
	{
		velY=0;
		velX=0;
		spin=0;
		hitCount=0;
		posX=i<<10;
		posY=j<<10;
		if(posX>=368640)
		{
			layer=0x80000000;
		}else{
			layer=0;
		}
		// State 12 holds frame 0 until the inbound is requested.
		setAction(12,layer);
		Ball.setHolder(this);
		Actor.sharedBall.resetMotion();
		MatchScene.getInstance().setFocus(this);
		Actor.sharedBall.state=5;
		if(layer==0x80000000)
			Actor.sharedBall.posX=posX-0x3800;
		else
			Actor.sharedBall.posX=posX+0x3800;
		Actor.sharedBall.posY=posY-1024;
		Actor.sharedBall.posZ=posZ-43008;
		patternIndex=30;
	}
	
	public final void spawnEnemy(int i,int j)
	{
		velY=0;
		velX=0;
		spin=0;
		hitCount=0;
		posX=i<<10;
		posY=j<<10;
		// The facing is the reverse of placeAt: a unit left of the 360 px midline faces left.
		if(posX<368640)
		{
			layer=0x80000000;
		}else{
			layer=0;
		}
		// State 20 holds the shot pose until waiting is set; the ball starts 6 px ahead and 70 px
		// up.
		setAction(20,layer);
		Ball.setHolder(this);
		Actor.sharedBall.resetMotion();
		if(layer==0x80000000)
			Actor.sharedBall.posX=posX-6144;
		else
			Actor.sharedBall.posX=posX+6144;
		Actor.sharedBall.posY=posY-1024;
		Actor.sharedBall.posZ=posZ-71680;
		patternIndex=30;
		MatchScene.getInstance().setFocus(this);
		CourtPlayer s=this;
		if(s.playerControlled)
		{
			showBar=true;
			// Shift binds looser than minus, so this is 5*(100-2*(stat-70))/100. Example: stat 80
			// gives 5*80/100 = 4 px per step, and stat 90 gives 3.
			barStep=(5*(100-((GameData.getPlayerStats(s.team)[0]-70<<1))))/100;
			barPos=0;
			barDir=0;
		}
	}
	
	public static void drawPowerBar(Graphics g)
	{
		if(showBar)
		{
			MatchScene.powerBarSprites.drawFrame(g,50,100,0);
			g.setColor(0xffffff);
			// The marker is a white bar 3 px wide and 12 px tall at x 50 + barStep*barPos, drawn
			// over the frame from powerBarSprites.
			g.fillRect(50+barStep*barPos,102,3,12);
			// The marker turns back once it passes 52 px and again once it is below 5 px. Example:
			// with barStep 4 it turns at barPos 14 and at barPos 1.
			if(barStep*barPos>52)
			{
				barDir=1;
			}else if(barStep*barPos<5)
			{
				barDir=0;
			}
			// Once waiting is set the marker freezes; handleInput key 128 sets pendingAction 6
			// when the product is strictly between 21 and 37, so with barStep 4 only barPos 6 to 9
			// count.
			if(waiting)
			{
			
			}else{
				if(barDir==0)
					barPos++;
				else
					barPos--;
			}
		}
	}
	
	public final void paintAt(int i,int j)
	{
		velY=0;
		velX=0;
		spin=0;
		hitCount=0;
		posX=i<<10;
		posY=j<<10;
		// Faces by the pixel argument, left below 360 px; the unit rests in state 0 and the ball
		// is not touched.
		if(i<360)
		{
			layer=0x80000000;
		}else{
			layer=0;
		}
		setAction(0,layer);
	}
	
	public final void startStand()
	{
		velZ=0;
		velY=0;
		velX=0;
		accelZ=0;
		spin=0;
		hitCount=0;
		posZ=0;
		// State 1 has only side animations, so an up or down facing goes back to the last side
		// facing.
		if(layer==1||layer==2)
		{
			layer=lastSideFacing;
		}
		setAction(1,layer);
		// The ball is then put in the hand and bounced by startLeft, and the view focuses on this
		// unit.
		Actor.sharedBall.state=1;
		startLeft();
		MatchScene.getInstance().setFocus(this);
	}
	
	public final void startRest()
	{
		velZ=0;
		velY=0;
		velX=0;
		accelZ=0;
		spin=0;
		hitCount=0;
		posZ=0;
		// Faces the ball, and faces right when level with it.
		if(posX<=Actor.sharedBall.posX)
			layer=0;
		else
			layer=0x80000000;
		setAction(0,layer);
	}
	
	private void startDribble()
	{
		velZ=0;
		posZ=0;
		setAction(3,layer);
		Actor.sharedBall.state=1;
		Actor.sharedBall.resetMotion();
		// Same precedence as in startLeft: (posZ-27)<<10 with posZ just set to 0, so the ball
		// starts 27 px up and falls at 12 px per frame.
		Actor.sharedBall.posZ=posZ-27<<10;
		Actor.sharedBall.velZ=12288;
		Actor.sharedBall.accelZ=3072;
		// The ball goes 25 px ahead for side facings, 12 px right when facing up and 15 px left
		// when facing down.
		if(layer==0x80000000)
		{
			Actor.sharedBall.posX=posX-25600;
		}else if(layer==0)
		{
			Actor.sharedBall.posX=posX+25600;
		}else if(layer==1)
		{
			Actor.sharedBall.posX=posX+12288;
		}else if(layer==2)
		{
			Actor.sharedBall.posX=posX-15360;
		}
		if(layer!=0x80000000&&layer!=0)
		{
			if(layer==1)
			{
				Actor.sharedBall.posY=posY-20480;
				// Facing up, the ball sits 20 px behind in y and starts lower, 20 px up, with a
				// slower drop of 8 px per frame.
				Actor.sharedBall.posZ=posZ-20<<10;
				Actor.sharedBall.velZ=8192;
				Actor.sharedBall.accelZ=3072;
			}else if(layer==2)
			{
				Actor.sharedBall.posY=posY+5120;
			}
		}else{
			Actor.sharedBall.posY=posY+1024;
		}
		MatchScene.getInstance().setFocus(this);
	}
	
	/** Turns around on the spot while keeping the ball. */
	private void turnWithBall(int dir)
	{
		velY=0;
		velX=0;
		velZ=0;
		posZ=0;
		// Only a reversal picks a turn animation: left to right uses 42 mirrored and right to left
		// plain 42, with the ball pushed 15 px per frame toward the new side; 44 and 45 cover up
		// to down and down to up. Other changes keep the current animation.
		if(layer==0x80000000)
		{
			if(dir==0)
			{
				setAction(-2147483606);
				Actor.sharedBall.velX=15360;
			}
		}else if(layer==0)
		{
			if(dir==0x80000000)
			{
				setAction(42);
				Actor.sharedBall.velX=-15360;
				Actor.sharedBall.posY=posY-1024;
			}
		}else if(layer==1)
		{
			if(dir==2)
			{
				setAction(44);
			}
		}else if(layer==2&&dir==1)
		{
			setAction(45);
		}
		// state is written directly, not through setAction, because state 15 has no animation of
		// its own; updateState stands or rests the unit when the turn finishes.
		state=15;
		layer=dir;
		MatchScene.getInstance().setFocus(this);
	}
	
	private void turn(int dir)
	{
		velY=0;
		velX=0;
		// Same as turnWithBall without touching the ball, z or the focus.
		if(layer==0x80000000)
		{
			if(dir==0)
			{
				setAction(-2147483606);
			}
		}else if(layer==0)
		{
			if(dir==0x80000000)
			{
				setAction(42);
			}
		}else if(layer==1)
		{
			if(dir==2)
			{
				setAction(44);
			}
		}else if(layer==2&&dir==1)
		{
			setAction(45);
		}
		state=15;
		layer=dir;
	}
	
	private int directionTo(int x,int y)
	{
		int dx;
		// Within 20 px across, the answer is up (1) when the point is above and down (2)
		// otherwise; farther away it is right (0) or left. A difference of exactly 20 px in either
		// sign reaches the final return 0.
		if(TrigTables.abs(dx=posX-x)<20480)
		{
			if(posY>y)
			{
				return 1;
			}
			return 2;
		}
		if(dx<-20480)
		{
			return 0;
		}
		if(dx>20480)
		{
			return 0x80000000;
		}
		return 0;
	}
	
	/** X of the goal this unit attacks, depending on the half. */
	private int getBoundaryX()
	{
		// Goal x is 655 px for sceneSlot below 8 and 65 px otherwise. The two swap from period 2
		// on.
		if(MatchController.period<2)
		{
			if(sceneSlot<8)
			{
				return 670720;
			}
			return 66560;
		}
		if(sceneSlot<8)
		{
			return 66560;
		}
		return 670720;
	}
	
	public final void shoot()
	{
		velY=0;
		velX=0;
		// The view follows the ball during the shot.
		MatchScene.getInstance().setFocus(Actor.sharedBall);
		// The facing comes from the goal point at y 200 px.
		setAction(6,directionTo(getBoundaryX(),204800));
		Actor.sharedBall.resetMotion();
		Actor.sharedBall.posY=posY;
		// A side facing puts the ball 70 px up and lifts the unit; up or down puts it 1 px ahead
		// and 30 px up.
		if(layer==0x80000000)
		{
			Actor.sharedBall.posX=posX;
			Actor.sharedBall.posZ=-71680;
			velZ=-1024;
		}else if(layer==0)
		{
			Actor.sharedBall.posX=posX;
			Actor.sharedBall.posZ=-71680;
			velZ=-1024;
		}else if(layer==2)
		{
			Actor.sharedBall.posX=posX;
			Actor.sharedBall.posY=posY+1024;
			Actor.sharedBall.posZ=-30720;
		}else if(layer==1)
		{
			Actor.sharedBall.posX=posX;
			Actor.sharedBall.posY=posY-1024;
			Actor.sharedBall.posZ=-30720;
		}
		// pendingAction 4 is also what the other shot paths in handleInput set; phaseMode and
		// lastIndex restart at 0.
		MatchController.pendingAction=4;
		Actor.phaseMode=0;
		Actor.lastIndex=0;
		if(!playerControlled)
		{
			// A CPU shooter makes the first of players 0 to 4 that marks it and is in range the
			// userPlayer, with bubble 0.
			for(int i=0;i<5;i++)
			{
				// Markers are matched by sceneSlot and must also pass isTargetInRange against this
				// shooter.
				if(MatchController.homePlayers[i].target!=null&&MatchController.homePlayers[i].target.sceneSlot==sceneSlot&&MatchController.homePlayers[i].isTargetInRange(this))
				{
					setUserPlayer(MatchController.homePlayers[i]);
					MatchController.homePlayers[i].bubble=0;
					break;
				}
			}
		}
		// Shift binds looser than minus, so dx is the pixel distance from the goal x; dy is
		// measured from y 211 px.
		int dx=posX-getBoundaryX()>>10;
		int dy=(posY>>10)-211;
		int kind;
		// Two points need |dx| under 200 px, dy between -60 and 80 px, and dx²+dy² under 36000
		// when dy is above 0 or under 30000 otherwise. Example: 150 px out with dy 10 gives 22600,
		// a two; 185 px out with dy 10 gives 34325, still a two, but with dy -10 it is a three.
		if(TrigTables.abs(dx)<200)
		{
			if(dy<80&&dy>-60)
			{
				if(dy>0)
				{
					if(dx*dx+dy*dy<36000)
					{
						threePointShot=false;
						kind=2;
					}else{
						threePointShot=true;
						kind=3;
					}
				}else if(dx*dx+dy*dy<30000)
				{
					threePointShot=false;
					kind=2;
				}else{
					threePointShot=true;
					kind=3;
				}
			}else{
				threePointShot=true;
				kind=3;
			}
		}else{
			threePointShot=true;
			kind=3;
		}
		if(kind==2)
		{
			// A user shooter only picks Actor.pattern from team stat 0: up to 65 gives 1, 66 to 80
			// gives 2, above 80 gives 3.
			if(playerControlled)
			{
				if(GameData.getPlayerStats(team)[0]<=65)
				{
					Actor.pattern=1;
					return;
				}
				if(GameData.getPlayerStats(team)[0]>65&&GameData.getPlayerStats(team)[0]<=80)
				{
					Actor.pattern=2;
					return;
				}
				if(GameData.getPlayerStats(team)[0]>80)
				{
					Actor.pattern=3;
					return;
				}
			}else{
				// A CPU shooter sets pendingAction 6 when Rng.randomInt(100) is below
				// stat0/10*10-10; example: stat 87 gives 80-10 = 70.
				if(Rng.randomInt(100)<GameData.getPlayerStats(team)[0]/10*10-10)
				{
					MatchController.pendingAction=6;
					return;
				}
			}
		}else{
			// Threes use stat 1: up to 65 gives pattern 0, 66 to 74 gives 1, 75 to 80 gives 2,
			// above 80 gives 3.
			if(playerControlled)
			{
				if(GameData.getPlayerStats(team)[1]<=65)
				{
					Actor.pattern=0;
					return;
				}
				if(GameData.getPlayerStats(team)[1]>65&&GameData.getPlayerStats(team)[1]<=74)
				{
					Actor.pattern=1;
					return;
				}
				if(GameData.getPlayerStats(team)[1]>74&&GameData.getPlayerStats(team)[1]<=80)
				{
					Actor.pattern=2;
					return;
				}
				if(GameData.getPlayerStats(team)[1]>80)
				{
					Actor.pattern=3;
					return;
				}
			}else{
				// The CPU threshold for threes is stat1/10*5-20; example: stat 87 gives 40-20 =
				// 20.
				if(Rng.randomInt(100)<GameData.getPlayerStats(team)[1]/10*5-20)
				{
					MatchController.pendingAction=6;
				}
			}
		}
	}
	
	/** Spawns two effect actors beside the unit. */
	private void startJumpPart()
	{
		// lastIndex is set only when effects are enabled and both effect actors spawn.
		if(MatchController.getDifficulty()==1)
		{
			return;
		}
		Actor e1=MatchScene.getInstance().spawnActor(33,-1);
		Actor e2=MatchScene.getInstance().spawnActor(33,-1);
		if(e1!=null&&e2!=null)
		{
			// The two actors start 28 px left and right of the unit and 100 px up, moving toward
			// each other at 4 px per frame; the second uses the high-bit form of 4.
			e1.init(4,(posX>>10)-28,posY>>10);
			e1.velX=4096;
			e1.patternIndex=0;
			e1.posZ=posZ-102400;
			e2.init(-2147483644,(posX>>10)+28,posY>>10);
			e2.velX=-4096;
			e2.patternIndex=0;
			e2.posZ=posZ-102400;
			// lastIndex comes from the first entry of the current pattern row in Actor.PATTERNS.
			Actor.lastIndex=Actor.PATTERNS[Actor.pattern][0];
		}
	}
	
	/** Spawns two effect actors close beside the unit. */
	private void startJumpPart2()
	{
		if(MatchController.getDifficulty()==1)
		{
			return;
		}
		Actor e1=MatchScene.getInstance().spawnActor(33,-1);
		Actor e2=MatchScene.getInstance().spawnActor(33,-1);
		if(e1!=null&&e2!=null)
		{
			// Closer and higher than startJumpPart: 18 px to each side, 120 px up, moving at 2 px
			// per frame.
			e1.init(4,(posX>>10)-18,posY>>10);
			e1.velX=2048;
			e1.patternIndex=0;
			e1.posZ=posZ-122880;
			e2.init(-2147483644,(posX>>10)+18,posY>>10);
			e2.velX=-2048;
			e2.patternIndex=0;
			e2.posZ=posZ-122880;
			Actor.lastIndex=Actor.PATTERNS[Actor.pattern][0];
		}
	}
	
	public final void startReceive(boolean i)
	{
		_bInputReceive=i;
		MatchScene.getInstance().setFocus(Actor.sharedBall);
		// Faces the ball and lines up with its y.
		if(Actor.sharedBall.posX>posX)
		{
			layer=0;
		}else{
			layer=0x80000000;
		}
		posY=Actor.sharedBall.posY;
		velY=0;
		if(i)
		{
			// With input the unit rises over 3 frames toward 90 px below the ball's height.
			// Example: a ball at z -122880 (120 px up) gives velZ -10240, reaching 30 px up after
			// 3 frames.
			velZ=(Actor.sharedBall.posZ+92160)/3;
		}else{
			velZ=0;
		}
		setAction(16,layer);
	}
	
	/**
	 * While the ball's state is 2, focus changes are ignored.
	 */
	public static void setFocusUnit(CourtPlayer player)
	{
		if(Actor.sharedBall.state==2)
		{
			return;
		}
		focusUnit=player;
		// The ring snaps to the new focus only for a player-controlled unit, and team stat 8 picks
		// pose 0 or 3.
		if(player!=null&&player.playerControlled&&focusRing!=null)
		{
			focusRing.posX=player.posX;
			focusRing.posY=player.posY;
			focusRing.posZ=0;
			if(GameData.getPlayerStats(player.team)[8]==1)
			{
				focusRing.setAction(0);
				return;
			}
			focusRing.setAction(3);
		}
	}
	
	public static CourtPlayer getFocusUnit()
	{
		return focusUnit;
	}
	
	public final void passTo(CourtPlayer player)
	{
		if(player!=null&&sceneSlot!=player.sceneSlot)
		{
			// Passes only go between units that share playerControlled; a null or self target does
			// nothing.
			if(playerControlled&&!player.playerControlled)
			{
				return;
			}
			if(!playerControlled&&player.playerControlled)
			{
				return;
			}
			velY=0;
			velX=0;
			MatchScene.getInstance().setFocus(player);
			// The ball has no holder while in flight.
			Ball.setHolder(null);
			// The thrower stops and later aims at focusUnit rather than player; both calls in
			// handleInput pass the unit that is focusUnit.
			focusUnit.velY=0;
			focusUnit.velX=0;
			Actor.sharedBall.resetMotion();
			Actor.sharedBall.state=0;
			int behind;
			// behind is 1 when the receiver lies behind the thrower's side facing, which picks the
			// pass of state 25; otherwise state 4 runs facing the receiver.
			if(layer==0x80000000)
			{
				if(posX<player.posX)
				{
					behind=1;
				}else{
					behind=0;
				}
			}else if(layer==0&&posX>player.posX)
			{
				behind=1;
			}else{
				behind=0;
			}
			if(behind!=0)
			{
				setAction(25,layer);
				if(layer==0x80000000)
				{
					Actor.sharedBall.posX=posX-4096;
				}else if(layer==0)
				{
					Actor.sharedBall.posX=posX+4096;
				}
				Actor.sharedBall.posZ=posZ-30720;
				Actor.sharedBall.posY=posY+1024;
			}else{
				setAction(4,directionTo(focusUnit.posX,focusUnit.posY));
				if(layer==0x80000000)
				{
					Actor.sharedBall.posX=posX-16384;
				}else if(layer==0)
				{
					Actor.sharedBall.posX=posX+16384;
				}else if(layer==2)
				{
					Actor.sharedBall.posX=posX;
					Actor.sharedBall.posY=posY+1024;
				}else if(layer==1)
				{
					Actor.sharedBall.posX=posX;
					Actor.sharedBall.posY=posY-1024;
				}
				Actor.sharedBall.posZ=-37888;
				Actor.sharedBall.posY=posY;
			}
			// The receiver rests so it waits in place for the ball.
			focusUnit.startRest();
		}
	}
	
	/** True when this unit holds the ball. */
	private boolean hasBall()
	{
		return Ball.holder!=null&&sceneSlot==Ball.holder.sceneSlot;
	}
	
	private boolean isIdleState()
	{
		// Free states are 0, 2, 11, 14 and 26 to 28; keys 16 and 128 start defensive moves only
		// from these.
		if(state!=0&&state!=2&&state!=11&&state!=14&&(state<26||state>28))
		{
			return false;
		}
		return true;
	}
	
	public final void handleInput()
	{
		GameCanvas input=GameCanvas.getInstance();
		// Key codes are matched as single values, so one key acts per call.
		int key=input.getKeyState();
		// In a restricted sequence each key maps to a slot code, for example 1 and 2048 both to 4,
		// and a match clears that slot to -1 so isInputDone can report completion.
		if(inputPending)
		{
			int slot=-1;
			boolean matched;
			if(key!=0)
			{
				switch(key)
				{
					case 1:
					case 2048:
						slot=findInputSlot(4);
						break;
					case 2:
					case 4096:
						slot=findInputSlot(6);
						break;
					case 4:
					case 512:
						slot=findInputSlot(2);
						break;
					case 8:
					case 16384:
						slot=findInputSlot(8);
						break;
					case 16:
						slot=findInputSlot(5);
						break;
					case 32:
						slot=findInputSlot(10);
						break;
					case 64:
						slot=findInputSlot(11);
						break;
					case 128:
						slot=findInputSlot(0);
						break;
					case 256:
						slot=findInputSlot(1);
						break;
					case 1024:
						slot=findInputSlot(3);
						break;
					case 8192:
						slot=findInputSlot(7);
						break;
					case 32768:
						slot=findInputSlot(9);
						break;
					default:
						break;
				}
				if(slot>=0)
				{
					inputSlots[slot]=-1;
				}
				matched=slot>=0;
			}else{
				matched=false;
			}
			// With restriction on, a call with no key or a non-matching key stops here; a match
			// still falls through to normal handling.
			if(!matched&&inputRestricted)
			{
				return;
			}
		}
		if(suspended)
		{
			return;
		}
		// Keys 1, 2, 4 and 8 move left, right, up and down; 16 passes, starts state 17 or requests
		// the inbound; 32 switches units; 128 shoots or starts a defensive move; 256, 8192, 1024
		// and 32768 are diagonals.
		switch(key)
		{
			case 1:
				// In state 21 holding the ball, the facing key dribbles at 4 px per frame when
				// more than 150 px from the goal, and dodges at 1 px per frame when closer.
				if(state==21&&hasBall()&&layer==0x80000000)
				{
					if(TrigTables.abs(posX-getBoundaryX())>153600)
					{
						startDribble();
						applyVelocity(4096);
						return;
					}
					startDodge();
					applyVelocity(1024);
					return;
				}
				// Movement is ignored in states above 3 except 14, 21 and 27.
				if(state>3&&state!=14&&state!=21&&state!=27)
				{
					return;
				}
				// Only userPlayer moves. With the ball the opposite key turns with it and another
				// key dribbles at 10 px per frame, and a repeat while dribbling the same way
				// changes nothing; without the ball it turns or runs at 14 px per frame.
				if(Actor.userPlayer!=null&&sceneSlot==Actor.userPlayer.sceneSlot)
				{
					if(hasBall())
					{
						if(layer==0)
						{
							turnWithBall(0x80000000);
							return;
						}
						if(state!=3||layer!=0x80000000)
						{
							layer=0x80000000;
							startDribble();
							applyVelocity(10240);
							return;
						}
						break;
					}
					if(layer==0)
					{
						turn(0x80000000);
						return;
					}
					if(state!=2||layer!=0x80000000)
					{
						layer=0x80000000;
						setAction(2,0x80000000);
						applyVelocity(14336);
						return;
					}
				}
				break;
			case 2:
				if(state==21&&hasBall()&&layer==0)
				{
					if(TrigTables.abs(posX-getBoundaryX())>153600)
					{
						startDribble();
						applyVelocity(4096);
						return;
					}
					startDodge();
					applyVelocity(1024);
					return;
				}
				if(state>3&&state!=14&&state!=21&&state!=27)
				{
					return;
				}
				if(Actor.userPlayer!=null&&sceneSlot==Actor.userPlayer.sceneSlot)
				{
					if(hasBall())
					{
						if(layer==0x80000000)
						{
							turnWithBall(0);
							return;
						}
						if(state!=3||layer!=0)
						{
							layer=0;
							startDribble();
							applyVelocity(10240);
							return;
						}
						break;
					}
					if(layer==0x80000000)
					{
						turn(0);
						return;
					}
					if(state!=2||layer!=0)
					{
						layer=0;
						setAction(2,0);
						applyVelocity(14336);
						return;
					}
				}
				break;
			case 4:
				if(state==21&&hasBall()&&layer==1)
				{
					if(TrigTables.abs(posX-getBoundaryX())>153600)
					{
						startDribble();
						applyVelocity(4096);
						return;
					}
					startDodge();
					applyVelocity(1024);
					return;
				}
				if(state>3&&state!=14&&state!=21&&state!=27)
				{
					return;
				}
				if(Actor.userPlayer!=null&&sceneSlot==Actor.userPlayer.sceneSlot)
				{
					if(hasBall())
					{
						if(layer==2)
						{
							turnWithBall(1);
							return;
						}
						// Up and down are slower: dribbling at 5 px per frame and running at 8.
						if(state!=3||layer!=1)
						{
							layer=1;
							startDribble();
							applyVelocity(5120);
							return;
						}
						break;
					}
					if(layer==2)
					{
						turn(1);
						return;
					}
					if(state!=2||layer!=1)
					{
						layer=1;
						setAction(2,1);
						applyVelocity(8192);
						return;
					}
				}
				break;
			case 8:
				if(state==21&&hasBall()&&layer==2)
				{
					if(TrigTables.abs(posX-getBoundaryX())>153600)
					{
						startDribble();
						applyVelocity(4096);
						return;
					}
					startDodge();
					applyVelocity(1024);
					return;
				}
				if(state>3&&state!=14&&state!=21&&state!=27)
				{
					return;
				}
				if(Actor.userPlayer!=null&&sceneSlot==Actor.userPlayer.sceneSlot)
				{
					if(hasBall())
					{
						if(layer==1)
						{
							turnWithBall(2);
							return;
						}
						if(state!=3||layer!=2)
						{
							layer=2;
							startDribble();
							applyVelocity(5120);
							return;
						}
						break;
					}
					if(layer==1)
					{
						turn(2);
						return;
					}
					if(state!=2||layer!=2)
					{
						layer=2;
						setAction(2,2);
						applyVelocity(8192);
						return;
					}
				}
				break;
			case 16:
			{
				// A blocked unit also has the key cleared.
				if(blocked)
				{
					input.clearKey();
					return;
				}
				// While the ball's state is 4, the key switches to the alternate idle instead.
				if(Actor.sharedBall.state==4&&state!=10)
				{
					startIdleAlt();
					input.clearKey();
					return;
				}
				// On defence, from a free state and with another unit holding the ball, the key
				// faces the target and starts state 17.
				if(target!=null&&!hasBall()&&Ball.holder!=null&&isIdleState())
				{
					bubble=-1;
					if(state!=17)
					{
						if(target.posX>posX)
						{
							layer=0;
						}else{
							layer=0x80000000;
						}
						setAction(17,layer);
					}
					input.clearKey();
					return;
				}
				// A user's inbound (holder in state 12) is requested here, and with sideMode 0 the
				// ball goes to home player 0, who also becomes focusUnit.
				if(Ball.holder!=null&&Ball.holder.playerControlled&&Ball.holder.state==12)
				{
					MatchController.inboundRequested=true;
					if(MatchController.sideMode==0)
					{
						focusUnit=MatchController.homePlayers[0];
						Ball.holder.passTo(MatchController.homePlayers[0]);
						Ball.setHolder(null);
					}
					input.clearKey();
					return;
				}
				// && binds tighter, so passing needs state 1 or 21, this unit being userPlayer and
				// holding the ball.
				if(state!=1&&state!=21||Actor.userPlayer==null||sceneSlot!=Actor.userPlayer.sceneSlot||!hasBall())
				{
					break;
				}
				if(focusUnit!=null&&focusUnit.playerControlled)
				{
					passTo(focusUnit);
					// After a pass to a player-controlled focusUnit the ball is locked through
					// MatchController.setBallLocked(true).
					MatchController.setBallLocked(true);
				}
				input.clearKey();
				return;
			}
			// Key 32 calls MatchController.switchToNext when the holder is player-controlled and
			// switchPlayer otherwise.
			case 32:
				if(blocked)
				{
					return;
				}
				if(Ball.holder!=null)
				{
					if(Ball.holder.playerControlled)
					{
						MatchController.switchToNext();
					}else{
						MatchController.switchPlayer();
					}
				}
				input.clearKey();
				return;
			case 128:
				// Nothing happens while blocked or while pendingAction is 5.
				if(!blocked&&MatchController.pendingAction!=5)
				{
					if(state!=1&&state!=3&&state!=21)
					{
						// Defence: with bubble 0, which shoot gives a marker of a CPU shooter, the
						// key jumps at the shooter (state 18); otherwise the unit stops and,
						// unless already there, starts state 32, which attacks when finished.
						if(target!=null&&!hasBall()&&Ball.holder!=null&&isIdleState())
						{
							if(bubble==0)
							{
								startChase2();
								bubble=-1;
							}else if(state!=32)
							{
								velZ=0;
								velY=0;
								velX=0;
								accelZ=0;
								spin=0;
								hitCount=0;
								posZ=0;
								if(target.posX>posX)
								{
									layer=0;
								}else{
									layer=0x80000000;
								}
								setAction(32,layer);
							}
							input.clearKey();
							return;
						}
						// In state 20 the first press freezes the power bar, and a marker strictly
						// between 21 and 37 px sets pendingAction 6.
						if(!waiting&&state==20)
						{
							waiting=true;
							if(barStep*barPos>21&&barStep*barPos<37)
							{
								MatchController.pendingAction=6;
							}
							input.clearKey();
							return;
						}
						break;
					}
					// Offence from states 1, 3 or 21; every press counts toward waitCount.
					waitCount++;
					int dx;
					if((dx=posX-getBoundaryX())<0)
					{
						dx=-dx;
					}
					int dy;
					if((dy=posY-204800)<0)
					{
						dy=-dy;
					}
					// Farther than 300 px across from the goal the key starts the long shot of
					// state 31, with the ball 70 px up.
					if(dx>307200)
					{
						if(MatchController.pendingAction!=5)
						{
							setAction(31,directionTo(getBoundaryX(),215040));
							Actor.sharedBall.resetMotion();
							Actor.sharedBall.posY=posY;
							if(posX<368640)
							{
								layer=0;
							}else{
								layer=0x80000000;
							}
							Actor.sharedBall.posX=posX;
							Actor.sharedBall.posZ=posZ-71680;
							MatchController.pendingAction=4;
						}
						return;
					}
					// Within 40 px of the goal on both axes: values below 3 give state 8, below 6
					// give state 33, and the rest give state 34. All of them use pattern 4.
					if(dx<40960&&dy<40960)
					{
						int r=Rng.randomInt(10);
						if(r<3)
						{
							int goalX=getBoundaryX();
							int goalY=220160;
							// Facing for state 8: up or down within 20 px across of the goal,
							// otherwise left when the goal is left of the 360 px midline and right
							// when not.
							setAction(8,TrigTables.abs(posX-goalX)<20480?(posY>goalY?1:2)
									:(goalX<=368640&&goalX<368640?0x80000000:0));
							Actor.sharedBall.resetMotion();
							Actor.sharedBall.posY=posY;
							// Jump shots fix Actor.pattern and lastIndex to 4.
							Actor.pattern=4;
							Actor.phaseMode=0;
							Actor.lastIndex=4;
							if(layer==0x80000000)
							{
								Actor.sharedBall.posX=posX-18432;
							}else if(layer==0)
							{
								Actor.sharedBall.posX=posX+18432;
							}else if(layer==2)
							{
								Actor.sharedBall.posX=posX;
								Actor.sharedBall.posY=posY+1024;
							}else if(layer==1)
							{
								Actor.sharedBall.posX=posX;
								Actor.sharedBall.posY=posY-1024;
							}
							Actor.sharedBall.posZ=posZ-30720;
							MatchController.pendingAction=4;
							return;
						}
						if(r<6)
						{
							if(posX>368640)
							{
								layer=0;
							}else{
								layer=0x80000000;
							}
							setAction(33,layer);
							Actor.sharedBall.resetMotion();
							Actor.sharedBall.posY=posY;
							Actor.pattern=4;
							Actor.phaseMode=0;
							Actor.lastIndex=4;
							if(layer==0x80000000)
							{
								Actor.sharedBall.posX=posX-21504;
							}else if(layer==0)
							{
								Actor.sharedBall.posX=posX+21504;
							}
							Actor.sharedBall.posZ=posZ-35840;
							MatchController.pendingAction=4;
							return;
						}
						if(posX>368640)
						{
							layer=0;
						}else{
							layer=0x80000000;
						}
						setAction(34,layer);
						Actor.sharedBall.resetMotion();
						Actor.sharedBall.posY=posY;
						Actor.pattern=4;
						Actor.phaseMode=0;
						Actor.lastIndex=4;
						if(layer==0x80000000)
						{
							Actor.sharedBall.posX=posX-12288;
						}else if(layer==0)
						{
							Actor.sharedBall.posX=posX+12288;
						}
						Actor.sharedBall.posZ=posZ-22528;
						MatchController.pendingAction=4;
						return;
					}
					// Outside the 40 px box and within 300 px, the first three presses do nothing
					// outside mode 1 and the fourth calls shoot.
					if(waitCount<=3&&MatchScene.mode!=1)
					{
						break;
					}
					shoot();
					return;
				}
				return;
			case 256:
			case 8192:
				if(state==21&&hasBall()&&layer==0x80000000)
				{
					startDodge();
					if(TrigTables.abs(posX-getBoundaryX())>153600)
					{
						startDribble();
						applyVelocity(4096);
						return;
					}
					startDodge();
					applyVelocity(1024);
					return;
				}
				if(state>3&&state!=14&&state!=21&&state!=27)
				{
					return;
				}
				if(Actor.userPlayer!=null&&sceneSlot==Actor.userPlayer.sceneSlot)
				{
					if(hasBall())
					{
						if(layer==0)
						{
							turnWithBall(0x80000000);
							return;
						}
						if(state!=3||layer!=0x80000000)
						{
							layer=0x80000000;
							startDribble();
							// With the ball, diagonals move at 5 px per frame on each axis.
							if(key==256)
							{
								applyVelocityDir(5120,100);
								return;
							}
							applyVelocityDir(5120,200);
							return;
						}
						break;
					}
					if(layer==0)
					{
						turn(0x80000000);
						return;
					}
					// Without the ball a unit not yet running starts at 8 px per frame on each
					// axis; one already running but facing another way gets 12.
					if(state!=2)
					{
						layer=0x80000000;
						setAction(2,0x80000000);
						if(key==256)
						{
							applyVelocityDir(8192,100);
							return;
						}
						applyVelocityDir(8192,200);
						return;
					}
					if(layer!=0x80000000)
					{
						layer=0x80000000;
						setAction(2,0x80000000);
						if(key==256)
						{
							applyVelocityDir(12288,100);
							return;
						}
						applyVelocityDir(12288,200);
						return;
					}
				}
				break;
			// 1024 is up-right and 32768 down-right; here any state other than running right
			// starts a run at 8 px per frame.
			case 1024:
			case 32768:
				if(state==21&&hasBall()&&layer==0)
				{
					startDodge();
					if(TrigTables.abs(posX-getBoundaryX())>153600)
					{
						startDribble();
						applyVelocity(4096);
						return;
					}
					startDodge();
					applyVelocity(1024);
					return;
				}
				if(state>3&&state!=14&&state!=21&&state!=27)
				{
					return;
				}
				if(Actor.userPlayer!=null&&sceneSlot==Actor.userPlayer.sceneSlot)
				{
					if(hasBall())
					{
						if(layer==0x80000000)
						{
							turnWithBall(0);
							return;
						}
						if(state!=3||layer!=0)
						{
							layer=0;
							startDribble();
							if(key==1024)
							{
								applyVelocityDir(5120,300);
								return;
							}
							applyVelocityDir(5120,400);
							return;
						}
						break;
					}
					if(layer==0x80000000)
					{
						turn(0);
						return;
					}
					if(state!=2||layer!=0)
					{
						layer=0;
						setAction(2,0);
						if(key==1024)
						{
							applyVelocityDir(8192,300);
							return;
						}
						applyVelocityDir(8192,400);
						return;
					}
				}
				break;
			// No key: a running unit goes back to approach, chase or rest, a dribbling one stands,
			// and a finished dodge moves on to state 21.
			default:
			{
				if(state==2)
				{
					if(target!=null)
					{
						if(marksHolder())
						{
							startApproach();
							return;
						}
						startChase();
						return;
					}
					startRest();
					return;
				}
				if(state==3)
				{
					startStand();
					return;
				}
				if(state==22&&isFinished())
				{
					prepareDodge();
				}
				break;
			}
		}
	}
	
	private void startDodge()
	{
		// State 22 with a low bounce set by startDodgePrep, and the view follows this unit.
		setAction(22,layer);
		startDodgePrep();
		MatchScene.getInstance().setFocus(this);
	}
	
	private void prepareDodge()
	{
		// Stops all motion before state 21, which holds the ball low; state 27 also uses it on the
		// target.
		hitCount=0;
		velX=0;
		spin=0;
		velY=0;
		accelZ=0;
		velZ=0;
		setAction(21,layer);
		startDodge2();
	}
	
	/**
	 * player is only checked for null; the direction comes from the half and the side alone.
	 */
	private int defendDirection(CourtPlayer player)
	{
		if(player==null)
		{
			return 0;
		}
		if(MatchController.period<2)
		{
			if(sceneSlot<8)
			{
				return 0x80000000;
			}
			return 0;
		}
		if(sceneSlot<8)
		{
			return 0;
		}
		return 0x80000000;
	}
	
	public final void startChase()
	{
		velY=0;
		velX=0;
		spin=0;
		hitCount=0;
		// Faces the ball and enters state 26.
		if(posX<=Actor.sharedBall.posX)
		{
			layer=0;
		}else{
			layer=0x80000000;
		}
		setAction(26,layer);
	}
	
	private void startApproach()
	{
		velY=0;
		velX=0;
		spin=0;
		hitCount=0;
		// Faces the way defendDirection gives, which is away from the x getBoundaryX returns for
		// this unit's side and half.
		setAction(27,defendDirection(target));
	}
	
	private void startAttack()
	{
		velY=0;
		velX=0;
		spin=0;
		hitCount=0;
		// State 14 with the same facing as startApproach.
		setAction(14,defendDirection(target));
	}
	
	private void startMark()
	{
		setAction(28,layer);
	}
	
	private void startFollow()
	{
		if(target!=null)
		{
			// Faces away from the target: left when at or left of it, right otherwise.
			if(attackDirection()==1)
			{
				if(posX<=target.posX)
				{
					layer=0x80000000;
				}else{
					layer=0;
				}
			}else if(posX<=target.posX)
			{
				layer=0x80000000;
			}else{
				layer=0;
			}
		}
		setAction(23,layer);
	}
	
	public final void startChase2()
	{
		// target must be non-null; the unit faces it and starts state 18.
		if(target.posX>posX)
		{
			layer=0;
		}else{
			layer=0x80000000;
		}
		setAction(18,layer);
	}
	
	private void startDodge2()
	{
		Actor.sharedBall.resetMotion();
		if(layer==0x80000000)
		{
			Actor.sharedBall.posX=posX-5120;
		}else if(layer==0)
		{
			Actor.sharedBall.posX=posX+5120;
		}
		Actor.sharedBall.posY=posY+1024;
		// The ball starts 26 px up and 5 px ahead, moving down at 8 px per frame.
		Actor.sharedBall.posZ=-26624;
		Actor.sharedBall.resetMotion();
		Actor.sharedBall.velZ=8192;
		Actor.sharedBall.accelZ=3072;
	}
	
	private void startDodgePrep()
	{
		// Facing right, the ball goes 10 px behind; for any other facing it goes 10 px to the
		// right.
		if(layer==0)
		{
			Actor.sharedBall.posX=posX-10240;
		}else{
			Actor.sharedBall.posX=posX+10240;
		}
		Actor.sharedBall.posY=posY-1024;
		Actor.sharedBall.resetMotion();
		Actor.sharedBall.posZ=-27648;
		Actor.sharedBall.velZ=7168;
		Actor.sharedBall.accelZ=3072;
	}
	
	public final void setTarget(CourtPlayer player)
	{
		target=player;
	}
	
	/**
	 * Stores player as the target even when it returns false. A dodging target is shadowed at its own
	 * speed. A target dribbling within 150 px of its goal is forced to dodge unless it moves
	 * faster than 7 px per frame on an axis. Farther out this unit follows at 4 px per frame for 5
	 * frames.
	 */
	public final boolean engage(CourtPlayer player)
	{
		target=player;
		if(player==null)
		{
			return false;
		}
		// A dodging target is shadowed in state 28 by copying its velocity.
		if(player.state==22)
		{
			startMark();
			velX=player.velX;
			velY=player.velY;
			return true;
		}
		// A dribbling target near its goal is made to dodge only when it moves at 7 px per frame
		// or less on both axes.
		if(player.state==3)
		{
			if(TrigTables.abs(player.posX-player.getBoundaryX())<153600)
			{
				if(TrigTables.abs(player.velX)>7168||TrigTables.abs(player.velY)>7168)
				{
					return true;
				}
				player.startDodge();
				startMark();
				velX=player.velX;
				velY=player.velY;
			}else{
				// Far from its goal, a dribbling target is followed for 5 countdown calls at 4 px
				// per frame.
				patternIndex=5;
				startFollow();
				if(layer==0x80000000)
				{
					velX=-4096;
				}else if(layer==0)
				{
					velX=4096;
				}
			}
			return true;
		}
		if(!collides(player,0))
		{
			return false;
		}
		return false;
	}
	
	private int approachTarget(CourtPlayer player)
	{
		if(player==null)
		{
			return -1;
		}
		// A target more than 360 px from its goal is not approached, and -1 comes back.
		if(TrigTables.abs(player.posX-player.getBoundaryX())>368640)
		{
			return -1;
		}
		// Near the left edge (below 120 px) or the right edge (above 600 px) the unit aims 25 px
		// from the target on the side of y 200 px.
		if(player.posX<122880)
		{
			if(player.posY<204800)
			{
				patternIndex=moveToward(player.posX,player.posY+25600,0);
			}else{
				patternIndex=moveToward(player.posX,player.posY-25600,0);
			}
		}else if(player.posX>614400)
		{
			if(player.posY<204800)
			{
				patternIndex=moveToward(player.posX,player.posY+25600,0);
			}else{
				patternIndex=moveToward(player.posX,player.posY-25600,0);
			}
		}else{
			// Elsewhere the aim is 40 px from the target on the side attackDirection gives, and
			// follow mode is used when the unit already stands between the target and that spot.
			// Example: side 1 and a target at 300 px aim at 340 px, and a unit at 320 px follows.
			int side;
			if((side=attackDirection())==1)
			{
				if(posX>player.posX&&posX<player.posX+side*40960)
				{
					patternIndex=moveToward(player.posX+side*40960,player.posY,1);
				}else{
					patternIndex=moveToward(player.posX+side*40960,player.posY,0);
				}
			}else if(posX<player.posX&&posX>player.posX+side*40960)
			{
				patternIndex=moveToward(player.posX+side*40960,player.posY,1);
			}else{
				patternIndex=moveToward(player.posX+side*40960,player.posY,0);
			}
		}
		return patternIndex;
	}
	
	/** 1 or -1 depending on the user's side and the half. */
	private int attackDirection()
	{
		// sideMode 0 gives 1 before period 2 and -1 from then on; any other sideMode gives the
		// reverse.
		if(MatchController.sideMode==0)
		{
			if(MatchController.period>=2)
			{
				return -1;
			}
		}else if(MatchController.period<2)
		{
			return -1;
		}
		return 1;
	}
	
	/**
	 * Closing step, called from outside this class. Scoring shots by userPlayer finalise phase
	 * and the CPU result. A ball holder in states 1, 3 or 21 instead starts state 24 with the ball
	 * 20 px ahead toward the goal, held for 6 frames.
	 */
	public final void finishAction()
	{
		if(Actor.userPlayer!=null&&sceneSlot==Actor.userPlayer.sceneSlot&&MatchController.pendingAction!=5)
		{
			// Ending a jump shot zeroes patternIndex, so the hover loops in states 8, 33 and 34
			// release on the next updateState; lastIndex 7 also sets pendingAction 6.
			if(state==33||state==8||state==34)
			{
				patternIndex=0;
				waitCount=0;
				if(Actor.phaseMode==0)
				{
					Actor.phaseMode=1;
				}
				if(Actor.lastIndex==7)
				{
					MatchController.pendingAction=6;
				}
				GameCanvas.getInstance().clearKey();
				return;
			}
			// A shot in state 6 is ended the same way only after more than three presses or in
			// mode 1.
			if(state==6&&(waitCount>3||MatchScene.mode==1))
			{
				patternIndex=0;
				waitCount=0;
				if(Actor.lastIndex==7)
				{
					MatchController.pendingAction=6;
				}
				if(Actor.phaseMode==0)
				{
					Actor.phaseMode=1;
					return;
				}
			}
		}else if(state==1||state==3||state==21)
		{
			// Reached only when the first test fails, that is for units other than userPlayer or
			// while pendingAction is 5.
			velY=0;
			velX=0;
			MatchScene.getInstance().setFocus(Actor.sharedBall);
			Actor.sharedBall.resetMotion();
			Actor.sharedBall.posY=posY;
			if(posX>getBoundaryX())
			{
				layer=0x80000000;
			}else{
				layer=0;
			}
			if(layer==0x80000000)
			{
				Actor.sharedBall.posX=posX-20480;
			}else if(layer==0)
			{
				Actor.sharedBall.posX=posX+20480;
			}
			Actor.sharedBall.posZ=posZ-30720;
			patternIndex=6;
			setAction(24,layer);
			waitCount=0;
		}
	}
	
	public final void setPlayerControlled(boolean b)
	{
		playerControlled=b;
	}
	
	public final boolean isPlayerControlled()
	{
		return playerControlled;
	}
	
	public final int getTeam()
	{
		return team;
	}
	
	public final void setTeam(int teamId)
	{
		team=teamId;
	}
	
	private boolean isTargetInRange(CourtPlayer player)
	{
		if(player==null)
		{
			return false;
		}
		int side;
		// In range means strictly within 40 px of the target on the attackDirection side. Example:
		// side 1 and a target at 300 px accept positions between 300 and 340 px, both excluded;
		// side -1 accepts between 260 and 300 px.
		if((side=attackDirection())==1)
		{
			if(posX>player.posX&&posX<player.posX+side*40960)
			{
				return true;
			}
		}else if(side==-1&&posX<player.posX&&posX>player.posX+side*40960)
		{
			return true;
		}
		return false;
	}
	
	public static void clearAll()
	{
		if(userRing!=null)
		{
			userRing.removeFromScene();
		}
		// Nulling the rings lets the next reset create fresh ones.
		userRing=null;
		if(focusRing!=null)
		{
			focusRing.removeFromScene();
		}
		focusRing=null;
		showBar=false;
		setFocusUnit(null);
		Ball.setHolder(null);
		if(Actor.userPlayer!=null)
		{
			// userPlayer leaves the scene through Actor's removeFromScene and is then cleared.
			Actor.userPlayer.baseRemoveFromScene();
		}
		Actor.userPlayer=null;
		Actor.sharedBall.resetMotion();
	}
	
	public final void restrictInput(int i,int j,int k,int l,int m)
	{
		// Ignored while a sequence is pending, so an active one is never overwritten; slot 0 gets
		// i and the other slots are emptied.
		if(!inputPending)
		{
			inputSlots[0]=i;
			inputSlots[1]=-1;
			inputSlots[2]=-1;
			inputSlots[3]=-1;
			inputRestricted=true;
			inputPending=true;
		}
	}
	
	public final boolean isInputDone()
	{
		int count=0;
		// Counting stops at the first negative slot, so the result is true as soon as slot 0 has
		// been matched or cleared.
		for(int i=0;i<4&&inputSlots[i]>=0;i++)
		{
			count++;
		}
		if(count==0)
		{
			return true;
		}
		return false;
	}
	
	private int findInputSlot(int i)
	{
		// First index holding the code, or -1 when none does.
		for(int j=0;j<4;j++)
		{
			if(inputSlots[j]==i)
			{
				return j;
			}
		}
		return -1;
	}
	
	private void baseRemoveFromScene()
	{
		// Gives the static clearAll a way to call Actor's removeFromScene on userPlayer.
		super.removeFromScene();
	}
}
