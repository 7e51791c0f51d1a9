/*
 * Writes every loaded cell image to graphics/dump.dat and as a bitmap under graphics/r, showing
 * progress as a percentage. It then copies each file listed by a "#DUMP " line of
 * graphics/descr.txt into graphics/r with cp. Any failure exits with status 1, and success exits
 * with 0.
 */
package dalvario.tools.dumpimgs;

import java.awt.Frame;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Enumeration;

import dalvario.client.display.CellImage;
import dalvario.client.display.CellImages;
import dalvario.misc.Dbg;

public class Main {

	public static void main(String[] args) {
		new Main().run();
	}
	
	void run() {
		int cnt = 0;
		try {
			FileOutputStream fos = new FileOutputStream("graphics/dump.dat");
			DataOutputStream dos = new DataOutputStream(fos);
			Dbg.infoln("Loading graphics from graphics/...");
			URL baseUrl = new URL("file:graphics/");
			CellImages.init(new Frame(),baseUrl,null,false,null);
	
			int s =  CellImages.inst().getAllImgs().size();
			int c = 0;
			Enumeration e = CellImages.inst().getAllImgs().elements();
			while(e.hasMoreElements() ) {
				CellImage img = (CellImage)(e.nextElement() );
				c++;
				// The percentage is c*100/s. For example, the 5th of 20 images shows 25%.
				Dbg.progr("             \r"+(c*100/s)+"%  0x" + Integer.toString(img.id,16)+" ");
				
				img.dumpBitmap("graphics/r"); // dumping bitmaps...
				img.dump(dos);
				// A missing ffff.raw after dumping image 0xffff is treated as a failure.
				if(img.id ==0xffff && !(new File("graphics/r/ffff.raw").exists() ) ) {
					throw new RuntimeException("ffff not created!");
				}
	
				// periodic gc to keep memory usage down
				if(cnt %20 == 0) {
					cnt = 0;
					Runtime.getRuntime().gc();
				}
				cnt++;
			}
			Dbg.infoln("");
			
			FileInputStream fis = new FileInputStream("graphics/descr.txt");
			DataInputStream dis = new DataInputStream(fis);
			String line;
			while( (line=dis.readLine() ) != null) {
				if(line.indexOf("#DUMP ") == 0) {
					// The file name is everything after the 6-character "#DUMP " prefix.
					String fn = line.substring(6);
					Dbg.infoln("Dumping " + fn);
					
					String cmd = "cp graphics/" + fn + " graphics/r/" + fn;
					Process p = Runtime.getRuntime().exec(cmd);
					p.waitFor();
					// A failed copy ends the run with status 1 through the catch below.
					if(p.exitValue() != 0) {
						throw new RuntimeException("exitValue " + p.exitValue() + " copying " + fn);
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
		System.exit(0);
	}

}
