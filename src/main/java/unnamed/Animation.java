/*
 * Loads multi-part animations from an indexed resource pack and caches them by index, along with a
 * speed value for each index. To draw a frame of a sequence, draw hands each of its parts to the
 * linked SpriteSet. load reads the frames, the optional hit and attack boxes and the sequences,
 * then loads the sprite set taken from the first resource name. getAnimation calls load on a cache
 * miss. initCache must run before either method, because both index the static arrays it creates.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * <p>动画管理处理类</p>
 */
public final class Animation extends ResourceTable{
	/**
	 * Holds the speed value passed to load for each index. A value of 1 marks the entry as locked:
	 * isLocked reports it, and a later load call on the cached entry leaves it unchanged.
	 */
	private static int[] speeds;
	private static Animation[] animations;
	private short frameCount;
	private short[] partCounts;
	private short[][] partFrames;
	private byte[][] partOffsetX;
	private byte[][] partOffsetY;
	private short sequenceCount;
	private short[] sequenceLengths;
	private short[][] frameSequences;
	public byte[] hitLeft;
	public byte[] hitTop;
	public byte[] hitRight;
	public byte[] hitBottom;
	public byte[] atkLeft;
	public byte[] atkTop;
	public byte[] atkRight;
	public byte[] atkBottom;
	private boolean hasHitBox;
	private boolean hasAttackBox;
	private int spriteSetId;
	private SpriteSet spriteTable;
	private int extraValue;
	
	public static void initCache(int size){
		// Both caches have a fixed 100 slots, so any index of 100 or more throws.
		Animation.animations=new Animation[100];
		Animation.speeds=new int[100];
	}
	private Animation(){
	}
	final public short getSequenceCount(){
		return sequenceCount;
	}
	final public short getSequenceLength(int sequence) {
		return this.sequenceLengths[sequence];
	}
	/**
	 * The top two bits of flag mirror offsets and pass to the sprite draw. The low 16 bits pick
	 * the sequence, frame picks the frame in it, and a negative frame draws nothing.
	 */
	public final void draw(Graphics g,int x,int y,int flag,int frame,int paletteIndex) {
		if(frame<0)
			return;
		// Only bits 31 and 30 are kept, so they can be ORed straight into each part's frame id for
		// the sprite draw.
		int drawFlipH=flag&0x80000000;
		int drawFlipV=flag&0x40000000;
		short frameid=frameSequences[flag&0xFFFF][frame];
		short frames=partCounts[frameid];
		try{
			for(int i=0;i<frames;i++){
				// The mask reads the stored short as unsigned, 0 to 65535. Without it, sign
				// extension would set the high bits and add flip bits to the OR below.
				int partFrame=partFrames[frameid][i]&0xFFFF;
				int offsetX=partOffsetX[frameid][i];
				// Mirroring negates each part's offset, so a part stored at dx 5 and drawn with
				// bit 31 set lands at x - 5.
				if(drawFlipH!=0)
					offsetX=-offsetX;
				int offsetY=partOffsetY[frameid][i];
				if(drawFlipV!=0)
					offsetY=-offsetY;
				this.spriteTable.drawFrame(g,x+offsetX, y+offsetY, partFrame|drawFlipH|drawFlipV, paletteIndex);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}		
	}
	public static boolean isLocked(int index,int unused){
		if(speeds[index]==1)
			return true;
		return false;
	}
	public static Animation getAnimation(int index){
		if(animations[index]==null){
			load("/res/ani.bin",index,2);
		}
		return animations[index];
	}
	public static Animation load(String res,int index,int speed){
		// On a cache hit, the stored speed is replaced unless it is locked at 1, and the new speed
		// is passed on to the sprite set's use count.
		if(animations[index]!=null){
			if(speeds[index]!=1)
				speeds[index]=speed;
			SpriteSet.setUseCount(animations[index].spriteSetId, speed);
		return animations[index];
		}
		Animation ani =new Animation();
		try{
			DataInputStream dis=ResourceLoader2.openStream(res, index);
			ani.readHeader(dis);
			dis.readByte();
			
			ani.frameCount=dis.readShort();
			
			ani.partCounts= new short[ani.frameCount];
			ani.partFrames= new short[ani.frameCount][];
			ani.partOffsetX= new byte[ani.frameCount][];
			ani.partOffsetY= new byte[ani.frameCount][];
			for(int i=0;i<ani.frameCount;i++){
				// Each frame is stored as a one-byte part count, followed by that many records.
				// Each record is a short sprite frame id and signed byte x and y offsets.
				ani.partCounts[i]=dis.readByte();
				ani.partFrames[i]=new short[ani.partCounts[i]];
				ani.partOffsetX[i]=new byte[ani.partCounts[i]];
				ani.partOffsetY[i]=new byte[ani.partCounts[i]];
				for(int j=0;j<ani.partCounts[i];j++){
					ani.partFrames[i][j]=dis.readShort();
					ani.partOffsetX[i][j]=dis.readByte();
					ani.partOffsetY[i][j]=dis.readByte();
				}
			}
			
			ani.hasHitBox=dis.readBoolean();
			ani.hasAttackBox=dis.readBoolean();
			
			ani.sequenceCount=dis.readShort();
			// The box arrays are created only when their flag is set; otherwise these public
			// fields stay null.
			if (ani.hasHitBox) {
				ani.hitLeft = new byte[ani.sequenceCount];
				ani.hitTop = new byte[ani.sequenceCount];
				ani.hitRight = new byte[ani.sequenceCount];
				ani.hitBottom = new byte[ani.sequenceCount];
			}

			if (ani.hasAttackBox) {
				ani.atkLeft = new byte[ani.sequenceCount];
				ani.atkTop = new byte[ani.sequenceCount];
				ani.atkRight = new byte[ani.sequenceCount];
				ani.atkBottom = new byte[ani.sequenceCount];
			}
			ani.sequenceLengths=new short[ani.sequenceCount];
			ani.frameSequences=new short[ani.sequenceCount][];
			for(int i=0;i<ani.sequenceCount;i++){
				if (ani.hasHitBox) {
					ani.hitLeft[i] = dis.readByte();
					ani.hitTop[i] = dis.readByte();
					ani.hitRight[i] = dis.readByte();
					ani.hitBottom[i] = dis.readByte();
				}

				if (ani.hasAttackBox) {
					ani.atkLeft[i] = dis.readByte();
					ani.atkTop[i] = dis.readByte();
					ani.atkRight[i] = dis.readByte();
					ani.atkBottom[i] = dis.readByte();
				}				
				ani.sequenceLengths[i]=dis.readByte();
				ani.frameSequences[i]=new short[ani.sequenceLengths[i]];
				for(int j=0;j<ani.sequenceLengths[i];j++){
					ani.frameSequences[i][j]=dis.readShort();
					// Negative frame ids are shifted up by 256, so a stored -3 becomes 253.
					if(ani.frameSequences[i][j]<0)
						ani.frameSequences[i][j]+=256;
				}
			}
			// Four shorts after the sequences are read and dropped before the final extra byte.
			dis.readShort();
			dis.readShort();
			dis.readShort();
			dis.readShort();
			ani.extraValue=dis.readByte();
			animations[index]=ani;
			dis.close();
			// sprite序号取自第一个资源名中"."之前、第5个字符之后的数字
			ani.spriteSetId=Integer.parseInt(ani.names[0].substring(5, ani.names[0].indexOf(".")));
			ani.spriteTable=SpriteSet.load("/res/spt.bin",ani.spriteSetId,speed);
			speeds[index]=speed;
			return ani;
		}
		catch(Exception e){
			e.printStackTrace();
		}
		// Any read or parse error is printed, and load returns null.
		return null;
	}
	
}
