/*
 * Receives positions, attacks, effects and other being updates; ServerConn calls it from its
 * reading thread while it holds the GUI's updater lock.
 */
package dalvario.client.comm;

import dalvario.world.MaskData;

/**
 * Receives where the beings are and what happens to them.
 */
public interface DisplayI {

    /** All that has arrived so far has been handed on. */
    public void newDataArrived ();
    /**
     * orientation comes from an unsigned byte, so it lies in 0 to 255.
     */
    public void setPlayerPosition (int x, int y, int z, int orientation);
    public void setOtherPosition (int runId, int x, int y, int z, int orientation);
    public void setMaskData (int runId, MaskData data);
    public void setWeather (int weather);
    public void setLightRange (int runId, int newRange);
    public void addAttack (int attacker, int target);
    public void setMoveTarget (int x, int y);
    public void addBeingEffect (int runId, int frontImgId, int backImgId);
    public void setBeingTextColor (int runId, int rgb);
}
