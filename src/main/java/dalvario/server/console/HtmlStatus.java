/*
 * Records server statistics in files: endTick counts ticks, sorts tick intervals into time buckets
 * and, at most once per 10 seconds, rewrites an HTML status page; writeOnline appends a line of
 * players online and deaths per minute about once a minute; log appends timestamped HTML lines to
 * a log file. login and death feed the logins and deaths counters shared with these paths. While
 * active is false the tick and log methods return early, and a failed log write switches it off.
 */
package dalvario.server.console;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;

import dalvario.misc.Dbg;
import dalvario.world.MTime;

public class HtmlStatus implements Status
{
  /**
   * Cleared by setActive or by a failed log write; while false, ticks and log lines are dropped.
   */
  private boolean active=true;
  /**
   * lastTickTime is the end of the previous endTick, 0 before the first; the interval to it is
   * what gets bucketed.
   */
  private long begTime=0,lastTickTime=0;
  /**
   * ticks counts endTick calls while active; firstTick is the time of the first, used for the
   * average tick length.
   */
  private long ticks=0,firstTick=0;
  private long lastWriteOnline=0;
  private long times10000=0; // >10000ms
  private long times5000=0;
  private long times1000=0;
  private long times500=0;
  private long times250=0;
  private long times125=0;
  private long times80=0; // <80ms
  private long times100=0; // 80-125ms, and the first ticks
  private int logins=0;
  private Date startDate;
  private long startMillis;
  private long maxConns=0;
  /**
   * Deaths since the last online line; reset to zero each time one is written.
   */
  private int deaths=0;
  /**
   * Time of the last status page write; starting at 0 makes the first endTick write the page.
   */
  private long lastUpdate=0;
  private String statFile;
  private DataOutputStream log;
  private DataOutputStream onlineFile;



  public void setActive(boolean active)
  {
    this.active=active;
  }


  public void beginTick()
  {
    if (!active) return;
    begTime=System.currentTimeMillis();
  }


  public void endTick(int names,int conns,int pcrunning,int datarunning,
    int monsters,int npcs,Enumeration loggedInNames)
  {
    if (!active) return;
    ticks++;
    maxConns=(conns>maxConns)?conns:maxConns;
    long now=System.currentTimeMillis();
    writeOnline(now,lastTickTime,conns);
    if (firstTick==0) firstTick=now;
    // Keeps the previous end time so the interval now-lastLastTickTime can be bucketed and shown.
    long lastLastTickTime=lastTickTime;
    lastTickTime=now;
    // On the first tick lastLastTickTime is 0, so the interval is the whole clock value;
    // calcTickTimes still puts it in times100 because ticks is below 10.
    calcTickTimes(now-lastLastTickTime);
    // Most ticks only update the counters; the HTML page is rebuilt once 10000 ms have passed
    // since the last rebuild.
    if (now-lastUpdate<10000) return;
    lastUpdate=now;
    try (DataOutputStream stat=new DataOutputStream(
        new BufferedOutputStream(new FileOutputStream(statFile))))
    {
      stat.writeBytes("<html><head><meta http_equiv=\"refresh\" "+
        "content=\"60\"><meta "+
        "http_equiv=\"Pragma\" content=\"no-cache\"><meta"+
        " http_equiv=\"Cache\" content=\"no\"></head>");
      stat.writeBytes("<body bgcolor=\"#ffffff\">Up and running since "+
        startDate+".<p>");
      stat.writeBytes("<table>");
      stat.writeBytes("<tr><td>In-Game time</td><td>"+MTime.now()+"</td></tr>");
      stat.writeBytes("<tr><td>Online time</td><td>"+getOnlineTime()+
        "</td></tr>");
      stat.writeBytes("<tr><td>Logins</td><td>"+logins+"</td></tr>");
      stat.writeBytes("<tr><td>Players logged in now</td><td>"+conns+
	"</td></tr>");
      stat.writeBytes("<tr><td>Maximum players logged in<br>"+
        "since server start</td><td>"+
	maxConns+"</td></tr>");
      stat.writeBytes("<tr><td>NPCs in the game</td><td>"+npcs+"</td></tr>");
      stat.writeBytes("<tr><td>Monsters in the game</td><td>"+monsters+
        "</td></tr>");
      // The average divides the span since the first tick by the tick count; ticks is at least 1
      // here because it was incremented above.
      stat.writeBytes("<tr><td>Time for last tick (avg)</td><td>"+
        (now-lastLastTickTime)+"ms ("+((now-firstTick)/ticks)+"ms)</td></tr>");
      dispTickTimes(stat);
      stat.writeBytes("</table>");
      stat.writeBytes("<p>Players logged in now:<p>");
      boolean none=true;
      // The enumeration is consumed only when the page is written, so on other ticks the names go
      // unread.
      while (loggedInNames.hasMoreElements())
      {
        String name=(String)(loggedInNames.nextElement());
        stat.writeBytes(name+"<br>");
	none=false;
      }
      if (none) stat.writeBytes("(None)");
      stat.writeBytes("<p><font size=\"-1\">Written at "+(new Date())+
        "</font>");
      stat.writeBytes("</body></html>\n");
      stat.close();
    }
    catch (Exception e)
    {
      Dbg.dbgln("HtmlStatus.endTick:");
      e.printStackTrace();
      println("HtmlStatus.endTick: "+e,true);
    }
  }


  /**
   * Each interval adds to exactly one counter: ticks 1 to 9 go to times100, then the largest
   * threshold exceeded wins, e.g. 300 ms counts in times250, and 125 ms, neither above 125 nor
   * below 80, counts in times100.
   */
  private void calcTickTimes(long time)
  {
    if (ticks<10) times100++;
    else if (time>10000) times10000++;
    else if (time>5000) times5000++;
    else if (time>1000) times1000++;
    else if (time>500) times500++;
    else if (time>250) times250++;
    else if (time>125) times125++;
    else if (time<80) times80++;
    else times100++;
  }


  /**
   * Writes one row of bucket labels and one row of counts with integer percentages of all ticks,
   * e.g. 37 of 200 ticks shows 18%.
   */
  private void dispTickTimes(DataOutputStream dos) throws IOException
  {
    dos.writeBytes("<tr valign=top><td>Tick details</td><td>\n");
    dos.writeBytes("<table><tr><td>Time (ms)</td>\n");
    dos.writeBytes("<td>&lt;80</td>\n");
    dos.writeBytes("<td>100</td>\n");
    dos.writeBytes("<td>&gt;125</td>\n");
    dos.writeBytes("<td>&gt;250</td>\n");
    dos.writeBytes("<td>&gt;500</td>\n");
    dos.writeBytes("<td>&gt;1000</td>\n");
    dos.writeBytes("<td>&gt;5000</td>\n");
    dos.writeBytes("<td>&gt;10000</td>\n");
    dos.writeBytes("</tr><tr><td>Count</td>\n");
    dos.writeBytes("<td align=center>"+times80+"<br>"+
      ((times80*100)/ticks)+"%</td>\n");
    dos.writeBytes("<td align=center>"+times100+"<br>"+
      ((times100*100)/ticks)+"%</td>\n");
    dos.writeBytes("<td align=center>"+times125+"<br>"+
      ((times125*100)/ticks)+"%</td>\n");
    dos.writeBytes("<td align=center>"+times250+"<br>"+
      ((times250*100)/ticks)+"%</td>\n");
    dos.writeBytes("<td align=center>"+times500+"<br>"+
      ((times500*100)/ticks)+"%</td>\n");
    dos.writeBytes("<td align=center>"+times1000+"<br>"+
      ((times1000*100)/ticks)+"%</td>\n");
    dos.writeBytes("<td align=center>"+times5000+"<br>"+
      ((times5000*100)/ticks)+"%</td>\n");
    dos.writeBytes("<td align=center>"+times10000+"<br>"+
      ((times10000*100)/ticks)+"%</td>\n");
    dos.writeBytes("</tr></table>\n");
    dos.writeBytes("</td></tr>\n");
  }


  /**
   * Appends "seconds,online,deaths per minute" once more than 60000 ms have passed since the last
   * line; the first call only starts the clock. With 3 deaths over 90000 ms the rate is
   * 180000/90000 = 2.
   */
  private void writeOnline(long now,long last,int online)
  {
    try
    {
      if (lastWriteOnline==0) lastWriteOnline=now;
      long timeSinceLast=now-lastWriteOnline;
      if (timeSinceLast>60000)
      {
        lastWriteOnline=now;
	int deathPerMinute=(int)((60000*deaths)/timeSinceLast);
	deaths=0;
        onlineFile.writeBytes(""+(now/1000)+","+online+","+deathPerMinute+"\n");
        onlineFile.flush();
      }
    }
    catch (Exception e)
    {
      Dbg.dbgln("HtmlStatus.writeOnline:");
      e.printStackTrace();
      println("HtmlStatus.writeOnline: "+e,true);
    }
  }


  /**
   * The time since startMillis; for example, 90061000 ms gives "1 days, 01:01:01".
   */
  private String getOnlineTime()
  {
    long time=System.currentTimeMillis()-startMillis;
    time/=1000;
    // Each step takes the remainder for one unit, then divides what is left down to the next
    // larger unit.
    long sec=time%60;
    time-=sec;
    time/=60;
    long min=time%60;
    time-=min;
    time/=60;
    long hours=time%24;
    time-=hours;
    time/=24;
    long days=time;
    return days+" days, "+
      ((hours<10)?"0":"")+hours+
      ":"+
      ((min<10)?"0":"")+min+
      ":"+
      ((sec<10)?"0":"")+sec;
  }


  public void println(String str,boolean error)
  {
    // Checks active, then hands off to log, which checks it again.
    if (!active) return;
    log(str,error);
  }


  // Log
 
  public synchronized void log(String str,boolean error)
  {
    // Synchronized so lines from concurrent callers do not interleave; each line is flushed at
    // once, and a write failure turns the whole status off before rethrowing unchecked.
    if (!active) return;
    try
    {
      log.writeBytes("<b>["+(new Date())+"]</b> "+(error?"<font color=\"red\">":"")+str+
        (error?"</font>":"")+"<br>\n");
      log.flush();
    }
    catch (Exception e)
    {
      active=false;
      Dbg.dbgln("HtmlStatus.log:");
      e.printStackTrace();
      throw new RuntimeException(""+e);
    }
  }

 
  // Login

  public void login(String name)
  {
    // Counted even while inactive; only the log line is then dropped.
    logins++;
    log("Login: "+name,false);
  }


  // Death

  public void death(String name)
  {
    // Counted even while inactive, and reset by writeOnline after each online line.
    deaths++;
    log("Death: "+name,false);
  }
  

  // Constructor

  public HtmlStatus(String statFile,String logFile,String online)
    throws IOException
  {
    // Opens the log and online files for writing, which truncates any existing content; the stat
    // file is only created on the first page write.
    this.statFile=statFile;
    startDate=new Date();
    startMillis=System.currentTimeMillis();
    log=new DataOutputStream(new BufferedOutputStream(new FileOutputStream(
      logFile)));
    onlineFile=new DataOutputStream(new BufferedOutputStream(
      new FileOutputStream(online)));
    // Runs an external chmod on the stat and log files; the online file is not included.
    Runtime.getRuntime().exec("chmod 0644 "+statFile+" "+logFile);
  }
}
