/*
 * Receives a map file upload from a player with the needed permission, stores it and a description
 * file in the server's upload directory, and then installs it into the world. The constructor
 * reads the whole payload, cleans the file name and writes both files, recording any failure in
 * msg. process then either installs the stored file through the world's addMap and tells the
 * player the resulting map name, or shows the recorded message.
 */
package dalvario.server.comm;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import dalvario.misc.Protocol;
import dalvario.misc.Tools;
import dalvario.world.Player;

class TDUploadMap extends TransferData
{
  /**
   * Null means storing succeeded; otherwise it holds the text shown to the player in place of
   * installing.
   */
  private String msg=null;
  private String name;
  private String file;
  private boolean isSurface;

  public boolean process(PlayerTransfers pt,PlayerConnection pc,Player p,Server srv)
  {
    if (msg==null)
    {
      try
      {
        name=srv.getWorld().addMap(file,name,isSurface,srv);
        p.noticeServerSaying("The map file has been stored on the server, and "+
	  "has been installed in the game. You can teleport to it (type !help "+
	  "for more info); it's name is:");
        p.noticeServerSaying(name);
        p.noticeServerSaying("It will *not* be saved when the server is going down.");
      }
      catch (Exception e)
      {
        p.noticeServerSaying("The map file has been stored on the server, "+
	  "but could not be installed - maybe it is broken.");
        p.noticeServerSaying("The error message is:");
        p.noticeServerSaying(""+e);
      }
    }
    else p.noticeServerSaying(msg);
    return false;
  }

  TDUploadMap(Server srv,DataInputStream dis,Player p) throws IOException
  {
    if (!p.hasPerm(128))
      throw new RuntimeException("Permission denied.");

    name=dis.readLine();
    file=dis.readLine();
    isSurface=dis.readBoolean();
    // Uploads over 100000 bytes are refused before any buffer is allocated.
    int length=dis.readInt();
    if (length>100000)
      throw new RuntimeException("Upload map size >100KB.");
    byte buf[]=new byte[length];
    dis.readFully(buf);
    // The whole payload, closing line included, is read before the name checks below, so an early
    // return still leaves the stream past this request.
    Protocol.getLine(dis,Protocol.CLOSE);
    try
    {
      // Keeps only the part after the last slash, so "maps/My_Map" becomes "My_Map", then "my_map"
      // below, and finally "my_map.map".
      while (file.indexOf("/")>=0)
        file=file.substring(file.indexOf("/")+1);
      file=file.toLowerCase();
      for (int t=0;t<file.length();t++)
      {
        char c=file.charAt(t);
        if ((c<'a' || c>'z') &&
            (c<'0' || c>'9') &&
            (c!='_') && (c!='-') &&
            (c!='.'))
        {
          // Uppercase letters pass because the name was lowercased first; returning here skips
          // both file writes and the invalid flag.
          msg="Invalid character '"+c+"' in file name '"+file+"'. "+
            "Only A-Z, a-z, 0-9, -, _ and . are allowed.";
          return;
        }
      }
      if (!file.endsWith(".map"))
        file=file+".map";
      String dir=srv.getUploadDir();
      // This exception lands in the outer catch, so the player sees only the generic message.
      if (dir==null)
        throw new RuntimeException("Uploads disabled.");
      file=dir+"/"+file;
      Tools.backupFile(file,true);
      try
      {
        FileOutputStream fos=new FileOutputStream(file);
        fos.write(buf);
        fos.close();
      }
      catch (Exception e)
      {
        msg="Error writing the map file to disk: "+e;
      }
      try
      {
	String descFile=file+".desc";
        Tools.backupFile(descFile,true);
        FileOutputStream fos=new FileOutputStream(descFile);
        DataOutputStream dos=new DataOutputStream(fos);
        dos.writeBytes("Uploaded: "+(new Date())+"\n");
        dos.writeBytes("By: "+p.getRawName()+"\n");
        dos.writeBytes("Name: "+name+"\n");
        dos.writeBytes("Surface: "+isSurface+"\n");
        dos.close();
        fos.close();
      }
      catch (Exception e)
      {
        msg="Error writing the map description file to disk: "+e;
      }
    }
    catch (Exception e)
    {
      msg="Some error occured.";
    }
    invalid=true;
  }
}
