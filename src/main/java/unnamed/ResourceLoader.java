/*
 * Reads one entry from a packed resource file and builds an Image from its bytes. The pack starts
 * with an entry count and a table of start offsets, each a 4-byte little-endian int.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * <p>图片资源加载类（从资源包中读取指定条目的字节，再用Image.createImage创建图片）</p>
 */
public final class ResourceLoader{
	private static byte[] buffer;
	static {
		ResourceLoader.buffer = new byte[4];
	}
	/**
	 * Bytes {16,1,0,0} give 16 + 1*256 = 272. The last byte is ORed in unmasked, but the three
	 * later shifts push its sign bits out.
	 */
	private static int readInt32FromBytes(byte[] buffer,int offset,int length){
		int ret=0;
		for(int i=3;i>=0;i--){
			ret=ret<<8;
			if(i==3)
				ret= ret | buffer[3];
			else{
				int high=buffer[i]&0xFF;
				ret=ret|high;
			}
		}
		return ret;
	}
	public static Image loadImage(String path,int id){
		byte[] bySum=readResourceBytes(path, id);
		Image image=Image.createImage(bySum,0,bySum.length);
		 System.gc();
		 return image;
	}
	private static byte[] readResourceBytes(String path,int id){
		try{
			InputStream is=path.getClass().getResourceAsStream(path);
			is.read(buffer);
			int count=readInt32FromBytes(ResourceLoader.buffer, 0, 4);
			int start=0;
			int size=0;
			for(int i=0;i<count;i++){
				is.read(ResourceLoader.buffer);
				if(i==id){
					start=readInt32FromBytes(ResourceLoader.buffer, 0, 4);
				}
				else if(i==id+1){
					// An entry's size is the next offset minus its own. With offsets {0,120,300}
					// and id 1, start is 120 and size is 180. For the last entry there is no next
					// offset, so size stays 0.
					size=readInt32FromBytes(ResourceLoader.buffer, 0, 4)-start;
				}
			}
			// The skip is relative to the end of the table, so the offsets count from there.
			is.skip(start);
			byte[] BWImagedata=new byte[size];
			new DataInputStream(is).readFully(BWImagedata);
			is.close();
			return BWImagedata;
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	private ResourceLoader(){}
}
